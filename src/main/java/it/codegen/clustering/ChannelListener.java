package it.codegen.clustering;

import java.io.Serializable;

/**
 * Hears the messages and the membership changes of a Channel.
 */
public interface ChannelListener {

	public void messageReceived(Serializable message, String membername);

	public void memberAdded(String membername);

	public void memberDisappeared(String membername);
}
