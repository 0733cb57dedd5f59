/*
 * Base class for units of work run by a thread pool. Subclasses implement run, and the pool calls
 * runJob, which installs the job's session data on the running thread, announces the start to
 * listeners, runs the work and records whether it finished or failed. Another thread can block in
 * waitTillFinish until runJob's final notifyAll, a stopJob call or a two-minute timeout. The job
 * also gathers summary, error and warning text, and its three control flags can be copied to and
 * from a JobMemento.
 */
package it.codegen.threadpool;

import it.codegen.CGLogger;
import it.codegen.CGTimestamp;
import it.codegen.logging.TimeLogger;
import it.codegen.sessionpersistence.JobMemento;
import it.codegen.sessionpersistence.Memento;
import it.codegen.sessionpersistence.Restorable;
import it.codegen.tbx.security.SessionData;
import it.codegen.tbx.security.SoapUtility;

import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

public abstract class Job
implements Runnable, Restorable{
    private SessionData sessionData;        //Copied to the thread-local session data when the job runs, then cleared
    private boolean inheritSessionData = true;
    
    /**
     * Stays -1 until a number is given through the int constructor or setNumber.
     */
    private long number;
    private String name;
    /**
     * Set false at the start of runJob and true when run returns or throws; waitTillFinish reads
     * it to decide whether the wait ended before the job did.
     */
    protected boolean finished;
    private boolean failed;
    private boolean stopped;
    protected CGTimestamp lastRunTime;
    protected boolean lastRunSuccessful = false;
    private String status;
    public static String STATUS = "SUCCESS";
    
    public Vector<JobListner> jobListners;
    
    protected Properties properties = new Properties();
    
    private Object jobData;
    
    /**
     * The three text buffers are created lazily by both the add methods and the getters, so the
     * getters never return null; each added message ends with a newline.
     */
    private StringBuffer summary;
    private StringBuffer errors;
    private StringBuffer warnings;
    
    public Job(){
        this.finished = false;
        this.failed = false;
        this.stopped = false;
        this.number = -1L;
        this.status = "";
    }
    
    /**
     * The int is widened into the long number field after the default constructor has cleared the
     * flags.
     */
    public Job(int num){
        this();
        this.number = num;
    }
    
    public SessionData getSessionData()
    {
        return sessionData;
    }
    
    public void setSessionData(SessionData sessionData)
    {
        this.sessionData = sessionData;
    }
    
    public void addError(String msg){
        if (errors == null)
            errors = new StringBuffer();
        errors.append(msg).append("\n");
    }
    
    public void addWarning(String msg){
        if (warnings == null)
            warnings = new StringBuffer();
        warnings.append(msg).append("\n");
    }
    
    public void addSummary(String msg){
        if (summary == null)
            summary = new StringBuffer();            
        summary.append(msg).append("\n");
    }
    
    public StringBuffer getSummary(){
        if (summary == null)
            summary = new StringBuffer();
        return summary;
    }
    
    public StringBuffer getErrorMessage(){
        if (errors == null)
            errors = new StringBuffer();
        return errors;
    }
    
    public StringBuffer getWarningMessage(){
        if (warnings == null)
            warnings = new StringBuffer();
        return warnings;
    }

	/**
	 * Runs the subclass's run on the calling thread. The session data is handed over first so that
	 * listeners and run can see it, and the field is then nulled, so a second runJob call passes
	 * null. Only Exception is caught: an Error leaves finished false and skips tl.end, but the
	 * finally block still wakes waiters, and waitTillFinish then marks the job failed.
	 */
	public void runJob()
	{
		TimeLogger tl = new TimeLogger(getClass().getName() + ".run");
        try
		{
            SoapUtility.setSessionData(sessionData);
            sessionData=null;//clear the session data for GC
            // The STARTED event fires inside the try, so a listener that throws counts as a job
            // failure and run is never reached.
            fireJobEvent(new JobEvent(JobEvent.EVENT_TYPE_STARTED, this, "Started", new CGTimestamp()));
            finished = false;
            run();
            finished = true;
		}
		catch (Exception e)
		{
			failed = true;
            finished = true;
            CGLogger.getAnonymousLogger().log(Level.SEVERE, "Exception on Job :: " + this.getClass().getSimpleName(), e);
		}
        finally
		{
			// notifyAll needs the monitor, and locking on this matches the lock taken by
			// waitTillFinish and stopJob.
			synchronized (this)
			{
				notifyAll();
			}
		}
        tl.end();
	}
    
    public long getNumber() {
        return number;
    }
    
    public void setNumber(long number) {
        this.number = number;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public CGTimestamp getLastRunTime() {
        return lastRunTime;
    }
    
    public void setLastRunTime(CGTimestamp lastRunTime) {
        this.lastRunTime = lastRunTime;
    }
    
    public boolean isFinished() {
        return finished;
    }
    
    public boolean isFailed() {
        return failed;
    }
    
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
    
    public void setFailed(boolean failed) {
        this.failed = failed;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * Besides raising the stopped flag, wakes every thread in waitTillFinish; such a waiter finds
     * finished still false and marks the job failed. Whether run actually stops depends on the
     * subclass checking isStopped.
     */
    public synchronized void stopJob(){
        setStopped(true);
        notifyAll();
    }
    
    public final boolean isStopped() {
        return stopped;
    }
    
    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
    
    /**
     * Waits at most once, for 120000 ms, on this job's monitor, and returns at once if the job has
     * already finished. Any notifyAll, the timeout or a spurious wakeup ends the wait, and failed
     * is set if finished is still false at that point. An interrupt re-sets the thread's interrupt
     * flag before that check.
     */
    public synchronized void waitTillFinish(){
        if (finished) return;
        
        try {
            this.wait(120*1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        if (!finished){
            setFailed(true); //timedout
        }
    }
    
    /**
     * Clears stopped and finished for a rerun; failed keeps its value.
     */
    public void resetControlValues(){
        setStopped(false);
        setFinished(false);
    }
    
    /**
     * Null listeners are ignored. The Vector keeps duplicates, so a listener added twice receives
     * each event twice, and removeJobListner removes only the first occurrence.
     */
    public void addJobListner(JobListner jobListner){
        if (jobListner == null)
            return;
        if (jobListners == null)
            jobListners = new Vector<JobListner>();
        jobListners.add(jobListner);
    }
    
    public void removeJobListner(JobListner jobListner){
        if (jobListner == null)
            return;
        if (jobListners != null)
            jobListners.remove(jobListner);
    }
    
    /**
     * Listeners are called in registration order on the calling thread; adding or removing a
     * listener from inside actionPerformed makes the Vector iterator throw
     * ConcurrentModificationException.
     */
    public void fireJobEvent(JobEvent event){
        if (jobListners != null)
            for (JobListner jobListner : jobListners) {
                jobListner.actionPerformed(event);
            }
    }
    
    public void notifyListeners(){
        
    }
    
    public boolean isLastRunSuccessful() {
        return lastRunSuccessful;
    }
    
    public void setLastRunSuccessful(boolean lastRunSuccessful) {
        this.lastRunSuccessful = lastRunSuccessful;
    }
    
    public Object getJobData()
    {
        return jobData;
    }
    
    public void setJobData(Object jobData)
    {
        this.jobData = jobData;
    }
    
    /**
     * Drops the listeners, job data and last run time; the control flags, session data and message
     * buffers are kept.
     */
    public void cleanUp(){
        lastRunTime = null;
        if (jobListners != null)
            jobListners.clear();
        jobListners = null;
        jobData = null;
    }

    /**
     * Both memento methods cast to JobMemento, so any other Memento type causes a
     * ClassCastException; only failed, stopped and finished are copied.
     */
    public void mapMemento(Memento memento) throws Exception {
        JobMemento m = (JobMemento) memento;
        m.setFailed(failed);
        m.setStopped(stopped);
        m.setFinished(finished);
    }

    public void restore(Memento memento) throws Exception {
        JobMemento m = (JobMemento) memento;
        failed = m.isFailed();
        stopped = m.isStopped();
        finished = m.isFinished();
    }

    /**
     * Always throws, so a memento has to be obtained elsewhere and passed to mapMemento.
     */
    public Memento createMemento() throws Exception {
        throw new Exception("Not implemented");
    }
    
    public void forcefullyStop(){
        
    }
    
    public Properties getProperties() {
        return properties;
    }
    
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

	public boolean isInheritSessionData() {
		return inheritSessionData;
	}

	public void setInheritSessionData(boolean inheritSessionData) {
		this.inheritSessionData = inheritSessionData;
	}
}
