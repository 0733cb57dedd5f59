/*
 * Extends CGError with its own error code, error source, detail message and additional
 * information, and reads the inherited no as the error type. The wrap methods and the copy
 * constructor turn a CGError into a CGResponse. The four extra fields are copied only when the
 * input already is a CGResponse; otherwise they keep their defaults of -1 and null.
 */
package it.codegen;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CGResponse", namespace = "http://codegen.it")
public class CGResponse<T> extends CGError<T> implements Serializable {

	/**
	 * wraps the CGError into CGResponse if it's not already a CGResponse
	 */
	public static CGResponse wrap(CGError err) {
		return err instanceof CGResponse ? (CGResponse) err : new CGResponse(err);
	}
	
	/**
	 * Because wrap returns the argument itself when it is already a CGResponse, this sets the
	 * error code on the caller's object rather than on a copy.
	 */
	public static CGResponse wrap(long errorCode, CGError err) {
		CGResponse res = wrap(err);
		res.setErrorCode(errorCode);
		return res;
	}
	
	private long errorCode = -1;
	private int errorSource = -1;

	private String detailMessage;
	private String additionalInfomation;

	public CGResponse() {
	}

	/**
	 * wraps the given error
	 */
	public CGResponse(CGError<T> error) {
		if (error instanceof CGResponse) {
			CGResponse response = (CGResponse) error;

			setErrorCode(response.getErrorCode());
			setErrorSource(response.getErrorSource());
			setDetailMessage(response.getDetailMessage());
			setAdditionalInfomation(response.getAdditionalInfomation());
		}

		// returnData is assigned by reference, so both objects share the same payload.
		this.setNo(error.getNo());
		this.setMsg(error.getMsg());
		this.setReturnData(error.getReturnData());
	}

	public CGResponse(long errorCode, CGError<T> error) {
		// The errorCode given here overrides any code copied from an existing CGResponse.
		this(error);
		this.setErrorCode(errorCode);
	}

	public CGResponse(long errorCode, long errorType, String msg) {
		super(errorType, msg);

		this.errorCode = errorCode;
		this.errorSource = -1;
	}

	public CGResponse(long errorCode, long errorType, int errorSource) {
		// msg is the empty string here, not null, so _getMsg("X") returns "X. ".
		super(errorType, "");

		this.errorCode = errorCode;
		this.errorSource = errorSource;
	}

	/**
	 * errorSource keeps its default of -1 with this constructor.
	 */
	public CGResponse(long errorType, String msg, long errorCode, String detailMessage) {
		super(errorType, msg);
		this.errorCode = errorCode;
		this.detailMessage = detailMessage;
	}

	public CGResponse(long errorType, String msg) {
		super(errorType, msg);
	}

	public CGResponse(String msg, long errorType) {
		super(msg, errorType);
	}

	public CGResponse(long errorType, String msg, T returnData) {
		super(errorType, msg, returnData);
	}
	
	public CGResponse(long errorCode, long errorType, String msg, T returnData) {
		super(errorType, msg, returnData);
		this.errorCode = errorCode;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * _getErrorType and _setErrorType are other names for the inherited getNo and setNo.
	 */
	public long _getErrorType() {
		return super.getNo();
	}

	public void _setErrorType(long errorType) {
		super.setNo(errorType);
	}

	public int getErrorSource() {
		return errorSource;
	}

	public void setErrorSource(int errorSource) {
		this.errorSource = errorSource;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	public String getAdditionalInfomation() {
		return additionalInfomation;
	}

	public void setAdditionalInfomation(String additionalInfomation) {
		this.additionalInfomation = additionalInfomation;
	}

}
