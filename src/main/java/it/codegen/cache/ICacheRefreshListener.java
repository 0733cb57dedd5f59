/*
 * Callback contract that CacheRefresher notifies when registered caches need refreshing.
 */
package it.codegen.cache;

public interface ICacheRefreshListener {

    public String getCacheCode();

    public void cacheRefreshPerformed(CacheRefreshEvent refreshEvent);

}
