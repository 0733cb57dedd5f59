/*
 * Runs one background thread, started when the class loads, that polls the STATIC_CACHE_QUEUE
 * table and notifies registered listeners. On each poll it reads the rows changed since the
 * previous poll, groups them by change code, and fires a data-source-changed event to every
 * listener registered under that code. It then fires timeout events to listeners whose own refresh
 * interval has run out. The listener tables are static and shared by the thread and by callers of
 * the add, remove and refreshCache methods; refreshCache runs on the caller's thread.
 */
package it.codegen.cache;

import it.codegen.CGConnectionPool;
import it.codegen.CGConnectionPoolFactory;
import it.codegen.CGTimestamp;
import it.codegen.DBUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CacheRefresher extends Thread {

    private static final String LOG_CODE = "CACR";
    /**
     * Maps each change code to its listeners; one listener may be registered under several codes.
     */
    private static Hashtable<String, List<ICacheRefreshListener>> cacheRefreshListeners = new Hashtable<String, List<ICacheRefreshListener>>();
    /**
     * The run loop keeps polling while this is false.
     */
    private boolean stopped;
    private static CGConnectionPool conpool;
    /**
     * Poll interval in milliseconds, 300000 being five minutes; the STATIC_CACHE_REFRESH_TIME
     * setting is read as milliseconds with no unit conversion.
     */
    private static long STATIC_CACHE_REFRESH_TIME = 300000l;
    /**
     * Keyed by listener alone, with the interval and the next due time in epoch milliseconds; only
     * listeners added through the overload that takes minutes get entries, so only they receive
     * timeout events.
     */
    private static Hashtable<ICacheRefreshListener, Long> refreshTimeLimit = new Hashtable<ICacheRefreshListener, Long>();
    private static Hashtable<ICacheRefreshListener, Long> nextRefreshTime = new Hashtable<ICacheRefreshListener, Long>();
    private static CacheRefresher instance;

    static {
        Logger.getLogger(LOG_CODE).info("<CacheRefresher> initializing");
        init();
    }

    private static void init() {
        try {
            conpool = CGConnectionPoolFactory.getCGConnectionPool("ORACLE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reading the refresh time below makes CacheConfiguration load, if it has not already, and
        // that load queries its own table.
        Logger.getLogger(LOG_CODE).info("<CacheRefresher> connection pool created. currect thread instance " + (instance == null ? "NULL " : instance));

        try {
            String refreshTime = CacheConfiguration.getConfig(CacheConfiguration.STATIC_CACHE_REFRESH_TIME);
            if (refreshTime != null && refreshTime.trim().length() > 0) {
                // A blank, missing or unparsable value all fall back to 300000.
                STATIC_CACHE_REFRESH_TIME = Long.parseLong(refreshTime);
            } else {
                STATIC_CACHE_REFRESH_TIME = 300000l;
            }
        } catch (Exception e) {
            STATIC_CACHE_REFRESH_TIME = 300000l;
        }

        // This guard together with the static block keeps it to one thread per class loader.
        if (instance == null) {
            instance = new CacheRefresher();
            Logger.getLogger(LOG_CODE).info("<CacheRefresher> starting currect thread instance. stopped = " + instance.stopped);
            instance.start();
        }

    }

    @Override
    public void run() {
        Logger.getLogger(LOG_CODE).info("<CacheRefresher> Starting Thread");
        // The starting point is the database clock, so the first poll only picks up rows changed
        // after the thread started; if this query fails the value is null, and the first query
        // returns every queue row.
        CGTimestamp previousCacheRefreshTime = getCurrentDBTime();
        while (stopped == false) {
            Logger.getLogger(LOG_CODE).info("<CacheRefresher> Waiting " + STATIC_CACHE_REFRESH_TIME);
            // Object.wait needs this object's monitor; the timeout sets the poll interval, and a
            // notify on this thread object would end the wait early.
            synchronized (this) {
                try {
                    wait(STATIC_CACHE_REFRESH_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.getLogger(LOG_CODE).info("<CacheRefresher> Wait finished. prevCacheRefreshTime = " + previousCacheRefreshTime);
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                con = conpool.getConnection();
                // Both placeholders get the same value, so binding null makes the predicate true
                // for every row.
                ps = con.prepareStatement("SELECT  SYSTIMESTAMP CURR_TIME, SCQ.* FROM STATIC_CACHE_QUEUE SCQ WHERE (? IS NULL OR SCQ.CHANGE_TIME >= ?) ORDER BY SCQ.QUEUE_ID ");
                if (previousCacheRefreshTime != null) {
                    ps.setTimestamp(1, previousCacheRefreshTime._getSQLTimestamp());
                    ps.setTimestamp(2, previousCacheRefreshTime._getSQLTimestamp());
                } else {
                    ps.setNull(1, Types.TIMESTAMP);
                    ps.setNull(2, Types.TIMESTAMP);
                }
                rs = ps.executeQuery();
                Hashtable<String, ArrayList<StaticCacheQueue>> cacheMap = new Hashtable<String, ArrayList<StaticCacheQueue>>();
                while (rs.next()) {
                    // Moves the lower bound to the database time of this query; when no rows come
                    // back it is not moved, so the next poll searches again from the same point.
                    previousCacheRefreshTime = new CGTimestamp(rs.getTimestamp("CURR_TIME"));
                    StaticCacheQueue st = new StaticCacheQueue();
                    st.load(rs, con, Integer.MAX_VALUE);
                    Logger.getLogger(LOG_CODE).info("<CacheRefresher> Change Found = " + st);

                    String changeCode = st.getChangeCode();

                    // Rows for one code stay in QUEUE_ID order within their list, but Hashtable
                    // gives no key order, so events for different codes fire in no fixed order.
                    ArrayList<StaticCacheQueue> queue = cacheMap.get(changeCode);
                    if (queue == null) {
                        queue = new ArrayList<StaticCacheQueue>();
                        cacheMap.put(changeCode, queue);
                    }

                    queue.add(st);

                }

                Enumeration<String> e = cacheMap.keys();
                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    ArrayList<StaticCacheQueue> value = cacheMap.get(key);
                    Logger.getLogger(LOG_CODE).info("<CacheRefresher> Change Event Fired for = " + key);
                    fireCacheRefreshEvent(value);
                }

                Enumeration<ICacheRefreshListener> lis = nextRefreshTime.keys();
                long currentTime = System.currentTimeMillis();
                ArrayList<ICacheRefreshListener> timedOutListeners = new ArrayList<ICacheRefreshListener>();
                while (lis.hasMoreElements()) {
                    ICacheRefreshListener refreshListener = lis.nextElement();
                    // Timeouts are only checked once per poll, so they can fire late by up to one
                    // poll interval; e.g. a 10-minute listener added at t is due at t+600000 ms,
                    // but fires on the first poll after that.
                    if (currentTime >= nextRefreshTime.get(refreshListener)) {
                        timedOutListeners.add(refreshListener);
                        // The next due time is counted from now rather than from the missed due
                        // time, so a late check does not cause catch-up firings.
                        nextRefreshTime.put(refreshListener, currentTime + refreshTimeLimit.get(refreshListener));
                    }
                }

                for (ICacheRefreshListener timedOutListener : timedOutListeners) {
                    // Timeout events use the listener's own getCacheCode instead of a change code,
                    // and they carry no queue rows.
                    timedOutListener.cacheRefreshPerformed(new CacheRefreshEvent(timedOutListener.getCacheCode(), CacheRefreshEvent.REFRESH_TYPE_CACHE_TIMEOUT));
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBUtility.close(rs);
                DBUtility.close(ps);
                DBUtility.close(con);
            }
        }
    }

    /**
     * Minutes are converted with long arithmetic, e.g. 5 becomes 300000 ms, and the first timeout
     * is due one full interval after registration; the timing entries are written before the
     * synchronized overload adds the listener.
     */
    public static void addCacheRefreshListener(String changeCode, ICacheRefreshListener listener, long refreshTimeInMins) {
        Logger.getLogger(LOG_CODE).log(Level.INFO, "<CacheRefresher>  add Cache Listener for change code {0} , Refresh in {1} minutes", new Object[]{changeCode, refreshTimeInMins});
        refreshTimeLimit.put(listener, (refreshTimeInMins * 60l * 1000l));
        nextRefreshTime.put(listener, System.currentTimeMillis() + (refreshTimeInMins * 60l * 1000l));

        addCacheRefreshListener(changeCode, listener);
    }

    /**
     * Synchronized so two callers cannot each create a list for the same new code; a listener
     * already in the list, by equals, is not added again.
     */
    public static synchronized void addCacheRefreshListener(String changeCode, ICacheRefreshListener listener) {
        Logger.getLogger(LOG_CODE).log(Level.INFO, "<CacheRefresher>  add Cache Listener for change code {0}", changeCode);
        List<ICacheRefreshListener> listeners = cacheRefreshListeners.get(changeCode);
        if (listeners == null) {
            // A copy-on-write list, so the refresher thread can fire events while listeners change.
            listeners = new CopyOnWriteArrayList<ICacheRefreshListener>();
            cacheRefreshListeners.put(changeCode, listeners);
        }
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    /**
     * The code's list stays in the map even when it becomes empty; the timing entries are dropped
     * for the listener as a whole, whichever code is passed.
     */
    public static void removeCacheRefreshListener(String changeCode, ICacheRefreshListener listener) {
        List<ICacheRefreshListener> listeners = cacheRefreshListeners.get(changeCode);
        if (listeners != null) {
            listeners.remove(listener);
        }
        refreshTimeLimit.remove(listener);
        nextRefreshTime.remove(listener);
    }

    private static void fireCacheRefreshEvent(ArrayList<StaticCacheQueue> st) {
        if (!st.isEmpty()) {
            // Every row in one group shares its change code, so the first row stands for all of
            // them; every listener gets its own event object, but all of them share the same list.
            String changeCode = st.get(0).getChangeCode();
            if (changeCode != null) {
                List<ICacheRefreshListener> listeners = cacheRefreshListeners.get(changeCode);
                if (listeners != null) {
                    for (ICacheRefreshListener listener : listeners) {
                        listener.cacheRefreshPerformed(new CacheRefreshEvent(changeCode, CacheRefreshEvent.REFRESH_TYPE_DATA_SOURCE_CHANGED, st));
                    }
                }
            }
        }
    }

    public static void refreshCache(ArrayList<String> changeCodes) {
        Logger.getLogger(LOG_CODE).log(Level.INFO, "<CacheRefresher>  manual Cache Refresh event fired");
        // Null means every registered change code; in the other branch, codes with no listeners
        // are skipped.
        if (changeCodes == null) {
            Enumeration<String> e = cacheRefreshListeners.keys();
            while (e.hasMoreElements()) {
                String changeCode = e.nextElement();
                List<ICacheRefreshListener> listeners = cacheRefreshListeners.get(changeCode);
                for (ICacheRefreshListener listener : listeners) {
                    listener.cacheRefreshPerformed(new CacheRefreshEvent(changeCode, CacheRefreshEvent.REFRESH_TYPE_MANUAL));
                }
            }
        } else {
            for (String changeCode : changeCodes) {
                Logger.getLogger(LOG_CODE).log(Level.INFO, "<CacheRefresher>  refreshing cache for change code {0}", changeCode);
                List<ICacheRefreshListener> listeners = cacheRefreshListeners.get(changeCode);

                if (listeners != null) {
                    Logger.getLogger(LOG_CODE).log(Level.INFO, "<CacheRefresher>  {0} listeners found for change code {1}", new Object[]{listeners.size(), changeCode});
                    int i = 0;
                    for (ICacheRefreshListener listener : listeners) {
                        Logger.getLogger(LOG_CODE).log(Level.INFO, "<CacheRefresher>  refresh listener {0} for change code {1}", new Object[]{i, changeCode});
                        listener.cacheRefreshPerformed(new CacheRefreshEvent(changeCode, CacheRefreshEvent.REFRESH_TYPE_MANUAL));
                        Logger.getLogger(LOG_CODE).log(Level.INFO, "<CacheRefresher>  listener {0} for change code {1} refresh finished", new Object[]{i++, changeCode});
                    }
                }

            }
        }

    }

    /**
     * Uses the database clock rather than the JVM's, so the CHANGE_TIME comparison uses one time
     * source; returns null when no row comes back or the query fails.
     */
    private static CGTimestamp getCurrentDBTime() {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = conpool.getConnection();

            ps = con.prepareStatement("SELECT SYSTIMESTAMP FROM DUAL");
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return new CGTimestamp(rs.getTimestamp(1));
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DBUtility.close(rs);
            DBUtility.close(ps);
            DBUtility.close(con);
        }
        return null;
    }

}
