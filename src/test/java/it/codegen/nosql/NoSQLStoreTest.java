/*
 * Drives stat records, knowledge-base records and direct connection calls into a local document
 * server started once for the class, then checks what lands in each index. setUp writes the
 * server's URL into both store URL system properties before the server configuration and stat
 * schema are created, so every connection opened later reaches it. All tests share the server, the
 * SQL database and the live StatConfig properties. A test that flips a property or stops the
 * server restores it in a finally block. Queued records are written by background workers, so each
 * check polls with TestSupport.waitFor.
 */
package it.codegen.nosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.codegen.TestSupport;
import it.codegen.stat.BookingPackageStat;
import it.codegen.stat.ETransactionStat;
import it.codegen.stat.StatConfig;
import it.codegen.stat.StatProperty;
import it.codegen.stat.utils.StatQueue;
import it.codegen.tbx.ext.surf.kb.AbstractTTLHandler;
import it.codegen.tbx.ext.surf.kb.SurfKBDataQueue;
import it.codegen.tbx.ext.surf.kb.SurfKBRecord;
import it.codegen.util.CGJsonElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import es.ElasticsearchStandIn;

public class NoSQLStoreTest {

	/**
	 * Shared by all tests; the transaction test replaces it with a new server on the same port,
	 * and tearDown stops whichever instance is current at the end.
	 */
	private static ElasticsearchStandIn es;

	@BeforeClass
	public static void setUp() throws Exception {
		es = new ElasticsearchStandIn(0);
		System.setProperty("ES_STAT_URL", es.getUrl());
		System.setProperty("ES_SURFKB_URL", es.getUrl());
		// Service 2's config below limits which knowledge-base records are accepted to HTL and FLT
		// products and DP packages, the set the knowledge-base test is built around.
		TestSupport.serverConf("ENABLE_NOSQL_STORAGE", "true", "ENABLE_SURFKB", "true");
		TestSupport.statSchema();
		TestSupport.service(1, "GENERAL");
		TestSupport.service(2, "TRAVEL_BOX_SEARCH");
		TestSupport.config(2, "KB_ALLOWED_PRODUCTS", "HTL,FLT");
		TestSupport.config(2, "KB_ALLOWED_PACKAGES", "DP");
		// TRANS is inserted with LOG_TO_NOSQL 0, so transaction stats go to SQL only until the
		// transaction test flips the flag in memory.
		String insert = "INSERT INTO ADM_STAT_PROPERTY (CODE, NAME, VALUE, ENABLED, LOG_TO_DB, LOG_TO_NOSQL) VALUES (?, ?, ?, ?, ?, ?)";
		TestSupport.exec(insert, "ENABLED", null, "true", 1, 0, 0);
		TestSupport.exec(insert, "WAIT_TIME", null, "100", 0, 0, 0);
		TestSupport.exec(insert, "TRANS", "Transactions", "", 1, 1, 0);
	}

	@AfterClass
	public static void tearDown() {
		es.stop();
	}

	/**
	 * Searches the live base property rather than reloading from the database, so a flag changed
	 * on the returned object takes effect for the next queued stat; returns null when no property
	 * has the code.
	 */
	private static StatProperty property(String code) {
		for (StatProperty property : StatConfig.getBaseProperty().getStatProperties()) {
			if (property.getCode().equals(code)) {
				return property;
			}
		}
		return null;
	}

	@Test
	public void bookingPackageStatArrivesWithItsFields() throws Exception {
		// The first stat has no id, so the store assigns one; the second has id P7 and session S2,
		// and its stored document id comes out as P7|S2.
		BookingPackageStat stat = new BookingPackageStat();
		stat.setSessionId("S1");
		// The number comes back as the string "120.5" and the nested element as a one-item list of
		// maps, as the assertions below show.
		stat.setStat("price", 120.5);
		CGJsonElement leg = new CGJsonElement();
		leg.add("from", "LHR");
		stat.setStat("air", leg);
		stat.addToQueue();
		BookingPackageStat withId = new BookingPackageStat();
		withId.setSessionId("S2");
		withId._setId("P7");
		withId.setPackageId("P7");
		withId.addToQueue();

		assertTrue(TestSupport.waitFor(() -> es.documents("bpstats").size() == 2));
		// The store gives no order, so the document without the P7|S2 id is picked by position: if
		// P7|S2 sits at index 0 the other is at 1, and otherwise at 0.
		Map<String, Object> first = es.documents("bpstats").get(es.ids("bpstats").indexOf("P7|S2") == 0 ? 1 : 0);
		assertEquals("120.5", first.get("price"));
		assertEquals("S1", first.get("sid"));
		assertEquals("LHR", ((Map<?, ?>) ((List<?>) first.get("air")).get(0)).get("from"));
		assertTrue(es.ids("bpstats").contains("P7|S2"));
		assertEquals("P7", es.documents("bpstats").get(es.ids("bpstats").indexOf("P7|S2")).get("pkid"));
	}

	@Test
	public void transactionStatGoesToTheStoreOnlyWhenItsPropertySaysSo() throws Exception {
		// With LOG_TO_NOSQL off the row still reaches ST_TRANSACTION; the later count of exactly
		// one trstats document shows this stat never went to the store.
		StatQueue.addTransactionStat("not.stored", "REF", 5);
		assertTrue(TestSupport.waitFor(() -> TestSupport.rows(true, "SELECT * FROM ST_TRANSACTION WHERE OPERATION = 'not.stored'").size() == 1));
		property("TRANS").setLogToNoSql(true);
		StatQueue.addTransactionStat("stored", "REF", 6);
		assertTrue(TestSupport.waitFor(() -> TestSupport.rows(true, "SELECT * FROM ST_TRANSACTION WHERE OPERATION = 'stored'").size() == 1));
		assertTrue(TestSupport.waitFor(() -> es.documents("trstats").size() == 1));
		assertEquals("stored", es.documents("trstats").get(0).get("operation"));

		// an unreachable store leaves the SQL rows written
		int port = Integer.parseInt(es.getUrl().substring(es.getUrl().lastIndexOf(':') + 1));
		es.stop();
		try {
			StatQueue.addTransactionStat("store.down", "REF", 7);
			assertTrue(TestSupport.waitFor(() -> TestSupport.rows(true, "SELECT * FROM ST_TRANSACTION WHERE OPERATION = 'store.down'").size() == 1));
		}
		finally {
			es = new ElasticsearchStandIn(port);
			// Turned back off here so other tests see TRANS writing to SQL only, even if an
			// assertion above fails.
			property("TRANS").setLogToNoSql(false);
		}
	}

	/**
	 * A null id leaves it for the store to assign, as with the HTL component in the test below.
	 */
	private static SurfKBRecord record(String rct, String pcm, String id) {
		SurfKBRecord record = new SurfKBRecord();
		record.add("rct", rct);
		record.add("pcm", pcm);
		record._setId(id);
		return record;
	}

	@Test
	public void knowledgeBaseKeepsAllowedRecordsOrHandsThemToTheTtlHandler() throws Exception {
		// Of the four records only the DP package and the HTL component match the allowed lists
		// from setUp; the CAR component and the WS record must not be indexed.
		SurfKBDataQueue.addItem(record("DP", null, "pkg-1"), record("CMP", "HTL", null), record("CMP", "CAR", "car-1"), record("WS", null, "ws-1"));
		assertTrue(TestSupport.waitFor(() -> es.documents("holidays-write").size() == 2));
		// Sleeps so that a late write of a dropped record would have time to show up before the
		// count is checked again.
		Thread.sleep(300);
		assertEquals(2, es.documents("holidays-write").size());
		assertTrue(es.ids("holidays-write").contains("pkg-1"));
		assertEquals("HTL", es.documents("holidays-write").get(es.ids("holidays-write").indexOf("pkg-1") == 0 ? 1 : 0).get("pcm"));

		// Copy-on-write because the handler is called from another thread while this thread polls
		// the list.
		List<List<SurfKBRecord>> batches = new CopyOnWriteArrayList<List<SurfKBRecord>>();
		SurfKBDataQueue.registerTtlHandler(new AbstractTTLHandler() {
			public boolean updateTTL(NoSQLConnection noSqlConn, SurfKBRecord obj) {
				return true;
			}

			public boolean bulkUpdate(NoSQLConnection noSqlConn, List<SurfKBRecord> objList) {
				// Copies the batch so later changes to the caller's list cannot alter what the
				// test checks.
				batches.add(new ArrayList<SurfKBRecord>(objList));
				return true;
			}
		});
		try {
			// With a handler registered, an allowed FLT component goes to bulkUpdate instead of
			// the index, so the index count stays at two.
			SurfKBDataQueue.addItem(record("CMP", "FLT", "flt-1"));
			assertTrue(TestSupport.waitFor(() -> batches.size() == 1));
			assertEquals("flt-1", batches.get(0).get(0)._getId());
			assertEquals(2, es.documents("holidays-write").size());
		}
		finally {
			// Unregistering in finally restores direct indexing for later tests even if an
			// assertion fails.
			SurfKBDataQueue.registerTtlHandler(null);
		}
	}

	@Test
	public void connectionCallsMapOntoTheStore() throws Exception {
		// A raw connection from the stat pool, which setUp pointed at the local server through
		// ES_STAT_URL.
		NoSQLConnection<?> con = NoSQLConnectionPool.getConnectionPool(NoSQLConnectionPool.ELASTIC_STATDB).getConnection();
		assertEquals(1, con.createIndex("direct").getNo());
		Map<String, Object> doc = new java.util.HashMap<String, Object>();
		doc.put("a", 1);
		// Each successful call returns 1; deleting a document that is already gone returns -1, as
		// the second delete shows.
		assertEquals(1, con.insert(doc, "direct", "item", "d1").getNo());
		doc.put("a", 2);
		assertEquals(1, con.update(doc, "direct", "item", "d1").getNo());
		assertEquals(2, es.documents("direct").get(0).get("a"));
		// search returns the raw response map, whose hits total counts the single stored document.
		assertEquals(1, ((Map<?, ?>) con.search("direct").getReturnData().get("hits")).get("total"));
		assertEquals(1, con.delete("direct", "item", "d1").getNo());
		assertEquals(-1, con.delete("direct", "item", "d1").getNo());
		con.disconnect();
	}
}
