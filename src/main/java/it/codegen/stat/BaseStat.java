/*
 * Holds the session id, timestamp and transaction id shared by statistic records, each with a
 * getter and setter. The other methods are empty or return fixed defaults (empty strings, a null
 * group key, false) for subclasses to override.
 */
package it.codegen.stat;

import it.codegen.Savable;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * Elementary statistic line.
 */
@XmlType(name = "BaseStat", namespace = "http://stat.codegen.it")
public class BaseStat extends Savable
{
    protected String sessionId;
    protected Date trsTimestamp;
    protected String tranactionId;

    public BaseStat()
    {

    }

    /**
     * Stores the given values as they are: the Date reference is kept, so later changes to that
     * Date object show through getTrsTimestamp.
     */
    public BaseStat(String sessionId, Date trsTimestamp, String tranactionId)
    {
        super();
        this.sessionId = sessionId;
        this.trsTimestamp = trsTimestamp;
        this.tranactionId = tranactionId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public Date getTrsTimestamp()
    {
        return trsTimestamp;
    }

    public void setTrsTimestamp(Date trsTimestamp)
    {
        this.trsTimestamp = trsTimestamp;
    }

    public String getTranactionId()
    {
        return tranactionId;
    }

    public void setTranactionId(String tranactionId)
    {
        this.tranactionId = tranactionId;
    }

    protected static void setEnabled(boolean enabled)
    {

    }

    protected static void setDetailXMLEnabled(boolean detailXMLEnabled)
    {

    }

    public String toReadbleString()
    {
        return "";
    }

    /**
     * Returns null here, so a caller grouping by this key gets null unless a subclass overrides
     * it.
     */
    public String getGroupKey()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return "";
    }

    public void dispose()
    {

    }

    /**
     * Always false here, and the setter below ignores its argument, so this class never keeps a
     * changed status.
     */
    public boolean isLiveUpdateStatusChanged()
    {
        return false;
    }

    public void setLiveUpdateStatusChanged(boolean liveUpdateStatusChanged)
    {

    }

}
