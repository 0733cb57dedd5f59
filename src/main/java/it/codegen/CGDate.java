package it.codegen;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlType;

/**
 * A calendar date held as year, 0-based month (as Calendar and SimpleDate's constants) and day of
 * month, without time or time zone.
 */
@XmlType(name = "CGDate", namespace = "http://codegen.it")
public class CGDate implements Serializable {
    private static final long serialVersionUID = 5432017844512380627L;
    int year;
    int month;
    int date;

    /**
     * Today, in the JVM's default time zone.
     */
    public CGDate() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        date = cal.get(Calendar.DAY_OF_MONTH);
    }

    public CGDate(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    private int compare(CGDate other) {
        if (year != other.year) {
            return year < other.year ? -1 : 1;
        }
        if (month != other.month) {
            return month < other.month ? -1 : 1;
        }
        return Integer.compare(date, other.date);
    }

    public boolean onOrBefore(CGDate other) {
        return compare(other) <= 0;
    }

    public boolean onOrAfter(CGDate other) {
        return compare(other) >= 0;
    }

    /**
     * yyyy-MM-dd with the month printed 1-based.
     */
    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month + 1, date);
    }
}
