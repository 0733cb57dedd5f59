/*
 * Background thread that writes its list of stats as SQL insert text, each statement followed by a
 * separator line, to a new timestamped file in the stat_logs directory under tbx.log.path. On
 * start it creates that directory. Each pass with stats opens a file, names it in
 * CURRENT_ACTIVE_FILE, writes the whole list, closes the file, clears the list, sets
 * updatedcomplete and calls StatisticQueueJob.notifyQueue. Between passes it waits on the list's
 * monitor until something notifies it; destroy sets stop and wakes it.
 */
package it.codegen.stat.utils;

import it.codegen.CGTimestamp;
import it.codegen.stat.IStat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatQueueFileWriter extends Thread {
	private boolean stop = false;
	private boolean updatedcomplete = true;
	private List<IStat> updatelist = new ArrayList<IStat>();
	/**
	 * If tbx.log.path is unset, string concatenation makes this path begin with "null".
	 */
	public static String STAT_DATA_RECOVER_LOG_DIR = System.getProperty("tbx.log.path") + File.separator + "stat_logs"
    	    + File.separator;
    public static String STAT_DATA_RECOVER_FILE_NAME = "STAT_INSERT_LOG.log";
    /**
     * Names the file being written during a pass and is "" otherwise.
     */
    public static String CURRENT_ACTIVE_FILE = "";
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    @Override
    public void run() {
		Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.FINE, "{0} : FileWriter : list Size {1}",
				new Object[] { new CGTimestamp(), updatelist.size() });
		try {
		    File statDir = new File(STAT_DATA_RECOVER_LOG_DIR);
		    if (!statDir.exists()) {
			// mkdir creates only the last directory, so the log path must already exist; a failure
			// here is ignored.
			statDir.mkdir();
		    }
		} catch (Exception e) {
		}
		
		while (!stop) {
		    if (updatelist.size() > 0) {
			FileOutputStream fout = null;
			PrintStream outStream = null;
			try {
			    updatedcomplete = false;
			    // The millisecond timestamp gives each pass its own file, e.g.
			    // STAT_INSERT_LOG.log. followed by 17 digits.
			    CURRENT_ACTIVE_FILE = STAT_DATA_RECOVER_FILE_NAME + "." + sdf.format(new Date());
			    fout = new FileOutputStream(STAT_DATA_RECOVER_LOG_DIR + CURRENT_ACTIVE_FILE);
			    outStream = new PrintStream(fout);
			} catch (FileNotFoundException exception) {
			    Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
				    " Stat insert file not generated " + exception.getMessage());
			}
			// If the file could not be opened, nothing is written, yet the finally still clears
			// the list, so those stats are not written.
			if (outStream != null) {
			    for (IStat t : updatelist) {
				outStream.println(t.insertSql());
				// Each insert is followed by a line holding StatQueue.LINE_SEPERATOR, ";" by
				// default.
				outStream.println(StatQueue.LINE_SEPERATOR);
			    }
			}
			try {
			    if (fout != null) {
				fout.flush();
			    }
			} catch (IOException e) {
			    e.printStackTrace();
			} finally {
			    if (outStream != null) {
				outStream.close();
			    }
			    // Clearing after the write means stats added to the list during a pass are cleared
			    // with it.
			    updatelist.clear();
			    updatedcomplete = true;
			    try {
				if (fout != null) {
				    fout.close();
				}
			    } catch (IOException e) {
				e.printStackTrace();
			    }
			    CURRENT_ACTIVE_FILE = "";
			    StatisticQueueJob.notifyQueue();
			}
		    }
		    // Waits, with no timeout, only while the list is empty, and wakes on a notify on this
		    // list's monitor. setUpdatelist replaces the list, so it also changes which monitor is
		    // waited on.
		    synchronized (updatelist) {
			try {
			    if (updatelist.isEmpty() && !stop) {
				updatelist.wait();
			    }
			} catch (InterruptedException e1) {
			    e1.printStackTrace();
			}
		    }
	
		}
	}

	/**
	 * @return the updatedcomplete
	 */
	public boolean isUpdatedcomplete() {
		return updatedcomplete;
	}

	/**
	 * @param updatedcomplete
	 *            the updatedcomplete to set
	 */
	public void setUpdatedcomplete(boolean updatedcomplete) {
		this.updatedcomplete = updatedcomplete;
	}

	/**
	 * @return the updatelist
	 */
	public List<IStat> getUpdatelist() {
		// Returns the live list, not a copy.
		return updatelist;
	}

	/**
	 * @param updatelist
	 *            the updatelist to set
	 */
	public void setUpdatelist(List<IStat> updatelist) {
		// The run loop reads this field on each pass, so the new list is used from the next pass
		// on.
		this.updatelist = updatelist;
	}

	public void destroy() {
		// Setting stop before the notify means the woken loop either exits at its while check or
		// skips the wait.
		stop = true;
		synchronized (updatelist) {
			updatelist.notifyAll();
		}
	}

}
