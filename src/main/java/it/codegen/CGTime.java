/*
 * Builds the value from separate fields, from an HHMM integer or from a java.sql.Time, and turns
 * it back into HHMM, an "HH:MM" string or milliseconds. compareTo relies on equals(CGTime) and
 * after. No setter or constructor range-checks, so an hour of 25 or a minute of 75 is kept as
 * given.
 */
package it.codegen;

import java.io.Serializable;
import java.sql.Time;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlType;

/**
 * A time of day held as hour and minute, without date or time zone.
 */
@XmlType(name = "CGTime", namespace = "http://codegen.it")
public class CGTime implements Comparable, Cloneable, Serializable {
    private static final long serialVersionUID = -2260496048779768521L;
    int hour;
    int minute;


    public CGTime() {
        hour = 0;
        minute = 0;
    }

    public CGTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Splits the value with integer division and remainder, so 1430 gives 14:30 and 930 gives
     * 9:30.
     */
    public CGTime(int time) {
        hour = time / 100;
        minute = time % 100;
    }


    /**
     * Reads the fields in the JVM's default time zone, and seconds are dropped.
     */
    public CGTime(Time time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time.getTime());
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public Object clone() {
        return new CGTime(getHour(), getMinute());
    }

    /**
     * Casts without a check, so an argument that is not a CGTime throws ClassCastException.
     */
    public int compareTo(Object o) {
        if (this.equals((CGTime) o)) {
            return 0;
        } else if (this.after((CGTime) o)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * This is an overload, not an override: equals(Object) and hashCode stay inherited, so
     * hash-based collections compare by identity.
     */
    public boolean equals(CGTime cgTime) {
        return ((hour == cgTime.getHour()) && (minute == cgTime.getMinute()));
    }

    /**
     * Equal times return false from both after and before.
     */
    public boolean after(CGTime time) {
        if (hour > time.getHour()) {
            return true;
        }
        if (hour < time.getHour()) {
            return false;
        }
        if (minute > time.getMinute()) {
            return true;
        }
        if (minute < time.getMinute()) {
            return false;
        }
        return false;
    }

    public boolean before(CGTime time) {
        if (hour > time.getHour()) {
            return false;
        }
        if (hour < time.getHour()) {
            return true;
        }
        if (minute > time.getMinute()) {
            return false;
        }
        if (minute < time.getMinute()) {
            return true;
        }
        return false;
    }


    /**
     * Formats each field with exactly two digits in the default locale, so 9:05 prints as "09:05".
     */
    public String toString() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(0);
        return nf.format(hour) + ":" + nf.format(minute);
    }

    public int _getIntegerValue() {
        return hour * 100 + minute;
    }
	
	/**
	 * Adds the fields to the epoch, so 14:30 gives 14 × 3,600,000 + 30 × 60,000 = 52,200,000 ms.
	 */
	public long _getTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);
		cal.add(Calendar.HOUR_OF_DAY, this.hour);
		cal.add(Calendar.MINUTE, this.minute);
		return cal.getTimeInMillis();
	}	 

}
