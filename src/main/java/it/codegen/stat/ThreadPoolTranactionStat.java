/*
 * Accumulates per-pool counts of current, processed and rejected work, and emits them either as
 * one INSERT statement added to a JDBC batch or as one log line. Callers feed values through
 * addData, which sums repeated codes into a single record in the records map. addRecord and
 * printToLog then read that map, each gated by StatConfig. The static block registers the stat
 * under its code with the enabled flag taken from THREAD_POOL_AUDIT_ENABLED. It also looks up the
 * local host name once, shared by every instance.
 */
package it.codegen.stat;

import it.codegen.stat.utils.StatQueue;
import it.codegen.tbx.ext.commons.extensionkit.SystemConfigManager;
import it.codegen.util.StatUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collects per thread pool counters (current, processed, rejected) and stores them
 * as one row of ST_TH_POOL, with a _cur/_pro/_rej column triple for each pool code.
 */
public class ThreadPoolTranactionStat implements IStat{
	public static final String	CODE	  = "THPOOL_STAT";	
	/**
	 * Stays empty if the local host lookup in the static block fails.
	 */
	private static String hostName="";
	/**
	 * Fixed at construction, so every row and log line an instance produces carries the same time.
	 */
	private Date trsTimestamp = new Date();
	private HashMap<String,ThreadPoolTrsStatRecord> records= new HashMap<>();
	
	static {
		// Stays false when the setting is absent (the trim on a null value throws and is caught)
		// or holds anything parseBoolean does not read as true.
		boolean enabled = false;
		try {
			enabled = Boolean.parseBoolean(SystemConfigManager.getConfigValue("THREAD_POOL_AUDIT_ENABLED").trim());

		} catch (Exception ex) {ex.printStackTrace();}
		StatConfig.addStatEntityIfNotExists(new StatProperty("THPOOL_STAT", "Thread Pool Stat", ThreadPoolTranactionStat.class.getName(), enabled, false, true, false));
		try {
			InetAddress address = InetAddress.getLocalHost();
			hostName = address.getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}	 
	}
  
	/**
	 * The first call for a code stores its values as given, and later calls add to all three. For
	 * example, ("A",5,1,2) then ("A",3,0,1) leaves processed 8, rejected 1 and current 3.
	 */
	public void addData(String code, int processed,int rejected, int current) {
		if (records.containsKey(code)) {
			records.get(code).add(processed, rejected, current);
		} else {
			records.put(code, new ThreadPoolTrsStatRecord(code, processed, rejected, current));
		}
	}
	
	public ThreadPoolTranactionStat() {
		super();
	}

	public void dispose() {
	 
	}

	@Override
	public String getStatCode() {
		return CODE;
	}

 
	@Override
	public void addRecord(Statement ps) throws SQLException {
		// Batches only when database logging is enabled and at least one code was recorded. With
		// no records the statement would carry only the timestamp and host columns.
		if (StatConfig.shouldPerform(getStatCode(), StatProperty.STAT_ACTION_LOGGING, StatProperty.STAT_ACTION_LOG_TO_DB) && !records.isEmpty()) {
			ps.addBatch(insertSql());
		} 
	}

	
	@Override
	public String insertSql() {
		// Column names and values are appended in the same loop, so the nth column matches the nth
		// value. A code P1 with current 2, processed 8 and rejected 1 adds columns
		// P1_cur,P1_pro,P1_rej and values 2,8,1.
		StringBuffer sb=new StringBuffer("INSERT INTO ST_TH_POOL( TRS_TIMESTAMP,service_host_name ");
		StringBuffer sbval=new StringBuffer(" VALUES ( ");
		sbval.append(StatUtils.getTimeStampBasedOnDatabase(trsTimestamp)).append(",'");
		sbval.append(hostName).append("' "); 
		Iterator<ThreadPoolTrsStatRecord> it=records.values().iterator();
		while (it.hasNext()) {
			ThreadPoolTrsStatRecord  rec=it.next();
			sb.append(",").append(rec.code).append("_cur");
			sb.append(",").append(rec.code).append("_pro");
			sb.append(",").append(rec.code).append("_rej");
			sbval.append(",").append(rec.current);
			sbval.append(",").append(rec.processed);
			sbval.append(",").append(rec.rejected); 
		}
		sb.append(") ");
		sbval.append(") ");
		sb.append(sbval);
		return sb.toString();
	}

	
	@Override
	public void printToLog() {
		// The line is always built, but it is written only when file logging is enabled for this
		// stat.
		StringBuffer sb=new StringBuffer(" ThreadPoolStat "); 
		sb.append("'").append(new Timestamp(trsTimestamp.getTime())).append("' ");
		sb.append("'").append(hostName).append("' "); 
		Iterator<ThreadPoolTrsStatRecord> it=records.values().iterator();
		while (it.hasNext()) {
			ThreadPoolTrsStatRecord  rec=it.next();
			// Each code renders as, for example, P1c/p/r=2/8/1.
			sb.append("  ,").append(rec.code).append("c/p/r"); 
			sb.append("=").append(rec.current);
			sb.append("/").append(rec.processed);
			sb.append("/").append(rec.rejected);  
		}  
		if (StatConfig.shouldPerform(getStatCode(), StatProperty.STAT_ACTION_LOGGING, StatProperty.STAT_ACTION_LOG_TO_FILE)) {
			Logger.getLogger(StatQueue.STAT_DATA_LOGGER).log(Level.INFO, sb.toString());
		}
	}
		
	/**
	 * Running totals for one pool code. Its add method makes all three counters cumulative,
	 * current included.
	 */
	private class ThreadPoolTrsStatRecord {
		String code;
		int processed, rejected, current;
		public ThreadPoolTrsStatRecord(String code,int processed, int rejected, int current) {
			super();
			this.code = code;
			this.processed = processed;
			this.rejected = rejected;
			this.current = current;
		}
		public void add(int processed, int rejected, int current) { 
			this.processed += processed;
			this.rejected += rejected; 
			this.current += current; 
		}		
		
	}
}
