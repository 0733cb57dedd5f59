/*
 * Checked exception that adds a numeric error code and an error source number to the usual message
 * and cause. Both default to -1, which toString reads as unset.
 */
package it.codegen;

public class CGException extends Exception {
    private long errorCode = -1;
    private int errorSource = -1;

    public CGException() {

    }

    public CGException(String message, long errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public CGException(long errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CGException(String message, Throwable cause, long errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public CGException(String message, long errorCode, int errorSource) {
        super(message);
        this.errorCode = errorCode;
        this.errorSource = errorSource;
    }

    public CGException(String message, Throwable cause, long errorCode, int errorSource) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorSource = errorSource;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorSource() {
        return errorSource;
    }

    public void setErrorSource(int errorSource) {
        this.errorSource = errorSource;
    }
    
    @Override
    public String toString() {
        String s = getClass().getName();
        String message = getLocalizedMessage();
        s = (message != null) ? (s + ": " + message) : s;
        // Appends "[source/code]" only when errorCode isn't -1, and adds the source part only when
        // it is above 0. Code -2009 with source 3 gives "...: msg[3/-2009]", and with source -1 or
        // 0 it gives "[-2009]". Code -1 prints no brackets even if a source is set.
        return s + ((errorCode != -1) ? ("[" + ((errorSource > 0) ? (errorSource + "/") : "") + errorCode + "]") : "");
    }

}
