/*
 * Carries the body of a REST reply: an HTTP status, a developer message, a user message, an error
 * code, extra info and an optional payload. Despite its name, it also carries successful results.
 * The static factories fix the status at 200, 400 or 500. `wrap` converts a `CGResponse`, mapping
 * success to 200 and any other outcome to 500.
 */
package it.codegen;

@SuppressWarnings("unchecked")
public class RestError<T> {
  private int httpStatus;
  private String developerMessage;
  private String userMessage;
  /**
   * Internal error number. This might guide you through the API docs to find more information about the error.
   */
  private String errorCode;
  private String moreInfo;
  private T returnData;

  /**
   * Only the status and the payload are set, so the messages, error code and extra info stay null.
   */
  public static <K> RestError<K> OK(final K returnData) {
    return new RestError<>(200, returnData);
  }

  /**
   * Callers pass `errorCode` first, but the constructor takes it third (`developerMessage`,
   * `userMessage`, `errorCode`, `moreInfo`), so the arguments are reordered here. Keep that
   * mapping if the signature changes.
   */
  public static <K> RestError<K> BAD_REQUEST(final String errorCode, final String developerMessage, final String userMessage, final String moreInfo, final K returnData) {
    return new RestError<>(400, //
        developerMessage, userMessage, errorCode, moreInfo, returnData);
  }

  /**
   * Uses the same argument reordering as `BAD_REQUEST`, only with status 500.
   */
  public static <K> RestError<K> INTERNAL_SERVER_ERROR(final String errorCode, final String developerMessage, final String userMessage, final String moreInfo, final K returnData) {
    return new RestError<>(500, //
        developerMessage, userMessage, errorCode, moreInfo, returnData);
  }

  public RestError() {}

  public RestError(int httpStatus, final T returnData) {
    this.httpStatus = httpStatus;
    this.returnData = returnData;
  }

  /**
   * This form leaves `returnData` null.
   */
  public RestError(final int httpStatus, final String developerMessage, final String userMessage, final String errorCode, final String moreInfo) {
    super();
    this.httpStatus = httpStatus;
    this.developerMessage = developerMessage;
    this.userMessage = userMessage;
    this.errorCode = errorCode;
    this.moreInfo = moreInfo;
  }

  public RestError(final int httpStatus, final String developerMessage, final String userMessage, final String errorCode, final String moreInfo, T returnData) {
    super();
    this.httpStatus = httpStatus;
    this.developerMessage = developerMessage;
    this.userMessage = userMessage;
    this.errorCode = errorCode;
    this.moreInfo = moreInfo;
    this.returnData = returnData;
  }

  public int getHttpStatus() {
    return httpStatus;
  }

  public void setHttpStatus(int httpStatus) {
    this.httpStatus = httpStatus;
  }

  public String getDeveloperMessage() {
    return developerMessage;
  }

  public void setDeveloperMessage(String developerMessage) {
    this.developerMessage = developerMessage;
  }

  public String getUserMessage() {
    return userMessage;
  }

  public void setUserMessage(String userMessage) {
    this.userMessage = userMessage;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getMoreInfo() {
    return moreInfo;
  }

  public void setMoreInfo(String moreInfo) {
    this.moreInfo = moreInfo;
  }

  public T getReturnData() {
    return returnData;
  }

  public void setReturnData(T returnData) {
    this.returnData = returnData;
  }

  /**
   * The developer message falls back to `getMsg()` when there is no detail message. In that case
   * both messages carry the same text. The error code is the string form of `getNo()`, and the
   * payload is passed through unchanged whatever the outcome.
   */
  public static <T> RestError<T> wrap(CGResponse<T> response) {
    int httpStatus = response._isSuccess() ? 200 : 500;
    return new RestError<>(httpStatus, //
        response.getDetailMessage() != null ? response.getDetailMessage() : response.getMsg(), //
        response.getMsg(), //
        String.valueOf(response.getNo()), //
        response.getAdditionalInfomation(), //
        response.getReturnData());
  }

  @Override
  public String toString() {
    // `returnData` is left out, so the payload never shows up in logs built from this string.
    return "RestError{" +
      "status=" + httpStatus +
      ", developerMessage='" + developerMessage + '\'' +
      ", userMessage='" + userMessage + '\'' +
      ", errorCode='" + errorCode + '\'' +
      ", moreInfo='" + moreInfo + '\'' +
      '}';
  }
}
