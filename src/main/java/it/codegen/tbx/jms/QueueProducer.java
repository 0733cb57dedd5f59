/*
 * Builds an ActiveMQ failover connection from the given properties, falling back to the system
 * properties from ChannelFactory, and sends messages over it to one queue. For each send it opens
 * a session and producer on the shared connection and lets an IJMSMessage build the message on
 * that session. The outcome comes back as a CGError with code 1 or -1. The class is abstract with
 * no abstract methods, so a subclass only has to expose a constructor; the connection stays open
 * until close.
 */
package it.codegen.tbx.jms;

import it.codegen.CGError;
import it.codegen.CGLogger;
import it.codegen.clustering.ChannelFactory;
import it.codegen.tbx.jms.utils.JmsUtils;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
* JMS queue producer on top of ActiveMQ.
*/
public abstract class QueueProducer   {
    public  static Logger LOGGER = null;
    /**
     * Null if neither the given nor the system properties name a queue.
     */
    private String destinationName;
    private String msgText;
  
    /**
     * Default broker port, replaced only by a value that parses as an integer.
     */
    private int listenPort = 61616;
    /**
     * Shared by every send; not started, since sending does not need a started connection in JMS.
     */
    private Connection connection;
    
    protected QueueProducer(Properties properties) {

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
                + brokerAddress + ":" + listenPort
                + ")?timeout="+queueTimeOut);

        try {
            // On failure the field stays null, and every later send ends in the generic catch with
            // code -1.
            connection = factory.createConnection();
        } catch (JMSException e) {
            LOGGER.log(Level.SEVERE,"Unable to create ActiveMQ Session." + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public CGError send(IJMSMessage jmsMessage) {
        // Starts as success; any exception during the send replaces it with code -1 and the
        // exception text.
        CGError result = new CGError(1l,"");
        Session session = null;
        try {
            // Every call opens a new session and producer on the shared connection, and closes
            // them when it is done.
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue queue = session.createQueue(destinationName);	
            MessageProducer producer = session.createProducer(queue);
            // JMS messages are created through a session, so the caller builds it here; anything
            // it throws is caught below and returned as code -1.
            Message message = jmsMessage.createMessage(session);
            // Uses the producer's JMS defaults: persistent delivery and priority 4.
            producer.send(message);
        } catch(JMSException e){
            result = new CGError(-1l, e.toString());
            e.printStackTrace();
        }catch(Exception ex){
            result = new CGError(-1l, ex.toString());
            ex.printStackTrace();
        }finally{
            // Closing the session also closes its producer.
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
     * Closing the connection also closes the session of a send still running.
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
