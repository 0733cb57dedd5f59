/*
 * Caches pools in a static map keyed by the "TYPE.REF." prefix. On the first request for a prefix,
 * it reads the database settings from server.conf through ChannelFactory.
 */
package it.codegen;

import it.codegen.clustering.ChannelFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One pool per database type and reference, built on first use from the server.conf keys
 * TYPE.REF.DB_URL, .DB_USER, .DB_PASSWORD and .DB_MAX_CONNECTIONS (for example ORACLE.0.DB_URL).
 */
public class CGConnectionPoolFactory {
	private static final Map<String, CGConnectionPool> POOLS = new HashMap<String, CGConnectionPool>();

	public static CGConnectionPool getCGConnectionPool(String type) throws SQLException {
		// The one-argument form always uses reference 0, so "ORACLE" resolves to the prefix
		// "ORACLE.0.".
		return getCGConnectionPool(type, 0);
	}

	/**
	 * Synchronized so that two threads cannot both miss in the HashMap and build two pools for one
	 * prefix.
	 */
	public static synchronized CGConnectionPool getCGConnectionPool(String type, int ref) throws SQLException {
		String prefix = type + "." + ref + ".";
		CGConnectionPool pool = POOLS.get(prefix);
		if (pool == null) {
			Properties props = ChannelFactory.getSystemProperty();
			String url = props.getProperty(prefix + "DB_URL");
			// Nothing is cached on this path, so a later call retries once the URL is configured.
			if (url == null) {
				throw new SQLException("No database configured for " + prefix + "DB_URL");
			}
			// DB_MAX_CONNECTIONS defaults to 10 and is trimmed. A non-numeric value throws
			// NumberFormatException rather than SQLException, and no pool is stored.
			pool = new CGConnectionPool(url, props.getProperty(prefix + "DB_USER"), props.getProperty(prefix + "DB_PASSWORD"),
					Integer.parseInt(props.getProperty(prefix + "DB_MAX_CONNECTIONS", "10").trim()));
			POOLS.put(prefix, pool);
		}
		return pool;
	}
}
