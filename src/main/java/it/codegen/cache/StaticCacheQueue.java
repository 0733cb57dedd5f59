/*
 * Only load is overridden, so save keeps Savable's do-nothing default and this row is read-only
 * from Java.
 */
package it.codegen.cache;

import it.codegen.Savable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * One row of STATIC_CACHE_QUEUE: a change of the data behind a cache code.
 */
public class StaticCacheQueue extends Savable {

    private static final long serialVersionUID = -1961233713860471012L;
    private long queueId;
    private String changeCode;
    private Timestamp changeTime;

    @Override
    public void load(ResultSet rs, Connection con, int level) throws SQLException {
        // Reads by column name and ignores con and level. A SQL NULL QUEUE_ID becomes 0, while a
        // null CHANGE_CODE or CHANGE_TIME stays null.
        queueId = rs.getLong("QUEUE_ID");
        changeCode = rs.getString("CHANGE_CODE");
        changeTime = rs.getTimestamp("CHANGE_TIME");
    }

    public String getChangeCode() {
        return changeCode;
    }

    @Override
    public String toString() {
        return "QUEUE_ID=" + queueId + " CHANGE_CODE=" + changeCode + " CHANGE_TIME=" + changeTime;
    }
}
