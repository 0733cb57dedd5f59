/*
 * Drives SecurityHandler against the admin tables: issuing tokens under login limits, authorizing
 * calls from the in-memory key map or the database, refreshing, updating and releasing tokens, OTA
 * method permissions, user-action logging and the cleaner that deletes expired sessions. setUp
 * creates the users, marks BOOKING and OTA as secured, and calls SecurityHandler.init before any
 * token is requested. authorize reads the session data set on the current thread through
 * SoapUtility.setSessionData, so every check sets it first. Tests share the user and log tables,
 * so each test that counts logins or sessions uses its own user.
 */
package it.codegen.tbx.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.codegen.TestSupport;

import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityHandlerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.serverConf();
		TestSupport.service(1, "GENERAL");
		TestSupport.service(2, "BOOKING");
		TestSupport.service(3, "OTA");
		TestSupport.config(2, "SECURITY_ENABLED", "yes");
		TestSupport.config(3, "SECURITY_ENABLED", "YES");
		TestSupport.config(2, "SERVICE_NAME_WSDL", "BookingService");
		TestSupport.config(3, "SERVICE_NAME_WSDL", "OtaService");
		user(1, "ann", "secret", "A", 2);
		user(2, "bob", "secret", "I", 1);
		user(3, "cat", "secret", "A", 1);
		user(4, "dan", "secret", "A", 1);
		user(5, "eve", "secret", "A", 5);
		user(6, "fay", "secret", "A", 1);
		user(7, "gus", "secret", "A", 1);
		// OtaService/getRates needs the RATES permission, granted to group 10, and only ann
		// belongs to that group.
		TestSupport.exec("INSERT INTO ADM_MODULE (MODULE_ID, MODULE_NAME) VALUES (1, 'OTA')");
		TestSupport.exec("INSERT INTO ADM_MODULE_METHOD (MODULE_ID, METHOD_NO, METHOD) VALUES (1, 1, 'OtaService/getRates')");
		TestSupport.exec("INSERT INTO ADM_METHOD_PERMISSION (MODULE_ID, METHOD_NO, PERMISSION_CODE) VALUES (1, 1, 'RATES')");
		TestSupport.exec("INSERT INTO ADM_GROUP_PERMISSION (GROUP_ID, PERMISSION_CODE) VALUES (10, 'RATES')");
		TestSupport.exec("INSERT INTO ADM_USER_GROUP (USER_ID, GROUP_ID) VALUES (1, 10)");
		// a session that expired long ago, for the cleaner's first pass
		TestSupport.exec("INSERT INTO ADM_USER_LOG (USER_ID, LOGIN_DATE, CURRENT_SESSION, SESSION_TIME, USER_NAME) VALUES (4, ?, 'EXPIRED', ?, 'dan')",
				new Timestamp(0), new Timestamp(0));

		// Thirty-minute token timeout, a hundred concurrent users, both limit checks switched on,
		// and ping always allowed without a token.
		Properties config = new Properties();
		config.setProperty("USER_ACTION_LOGGING_ENABLED", "YES");
		config.setProperty("AUTH_TOKEN_TIMEOUT_IN_MINUTES", "30");
		config.setProperty("MAX_CONCURRENT_USERS", "100");
		config.setProperty("CHECK_MAX_CONCURRENT_USERS", "YES");
		config.setProperty("CHECK_MAX_ALLOWED_LOGINS_PER_USER", "YES");
		config.setProperty("SECURITY_BYPASS_METHODS", "ping");
		config.setProperty("OTA_MODULE_NAME", "OTA");
		config.setProperty("AGENT_SESSION_HANDLING", "YES");
		SecurityHandler.init(config);
		// with no OTA_SERVICE_NAME_WSDL there are no OTA services, and tokens still authorize
		String token = SecurityHandler.getAuthToken("fay", "secret", false).getReturnData()[0];
		assertTrue(authorize("BookingService", "book", token));
		assertTrue(authorize("BookingService", "book", token));
		// Set only after the no-OTA check above, so later tests see OtaService as an OTA service.
		SecurityHandler.getInstance().setOtaServicesNamesWSDL("OtaService");
	}

	private static void user(int id, String name, String password, String status, int logins) throws Exception {
		// The stored password is the hash of password followed by username, the same form the
		// encrypted login in the first test passes in directly.
		TestSupport.exec("INSERT INTO ADM_USER (USER_ID, USERNAME, PASSWORD, STATUS, LOGINS) VALUES (?, ?, ?, ?, ?)", id, name,
				SoapUtility.getSHAHash(password + name), status, logins);
	}

	/**
	 * Sets the thread's session data first because authorize takes the service, method and token
	 * from it.
	 */
	private static boolean authorize(String service, String method, String token) {
		SessionData data = new SessionData();
		data.setServiceName(service);
		data.setMethodName(method);
		data.setAuthToken(token);
		SoapUtility.setSessionData(data);
		return SecurityHandler.authorize();
	}

	@Test
	public void loginsAndRefusals() throws Exception {
		SecurityError<String[]> first = SecurityHandler.getAuthToken("ann", "secret", false);
		// ann may hold two logins: the first call returns 100, the second 101 and the third -101;
		// a wrong password, an unknown user and bob each get their own refusal code.
		assertEquals(100, first.getNo());
		assertEquals("ann", first.getReturnData()[2]);
		assertEquals(1, TestSupport.rows(false, "SELECT * FROM ADM_USER_LOG WHERE CURRENT_SESSION = ?", first.getReturnData()[0]).size());
		assertEquals(101, SecurityHandler.getAuthToken("ann", "secret", false).getNo());
		assertEquals(-101, SecurityHandler.getAuthToken("ann", "secret", false).getNo());
		assertEquals(-100, SecurityHandler.getAuthToken("cat", "wrong", false).getNo());
		assertEquals(-102, SecurityHandler.getAuthToken("nobody", "secret", false).getNo());
		assertEquals(-104, SecurityHandler.getAuthToken("bob", "secret", false).getNo());

		int logged = TestSupport.rows(false, "SELECT * FROM ADM_USER_LOG").size();
		// Capping concurrent users at the current number of log rows makes the next new login
		// refused; the cap is restored in finally.
		SecurityHandler.setMaxConcurrentUsers(logged);
		try {
			assertEquals(-103, SecurityHandler.getAuthToken("cat", "secret", false).getNo());
		}
		finally {
			SecurityHandler.setMaxConcurrentUsers(100);
		}

		String encryptedName = SoapUtility.encrypt("cat");
		assertNotEquals("cat", encryptedName);
		// With the flag true the username arrives encrypted and the password as the precomputed
		// hash of "secret" + "cat".
		assertEquals(100, SecurityHandler.getAuthToken(encryptedName, SoapUtility.getSHAHash("secretcat"), true).getNo());
	}

	@Test
	public void tokensAuthorizeFromMemoryOrDatabaseUntilReleased() throws Exception {
		String token = SecurityHandler.getAuthToken("eve", "secret", false).getReturnData()[0];
		assertTrue(authorize("BookingService", "book", token));
		assertFalse(authorize("BookingService", "book", "UNKNOWN"));
		assertFalse(authorize("BookingService", "book", null));
		// ping is a bypass method and OpenService has no security setting, so both pass with no
		// token.
		assertTrue(authorize("BookingService", "ping", null));
		assertTrue(authorize("OpenService", "book", null));
		// Clearing the in-memory map forces the lookup to the database row, which still
		// authorizes.
		SecurityHandler.getAuthKeyMap().clear();
		assertTrue(authorize("BookingService", "book", token));

		SecurityError<String> refreshed = SecurityHandler.refreshAuthToken(token, "eve");
		String newToken = refreshed.getReturnData();
		assertEquals(1, refreshed.getNo());
		assertNotEquals(token, newToken);
		// Refreshing the old token again returns the same new token rather than issuing another,
		// and a different user cannot refresh it.
		assertEquals(newToken, SecurityHandler.refreshAuthToken(token, "eve").getReturnData());
		assertEquals(-1, SecurityHandler.refreshAuthToken(newToken, "ann").getNo());

		assertEquals(1, SecurityHandler.updateAccessToken(newToken, "eve", "ACCESS-1").getNo());
		assertEquals("ACCESS-1", TestSupport.rows(false, "SELECT ACCESS_TOKEN FROM ADM_USER_LOG WHERE CURRENT_SESSION = ?", newToken).get(0)[0]);

		// Set a second back so the logout stamp written by the release is certain to be later.
		Timestamp before = new Timestamp(System.currentTimeMillis() - 1000);
		// Releasing moves the session from ADM_USER_LOG to the history table; a second release
		// finds nothing and returns -1.
		assertEquals(1, SecurityHandler.releaseAuthToken(newToken, "eve").getNo());
		assertTrue(TestSupport.rows(false, "SELECT * FROM ADM_USER_LOG WHERE CURRENT_SESSION = ?", newToken).isEmpty());
		List<Object[]> history = TestSupport.rows(false, "SELECT LOGOUT_DATE FROM ADM_USER_LOG_HISTORY WHERE USER_NAME = 'eve' AND LOGOUT_DATE > ?", before);
		assertEquals(1, history.size());
		assertFalse(authorize("BookingService", "book", newToken));
		assertEquals(-1, SecurityHandler.releaseAuthToken(newToken, "eve").getNo());
	}

	@Test
	public void previousSessionTokenOnlyWithinItsAllowance() throws Exception {
		String token = SecurityHandler.getAuthToken("gus", "secret", false).getReturnData()[0];
		String newToken = SecurityHandler.refreshAuthToken(token, "gus").getReturnData();
		// Ages the refreshed session by ten minutes and clears the map, so the old token must be
		// judged from the database and is refused both times.
		TestSupport.exec("UPDATE ADM_USER_LOG SET SESSION_TIME = ? WHERE CURRENT_SESSION = ?", new Timestamp(System.currentTimeMillis() - 10 * 60000), newToken);
		SecurityHandler.getAuthKeyMap().clear();
		assertFalse(authorize("BookingService", "book", token));
		assertFalse(authorize("BookingService", "book", token));
	}

	@Test
	public void otaMethodPermission() throws Exception {
		// Reuses ann's open session if the login test already ran, since a third login would hit
		// her two-login limit.
		String token = TestSupport.rows(false, "SELECT CURRENT_SESSION FROM ADM_USER_LOG WHERE USER_NAME = 'ann'").isEmpty()
				? SecurityHandler.getAuthToken("ann", "secret", false).getReturnData()[0]
				: (String) TestSupport.rows(false, "SELECT CURRENT_SESSION FROM ADM_USER_LOG WHERE USER_NAME = 'ann'").get(0)[0];
		assertTrue(authorize("OtaService", "getRates", token));
		// A successful authorize fills the user id and name into the thread's session data.
		assertEquals(1, SoapUtility.getSessionData().getUserId());
		assertEquals("ann", SoapUtility.getSessionData().getUserName());
		assertFalse(authorize("OtaService", "cancel", token));
	}

	@Test
	public void userActionsAreWritten() throws Exception {
		SessionData data = new SessionData();
		data.setServiceName("BookingService");
		data.setMethodName("book");
		data.setUserName("ann");
		SoapUtility.setSessionData(data);
		// One authorized and one refused call are queued for the logger thread to write.
		SecurityHandler.logUserAction("true");
		SecurityHandler.logUserAction("false");
		// a wake-up that comes while the logger is still busy is lost, so it is repeated
		assertTrue(TestSupport.waitFor(() -> {
			SecurityHandler.notifyLogger();
			return TestSupport.rows(false, "SELECT AUTHORIZED FROM ADM_USER_ACTION WHERE METHOD_NAME = 'book'").size() == 2;
		}));
	}

	@Test
	public void cleanerRemovesExpiredSessions() throws Exception {
		// Polls until the background cleaner has deleted the epoch-dated session from setUp.
		assertTrue(TestSupport.waitFor(() -> TestSupport.rows(false, "SELECT * FROM ADM_USER_LOG WHERE CURRENT_SESSION = 'EXPIRED'").isEmpty()));
	}

	@Test
	public void soapUtilityHashesCiphersAndSessionData() throws Exception {
		// Both hashes are compared with fixed encoded values.
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", SoapUtility.getSHAHash("abc"));
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", SoapUtility.getHash("abc"));
		String longText = "a text longer than one line of base64, so that the cipher text is folded";
		String encrypted = SoapUtility.encrypt(longText);
		// Long cipher text is folded base64, and decrypt accepts it with the line breaks in place.
		assertTrue(encrypted.contains("\n"));
		assertEquals(longText, SoapUtility.decrypt(encrypted));
		assertEquals("x", SoapUtility.decrypt(SoapUtility.encrypt("x", "other"), "other"));

		SoapUtility.setContextData("k", "v");
		assertEquals("v", SoapUtility.getContextDataString("k"));
		// Context data is per thread: a write from another thread leaves this thread's value
		// alone, and removeSessionData clears it so the getter returns an empty string.
		Thread other = new Thread(() -> SoapUtility.setContextData("k", "w"));
		other.start();
		other.join();
		assertEquals("v", SoapUtility.getContextDataString("k"));
		SoapUtility.removeSessionData();
		assertEquals("", SoapUtility.getContextDataString("k"));

		// Tokens are trimmed and deduplicated; null input gives an empty set.
		assertEquals(Set.of("a", "b"), SoapUtility.getTokensSet(" a, b ,a", ","));
		assertTrue(SoapUtility.getTokensSet(null, ",").isEmpty());

		SessionData data = new SessionData();
		data.setAuthToken("SECRETTOKEN");
		data.addReqDetail("first");
		data.setErrorCode("E1");
		data.setStartTime(5);
		String groupKey = data.getStatGroupKey();
		// toString leaves out the auth token.
		assertFalse(data.toString().contains("SECRETTOKEN"));
		// clear resets details, error code and start time, and the group key differs afterwards.
		data.clear();
		data.addReqDetail("second");
		assertEquals("second", data.getRqDetail());
		assertNull(data.getErrorCode());
		assertEquals(0, data.getStartTime());
		assertNotEquals(groupKey, data.getStatGroupKey());
	}
}
