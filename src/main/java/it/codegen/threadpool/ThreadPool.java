/*
 * Contract for a pool that runs Job objects: adding jobs, removing one by number or all at once,
 * reading Stats, shutting down and reporting a timeout. Each string constant holds its own name.
 */
package it.codegen.threadpool;

public interface ThreadPool
{
    
    String MAX_THREADS = "MAX_THREADS";
    String MIN_THREADS = "MIN_THREADS";
    String MAX_THREAD_IDLE_TIME = "MAX_THREAD_IDLE_TIME";
    String MAX_THREADS_L = "MAX_THREADS_L";
    String MIN_THREADS_L = "MIN_THREADS_L";
    String MAX_THREAD_IDLE_TIME_L = "MAX_THREAD_IDLE_TIME_L";
    String THREAD_POOL_AUDIT_ENABLED = "THREAD_POOL_AUDIT_ENABLED";
    String DEBUG = "DEBUG";

    boolean addJob(Job job);
    
    Stats getStats();
    
    /**
     * Takes an int, while Job numbers are long.
     */
    boolean removeJob(int number);
    
    void removeAllJobs();
    
    void shutDown();
    
    int getTimeout();
}
