package it.codegen.tbx.jms.utils;

/**
 * The server.conf keys of the JMS queue classes.
 */
public class JmsUtils {
	public static final String JMS_DESTINATION = "JMS_DESTINATION";
	public static final String JMS_FAIL_OVER_TIMEOUT = "JMS_FAIL_OVER_TIMEOUT";
	public static final String JMS_RETRY_DELAY = "JMS_RETRY_DELAY";
	public static final String JMS_MESSAGE_SELECTOR = "JMS_MESSAGE_SELECTOR";
}
