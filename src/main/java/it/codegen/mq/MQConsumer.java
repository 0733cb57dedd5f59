/*
 * Wraps the JMS connection, session and consumer that MQFactory creates, and owns them until
 * close. In asynchronous mode, an inner listener is registered on the consumer and passes each
 * text message, with its SENDER property, to every registered IMQMessageListner. Otherwise callers
 * poll with receive. close shuts the session first and then the connection, and prints any failure
 * instead of throwing it.
 */
package it.codegen.mq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MQConsumer {

	private final Connection con;
	private final Session session;
	private final MessageConsumer consumer;
	/**
	 * A copy-on-write list lets the JMS delivery thread iterate while other threads add or remove
	 * listeners.
	 */
	private final List<IMQMessageListner> listeners = new CopyOnWriteArrayList<IMQMessageListner>();

	public MQConsumer(Connection con, Session session, MessageConsumer consumer, boolean asynchronous) {
		this.con = con;
		this.session = session;
		this.consumer = consumer;

		if (asynchronous) {
			try {
				this.consumer.setMessageListener(new Listener());
			} catch (Exception e) {
				e.printStackTrace();
				throw new IllegalStateException("Unable to set the message listener", e);
			}

		}
	}

	private class Listener implements MessageListener {
		public void onMessage(Message m) {
			// Non-text messages are ignored. An exception from one listener is printed, and that
			// message then reaches none of the listeners after it in the list.
			if (m instanceof TextMessage) {
				try {
					String sender = m.getStringProperty(MQConstants.MQ_SENDER);

					TextMessage txt = (TextMessage) m;
					for (IMQMessageListner l : listeners) {
						l.messageReceived(txt, sender);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addListener(IMQMessageListner l) {
		// A listener that is already in the list is not added a second time.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeListener(IMQMessageListner l) {
		listeners.remove(l);
	}

	/**
	 * Returns null on timeout, on a non-text message, or when receiving throws a JMSException.
	 */
	public TextMessage receive(long timeout) {
		TextMessage txt = null;
		try {
			Message m = consumer.receive(timeout);
			if (m instanceof TextMessage) {
				txt = (TextMessage) m;
			}
		} catch (JMSException e) {
			e.printStackTrace();
		}

		return txt;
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
