/*
 * Records one transaction statistic, mostly filled from the current SOAP session data, and writes
 * it to a SQL table, a NoSQL store or a log. Callers build an instance, can log the request and
 * response messages through it, and hand it to StatQueue. addRecord and printToLog then write it,
 * each checking StatConfig first. A static map of per-operation enable flags answers
 * isExcludedOperation; it is loaded from the database when the class loads and reloaded whenever a
 * cluster message equal to MULTICAST_KEY arrives. The insert statement's prefix, including its
 * table name, is fixed once at class load.
 */
package it.codegen.stat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.DBUtility;
import it.codegen.SavingSQLException;
import it.codegen.clustering.ChannelFactory;
import it.codegen.clustering.ChannelListener;
import it.codegen.nosql.NoSQLConnection;
import it.codegen.nosql.NoSQLStore;
import it.codegen.stat.utils.StatQueue;
import it.codegen.stat.utils.StatQueueFactory;
import it.codegen.tbx.ext.commons.extensionkit.SystemConfigManager;
import it.codegen.tbx.ext.commons.util.StringUtils;
import it.codegen.tbx.security.SoapUtility;
import it.codegen.tbx.security.soap.MessageReplacer;
import it.codegen.util.StatUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlType;

/**
 * Class for handling client and server transactions, based on SOAP headers
 */
@XmlType(name = "ETransactionStat", namespace = "http://stat.codegen.it")
@JsonIgnoreProperties({"status","timestampAdjustment","system","statCode","liveUpdateStatusChanged","groupKey"})
public class ETransactionStat extends BaseStat implements IStat, NoSQLStore {

	private final static String STAT_CODE = "TRANS";

	// Cluster message that triggers a reload of the operation flags. Any other message received on
	// the channel is ignored.
	public static String MULTICAST_KEY = "@UPDATE_LOG_EXCLUDED_REST_URLS@";
	public static String SOAP_MESSAGE_SEPARATOR = "@SOAPMSG@";

	// Process-wide switches shared by every instance. They are read and written only through the
	// static accessors near the end of the class, with no synchronization.
	private static boolean STAT_STATUS = true;
	private static boolean STAT_DETAIL_XML_STATUS = false;
	private static boolean STAT_TO_DB = true;
	private static boolean STAT_TO_FILE = false;

	public final static String ST_TRANSACTION_SERVICE_CONFIG = "ST_TRANSACTION_TABLE_NAME";

	// Returns the configured table name, or "ST_TRANSACTION" when the config value is null or the
	// lookup throws. A throw is logged as a warning and is not rethrown.
	private static String getStatTableName(){
		String transactionTbl = "ST_TRANSACTION";
		try{
			if(SystemConfigManager.getConfigValue(ST_TRANSACTION_SERVICE_CONFIG)!=null)
				transactionTbl = SystemConfigManager.getConfigValue(ST_TRANSACTION_SERVICE_CONFIG);
		}catch(Exception e) {
			Logger.getLogger("tbx")
				.log(Level.WARNING,"Configuration value " + ST_TRANSACTION_SERVICE_CONFIG
						+ " not found: ERROR"
						+ e.getMessage());
		}
		return transactionTbl;
	}	
	// Built once during static initialization, so a later change to ST_TRANSACTION_TABLE_NAME has
	// no effect until the class is reloaded. It ends inside an opening quote, so insertSql starts
	// appending with the session id already quoted.
	private static String sql =
			"INSERT INTO " + getStatTableName() + "( "+
					"SESSION_ID" + ", " +
					"TRANSACTION_ID" + ", " +
					"TRS_TIMESTAMP" + ", " +
					"USER_NAME" + ", " +
					"OPERATION" + ", " +
					"TRS_TIME" + ", " +
					"ERROR_CODE" + ", " +
					"SERVICE_REF" + ", " +
					"SERVICE_HOST_NAME" + ", " +
					"CLIENT_HOST_NAME" + ", " +
					"CRITERIA" + ", " +
					"UTID" + ", " +
					"WEB_SESSION_ID" + "," +
					"LOG_FILE_NAME" + "," +
					"REQ_START_POS" +"," +
					"REQ_END_POS" +"," +
					"RES_START_POS" +"," +
					"RES_END_POS" +"," +
					"RQ_DETAIL" +"," +
					"RS_DETAIL" + ", " +
					"CLIENT_BROWSER_AGENT" + ", "+
					"CLIENT_REQUEST_ORIGIN" + " "+
					")VALUES( '";

	// Milliseconds subtracted from the current time when save stamps the record, so a value of 250
	// dates the record 250 ms before save runs.
	private long timestampAdjustment;
	private long trsTime;
	private String userName;
	private String operation;
	private String errorCode;
	private String serviceRef;
	private String serviceHostName;
	private String clientHostname;
	private String UTID;
	private String webSessionID;

	private String criteria;
	private String logFileName;
	private long reqStartPos;
	private long reqEndPos;
	private long resStartPos;
	private long resEndPos;

	private String rqDetail;
	private String rsDetail;

	// Set by logRequest so that logResponse(String) can compute the elapsed time.
	private long lastAccessTime;

	// Name of the remote system. It selects the "tbx.MSG_" logger, the message replacer and, in
	// save, the serviceRef value.
	private String system;

	private String clientBrowserAgent;
	private String clientRequestOrigin;

	// Maps an operation name to its ENABLED flag, with "ALL OPERATIONS" acting as the fallback
	// key. Readers and the loader both synchronize on this map's own monitor.
	private final static HashMap<String, Boolean> logIncludedOperations = new HashMap<String, Boolean>();

	static {		
		// Registration runs before the first database load, so the stat entity exists even if the
		// flag query fails.
		StatConfig.addStatEntityIfNotExists(new StatProperty(STAT_CODE, "Transactions", ETransactionStat.class.getName(), true, true, true, false));

		loadLogExcludedOperations();

		// Every cluster member that loads this class registers a listener, so one broadcast of
		// MULTICAST_KEY refreshes the flags on all of them.
		ChannelFactory.getChannel().addChannelListener(new ChannelListener() {
			@Override
			public void messageReceived(Serializable msg, String channelSender) {
				if (msg.equals(MULTICAST_KEY))
					loadLogExcludedOperations();
			}
			@Override
			public void memberDisappeared(String channelId) {
			}
			@Override
			public void memberAdded(String channelId) {
			}
		});
	}


	// Reads every field from SoapUtility.getSessionData(), so it must run on a thread that has
	// session data. operation becomes "methodName#suffix" when a suffix is present, otherwise just
	// the method name.
	public ETransactionStat(){
		super(SoapUtility.getSessionData().getSessionId(), 
				new Date(SoapUtility.getSessionData().getStartTime()),
				SoapUtility.getSessionData().getTransactionId());

		if(SoapUtility.getSessionData().getMethodNameSuffix()!=null) {
			operation = SoapUtility.getSessionData().getMethodName() + "#" + SoapUtility.getSessionData().getMethodNameSuffix();
		} else {
			operation = SoapUtility.getSessionData().getMethodName();
		}
		UTID =  SoapUtility.getSessionData().getUserTransactionId();
		webSessionID = SoapUtility.getSessionData().getWebSessionId();
		clientHostname = SoapUtility.getSessionData().getClientHostAddress();
		serviceRef =  SoapUtility.getSessionData().getServiceName();
		trsTime = SoapUtility.getSessionData().getElapsedTime();
		userName =  SoapUtility.getSessionData().getUserName();
		criteria =  SoapUtility.getSessionData().getCriteriaBrief();

		clientBrowserAgent = SoapUtility.getSessionData().getClientBrowserAgent();
		clientRequestOrigin = SoapUtility.getSessionData().getRequestOrigin();
	}

	// For client calls
	public ETransactionStat(Date trsTimestamp, String system, String operation){
		// Starts from the session-derived values and then overrides them for an outbound call. The
		// transaction id is replaced by a fresh random key, and serviceRef becomes
		// "serviceName:system".
		this();
		this.system = system;
		this.tranactionId = StatQueue.generateRandomKey(new Date(System.currentTimeMillis()));
		this.trsTimestamp = trsTimestamp;
		this.operation = operation;
		this.serviceRef = SoapUtility.getSessionData().getServiceName() + ":" + system;
		this.clientHostname = SoapUtility.getSessionData().getClientHostAddress();
	}

	public ETransactionStat(String sessionId, Date trsTimestamp, String transactionId) {
		super(sessionId, trsTimestamp, transactionId);

		// Only an absent or empty id is replaced; any non-empty id passed in is kept as given.
		if(tranactionId==null || tranactionId.isEmpty())
			this.tranactionId = StatQueue.generateRandomKey(new Date(System.currentTimeMillis()));
	}

	@Override
	public void save(Connection con) throws SavingSQLException{
		// Restamps the record at save time rather than keeping the constructor's timestamp. For
		// example, with an adjustment of 250 the stamp is now minus 250 ms, and the transaction id
		// is regenerated from that stamp.
		long timeSt = System.currentTimeMillis() - timestampAdjustment;
		this.trsTimestamp = new Date(timeSt);

		this.UTID =  SoapUtility.getSessionData().getUserTransactionId();
		this.tranactionId = StatQueue.generateRandomKey(this.trsTimestamp);
		// The prefix is added on every call. The stored operation is therefore the client-side
		// name "CLI.<operation>", and two saves give "CLI.CLI.<operation>".
		this.operation = "CLI." + this.operation;
		this.clientHostname = SoapUtility.getSessionData().getClientHostAddress();
		// A user name set earlier by the caller is kept; only a null one is filled from the
		// session.
		if (userName == null) {
			userName = SoapUtility.getSessionData().getUserName();
		}
		this.serviceRef = system;
		
		this.clientBrowserAgent = SoapUtility.getSessionData().getClientBrowserAgent();
		this.clientRequestOrigin =SoapUtility.getSessionData().getRequestOrigin(); 
		
		// The record is queued only when logger tbx.MSG_ClientStats has an explicit level of INFO
		// or finer. An unset level (null) or a level such as WARNING skips queuing, and nothing
		// else is written here.
		if (Logger.getLogger("tbx.MSG_ClientStats").getLevel()!=null && Logger.getLogger("tbx.MSG_ClientStats").getLevel().intValue()<=Level.INFO.intValue()) {
			StatQueue.addAction(this);
		}
	}

	// Doubles single quotes so values can be embedded in SQL string literals
	private static String escapeSql(String value) {
		// Keeps null as null, so the caller decides the default. For example, O'Hara becomes
		// O''Hara inside the quoted literal.
		return value == null ? null : value.replace("'", "''");
	}

	public String insertSql(){
		StringBuilder sb = new StringBuilder(sql);
		// Every column except TRS_TIMESTAMP is written as a quoted literal, numbers included.
		// Nullable text fields fall back to "". sessionId, tranactionId and operation have no
		// fallback, so a null in any of them is appended as the text null.
		sb.append(escapeSql(this.sessionId)).append("', '").
		append(escapeSql(this.tranactionId)).append("', ").
		append(StatUtils.getTimeStampBasedOnDatabase(this.getTrsTimestamp())).append(",'").				
		append(escapeSql(this.userName==null ? "" : this.userName)).append("', '").
		append(escapeSql(this.operation)).append("', '").
		append(this.trsTime).append("', '").
		append(escapeSql(this.errorCode==null ? "" : this.errorCode)).append("', '").
		append(escapeSql(this.serviceRef==null ? "" :this.serviceRef)).append("', '").
		append(escapeSql(this.serviceHostName==null ? "" : this.serviceHostName)).append("', '").
		append(escapeSql(this.clientHostname==null ? "" : this.clientHostname)).append("', '").
			append(escapeSql((this.criteria!=null  && StatConfig.shouldPerform(this.getStatCode(), StatProperty.STAT_ACTION_LOG_FULL_DETAIL)) ? StatQueueFactory.convertObjectToXml(this.criteria) : "")).append("' , '").
			append(escapeSql(this.UTID==null ? "" : this.UTID)).append("', '").
			append(escapeSql(this.webSessionID==null ? "" : this.webSessionID)).append("', '").
			append(escapeSql(this.logFileName==null ? "" : logFileName)).append("', '").
			append(this.reqStartPos).append("','").
			append(this.reqEndPos).append("','").
			append(this.resStartPos).append("','").
			append(this.resEndPos).append("','").
			append(escapeSql(this.rqDetail==null ? "" :this.rqDetail)).append("','").
			append(escapeSql(this.rsDetail==null ? "" : this.rsDetail)).append("', '").
			append(escapeSql(clientBrowserAgent==null ? "" : clientBrowserAgent)).append("', '").
			append(escapeSql(clientRequestOrigin==null ? "" : clientRequestOrigin)).append("' )");

		return sb.toString();
	}

	// Copies the log file name and request byte positions from context data keyed by logger and
	// thread. For example, logger "tbx.MSG_X" on thread 17 reads "file.name:tbx.MSG_X:17". Any
	// exception is swallowed: fields read before the failure keep their new values, and the rest
	// stay unchanged.
	public void setReqLogPositions(String loggerName) {
		try {			
			String key = ":" + loggerName + ":" + Thread.currentThread().getId();
			if (SoapUtility.getContextData("file.name"+key) != null)
				logFileName = SoapUtility.getContextData("file.name"+key).toString();
			if (SoapUtility.getContextData("start.pos"+key) != null)
				reqStartPos = Long.parseLong(SoapUtility.getContextData("start.pos"+key).toString());
			if (SoapUtility.getContextData("end.pos"+key) != null)
				reqEndPos = Long.parseLong(SoapUtility.getContextData("end.pos"+key).toString());
		} catch (Exception e) {
		}
	}

	// Same lookup as setReqLogPositions, but the positions fill the response fields. It shares
	// logFileName with the request, so the last lookup that finds a name wins.
	public void setResLogPositions(String loggerName) {
		try {			
			String key = ":" + loggerName + ":" + Thread.currentThread().getId();
			if (SoapUtility.getContextData("file.name"+key) != null)
				logFileName = SoapUtility.getContextData("file.name"+key).toString();
			if (SoapUtility.getContextData("start.pos"+key) != null)
				resStartPos = Long.parseLong(SoapUtility.getContextData("start.pos"+key).toString());
			if (SoapUtility.getContextData("end.pos"+key) != null)
				resEndPos = Long.parseLong(SoapUtility.getContextData("end.pos"+key).toString());
		} catch (Exception e) {
		}
	}

	public void logRequest(String msg) {
		// Must run before logResponse(String), which measures trsTime from this value; without it
		// the elapsed time is measured from 0.
		lastAccessTime = System.currentTimeMillis();
		// In discrete-file mode the replaced message goes to its own file, and that file's name
		// becomes logFileName. No log level is checked on this path.
		if (TrsStatFileStore.isStoreInDiscreteFiles()) {
			String logMsg = MessageReplacer.findReplacerAvailableAndReplace(system, operation, msg);
			logFileName = TrsStatFileStore.storeInFile(trsTimestamp, tranactionId, sessionId, system, operation, logMsg, TrsType.REQ);
		} else {
			try {
				// The message is logged, and its positions captured, only when the system's logger
				// has an explicit level of FINE or finer. Any exception is logged as SEVERE and
				// not rethrown.
				if (Logger.getLogger("tbx.MSG_" + system).getLevel()!=null && Logger.getLogger("tbx.MSG_" + system).getLevel().intValue()<=Level.FINE.intValue()) {
					Logger.getLogger("tbx.MSG_" + system).
					log(Level.FINE,"{0}: {1} : {2} : {3} : {4} : {5}",new Object[]{"REQ", SoapUtility.getSessionData().getTransactionId(),
							SoapUtility.getSessionData().getSessionId(), system, operation, MessageReplacer.findReplacerAvailableAndReplace(system, operation, msg)});

					setReqLogPositions("tbx.MSG_" + system); 
				}
			} catch (Exception e) {
				Logger.getLogger("tbx").log(Level.SEVERE,"", e);
			}
		}
	}

	public void logResponse(String msg) {
		logResponse(msg, System.currentTimeMillis() - lastAccessTime);
	}

	public void logResponse(String msg, long trsTime) {
		// The given elapsed time replaces whatever the constructor read from the session.
		this.trsTime = trsTime;
		if (TrsStatFileStore.isStoreInDiscreteFiles()) {
			String logMsg = MessageReplacer.findReplacerAvailableAndReplace(system, operation, msg);
			logFileName = TrsStatFileStore.storeInFile(trsTimestamp, tranactionId, sessionId, system, operation, logMsg, TrsType.RES);
			// In file mode the record is always queued, whatever the logger levels are.
			StatQueue.addAction(this);
		} else {
			try {
				// With level FINE both blocks run, logging the message and queuing the record.
				// With INFO only the record is queued. With WARNING, or no explicit level, neither
				// happens.
				if (Logger.getLogger("tbx.MSG_" + system).getLevel()!=null && Logger.getLogger("tbx.MSG_" + system).getLevel().intValue()<=Level.FINE.intValue()) {
					Logger.getLogger("tbx.MSG_" + system).
					log(Level.FINE, "{0}: {1} : {2} : {3} : {4} : {5}",new Object[]{"RES", SoapUtility.getSessionData().getTransactionId(), SoapUtility.getSessionData().getSessionId(), system, operation, MessageReplacer.findReplacerAvailableAndReplace(system, operation, msg)});
					setResLogPositions("tbx.MSG_" + system);
				}

				if (Logger.getLogger("tbx.MSG_" + system).getLevel()!=null && Logger.getLogger("tbx.MSG_" + system).getLevel().intValue()<=Level.INFO.intValue()){
					StatQueue.addAction(this);
				}
			} catch (Exception e) {
				Logger.getLogger("tbx").log(Level.SEVERE,"", e);
			}
		}
	}

	// Returns the negation of the stored ENABLED flag. For example, with {"ALL OPERATIONS": false,
	// "getX": true}, "getX" gives false and "other" gives true. An empty map gives false for every
	// name.
	public boolean isExcludedOperation(String endpointName) {
		synchronized (logIncludedOperations) {
			if (StringUtils.isNN(endpointName) && logIncludedOperations.containsKey(endpointName))
				return !logIncludedOperations.get(endpointName);
			else if (logIncludedOperations.containsKey("ALL OPERATIONS"))
				return !logIncludedOperations.get("ALL OPERATIONS");
			return false;
		}
	}

	public static void loadLogExcludedOperations() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();

			// Rows for 'ALL SERVICES' sort first and service-specific rows after them. Because put
			// overwrites an existing key, a later service-specific row replaces an 'ALL SERVICES'
			// row for the same OPERATION.
			ps = con.prepareStatement("SELECT OPERATION, ENABLED FROM ADM_SERVICE_EXC_METHOD WHERE ( TYPE = 'REST' OR TYPE = 'ALL' ) ORDER BY CASE WHEN SERVICE = 'ALL SERVICES' THEN 1 ELSE 2 END, SERVICE");
			rs = ps.executeQuery();

			// The map is cleared only after the query succeeds, so a failed query leaves the
			// previous flags in place.
			synchronized (logIncludedOperations) {
				logIncludedOperations.clear();
				while (rs.next()) {
					try {
						String endpointName = rs.getString("OPERATION");
						// JDBC getBoolean returns false for SQL NULL, so a null ENABLED marks the
						// operation as excluded.
						Boolean enabled = rs.getBoolean("ENABLED");
						logIncludedOperations.put(endpointName, enabled);
					} catch (SQLException e) {
						e.printStackTrace();
					}					
				}
				// Wakes any thread waiting on the map's monitor once the reload is complete.
				logIncludedOperations.notifyAll();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}
	}

	public String getStatCode() {
		return STAT_CODE;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public long getTrsTime() {
		return trsTime;
	}
	public void setTrsTime(long trsTime) {
		this.trsTime = trsTime;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getServiceRef() {
		return serviceRef;
	}
	public void setServiceRef(String serviceRef) {
		this.serviceRef = serviceRef;
	}
	public String getServiceHostName() {
		return serviceHostName;
	}
	public void setServiceHostName(String serviceHostName) {
		this.serviceHostName = serviceHostName;
	}
	public String getClientHostname() {
		return clientHostname;
	}
	public void setClientHostname(String clientHostname) {
		this.clientHostname = clientHostname;
	}
	public String getCriteria() {
		return criteria;
	}
	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	public String getUTID() {
		return UTID;
	}

	public void setUTID(String uTID) {
		UTID = uTID;
	}

	public String getWebSessionID() {
		return webSessionID;
	}

	public void setWebSessionID(String webSessionID) {
		this.webSessionID = webSessionID;
	}
	public String getLogFileName() {
		return logFileName;
	}
	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}
	public long getReqStartPos() {
		return reqStartPos;
	}
	public void setReqStartPos(long reqStartPos) {
		this.reqStartPos = reqStartPos;
	}
	public long getReqEndtPos() {
		return reqEndPos;
	}
	public void setReqEndPos(long reqEndPos) {
		this.reqEndPos = reqEndPos;
	}
	public long getResStartPos() {
		return resStartPos;
	}
	public void setResStartPos(long resStartPos) {
		this.resStartPos = resStartPos;
	}
	public long getResEndPos() {
		return resEndPos;
	}
	public void setResEndPos(long resEndPos) {
		this.resEndPos = resEndPos;
	}
	public String getRqDetail() {
		return rqDetail;
	}
	public void setRqDetail(String rqDetail) {
		this.rqDetail = rqDetail;
	}
	public String getRsDetail() {
		return rsDetail;
	}
	public void setRsDetail(String rsDetail) {
		this.rsDetail = rsDetail;
	}
	public void addReqDetail(StatKey key,String value) {
		addReqDetail(key + ":" + value);
	}

	public void addResDetail(StatKey key,String value) {
		addResDetail(key + ":" + value);
	}

	// A null detail is ignored. Each further detail is joined with "; " only while the result
	// stays at or below 496 characters. For example, 480 existing chars plus a 10-char detail
	// gives 492, but 490 plus 10 is dropped.
	public void addReqDetail(String detail) {
		if (detail!=null) {
			if (rqDetail==null)
				rqDetail = detail;
			else {
				if (rqDetail.length()<495-detail.length())
					rqDetail = rqDetail + "; " + detail; 
				else
					return;
			}
		}
	}

	// Same as addReqDetail, with a cap of 996 characters. For example, 980 existing chars plus a
	// 10-char detail gives 992, but 990 plus 10 is dropped.
	public void addResDetail(String detail) {
		if (detail!=null) {
			if (rsDetail==null)
				rsDetail = detail;
			else {
				if (rsDetail.length()<995-detail.length())
					rsDetail = rsDetail + "; " + detail; 
				else
					return;
			}
		}
	}


	// Adds the insert to the caller's batch only when both the logging and log-to-DB actions are
	// enabled for TRANS. Executing the batch is left to the caller.
	public void addRecord(Statement ps) throws SQLException {
		if(StatConfig.shouldPerform(getStatCode(), StatProperty.STAT_ACTION_LOGGING, StatProperty.STAT_ACTION_LOG_TO_DB)) {
			ps.addBatch(insertSql());
		}
	}

	public String getClientBrowserAgent() {
		return clientBrowserAgent;
	}

	public void setClientBrowserAgent(String clientBrowserAgent) {
		this.clientBrowserAgent = clientBrowserAgent;
	}

	public String getClientRequestOrigin() {
		return clientRequestOrigin;
	}

	public void setClientRequestOrigin(String clientRequestOrigin) {
		this.clientRequestOrigin = clientRequestOrigin;
	}


	public static boolean isEnabled() {
		return STAT_STATUS;
	}

	public static void setEnabled(boolean enabled) {
		STAT_STATUS = enabled;
	}
	
	public static void setDetailXMLEnabled(boolean enabled) {
		STAT_DETAIL_XML_STATUS = enabled;
	}

	public static boolean isDetailXMLEnabled() {
		return STAT_DETAIL_XML_STATUS;
	}
	

	public static boolean isUpdateToDb() {
		return STAT_TO_DB;
	}
	
	public static void setUpdateToDb(boolean updateToFileOrDb) {
		STAT_TO_DB = updateToFileOrDb;
	}

	public static boolean isUpdateToFile() {
		return STAT_TO_FILE;
	}
	
	public static void setUpdateToFile(boolean updateToFileOrDb) {
		STAT_TO_FILE = updateToFileOrDb;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public long getTimestampAdjustment() {
		return timestampAdjustment;
	}

	public void setTimestampAdjustment(long timestampAdjustment) {
		this.timestampAdjustment = timestampAdjustment;
	}
	
	// Lists the key columns for log output. The browser agent and request origin are not included.
	public String toString() {
		StringBuilder builder = new StringBuilder("ETransactionStat ;" + "SESSION_ID" + " " + sessionId + "  ;" + "TRS_TIMESTAMP" + " " + trsTimestamp + " ;"+ "TRANSACTION_ID"+" " + tranactionId);
		builder.append(" ;"+"TRS_TIME"+"=" + trsTime + " ;"+"USER_NAME"+"=" + userName + " ;"+"OPERATION"+"=" + operation);
		builder.append(" ;"+"UTID"+"=" + UTID + " ;"+"WEB_SESSION_ID"+"=" + webSessionID );
		builder.append(" ;"+"ERROR_CODE"+"=" + errorCode + " ;"+"SERVICE_REF"+"=" + serviceRef + " ;"+"SERVICE_HOST_NAME"+"=" + serviceHostName );
		builder.append(" ;"+"CLIENT_HOST_NAME" + "=" + clientHostname + " ;"+"CRITERIA" +" =" + criteria);
		builder.append(" ;LOG_FILE_NAME=" + logFileName + " ;REQ_START_POS =" + reqStartPos  );
		builder.append(" ;REQ_END_POS=" + reqEndPos + " ;RES_START_POS =" + resStartPos );
		builder.append(" ;RES_END_POS=" + resEndPos );
		builder.append(" ;RQ_DETAIL=" + rqDetail);
		builder.append(" ;RS_DETAIL=" + rsDetail);
		return builder.toString();
	}
	
	@Override
	public void printToLog() {
		// Writes toString to tbx.STAT_DATA at INFO, only when both logging and log-to-file are
		// enabled for TRANS.
		if(StatConfig.shouldPerform(getStatCode(), StatProperty.STAT_ACTION_LOGGING, StatProperty.STAT_ACTION_LOG_TO_FILE)) {
			Logger.getLogger("tbx.STAT_DATA").log(Level.INFO, toString());
		}
	}
	
	public static void addTransactionStat(String key,long timeInMilis) {
		addTransactionStat(key, SoapUtility.getSessionData().getServiceName(), timeInMilis);
	}
	
	// Builds a standalone record from the current session, with a fresh transaction id and the
	// current time. It is queued directly, without any logger-level check.
	public static void addTransactionStat(String key,String serviceref,long timeInMilis) {
		ETransactionStat transactionStat = new ETransactionStat(SoapUtility.getSessionData().getSessionId(), new Date(), StatQueue.generateRandomKey(new Date(System.currentTimeMillis())));
		transactionStat.setUTID(SoapUtility.getSessionData().getUserTransactionId());
		transactionStat.setWebSessionID(SoapUtility.getSessionData().getWebSessionId());
		transactionStat.setClientHostname(SoapUtility.getSessionData().getClientHostAddress());
		transactionStat.setServiceHostName(SoapUtility.getSessionData().getServerHostName());
		transactionStat.setServiceRef(serviceref);
		transactionStat.setUserName(SoapUtility.getSessionData().getUserName());
		transactionStat.setOperation(key);
		transactionStat.setTrsTime(timeInMilis);
		StatQueue.addAction(transactionStat);
	}
	
	
	@Override
	public void addRecord(NoSQLConnection ncConnection) {
		// Inserts into "trstats" / "transaction" only when a connection is present and the NoSQL
		// action is enabled for TRANS.
		if(ncConnection!=null && StatConfig.shouldPerform(getStatCode(), StatProperty.STAT_ACTION_LOG_TO_NSQLDB)) {
			ncConnection.insert(toJson(),"trstats","transaction");
		}
	}


	public Map<String, Object> toJson() {
		ObjectMapper objectMapper = new ObjectMapper();
		// Jackson maps bean getters to keys, leaving out the properties named in
		// @JsonIgnoreProperties.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = objectMapper.convertValue(this, Map.class);
		// The timestamp is added under its own key, so it is present regardless of how Jackson
		// names the getter's property.
		map.put("trs_timestamp",getTrsTimestamp());
		return map;
	}
	
	
	// No database sequence is used. The record id is not kept: the setter ignores its argument and
	// the getter always returns 0.
	@Override
	public String _getDBSequenceName() {
		return null;
	}
	@Override
	public void _setRecordId(long nextId) {		
	}
	@Override
	public long _getRecordId() {
		return 0;
	}	
}
