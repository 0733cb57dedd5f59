/*
 * Keeps one lazily created pool per database-type key in a shared static map, and subclasses hand
 * out the connections. getConnectionPool is synchronized, so concurrent first requests for a key
 * create only one pool. It picks an implementation class by key, loads it reflectively, names it
 * after the key, calls init and caches it, and later calls for that key return the cached
 * instance.
 */
package it.codegen.nosql;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class NoSQLConnectionPool
{
    public static boolean ENABLE_NOSQL_STORAGE = false;
    static Map<String, NoSQLConnectionPool> poolMap = new ConcurrentHashMap<String, NoSQLConnectionPool>();
    public static final String ELASTIC_STATDB = "ES_STAT";
    public static final String ELASTIC_SURFKB = "ES_SURFKB";
    public static final String ELASTIC_EMBED = "ES_EMBED";
    private String name;

    public void init()
    {

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public abstract NoSQLConnection<?> getConnection();

    public static synchronized NoSQLConnectionPool getConnectionPool(String dbType) throws Exception
    {
        if (poolMap.containsKey(dbType))
        {
            return poolMap.get(dbType);
        }
        String clientClass = null;
        // ES_SURFKB and ES_STATDB share one implementation class but still get separate pool
        // instances, because the map is keyed by the type string.
        if ((dbType.equals(ELASTIC_SURFKB)) || (dbType.equals(ELASTIC_STATDB)))
        {
            clientClass = "it.codegen.push.es.ESConnectionPool";
        }
        else if (dbType.equals(ELASTIC_EMBED))
        {
            clientClass = "it.codegen.push.es.ESEmbedConnectionPool";
        }
        ClassLoader loader = NoSQLConnectionPool.class.getClassLoader();
        Class poolClass = loader.loadClass(clientClass);
        NoSQLConnectionPool pool = (NoSQLConnectionPool) poolClass.newInstance();
        if (pool != null)
        {
            // Name and init are set before the pool is put in the map, so getConnectionPool never
            // returns a pool that has not been initialised.
            pool.setName(dbType);
            pool.init();
            poolMap.put(dbType, pool);
        }
        return poolMap.get(dbType);
    }

}
