/*
 * Wraps the JMS connection, session and producer from MQFactory and sends text or serializable
 * object messages. Every message carries a SENDER string property set to this host's name, which
 * is looked up once when the class loads, and MQConsumer passes that value to its listeners. Send
 * failures are printed rather than thrown, so callers get no failure signal. close shuts the
 * session first and then the connection.
 */
package it.codegen.mq;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MQProducer {

	private final Connection con;
	private final Session session;
	private final MessageProducer producer;

	/**
	 * Empty when the local host name cannot be resolved.
	 */
	private static final String sender = getSender();

	public MQProducer(Connection con, Session session, MessageProducer producer) {
		this.con = con;
		this.session = session;
		this.producer = producer;
	}

	private static String getSender() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}

	public void sendTextMessage(String message) {
		try {
			TextMessage msg = session.createTextMessage(message);
			addProperties(msg);
			producer.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The extra properties are set after SENDER, so a SENDER key in messageProperties replaces it.
	 * A key that is not a String, or a value that JMS rejects, causes an exception, and that
	 * message is not sent.
	 */
	public void sendTextMessage(String message, Properties messageProperties) {
		try {
			TextMessage msg = session.createTextMessage(message);
			addProperties(msg);
			if (messageProperties != null && !messageProperties.isEmpty()) {
				Set<Map.Entry<Object, Object>> entrySet = messageProperties.entrySet();
				for (Map.Entry<Object, Object> entry : entrySet) {
					msg.setObjectProperty((String) entry.getKey(),  entry.getValue());
				}
			}
			producer.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendMessage(Serializable message) {
		try {
			Message msg = session.createObjectMessage(message);
			addProperties(msg);
			producer.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void addProperties(Message m) {
		try {
			// If setting the property fails, the error is printed and the message is still sent.
			m.setStringProperty(MQConstants.MQ_SENDER, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			if (session != null) {
				session.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (con != null) {
				con.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
