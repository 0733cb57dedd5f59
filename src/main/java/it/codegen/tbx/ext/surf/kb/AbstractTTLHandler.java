package it.codegen.tbx.ext.surf.kb;

import it.codegen.nosql.NoSQLConnection;

import java.util.List;

/**
 * Abstraction responsible for performing the TTL management
 * for the knowledge base.
 *
 * A class can extend this to facilitate TTL update
 *
 */
public abstract class AbstractTTLHandler {

    public abstract boolean updateTTL(NoSQLConnection noSqlConn, SurfKBRecord obj);

    /**
     * The queue thread passes at most StatConfig.bulkUpdateSize records per call and does not read
     * the result.
     */
    public abstract boolean bulkUpdate(NoSQLConnection noSqlConn, List<SurfKBRecord> objList);
}
