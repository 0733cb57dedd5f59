/*
 * Keeps one process-wide concurrent queue of stats that producers fill through addAction and
 * consumers read through getActions. The static initializer runs once, in order: it may switch on
 * NoSQL storage from the system config, loads the TRAVEL_BOX_SEARCH service config and registers a
 * listener that re-reads the queue switch and size cap, starts the StatisticQueueJob, sets start,
 * then launches a daemon thread that updates growthRate every 10 seconds. addTransactionStat
 * builds an ETransactionStat from the current SoapUtility session data and queues it through
 * addAction.
 */
package it.codegen.stat.utils;

import it.codegen.AppConfigException;
import it.codegen.CGLogger;
import it.codegen.ServiceConfig;
import it.codegen.ServiceConfigListner;
import it.codegen.nosql.NoSQLConnectionPool;
import it.codegen.stat.ETransactionStat;
import it.codegen.stat.IStat;
import it.codegen.tbx.ext.commons.extensionkit.SystemConfigManager;
import it.codegen.tbx.security.SoapUtility;

import java.text.SimpleDateFormat;
import java.util.AbstractQueue;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

public class StatQueue {
	public static final String STAT_LOGGER = "tbx.STAT";
    public static final String STAT_DATA_LOGGER = "tbx.STAT_DATA";
    /**
     * Shared by every producer and by whatever drains it through getActions; ConcurrentLinkedQueue
     * lets offers and polls run on different threads without locking.
     */
    private final static AbstractQueue<IStat> actions = new ConcurrentLinkedQueue<IStat>();
    private static boolean start = false;
    private static Random random = new Random();
    public static String LINE_SEPERATOR = ";";
    /**
     * Counts stats accepted since the last 10-second tick of the growth thread, which resets it to
     * 0.
     */
    public static int statCount = 0;
    private static double growthRate = 0.0;
    /**
     * Built during class initialization before the static block runs, so init can load it and
     * register the listener on it.
     */
    private static ServiceConfig SERVICE_CONFIG = new ServiceConfig("TRAVEL_BOX_SEARCH");
    private static boolean DISABLE_STAT_QUEUE = false;
    /**
     * Upper bound on the queue length, checked by addAction; loadConfigs overwrites it from
     * ES_STAT_QUEUE_SIZE.
     */
    private static long esStatQueueSize = 5000000L;
    static {
	try {
	   
		if (SystemConfigManager.getBooleanValue("ENABLE_NOSQL_STORAGE")) {
		    NoSQLConnectionPool.ENABLE_NOSQL_STORAGE = true;
		}
	    
	} catch (Exception e) {
	    e.printStackTrace();
	    CGLogger.getLogger(STAT_LOGGER)
		    .log(Level.INFO,
			    "ELS::Configuration parameter ENABLE_NOSQL_STORAGE not found in server.conf. Usage: ENABLE_NOSQL_STORAGE=true/false",
			    e);
	}
	init();
	StatisticQueueJob statisticQueueJob = StatisticQueueJob.getInstence();
	statisticQueueJob.start();
	// Set only after the job is started, so addAction drops any stat offered while the class is
	// still initializing.
	start = true;
	// averages the number of stats added per 10 seconds into the growth rate
	Thread thread = new Thread(new Runnable() {

	    @Override
	    public void run() {
		while (true) {
		    try {
			Thread.sleep(10000);
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		    // statCount / 10000.0 is stats per millisecond over the 10 s window, averaged with the
		    // previous rate: 500 stats and an old rate of 0.03 give (0.05 + 0.03) / 2 = 0.04.
		    growthRate = ((statCount / 10000.0) + growthRate) / 2;
		    statCount = 0;
		}
	    }
	});

	thread.setDaemon(true);
	thread.start();

    }

    private static void init() {
	try {
		// A load failure is printed and ignored, so loadConfigs may then fall back to its
		// defaults.
		SERVICE_CONFIG.loadConfigurations();
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
	try {
	    ServiceConfigListner scl = new ServiceConfigListner() {

		@Override
		public void initConfig() {
			StatQueue.loadConfigs();
		   
		}

	    };
	    // Called once directly so both settings are loaded before the listener is registered.
	    scl.initConfig();
	    SERVICE_CONFIG.addListner(scl);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * load configurations into variables from config TRAVEL_BOX_SEARCH
     */
      private static void loadConfigs() {

	try {
	    // True only when the key exists and its trimmed value is "yes" in any case; any other
	    // value enables the queue.
	    DISABLE_STAT_QUEUE = SERVICE_CONFIG.getKeyVal().containsKey("DISABLE_STAT_QUEUE")
		    && SERVICE_CONFIG.getValue("DISABLE_STAT_QUEUE").trim().equalsIgnoreCase("YES");
	} catch (AppConfigException e) {
	    DISABLE_STAT_QUEUE = false;
	    e.printStackTrace();
	}
	try {
	    // A missing or non-numeric ES_STAT_QUEUE_SIZE resets the cap to 5,000,000.
	    esStatQueueSize = Long.parseLong(SERVICE_CONFIG.getValue("ES_STAT_QUEUE_SIZE"));
	} catch (Exception e) {
	    esStatQueueSize = 5000000L;
	    e.printStackTrace();
	}
    }

    /**
     * @return the growthRate
     */
    public static double getGrowthRate() {
	return growthRate;
    }

    public static String generateRandomKey(Date date) {
	long val = random.nextLong();
	// 17-digit timestamp, an underscore, then the random long negated when it is negative.
	return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date) + "_" + (val < 0 ? val * -1 : val);
    }

    /**
     * @return the actions queue
     */
    public static AbstractQueue<IStat> getActions() {
	return actions;
    }

    /**
     * @param action
     *            the stat to add
     */
    public static void addAction(IStat action) {
	// A stat is silently dropped before start is set, while the queue is disabled, or once the cap
	// is reached.
	if (start && !DISABLE_STAT_QUEUE && actions.size() < esStatQueueSize /* not thread-safe */) {
	    try {
		// printToLog runs before the offer, so a stat whose logging throws is neither queued nor
		// counted.
		action.printToLog();
		actions.offer(action);
		statCount++;
	    } catch (Exception exception) {
	    	CGLogger.getLogger(STAT_LOGGER).log(Level.INFO,
		    "++++++++++++++++++Add to Queue+++++++++++++++++++" + exception.getMessage());
	    }
	}
    }

    public static void addTransactionStat(String key, long timeInMilis) {
	    // Takes the service reference from the current session's service name.
	    addTransactionStat(key,SoapUtility.getSessionData().getServiceName(), timeInMilis);
    }

    public static void addTransactionStat(String key, String serviceref, long timeInMilis) {
		// Gets its stat key from generateRandomKey on the current time; every other field comes
		// from the current session except serviceref, key and the time taken.
		ETransactionStat transactionStat = new ETransactionStat(SoapUtility.getSessionData().getSessionId(), new Date(),
			StatQueue.generateRandomKey(new Date(System.currentTimeMillis())));
		transactionStat.setUTID(SoapUtility.getSessionData().getUserTransactionId());
		transactionStat.setWebSessionID(SoapUtility.getSessionData().getWebSessionId());
		transactionStat.setClientHostname(SoapUtility.getSessionData().getClientHostAddress());
		transactionStat.setServiceHostName(SoapUtility.getSessionData().getServerHostName());
		transactionStat.setServiceRef(serviceref);
		transactionStat.setUserName(SoapUtility.getSessionData().getUserName());
		transactionStat.setOperation(key);
		transactionStat.setTrsTime(timeInMilis);
		StatQueue.addAction(transactionStat);
    }

}
