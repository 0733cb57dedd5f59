/*
 * Logs users in against the ADM_USER tables in an Oracle pool and tracks the random tokens it
 * issues. getAuthToken checks the user's status, login limits and password hash, inserts an
 * ADM_USER_LOG row and caches the token with its time in authKeyMap; refreshAuthToken,
 * updateAccessToken and releaseAuthToken find that row by current or last session and rotate,
 * annotate or delete it. authorize reads the current request's session data from SoapUtility,
 * applies the security-enabled and bypass settings, then accepts a token from the cache or from
 * the database, with an extra method-permission check for OTA services. init must run first: it
 * creates the logger and starts two background threads, one that expires tokens and OTA cache
 * entries and one that writes queued user actions in batches.
 */
package it.codegen.tbx.security;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.CGTimestamp;
import it.codegen.DBUtility;
import it.codegen.ServiceConfig;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * This class handle the TBox web security.
 * It contains methods to authorize and handles the authorization tokens,user,service and method
 * specific logins etc.
 *
 */
public class SecurityHandler {
	/**
	 * Compared with the user's STATUS column in getAuthToken; any other status is refused with
	 * code -104.
	 */
	public static final String ACTIVE      = "A";
	public static final String ZERO        = "0";
	public static final String TRUE        = "1";
	public static final String FALSE       = "0";
	public static final String AUTH_FAILED_MSG = "Authentication failed";

	private   final static String           	 	    logCode                     = "tbx.security";
	/**
	 * Queue of 15-element action arrays shared between request threads, which append through
	 * logUserAction, and ActionLogger, which removes from the head; Vector synchronizes each add
	 * and remove.
	 */
	private   final static Vector<String[]>            userActions                 = new Vector<String[]>();
	/**
	 * Started by init only when agentSessionHandling is on.
	 */
	private   final static AuthKeyMapCleaner           cleaner                     = new AuthKeyMapCleaner();
	private   final static ActionLogger               actionLogger                = new ActionLogger();
	/**
	 * Token to the millisecond time from which its validity is counted; authorize accepts a cached
	 * token while that time is within authTokenTimeoutInMinutes of now, and the cleaner removes
	 * entries older than that.
	 */
	private   final static Hashtable<String, Long>     authKeyMap                  = new Hashtable<String, Long>();
	private   final static SecureRandom                secureRandom                = new SecureRandom();

	private    static String                           passPhrase                  ;
	/**
	 * Defaults here stay in force when init cannot parse the matching property, because each parse
	 * failure is caught and only logged.
	 */
	private    static int                              maxConcurrentUsers          = 100;
	private    static int                              authTokenTimeoutInMinutes   = 30;
	/**
	 * How long after its row's SESSION_TIME a token that is no longer the current session (the
	 * last session or an access token) is still accepted.
	 */
	private    static int                              lastTokenTimeAllowanceInMinutes = 5;
	/**
	 * Three states: null means the per-service list decides, TRUE or FALSE applies to every
	 * service; only loadSecurityEnabledServices or the setter sets it.
	 */
	private    static Boolean                          securityEnabled;
	/**
	 * WSDL service names whose tokens authorize checks when securityEnabled is null.
	 */
	private    static ArrayList<String>				   securityEnabledServices	   = new ArrayList<String>();
	private    static boolean					       versionCompatibilityEnabled = false;
	private    static boolean					       agentSessionHandling = true;
	/**
	 * Read by the loops of both background threads; stop sets it so they leave after their current
	 * pass.
	 */
	private    static boolean					       stopped 						= false;
	private    static boolean					       userActionLoggingEnabled		= false;
	/**
	 * Wait between cleaner passes: 2 minutes, that is 2 * 60 * 1000 = 120000 ms.
	 */
	private    static long					       	   sessionCleanRunIntervalInMinutes		= 2;
	/**
	 * Read from SESSION_UPDATE_RUN_INTERVAL and only exposed through its getter.
	 */
	private    static long					       	   sessionUpdateRunIntervalInMinutes		= 14;
	/**
	 * Set at the end of init so later init calls return without rereading config or restarting the
	 * threads.
	 */
	private    static boolean					       initialized					= false;
    private    static Logger                           logger;
    /**
     * Each bypass list is the comma-split config value with entries kept verbatim, so "a, b"
     * yields " b", which never equals "b".
     */
    private    static ArrayList<String>				   bypassMethods 				= new ArrayList<String>();
    private    static ArrayList<String>				   bypassTokens 				= new ArrayList<String>();
    private    static ArrayList<String>				   bypassAllowedUsers 			= new ArrayList<String>();
    private    static ArrayList<String>				   bypassAllowedHosts 			= new ArrayList<String>();
    /**
     * ActionLogger executes the batch once the shared counter has reached this size.
     */
    private    static int				   			   USER_ACTION_BATCH_SIZE 		= 1000;
    private    static int				   			   userActionBatchCount			= 0;
    public	   static String 						   apiVersion	;

    //OTA related variables
    private	static boolean						   checkMaxConcurrentUsers        = false;
	/**
	 * The field starts false, but init sets it to true when the property is absent, so a missing
	 * CHECK_MAX_ALLOWED_LOGINS_PER_USER turns the per-user limit on.
	 */
	private static boolean						   checkMaxAllowedLoginsPerUser;
	/**
	 * Keys are token_service_method built by generateKey; values are "userId#userName" taken from
	 * the permission query.
	 */
	private static final Map<String, String> otaPermMethodMap = new ConcurrentHashMap<>();// Map to hold user permission to service methods
	/**
	 * Marks each token_service_method key whose permissions have already been read, so
	 * isValidOTAMethod queries the database once per key.
	 */
	private static final Map<String, Boolean> otaLoadMethodMap = new ConcurrentHashMap<>();// Map to track that user permission to service methods loaded to memory
	/**
	 * authorize tests the service name with String.contains on this whole string, so a name
	 * matches anywhere inside it, for example "AirSvc" matches in "AirSvc,HotelSvc".
	 */
	private static String 						           otaServicesNamesWSDL;// ota service which require to do validation for UA.
	private static String 									otaModuleName;
	private static SecurityHandler instance = null;

	// static method to create instance of Singleton class
	public static SecurityHandler getInstance()
	{
		// Created on first call; all state is static, so the instance only serves the instance
		// getters and setters.
		if (instance == null)
		{
			instance = new SecurityHandler();
		}
		return instance;
	}

    /**
     * Initialize the security handler.
     * It will load the required parameters from Application config properties.
     * If the parameter not found default value will be used.
     *
     * @param   config  The application config properties.
     *
     */
	public static void init(Properties config) {
		// A second call returns here, so changed config is not picked up without a new class load.
		if (initialized) {
			return;
		}

		// Must come before loadSecurityEnabledServices, which logs through this logger.
		logger = Logger.getLogger(logCode);
		loadSecurityEnabledServices();
		try {
			// A missing key gives false; only "YES" or "true", in any case, turn logging on.
			userActionLoggingEnabled = config.containsKey("USER_ACTION_LOGGING_ENABLED")	&& (config.getProperty("USER_ACTION_LOGGING_ENABLED").equalsIgnoreCase("YES")
				|| config.getProperty("USER_ACTION_LOGGING_ENABLED").equalsIgnoreCase("true"));
		}
		catch (Exception e) {
			logger.warning(e.getMessage());

		}
		try {
			passPhrase = (String) config.get("CIPHER_PASS_PHRASE");
			if (passPhrase == null) {
				logger.config("CIPHER_PASS_PHRASE not found");
			}
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		passPhrase = "CIPHER";

		try {
			// Integer.parseInt(null) throws NumberFormatException, so an absent key keeps the
			// default of 100 and logs a warning.
			maxConcurrentUsers = Integer.parseInt((String) config.get("MAX_CONCURRENT_USERS"));
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
	         authTokenTimeoutInMinutes = Integer.parseInt((String)config.get("AUTH_TOKEN_TIMEOUT_IN_MINUTES"));
	      }
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			lastTokenTimeAllowanceInMinutes = Integer.parseInt((String) config.get("LAST_TOKEN_TIME_ALLOWANCE_IN_MINUTES"));
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			String methods = (String) config.get("SECURITY_BYPASS_METHODS");
	         if(methods != null) {
	        	 // A new list replaces the default empty one only when the property exists.
	        	 bypassMethods = new ArrayList<String>(Arrays.asList(methods.split(",")));
	         }
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			String tokens = (String) config.get("SECURITY_BYPASS_TOKENS");
	         if(tokens != null) {
	        	 bypassTokens = new ArrayList<String>(Arrays.asList(tokens.split(",")));
	         }
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			String users = (String) config.get("SECURITY_BYPASS_USERS");
	         if(users != null) {
	        	 bypassAllowedUsers = new ArrayList<String>(Arrays.asList(users.split(",")));
	         }
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			String hosts = (String) config.get("SECURITY_BYPASS_HOSTS");
	         if(hosts != null) {
	        	 bypassAllowedHosts = new ArrayList<String>(Arrays.asList(hosts.split(",")));
	         }
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			// getProperty returns null for an absent key; the NullPointerException is caught, so
			// the flag keeps its false default.
			versionCompatibilityEnabled = config.getProperty("VERSION_COMPATIBILITY_ENABLE").equalsIgnoreCase("YES");
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			apiVersion = config.getProperty("OTA_API_VERSION");
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			// The catch sets false explicitly, so an absent key disables the global user-count
			// check.
			checkMaxConcurrentUsers = config.getProperty("CHECK_MAX_CONCURRENT_USERS").equalsIgnoreCase("YES");
		}
		catch (Exception e) {
			checkMaxConcurrentUsers = false;
			logger.warning(e.getMessage());
		}
		try {
			checkMaxAllowedLoginsPerUser = config.getProperty("CHECK_MAX_ALLOWED_LOGINS_PER_USER").equalsIgnoreCase("YES");
		}
		catch (Exception e) {
			// An absent key lands here and enables the per-user login limit.
			checkMaxAllowedLoginsPerUser = true;
			logger.warning(e.getMessage());
		}
		try {
			otaModuleName = config.getProperty("OTA_MODULE_NAME");
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			// Defaults to an empty string so authorize's contains calls never see null; for any
			// non-empty service name the OTA checks are then skipped.
			otaServicesNamesWSDL = config.getProperty("OTA_SERVICE_NAME_WSDL", "");
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			sessionUpdateRunIntervalInMinutes = Long.parseLong(config.getProperty("SESSION_UPDATE_RUN_INTERVAL"));
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}
		try {
			// Absent or unparsable means true here, so by default the cleaner thread runs.
			agentSessionHandling = config.getProperty("AGENT_SESSION_HANDLING").equalsIgnoreCase("YES");
		}
		catch (Exception e) {
			agentSessionHandling = true;
			logger.warning(e.getMessage());
		}
		// A Thread can be started only once, which is why the initialized guard must keep this
		// block from running twice.
		if (agentSessionHandling) {
			cleaner.start();
		}
		actionLogger.start();
		initialized = true;
	}

	/**
	 * Reads SECURITY_ENABLED for each service: if a GENERAL row exists its value sets
	 * securityEnabled for all services; otherwise each service marked YES is mapped through its
	 * SERVICE_NAME_WSDL value into securityEnabledServices. On an SQLException or no rows,
	 * securityEnabled stays null and the list stays empty, so authorize then lets every service
	 * through.
	 */
	private static void loadSecurityEnabledServices() {
	      String query ="";
	      Connection       con;
	      PreparedStatement ps;
	      ResultSet rs;
	      PreparedStatement ps2;
	      ResultSet rs2;
	      Map<String, String> codeVsAvailablity = new HashMap<String, String>();
	      Map<String, String> codeVsWsdlName = new HashMap<String, String>();
	      con  = null;
	      ps   = null;
	      rs   = null;
	      ps2  = null;
	      rs2  = null;
	      try {
	         con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
	         // upper() plus the trim below let "yes " and "YES" compare equal.
	         query = "SELECT ss.code S_CODE , upper(sc.value) VAL\nFROM "+ServiceConfig.TBX_CONFIG_SCHEMA_PREFIX+"sys_configurations sc, sys_services ss  \n"+
	            		"WHERE sc.code       = 'SECURITY_ENABLED'\n"+
	            		"AND sc.value is not null\n"+
	            		"AND ss.service_id = sc.service_id";
	            ps = con.prepareStatement(query);
	            rs = ps.executeQuery();
	            while(rs.next()){
	               // A service code that appears twice keeps the value of the last row read.
	               codeVsAvailablity.put(rs.getString("S_CODE"), rs.getString("VAL").trim());
	            }

	            if (codeVsAvailablity.isEmpty()) {
	            	logger.warning("Configuration SECURITY_ENABLED is not set");
	            } else if (!codeVsAvailablity.containsKey("GENERAL")){
	            	query= "SELECT ss.code S_CODE , sc.value S_NAME\nFROM "+ServiceConfig.TBX_CONFIG_SCHEMA_PREFIX+"sys_configurations sc, sys_services ss\n"+
	            			"WHERE sc.code = 'SERVICE_NAME_WSDL'\n"+
	            			"AND sc.value IS NOT NULL\n"+
	            			"AND ss.service_id = sc.service_id";
	            	
	               ps2 = con.prepareStatement(query);
	               rs2 = ps2.executeQuery();
	               while(rs2.next()){
	            	   codeVsWsdlName.put(rs2.getString("S_CODE"), rs2.getString("S_NAME").trim());
	               }

	               if (codeVsWsdlName.isEmpty()) {
	            	   logger.warning("Configuration SERVICE_NAME_WSDL is not set");
	               } else {
	                  for (String code : codeVsAvailablity.keySet()) {
	                     if (codeVsAvailablity.get(code).equalsIgnoreCase("YES")) {
	                        if (codeVsWsdlName.containsKey(code)) {
	                           securityEnabledServices.add(codeVsWsdlName.get(code));
	                        } else {
	                           // A service marked YES without a SERVICE_NAME_WSDL row is not
	                           // protected; only this info line records it.
	                           logger.info("Security enabling failed for service: "+code+" setup the config SERVICE_NAME_WSDL for this service");
	                        }
	                     }
	                  }
	               }

	            } else {
	            	// Any value other than YES, such as NO, makes securityEnabled FALSE, so
	            	// authorize passes every request.
	            	securityEnabled = codeVsAvailablity.get("GENERAL").equalsIgnoreCase("YES");
	            }
	            
	            if (securityEnabled != null) {
	               logger.info("Security enabled for all services: "+securityEnabled);
	            } else {
	            	logger.info("Security enabled services: "+securityEnabledServices.toString());
	            }
	            
	         } catch (SQLException e) {
	        	 logger.severe("Error in loading config security enabled"+e.getMessage());
	         }
	         finally {
	            DBUtility.close(rs);
	            DBUtility.close(rs2);
	            DBUtility.close(ps);
	            DBUtility.close(ps2);
	            DBUtility.close(con);
	         }

	}

	/**
     * Log the user action to DB; if User action logging is enabled
     *
     *
     */
	public static void logUserAction(String authorized)
	{
		// Takes every field from the current request's session data; the client host address is
		// passed both as host name and as host address. The start time is later parsed back with
		// Long.valueOf, so it must be a numeric millisecond value.
		SessionData sessionData = SoapUtility.getSessionData();
		logUserAction(String.valueOf(sessionData.getUserId()), sessionData.getUserName(), sessionData.getServiceName(), sessionData.getMethodName(), String.valueOf(sessionData.getStartTime()), String.valueOf(sessionData.getElapsedTime()),
				sessionData.getSessionId(), sessionData.getAuthToken(), sessionData.getClientHostAddress(), sessionData.getClientHostAddress(), sessionData.getGatewayAddress(), authorized, sessionData.getWebSessionId(),
				String.valueOf(sessionData.getClientId()), sessionData.getServerHostName());
	}
   public static void logUserAction(String userId, String userName, String service, String methodName, String startTime, String elapsedTime, String sessionId, String authToken, String hostName, String hostAddress,
         String gatewayAddress, String authorized, String webSessionId, String clientId,String serverIp)
	{
		// When logging is disabled nothing is queued; otherwise the queue grows until ActionLogger
		// drains it.
		if (userActionLoggingEnabled) {
			userActions.add(new String[]{userId, userName, service, methodName, startTime, elapsedTime, sessionId, authToken, hostName, hostAddress, gatewayAddress, authorized, webSessionId, clientId, serverIp});
		}

	}

	/**
	 * Returns one row for the user name with two counts from ADM_USER_LOG: this user's open logins
	 * and all open logins, used for the two login limits.
	 */
	private static String getLoginsQuery =
		"SELECT ADM_USER.USER_ID, ADM_USER.USERNAME, ADM_USER.DISPLAY_NAME, ADM_USER.PASSWORD, " +
		"ADM_USER.FIRSTNAME, ADM_USER.LASTNAME, ADM_USER.STATUS, ADM_USER.DEFAULT_COM AS COMPANY, ADM_USER.LOGINS AS ALLOWED_LOGINS, " +
		"ADM_USER.AGENT_PREFERENCE, " +
		"( SELECT COUNT( ADM_USER_LOG.USER_ID ) " +
		  "FROM ADM_USER_LOG " +
		  "WHERE ADM_USER_LOG.USER_ID = ADM_USER.USER_ID ) AS CURRENT_LOGINS, " +
		"( SELECT COUNT( ADM_USER_LOG.USER_ID ) " +
		  "FROM ADM_USER_LOG ) AS NO_OF_LOGGED_USERS " +
		"FROM ADM_USER " +
		"WHERE USERNAME = ? " ;

   /**
    * This will generate new auth token for the given user name and password.
    * System will verify the username and password with database after encrypting the password with introduced
    * encryption mechanism.
    *
    * @param username  username.
    * @param password  password.
    * @param encryptedData  true if the username is encrypted and the password is already hashed.
    * @return  result of the login; on success its data holds the auth token and the user details.
    * @throws Exception if error occur.
    */
   public static SecurityError<String[]> getAuthToken(String username, String password,boolean encryptedData) throws Exception   {
	      // Result codes: 100 or 101 on success, -100 wrong password or database error, -101
	      // per-user limit, -102 unknown user, -103 global limit, -104 inactive user.
	      Connection              con    = null;
	      PreparedStatement       ps     = null;
	      ResultSet               rs     = null;

	      try {
	         con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
	         // Auto-commit is off so the log row and its history row are committed together at the
	         // end or rolled back on error.
	         con.setAutoCommit(false);
	         // With encryptedData the user name is decrypted and the password is compared as
	         // given; otherwise it is hashed from the trimmed password followed by the trimmed
	         // user name, so " pw " and "bob" hash "pwbob".
	         if (encryptedData) {
	            username = SoapUtility.decrypt(username);

	         } else {
	            password = SoapUtility.getSHAHash(password.trim() + username.trim());

	         }

	         ps = con.prepareStatement(getLoginsQuery);
	         ps.setString(1, username);

	         rs = ps.executeQuery();
	         if (rs.next()) {
	            String userId        = rs.getString("USER_ID");
	            String dbPassword    = rs.getString("PASSWORD");
	            String dbUsername    = rs.getString("USERNAME");
	            String displayName   = rs.getString("DISPLAY_NAME");
	            String firstName     = rs.getString("FIRSTNAME");
	            String lastName      = rs.getString("LASTNAME");
	            String company       = rs.getString("COMPANY");
	            int    allowedLogins = rs.getInt("ALLOWED_LOGINS");
	            int    currentLogins = rs.getInt("CURRENT_LOGINS");
	            int    noOfCurrentUsers = rs.getInt("NO_OF_LOGGED_USERS");
	            String userStatus  = rs.getString("STATUS");
	            String agentPref  = rs.getString("AGENT_PREFERENCE");

	            // Index 0 is left empty for the token, which is filled in only after a successful
	            // login; index 8 holds the user's current login count.
	            String userData[] = {"", userId, dbUsername, displayName, firstName, lastName, userStatus, company, String.valueOf(currentLogins), agentPref};//auth token is set after a successful login

	            // Checks run in this order, so an inactive user with a wrong password gets -104,
	            // not -100; with limits on, allowedLogins 2 and currentLogins 2 gives -101.
	            if(!userStatus.equals(ACTIVE)) {
	               return new SecurityError<String[]>(-104,"Inactive User");
	            } else if(checkMaxConcurrentUsers && (maxConcurrentUsers <= noOfCurrentUsers)) {
	               return new SecurityError<String[]>(-103,"Max limit of number of concurrent users exceeds");
	            } else if(checkMaxAllowedLoginsPerUser && (allowedLogins <= currentLogins)) {
	               return new SecurityError<String[]>(-101,"Max limit of allowed logins per user exceeds ");
	            } else if(dbPassword.equals(password)) {
	               String authToken;
	               SessionData sessionData;

	               // The token is random; the user name argument does not affect it.
	               authToken			= generateSession(username);
	               sessionData			= SoapUtility.getSessionData();
	               // The client host address fills the private IP, remote IP and host name
	               // columns; the last session starts empty.
	               insertUserLog(con, userId, sessionData.getClientHostAddress(), authToken, "", sessionData.getGatewayAddress(),
	            		   sessionData.getClientHostAddress(), username,sessionData.getServerHostName());

	               long currentTime = System.currentTimeMillis();

	               // Caching the new token lets authorize accept it without a query until the
	               // timeout passes.
	               authKeyMap.put(authToken, System.currentTimeMillis());
	               // Runs on the same uncommitted connection, so it finds the row just inserted
	               // and copies it into the history table.
	               logUserLoginHistory(con,authToken,true);
	               logger.info("Gave Auth Token : "  + maskToken(authToken) +" "+ new Timestamp(currentTime));
	               con.commit();
	               userData[0] = authToken;
	               
	               // 101 tells the caller the user already had another open login; 100 means this
	               // is the only one.
	               int status= (currentLogins > 0)?101:100;

	               return new SecurityError<String[]>(status,"Login Successfully",userData);
	            } else {
	               return new SecurityError<String[]>(-100,"Incorrect password");
	            }
	         } else {
	        	return new SecurityError<String[]>(-102,"Incorrect user name");
	         }
	      } catch(Exception ex) {
	         ex.printStackTrace();
	         // Any exception rolls back and falls through to the final -100 result, the same code
	         // as a wrong password.
	         DBUtility.rollBack(con);

	      } finally {
	         DBUtility.close(rs);
	         DBUtility.close(ps);
	         DBUtility.close(con);

	      }

	      return new SecurityError<String[]>(-100,"Database access error");
	   }

	/**
	 * Matches a token held as either the current or the previous session and adds the owner's user
	 * name.
	 */
	private static String getPrevLogRecQuery =
		"SELECT ADM_USER.USERNAME, ADM_USER_LOG.* " +
		"FROM ADM_USER_LOG, ADM_USER " +
		"WHERE ( CURRENT_SESSION = ? OR LAST_SESSION = ? ) " +
		"AND ADM_USER_LOG.USER_ID = ADM_USER.USER_ID" ;





	/**
	 * This will generate a new session for the user with previous session details.
	 *
	 * @return new auth token for the user.
	 */
	public static SecurityError<String> refreshAuthToken(String authToken, String userName) {
		// Delegates with rotation on, so a current token is always replaced by a new one.
		return refreshAuthToken(authToken, userName, true);
	}
	/**
	 * Finds the log row for the token; if the token is the current session it is rotated (or kept
	 * when generateNewToken is false) and SESSION_TIME is reset to now. If the token only matches
	 * LAST_SESSION, the current session is returned unchanged without writing, so a client holding
	 * an old token learns the new one. Any exception rolls back and returns -1.
	 */
	public static SecurityError<String> refreshAuthToken(String authToken, String userName, boolean generateNewToken) {
      Connection              con    = null;
      PreparedStatement       ps     = null;
      ResultSet               rs     = null;

      try {
         logger.info("Trying to update Update Auth Token : "+ maskToken(authToken) + new Timestamp(System.currentTimeMillis()));

         int count = 0;
         con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
         con.setAutoCommit(false);

         ps = con.prepareStatement(getPrevLogRecQuery);
         // Both placeholders take the same token, one for each session column.
         ps.setString(++count, authToken);
         ps.setString(++count, authToken);
         rs = ps.executeQuery();
         if (rs.next()) {
            String dbUserName = rs.getString("USERNAME");
            if (userName.equals(dbUserName)) {
               long currentTime = System.currentTimeMillis();
               String currentSession = rs.getString("CURRENT_SESSION");
               if (authToken.equals(currentSession)) { //If the given token is the current session, renew it
            	   String newAuthToken = "";
            	   if (generateNewToken) {
            		   newAuthToken = generateSession(userName);
            		   // The old token leaves the cache but stays in LAST_SESSION, so authorize
            		   // can still accept it from the database within the last-token allowance.
            		   authKeyMap.remove(authToken);
            	   } else {
            		   newAuthToken = authToken;
            	   }

            	   // Moves the old token into LAST_SESSION and stamps SESSION_TIME, so the
            	   // database timeout restarts too.
            	   updateUserSession(con, authToken, newAuthToken);
            	   // Without rotation this refreshes the same token's cached time, extending its
            	   // life by a full timeout.
            	   authKeyMap.put(newAuthToken, currentTime);
            	   con.commit();
            	   logger.info("Update Auth Token : "  + maskToken(authToken) + " " + maskToken(newAuthToken) + " " + new Timestamp(currentTime));
            	   // The token is returned as both the message and the data of the result.
            	   return new SecurityError<String>(1, newAuthToken, newAuthToken);
               } else {
            	   logger.info("Give current token : "  + maskToken(authToken) + " " +maskToken(currentSession)+" " + new Timestamp(currentTime));
            	   return new SecurityError<String>(1, currentSession, currentSession);
               }
            } else {
            	return new SecurityError<String>(-1,
         			"The user has no authority to use the auth token given");
            }
         } else {
        	 return new SecurityError<String>(-1,
           		"Auth token already expired");
         }
      } catch (Exception e) {
    	  e.printStackTrace();
    	  DBUtility.rollBack(con);
    	  return new SecurityError<String>(-1,
     			"Error when refreshing auth token");
      } finally {
    	  DBUtility.close(rs);
    	  DBUtility.close(ps);
    	  DBUtility.close(con);
      }

   }

   private static String updateAccessTokenQuery =
	"UPDATE ADM_USER_LOG " +
	"SET ACCESS_TOKEN = ? " +
	"WHERE CURRENT_SESSION = ? " ;

	/**
	 * Stores a second credential on the row of a current session; authQuery and loadMethodSql then
	 * accept the access token like a session token. As in refresh, a token matching only
	 * LAST_SESSION gets the current session back and nothing is written.
	 */
	public static SecurityError<String> updateAccessToken(String authToken, String userName, String accessToken) {
	   Connection              con    = null;
	   PreparedStatement       ps     = null;
	   PreparedStatement       ps1    = null;
	   ResultSet               rs     = null;

	   try {
	      logger.info("Trying to update Update Auth Token : "+ maskToken(authToken) + " with Access Token : " + maskToken(accessToken) + new Timestamp(System.currentTimeMillis()));

	      int count = 0;
	      con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
	      con.setAutoCommit(false);

	      ps = con.prepareStatement(getPrevLogRecQuery);
	      ps.setString(++count, authToken);
	      ps.setString(++count, authToken);
	      rs = ps.executeQuery();
	      if (rs.next()) {
	         String dbUserName = rs.getString("USERNAME");
	         if (userName.equals(dbUserName)) {
	            long currentTime = System.currentTimeMillis();
	            String currentSession = rs.getString("CURRENT_SESSION");
	            // Only the current session may set the access token; the UPDATE matches on
	            // CURRENT_SESSION.
	            if (authToken.equals(currentSession)) {
	            	count = 0;
	            	ps1 = con.prepareStatement(updateAccessTokenQuery);
	            	ps1.setString(++count, accessToken);
	            	ps1.setString(++count, authToken);
	            	ps1.execute();

	         	   con.commit();
	         	   logger.info("Update Access Token : "  + maskToken(authToken) + " " + maskToken(accessToken) + " " + new Timestamp(currentTime));
	         	   // Unlike refresh, this result carries the access token only as its message.
	         	   return new SecurityError<String>(1, accessToken);
	            } else {
	         	   logger.info("Give current token : "  + maskToken(authToken) + " " +maskToken(currentSession)+" " + new Timestamp(currentTime));
	         	   return new SecurityError<String>(1, currentSession, currentSession);
	            }
	         } else {
	         	return new SecurityError<String>(-1,
	      			"The user has no authority to update the access token given");
	         }
	      } else {
	     	 return new SecurityError<String>(-1,
	        		"Auth token already expired");
	      }
	   } catch (Exception e) {
	 	  e.printStackTrace();
	 	  DBUtility.rollBack(con);
	 	  return new SecurityError<String>(-1,
	  			"Error when refreshing auth token");
	   } finally {
	 	  DBUtility.close(rs);
	 	  DBUtility.close(ps);
	 	  DBUtility.close(ps1);
	 	  DBUtility.close(con);
	   }

	}

   /**
    * Ends a login: records the logout in history, deletes the log row and drops both the given
    * token and the current session from the cache. A token matching no row returns -1 "Auth token
    * already expired".
    */
   public static SecurityError<String> releaseAuthToken(String authToken, String userName) {
      Connection              con    = null;
      PreparedStatement       ps     = null;
      ResultSet               rs     = null;

      try {
         int count = 0;
         con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
         con.setAutoCommit(false);

         ps = con.prepareStatement(getPrevLogRecQuery);
         ps.setString(++count, authToken);
         ps.setString(++count, authToken);
         rs = ps.executeQuery();
         if (rs.next()) {
            String dbUserName = rs.getString("USERNAME");
            if (userName.equals(dbUserName)) {
		// Runs before the delete, because the history update needs the row's USER_ID and
		// LOGIN_DATE.
		logUserLogoutHistory(con,authToken,true);
		// The token may be the previous session's; the row is removed by its current session.
		String currentSession = rs.getString("CURRENT_SESSION");
		removeUserSession(con, currentSession);
		authKeyMap.remove(authToken);
		authKeyMap.remove(currentSession);
		logger.info("Release Auth Token : "  + maskToken(authToken) + new Timestamp(System.currentTimeMillis()));
		con.commit();
		return new SecurityError<String>(1,
		  			"Auth key successfully released");
            } else {
               return new SecurityError<String>(-1,
     			"The user has no authority to use the auth token given");
            }
         } else {
            return new SecurityError<String>(-1,
         		"Auth token already expired");
         }
      } catch (Exception e) {
         e.printStackTrace();
         DBUtility.rollBack(con);
         return new SecurityError<String>(-1,
      			"Error when releasing auth token");
      } finally {
         DBUtility.close(rs);
         DBUtility.close(ps);
         DBUtility.close(con);
      }

   }


   /**
    * Exact match against the configured list; no trimming or case folding.
    */
   private static boolean isBypassAuthToken(String authToken) {
      return bypassTokens.contains(authToken);
   }

   private static boolean isBypassUser() {
      // Uses the user name sent with the request, checked before any token is examined.
      return bypassAllowedUsers.contains(SoapUtility.getSessionData().getUserName());
   }

   private static boolean isBypassHostName() {
      return bypassAllowedHosts.contains(SoapUtility.getSessionData().getClientHostName());
   }

   // hides most of a token before it is written to the log
   static String maskToken(String token) {
      // Null or short tokens are fully hidden; a 24-letter token logs as "****" plus its last four
      // letters.
      if (token == null || token.length() <= 4) {
         return "****";
      }
      return "****" + token.substring(token.length() - 4);
   }


   /**
    * ?/1440 turns minutes into days for Oracle date arithmetic: with a 30-minute timeout, only
    * rows whose SESSION_TIME is later than now minus 30/1440 days match.
    */
   private static String authQuery =
      "SELECT ADM_USER_LOG.SESSION_TIME, ADM_USER_LOG.CURRENT_SESSION, ADM_USER_LOG.LAST_SESSION " +
      "FROM ADM_USER_LOG " +
      "WHERE ( ADM_USER_LOG.CURRENT_SESSION = ? OR ADM_USER_LOG.LAST_SESSION = ? OR ADM_USER_LOG.ACCESS_TOKEN = ? ) " +
      "AND ADM_USER_LOG.SESSION_TIME > ( CURRENT_TIMESTAMP - ?/1440 )";

   /**
     * Authorize the session data and updates the in-memory authorization token times.
     *
     * If the authorize failed for an OTA service, the cached OTA permission keys of the token are removed.
     *
     * @return True if user authorized successfully,false otherwise.
     */
   public static boolean authorize()   {
      // Decision order: global off, service not protected, bypass method, user or host, missing
      // token, bypass token, cached token, then database.
      if ( securityEnabled != null && ! securityEnabled)  {
		  return true;
      } else if ((securityEnabled == null) && (! securityEnabledServices.contains(SoapUtility.getSessionData().getServiceName())) ){
    	  return true;
      } else if( isByPassMethod() || isBypassUser() || isBypassHostName() ) {
    	  return true;
      } else {
    	  String  authToken  = SoapUtility.getSessionData().getAuthToken();
    	  // A request with no token fails here; bypass tokens are checked only after this.
    	  if (authToken == null) {
    		  return false;
    	  } else if (isBypassAuthToken(authToken)  ) {
    	      return true;
    	  }
    	  long currentTime = System.currentTimeMillis();
    	  boolean authorized;
    	  // A cache hit decides without the database; a successful check does not update the
    	  // cached time, so the token expires a full timeout after it was last cached unless
    	  // refreshed.
    	  if (authKeyMap.containsKey(authToken)) {
    		  long time = authKeyMap.get(authToken);
    		  // With a 30-minute timeout the window is 30 * 60 * 1000 = 1800000 ms: a token cached
    		  // at 10:00 passes until 10:30.
    		  authorized = time > currentTime - authTokenTimeoutInMinutes * 60 * 1000;

    		  if (otaServicesNamesWSDL.contains(SoapUtility.getSessionData().getServiceName()) && authorized) {
 				 authorized = isValidOTAMethod(authToken);
 			  } else if (otaServicesNamesWSDL.contains(SoapUtility.getSessionData().getServiceName()) && !authorized) {
 				  // A failed OTA call drops the cached permissions for this token, service and
 				  // method so they are reloaded later.
 				  removeOTAKey(authToken, SoapUtility.getSessionData().getServiceName(), SoapUtility.getSessionData().getMethodName());
 			  }
    		  logger.info((authorized?"Authorized Auth Token from map: ":"Failed Auth Token map ") + maskToken(authToken) +" "+ new Timestamp(currentTime));
    		  return authorized;
    	  } else {
    		  
    	      Connection       con;
    	      PreparedStatement ps;
    	      ResultSet         rs;
    	      con = null;
    	      ps  = null;
    	      rs  = null;

    	      try {
    	         int count = 0;
    	         con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
    	         ps = con.prepareStatement(authQuery);
    	         ps.setString(++count, authToken);
    	         ps.setString(++count, authToken);
    	         ps.setString(++count, authToken);
    	         ps.setInt(++count, authTokenTimeoutInMinutes);
    	         rs = ps.executeQuery();
    	         if (rs.next()) {
    	            String currentSession  = rs.getString("CURRENT_SESSION");
    	            long   sessionTime     = rs.getTimestamp("SESSION_TIME").getTime();
    	            // The current session is cached with its database SESSION_TIME, not now, so
    	            // its remaining life still counts from the last login or refresh.
    	            if (currentSession.equals(authToken)) {
    	            	authKeyMap.put(authToken, sessionTime);
    	                authorized = true;

    	                if (otaServicesNamesWSDL.contains(SoapUtility.getSessionData().getServiceName())) {
    	    				 authorized = isValidOTAMethod(authToken);
    	    			  }
    	                logger.info((authorized?"Authorized Auth Token : " : "Failed auth token ") + maskToken(authToken)+" " + new Timestamp(currentTime));
    	                return authorized;
    	            } else {
    	                // Any other match is a last session or an access token, accepted only if
    	                // SESSION_TIME is within the shorter allowance, 5 minutes by default.
    	                authorized = sessionTime > currentTime - lastTokenTimeAllowanceInMinutes * 60 * 1000;
    	                if (authorized) {
    	                   // The entry is backdated so it lives only for the allowance: with 30
    	                   // and 5, the time stored is now minus 25 minutes, so the cache drops it
    	                   // after 5 minutes.
    	                   authKeyMap.put(authToken,  (currentTime - (authTokenTimeoutInMinutes - lastTokenTimeAllowanceInMinutes)*60*1000));
    	                }

    	                if (otaServicesNamesWSDL.contains(SoapUtility.getSessionData().getServiceName()) && authorized) {
    	    				 authorized = isValidOTAMethod(authToken);
    	    			  } else if (otaServicesNamesWSDL.contains(SoapUtility.getSessionData().getServiceName()) && !authorized) {
    	    				  removeOTAKey(authToken, SoapUtility.getSessionData().getServiceName(), SoapUtility.getSessionData().getMethodName());
    	    			  }
    	               logger.info((authorized?"Authorized Auth Token : " : "Failed auth token ") + maskToken(authToken) + " "+  new Timestamp(currentTime));
    	               return authorized;
    	            }
    	         } else {
    	            logger.info("Failed Auth Token / not in db or map " + maskToken(authToken) +" " + new Timestamp(currentTime));
    	            return false;
    	         }
    	      } catch (Exception e) {
    	         e.printStackTrace();
    	      } finally {
    	         DBUtility.close(rs);
    	         DBUtility.close(ps);
    	         DBUtility.close(con);
    	      }
    	      // Reached only after an exception, which counts as not authorized.
    	      return false;
    	  }
	  }


   }

   /**
    * Loads every method the token's user may call in the configured module, caches them under
    * token_service_method keys, then answers for the current service and method and copies the
    * granted user id and name into the session data. An exception during loading returns false
    * without marking the key, so the next call retries.
    */
   private static boolean isValidOTAMethod(String authToken) {
	   // Load the user's method permissions once per key
	   String key = generateKey(authToken, SoapUtility.getSessionData().getServiceName(), SoapUtility.getSessionData().getMethodName());
	   if (otaLoadMethodMap.get(key) == null) {
		   Connection con = null;
		   PreparedStatement ps = null;
		   ResultSet rs = null;
		   try {
			   int count = 0;
			   con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
			   ps = con.prepareStatement(loadMethodSql);
			   // The module name must be set by init; all three token placeholders cover current
			   // session, last session and access token.
			   ps.setString(++count, otaModuleName);//module name e.g OTA
			   ps.setString(++count, authToken);
			   ps.setString(++count, authToken);
			   ps.setString(++count, authToken);

			   rs = ps.executeQuery();
			   while (rs.next()) {
				   long userID = rs.getLong("USER_ID");
				   String methodName = rs.getString("METHOD");
				   String userName = "";
				   if (rs.getObject("USER_NAME") == null) {
					   userName = "";
				   } else {
					   userName = rs.getString("USER_NAME");
				   }
				   // The user id and name are stored as "id#name"; a null name becomes "", giving
				   // for example "42#".
				   String userDetail = String.valueOf(userID)+ "#" +userName;
				   // split method name
				   String[] splitString = methodName.split("/");
				   // A METHOD value without "/" cannot be split into service and method and is
				   // skipped.
				   if ((splitString != null) && (splitString.length > 1)){
					   //  check have method parameter ?
					   if (splitString[1] != null && (splitString[1].contains(SoapUtility.getSessionData().getMethodName()) && splitString[1].contains("#"))) {
						   // A value such as "Svc/Find#p1" while the current method is "Find" puts
						   // "p1" into the session data as the method parameter and stores the key
						   // under "Find".
						   String [] splitString2 = splitString[1].split("#");
						   if (splitString2[1] != null) {
							   SoapUtility.getSessionData().setMethodParameter(splitString2[1]);
						   }
						   splitString[1] = splitString2[0];
					   }
					   otaPermMethodMap.put(generateKey(authToken, splitString[0],splitString[1] ), userDetail);
				   }
	           }
			   // Loaded Permission to memory for this method and user.
			   otaLoadMethodMap.put(key, true);

		   } catch (Exception e) {
				 e.printStackTrace();
				 return false;
		   } finally {
				 DBUtility.close(rs);
				 DBUtility.close(ps);
				 DBUtility.close(con);
		   }
	   }
	   // Looked up with the current service and method, so a permission loaded under another
	   // method's key does not grant this one.
	   if (otaPermMethodMap.get(key) == null) {
		   return false;
	   } else {
		   // pass the user id and user name of the permission to the session data
		   String userDetail = otaPermMethodMap.get(key);
		   // "42#bob" sets user id 42 and name "bob"; "42#" splits into one element, so only the
		   // id is set.
		   String[] userDetailArray = userDetail.split("#");
		   if (userDetailArray[0] != null)
			   SoapUtility.getSessionData().setUserId(Long.valueOf(userDetailArray[0]));
		   if (userDetailArray.length > 1)
			   SoapUtility.getSessionData().setUserName(userDetailArray[1]);
		   return true;
	   }

   }

   /**
    * Joins the module to its method permissions, the groups granted those permissions and the
    * users in those groups, restricted to the user whose log row holds the token.
    */
   private static String loadMethodSql =
	   		"SELECT ADM_USER_GROUP.USER_ID, ADM_MODULE_METHOD.METHOD, ADM_USER_LOG.USER_NAME " +
			"FROM ADM_METHOD_PERMISSION, ADM_MODULE_METHOD, ADM_MODULE, ADM_USER_GROUP, ADM_GROUP_PERMISSION, ADM_USER_LOG " +
			"WHERE ADM_MODULE.MODULE_NAME = ? " +
			"AND ADM_METHOD_PERMISSION.MODULE_ID = ADM_MODULE.MODULE_ID" +
			" AND ADM_MODULE_METHOD.MODULE_ID     = ADM_METHOD_PERMISSION.MODULE_ID" +
			" AND ADM_MODULE_METHOD.METHOD_NO     = ADM_METHOD_PERMISSION.METHOD_NO" +
			" AND ADM_METHOD_PERMISSION.PERMISSION_CODE = ADM_GROUP_PERMISSION.PERMISSION_CODE" +
			" AND ADM_GROUP_PERMISSION.GROUP_ID = ADM_USER_GROUP.GROUP_ID" +
			" AND ADM_USER_GROUP.USER_ID = ADM_USER_LOG.USER_ID" +
			" AND ( ADM_USER_LOG.CURRENT_SESSION = ? OR LAST_SESSION = ? OR ADM_USER_LOG.ACCESS_TOKEN = ? ) " ;


   private static String generateSession(String username) throws Exception  {
      // Fills 24 bytes with letters 'A' to 'Z' (65 plus 0..25), giving 26^24 possible tokens;
      // because no "_" can occur, removeOTAKeys can split generateKey's keys on "_" to recover the
      // token.
      byte[] buffer = new byte[24];
      for (int i = 0; i < buffer.length; i++) {
         buffer[i] = (byte) (65 + secureRandom.nextInt(26));
      }

      // The charset name form of this constructor declares UnsupportedEncodingException, which is
      // why the method throws Exception.
      return new String(buffer, "US-ASCII");
   }

   /**
    * LOGIN_DATE and SESSION_TIME both start at the database's current time.
    */
   private static String logUser =
	      "INSERT INTO ADM_USER_LOG " +
	      "( USER_ID, LOGIN_DATE, PRIVATE_IP, REMOTE_IP, CURRENT_SESSION, " +
	      "LAST_SESSION, SESSION_TIME, PUBLIC_IP, HOST_NAME, SERVER_IP, USER_NAME )" +
	      "VALUES(?,CURRENT_TIMESTAMP,?,?,?,?,CURRENT_TIMESTAMP,?,?,?,? )";

   /**
    * Uses the caller's connection and transaction; only the statement is closed here.
    */
   private static void insertUserLog(Connection con, String userId, String privateIp, String currentSession,
      String lastSession, String publicIp, String hostName, String userName,String serverIp) throws SQLException {
      int count = 0;
      PreparedStatement ps = null;
      try {
         ps = con.prepareStatement(logUser);
         ps.setString(++count, userId);
         ps.setString(++count, privateIp);
         // The same private IP fills both PRIVATE_IP and REMOTE_IP; the bind order follows the
         // column list, not the parameter order.
         ps.setString(++count, privateIp);
         ps.setString(++count, currentSession);
         ps.setString(++count, lastSession);
         ps.setString(++count, publicIp);
         ps.setString(++count, hostName);
         ps.setString(++count, serverIp);
         ps.setString(++count, userName);
         ps.execute();

      } finally {
         DBUtility.close(ps);
      }
   }

   /**
    * Finds the row by the old current session, stores the new one and moves the old one into
    * LAST_SESSION.
    */
   private static String updateUserLogQuery =
      "UPDATE ADM_USER_LOG " +
      "SET CURRENT_SESSION = ?, LAST_SESSION = ?, SESSION_TIME = CURRENT_TIMESTAMP " +
      "WHERE CURRENT_SESSION = ? " ;

   /**
    * lastSession is bound twice, as the new LAST_SESSION and in the WHERE clause; when newSession
    * equals it, both columns end up holding the same token.
    */
   private static void updateUserSession(Connection con, String lastSession, String newSession) throws SQLException {
      PreparedStatement ps = null;
      try {
         int count = 0;
         ps = con.prepareStatement(updateUserLogQuery);
         ps.setString(++count, newSession);
         ps.setString(++count, lastSession);
         ps.setString(++count, lastSession);
         ps.execute();

      } finally {
         DBUtility.close(ps);
      }
   }

   /**
    * Deletes only by CURRENT_SESSION, so a previous token must be resolved to its current session
    * first, as releaseAuthToken does.
    */
   private static String deleteUserLogQuery =
      "DELETE FROM ADM_USER_LOG " +
      "WHERE CURRENT_SESSION = ? " ;

   private static void removeUserSession(Connection con, String session) throws SQLException {
      PreparedStatement ps = null;
      try {
         int count = 0;
         ps = con.prepareStatement(deleteUserLogQuery);
         ps.setString(++count, session);
         ps.execute();
      } finally {
         DBUtility.close(ps);
      }
   }

   /**
    * ACTION_ID comes from a sequence; the fifteen placeholders follow the order of the arrays
    * queued by logUserAction.
    */
   private static String userActionQuery =
      "INSERT INTO ADM_USER_ACTION " +
      "( ACTION_ID, USER_ID, USER_NAME, SERVICE, METHOD_NAME, ACTION_DATE, ELAPSED_TIME, " +
      "SESSION_ID, AUTH_TOKEN, HOST_NAME, HOST_ADDRESS, GATEWAY_ADDRESS, AUTHORIZED, WEB_SESSION_ID, CLIENT_ID,SERVER_IP )" +
      "VALUES( USER_ACTION_ID.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";


   /**
    * Logs User Login History
    */
	public static void  logUserLoginHistory(Connection con, String authKey, boolean normalLogOut){
		PreparedStatement ps = null;
		ResultSet 		  rs = null;

		try {
			int count= 0;
			ps = con.prepareStatement(getPrevLogRecQuery);
			ps.setString(++count, authKey);
			ps.setString(++count, authKey);
			rs = ps.executeQuery();
			if(rs.next()){
				insertUserLogHistory(con,rs.getLong("USER_ID"),rs.getTimestamp("LOGIN_DATE"),rs.getString("PRIVATE_IP"),rs.getString("PUBLIC_IP"),normalLogOut,rs.getString("REMOTE_IP"), rs.getString("HOST_NAME"),rs.getString("USER_NAME"),rs.getString("SERVER_IP"),authKey);
			}

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtility.close(rs);
			DBUtility.close(ps);
		}
	}
	/**
	 * A history row is identified by user and login date, the pair copied from the log row at
	 * login.
	 */
	private static String userLogOutHstQuery =
		"UPDATE ADM_USER_LOG_HISTORY " +
		"SET LOGOUT_DATE =? , NORMAL_LOGOUT = ? " +
		"WHERE USER_ID = ? " +
		"AND LOGIN_DATE = ? " ;
   /**
    * Stamps the logout time and the normal-logout flag on the history row matching the log row of
    * this token; it must run while that log row still exists. Errors are printed and swallowed.
    */
   public static void  logUserLogoutHistory(Connection con, String authKey, boolean normalLogOut){
		PreparedStatement ps = null;
		ResultSet 		  rs = null;
		PreparedStatement ps2 = null;
		try {
			int count= 0;
			ps = con.prepareStatement(getPrevLogRecQuery);
			ps.setString(++count, authKey);
			ps.setString(++count, authKey);
			rs = ps.executeQuery();
			if(rs.next()){
				count = 0;
				ps2 = con.prepareStatement(userLogOutHstQuery);
				ps2.setTimestamp(++count, new CGTimestamp()._getSQLTimestamp());
				ps2.setBoolean(++count, normalLogOut);
				ps2.setLong(++count, rs.getLong("USER_ID"));
				ps2.setTimestamp(++count, rs.getTimestamp("LOGIN_DATE"));
				ps2.execute();
			}

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBUtility.close(ps2);
			DBUtility.close(rs);
			DBUtility.close(ps);
		}
	 }

	private static String userLogHstQuery = 
		"INSERT INTO ADM_USER_LOG_HISTORY " +
		"( USER_ID, LOGIN_DATE, LOGOUT_DATE, PRIVATE_IP, PUBLIC_IP, NORMAL_LOGOUT, REMOTE_IP, HOST_NAME, SERVER_IP, USER_NAME, SESSION_ID )" +
		"VALUES(?,?,CURRENT_TIMESTAMP,?,?,?,?,?,?,?,? )";

   /**
    * Binds in column order, so serverIp is set before userName although the parameters list them
    * the other way round.
    */
   private static void  insertUserLogHistory(Connection con,long  userId,Timestamp loginDate, String privateIp,String publicIp, boolean normalLogout,String remoteIp, String hostName, String userName,String serverIp,String session_id) throws SQLException {
      PreparedStatement ps = null;
      try {
         int count = 0;
         ps = con.prepareStatement(userLogHstQuery);
         ps.setLong(++count, userId);
         ps.setTimestamp(++count, loginDate);
         ps.setString(++count, privateIp);
         ps.setString(++count, publicIp);
         ps.setBoolean(++count, normalLogout);
         ps.setString(++count, remoteIp);
         ps.setString(++count, hostName);
         ps.setString(++count, serverIp);
         ps.setString(++count, userName);
         ps.setString(++count, session_id);
         ps.execute();
      } finally {
         DBUtility.close(ps);
      }
   }

   /**
    * Wakes ActionLogger so queued actions are written now instead of after its one-minute wait.
    */
   public static void notifyLogger() {
      actionLogger.notifyLogger();
   }

   /**
    * After the cache is cleared every token must go through the database; both threads are woken
    * so they see the flag and leave their loops.
    */
   public static void stop() {
	   stopped = true;
	   authKeyMap.clear();
	   cleaner.notifyCleaner();
	   actionLogger.notifyLogger();
   }

	public static int getMaxConcurrentUsers() {
		return maxConcurrentUsers;
	}

	public static void setMaxConcurrentUsers(int maxConcurrentUsers) {
		SecurityHandler.maxConcurrentUsers = maxConcurrentUsers;
	}

	public static int getAuthTokenTimeoutInMinutes() {
		return authTokenTimeoutInMinutes;
	}

	/**
	 * authorize, the cleaner and the database query read this field on each use, so a change
	 * applies at once.
	 */
	public static void setAuthTokenTimeoutInMinutes(int authTokenTimeoutInMinutes) {
		SecurityHandler.authTokenTimeoutInMinutes = authTokenTimeoutInMinutes;
	}

	public static int getLastTokenTimeAllowanceInMinutes() {
		return lastTokenTimeAllowanceInMinutes;
	}

	public static void setLastTokenTimeAllowanceInMinutes(int lastTokenTimeAllowanceInMinutes) {
		SecurityHandler.lastTokenTimeAllowanceInMinutes = lastTokenTimeAllowanceInMinutes;
	}

	/**
	 * Exact match of the request's method name against SECURITY_BYPASS_METHODS.
	 */
	public static boolean isByPassMethod() {
	      return bypassMethods.contains(SoapUtility.getSessionData().getMethodName());
	}

   /**
    * When enabled, only a non-empty version equal, ignoring case, to OTA_API_VERSION passes: with
    * "2.0" configured, "2.0" passes and an absent version fails; when disabled every request
    * passes.
    */
   public static boolean isVersionCompatible()   {
         if(versionCompatibilityEnabled)   {
            String version = SoapUtility.getSessionData().getVersion();
            if(version != null && version.length() > 0)   {
               if(version.equalsIgnoreCase(apiVersion))   {
                  return true;
               } else   {
                  return false;
               }
            } else   {
               return false;
            }
         } else   {
            return true;
         }
   }

	/**
	 * Builds token_service_method, the key format shared by both OTA maps.
	 */
	private static String generateKey(String authToken, String serviceName, String methodName) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(authToken);
		stringBuilder.append("_");
		stringBuilder.append(serviceName);
		stringBuilder.append("_");
		stringBuilder.append(methodName);
		return stringBuilder.toString();
	}


   /**
    * Each pass expires cached tokens, then deletes database rows past the timeout, then drops OTA
    * cache entries of tokens no longer cached, and waits for the interval or a notify.
    */
   public static class AuthKeyMapCleaner extends Thread   {
      private static String expiredSessions =
         "SELECT ADM_USER_LOG.CURRENT_SESSION FROM ADM_USER_LOG WHERE ADM_USER_LOG.SESSION_TIME < ( CURRENT_TIMESTAMP - ?/1440 ) ";

      public void run() {
         while (! stopped) {
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
               con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();

               // Hashtable's key enumeration is not fail-fast, so removing entries inside this
               // loop does not throw.
               for (Enumeration<String> keys = authKeyMap.keys(); keys.hasMoreElements();) {
                  String key  = keys.nextElement();
                  long time   = authKeyMap.get(key);
                  if (time <= System.currentTimeMillis() - authTokenTimeoutInMinutes * 60 * 1000) {
                	 // History is updated before the row is deleted, because the history lookup
                	 // needs the log row.
                	 logUserLogoutHistory(con, key, false);
                     removeUserSession(con, key);
                     authKeyMap.remove(key);
                     logger.info("+Removing Auth Token from cleaner " + maskToken(key) + " " + new Timestamp(System.currentTimeMillis()));
                  }
               }
               // remove the expired sessions found in the database
               int count = 0;
               // Catches rows whose tokens are not in this map, for example ones never cached
               // here.
               ps = con.prepareStatement(expiredSessions);
               ps.setLong(++count, authTokenTimeoutInMinutes);
               rs = ps.executeQuery();
               while (rs.next()) {
                  String key = rs.getString("CURRENT_SESSION");
                  logUserLogoutHistory(con, key, false);
                  removeUserSession(con, key);
                  authKeyMap.remove(key);
                  logger.info("++Removing Auth Token from cleaner " + maskToken(key)+" " + new Timestamp(System.currentTimeMillis()));
               }

            } catch (Exception e) {
               e.printStackTrace();
               DBUtility.rollBack(con);
            } finally {
               DBUtility.close(rs);
               DBUtility.close(ps);
               DBUtility.close(con);
            }
            // Runs after both expiry passes, so OTA entries of tokens removed just now are dropped
            // in the same pass.
            removeOTAKeys();
            synchronized(this) {
            	try {
            		// Checking the flag inside the monitor keeps a stop made during a pass from
            		// leaving the thread waiting the full interval.
            		if (!stopped)
            			this.wait(sessionCleanRunIntervalInMinutes * 60 * 1000);
            	}
            	catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            }
         }
      }

      /**
       * notifyAll requires holding this object's monitor, hence synchronized.
       */
      public synchronized void notifyCleaner() {
         this.notifyAll();
      }
   }

   /**
    * Each pass opens a connection, drains the queue into one batch and flushes whatever remains in
    * finally; the batch counter is static and not reset by that flush, so it carries over between
    * passes.
    */
   public static class ActionLogger extends Thread {

      public void run() {
         while (! stopped) {
            Connection con = null;
            PreparedStatement ps = null;
            try {
               con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
               ps = con.prepareStatement(userActionQuery);

               while (! userActions.isEmpty()) {
                  try {
                     // remove(0) takes the oldest entry, so actions are written in the order they
                     // were queued.
                     String[] arr = userActions.remove(0);
                     if(arr != null)
                     {
                     int count = 0;

                     ps.setString(++count, arr[0]); //user id
                     ps.setString(++count, arr[1]); //user name
                     ps.setString(++count, arr[2]); //service
                     ps.setString(++count, arr[3]); //method name
                     // The start time must parse as a long; a non-numeric value throws and that
                     // action is dropped by the catch below while draining continues.
                     ps.setTimestamp(++count, new Timestamp(Long.valueOf(arr[4]))); //Action date
                     ps.setString(++count, arr[5]); //Elapsed time
                     ps.setString(++count, arr[6]); //Session Id
                     ps.setString(++count, arr[7]); //Auth token
                     ps.setString(++count, arr[8]); //Hostname
                     ps.setString(++count, arr[9]); //Hostaddress
                     ps.setString(++count, arr[10]); //Gateway Address
                     ps.setString(++count, arr[11]); //Authorized
                     ps.setString(++count, arr[12]); //WebSession Id
                     ps.setString(++count, arr[13]); //Client Id
                     ps.setString(++count, arr[14]); //Server Ip
                     ps.addBatch();
					 // The counter reaches 1000 after 1000 rows, so the 1001st row triggers
					 // executeBatch with 1001 rows and a reset to 0.
					 if (userActionBatchCount < USER_ACTION_BATCH_SIZE) {
						 userActionBatchCount++;
					 } else {
						 ps.executeBatch();
						 userActionBatchCount = 0;
					 }

				}
                  } catch (Exception e) {
                     // Catching per row keeps one bad action from stopping the drain.
                     e.printStackTrace();
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
					if (ps != null) {
						try {
							// Flushes the rows added since the last executeBatch, even when an
							// exception ended the pass early.
							ps.executeBatch();
						}catch(SQLException ex){
							ex.printStackTrace();
						}
					}
               DBUtility.close(ps);
               DBUtility.close(con);
            }
            synchronized(this) {
                try {
                   // Waits up to 60000 ms, one minute, or until notifyLogger wakes it.
                   this.wait(60000);
                } catch (InterruptedException e) {
                   e.printStackTrace();
                }
            }
         }
      }

      public synchronized void notifyLogger() {
         this.notifyAll();
      }
   }
   /**
    * May return null, which means per-service mode.
    */
   public Boolean isSecurityEnabled() {
	   return securityEnabled;
   }

   public void setSecurityEnabled(Boolean securityEnabled) {
	   SecurityHandler.securityEnabled = securityEnabled;
   }

   public ArrayList<String> getSecurityEnabledServices() {
   	   return securityEnabledServices;
   }

   /**
    * Replaces the list authorize consults when securityEnabled is null.
    */
   public void setSecurityEnabledServices(ArrayList<String> securityEnabledServices) {
   	   SecurityHandler.securityEnabledServices = securityEnabledServices;
   }
   /**
    * Returns the map itself, so changes made through it affect authorize and the cleaner.
    */
   public static Hashtable<String, Long> getAuthKeyMap() {
	   return authKeyMap;
   }
   public String getOtaServicesNamesWSDL() {
	   return otaServicesNamesWSDL;
   }

   public void setOtaServicesNamesWSDL(String otaServicesNamesWSDL) {
	   SecurityHandler.otaServicesNamesWSDL = otaServicesNamesWSDL;
   }

	private static void removeOTAKey(String authToken, String serviceName, String methodName) {
		String key = generateKey(authToken, serviceName, methodName);
		otaLoadMethodMap.remove(key);
		otaPermMethodMap.remove(key);
		// The key is rebuilt with the masked token so the full token never reaches the log.
		logger.info("Failed auth token. Remove OTA Key : " + generateKey(maskToken(authToken), serviceName, methodName));
	}

	/**
	 * Drops entries of both OTA maps whose token, the part before the first "_", is no longer in
	 * authKeyMap; ConcurrentHashMap key sets allow removal while iterating.
	 */
	private static void removeOTAKeys() {
		Pattern patSeparator  = Pattern.compile("_");
		Set<String> keys = otaLoadMethodMap.keySet();
		for (String key : keys) {
			String[] keyList = patSeparator.split(key);
			if (keyList.length > 0) {
				String authToken = keyList[0];
				if (!authKeyMap.containsKey(authToken))	 	{
					otaLoadMethodMap.remove(key);
				}
			}
		}

		keys = otaPermMethodMap.keySet();
		for (String key : keys) {
			String[] keyList = patSeparator.split(key);
			if (keyList.length > 0) {
				String authToken = keyList[0];
				if (!authKeyMap.containsKey(authToken))	 	{
					otaPermMethodMap.remove(key);
				}
			}
		}
	}

	public static boolean isStopped() {
		   return stopped;
	}
	/**
	 * Null until init has run.
	 */
	public static Logger getLogger()
	{
		return logger;
	}
	 public static long getSessionUpdateRunIntervalInMinutes()	{
	 	  return sessionUpdateRunIntervalInMinutes;
	  }
}
