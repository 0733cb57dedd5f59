/*
 * Contract for records that are written through a NoSQL connection and carry a numeric record id
 * and an id-sequence name.
 */
package it.codegen.nosql;

public interface NoSQLStore
{

    public static final String DEFAULT_ID_SEQUENCE = "NOSQL_RECORD_ID";

    /**
     * Insert into NoSQL Database.
     *
     * @param value
     */
    public void addRecord(NoSQLConnection value);

    public String _getDBSequenceName();

    public void _setRecordId(long nextId);

    public long _getRecordId();

}
