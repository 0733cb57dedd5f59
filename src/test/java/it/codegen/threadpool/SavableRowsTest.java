/*
 * Checks against the database how ThreadConfig and SoapMsgMapper rows are saved according to their
 * status code. One value inserts, one updates, one leaves the row alone, one deletes, and unknown
 * values throw SavingSQLException. setUp inserts pool 7 with a NULL idle time, and the tests read
 * it back through load.
 */
package it.codegen.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.codegen.OracleDB;
import it.codegen.SavingSQLException;
import it.codegen.TestSupport;
import it.codegen.tbx.security.soap.SoapMsgMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class SavableRowsTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.serverConf();
		// IDLE_TIME is NULL here so the test can check how load maps a missing value, which comes
		// back as -1.
		TestSupport.exec("INSERT INTO THREAD_CONFIG (POOL_ID, POOL_NAME, STAT_KEY, MAX_THREADS, MIN_THREADS, IDLE_TIME, PENDING_QUEUE_SIZE, TIMEOUT) "
				+ "VALUES (7, 'search', 'SRCH', 20, 2, NULL, 100, 30)");
	}

	private static ThreadConfig loadThreadConfig(Connection con) throws Exception {
		try (PreparedStatement ps = con.prepareStatement("SELECT * FROM THREAD_CONFIG WHERE POOL_ID = 7"); ResultSet rs = ps.executeQuery()) {
			// A null result after the delete step is how the test sees that the row is gone.
			if (!rs.next()) {
				return null;
			}
			ThreadConfig config = new ThreadConfig();
			config.load(rs, con, 0);
			return config;
		}
	}

	@Test
	public void threadConfigLoadsUpdatesAndDeletes() throws Exception {
		try (Connection con = OracleDB.getConnection()) {
			ThreadConfig config = loadThreadConfig(con);
			assertEquals("search", config.getPoolName());
			assertEquals(20, config.getMaxThreads());
			assertEquals(-1, config.getIdleTime());
			// A freshly loaded config carries status 50000, and saving with it leaves the row in
			// place for the later reloads.
			assertEquals(50000, config.getStatus());
			config.save(con);

			config.setMaxThreads(40);
			config.setTimeout(-1);
			// Status 20000 makes save write the changed max threads and timeout, as the reload
			// shows.
			config.setStatus(20000);
			config.save(con);
			ThreadConfig updated = loadThreadConfig(con);
			assertEquals(40, updated.getMaxThreads());
			assertEquals(-1, updated.getTimeout());

			updated.setStatus(12345);
			try {
				updated.save(con);
				fail("an unknown status must be refused");
			}
			catch (SavingSQLException expected) {
			}
			updated.setStatus(40000);
			// Status 40000 deletes the row, so the next load finds nothing.
			updated.save(con);
			assertEquals(null, loadThreadConfig(con));
		}
	}

	@Test
	public void soapMsgMapperInsertsLoadsAndDeletes() throws Exception {
		try (Connection con = OracleDB.getConnection()) {
			SoapMsgMapper mapper = new SoapMsgMapper();
			mapper.setService("GDS");
			mapper.setOperation("book");
			mapper.setTag("Card");
			mapper.setReplacer("####");
			mapper.setStatus(30000);
			// Status 30000 inserts; the second save, with tag Cvv, inserts a second row.
			mapper.save(con);
			mapper.setStatus(30000);
			mapper.setTag("Cvv");
			mapper.save(con);

			SoapMsgMapper loaded = new SoapMsgMapper();
			try (PreparedStatement ps = con.prepareStatement("SELECT * FROM DATA_SOAP_MSG_MAPPER WHERE TAG = 'Card'"); ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				loaded.load(rs, 0);
			}
			// The key joins service and operation with '#': GDS and book give GDS#book.
			assertEquals("GDS#book", loaded._getKey());
			assertEquals("####", loaded.getReplacer());
			loaded.setStatus(50000);
			loaded.save(con);
			loaded.setStatus(40000);
			loaded.save(con);
			// One row is left, the Cvv row, since the Card row was deleted with status 40000.
			assertEquals(1, TestSupport.rows(false, "SELECT * FROM DATA_SOAP_MSG_MAPPER").size());
			loaded.setStatus(1);
			try {
				loaded.save(con);
				fail("an unknown status must be refused");
			}
			catch (SavingSQLException expected) {
			}
		}
	}
}
