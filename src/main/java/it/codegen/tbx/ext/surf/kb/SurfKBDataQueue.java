/*
 * Buffers knowledge-base records in a concurrent queue and writes them to the "ES_SURFKB" NoSQL
 * pool from one background thread. Static initialization reads ENABLE_SURFKB and loads service
 * configuration. Only when the flag is on does it create and start the single instance; otherwise
 * addItem drops everything. Producers call addItem, which filters records by type and product code
 * against configured lists and wakes the worker. The worker flushes once the queue reaches
 * StatConfig.bulkUpdateSize, or once items have waited longer than jobWaitTime, either through a
 * registered TTL handler or by inserting records one by one.
 */
package it.codegen.tbx.ext.surf.kb;

import it.codegen.AppConfigException;
import it.codegen.CGLogger;
import it.codegen.ServiceConfig;
import it.codegen.ServiceConfigListner;
import it.codegen.nosql.NoSQLConnection;
import it.codegen.nosql.NoSQLConnectionPool;
import it.codegen.stat.StatConfig;
import it.codegen.tbx.ext.commons.extensionkit.SystemConfigManager;
import it.codegen.util.TimeTracker;

import java.time.LocalDateTime;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SurfKBDataQueue extends Thread {

    public static boolean ENABLE_SURF_KNOWLEDGEBASE = false;
    /**
     * Lets many producer threads offer while the worker polls without locking; for this class
     * size() walks the whole queue.
     */
    private final AbstractQueue<SurfKBRecord> items = new ConcurrentLinkedQueue<SurfKBRecord>();
    /**
     * Set true only in the static block and never cleared in this class, so the worker loop runs
     * for the life of the JVM.
     */
    private static boolean alive = false;
    /**
     * Used only for wait/notify, so producers can wake the worker before its timed wait ends.
     */
    private final Object LOCK_OBJECT = new Object();
    /**
     * Volatile so the worker thread sees a handler registered from another thread.
     */
    private static volatile AbstractTTLHandler ttlHandler;
    private static SurfKBDataQueue instance;
    
    private static ServiceConfig SERVICE_CONFIG = new ServiceConfig("TRAVEL_BOX_SEARCH");
    private static boolean DISABLE_SURF_KB_QUEUE = false;
    private static long kbRecordQueueSize = 5000000;
    private static final String defaultProducts = "HTL,FLT,TRS";
    private static final String defaultPackages = "SURF,DP,WS";
    /**
     * Both lists are replaced whole by loadConfigs; until then they are empty and addItem accepts
     * nothing.
     */
    private static List<String> allowedProducts = new ArrayList<>();
    private static List<String> allowedPackages = new ArrayList<>();

    private static final Logger cgLogger;

    static {
        cgLogger = CGLogger.getLogger("SURF");
        ENABLE_SURF_KNOWLEDGEBASE = isConfigurationOn("ENABLE_SURFKB");

        // Configuration is loaded before the thread starts, so the first flush already sees the
        // configured limits and filters.
        init();

        if (ENABLE_SURF_KNOWLEDGEBASE) {
            instance = new SurfKBDataQueue();
            alive = true;
            instance.start();
        }
    }

    private static void init() {
        try {
            SERVICE_CONFIG.loadConfigurations();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // loadConfigs runs once at once, then the listener is registered with SERVICE_CONFIG
            // so it can invoke loadConfigs again.
            ServiceConfigListner scl = new ServiceConfigListner() {
                public void initConfig() {
                    loadConfigs();
                }
            };

            scl.initConfig();
            SERVICE_CONFIG.addListner(scl);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void loadConfigs() {

        try {
            // Only the value "YES" (any case, surrounding spaces ignored) disables the queue; a
            // missing key or a config error leaves it enabled.
            DISABLE_SURF_KB_QUEUE = SERVICE_CONFIG.getKeyVal().containsKey("DISABLE_SURF_KB_QUEUE") && SERVICE_CONFIG.getValue("DISABLE_SURF_KB_QUEUE").trim().equalsIgnoreCase("YES");
        } catch (AppConfigException ex) {
            DISABLE_SURF_KB_QUEUE = false;
            ex.printStackTrace();
        }

        try {
            // A missing or non-numeric KB_STAT_QUEUE_SIZE falls back to 5,000,000.
            kbRecordQueueSize = Long.parseLong(SERVICE_CONFIG.getValue("KB_STAT_QUEUE_SIZE"));
        } catch (Exception e) {
            kbRecordQueueSize = 5000000;
            e.printStackTrace();
        }
        // product codes accepted for component ("CMP") records
        try {
            String kbAllowedProducts = SERVICE_CONFIG.getValue("KB_ALLOWED_PRODUCTS", defaultProducts, "SURF");
            // Entries are not trimmed, so "HTL, FLT" yields " FLT", which never matches "FLT".
            allowedProducts = Arrays.asList(kbAllowedProducts.split(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String kbAllowedPackages = SERVICE_CONFIG.getValue("KB_ALLOWED_PACKAGES", defaultPackages, "SURF");
            allowedPackages = Arrays.asList(kbAllowedPackages.split(","));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The last registration wins; registering null returns the worker to per-record inserts.
     */
    public static void registerTtlHandler(AbstractTTLHandler ttlHandler) {
        SurfKBDataQueue.ttlHandler = ttlHandler;
    }

    /**
     * Exposes the live queue, or null when the knowledge base is disabled and no instance exists.
     */
    public static AbstractQueue<SurfKBRecord> getItems() {
        if (instance != null) {
            return instance.items;
        }
        return null;
    }

    /**
     * Adds items to the queue
     *
     * @param actions new items
     */
    public static void addItem(SurfKBRecord... actions) {
        if (instance != null) {
            instance.$addItem(actions);
        }
    }

    /**
     * Adds items to the queue
     *
     * @param actions new item
     */
    private void $addItem(SurfKBRecord... actions) {
        // The size is sampled once before the batch is added. With 4,999,999 queued and a cap of
        // 5,000,000, a batch of 10 is still accepted, giving 5,000,009.
        int itemsSize = items.size();
        if (alive && !DISABLE_SURF_KB_QUEUE) {
            if (itemsSize < kbRecordQueueSize) {
                try {
                    for (SurfKBRecord action : actions) {
                        // A record is kept if its "rct" value is a listed package, or if rct is
                        // "CMP" and its "pcm" value is a listed product. With the defaults,
                        // rct=CMP with pcm=HTL is kept, and rct=CMP with pcm=CRU is dropped.
                        Object cacheElementType = action.get("rct");
                        boolean isComponent = "CMP".equals(cacheElementType);

                        Object productCode = action.get("pcm");
                        boolean isAllowedProduct = isComponent && productCode != null && (allowedProducts.contains(String.valueOf(productCode)));
                        boolean isAllowedPackage = (cacheElementType != null && allowedPackages.contains(String.valueOf(cacheElementType)));

                        if (isAllowedPackage || isAllowedProduct) {
                            items.offer(action);
                        }

                    }
                    // Wakes the worker even when every record was filtered out.
                    notifyLock();
                } catch (Exception e) {
                    cgLogger.log(Level.SEVERE, "Error in adding item to Result stat queue", e);
                }
            }
        }

        // Logged on every call at or over the cap, including when the queue is disabled.
        if (itemsSize >= kbRecordQueueSize) {
            cgLogger.log(Level.SEVERE, "SurfKBDataQueue QUEUE LIMIT HAS EXCEEDED. {0} ", new Object[]{itemsSize});
        }

    }

    private static boolean isConfigurationOn(String configKey) {

        try {
            return SystemConfigManager.getBooleanValue(configKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void disconnectNoSqlCon(NoSQLConnection<?> noSqlCon) {
        if (noSqlCon != null) {
            try {
                noSqlCon.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {

        long lastRunTime = System.currentTimeMillis();

        while (alive) {
            NoSQLConnection<?> priceCacheConnection = null;
            TimeTracker tracker = new TimeTracker();

            // A flush happens when a full batch is waiting, or when at least one record has waited
            // longer than jobWaitTime since the last flush. An empty queue never triggers one.
            if (items.size() >= StatConfig.bulkUpdateSize || (items.size() > 0 && System.currentTimeMillis() - lastRunTime > StatConfig.jobWaitTime)) {

                lastRunTime = System.currentTimeMillis();
                tracker.resetAndStart();

                if (ENABLE_SURF_KNOWLEDGEBASE) {

                    try {
                        // If no connection can be obtained, the records stay queued and the next
                        // cycle retries.
                        priceCacheConnection = NoSQLConnectionPool.getConnectionPool("ES_SURFKB").getConnection();
                    } catch (Exception e) {
                        cgLogger.log(Level.SEVERE, "Error in connecting to the NoSQL Database - ES_SURFKB", e);
                    }

                    int count = 0;
                    if (priceCacheConnection != null) {
                        try {
                            // with a TTL handler registered, records are handed over
                            // in a single bulk update instead of one insert per record
                            if (ttlHandler != null) {

                                try {
                                    List<SurfKBRecord> newList = new ArrayList<SurfKBRecord>();
                                    SurfKBRecord newKbRecord = null;
                                    count = 0;

                                    // Takes at most bulkUpdateSize records per cycle; the rest
                                    // stay queued for later cycles.
                                    while (!items.isEmpty()) {
                                        newKbRecord = items.poll();
                                        // poll can return null if another consumer, via getItems,
                                        // emptied the queue after the isEmpty check.
                                        if (newKbRecord == null) {
                                            continue;
                                        }
                                        newList.add(newKbRecord);

                                        // take at most one bulk size per run
                                        count++;
                                        if (count >= StatConfig.bulkUpdateSize) {
                                            break;
                                        }
                                    }
                                    ttlHandler.bulkUpdate(priceCacheConnection, newList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                count = 0;

                                // Drains the whole queue, including records added during the
                                // drain. A failed insert is skipped, and count only counts
                                // successful inserts.
                                while (!items.isEmpty()) {
                                    SurfKBRecord kbRecord = items.poll();
                                    if (kbRecord == null) {
                                        continue;
                                    }
                                    try {
                                        kbRecord.addRecord(priceCacheConnection);
                                        count++;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Each flush uses its own connection, released here whether or not the
                            // writes succeeded.
                            disconnectNoSqlCon(priceCacheConnection);
                        }
                    }

                    long totalTime = tracker.end();
                    boolean debugLog = cgLogger.isLoggable(Level.INFO);
                    if (debugLog) {
                        cgLogger.log(Level.INFO, "{0} : SurfKBDataQueue : Main executeBatch, Count={1} Total={2} Queue={3}", new Object[]{LocalDateTime.now().toString(), count, totalTime, items.size()});
                    }
                } else {
                    // Reached only if the public flag was switched off after startup, because the
                    // thread starts only when it was on.
                    cgLogger.log(Level.SEVERE, "ENABLE_SURF_KNOWLEDGEBASE is not set.");
                }
            }

            synchronized (LOCK_OBJECT) {
                try {
                    // The timed wait keeps the age-based flush working with no producer activity;
                    // notifyLock ends it early, and an interrupt is only logged.
                    LOCK_OBJECT.wait(StatConfig.jobWaitTime);
                } catch (InterruptedException e) {
                    cgLogger.log(Level.SEVERE, "Error :", e);
                }
            }

        }

    }

    private void notifyLock() {
        synchronized (LOCK_OBJECT) {
            LOCK_OBJECT.notifyAll();
        }
    }

}
