package it.codegen.nosql;

import it.codegen.CGError;
import it.codegen.NotImplementedException;

import java.util.Map;

/**
 * T is the transport client type that getTransportClient returns, so each backend fixes it once.
 */
public interface NoSQLConnection<T>
{

    public void connect();
    /**
     * Gets the transport client.
     *
     * @return the transport client
     */

    public T getTransportClient();

    public CGError createIndex(String dbIndex, Object... args);

    /**
     * Helper method to insert.
     *
     * @param values
     * @param args
     * @return CGError
     */

    public CGError insert(Map<String, Object> values, Object... args);

    public CGError<Map> search(Object... args);

    /**
     * Search by query.
     *
     * @param jsonQuery
     * @param args
     * @return CGError
     */
    default CGError<Map> searchByQuery(String jsonQuery, Object... args)
    {
        // Always throws unless an implementation overrides it, so callers must know that their
        // backend supports query search.
        throw new NotImplementedException();
    }

    /**
     * Search by terms.
     *
     * @param values
     * @param args
     * @return CGError
     */
    default CGError<Map> searchByTerms(Map<String, Object> values, Object... args)
    {
        // Always throws unless overridden, the same as searchByQuery.
        throw new NotImplementedException();
    }

    public CGError update(Map<String, Object> values, Object... args);

    public CGError delete(Object... args);

    public void disconnect();

}
