package it.codegen.threadpool;

/**
 * Job.fireJobEvent calls this on its own thread, so a slow or throwing listener holds up or fails
 * the job.
 */
public interface JobListner{
    /**
     * perform action as described by JobEvent object
     * this method is to be provided by JobListner
     */
    void actionPerformed(JobEvent jobEvent);
}
