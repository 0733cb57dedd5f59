/*
 * Carries one cache refresh notice to an ICacheRefreshListener: the change code, why the refresh
 * happened (manual, data-source change or timeout), and for data-source changes the queue rows
 * behind it. CacheRefresher builds these, using the three-argument constructor only for
 * data-source changes, so the queue list is null for manual and timeout events.
 */
package it.codegen.cache;

import java.util.ArrayList;

public class CacheRefreshEvent {

    public static final int REFRESH_TYPE_MANUAL = 0;
    public static final int REFRESH_TYPE_DATA_SOURCE_CHANGED = 1;
    public static final int REFRESH_TYPE_CACHE_TIMEOUT = 2;

    private String changeCode;
    private int refreshType;
    /**
     * In events from CacheRefresher this holds every STATIC_CACHE_QUEUE row found in one poll for
     * this change code, in QUEUE_ID order.
     */
    private ArrayList<StaticCacheQueue> staticCacheQueues;

    public CacheRefreshEvent() {
    }

    public CacheRefreshEvent(String changeCode, int refreshType) {
        this.changeCode = changeCode;
        this.refreshType = refreshType;
    }

    public CacheRefreshEvent(String changeCode, int refreshType, ArrayList<StaticCacheQueue> staticCacheQueues) {
        this.changeCode = changeCode;
        this.refreshType = refreshType;
        this.staticCacheQueues = staticCacheQueues;
    }

    public String getChangeCode() {
        return this.changeCode;
    }

    public void setChangeCode(String changeCode) {
        this.changeCode = changeCode;
    }

    public int getRefreshType() {
        return this.refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public ArrayList<StaticCacheQueue> getStaticCacheQueues() {
        return this.staticCacheQueues;
    }

    public void setStaticCacheQueues(ArrayList<StaticCacheQueue> staticCacheQueues) {
        this.staticCacheQueues = staticCacheQueues;
    }

    /**
     * The three checks compare against the constants above; a refresh type outside 0 to 2 makes
     * all of them false.
     */
    public boolean _isManualRefresh() {
        return this.refreshType == REFRESH_TYPE_MANUAL;
    }

    public boolean _isDBChangeRefresh() {
        return this.refreshType == REFRESH_TYPE_DATA_SOURCE_CHANGED;
    }

    public boolean _isTimeoutRefresh() {
        return this.refreshType == REFRESH_TYPE_CACHE_TIMEOUT;
    }
}
