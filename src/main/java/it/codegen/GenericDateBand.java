/*
 * Holds a from/to date band with an integer status and a `_valid` flag that only matters during
 * validation, and answers whether a date falls inside the band. The no-argument constructor leaves
 * both dates null until `init()` or the setters fill them. The three-argument constructor runs
 * `init()` first and then overwrites all three values with its arguments. `save` and `load` are
 * empty, so this class itself neither writes nor reads any database rows.
 */
package it.codegen;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "GenericDateBand", namespace = "http://codegen.it")
public class GenericDateBand extends Savable {
  private static final long serialVersionUID = 8934293574440941216L;
  protected CGDate to;
  protected int status;
  protected CGDate from;
  /**
   * Is used for on the fly validation.
   * <p>
   * Does not represent an actual property of this entity
   * <p>
   * True indicates that in a parental context this entity is still valid.
   */
  private boolean _valid;

  public GenericDateBand() {}

  /**
   * Every default set by `init()` is replaced here, so a null argument leaves that field null.
   */
  public GenericDateBand(CGDate from, CGDate to, int status) {
    super();
    this.init();
    this.to = to;
    this.status = status;
    this.from = from;
  }

  /**
   * Resets the band to two fresh `CGDate` objects and the default status 30000.
   */
  public void init() {
    this.to = new CGDate();
    this.status = 30000;
    this.from = new CGDate();
  }

  @Override
  public String toString() {
    return this.from + "- " + this.to;
  }

  public CGDate getFrom() {
    return this.from;
  }

  @Override
  public int getStatus() {
    return this.status;
  }

  public CGDate getTo() {
    return this.to;
  }

  public void setFrom(final CGDate from) {
    this.from = from;
  }

  @Override
  public void setStatus(final int status) {
    this.status = status;
  }

  @Override
  public void save(final Connection con) throws SavingSQLException {
  }

  @Override
  public void load(final ResultSet rs, final Connection con, final int level) throws SQLException {
  }

  public void setTo(final CGDate to) {
    this.to = to;
  }

  /**
   * Both checks call methods on the stored dates, so a band built with the no-argument constructor
   * and never filled throws `NullPointerException` here.
   */
  public boolean contains(final CGDate date) {
    if (this.from.onOrBefore(date) && this.to.onOrAfter(date)) {
      return true;
    }
    return false;
  }

  public boolean _isValid() {
    return this._valid;
  }

  public void _setValid(final boolean valid) {
    this._valid = valid;
  }
}
