package it.codegen.clustering;

import it.codegen.TestSupport;

import org.junit.Test;

/**
 * server.conf leaves CACHE_PERCISTANCY_ENABLED out, so the channel is off.
 */
public class DisabledChannelTest {

	@Test
	public void everyCallDoesNothingWhenClusteringIsOff() throws Exception {
		TestSupport.serverConf();
		Channel channel = ChannelFactory.getChannel();
		channel.send("ignored");
		channel.broadCast("ignored");
		channel.close();
	}
}
