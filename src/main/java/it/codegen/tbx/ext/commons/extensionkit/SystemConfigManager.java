package it.codegen.tbx.ext.commons.extensionkit;

import it.codegen.clustering.ChannelFactory;

/**
 * Reads the server.conf properties.
 */
public class SystemConfigManager {

	public static final String SERVICE_HOST_NAME = getConfigValue("SERVICE_HOST_NAME");

	/**
	 * The value of key, or null when server.conf does not hold it.
	 */
	public static String getConfigValue(String key) {
		return ChannelFactory.getSystemProperty().getProperty(key);
	}

	/**
	 * True only for "true" in any case.
	 */
	public static boolean getBooleanValue(String key) {
		return Boolean.parseBoolean(getConfigValue(key));
	}
}
