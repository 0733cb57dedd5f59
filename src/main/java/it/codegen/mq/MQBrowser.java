/*
 * Lists the text messages waiting on a JMS queue without consuming them, using a connection,
 * session and queue browser handed in together, then releases the session and connection.
 */
package it.codegen.mq;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MQBrowser {

	private final Connection con;
	private final Session session;
	private final QueueBrowser browser;

	public MQBrowser(Connection con, Session session, QueueBrowser browser) {
		this.con = con;
		this.session = session;
		this.browser = browser;
	}

	/**
	 * The text messages now waiting on the queue, in order. They stay on the queue.
	 */
	public List<TextMessage> getMessages() throws JMSException {
		List<TextMessage> messages = new ArrayList<TextMessage>();
		Enumeration<?> e = browser.getEnumeration();
		while (e.hasMoreElements()) {
			Object m = e.nextElement();
			// Messages of other types are skipped, so the list can be shorter than the queue.
			if (m instanceof TextMessage) {
				messages.add((TextMessage) m);
			}
		}
		return messages;
	}

	public void close() {
		// The session closes before its connection; each close has its own try, so a failure on
		// the first still lets the connection close.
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
