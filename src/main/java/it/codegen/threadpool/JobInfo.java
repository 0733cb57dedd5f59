/*
 * Plain record of one job's timing, meaning when it was added to the pool, started and finished,
 * plus an integer thread reference, with getters, setters and a toString that prints every field.
 */
package it.codegen.threadpool;

public class JobInfo {

  /**
   * These timestamps are raw longs with no unit fixed here; all fields default to 0 until their
   * setters are called.
   */
  private long addToPoolAt;
  private long startAt;
  private long finishedAt;
  private int threadRef;
  
  public JobInfo() {

  }

  public long getAddToPoolAt() {
    return addToPoolAt;
  }

  public void setAddToPoolAt(long addToPoolAt) {
    this.addToPoolAt = addToPoolAt;
  }

  public long getStartAt() {
    return startAt;
  }

  public void setStartAt(long startAt) {
    this.startAt = startAt;
  }

  public long getFinishedAt() {
    return finishedAt;
  }

  public void setFinishedAt(long finishedAt) {
    this.finishedAt = finishedAt;
  }

  public int getThreadRef() {
    return threadRef;
  }

  public void setThreadRef(int threadRef) {
    this.threadRef = threadRef;
  }

  @Override
  public String toString() {
    return "JobInfo{" +
        "addToPoolAt=" + addToPoolAt +
        ", startAt=" + startAt +
        ", finishedAt=" + finishedAt +
        ", threadRef=" + threadRef +
        '}';
  }
}
