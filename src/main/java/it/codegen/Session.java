/*
 * Base class for a session. It holds the id, the language (default "EN"), a timeout, a last-access
 * time, a start time, a message buffer and a lazily created map of alternative package prices.
 * Subclasses supply the start, end and destroy logic. `restore` and `mapMemento` copy only the id,
 * the time and the language to and from a `SessionMemento`, while `createMemento` always throws. A
 * read-write lock lets many consumers use the session at once while a save holds it exclusively.
 * Each start call must be paired with its end call on the same thread.
 */
package it.codegen;

import it.codegen.sessionpersistence.Memento;
import it.codegen.sessionpersistence.Restorable;
import it.codegen.sessionpersistence.SessionMemento;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Session", namespace = "http://codegen.it")
public abstract class Session implements Restorable {
  protected String sessionId;
  private long timeout;
  private long time;
  private String langCode = "EN";
  StringBuffer msgBuffer = new StringBuffer();
  boolean enableMsgBuffer = false;
  private boolean restored;
  protected long startTime;

  private HashMap<String, Double> _alternativePkgPrices;

  /**
   * Passing `false` selects non-fair mode, so threads are not guaranteed access in the order they
   * arrived.
   */
  private final transient ReentrantReadWriteLock sessionConsumeSaveLock = new ReentrantReadWriteLock(false);
  @Deprecated
  public final transient ReentrantLock sessionPersistenceStateLock = new ReentrantLock();

  public abstract CGError startSession(String lang);

  public abstract void endSession();

  public abstract void destroy();

  public long getTime() {
    return this.time;
  }

  /**
   * Stores the current epoch milliseconds as the last-access time that `getTime()` returns.
   */
  public void updateTime() {
    this.time = System.currentTimeMillis();
  }

  public String getLangCode() {
    return this.langCode;
  }

  public void setLangCode(final String langCode) {
    this.langCode = langCode;
  }

  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeout(final long timeout) {
    this.timeout = timeout;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public void setSessionId(final String sessionId) {
    this.sessionId = sessionId;
  }

  public StringBuffer getMsgBuffer() {
    return this.msgBuffer;
  }

  public void setMsgBuffer(final StringBuffer msgBuffer) {
    this.msgBuffer = msgBuffer;
  }

  public boolean isEnableMsgBuffer() {
    return this.enableMsgBuffer;
  }

  public void setEnableMsgBuffer(final boolean enableMsgBuffer) {
    this.enableMsgBuffer = enableMsgBuffer;
  }

  @Override
  public Memento createMemento() throws Exception {
    throw new Exception("Not implemented");
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(final long startTime) {
    this.startTime = startTime;
  }

  @Override
  public void restore(Memento memento) throws Exception {
    // Throws `ClassCastException` when the memento is not a `SessionMemento`. The timeout, start
    // time, restored flag, message buffer and price map are left untouched.
    SessionMemento sessionMemento = (SessionMemento) memento;
    this.sessionId = sessionMemento.getSessionId();
    this.time = sessionMemento.getTime();
    this.langCode = sessionMemento.getLangCode();
  }

  @Override
  public void mapMemento(final Memento memento) throws Exception {
    // Counterpart of `restore`: it writes exactly the three fields that `restore` reads back.
    SessionMemento sessionMemento = (SessionMemento) memento;
    sessionMemento.setTime(this.time);
    sessionMemento.setSessionId(this.sessionId);
    sessionMemento.setLangCode(this.langCode);
  }

  public boolean isRestored() {
    return this.restored;
  }

  public void setRestored(final boolean restored) {
    this.restored = restored;
  }

  /**
   * Blocks while a save holds the write lock. It is reentrant, so each nested call needs its own
   * `endConsuming`.
   */
  public void startConsuming() {
    this.sessionConsumeSaveLock.readLock().lock();
  }

  /**
   * Unlocking without a matching `startConsuming` on this thread throws
   * `IllegalMonitorStateException`.
   */
  public void endConsuming() {
    this.sessionConsumeSaveLock.readLock().unlock();
  }

  /**
   * Waits until every consumer has called `endConsuming`. A thread that still holds the read lock
   * blocks forever here, because a read lock cannot be upgraded to the write lock.
   */
  public void startSaving() {
    this.sessionConsumeSaveLock.writeLock().lock();
  }

  public void endSaving() {
    this.sessionConsumeSaveLock.writeLock().unlock();
  }

  /**
   * Creates the map on the first call, so the result is never null. Callers change the returned
   * map in place.
   */
  public HashMap<String, Double> _getAlternativePkgPrices() {
    if (this._alternativePkgPrices == null) {
      this._alternativePkgPrices = new HashMap<>();
    }
    return this._alternativePkgPrices;
  }
}
