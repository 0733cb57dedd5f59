package it.codegen.clustering;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A cluster message channel. Listeners hear messages and membership changes.
 */
public abstract class Channel {

	protected Vector<ChannelListener> listeners = new Vector<ChannelListener>();
	protected byte[] domain;

	public void addChannelListener(ChannelListener listener) {
		listeners.add(listener);
	}

	/**
	 * The hosts named by the comma list CHANNEL_HOST_LIST in server.conf, or null when it is absent.
	 */
	public List<String> getHostList() {
		String hosts = ChannelFactory.getSystemProperty().getProperty("CHANNEL_HOST_LIST");
		if (hosts == null) {
			return null;
		}
		List<String> hostList = new ArrayList<String>();
		for (String host : hosts.split(",")) {
			if (host.trim().length() > 0) {
				hostList.add(host.trim());
			}
		}
		return hostList;
	}

	public abstract void send(Serializable ser);

	public abstract void sendWithPriority(Serializable ser, boolean priority);

	public abstract void broadCast(Serializable ser);

	public abstract void close();
}
