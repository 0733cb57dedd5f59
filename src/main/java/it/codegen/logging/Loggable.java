package it.codegen.logging;

import it.codegen.CGTimestamp;
import it.codegen.Savable;
import it.codegen.SavingSQLException;

import java.sql.Connection;

/**
 * Abstract base holding request and response bookkeeping for a logged exchange; each subclass
 * persists itself through save.
 */
public abstract class Loggable extends Savable {

	private static final long serialVersionUID = 8958204812542899890L;
	
	public static final String REQ_NAME = "req.name"; //S
	public static final String H2H_ID = "h2h.id"; //S
	public static final String FILE_NAME = "file.name"; //S
	public static final String START_POS = "start.pos"; //N
	public static final String END_POS = "end.pos"; //N
	public static final String EXTRA_KEY = "extra.key"; //S

    protected CGTimestamp startDate;
    
    protected String reqFileName;
    protected String resFileName;
    /**
     * Positions are ints, so stored offsets are limited to the int range.
     */
    protected int reqStartPos;
    protected int reqEndPos;
    protected int resStartPos;
    protected int resEndPos;
    protected String request;
    protected String response;
    /**
     * Defaults to false until setSuccess is called.
     */
    protected boolean success;
    
    protected String respCode;
    
    /**
     * Serve per controllare se l'oggetto è riuscito a crearsi.
     */
    protected boolean _responseReceived;    
	
	/**
	 * Flag di errore alla sessione
	 */
	protected boolean _errorAtSession;
    
    /**
     * Redeclared abstract so that every concrete subclass must supply its own save, whatever
     * Savable provides.
     */
    @Override
    public abstract void save(Connection _conn) throws SavingSQLException;

    
    /**
     * @return the startDate
     */
    public CGTimestamp getStartDate() {
            return startDate;
    }
    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(CGTimestamp startDate) {
            this.startDate = startDate;
    }
    /**
     * @return the reqFileName
     */
    public String getReqFileName() {
            return reqFileName;
    }
    /**
     * @param reqFileName the reqFileName to set
     */
    public void setReqFileName(String reqFileName) {
            this.reqFileName = reqFileName;
    }
    /**
     * @return the resFileName
     */
    public String getResFileName() {
            return resFileName;
    }
    /**
     * @param resFileName the resFileName to set
     */
    public void setResFileName(String resFileName) {
            this.resFileName = resFileName;
    }
    /**
     * @return the reqStartPos
     */
    public long getReqStartPos() {
            return reqStartPos;
    }
    /**
     * @param reqStartPos the reqStartPos to set
     */
    public void setReqStartPos(int reqStartPos) {
            this.reqStartPos = reqStartPos;
    }
    /**
     * @return the reqEndPos
     */
    public int getReqEndPos() {
            return reqEndPos;
    }
    /**
     * @param reqEndPos the reqEndPos to set
     */
    public void setReqEndPos(int reqEndPos) {
            this.reqEndPos = reqEndPos;
    }
    /**
     * @return the resStartPos
     */
    public int getResStartPos() {
            return resStartPos;
    }
    /**
     * @param resStartPos the resStartPos to set
     */
    public void setResStartPos(int resStartPos) {
            this.resStartPos = resStartPos;
    }
    /**
     * @return the resEndPos
     */
    public int getResEndPos() {
            return resEndPos;
    }
    /**
     * @param resEndPos the resEndPos to set
     */
    public void setResEndPos(int resEndPos) {
            this.resEndPos = resEndPos;
    }
    /**
     * @return the request
     */
    public String getRequest() {
            return request;
    }
    /**
     * @param request the request to set
     */
    public void setRequest(String request) {
            this.request = request;
    }
    /**
     * @return the response
     */
    public String getResponse() {
            return response;
    }
    /**
     * @param response the response to set
     */
    public void setResponse(String response) {
            this.response = response;
    }
    /**
     * @return the success
     */
    public boolean isSuccess() {
            return success;
    }
    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
            this.success = success;
    }
    public boolean _isErrorAtSession() {
    	return _errorAtSession;
    }
    
	public void _setErrorAtSession(boolean _errorAtSession) {
		this._errorAtSession = _errorAtSession;
	}
	
	public void _setResponseReceived(boolean responseReceived) {
		_responseReceived = responseReceived;
	}
	
	public boolean _isResponseReceived() {
		return _responseReceived;
	}


	/**
	 * @return the respCode
	 */
	public String getRespCode() {
		return respCode;
	}


	/**
	 * @param respCode the respCode to set
	 */
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
}
