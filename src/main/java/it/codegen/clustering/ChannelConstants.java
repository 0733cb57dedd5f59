package it.codegen.clustering;

/**
 * Cluster settings read from server.conf.
 */
public class ChannelConstants {

	/**
	 * CACHE_PERCISTANCY_ENABLED in server.conf; false when absent.
	 */
	public static final boolean CACHE_PERCISTANCY_ENABLED = Boolean.parseBoolean(ChannelFactory.getSystemProperty().getProperty("CACHE_PERCISTANCY_ENABLED", "false").trim());
}
