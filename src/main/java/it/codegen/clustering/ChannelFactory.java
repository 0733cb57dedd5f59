package it.codegen.clustering;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the server.conf properties and the one cluster channel built over them. server.conf is
 * read once, from the system property tbx.config.path, else from ${wasp.location}/app/server.conf.
 */
public class ChannelFactory {
	private static Properties systemProperties;

	public static synchronized Properties getSystemProperty() {
		if (systemProperties == null) {
			systemProperties = new Properties();
			String confFile = System.getProperty("tbx.config.path");
			if (confFile == null) {
				confFile = System.getProperty("wasp.location") + File.separator + "app" + File.separator + "server.conf";
			}
			try (FileInputStream in = new FileInputStream(confFile)) {
				systemProperties.load(in);
			}
			catch (Exception e) {
				Logger.getLogger("TRIBES").log(Level.SEVERE, "Could not read " + confFile, e);
			}
		}
		return systemProperties;
	}

	public static synchronized Channel getChannel() {
		if (TribesChannel.CHANNEL == null) {
			TribesChannel.CHANNEL = new TribesChannel(getSystemProperty());
		}
		return TribesChannel.CHANNEL;
	}
}
