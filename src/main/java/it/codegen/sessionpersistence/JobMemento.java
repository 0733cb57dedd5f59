/*
 * A plain holder of three flags, each false until its setter is called.
 */
package it.codegen.sessionpersistence;

/**
 * The saved state of a Job: whether it failed, was stopped and has finished.
 */
public class JobMemento implements Memento
{
    private static final long serialVersionUID = 3027563390715532916L;
    /**
     * The flags are independent: the setters accept any combination, for example finished together
     * with failed, and nothing here checks them against each other.
     */
    private boolean failed;
    private boolean stopped;
    private boolean finished;

    public boolean isFailed()
    {
        return failed;
    }

    public void setFailed(boolean failed)
    {
        this.failed = failed;
    }

    public boolean isStopped()
    {
        return stopped;
    }

    public void setStopped(boolean stopped)
    {
        this.stopped = stopped;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }
}
