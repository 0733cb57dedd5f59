/*
 * Builds an ActiveMQ failover connection from the given properties, with the system properties
 * from ChannelFactory as fallback, and uses it for administrative actions on one queue.
 * deleteQueue asks the broker to remove the queue, and getQueueSize counts its current messages by
 * browsing it in a short-lived session. Both report success as code 1 and failure as code -1 with
 * the exception text in a CGError. The connection is shared by these calls and stays open until
 * close.
 */
package it.codegen.tbx.jms;

import it.codegen.CGError;
import it.codegen.CGLogger;
import it.codegen.clustering.ChannelFactory;
import it.codegen.tbx.jms.utils.JmsUtils;

import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;

public class JMSQueueUtil   {
	/**
	 * Reassigned by each constructor call.
	 */
	public static Logger LOGGER = null;
	/**
	 * Null if neither the given nor the system properties name a queue.
	 */
	private String destinationName;
	private int listenPort = 61616;
	private Connection connection;
	
	//Makes only Queue JMS Utils
	protected JMSQueueUtil(Properties properties) {

		LOGGER=CGLogger.getLogger("JMS");
		
		//JMS Broker IP
		String brokerAddress = null;		
		// A key in the given properties takes precedence; otherwise the value comes from the
		// system properties.
		if(properties.containsKey("JMS_SERVER_ADDRESS")){
			brokerAddress = (String) properties.get("JMS_SERVER_ADDRESS");
			LOGGER.log(Level.INFO,"Using JMS Broker Address : {0} ",brokerAddress);
		}else{
			brokerAddress = ChannelFactory.getSystemProperty().getProperty("JMS_SERVER_ADDRESS");
			LOGGER.log(Level.INFO,"Using JMS Broker Address not found.Override value not found Used Default value.");
		}

		// JMS Broker listening port
		if(properties.containsKey("JMS_LISTEN_PORT")){
			try{
				listenPort = Integer.parseInt((String) properties.get("JMS_LISTEN_PORT"));

				LOGGER.log(Level.INFO,"Using JMS Broker port : {0}",listenPort);	
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using default port  NumberFormatException : {0}","JMS_LISTEN_PORT");	
			}

		}else{
			try{
				// When the system properties lack the key, parseInt gets null and throws
				// NumberFormatException, leaving 61616.
				listenPort = Integer
						.parseInt((String) ChannelFactory.getSystemProperty().get("JMS_LISTEN_PORT"));
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using default port not found.Override value not found Used Default value.");	
			}
		}

		//JMS Queue
		if(properties.containsKey(JmsUtils.JMS_DESTINATION)){
			destinationName = (String) properties.get(JmsUtils.JMS_DESTINATION);
			LOGGER.log(Level.INFO,"Using JMS Queue destination : {0} ",JmsUtils.JMS_DESTINATION);
		}else{
			destinationName = (String) ChannelFactory.getSystemProperty().get(JmsUtils.JMS_DESTINATION);
			LOGGER.log(Level.INFO,"Using JMS Queue destination not found.Override value not found Used Default value." +
					"Override value not found Used Default value.");	
		}
		//JMS Queue timeout
		int queueTimeOut = 1000;
		// Defaults to 1000, kept when the value is absent or not an integer.
		if(properties.containsKey(JmsUtils.JMS_FAIL_OVER_TIMEOUT)){

			try{
				queueTimeOut = Integer
						.parseInt((String)properties.get(JmsUtils.JMS_FAIL_OVER_TIMEOUT));

				LOGGER.log(Level.INFO,"Using JMS Queue destination : {0} ",JmsUtils.JMS_FAIL_OVER_TIMEOUT);	
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using default port  NumberFormatException : {0}",JmsUtils.JMS_FAIL_OVER_TIMEOUT);	

			}
		}else{
			try{
				queueTimeOut = Integer
						.parseInt((String) ChannelFactory.getSystemProperty().get(JmsUtils.JMS_FAIL_OVER_TIMEOUT));
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using JMS Queue timeout not found.Override value not found Used Default value.");	
			}
		}

		LOGGER.log(Level.INFO,"JMS_SERVER_ADDRESS = {0}",brokerAddress);
		LOGGER.log(Level.INFO,"JMS_LISTEN_PORT  = {0}",listenPort);
		LOGGER.log(Level.INFO,"JMS_DESTINATION  = {0}",destinationName);
		LOGGER.log(Level.INFO,"JMS_FAIL_OVER_TIMEOUT  = {0}",queueTimeOut);
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("failover:(tcp://"
				+ brokerAddress + ":" + listenPort + ")?timeout=" + queueTimeOut);
		
		try {
			// Not started here; getQueueSize starts it. On failure the field stays null and later
			// calls end in a catch with code -1.
			connection = factory.createConnection();
		} catch (JMSException e) {
			LOGGER.log(Level.SEVERE,"Unable to create ActiveMQ Session." + e.getMessage());
			e.printStackTrace();
		}
	}

	public CGError deleteQueue() {
		// Starts as success; any exception replaces it with code -1 and the exception text.
		CGError result = new CGError(1l,"");
		ActiveMQConnection conn = null;
		try {
			// The cast relies on the ActiveMQ factory above having created the connection.
			conn=(ActiveMQConnection)connection;
			conn.destroyDestination(new ActiveMQQueue(destinationName));			
		}catch(JMSException e){
			LOGGER.log(Level.INFO,"Deleting Queue Destination {0} ERROR ! ",destinationName);
			result = new CGError(-1l, e.toString());
			e.printStackTrace();
		}catch(Exception ex){
			LOGGER.log(Level.INFO,"Deleting Queue Destination {0} ERROR ! ",destinationName);
			result = new CGError(-1l, ex.toString());
			ex.printStackTrace();
		}			
		return result;		
	}
	@Deprecated
	public CGError<Integer> getQueueSize(){
		// On success the count is set as return data under code 1.
		CGError<Integer> result = new CGError(1l,"");
		Session session = null;
		try {
			// A browser sees no message until the connection is started.
			connection.start();
			// A new session for each call, closed in finally, so only the connection outlives the
			// call.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue queue = session.createQueue(destinationName);
			QueueBrowser browser = session.createBrowser(queue);
			Enumeration enu = browser.getEnumeration();
			int count=0;
			// Walks the browser's enumeration, which reads messages without consuming them; an
			// empty queue gives 0.
			while(enu.hasMoreElements()){
				enu.nextElement();
				count++;
			}
			LOGGER.log(Level.INFO,"Destination Queue size : {0} ",count);
			result.setReturnData(count);			
		} catch(JMSException e){
			result = new CGError(-1l, e.toString());
			e.printStackTrace();
		}catch(Exception ex){
			result = new CGError(-1l, ex.toString());
			ex.printStackTrace();
		}finally{
			// Closing the session also closes its browser.
			if (session != null) {
				try {
					session.close();
				} catch (JMSException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Closing the connection also closes the sessions of its users.
	 */
	public void close(){
		try {
			// A close failure is printed and not rethrown.
			connection.close();
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}
}
