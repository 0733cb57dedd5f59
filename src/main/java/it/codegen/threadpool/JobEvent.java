/*
 * Carries one notification from a Job to its listeners: an event type code, the source job, a
 * message and a timestamp.
 */
package it.codegen.threadpool;

import it.codegen.CGTimestamp;

public class JobEvent
{
    /**
     * The type codes are distinct plain values, not bit flags; FINISHED is 3 and FAILED is -1.
     */
    public static int EVENT_TYPE_STARTED = 1;
    public static int EVENT_TYPE_ACTION = 2;
    public static int EVENT_TYPE_ERROR = 4;
    public static int EVENT_TYPE_WARNING = 5;
    public static int EVENT_TYPE_FINISHED = 3;
    public static int EVENT_TYPE_FINISHED_WITH_WARNINGS = 6;
    public static int EVENT_TYPE_FAILED = -1;
    
    private int eventType;
    private Job source;
    private String message;
    private CGTimestamp when; 
    
    public  JobEvent(){
        
    }
    
    /**
     * Stamps the event with a new CGTimestamp taken at construction time.
     */
    public JobEvent(int eventType, Job source, String message){
        this(eventType, source, message, new CGTimestamp());
    }
    
    public JobEvent(int eventType, Job source, String message, CGTimestamp when){
        this.eventType = eventType;
        this.source = source;
        this.message = message;
        this.when = when;
    }
    
    /**
     * Leaves eventType at 0, which matches none of the codes above, and when at null.
     */
    public JobEvent(Job source, String message){
        this.source = source;
        this.message = message;
    }
    
    public Job getSource()
    {
        return source;
    }
    
    public void setSource(Job source)
    {
        this.source = source;
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public int getEventType() {
        return eventType;
    }
    
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
    
    public CGTimestamp getWhen() {
        return when;
    }
    
    public void setWhen(CGTimestamp when) {
        this.when = when;
    }

}
