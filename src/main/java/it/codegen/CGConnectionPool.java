/*
 * Wraps one HikariDataSource built from a JDBC URL, credentials and a size limit. Every connection
 * it hands out comes from that pool.
 */
package it.codegen;

import java.sql.Connection;
import java.sql.SQLException;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

/**
 * One database pool, pooled by HikariCP. The caller closes each connection it takes.
 */
public class CGConnectionPool {
	private final HikariDataSource dataSource;

	public CGConnectionPool(String url, String user, String password, int maxConnections) {
		HikariConfig config = new HikariConfig();
		config.setJdbcUrl(url);
		config.setUsername(user);
		config.setPassword(password);
		// Caps how many connections can be open at once. When all of them are in use, Hikari's
		// getConnection waits up to its timeout and then throws SQLException.
		config.setMaximumPoolSize(maxConnections);
		dataSource = new HikariDataSource(config);
	}

	public Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}
}
