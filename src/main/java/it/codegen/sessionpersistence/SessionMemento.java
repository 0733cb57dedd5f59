/*
 * A plain holder of a session's id, time and language code, with no checks on any value.
 */
package it.codegen.sessionpersistence;

/**
 * The saved state of a Session: its id, time and language code.
 */
public class SessionMemento implements Memento
{
    private static final long serialVersionUID = -4471804719633520862L;
    /**
     * Both strings stay null and the time stays 0 until set. The class fixes no unit or format for
     * the time.
     */
    private String sessionId;
    private long time;
    private String langCode;

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public String getLangCode()
    {
        return langCode;
    }

    public void setLangCode(String langCode)
    {
        this.langCode = langCode;
    }
}
