package it.codegen.stat.utils;

import it.codegen.CGTimestamp;
import it.codegen.stat.IStat;
import it.codegen.stat.StatConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The one thread that drains StatQueue. Each pass, every StatConfig.jobWaitTime ms or when woken,
 * hands a batch of up to StatConfig.bulkUpdateSize stats to its StatQueueDbUpdater; while the
 * updater is busy and the queue outgrows it, a batch goes to its StatQueueFileWriter instead.
 */
public class StatisticQueueJob extends Thread {

	private static StatisticQueueJob instance;
	private final StatQueueDbUpdater dbUpdater = new StatQueueDbUpdater();
	private final StatQueueFileWriter fileWriter = new StatQueueFileWriter();

	private StatisticQueueJob() {
		super("StatisticQueueJob");
		setDaemon(true);
		dbUpdater.setDaemon(true);
		fileWriter.setDaemon(true);
	}

	public static synchronized StatisticQueueJob getInstence() {
		if (instance == null) {
			instance = new StatisticQueueJob();
		}
		return instance;
	}

	/**
	 * Wakes the job for its next pass.
	 */
	public static void notifyQueue() {
		StatisticQueueJob job = getInstence();
		synchronized (job) {
			job.notifyAll();
		}
	}

	@Override
	public void run() {
		dbUpdater.start();
		fileWriter.start();
		while (true) {
			try {
				if (!StatConfig.loggingEnabled) {
					StatQueue.getActions().clear();
				}
				else if (!StatQueue.getActions().isEmpty()) {
					if (dbUpdater.isUpdateComplete()) {
						dbUpdater.addStats(takeBatch());
						dbUpdater.notifyLock();
					}
					else {
						dbUpdater.reduceUpdatingRate();
						// a negative update rate is not measured yet, so it tells nothing of the growth
						boolean outgrown = dbUpdater.getUpdateRate() >= 0 && StatQueue.getGrowthRate() > dbUpdater.getUpdateRate();
						if ((outgrown || StatQueue.getActions().size() > StatConfig.statQueueSize)
								&& fileWriter.isUpdatedcomplete()) {
							List<IStat> list = fileWriter.getUpdatelist();
							synchronized (list) {
								list.addAll(takeBatch());
								list.notifyAll();
							}
						}
					}
				}
			}
			catch (Exception e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.SEVERE, new CGTimestamp() + " : StatisticQueueJob", e);
			}
			synchronized (this) {
				try {
					wait(StatConfig.jobWaitTime);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static List<IStat> takeBatch() {
		List<IStat> batch = new ArrayList<IStat>();
		IStat stat;
		while (batch.size() < StatConfig.bulkUpdateSize && (stat = StatQueue.getActions().poll()) != null) {
			batch.add(stat);
		}
		return batch;
	}
}
