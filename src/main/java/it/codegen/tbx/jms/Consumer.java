/*
 * Reads broker, queue, timeout, retry and selector settings from the given properties, falling
 * back to the system properties from ChannelFactory, and builds an ActiveMQ failover connection
 * factory that reports its transport events back to this object. The constructor may create the
 * connection, but the session, queue consumer and listener are set up only when a ConsumeProcessor
 * thread passed to start runs. That thread shares the outer object's connection, session and
 * static factory, and retries session creation until it succeeds. It then passes each received
 * message to handleMessage and stays alive, logging once an hour while the transport is marked
 * down.
 */
package it.codegen.tbx.jms;

import it.codegen.clustering.ChannelFactory;
import it.codegen.tbx.jms.utils.JmsUtils;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.transport.TransportListener;

/**
* Base JMS queue consumer on top of ActiveMQ.
* Listens for transport events and hands received messages to a ConsumeProcessor.
*/
public abstract class Consumer implements TransportListener {
    /**
     * Shared by all instances; null until the first constructor runs setupLogger.
     */
    public static Logger LOGGER = null;
	private String messageSelector = null;

	/**
	 * Written by transport callbacks in subclasses and read by the processor's hourly check; false
	 * until one of those callbacks sets it.
	 */
	public boolean connected = false;
	public ConsumeProcessor consumeProcessor;
	/**
	 * Queue name kept when neither the given nor the system properties supply one.
	 */
	private String destinationName= "it.codegen.tbx.queue";
	
	/**
	 * Static, so each new Consumer replaces the factory that any processor uses when it has to
	 * create the connection.
	 */
	private static ActiveMQConnectionFactory factory;
	private Connection connection;
	private Session session;

	/**
	 * Milliseconds between session attempts; static, so the value parsed by the most recent
	 * constructor applies to every instance.
	 */
	private static int retryDelay = 1000; // Default of 1 second.

	/**
	 * Set by the processor thread once the queue consumer exists; null before that.
	 */
	MessageConsumer messageConsumer;

	public Consumer(Properties properties) {
		// Runs first because every later step logs through LOGGER.
		setupLogger();
		int listenPort = 61616;
		
		//JMS Broker IP
		String brokerAddress ="192.168.1.89";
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
				// A value that is not an integer leaves the default, so "abc" keeps 61616.
				listenPort = Integer.parseInt((String) properties.get("JMS_LISTEN_PORT"));

				LOGGER.log(Level.INFO,"Using JMS Broker port : {0}",listenPort);	
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using default port  NumberFormatException : {0}","JMS_LISTEN_PORT");	
			}

		}else{
			try{
				// If the system properties lack the key, parseInt receives null and throws
				// NumberFormatException, so 61616 is kept.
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
			LOGGER.log(Level.INFO,"Using JMS Queue destination : {0} ",destinationName);
		}else{
			try{
				// The default argument keeps the built-in queue name when the system properties
				// have no entry.
				destinationName = ChannelFactory.getSystemProperty().getProperty(JmsUtils.JMS_DESTINATION, destinationName);
			}catch(Exception ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using JMS Queue destination not found.Override value not found Used Default value." +
						"Override value not found Used Default value.");	
			}
		}
		//JMS Queue timeout
		int queueTimeOut = 1000;
		if(properties.containsKey(JmsUtils.JMS_FAIL_OVER_TIMEOUT)){

			try{
				queueTimeOut = Integer
						.parseInt((String)properties.get(JmsUtils.JMS_FAIL_OVER_TIMEOUT));

				LOGGER.log(Level.INFO,"Using JMS_FAIL_OVER_TIMEOUT : {0} ",queueTimeOut);	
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

		//JMS retry delay
		if(properties.containsKey(JmsUtils.JMS_RETRY_DELAY)){

			try{
				// Overwrites the static delay for all consumers, not just this one.
				retryDelay = Integer.parseInt((String) properties.get(JmsUtils.JMS_RETRY_DELAY));

				LOGGER.log(Level.INFO,"Using JMS JMS_RETRY_DELAY : {0} ",retryDelay);	
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using default port  NumberFormatException : {0}",JmsUtils.JMS_RETRY_DELAY);	
			}
		}else{
			try{
				retryDelay = Integer
						.parseInt((String) ChannelFactory.getSystemProperty().get(JmsUtils.JMS_RETRY_DELAY));

			}catch(NumberFormatException ex){
				ex.printStackTrace();
				LOGGER.log(Level.INFO,"Using JMS Topic timeout not found.Override value not found Used Default value.");	
			}
		}
		//JMS message selector
		if(properties.containsKey(JmsUtils.JMS_MESSAGE_SELECTOR)){
			// Without this key the selector stays null and the consumer receives every message on
			// the queue.
			messageSelector = (String) properties.get(JmsUtils.JMS_MESSAGE_SELECTOR);
			LOGGER.log(Level.INFO,"Using JMS Queue messageSelector : {0} ",JmsUtils.JMS_MESSAGE_SELECTOR);
		}

		LOGGER.log(Level.INFO,"JMS_SERVER_ADDRESS = {0}",brokerAddress);
		LOGGER.log(Level.INFO,"JMS_LISTEN_PORT  = {0}",listenPort);
		LOGGER.log(Level.INFO,"JMS_DESTINATION  = {0}",destinationName);
		LOGGER.log(Level.INFO,"JMS_FAIL_OVER_TIMEOUT  = {0}",queueTimeOut);
		LOGGER.log(Level.INFO,"JMS_RETRY_DELAY  = {0}",retryDelay);
		LOGGER.log(Level.INFO,"JMS_SELECTOR  = {0}",messageSelector);
		factory = new ActiveMQConnectionFactory("failover:(tcp://"
				+ brokerAddress + ":" + listenPort
				+ ")?timeout="+queueTimeOut);

		// Sends command, exception, interruption and resumption events to this object, where
		// subclasses keep connected up to date.
		factory.setTransportListener(this);

		try {
			// On failure connection stays null and the processor thread creates it later.
			connection = factory.createConnection();
		} catch (JMSException e) {
			LOGGER.log(Level.SEVERE,"Unable to create ActiveMQ Session." + e.getMessage());
			e.printStackTrace();
		}
	}

	public Consumer() {
		this(ChannelFactory.getSystemProperty());
	}
	/**
	 * Stores the processor without starting it; start must still be called.
	 */
	public Consumer(Properties properties, ConsumeProcessor consumeProcessor) {
		this(properties);
		this.consumeProcessor = consumeProcessor;
	}

	/**
	 * Inner thread so it can use the enclosing consumer's connection, session, factory and
	 * settings; subclasses supply handleMessage.
	 */
	public abstract class ConsumeProcessor extends Thread {
		protected ConsumeProcessor() {
		}
		public ConsumeProcessor(String name){
			super(name);
		}
		public void run() {
			try {
				// Creates the connection if the constructor could not, then the session, sleeping
				// retryDelay milliseconds (1000 by default) after each failed attempt until a
				// session exists.
				while (session == null) {
					try {
						if (connection == null) {
							connection = factory.createConnection();
						}
						session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
					} catch (JMSException e) {
						LOGGER.log(Level.SEVERE,getName()+" : Unable to create JMS ActiveMQ Session." + e.getMessage());
						e.printStackTrace();
					}
					if (session == null) {
						LOGGER.log(Level.SEVERE,getName()+" : Unable to create JMS ActiveMQ Session.");
						sleep(retryDelay);
					}
				}
				// Messages reach the listener only after the connection is started.
				connection.start();
				Destination destination = getSession().createQueue(destinationName);	

				messageConsumer = getSession().createConsumer(destination,messageSelector);
				
				messageConsumer.setMessageListener(new MessageListener() {
					public void onMessage(Message message) {
						try {
							// Exceptions from handleMessage are logged and swallowed, so onMessage
							// returns normally and AUTO_ACKNOWLEDGE acknowledges the message.
							handleMessage(message);
						}catch (Exception e) {
							LOGGER.log(Level.SEVERE,getName()+" : Unable to handle JMS messgage. " +message);
							e.printStackTrace();
						}
					}
				});
			} catch (InterruptedException ex) {
				LOGGER.log(Level.SEVERE,getName()+" :  JMS InterruptedException : " + ex.getMessage());
				ex.printStackTrace();
			} catch (JMSException e) {
				LOGGER.log(Level.SEVERE,getName()+" :  JMSException : " + e.getMessage());
				e.printStackTrace();
			}
			// Reached whether setup succeeded or failed; the thread then stays alive until
			// interrupted, as close does.
			try {
				while (true) {
					if (!connected) {
						LOGGER.log(Level.SEVERE,getName()+" :  JMS Transport Interrupted or IOException");
					}
					sleep(1000*60*60); // Only check every hour.
				}
			} catch (InterruptedException e) {
				LOGGER.log(Level.SEVERE,getName()+" :  JMS Exception : " + e.getMessage());
				e.printStackTrace();
			}
		}
		/**
		 * Called through the listener for each delivered message, not on this processor thread.
		 */
		public abstract void handleMessage(Message message) throws Exception;
	}

	/**
	 * Closing the connection also closes its sessions and consumers. The processor thread is
	 * interrupted, which ends it, and the reference is dropped.
	 */
	public void close() throws JMSException {
		// Closing the consumer and session after their connection is allowed in JMS and has no
		// further effect.
		if (connection != null) {
			connection.close();
		}
		if (messageConsumer != null) {
			messageConsumer.close();
		}
		if (consumeProcessor != null) {
			consumeProcessor.interrupt();
			consumeProcessor = null;
		}
		if (session != null) {
			session.close();
		}
	}

	public void start(ConsumeProcessor consumeProcessor) {
		// A null argument is ignored; a Thread starts only once, so passing one already started
		// throws IllegalThreadStateException.
		if (consumeProcessor != null) {
			this.consumeProcessor = consumeProcessor;
			this.consumeProcessor.start();
		}
	}
    /**
     * Sets up the "JMS" logger.
     */
    public static void setupLogger() {

    	LOGGER = Logger.getLogger("JMS");
    }
	public Session getSession() {
		// Null until the processor thread has created the session.
		return session;
	}
}
