package it.codegen.tbx.security;

import it.codegen.stat.BaseStat;
import it.codegen.stat.StatKey;
import it.codegen.tbx.security.soap.SessionInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionData {
	private String userName;
	private long userId;

	

	private String clientHostAddress;
	private String clientHostName;
	private String gatewayAddress;
	private String serverHostName;
	private String serviceName;
	private String moduleName;

	private String methodName;
	private String methodNameSuffix;
	private String soapAction;
	private String authToken;
	private String sessionId;
	private String webSessionId;
	private String criteriaBrief;
	private String soapRequest;
	private String serialNumber;

	private long clientId;
	private long startTime;
	private long endTime;

	private String transactionId;
	private String version;
	private String rqDetail;
	private String rsDetail;
	private String errorCode;
	private int methodCallSequence = 0;
	private String clientBrowserAgent;
	private String clientDeviceMacAddress;
	private String requestOrigin;
	private String clientIPAddress;
	private String statGroupKey;
	private String methodParameter;
	private HashMap<String, Integer> sessionRestoreAndStoreAttempts;
	private LinkedHashSet<BaseStat> searchActionStats;
	private ConcurrentHashMap<Object, Object> contextData = new ConcurrentHashMap<Object, Object>();
	private SessionInfo sessionInfo;
	private String shoppingBasketId;

	

	private String userTransactionId;

	/**
	 * the default constructor
	 */
	public SessionData() {

		userName = "";
		userId = -1;
		clientHostAddress = "";
		clientHostName = "";
		gatewayAddress = "";
		serviceName = "";
		methodName = "";
		soapAction = "";
		authToken = "";
		sessionId = "";
		webSessionId = "";
		transactionId = "";
		userTransactionId = "";
		version = "";
		clientBrowserAgent = "";
		clientDeviceMacAddress = "";
		requestOrigin = "";
		clientIPAddress = "";
		clientId = -1;
		soapRequest = null;
		this.sessionInfo = null;

	}

	/**
	 * constuctor sets properties
	 * 
	 * @param userName
	 * @param userId
	 * @param clientHostAddress
	 * @param clientHostName
	 * @param gatewayAddress
	 * @param serviceName
	 * @param methodName
	 * @param soapAction
	 * @param authToken
	 * @param sessionId
	 * @param webSessionId
	 * @param clientId
	 */
	public SessionData(String userName, long userId, String clientHostAddress, String clientHostName, String gatewayAddress,
			String serviceName, String methodName, String soapAction, String authToken, String sessionId, String webSessionId,
			long clientId, String serverHostName) {
		this(userName, userId, clientHostAddress, clientHostName, gatewayAddress, serviceName, methodName, soapAction, authToken,
				sessionId, webSessionId, clientId, serverHostName, null, null, null);
	}

	/**
	 * constuctor sets properties
	 * 
	 * @param userName
	 * @param userId
	 * @param clientHostAddress
	 * @param clientHostName
	 * @param gatewayAddress
	 * @param serviceName
	 * @param methodName
	 * @param soapAction
	 * @param authToken
	 * @param sessionId
	 * @param webSessionId
	 * @param clientId
	 */
	public SessionData(String userName, long userId, String clientHostAddress, String clientHostName, String gatewayAddress,
			String serviceName, String methodName, String soapAction, String authToken, String sessionId, String webSessionId,
			long clientId, String serverHostName, String clientBrowserAgent, String clientDeviceMacAddress, String requestOrigin) {
		super();
		this.userName = userName == null ? "" : userName;
		this.userId = userId;
		this.clientHostAddress = clientHostAddress == null ? "" : clientHostAddress;
		this.clientHostName = clientHostName == null ? "" : clientHostName;
		this.gatewayAddress = gatewayAddress == null ? "" : gatewayAddress;
		this.serviceName = serviceName == null ? "" : serviceName;
		this.methodName = methodName == null ? "" : methodName;
		this.soapAction = soapAction == null ? "" : soapAction;
		this.authToken = authToken == null ? "" : authToken;
		this.sessionId = sessionId == null ? "" : sessionId;
		this.webSessionId = webSessionId == null ? "" : webSessionId;
		this.clientId = clientId;
		this.serverHostName = serverHostName == null ? "" : serverHostName;
		this.clientBrowserAgent = clientBrowserAgent == null ? "" : clientBrowserAgent;
		this.clientDeviceMacAddress = clientDeviceMacAddress == null ? "" : clientDeviceMacAddress;
		this.requestOrigin = requestOrigin == null ? "" : requestOrigin;
		this.clientIPAddress = this.clientIPAddress == null ? "" : this.clientIPAddress;
		this.soapRequest = null;

	}

	/**
	 * 
	 * @return the search action stats, created on first use
	 */

	public HashSet<BaseStat> getSearchActionStats() {
		if (searchActionStats == null) {
			searchActionStats = new LinkedHashSet<BaseStat>();
		}
		return searchActionStats;
	}

	/**
	 * this method clears the member variables of this inistanse
	 */
	public void clear() {
		this.contextData.clear();
		this.userName = "";
		this.userId = -1;
		this.clientHostAddress = "";
		this.clientHostName = "";
		this.gatewayAddress = "";
		this.serviceName = "";
		this.methodName = "";
		this.soapAction = "";
		this.authToken = "";
		this.sessionId = "";
		this.webSessionId = "";
		this.transactionId = "";
		this.userTransactionId = "";
		this.clientBrowserAgent = "";
		this.clientDeviceMacAddress = "";
		this.requestOrigin = "";
		this.clientIPAddress = "";
		this.methodNameSuffix = null;
		this.clientId = -1;
		this.soapRequest = null;
		if (sessionRestoreAndStoreAttempts != null) {
			sessionRestoreAndStoreAttempts.clear();
		}
		if (searchActionStats != null) {
			searchActionStats.clear();
		}
		this.methodCallSequence = 0;
		this.rqDetail = null;
		this.rsDetail = null;
		this.errorCode = null;
		this.statGroupKey = null;
		this.startTime = 0;
		this.endTime = 0;

		if (this.sessionInfo != null) {
			this.sessionInfo.setConversationID("");
			this.sessionInfo.setConversationSessionID("");
			this.sessionInfo.setConversationMessageID("");
			this.sessionInfo.setMessageUserName("");
		}

	}

	/**
	 * Return stat Group Key
	 * 
	 * @return key
	 */
	public String getStatGroupKey() {
		if (this.statGroupKey == null) {
			this.statGroupKey = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
		}
		return this.statGroupKey;
	}

	/**
	 * no option to set stats group key.
	 * 
	 * @param statGroupKey
	 */
	public void setStatGroupKey(String statGroupKey) {

	}

	public String getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getRqDetail() {
		return rqDetail;
	}

	public void setRqDetail(String rqDetail) {
		this.rqDetail = rqDetail;
	}

	public String getRsDetail() {
		return rsDetail;
	}

	public void setRsDetail(String rsDetail) {
		this.rsDetail = rsDetail;
	}

	public void addReqDetail(StatKey key, String value) {
		this.addReqDetail(key + ":" + value);
	}

	public void addReqDetail(String value) {
		if (value != null) {
			if (rqDetail == null) {
				rqDetail = value;
			} else {
				if (rqDetail.length() < 495 - value.length()) {
					rqDetail += "; " + value;
				}
			}
		}
	}

	/**
	 * Add value to Response Detail.
	 * 
	 * @param key
	 * @param value
	 */
	public void addResDetail(StatKey key, String value) {
		this.addResDetail(key + ":" + value);
	}

	/**
	 * Add value to Response Detail.
	 * 
	 * @param value
	 */
	public void addResDetail(String value) {
		if (value != null) {
			if (rsDetail == null) {
				rsDetail = value;
			} else {
				if (rsDetail.length() < 995 - value.length()) {
					rsDetail += "; " + value;
				}
			}
		}
	}

	/**
	 * @return the methodCallSequence
	 */
	public int getMethodCallSequence() {
		return methodCallSequence;
	}

	/**
	 * @param methodCallSequence
	 *            the methodCallSequence to set
	 */
	public void setMethodCallSequence(int methodCallSequence) {
		this.methodCallSequence = methodCallSequence;
	}

	/**
	 * @param offset
	 *            increase the value of methodCallSequence to offset amount
	 */
	public void addMethodCallSequence(int offset) {
		this.methodCallSequence += offset;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @return the clientHostAddress
	 */
	public String getClientHostAddress() {
		return clientHostAddress;
	}

	/**
	 * @param clientHostAddress
	 *            the clientHostAddress to set
	 */
	public void setClientHostAddress(String clientHostAddress) {
		this.clientHostAddress = clientHostAddress;
	}

	/**
	 * @return the clientHostName
	 */
	public String getClientHostName() {
		return clientHostName;
	}

	/**
	 * @param clientHostName
	 *            the clientHostName to set
	 */
	public void setClientHostName(String clientHostName) {
		this.clientHostName = clientHostName;
	}

	/**
	 * @return the serverHostName
	 */
	public String getServerHostName() {
		return serverHostName;
	}

	/**
	 * @param serverHostName
	 *            the serverHostName to set
	 */
	public void setServerHostName(String serverHostName) {
		this.serverHostName = serverHostName;
	}

	/**
	 * @return the gatewayAddress
	 */
	public String getGatewayAddress() {
		return gatewayAddress;
	}

	/**
	 * @param gatewayAddress
	 *            the gatewayAddress to set
	 */
	public void setGatewayAddress(String gatewayAddress) {
		this.gatewayAddress = gatewayAddress;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getShoppingBasketId() {
		return this.shoppingBasketId;
	}

	public void setShoppingBasketId(String shoppingBasketId) {
		this.shoppingBasketId = shoppingBasketId;
	}

	/**
	 * @return the webSessionId
	 */
	public String getWebSessionId() {
		return webSessionId;
	}

	/**
	 * @param webSessionId
	 *            the webSessionId to set
	 */
	public void setWebSessionId(String webSessionId) {
		this.webSessionId = webSessionId;
	}

	/**
	 * @return the authToken
	 */
	public String getAuthToken() {
		return authToken;
	}

	/**
	 * @param authToken
	 *            the authToken to set
	 */
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @param methodName
	 *            the methodName to set
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @param serviceName
	 *            the serviceName to set
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * @return the soapAction
	 */
	public String getSoapAction() {
		return soapAction;
	}

	/**
	 * @param soapAction
	 *            the soapAction to set
	 */
	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the elapsed time for each service call
	 */
	public long getElapsedTime() {
		return endTime - startTime;
	}

	/**
	 * @return the clientId
	 */
	public long getClientId() {
		return clientId;
	}

	/**
	 * @param clientId
	 *            the clientId to set
	 */
	public void setClientId(final long clientId) {
		this.clientId = clientId;
	}

	/**
	 * this methos save an object on context to share between handlers
	 * 
	 * @param key
	 *            if you want remove all data just remove the context data
	 * @param data
	 */
	public void setContextData(Object key, Object data) {
		this.contextData.put(key, data);
	}

	public Object getContextData(Object key) {

		return this.contextData.get(key);
	}

	/**
	 * @return the moduleName
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * @param moduleName
	 *            the moduleName to set
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * @return the transactionId
	 */
	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * @param transactionId
	 *            the transactionId to set
	 */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public String toString() {
		return SecurityHandler.maskToken(this.authToken) + this.userName + this.userId + this.clientHostName + this.clientHostAddress;
	}

	/**
	 * @return the methodNameSuffix
	 */
	public String getMethodNameSuffix() {
		return methodNameSuffix;
	}

	/**
	 * @param methodNameSuffix
	 *            the methodNameSuffix to set
	 */
	public void setMethodNameSuffix(String methodNameSuffix) {
		this.methodNameSuffix = methodNameSuffix;
	}

	/**
	 * @return the userTransactionId
	 */
	public String getUserTransactionId() {

		return userTransactionId;
	}

	/**
	 * @param userTransactionId
	 *            the userTransactionId to set
	 */
	public void setUserTransactionId(String userTransactionId) {
		this.userTransactionId = userTransactionId;
	}

	/**
	 * @return the soapRequest
	 */
	public String getSoapRequest() {
		return soapRequest;
	}

	/**
	 * @param soapRequest
	 *            the soapRequest to set
	 */
	public void setSoapRequest(String soapRequest) {
		this.soapRequest = soapRequest;
	}

	/**
	 * 
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 
	 * @return the criteriaBrief
	 */
	public String getCriteriaBrief() {
		return criteriaBrief;
	}

	/**
	 * 
	 * @param criteriaBrief
	 *            the criteriaBrief to set
	 */
	public void setCriteriaBrief(String criteriaBrief) {
		this.criteriaBrief = criteriaBrief;
	}

	/**
	 * @return the clientBrowserAgent
	 */
	public String getClientBrowserAgent() {
		return clientBrowserAgent;
	}

	/**
	 * @param clientBrowserAgent
	 *            the clientBrowserAgent to set
	 */
	public void setClientBrowserAgent(String clientBrowserAgent) {
		this.clientBrowserAgent = clientBrowserAgent;
	}

	/**
	 * @return the clientDeviceMacAddress
	 */
	public String getClientDeviceMacAddress() {
		return clientDeviceMacAddress;
	}

	/**
	 * @param clientDeviceMacAddress
	 *            the clientDeviceMacAddress to set
	 */
	public void setClientDeviceMacAddress(String clientDeviceMacAddress) {
		this.clientDeviceMacAddress = clientDeviceMacAddress;
	}

	/**
	 * @return the requestOrigin
	 */
	public String getRequestOrigin() {
		return requestOrigin;
	}

	/**
	 * @param requestOrigin
	 *            the requestOrigin to set
	 */
	public void setRequestOrigin(String requestOrigin) {
		this.requestOrigin = requestOrigin;
	}

	/**
	 * @return the clientIPAddress
	 */
	public String getClientIPAddress() {
		return clientIPAddress;
	}

	/**
	 * @param clientIPAddress
	 *            the clientIPAddress to set
	 */
	public void setClientIPAddress(String clientIPAddress) {
		this.clientIPAddress = clientIPAddress;
	}

	/**
	 * 
	 * @deprecated method getServerHostName() should be used instead.
	 */
	@Deprecated
	public String getServerIp() {
		return this.serverHostName;
	}

	/**
	 * 
	 * @deprecated method setServerHostName(String serverHostName) should be
	 *             used instead.
	 * @param serverIp
	 */
	@Deprecated
	public void setServerIp(final String serverIp) {
		this.serverHostName = serverIp;
	}

	/**
	 * 
	 * @deprecated method getClientHostAddress() should be used instead.
	 */
	@Deprecated
	public String getHostAddress() {
		return this.clientHostAddress;
	}

	/**
	 * 
	 * @deprecated method setClientHostAddress(String clientHostAddress) should
	 *             be used instead.
	 * @param hostAddress
	 */
	@Deprecated
	public void setHostAddress(final String hostAddress) {
		this.clientHostAddress = hostAddress;
	}

	/**
	 * 
	 * @deprecated method getClientHostName() should be used instead.
	 */
	@Deprecated
	public String getHostName() {
		return this.clientHostName;
	}

	/**
	 * 
	 * @deprecated method setClientHostName(String clientHostName) should be
	 *             used instead.
	 * @param hostName
	 */
	@Deprecated
	public void setHostName(final String hostName) {
		this.clientHostName = hostName;
	}

	/**
	 * @return the sessionRestoreAndStoreAttempts
	 */
	public HashMap<String, Integer> getSessionRestoreAndStoreAttempts() {
		if (sessionRestoreAndStoreAttempts == null) {
			sessionRestoreAndStoreAttempts = new HashMap<String, Integer>();
		}
		return sessionRestoreAndStoreAttempts;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the contextData
	 */
	public ConcurrentHashMap<Object, Object> getContextData() {
		return contextData;
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public void setSessionInfo(final SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public String getMethodParameter() {
		return methodParameter;
	}

	public void setMethodParameter(String methodParameter) {
		this.methodParameter = methodParameter;
	}

}
