/*
 * Sets up a test environment with TestSupport, then calls the library three ways. First it seeds
 * server.conf, the stat schema, two services with their config rows, a user row and stat property
 * rows. It then loads BOOKING's configuration and prints its GREETING. Next it logs the user in,
 * puts the token into the thread's session data and asks for authorization. Last it queues one
 * transaction stat, waits for it to reach ST_TRANSACTION and prints the rows. The seeding must
 * come first, because each later step reads those rows.
 */
package it.codegen.example;

import it.codegen.ServiceConfig;
import it.codegen.TestSupport;
import it.codegen.stat.utils.StatQueue;
import it.codegen.tbx.security.SecurityError;
import it.codegen.tbx.security.SecurityHandler;
import it.codegen.tbx.security.SessionData;
import it.codegen.tbx.security.SoapUtility;

import java.util.Arrays;
import java.util.Properties;

/**
 * The README example. The host's part (server.conf, the stand-in databases from the shipped
 * schema files, a few rows) is done with the tests' helper; then the library is called.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		TestSupport.serverConf();
		TestSupport.statSchema();
		TestSupport.service(1, "GENERAL");
		TestSupport.service(2, "BOOKING");
		TestSupport.config(1, "GREETING", "hello from GENERAL");
		TestSupport.config(1, "DISABLE_STAT_QUEUE", "NO");
		TestSupport.config(1, "ES_STAT_QUEUE_SIZE", "5000000");
		TestSupport.config(2, "GREETING", "hello from BOOKING");
		TestSupport.config(2, "SECURITY_ENABLED", "YES");
		TestSupport.config(2, "SERVICE_NAME_WSDL", "BookingService");
		// The PASSWORD column holds the SHA hash that SoapUtility produces for the given text, not
		// the plain text.
		TestSupport.exec("INSERT INTO ADM_USER (USER_ID, USERNAME, PASSWORD, STATUS, LOGINS) VALUES (1, 'ann', ?, 'A', 5)", SoapUtility.getSHAHash("secretann"));
		String stat = "INSERT INTO ADM_STAT_PROPERTY (CODE, VALUE, ENABLED, LOG_TO_DB) VALUES (?, ?, ?, ?)";
		TestSupport.exec(stat, "ENABLED", "true", 1, 0);
		TestSupport.exec(stat, "WAIT_TIME", "100", 0, 0);
		TestSupport.exec(stat, "TRANS", "", 1, 1);

		ServiceConfig config = new ServiceConfig("BOOKING");
		config.loadConfigurations();
		System.out.println("GREETING = " + config.getValue("GREETING"));

		Properties security = new Properties();
		security.setProperty("OTA_SERVICE_NAME_WSDL", "");
		SecurityHandler.init(security);
		// SecurityHandler.init must run before this call. The token is read from the first element
		// of the returned array.
		SecurityError<String[]> login = SecurityHandler.getAuthToken("ann", "secret", false);
		System.out.println("login ann: " + login.getNo() + " " + login.getMsg() + ", token " + login.getReturnData()[0]);
		SessionData session = new SessionData();
		session.setServiceName("BookingService");
		session.setMethodName("book");
		session.setAuthToken(login.getReturnData()[0]);
		// The session must hold the service, method and token before authorize() runs, because it
		// checks that session.
		SoapUtility.setSessionData(session);
		System.out.println("authorized: " + SecurityHandler.authorize());

		StatQueue.addTransactionStat("example.search", "EXAMPLE", 42);
		String query = "SELECT TRANSACTION_ID, OPERATION, SERVICE_REF, TRS_TIME, TRS_TIMESTAMP FROM ST_TRANSACTION";
		// Polls the query until ST_TRANSACTION has a row. StatQueue is drained by a background
		// thread, so the row is not there as soon as addTransactionStat returns.
		TestSupport.waitFor(() -> !TestSupport.rows(true, query).isEmpty());
		for (Object[] row : TestSupport.rows(true, query)) {
			System.out.println("ST_TRANSACTION row: " + Arrays.asList(row));
		}
		// Ends the JVM even if threads started by the library are still running.
		System.exit(0);
	}
}
