/*
 * Tests CacheRefresher, which polls STATIC_CACHE_QUEUE and hands each change to the listeners
 * registered under its change code, and which also runs manual and timeout refreshes. It also
 * tests CacheConfiguration, which parses the CACHE_CONFIGURATION rows into static fields. The
 * refresher is started once in setUp and shared by all tests, so listeners added by one test stay
 * registered for the rest. Each test therefore registers codes of its own.
 */
package it.codegen.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.codegen.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class CacheRefresherTest {

	/**
	 * Collects every event in a blocking queue, so a test can wait with a timeout for deliveries
	 * made on the refresher's thread.
	 */
	static class Recorder implements ICacheRefreshListener {
		final String code;
		final BlockingQueue<CacheRefreshEvent> events = new LinkedBlockingQueue<CacheRefreshEvent>();

		Recorder(String code) {
			this.code = code;
		}

		public String getCacheCode() {
			return code;
		}

		public void cacheRefreshPerformed(CacheRefreshEvent refreshEvent) {
			events.add(refreshEvent);
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.serverConf();
		// Each row checks one parse: a threshold ending in a percent sign, a yes flag, a plain
		// integer, and an unparsable offset that must fall back to its default while the row after
		// it still parses.
		String[][] rows = { { "STATIC_CACHE_REFRESH_TIME", "200" }, { "ACCOM_PRICE_THRESHOLD", "12.5%" },
				{ "COLLECT_CRITERIA_STAT", "yes" }, { "MAX_GET_RESULTS_TRY_OUTS", "7" }, { "ACCOM_START_DATE_OFFSET", "bad" }, { "ACCOM_END_DATE_OFFSET", "90" } };
		for (String[] row : rows) {
			TestSupport.exec("INSERT INTO CACHE_CONFIGURATION (CODE, CONFIG_VALUE) VALUES (?, ?)", row[0], row[1]);
		}
		// starts the refresher with the short poll interval
		CacheRefresher.refreshCache(new ArrayList<String>());
	}

	@Test
	public void queuedRowReachesOnlyTheListenerOfItsCode() throws Exception {
		Recorder hotels = new Recorder("HOTELS");
		Recorder flights = new Recorder("FLIGHTS");
		CacheRefresher.addCacheRefreshListener("HOTELS", hotels);
		CacheRefresher.addCacheRefreshListener("FLIGHTS", flights);
		// Waits longer than the 200 ms refresh time set in setUp before the queue rows are
		// inserted.
		Thread.sleep(300);
		// Ids are inserted as 2 then 1, so the order asserted below shows rows sorted by QUEUE_ID
		// rather than by insertion.
		TestSupport.exec("INSERT INTO STATIC_CACHE_QUEUE (QUEUE_ID, CHANGE_CODE, CHANGE_TIME) VALUES (?, ?, SYSTIMESTAMP)", 2, "HOTELS");
		TestSupport.exec("INSERT INTO STATIC_CACHE_QUEUE (QUEUE_ID, CHANGE_CODE, CHANGE_TIME) VALUES (?, ?, SYSTIMESTAMP)", 1, "HOTELS");

		// Both rows arrive together in one event. The FLIGHTS listener gets nothing because no row
		// carries its code.
		CacheRefreshEvent event = hotels.events.poll(5, TimeUnit.SECONDS);
		assertTrue(event._isDBChangeRefresh());
		assertEquals("HOTELS", event.getChangeCode());
		List<StaticCacheQueue> rows = event.getStaticCacheQueues();
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).toString().startsWith("QUEUE_ID=1 CHANGE_CODE=HOTELS CHANGE_TIME="));
		assertTrue(rows.get(1).toString().startsWith("QUEUE_ID=2 "));
		assertNull(flights.events.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void manualRefreshForListedCodesOrAll() {
		Recorder a = new Recorder("A");
		Recorder b = new Recorder("B");
		CacheRefresher.addCacheRefreshListener("MANUAL_A", a);
		CacheRefresher.addCacheRefreshListener("MANUAL_B", b);
		// A manual refresh delivers before refreshCache returns, which is why poll is called
		// without a timeout.
		CacheRefresher.refreshCache(new ArrayList<String>(Arrays.asList("MANUAL_A")));
		assertEquals("MANUAL_A", a.events.poll().getChangeCode());
		assertTrue(b.events.isEmpty());

		// A null list refreshes every registered code, so A and B each get a manual event.
		CacheRefresher.refreshCache(null);
		assertTrue(a.events.poll()._isManualRefresh());
		assertTrue(b.events.poll()._isManualRefresh());
	}

	@Test
	public void timeoutListenerGetsItsCacheCode() throws Exception {
		Recorder timed = new Recorder("TIMED_CACHE");
		// The third argument registers a timeout listener. With 0 it fires on the next poll, and
		// the event's change code is the listener's getCacheCode, not the registration key.
		CacheRefresher.addCacheRefreshListener("TIMED", timed, 0);
		CacheRefreshEvent event = timed.events.poll(5, TimeUnit.SECONDS);
		assertTrue(event._isTimeoutRefresh());
		assertEquals("TIMED_CACHE", event.getChangeCode());

		// once removed, the listener gets no more timeouts
		CacheRefresher.removeCacheRefreshListener("TIMED", timed);
		// The pause lets any timeout already under way arrive before the queue is cleared, so only
		// an event after removal would be seen.
		Thread.sleep(500);
		timed.events.clear();
		assertNull(timed.events.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void configurationParsesEachSettingOnItsOwn() throws Exception {
		assertEquals("200", CacheConfiguration.getConfig(CacheConfiguration.STATIC_CACHE_REFRESH_TIME));
		assertEquals('%', CacheConfiguration.ACCOM_PRICE_THRESHOLD_TYPE);
		assertEquals(12.5, CacheConfiguration.ACCOM_PRICE_THRESHOLD_VALUE, 0);
		assertTrue(CacheConfiguration.COLLECT_CRITERIA_STAT);
		assertEquals(7, CacheConfiguration.MAX_GET_RESULTS_TRY_OUTS);
		// "bad" cannot be parsed, so ACCOM_START_DATE_OFFSET keeps its default of 10, while the
		// following row still sets 90.
		assertEquals(10, CacheConfiguration.ACCOM_START_DATE_OFFSET);
		assertEquals(90, CacheConfiguration.ACCOM_END_DATE_OFFSET);

		// init() parses the loaded rows again on a second call
		Properties values = new Properties();
		values.setProperty("ACCOM_PRICE_THRESHOLD", "25");
		values.setProperty("FLIGHT_CACHE_DATES", "20");
		// Replaces the private static properties field by reflection, so that init() parses these
		// values instead of the database rows.
		setLoadedRows(values);
		CacheConfiguration.init();
		// Settings missing from the new rows go back to defaults instead of keeping earlier
		// values, for example the 5-second search timeout and COLLECT_CRITERIA_STAT false.
		assertEquals(20, CacheConfiguration.CACHE_RESULT_INFO_LOAD_DATE_BAND_SIZE);
		assertEquals(5, CacheConfiguration.CACHE_SEARCH_TIME_OUT_SECONDS);
		// A threshold without a percent sign gives type 'A', with the whole string as the number.
		assertEquals('A', CacheConfiguration.ACCOM_PRICE_THRESHOLD_TYPE);
		assertEquals(25.0, CacheConfiguration.ACCOM_PRICE_THRESHOLD_VALUE, 0);
		assertFalse(CacheConfiguration.COLLECT_CRITERIA_STAT);
	}

	private static void setLoadedRows(Properties values) throws Exception {
		Field f = CacheConfiguration.class.getDeclaredField("properties");
		f.setAccessible(true);
		f.set(null, values);
	}
}
