/*
 * A process-wide singleton that builds a JMS ConnectionFactory by reflection from system
 * properties and hands out producers, consumers and browsers. Each create method opens its own
 * connection and a non-transacted, auto-acknowledge session, and adds DESTINATION_PREFIX in front
 * of the destination name. The returned wrapper owns these objects, and the caller must close it.
 * If creation fails, the partly built connection is closed and a RuntimeException is thrown.
 * destroy clears the instance, so the next getInstance runs createFactory again.
 */
package it.codegen.mq;

import it.codegen.clustering.ChannelFactory;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.Topic;

public class MQFactory {

	private static final ReentrantLock lock = new ReentrantLock();

	private final ConnectionFactory fac;
	private static MQFactory ins;
	/**
	 * Added in front of every topic and queue name, and replaced when JMS_DESTINATION_PREFIX is
	 * set. For example, prefix "p." with topic "orders" gives "p.orders".
	 */
	private static String DESTINATION_PREFIX = "admostg";

	private MQFactory() {
		fac = createFactory();
	}

	/**
	 * Checks without the lock first, then checks again while holding the lock, so concurrent first
	 * calls construct only one instance.
	 */
	public static MQFactory getInstance() {
		if (ins == null) {
			try {
				lock.lock();
				if (ins == null) {
					ins = new MQFactory();
				}
			} finally {
				lock.unlock();
			}
		}
		return ins;
	}

	public MQProducer createProducer(String topic) {
		Connection con = null;
		try {
			con = fac.createConnection();
			con.start();

			Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

			Topic t = s.createTopic(DESTINATION_PREFIX + topic);

			MessageProducer p = s.createProducer(t);

			return new MQProducer(con, s, p);
		} catch (Exception e) {
			close(con);
			throw new RuntimeException("Unable to create producer for topic " + topic, e);
		}
	}

	public MQConsumer createConsumer(String topic) {
		Connection con = null;
		try {
			con = fac.createConnection();
			// Starting the connection enables delivery; a consumer on a stopped connection
			// receives nothing.
			con.start();

			Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

			Topic t = s.createTopic(DESTINATION_PREFIX + topic);

			MessageConsumer c = s.createConsumer(t);

			// true registers the asynchronous listener, so messages go to IMQMessageListner
			// callbacks.
			return new MQConsumer(con, s, c, true);
		} catch (Exception e) {
			close(con);
			throw new RuntimeException("Unable to create consumer for topic " + topic, e);
		}
	}

	public MQProducer createQueueProducer(String queue) {
		Connection con = null;
		try {
			con = fac.createConnection();
			con.start();

			Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

			Queue q = s.createQueue(DESTINATION_PREFIX + queue);

			MessageProducer p = s.createProducer(q);

			return new MQProducer(con, s, p);
		} catch (Exception e) {
			close(con);
			throw new RuntimeException("Unable to create producer for queue " + queue, e);
		}
	}

	public MQBrowser createQueueBrowser(String queue) {
		Connection con = null;
		try {
			con = fac.createConnection();
			con.start();

			Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

			Queue q = s.createQueue(DESTINATION_PREFIX + queue);

			// A browser reads queued messages without removing them from the queue.
			QueueBrowser browser = s.createBrowser(q);

			return new MQBrowser(con, s, browser);
		} catch (Exception e) {
			close(con);
			throw new RuntimeException("Unable to create producer for queue " + queue, e);
		}
	}

	
	public MQConsumer createQueueConsumer(String queue) {
		Connection con = null;
		try {
			con = fac.createConnection();
			con.start();

			Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

			Queue q = s.createQueue(DESTINATION_PREFIX + queue);

			MessageConsumer c = s.createConsumer(q);

			return new MQConsumer(con, s, c, true);
		} catch (Exception e) {
			close(con);
			throw new RuntimeException("Unable to create consumer for queue " + queue, e);
		}
	}

	public MQConsumer createQueueSynchronizeConsumer(String queue) {
		Connection con = null;
		try {
			con = fac.createConnection();
			con.start();

			Session s = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

			Queue q = s.createQueue(DESTINATION_PREFIX + queue);
			
			MessageConsumer c = s.createConsumer(q);

			// false registers no listener, so callers must pull messages with MQConsumer.receive.
			return new MQConsumer(con, s, c, false);
		} catch (Exception e) {
			close(con);
			throw new RuntimeException("Unable to create consumer for queue " + queue, e);
		}
	}
	
	/**
	 * Closes the connection of a create method that failed.
	 */
	private static void close(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void destroyPrivate() {
		
	}

	/**
	 * Clears the singleton while holding the same lock as getInstance, so a concurrent getInstance
	 * sees either the old instance or builds a new one.
	 */
	public static void destroy() {
		if (ins != null) {
			try {
				lock.lock();
				if (ins != null) {
					ins.destroyPrivate();
					ins = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}

		}
	}

	/**
	 * Requires MQ_IMPL_CLS and JMS_BROKER_URL. When both username and password are set, the class
	 * needs a (String, String, String) constructor that takes user, password and URL; otherwise it
	 * needs a (String) constructor that takes the URL. A missing class name or URL reaches the
	 * final throw, and reflection failures are wrapped in a RuntimeException.
	 */
	private static ConnectionFactory createFactory() {
		try {
			String className = null;
			String usrName = null;
			String pwd = null;
			String brokerURL = null;

			Properties properties = ChannelFactory.getSystemProperty();
			if (properties.containsKey(MQConstants.MQ_IMPL_CLS)) {
				className = properties.get(MQConstants.MQ_IMPL_CLS).toString();
			}
			if (properties.containsKey(MQConstants.JMS_USERNAME)) {
				usrName = properties.get(MQConstants.JMS_USERNAME).toString();
			}
			if (properties.containsKey(MQConstants.JMS_PASSWORD)) {
				pwd = properties.get(MQConstants.JMS_PASSWORD).toString();
			}
			if (properties.containsKey(MQConstants.JMS_BROKER_URL)) {
				brokerURL = properties.get(MQConstants.JMS_BROKER_URL).toString();
			}

			if (properties.containsKey(MQConstants.JMS_DESTINATION_PREFIX)) {
				// Writes the static prefix, so the value in effect when the factory is built
				// applies to every later create call.
				DESTINATION_PREFIX = properties.get(MQConstants.JMS_DESTINATION_PREFIX).toString();
			}

			if (className != null && brokerURL != null) {

				Class<?> clz = MQFactory.class.getClassLoader().loadClass(className);
				
				Object instance = null;
				
				if(usrName != null && pwd != null){
					@SuppressWarnings("rawtypes")
					Constructor constructor = clz.getConstructor(new Class[] { String.class, String.class , String.class});
					
					instance = constructor.newInstance(new Object[] {usrName, pwd , brokerURL});
				} else {
					@SuppressWarnings("rawtypes")
					Constructor constructor = clz.getConstructor(new Class[] { String.class});
					
					instance = constructor.newInstance(new Object[] {brokerURL});
				}
				
				return (ConnectionFactory) instance;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to create factory ", e);
		}

		throw new RuntimeException("Unable to create factory ");
	}

	/**
	 * Builds a factory only to check that the configuration loads.
	 */
	public static void main(String[] arg) {

		createFactory();

		System.out.println();
	}

}
