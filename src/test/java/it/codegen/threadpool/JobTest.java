/*
 * Exercises Job's lifecycle and the objects around it. A job run on its own thread sees its
 * session data and fires a started event, and a job that throws or is stopped ends up failed. Job
 * and session state survive a round trip through mementos, a session's save waits for active
 * consumers, and the database and HTTP delegates close what they were given. setUp loads the
 * server configuration once before all tests.
 */
package it.codegen.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.codegen.CGError;
import it.codegen.Session;
import it.codegen.TestSupport;
import it.codegen.sessionpersistence.JobMemento;
import it.codegen.sessionpersistence.SessionMemento;
import it.codegen.tbx.security.SessionData;
import it.codegen.tbx.security.SoapUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;

public class JobTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.serverConf();
	}

	@Test
	public void runJobGivesTheThreadItsSessionDataAndFiresStarted() throws Exception {
		SessionData data = new SessionData();
		data.setSessionId("JOB-SESSION");
		List<String> seen = new ArrayList<String>();
		Job job = new Job() {
			public void run() {
				// Runs on the worker thread, so the id it reads comes from the session data runJob
				// installed there, not from the test thread.
				seen.add(SoapUtility.getSessionData().getSessionId());
			}
		};
		job.setSessionData(data);
		// The listener writes to the same list; the expected order STARTED then JOB-SESSION shows
		// the started event fires before run.
		job.addJobListner(event -> seen.add(event.getEventType() == JobEvent.EVENT_TYPE_STARTED ? "STARTED" : "other"));
		Thread thread = new Thread(job::runJob);
		thread.start();
		job.waitTillFinish();
		// join, besides waitTillFinish, orders the worker's writes to the unsynchronized list
		// before the assertion reads it.
		thread.join();
		assertEquals(List.of("STARTED", "JOB-SESSION"), seen);
		assertTrue(job.isFinished());
		assertFalse(job.isFailed());
	}

	@Test
	public void failureAndStopMarkTheJobFailed() throws Exception {
		Job failing = new Job() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		};
		// Called directly on the test thread: runJob must absorb the exception from run, otherwise
		// the test would end here with it.
		failing.runJob();
		assertTrue(failing.isFailed());
		assertTrue(failing.isFinished());

		CountDownLatch release = new CountDownLatch(1);
		Job blocked = new Job() {
			public void run() {
				try {
					// Blocks for at most five seconds, leaving time for the stopper to call
					// stopJob while the job is still inside run.
					release.await(5, TimeUnit.SECONDS);
				}
				catch (InterruptedException e) {
				}
			}
		};
		new Thread(blocked::runJob).start();
		Thread stopper = new Thread(() -> {
			try {
				// Gives the job thread about 200 ms to enter run before it is stopped.
				Thread.sleep(200);
			}
			catch (InterruptedException e) {
			}
			blocked.stopJob();
		});
		stopper.start();
		blocked.waitTillFinish();
		assertTrue(blocked.isStopped());
		assertTrue(blocked.isFailed());
		// Releases the latch so the blocked run returns instead of waiting out its five seconds.
		release.countDown();
	}

	@Test
	public void mementosCarryTheState() throws Exception {
		Job job = new Job() {
			public void run() {
			}
		};
		job.setFailed(true);
		// stopJob on a job that never ran: the memento records failed and stopped, while finished
		// stays false after restore.
		job.stopJob();
		JobMemento memento = new JobMemento();
		job.mapMemento(memento);
		Job restored = new Job() {
			public void run() {
			}
		};
		restored.restore(memento);
		assertTrue(restored.isFailed());
		assertTrue(restored.isStopped());
		assertFalse(restored.isFinished());

		TestSession session = new TestSession();
		session.setSessionId("S9");
		session.setLangCode("DE");
		// Stamps a time so the memento round trip has a concrete time to compare.
		session.updateTime();
		SessionMemento sessionMemento = new SessionMemento();
		session.mapMemento(sessionMemento);
		TestSession other = new TestSession();
		other.restore(sessionMemento);
		assertEquals("S9", other.getSessionId());
		assertEquals("DE", other.getLangCode());
		assertEquals(session.getTime(), other.getTime());
	}

	@Test
	public void savingWaitsForConsumers() throws Exception {
		TestSession session = new TestSession();
		// Holds a consumer so the saver thread below has to block in startSaving.
		session.startConsuming();
		AtomicBoolean saved = new AtomicBoolean();
		Thread saver = new Thread(() -> {
			session.startSaving();
			saved.set(true);
			session.endSaving();
		});
		saver.start();
		// After 200 ms saved is still false, showing startSaving waits while a consumer is active.
		Thread.sleep(200);
		assertFalse(saved.get());
		session.endConsuming();
		// Bounded join: if endConsuming did not release the saver, the next assertion fails
		// instead of the test hanging.
		saver.join(5000);
		assertTrue(saved.get());
	}

	@Test
	public void delegatesCloseWhatTheyHold() throws Exception {
		Connection con = it.codegen.OracleDB.getConnection();
		PreparedStatement ps = con.prepareStatement("SELECT * FROM sys_services");
		ResultSet rs = ps.executeQuery();
		DelegateDBConnectionImpl db = new DelegateDBConnectionImpl();
		// Before init the delegate holds nothing, so disconnect reports false.
		assertFalse(db.disconnect());
		db.init(rs, ps, con);
		// init takes result set, statement and connection; disconnect closes all three and reports
		// true.
		assertTrue(db.disconnect());
		assertTrue(rs.isClosed() && ps.isClosed() && con.isClosed());

		List<String> closed = new ArrayList<String>();
		// A URLConnection whose streams record when they are closed, so no network is needed.
		URLConnection urlConnection = new URLConnection(new URL("http://localhost/")) {
			public void connect() {
			}

			public InputStream getInputStream() {
				return new ByteArrayInputStream(new byte[0]) {
					public void close() {
						closed.add("in");
					}
				};
			}

			public OutputStream getOutputStream() {
				return new ByteArrayOutputStream() {
					public void close() {
						closed.add("out");
					}
				};
			}
		};
		HttpConnectionImpl http = new HttpConnectionImpl();
		http.init(urlConnection);
		// disconnect returns the Boolean.TRUE instance, and the list shows the input stream closed
		// before the output stream.
		assertSame(Boolean.TRUE, http.disconnect());
		assertEquals(List.of("in", "out"), closed);
	}

	/**
	 * Minimal Session subclass so the memento and saving tests can create sessions; startSession
	 * reports success with an empty message.
	 */
	static class TestSession extends Session {
		public CGError startSession(String lang) {
			return new CGError(CGError.SUCCESS, "");
		}

		public void endSession() {
		}

		public void destroy() {
		}
	}
}
