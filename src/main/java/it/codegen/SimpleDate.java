package it.codegen;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SimpleDate", namespace = "http://codegen.it")
public class SimpleDate implements Serializable, Cloneable {
  private static final long serialVersionUID = 1102037358841682419L;

  /**
   * -1 marks an unset field; every field starts unset.
   */
  public static int ANY = -1;
  public static final int JANUARY = 0;
  public static final int FEBRUARY = 1;
  public static final int MARCH = 2;
  public static final int APRIL = 3;
  public static final int MAY = 4;
  public static final int JUNE = 5;
  public static final int JULY = 6;
  public static final int AUGUST = 7;
  public static final int SEPTEMBER = 8;
  public static final int OCTOBER = 9;
  public static final int NOVEMBER = 10;
  public static final int DECEMBER = 11;
  
  private int day = ANY;
  private int month = ANY;
  private int year = ANY;
  
  public SimpleDate() {}
  /**
   * Use the constants for representing the month.<br>
   * E.g. {@link SimpleDate#JANUARY}
   */
  public SimpleDate(int day, int month, int year) {
    this.day = day;
    this.month = month;
    this.year = year;
  }
  public int getDay() {
    return day;
  }
  public void setDay(int day) {
    this.day = day;
  }
  public int getMonth() {
    return month;
  }
  /**
   * Use the constants for representing the month.<br>
   * E.g. {@link SimpleDate#JANUARY}
   */  
  public void setMonth(int month) {
    this.month = month;
  }
  public int getYear() {
    return year;
  }
  public void setYear(int year) {
    this.year = year;
  }
  
  /**
   * Validates January to December {0,...,11}.<br>
   * Does not check other combinations.
   */
  public boolean validate() {
    // Only the digit count is checked. For example, 99999 gives "99999", five characters, and is
    // rejected, while -1 gives "-1" and passes.
    if (String.valueOf(year).length() > 4) {
      throw new IllegalArgumentException("Year must have four digits.");
    }
    // Month -1 is accepted; getNofDays then returns 31, so any day up to 31 passes.
    if (month < -1 || month > 11) {
      throw new IllegalArgumentException("Month must be -1,0,1, ... ,11.");
    }
    
    // Check date for month.
    int actualMax = getNofDays(month, year);
    // Day -1 skips the bound. Day 29 with FEBRUARY and no year exceeds 28 and throws. This method
    // returns true or throws; it never returns false.
    if (day != ANY && day > actualMax) {
      throw new IllegalArgumentException("Day must be in between -1 and "+actualMax+".");
    }
    
    return true;
  }
  
  @Override
  public String toString() {
    // Month is printed zero-based. Day 5 in JANUARY with no year gives "5/0/----", while
    // toStringNatural gives "5/1/----".
    return
      (day < 1 ? "--" : day)+"/"+
      (month < 0 ? "---" : month)+"/"+
      (year < 1 ? "----" : year);
  }
  
  public String toStringNatural() {
    return
      (day < 1 ? "--" : day)+"/"+
      (month < 0 ? "---" : (month+1))+"/"+
      (year < 1 ? "----" : year);
  }
  
  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal dates hash alike.
    final int prime = 31;
    int result = 1;
    result = prime * result + this.day;
    result = prime * result + this.month;
    result = prime * result + this.year;
    return result;
  }
  
  @Override
  public boolean equals(final Object aDate) {
    // The getClass check means an instance of a subclass never equals a plain SimpleDate.
    if (aDate == null || this.getClass() != aDate.getClass()) {
      return false;
    } else {
        SimpleDate aSimpleDate = (SimpleDate) aDate;
      return this.day == aSimpleDate.day && this.month == aSimpleDate.month
          && this.year == aSimpleDate.year;
    }
  }
  
  
  /**
   * Returns the number of days for the given month and year.<br>
   * In case the year is not set (i.e. -1) then Feb counts just 28 days <br>
   * If the year was set, then February counts 29 days in a leap year: one divisible by 4 and, for
   * a century, by 400.
   * 
   * @param month
   *          - the number of the month. [0 to 11]
   * @param year
   *          - OPTIONAL the year
   * @return the number of days of the month
   */
  public static int getNofDays(int month, int year) {
    if (month == FEBRUARY) { // Special treatment for February
      return year == ANY ? 28 : (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28);
    } else if (month == APRIL || month == JUNE || month == SEPTEMBER || month == NOVEMBER) {
      return 30;
    } else {
      return 31;
    }
  }
  
  public CGDate _getCGDate() {
    // Each unset part is taken from a newly built CGDate, and set parts pass through as they are.
    // Note that CGDate takes the year first and the day last.
    if (year == ANY || month == ANY || day == ANY) {
      int y = this.year;
      int m = this.month;
      int d = this.day;
      if (this.year == ANY) {
        y = new CGDate().getYear();
      }
      if (this.month == ANY) {
        m = new CGDate().getMonth();
      }
      if (this.day == ANY) {
        d = new CGDate().getDate();
      }
      return new CGDate(y, m, d);
    }else {
      return new CGDate(this.year, this.month, this.day);
    }
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  
}
