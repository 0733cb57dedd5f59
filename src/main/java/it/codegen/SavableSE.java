/*
 * Contract for an object that saves itself through a JDBC connection and carries an integer
 * status.
 */
package it.codegen;

import java.sql.Connection;

public interface SavableSE {
  public void save(Connection con) throws SavingSQLException;

  public void setStatus(int status);

  public int getStatus();
}
