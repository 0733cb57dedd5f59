/*
 * With TIME_LOGGER_ENABLED set, checks that TimeLogger writes per-description hit counts and total
 * times to timelogger_stat.log in the tbx.log.path directory. It also fixes the exact text that
 * TBXLogFormatter and TimeLogFormatter produce for given records, including the session prefix and
 * exception output.
 */
package it.codegen.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.codegen.TestSupport;
import it.codegen.tbx.security.SessionData;
import it.codegen.tbx.security.SoapUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoggingTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.serverConf("TIME_LOGGER_ENABLED", "true");
	}

	@Test
	public void timeLoggerCountsHitsAndTimePerDescription() throws Exception {
		TimeLogger first = new TimeLogger("search.flights");
		Thread.sleep(20);
		long time = first.endAndRet();
		// endAndRet returns the elapsed milliseconds, so a 20 ms sleep gives at least 20.
		assertTrue(time >= 20);
		TimeLogger unnamed = new TimeLogger();
		Thread.sleep(20);
		long unnamedTime = unnamed.endAndRet();
		// The upper bound shows the unnamed timer returns a duration as well, not a clock reading.
		assertTrue(unnamedTime >= 20 && unnamedTime < 60000);
		new TimeLogger("search.flights").end();
		File stat = new File(TestSupport.dir, "timelogger_stat.log");
		// The stat file appears some time after end(), so it is polled until the description shows
		// up.
		assertTrue(TestSupport.waitFor(() -> stat.exists() && Files.readString(stat.toPath()).contains("search.flights")));
		// the unnamed timer is kept under the method that made it
		assertTrue(Files.readString(stat.toPath()).contains("it.codegen.logging.LoggingTest.timeLoggerCountsHitsAndTimePerDescription"));
		String line = Files.readAllLines(stat.toPath()).stream().filter(l -> l.contains("search.flights")).findFirst().get();
		String[] columns = line.trim().split("\\s+");
		// Two timers used "search.flights", so the first column counts 2 hits and the second holds
		// a total at least as large as the first timer's time.
		assertEquals("2", columns[0]);
		assertTrue(Long.parseLong(columns[1]) >= time);
	}

	@Test
	public void tbxFormatterPrefixesEveryLineWithTheSession() {
		SessionData data = new SessionData();
		data.setSessionId("S1");
		SoapUtility.setSessionData(data);
		// The session id S1 set through SoapUtility appears after #ss in the prefix.
		String prefix = "#ip#hn#ssS1#ui-1~ ";
		String nl = System.lineSeparator();
		LogRecord record = new LogRecord(Level.INFO, "first" + nl + "second");
		assertEquals(prefix + "first" + nl + prefix + "second" + nl, new TBXLogFormatter("TBX").format(record));
		// With these constructor flags only the first line of a multi-line message gets the
		// prefix.
		assertEquals(prefix + "first" + nl + "second" + nl, new TBXLogFormatter("TBX", false, false, true).format(record));

		LogRecord failure = new LogRecord(Level.SEVERE, "failed");
		failure.setThrown(new IllegalStateException("cause"));
		String text = new TBXLogFormatter("TBX").format(failure);
		String[] lines = text.split(nl);
		assertEquals(prefix + "failed", lines[0]);
		// The exception's own line carries the prefix, but its stack frames follow starting
		// directly with a tab.
		assertEquals(prefix + "java.lang.IllegalStateException: cause", lines[1]);
		assertTrue(lines[2].startsWith("\tat "));
	}

	@Test
	public void timeFormatterWritesOneLine() {
		LogRecord record = new LogRecord(Level.INFO, "took {0}");
		record.setParameters(new Object[] { 5 });
		assertEquals("took 5" + System.lineSeparator(), new TimeLogFormatter(false).format(record));
		// With true, the formatted message is followed by a millisecond timestamp and two spaces
		// before the line end.
		assertTrue(new TimeLogFormatter(true).format(record).matches("took 5\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}  \\R"));
	}
}
