/*
 * Collects booking-package statistics as key/value pairs in a JSON element and writes them to a
 * NoSQL store. Callers fill it through setPackageId, setStat and optionally _setId or
 * _setRecordId. addRecord(NoSQLConnection) then builds the map through toJson and inserts it under
 * "bpstats"/"bookingpackage" when the stat config allows NoSQL logging, while addToQueue hands the
 * object to StatQueue instead. The SQL-side methods do nothing.
 */
package it.codegen.stat;

import it.codegen.nosql.NoSQLConnection;
import it.codegen.nosql.NoSQLStore;
import it.codegen.stat.utils.StatQueue;
import it.codegen.tbx.security.SoapUtility;
import it.codegen.util.CGJsonElement;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BookingPackageStat extends BaseStat implements IStat, NoSQLStore
{
    private static final String STAT_CODE = "BPS";
    private long recordId = -1L;
    private String _id;

    private String packageId;
    private List<CGJsonElement> simpleAirItems;
    private CGJsonElement statsJson = new CGJsonElement();

    static
    {
        // Registers the "BPS" code with StatConfig once, when the class is loaded, so that
        // StatConfig.shouldPerform can find it.
        StatConfig.addStatEntityIfNotExists(new StatProperty(STAT_CODE, "Booking Package Info", BookingPackageStat.class.getName(),
                true, false, false, false, true));
    }

    public BookingPackageStat()
    {
        // Session and transaction ids come from SoapUtility's current session data, and the
        // timestamp is the construction time.
        super(SoapUtility.getSessionData().getSessionId(), new Date(), SoapUtility.getSessionData().getTransactionId());
        simpleAirItems = new ArrayList<>();
    }

    @Override
    public String getStatCode()
    {
        return STAT_CODE;
    }

    @Override
    public void addRecord(Statement ps) throws SQLException {
    }

    @Override
    public String insertSql() {
        return null;
    }

    @Override
    public void printToLog()
    {

    }

    public void addItemsToJson()
    {


    }

    public ConcurrentHashMap<String, Object> toJson()
    {
        // "rid" is added only after a positive id has been set; the default of -1 leaves it out.
        // Each call writes into the same statsJson and returns a new ConcurrentHashMap copy of it.
        if (recordId > 0)
            statsJson.add("rid", recordId);
        statsJson.add("pkid", packageId);
        statsJson.add("time", getTrsTimestamp());
        statsJson.add("sid", getSessionId());
        return new ConcurrentHashMap<>(this.statsJson);
    }

    @Override
    public void addRecord(NoSQLConnection ncConnection)
    {

        if ((ncConnection != null) && StatConfig.shouldPerform(getStatCode(), StatProperty.STAT_ACTION_LOG_TO_NSQLDB))
        {

            if (_id == null) {
                ncConnection.insert(toJson(), "bpstats", "bookingpackage");

            }
            else
            {
                // The document id is _id and the session id. For example, "P7" with session "S1"
                // gives "P7|S1", which is passed as an extra trailing argument; _id stays "P7".
                ncConnection.insert(toJson(), "bpstats", "bookingpackage", _id + "|" + getSessionId());
            }
        }
    }

    @Override
    public String _getDBSequenceName()
    {
        return null;
    }

    @Override
    public void _setRecordId(long nextId)
    {
        this.recordId = nextId;
    }

    @Override
    public long _getRecordId()
    {
        return this.recordId;
    }

    public void setStat(String key, Object val)
    {
        // Every CGJsonElement goes into one shared list, and that list is stored under the given
        // key. Any key that is given a CGJsonElement therefore points to the same list, which
        // holds all such items. Other values are stored as String.valueOf(val), so null becomes
        // "null".
        if (val instanceof CGJsonElement)
        {
            simpleAirItems.add((CGJsonElement) val);
            statsJson.add(key, simpleAirItems);

        }
        else
        {
            val = String.valueOf(val);
            statsJson.add(key, val);
        }

    }

    public void addToQueue() {
        StatQueue.addAction(this);
    }

    public void setPackageId(String packageId)
    {
        this.packageId = packageId;
    }

    public String _getId()
    {
        return this._id;
    }

    public void _setId(String _id)
    {
        this._id = _id;
    }

}
