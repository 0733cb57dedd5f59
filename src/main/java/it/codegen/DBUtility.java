/*
 * Each helper accepts null and swallows SQLException, so cleanup code never throws.
 */
package it.codegen;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Quiet, null-safe closing and rolling back of JDBC resources.
 */
public class DBUtility {

	public static void close(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		}
		catch (SQLException e) {
		}
	}

	public static void close(Statement st) {
		try {
			if (st != null) {
				st.close();
			}
		}
		catch (SQLException e) {
		}
	}

	public static void close(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
		}
		catch (SQLException e) {
		}
	}

	/**
	 * Closes in dependency order: result set, then statement, then connection. Each close swallows
	 * its own error, so a failure does not stop the later ones.
	 */
	public static void close(ResultSet rs, Statement st, Connection con) {
		close(rs);
		close(st);
		close(con);
	}

	/**
	 * A failed rollback gives the caller no sign, because its exception is discarded.
	 */
	public static void rollBack(Connection con) {
		try {
			if (con != null) {
				con.rollback();
			}
		}
		catch (SQLException e) {
		}
	}
}
