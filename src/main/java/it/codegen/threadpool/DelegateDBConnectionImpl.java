/*
 * Holds a JDBC result set, statement and connection given through init, closes all three together
 * on disconnect and drops the references on reset.
 */
package it.codegen.threadpool;

import it.codegen.DBUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DelegateDBConnectionImpl extends AbstractDelegateConnection {

  private ResultSet rs;
  private Statement st;
  private Connection con;
  
  
  public DelegateDBConnectionImpl(){
    
  }
  
  public void init(ResultSet rs, Statement st, Connection con){
    this.rs = rs;
    this.st = st;
    this.con = con;
  }
  
  @Override
  public Boolean disconnect() {
    DBUtility.close(rs, st, con);
    // FALSE only when all three references are null, as before init or after reset; closing does
    // not clear the fields.
    return (rs == null && st == null && con == null)? Boolean.FALSE : Boolean.TRUE;
  }

  @Override
  public void reset() {
    rs = null;
    st = null;
    con = null;
  }
}
