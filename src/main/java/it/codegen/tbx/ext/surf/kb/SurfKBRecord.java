/*
 * A JSON element that stores itself in the knowledge base through the holiday write alias and
 * document type. When an id has been set with _setId, it is passed to the store as the document
 * id. The record id and sequence name are required by NoSQLStore, and the TTL id mirrors the
 * document id.
 */
package it.codegen.tbx.ext.surf.kb;

import it.codegen.CGLogger;
import it.codegen.nosql.NoSQLConnection;
import it.codegen.nosql.NoSQLStore;
import it.codegen.util.CGJsonElement;

import java.util.logging.Level;

public class SurfKBRecord extends CGJsonElement implements NoSQLStore {

    private long _recordId;
    private String _id;

    /**
     * @see it.codegen.nosql.NoSQLStore#addRecord(it.codegen.nosql.NoSQLConnection)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addRecord(NoSQLConnection ncConnection) {
        // A null connection only logs a warning; nothing is written.
        if (ncConnection != null) {
            // The four-argument insert carrying _id is used only once an id has been set.
            if (_id == null) {
                ncConnection.insert(this, KBConstants.HOLIDAY_INDEX_ALIAS_WRITE, KBConstants.HOLIDAY_INDEX_TYPE);
            } else {
                ncConnection.insert(this, KBConstants.HOLIDAY_INDEX_ALIAS_WRITE, KBConstants.HOLIDAY_INDEX_TYPE, _id);
            }
        } else {
            CGLogger.getAnonymousLogger().log(Level.WARNING, "NoSQLConnection not found");
        }

    }

    /**
     * @see it.codegen.nosql.NoSQLStore#_getDBSequenceName()
     */
    @Override
    public String _getDBSequenceName() {
        // Returns no sequence name.
        return null;
    }

    /**
     * @see it.codegen.nosql.NoSQLStore#_setRecordId(long)
     */
    @Override
    public void _setRecordId(long _recordId) {
        this._recordId = _recordId;
    }

    /**
     * @see it.codegen.nosql.NoSQLStore#_getRecordId()
     */
    @Override
    public long _getRecordId() {
        return _recordId;
    }

    /**
     * Same value as _getId, so null until _setId is called.
     */
    public String _getTtlId() {
        return _getId();
    }

    public String _getId() {
        return _id;
    }

    public void _setId(String _id) {
        this._id = _id;
    }
}
