/*
 * Hands out a connection from the pool registered under the key "ORACLE".
 */
package it.codegen;

import java.sql.Connection;
import java.sql.SQLException;

public class OracleDB {
  public static Connection getConnection() throws SQLException {
    return CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
  }
}
