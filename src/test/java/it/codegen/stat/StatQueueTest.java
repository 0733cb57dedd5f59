/*
 * Runs the stat pipeline end to end against the SQL schema and a file store: masking and storing
 * client-call messages, writing queued stats only when their property allows, saving and reloading
 * properties, writing a batch as recovery SQL, and matching excluded operations. setUp adds the
 * SEARCH columns to ST_TH_POOL, a CardNumber masking rule for GDS book calls and
 * operation-exclusion rows, then inserts the stat properties the tests read through StatConfig.
 * Rows are written by a background queue, so checks poll with TestSupport.waitFor. Tests change
 * the live properties and do not restore them.
 */
package it.codegen.stat;

import static it.codegen.stat.StatProperty.STAT_ACTION_LOGGING;
import static it.codegen.stat.StatProperty.STAT_ACTION_LOG_FULL_DETAIL;
import static it.codegen.stat.StatProperty.STAT_ACTION_LOG_TO_DB;
import static it.codegen.stat.StatProperty.STAT_ACTION_LOG_TO_FILE;
import static it.codegen.stat.StatProperty.STAT_ACTION_LOG_TO_NSQLDB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.codegen.TestSupport;
import it.codegen.stat.utils.StatQueue;
import it.codegen.stat.utils.StatQueueFileWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StatQueueTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.serverConf("SERVICE_HOST_NAME", "statHost");
		// The queue test's SEARCH data is read back from these three added columns.
		TestSupport.statSchema("ALTER TABLE ST_TH_POOL ADD COLUMN SEARCH_cur INT", "ALTER TABLE ST_TH_POOL ADD COLUMN SEARCH_pro INT",
				"ALTER TABLE ST_TH_POOL ADD COLUMN SEARCH_rej INT");
		TestSupport.service(1, "GENERAL");
		TestSupport.service(2, "TRAVEL_BOX_SEARCH");
		// The file store is switched on for the GENERAL service with a directory under the test
		// folder, where request and response files are written.
		TestSupport.config(1, TrsStatFileStore.ENABLE_STAT_FILE_STORE, "true");
		TestSupport.config(1, TrsStatFileStore.STAT_STORE_DIR, new File(TestSupport.dir, "store").getPath());
		// LOG_TO_FILE, LOG_TO_NOSQL and FULL_DETAILS start at 0 for every property; THPOOL_STAT is
		// inserted with ENABLED 0 but LOG_TO_DB 1, so the queue test only has to enable it.
		String insert = "INSERT INTO ADM_STAT_PROPERTY (CODE, NAME, VALUE, ENABLED, LOG_TO_DB, LOG_TO_FILE, LOG_TO_NOSQL, FULL_DETAILS) VALUES (?, ?, ?, ?, ?, 0, 0, 0)";
		TestSupport.exec(insert, "ENABLED", null, "true", 1, 0);
		TestSupport.exec(insert, "WAIT_TIME", null, "100", 0, 0);
		TestSupport.exec(insert, "BATCH_SIZE", null, "500", 0, 0);
		TestSupport.exec(insert, "TRANS", "Transactions", "", 1, 1);
		TestSupport.exec(insert, "THPOOL_STAT", "Thread Pool Stat", "", 0, 1);
		// Replaces the CardNumber element text of GDS book messages with ****; the first test
		// shows it matches with a namespace prefix and attributes as well as bare.
		TestSupport.exec("INSERT INTO DATA_SOAP_MSG_MAPPER (INDEX_NO, SERVICE, OPERATION, TAG, REPLACER) VALUES (SEQ_SOA_MSG_MAPPER.NEXTVAL, ?, ?, ?, ?)",
				"GDS", "book", "CardNumber", "****");
		TestSupport.exec("INSERT INTO ADM_SERVICE_EXC_METHOD (SERVICE, OPERATION, TYPE, ENABLED) VALUES (?, ?, ?, ?)", "ALL SERVICES", "ALL OPERATIONS", "ALL", 1);
		// Of the two SEARCH rows, the exclusion test shows /ping (REST) counts as excluded while
		// /soap (SOAP) does not.
		TestSupport.exec("INSERT INTO ADM_SERVICE_EXC_METHOD (SERVICE, OPERATION, TYPE, ENABLED) VALUES (?, ?, ?, ?)", "SEARCH", "/ping", "REST", 0);
		TestSupport.exec("INSERT INTO ADM_SERVICE_EXC_METHOD (SERVICE, OPERATION, TYPE, ENABLED) VALUES (?, ?, ?, ?)", "SEARCH", "/soap", "SOAP", 0);
	}

	/**
	 * Columns come back as session, transaction id, operation, time and log file name, the order
	 * the row indexes in the first test rely on.
	 */
	private static List<Object[]> transactions(String operation) throws Exception {
		return TestSupport.rows(true, "SELECT SESSION_ID, TRANSACTION_ID, OPERATION, TRS_TIME, LOG_FILE_NAME FROM ST_TRANSACTION WHERE OPERATION = ?", operation);
	}

	@Test
	public void clientCallIsMaskedStoredAndWritten() throws Exception {
		ETransactionStat stat = new ETransactionStat(new Date(), "GDS", "book");
		stat.setSessionId("S1");
		// The card number appears prefixed and with an attribute in the request and bare in the
		// response; both must come out as **** in the stored files.
		stat.logRequest("<req><ns1:CardNumber type=\"visa\">4111111111111111</ns1:CardNumber><Name>Ann</Name></req>");
		stat.logResponse("<res><CardNumber>4111111111111111</CardNumber></res>", 42);

		String request = TrsStatFileStore.readRequestFile(stat.getLogFileName());
		assertTrue(request, request.contains("<ns1:CardNumber type=\"visa\">****</ns1:CardNumber><Name>Ann</Name>"));
		assertTrue(TrsStatFileStore.readResponseFile(stat.getLogFileName()).contains("<CardNumber>****</CardNumber>"));
		assertFalse(request.contains("4111"));
		// The command's output comes back without its trailing newline, so echo statHost yields
		// exactly statHost.
		assertEquals("statHost", TrsStatFileStore.execReadToString("echo statHost"));

		// a call with no response still stores its files
		ETransactionStat failed = new ETransactionStat(new Date(), "GDS", "cancel");
		failed.logRequest("<req/>");
		// A null response still produces a response file, read back as the empty string.
		failed.logResponse(null, 1);
		assertEquals("", TrsStatFileStore.readResponseFile(failed.getLogFileName()));

		assertTrue(TestSupport.waitFor(() -> transactions("book").size() == 1));
		Object[] row = transactions("book").get(0);
		assertEquals("S1", row[0]);
		assertEquals(stat.getTranactionId(), row[1]);
		// TRS_TIME holds the 42 passed to logResponse, read through Number so the column's Java
		// type does not matter.
		assertEquals(42L, ((Number) row[3]).longValue());
		assertEquals(stat.getLogFileName(), row[4]);
	}

	@Test
	public void queuedStatsReachTheirTablesOnlyWhenTheirPropertyAllows() throws Exception {
		// THPOOL_STAT is disabled at this point; the marker transaction queued after it shows the
		// queue has run past it before the table is checked.
		ThreadPoolTranactionStat disabled = new ThreadPoolTranactionStat();
		disabled.addData("SEARCH", 3, 1, 2);
		StatQueue.addAction(disabled);
		StatQueue.addTransactionStat("marker", "REF", 7);
		assertTrue(TestSupport.waitFor(() -> transactions("marker").size() == 1));
		// Extra wait so that a late write of the disabled stat would still show up.
		Thread.sleep(300);
		assertTrue(TestSupport.rows(true, "SELECT * FROM ST_TH_POOL").isEmpty());

		// Enabling through the live property list affects the next queued stat without a reload.
		for (StatProperty property : StatConfig.getBaseProperty().getStatProperties()) {
			if (property.getCode().equals(ThreadPoolTranactionStat.CODE)) {
				property.setLogEnabled(true);
			}
		}
		ThreadPoolTranactionStat enabled = new ThreadPoolTranactionStat();
		enabled.addData("SEARCH", 3, 1, 2);
		// Both samples are summed into one row, the arguments landing in pro, rej and cur: 3+3=6,
		// 1+1=2 and 2+2=4.
		enabled.addData("SEARCH", 3, 1, 2);
		StatQueue.addAction(enabled);
		assertTrue(TestSupport.waitFor(() -> TestSupport.rows(true, "SELECT SEARCH_cur, SEARCH_pro, SEARCH_rej FROM ST_TH_POOL").size() == 1));
		Object[] row = TestSupport.rows(true, "SELECT SEARCH_cur, SEARCH_pro, SEARCH_rej FROM ST_TH_POOL").get(0);
		assertEquals(4, ((Number) row[0]).intValue());
		assertEquals(6, ((Number) row[1]).intValue());
		assertEquals(2, ((Number) row[2]).intValue());

		// a failed batch is written again row by row, so its good rows are kept
		StatQueue.addAction(new LogStat("INSERT INTO ST_TH_POOL (service_host_name) VALUES ('kept')"));
		// NO_SUCH_TABLE is not in the schema, so this statement fails in the same batch as the
		// kept insert.
		StatQueue.addAction(new LogStat("INSERT INTO NO_SUCH_TABLE (a) VALUES ('x')"));
		assertTrue(TestSupport.waitFor(() -> TestSupport.rows(true, "SELECT * FROM ST_TH_POOL WHERE service_host_name = 'kept'").size() == 1));
	}

	@Test
	public void updatedPropertiesAreReadBackFromTheDatabase() {
		StatBaseProperty base = StatConfig.getBaseProperty();
		base.setBulkUpdateSize(250);
		for (StatProperty property : base.getStatProperties()) {
			if (property.getCode().equals("TRANS")) {
				property.setLogToFile(true);
				property.setLogToNoSql(true);
			}
		}
		// Changes are made in memory first and reach the database only here; a fresh
		// StatBaseProperty then reads them back.
		StatConfig.updateProperties(base);
		StatBaseProperty loaded = new StatBaseProperty();
		loaded.loadFromDB();
		assertEquals(250, loaded.getBulkUpdateSize());
		// WAIT_TIME 100 and ENABLED true come from the setUp rows, not from the update.
		assertEquals(100, loaded.getJobWaitTime());
		assertTrue(loaded.isLoggingEnabled());
		StatProperty trans = null;
		for (StatProperty property : loaded.getStatProperties()) {
			if (property.getCode().equals("TRANS")) {
				trans = property;
			}
		}
		assertTrue(trans.isLogToFile() && trans.isLogToNoSql() && trans.isLogToDB());
		// shouldPerform is true only when every listed action is allowed: TRANS now has DB, file
		// and NoSQL logging but not full detail, an unknown code is refused, and a code with no
		// actions is true for TRANS.
		assertTrue(StatConfig.shouldPerform("TRANS", STAT_ACTION_LOGGING, STAT_ACTION_LOG_TO_DB, STAT_ACTION_LOG_TO_FILE, STAT_ACTION_LOG_TO_NSQLDB));
		assertFalse(StatConfig.shouldPerform("TRANS", STAT_ACTION_LOGGING, STAT_ACTION_LOG_FULL_DETAIL));
		assertFalse(StatConfig.shouldPerform("UNKNOWN", STAT_ACTION_LOGGING));
		assertTrue(StatConfig.shouldPerform("TRANS"));
	}

	@Test
	public void fileWriterWritesTheBatchAsSql() throws Exception {
		StatQueueFileWriter writer = new StatQueueFileWriter();
		// A daemon thread, so a writer left running cannot keep the JVM alive after the tests.
		writer.setDaemon(true);
		List<IStat> list = writer.getUpdatelist();
		// Items go into the writer's own list before start, so its first pass writes both.
		list.add(new LogStat("INSERT INTO ST_TH_POOL (service_host_name) VALUES ('a')"));
		list.add(new LogStat("INSERT INTO ST_TH_POOL (service_host_name) VALUES ('b')"));
		writer.start();
		File dir = new File(StatQueueFileWriter.STAT_DATA_RECOVER_LOG_DIR);
		// Done when the list is drained and exactly one file is in the recovery directory, which
		// must start empty for listFiles()[0] to be this batch's file.
		assertTrue(TestSupport.waitFor(() -> writer.getUpdatelist().isEmpty() && dir.list().length == 1));
		List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
		assertEquals("INSERT INTO ST_TH_POOL (service_host_name) VALUES ('a')", lines.get(0));
		// Statements are separated by StatQueue.LINE_SEPERATOR on a line of its own.
		assertEquals(StatQueue.LINE_SEPERATOR, lines.get(1));
		assertEquals("INSERT INTO ST_TH_POOL (service_host_name) VALUES ('b')", lines.get(2));
		writer.destroy();
	}

	@Test
	public void excludedOperationsFollowTheRestRows() {
		ETransactionStat stat = new ETransactionStat("S", new Date(), "T");
		// /ping matches its REST row and is excluded, /search has no row, and /soap, stored as a
		// SOAP row, is not excluded.
		assertTrue(stat.isExcludedOperation("/ping"));
		assertFalse(stat.isExcludedOperation("/search"));
		assertFalse(stat.isExcludedOperation("/soap"));
	}
}
