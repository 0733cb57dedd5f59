/*
 * Starts an embedded ActiveMQ broker on a free port, with no persistence or JMX, and points
 * server.conf at it. It then checks the MQFactory producers, consumers and browsers for topics and
 * queues, along with QueueProducer, QueueConsumer and JMSQueueUtil, which take extra settings from
 * a Properties object. One broker serves every test, and each test sends to a destination of its
 * own, so messages left by one test do not reach another.
 */
package it.codegen.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.codegen.CGError;
import it.codegen.TestSupport;
import it.codegen.clustering.ChannelFactory;
import it.codegen.tbx.jms.IJMSMessage;
import it.codegen.tbx.jms.JMSQueueUtil;
import it.codegen.tbx.jms.QueueConsumer;
import it.codegen.tbx.jms.QueueProducer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessagingTest {

	private static BrokerService broker;

	@BeforeClass
	public static void setUp() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the system pick a free port, and the chosen port is read back before start
		// so server.conf can name it.
		int port = broker.addConnector("tcp://localhost:0").getServer().getSocketAddress().getPort();
		broker.start();
		// JMS_BROKER_URL and JMS_LISTEN_PORT carry the chosen port. JMS_DESTINATION names the
		// queue that QueueProducer and QueueConsumer use when their own Properties give none.
		TestSupport.serverConf("MQ_IMPL_CLS", "org.apache.activemq.ActiveMQConnectionFactory", "JMS_BROKER_URL", "tcp://localhost:" + port,
				"JMS_DESTINATION_PREFIX", "test.", "JMS_SERVER_ADDRESS", "localhost", "JMS_LISTEN_PORT", String.valueOf(port),
				"JMS_DESTINATION", "it.codegen.test.queue", "JMS_FAIL_OVER_TIMEOUT", "2000", "JMS_RETRY_DELAY", "100");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		broker.stop();
	}

	/**
	 * Stores the text, followed by "/" and the KIND property when that property exists, together
	 * with the sender name the consumer passes.
	 */
	static class Received implements IMQMessageListner {
		final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
		final List<String> senders = Collections.synchronizedList(new ArrayList<String>());

		public void messageReceived(TextMessage message, String sender) {
			try {
				texts.add(message.getText() + (message.propertyExists("KIND") ? "/" + message.getStringProperty("KIND") : ""));
				senders.add(sender);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Sets the TYPE property that a consumer's JMS_MESSAGE_SELECTOR can filter on.
	 */
	static class Text implements IJMSMessage {
		final String text;
		final String type;

		Text(String text, String type) {
			this.text = text;
			this.type = type;
		}

		public Message createMessage(javax.jms.Session session) {
			try {
				TextMessage m = session.createTextMessage(text);
				m.setStringProperty("TYPE", type);
				return m;
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class Producer extends QueueProducer {
		Producer(Properties p) {
			super(p);
		}
	}

	static class QueueUtil extends JMSQueueUtil {
		QueueUtil() {
			// Empty Properties, so the queue comes from the JMS_DESTINATION in server.conf.
			super(new Properties());
		}
	}

	@Test
	public void topicMessagesReachEveryListenerOnceWithTheirSender() throws Exception {
		MQConsumer consumer = MQFactory.getInstance().createConsumer("prices");
		Received first = new Received();
		Received second = new Received();
		consumer.addListener(first);
		// first is added twice yet receives each message once, so the consumer ignores a duplicate
		// listener.
		consumer.addListener(first);
		consumer.addListener(second);
		MQProducer producer = MQFactory.getInstance().createProducer("prices");
		producer.sendTextMessage("one");
		Properties extra = new Properties();
		extra.setProperty("KIND", "fare");
		producer.sendTextMessage("two", extra);
		assertTrue(TestSupport.waitFor(() -> second.texts.size() == 2));
		// The pause gives any duplicate delivery to first time to arrive before the lists are
		// compared.
		Thread.sleep(200);
		assertEquals(List.of("one", "two/fare"), first.texts);
		assertEquals(List.of("one", "two/fare"), second.texts);
		// The sender reported to a listener is the local host name.
		assertEquals(java.net.InetAddress.getLocalHost().getHostName(), first.senders.get(0));
		producer.close();
		consumer.close();
	}

	@Test
	public void queueBrowserLeavesMessagesForTheConsumers() throws Exception {
		MQProducer producer = MQFactory.getInstance().createQueueProducer("orders");
		producer.sendTextMessage("a");
		producer.sendTextMessage("b");
		MQBrowser browser = MQFactory.getInstance().createQueueBrowser("orders");
		// Browsing returns both messages in send order without removing them, so the synchronous
		// consumer still receives a and b.
		List<TextMessage> waiting = browser.getMessages();
		assertEquals(2, waiting.size());
		assertEquals("a", waiting.get(0).getText());
		assertEquals("b", waiting.get(1).getText());
		browser.close();

		MQConsumer sync = MQFactory.getInstance().createQueueSynchronizeConsumer("orders");
		assertEquals("a", sync.receive(2000).getText());
		assertEquals("b", sync.receive(2000).getText());
		// With the queue empty, a short receive timeout returns null.
		assertNull(sync.receive(200));
		sync.close();

		MQConsumer async = MQFactory.getInstance().createQueueConsumer("orders");
		Received received = new Received();
		async.addListener(received);
		producer.sendTextMessage("c");
		producer.sendTextMessage("d");
		assertTrue(TestSupport.waitFor(() -> received.texts.size() == 2));
		// Only c and d arrive, since a and b were already taken by the synchronous consumer.
		assertEquals(List.of("c", "d"), received.texts);
		async.close();
		producer.close();
	}

	@Test
	public void queueProducerFeedsTheSelectedConsumer() throws Exception {
		List<String> handled = Collections.synchronizedList(new ArrayList<String>());
		Properties props = new Properties();
		props.setProperty("JMS_MESSAGE_SELECTOR", "TYPE = 'BOOKING'");
		QueueConsumer consumer = new QueueConsumer(props);
		consumer.start(consumer.new ConsumeProcessor("bookings") {
			public void handleMessage(Message message) throws Exception {
				handled.add(((TextMessage) message).getText());
			}
		});
		Producer producer = new Producer(new Properties());
		// Every send reports number 1, including the QUOTE. The selector on TYPE passes only b1
		// and b2 to the consumer.
		assertEquals(1, producer.send(new Text("b1", "BOOKING")).getNo());
		assertEquals(1, producer.send(new Text("q1", "QUOTE")).getNo());
		assertEquals(1, producer.send(new Text("b2", "BOOKING")).getNo());
		assertTrue(TestSupport.waitFor(() -> handled.size() == 2));
		assertEquals(List.of("b1", "b2"), handled);
		// each send closes the producer it opened
		assertTrue(TestSupport.waitFor(() -> broker.getDestination(new ActiveMQQueue("it.codegen.test.queue")).getDestinationStatistics().getProducers().getCount() == 0));
		consumer.close();

		QueueUtil util = new QueueUtil();
		// The QUOTE message is still on the queue because no consumer selects it, giving a size of
		// 1.
		CGError<Integer> size = util.getQueueSize();
		assertEquals(1, size.getNo());
		assertEquals(Integer.valueOf(1), size.getReturnData());
		assertEquals(1, util.deleteQueue().getNo());
		// After deleteQueue, a fresh QueueUtil is polled until the size reads 0.
		assertTrue(TestSupport.waitFor(() -> new QueueUtil().getQueueSize().getReturnData() == 0));
		util.close();
		producer.close();
	}

	@Test
	public void consumerWithNoDestinationSetUsesTheDefaultQueue() throws Exception {
		// JMS_DESTINATION is removed only while the consumer is built and restored in finally, so
		// this consumer falls back to its default queue. The producer names it.codegen.tbx.queue
		// explicitly to reach it.
		Object destination = ChannelFactory.getSystemProperty().remove("JMS_DESTINATION");
		QueueConsumer consumer;
		try {
			consumer = new QueueConsumer(new Properties());
		}
		finally {
			ChannelFactory.getSystemProperty().put("JMS_DESTINATION", destination);
		}
		List<String> handled = Collections.synchronizedList(new ArrayList<String>());
		consumer.start(consumer.new ConsumeProcessor("default") {
			public void handleMessage(Message message) throws Exception {
				handled.add(((TextMessage) message).getText());
			}
		});
		Properties target = new Properties();
		target.setProperty("JMS_DESTINATION", "it.codegen.tbx.queue");
		Producer producer = new Producer(target);
		assertEquals(1, producer.send(new Text("d1", "ANY")).getNo());
		assertTrue(TestSupport.waitFor(() -> handled.size() == 1));
		consumer.close();
		producer.close();
	}

	@Test
	public void mainBuildsTheFactory() {
		// main with no arguments is expected to finish without throwing.
		MQFactory.main(new String[0]);
	}
}
