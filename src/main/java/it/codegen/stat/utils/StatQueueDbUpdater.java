/*
 * Background thread that moves stats from its updatelist into a SQL database and, when NoSQL
 * storage is enabled, into the ES_STAT NoSQL store. Each pass takes a MySQL or Oracle connection
 * chosen by StatConfig.ORACLE_MYSQL_IDENTIFIER and adds every stat to one batch through addRecord.
 * NoSQLStore stats are also written to NoSQL. If anything in the batch fails, the batch is retried
 * one statement at a time. After a pass it closes its connections, updates updateRate and calls
 * StatisticQueueJob.notifyQueue. It then waits on LOCK_OBJECT for up to 5 s or until notifyLock
 * wakes it. Other threads feed it through addStat and addStats and can watch it through
 * isUpdateComplete and getUpdateRate.
 */
package it.codegen.stat.utils;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.CGTimestamp;
import it.codegen.DBUtility;
import it.codegen.nosql.NoSQLConnection;
import it.codegen.nosql.NoSQLConnectionPool;
import it.codegen.nosql.NoSQLStore;
import it.codegen.stat.IStat;
import it.codegen.stat.StatConfig;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatQueueDbUpdater extends Thread {

	/**
	 * False only while a pass that found stats is running.
	 */
	private boolean updateComplete = true;
	/**
	 * Stats added to the batch in this pass, or, after a batch failure, stats inserted one by one.
	 */
	private int recCount = 0;
	/**
	 * Holds the pass start time until the finally block turns it into the elapsed milliseconds.
	 */
	private long lastTimeTakenToSaveDB = 0L;
	/**
	 * Vector methods lock the list, so adds from other threads interleave with run's removals one
	 * call at a time.
	 */
	private Vector<IStat> updatelist = new Vector<IStat>();
	private boolean stop = false;
	/**
	 * Records per millisecond; a value of 0 or below means no rate has been measured yet.
	 */
	private double updateRate = -1.0d;
	/**
	 * Static, so notifyLock on any instance wakes the run loop of every instance.
	 */
	private static final Object LOCK_OBJECT = new Object();
	private static final long STAT_DB_WRI_JOB_WAIT_TIME = 5000;

	@Override
	public void run() {
		while (!stop) {
			Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.FINE, "{0} : DBUpdater : list Size {1}",
					new Object[] { new CGTimestamp(), updatelist.size() });
			try {
				if (updatelist.size() > 0) {
					recCount = 0;
					lastTimeTakenToSaveDB = System.currentTimeMillis();
					updateComplete = false;
					Connection con = null;
					Statement ps = null;
					NoSQLConnection<?> nsqlCon = null;
					try {
						if (StatConfig.ORACLE_MYSQL_IDENTIFIER.equals("MYSQL")) {
							con = CGConnectionPoolFactory.getCGConnectionPool("MYSQL", 1)
									.getConnection();
						} else {
							con = CGConnectionPoolFactory
									.getCGConnectionPool("ORACLE",
											StatConfig.ORACLE_SCHEMA_REFERENCE)
									.getConnection();
						}
						if (NoSQLConnectionPool.ENABLE_NOSQL_STORAGE) {
							try {
								// A NoSQL connection failure is logged and the pass continues with
								// SQL only, because nsqlCon stays null.
								nsqlCon = NoSQLConnectionPool.getConnectionPool("ES_STAT")
										.getConnection();
							} catch (Exception e) {
								e.printStackTrace();
								Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.SEVERE,
										"Error in connecting to the NoSQL Database - ES_STAT",
										e);
							}
						}
						// The statement carries the batch: each stat's addRecord gets it, and
						// executeBatch later runs whatever they added.
						ps = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
						boolean batchUpdateFailed=false;
						List<IStat> batch = new ArrayList<IStat>();
						try { 
						// Walks from the end so remove(i) never shifts entries not yet visited.
						// Stats added during the loop sit past the starting index and wait for the
						// next pass. Each stat is removed before its insert is tried, and kept in
						// batch until the batch is written.
						for (int i = updatelist.size() - 1; i >= 0; i--) {
							IStat t = updatelist.elementAt(i);
							updatelist.remove(i);
							batch.add(t);
							try {
								// A SQLException here is logged and the loop goes on; the stat
								// remains in batch and is retried if the batch later fails.
								t.addRecord(ps);
								recCount++;
							} catch (SQLException exception) {
								Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.SEVERE, "ERROR_ON_INSERTING",
										t.insertSql());
								Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING, "Stat Saving Error ",
										exception);
								exception.printStackTrace();
							}
							// NoSQL writes happen only in this loop; failures are printed and not
							// retried, and the one-by-one retry below writes SQL only.
							if (NoSQLConnectionPool.ENABLE_NOSQL_STORAGE && nsqlCon != null
									&& t instanceof NoSQLStore) {
								try {
									NoSQLStore record = (NoSQLStore) t;
									// A record that already has a positive id keeps it.
									if (record._getRecordId() <= 0) {
										// id built from the current time followed by two random numbers
										BigInteger bigInt = new BigInteger(
												String.valueOf(System.currentTimeMillis())
														+ String.format("%03d", new Random().nextInt(1000))
														+ String.format("%03d", new Random().nextInt(1000)));
										// The random parts are zero-padded to three digits each, so
										// the string has 13 time digits plus 6 random ones.
										long nextId = bigInt.longValue();
										// For example, random draws 7 and 42 append "007042" to
										// the millisecond time.
										record._setRecordId(nextId);
									}
									record.addRecord(nsqlCon);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.FINE, "{0} : DBUpdater : executeBatch",
								new CGTimestamp());
						// Any exception thrown in the loop or here marks the batch failed; if the
						// loop stopped early, the stats it had not reached are still in
						// updatelist.
						ps.executeBatch();
						}catch(Exception el){
							batchUpdateFailed = true;
							el.printStackTrace();
							Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.SEVERE, "", el);
						}
						// Retries one statement at a time: the failed batch's stats go back to
						// updatelist, with any added since.
						if(batchUpdateFailed){
							// recCount restarts so the rate counts only successful single inserts;
							// a stat whose insert fails or whose SQL is null or empty is removed
							// and not retried.
							updatelist.addAll(batch);
							recCount = 0;
							for (int i = updatelist.size() - 1; i >= 0; i--) {
								IStat t = updatelist.elementAt(i);
								updatelist.remove(i);
								try {
									String insertSql = t.insertSql();
									if(insertSql!=null && !insertSql.isEmpty()){
										try (Statement single = con.createStatement()) {
											single.execute(insertSql);
										}
										recCount++;
									}
								} catch (SQLException exception) {
									Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.SEVERE, "ERROR_ON_INSERTING",
											t.insertSql());
									Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING, "Stat Saving Error ",
											exception);
									exception.printStackTrace();
								}
							}
							Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.FINE, "{0} : DBUpdater : executeBatch",
									new CGTimestamp());
						}
					} catch (Exception exception) {
						// Reached when a connection or statement cannot be made; the stats were
						// not removed yet, so the next pass tries them again.
						exception.printStackTrace();
						Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.SEVERE, "", exception);
					} finally {
						DBUtility.close(ps);
						DBUtility.close(con);

						if (nsqlCon != null) {
							try {
								nsqlCon.disconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						lastTimeTakenToSaveDB = System.currentTimeMillis() - lastTimeTakenToSaveDB;
						// Runs even when the pass failed, so a failed pass feeds its record count
						// into the average.
						caclulateUpdatingRate();
						updateComplete = true;
						StatisticQueueJob.notifyQueue();
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.SEVERE, "", exception);
			}
			synchronized (LOCK_OBJECT) {
				try {
					// Waits at most 5 s between passes; notifyLock cuts the wait short.
					LOCK_OBJECT.wait(STAT_DB_WRI_JOB_WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public double getUpdateRate() {
		return updateRate;
	}

	/**
	 * The first measurement sets updateRate directly; later ones are averaged with it. For
	 * example, 200 records in 400 ms gives 0.5, and with an old rate of 0.3 the new rate is 0.4. A
	 * pass of 0 ms counts as 0.
	 */
	private void caclulateUpdatingRate() {
		Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.FINE, "{0} : DBUpdater : calcUpdateRate : Old Value = {1}",
				new Object[] { new CGTimestamp(), updateRate });
		if (updateRate <= 0) {
			updateRate = lastTimeTakenToSaveDB > 0 ? ((double) recCount / lastTimeTakenToSaveDB) : 0;
		} else {
			updateRate = (updateRate
					+ (lastTimeTakenToSaveDB > 0 ? ((double) recCount / lastTimeTakenToSaveDB) : 0)) / 2D;
		}
		Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.FINE, "{0} : DBUpdater : calcUpdateRate : New Value = {1}",
				new Object[] { new CGTimestamp(), updateRate });
	}

	public void reduceUpdatingRate() {
		// Halves the current rate; calling it before any pass moves -1.0 to -0.5, which
		// caclulateUpdatingRate still treats as unmeasured.
		updateRate = updateRate / 2D;
	}

	public boolean isUpdateComplete() {
		return updateComplete;
	}

	/**
	 * method to notify
	 */
	public void notifyLock() {
		synchronized (LOCK_OBJECT) {
			// Wakes the run loop early so waiting stats are written without the 5 s delay.
			LOCK_OBJECT.notifyAll();
		}
	}

	
	/**
	 * method to add into queue to write to DB
	 * @param stat
	 */
	public void addStat(IStat stat) {
		updatelist.add(stat);
	}
	
	/**
	 * method to add into queue to write to DB
	 * @param stat
	 */
	public void addStats(List<IStat> stat) {
		updatelist.addAll(stat);
	}

}
