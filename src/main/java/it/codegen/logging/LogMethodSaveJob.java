/*
 * Queues service and operation pairs reported as missing and writes them to the
 * ADM_SERVICE_EXC_METHOD table on a background thread. Callers use addMissingMethodsToDB, which
 * records the pair in missingMethodMap, seeds StatConfig's cache and wakes the thread under the
 * map's lock. run drains the map through one "ORACLE" pooled connection per pass and merges each
 * pair, then waits on the map for up to an hour while it is empty. getIns does not start the
 * thread, so its owner must call start.
 */
package it.codegen.logging;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.DBUtility;
import it.codegen.GeneralServiceConfig;
import it.codegen.stat.StatConfig;
import it.codegen.util.NameValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogMethodSaveJob extends Thread{

  public static final String DISABLE_MISSING_LOG_METHOD_INSERT = "DISABLE_MISSING_LOG_METHOD_INSERT";
  
  /**
   * Keyed by service name followed directly by method name; the value keeps the two parts apart
   * for the database insert.
   */
  private final Map<String, NameValue> missingMethodMap = new ConcurrentHashMap<String, NameValue>(); 

  private static LogMethodSaveJob ins;
  
  public static LogMethodSaveJob getIns(){
    if (ins == null)  ins = new LogMethodSaveJob();
    
    return ins;
  }
  
  private LogMethodSaveJob(){
    super("log-method-auto-save-job");
  }
  
  @Override
  public void run() {

    while(true) {
      if(!missingMethodMap.isEmpty()){
        Connection con = null;
        try {
          con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
          
          Iterator<NameValue> itr = missingMethodMap.values().iterator();
          while(itr.hasNext()){
            NameValue value = itr.next();
            updateDB(value, con);
            // Entries are removed one at a time after their update, so if getting the connection
            // throws, everything still queued stays for the next pass.
            itr.remove();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        finally {
          DBUtility.close(con);
        }
      }
      
      synchronized (missingMethodMap) {
        try {
          // Checking emptiness under the same lock that addMissingMethodsToDB holds while it puts
          // and notifies means a pair queued after the drain is seen here instead of waiting out
          // the timeout.
          if (missingMethodMap.isEmpty()) {
            // 1000*60*60 is 3,600,000 ms.
            missingMethodMap.wait(1000*60*60); //wait for 1 hour or until notify
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  private void updateDB(NameValue value, Connection con){
    PreparedStatement ps = null;
    try{
      int count = 0;
      Integer logLevel = StatConfig.getLogLevel(value.getName(), value.getValue(), 9);
      // The MERGE inserts only when no row already has this service and operation, so an existing
      // pair adds nothing; INDEX_NO becomes the current maximum plus one, or 1 in an empty table.
      ps = con.prepareStatement("MERGE INTO ADM_SERVICE_EXC_METHOD A\n"
                                + "USING( Select ? as service,  ? as operation from dual ) S\n"
                                + "ON (A.service = S.service and A.operation = S.operation)\n"
                                + "when \n"
                                + "NOT MATCHED THEN INSERT (INDEX_NO, SERVICE, OPERATION, TYPE, ENABLED)\n"
                                + "     VALUES ( ( SELECT NVL(MAX(INDEX_NO),0) FROM ADM_SERVICE_EXC_METHOD )+1, ?, ?, ?, ? )");
      
      // Binding order follows the statement: service and operation for the USING select, the same
      // pair for the inserted columns, then TYPE "ALL" and ENABLED as the log level.
      ps.setString(++count, value.getName());
      ps.setString(++count, value.getValue());
      ps.setString(++count, value.getName());
      ps.setString(++count, value.getValue());
      ps.setString(++count, "ALL");
      ps.setInt(++count, logLevel);

      ps.execute();
    } 
    catch (SQLException e){
      e.printStackTrace();
    } 
    finally {
      DBUtility.close(ps);
    }
  }
  
  public int addMissingMethodsToDB(String serviceName, String methodName, int allServiceDefaultLevel) {
    // getBooleanV is false when the config is absent, so queuing stays on unless the flag parses
    // as true.
    if(!GeneralServiceConfig.getBooleanV(DISABLE_MISSING_LOG_METHOD_INSERT)){
      String key = serviceName + methodName;
      // Only the first report of a key while it is queued returns the caller's default; repeats
      // fall through to 9 until the thread has drained the key.
      if (!missingMethodMap.containsKey(key)){
        synchronized (missingMethodMap) {
          missingMethodMap.put(key, new NameValue(serviceName, methodName));
          //add a default value in the cache
          StatConfig.addMissingMethodsToCache(serviceName, methodName, allServiceDefaultLevel);
          missingMethodMap.notifyAll();
        }
        
        return allServiceDefaultLevel;
      }
    }
    
    // Reached when inserts are disabled or the pair is already queued.
    return 9;
  }
}
