/*
 * Holds an instant as epoch milliseconds. It converts to and from java.sql.Timestamp and formats
 * itself for display.
 */
package it.codegen;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * A point in time to the millisecond.
 */
@XmlType(name = "CGTimestamp", namespace = "http://codegen.it")
public class CGTimestamp implements Serializable {
    private static final long serialVersionUID = -3601452307467146185L;
    private long timeInMillis;

    public CGTimestamp() {
        this(System.currentTimeMillis());
    }

    public CGTimestamp(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public CGTimestamp(Timestamp timestamp) {
        // Timestamp.getTime keeps whole milliseconds, so any sub-millisecond nanos are dropped.
        this(timestamp.getTime());
    }

    public long _getTimeInMillis() {
        return timeInMillis;
    }

    public Timestamp _getSQLTimestamp() {
        // Returns a fresh Timestamp on each call, so changes the caller makes to it never reach
        // this object.
        return new Timestamp(timeInMillis);
    }

    /**
     * yyyy-MM-dd HH:mm:ss.SSS in the JVM's default time zone.
     */
    @Override
    public String toString() {
        // A new SimpleDateFormat is created per call because that class is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(timeInMillis));
    }
}
