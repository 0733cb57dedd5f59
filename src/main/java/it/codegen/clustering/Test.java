/*
 * Runs a manual check of the channel returned by ChannelFactory: it registers a listener and then
 * sends a fixed string every second without end.
 */
package it.codegen.clustering;

import java.io.Serializable;

/**
 * The Class Test.
 */
@SuppressWarnings("all")
public class Test {
	
	static{
		// Set in a static block so they are in place before main first calls ChannelFactory.
		System.setProperty("tbx.config.path", "./app/server.conf");
		System.setProperty("wasp.location", ".");
		System.setProperty("WASP_HOME", ".");
		System.setProperty("tbx.log.path", "./log");
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
				
		ChannelFactory.getChannel().addChannelListener(new ChannelListener() {
			@Override
			public void messageReceived(Serializable serializable,
					String serverInstanceID) {
				// Throws for every message it receives.
				throw new NullPointerException(serializable + " : " + serverInstanceID);

			}

			@Override
			public void memberDisappeared(String serverInstanceID) {
			}

			@Override
			public void memberAdded(String serverInstanceID) {
				System.out.println(serverInstanceID);
			}
		});
		// Loops until the process is killed.
		while (true) {
			 ChannelFactory
					.getChannel().send("@CHANGE_CODE_DISCOUNT_SCHEME_CHANGED@100");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}   
}
