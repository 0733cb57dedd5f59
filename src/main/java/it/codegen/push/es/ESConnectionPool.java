package it.codegen.push.es;

import it.codegen.CGLogger;
import it.codegen.nosql.NoSQLConnection;
import it.codegen.nosql.NoSQLConnectionPool;

import java.util.logging.Level;

/**
 * An Elasticsearch store reached over its HTTP API. The base URL comes from the system property
 * named after the pool, e.g. ES_STAT_URL or ES_SURFKB_URL.
 */
public class ESConnectionPool extends NoSQLConnectionPool
{
    private String url;

    @Override
    public void init()
    {
        url = System.getProperty(getName() + "_URL");
        if (url == null)
        {
            CGLogger.getLogger("TBX").log(Level.SEVERE, "System property {0}_URL is not set", getName());
        }
    }

    @Override
    public NoSQLConnection<?> getConnection()
    {
        ESConnection connection = new ESConnection(url);
        connection.connect();
        return connection;
    }
}
