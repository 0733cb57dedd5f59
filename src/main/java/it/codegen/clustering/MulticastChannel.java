/*
 * Keeps a list of cluster peers by sending heartbeat datagrams to a multicast group and listening
 * for other nodes' heartbeats, and sends queued serialized objects to those peers over TCP. The
 * constructor reads the properties and builds the local identity, then start opens the multicast
 * socket and launches the worker threads. The receiver thread adds peers and refreshes their
 * last-heard time, and the informer thread sends a beat every 15 s. Each accepted TCP connection
 * gets a DataReceiver that hands filtered objects to the listeners. DataSender drains senderData
 * to every fresh peer and then to local listeners. The threads share memberList, senderData and
 * the volatile loop flags that close clears.
 */
package it.codegen.clustering;

import it.codegen.threadpool.Job;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("all")
public class MulticastChannel extends Channel {
	/**
	 * Stays null until setupLogger runs; the constructor calls it before start, because every
	 * worker thread logs through this field.
	 */
	static Logger LOGGER = null;
	MulticastSocket multicastSocket;
	/**
	 * Loop conditions for the receiver and informer threads; start sets them to true and close
	 * sets them back to false.
	 */
	volatile boolean doReceive = false;
	volatile boolean doSend = false;
	private volatile boolean processTasks = false;
	Member localMember;
	private Member loopbackMember;
	MemberReceiverThread memberReceiver;
	MemberInformerThread memberInformer;
	DataConnectionReceiver dataConnectionReceiver;
	TaskProcessor processor;
	/**
	 * Shared by the receiver thread, the DataSender thread and memberDisappeared; a peer is
	 * removed when it has been silent longer than MEMBER_LEFT_TIMEOUT or when a send to it fails.
	 */
	Vector<Member> memberList = new Vector<Member>();
	InetAddress groupAddress;
	private int groupPort;
	volatile boolean listening = true;
	private static final long MEMBER_PING_INTERVAL = 15000;
	/**
	 * 30000 ms, two ping intervals, so a peer that misses two beats in a row is dropped at the
	 * next send pass.
	 */
	private static final long MEMBER_LEFT_TIMEOUT = 15000 * 2;
	/**
	 * Outgoing queue whose index 0 is sent first; it is also the monitor that sendWithPriority and
	 * close notify to wake DataSender.
	 */
	Vector<Serializable> senderData = new Vector<Serializable>();
	DataSender dataSenderThread;
	LinkedBlockingQueue<ReceiverTask> taskQueue;
	
	HashMap<String, Long> mapStat = new HashMap<String, Long>();
	/**
	 * Java's filter syntax: "pkg.*" matches classes in that package only, "pkg.**" also matches
	 * its subpackages, and the final "!*" rejects any class that no earlier pattern matched.
	 */
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;it.codegen.**;!*");

	/**
	 * Defaults are used unless a property overrides them; property values are cast to String. A
	 * non-numeric port prints the stack trace and keeps its default.
	 */
	public MulticastChannel(Properties p) {
		super();
		setupLogger();
		taskQueue = new LinkedBlockingQueue<ReceiverTask>();
		String domainname = "TBX";
		String mcastAddress = "228.0.0.4";
		 int listenPort = 4003;
		groupPort = 5555;
		if (p.containsKey("DOMAIN_NAME")) {
			domainname = (String) p.get("DOMAIN_NAME");
			System.out.println("Using Domain : " + domainname);
		}

		if (p.containsKey("MCAST_ADDRESS")) {
			mcastAddress = (String) p.get("MCAST_ADDRESS");
			System.out.println("Using Mcase Address : " + mcastAddress);
		}

		if (p.containsKey("LISTEN_PORT")) {
			try {
				listenPort = Integer.parseInt((String) p.get("LISTEN_PORT"));
				System.out.println("Using default port : " + listenPort);

			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				System.out.println("Using default port : " + listenPort);
			}
		}
		 

		if (p.containsKey("MCAST_PORT")) {
			try {
				groupPort = Integer.parseInt((String) p.get("MCAST_PORT"));
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				System.out.println("Using default Multicast port : " +groupPort);
			}
		} 
		localMember = new Member();
		try {
			// LOCALE_ADDRESS overrides the announced host; otherwise the local host's address is
			// resolved, which can throw UnknownHostException.
			String localeAddr = null;
			if (p.get("LOCALE_ADDRESS") !=null){
				localeAddr = (String)p.get("LOCALE_ADDRESS");
			}
			else {
			 localeAddr = InetAddress.getLocalHost().getHostAddress();
			}
			localMember.setHost(localeAddr);
			localMember.setPort(listenPort);
			localMember.setDomain(domainname);

			loopbackMember = new Member();

			loopbackMember.setHost("127.0.0.1");
			loopbackMember.setPort(listenPort);
			loopbackMember.setDomain(domainname);
			groupAddress = InetAddress.getByName(mcastAddress);
			// Called inside the try, so a socket failure in start reaches the caller as
			// IllegalStateException instead of leaving a silently broken channel.
			start();
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			throw new IllegalStateException("Could not start the multicast channel", e);
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Could not start the multicast channel", e);
		}

	}

	/**
	 * On call instance of Logger
	 */
	 public static void setupLogger() {
		 LOGGER = Logger.getLogger(ClustConstants.MCAST);
	    }

	/**
	 * Each flag is set before its thread starts, because each loop tests its flag first and would
	 * exit at once if the flag were still false.
	 */
	public void start() throws IOException {
		multicastSocket = new MulticastSocket(groupPort);
		// The 1500 ms timeout makes receive return periodically, so the receiver can re-check
		// doReceive.
		multicastSocket.setSoTimeout(1500);
		// In MulticastSocket, passing true asks the socket to disable local loopback of its own
		// datagrams.
		multicastSocket.setLoopbackMode(true);
		multicastSocket.joinGroup(groupAddress);
		memberReceiver = new MemberReceiverThread();
		doReceive = true;
		memberReceiver.start();
		memberInformer = new MemberInformerThread();
		doSend = true;
		memberInformer.start();

		dataConnectionReceiver = new DataConnectionReceiver();
		dataConnectionReceiver.start();
		processor = new TaskProcessor();
		processTasks = true;
		processor.start();

		dataSenderThread = new DataSender();
		// DataSender is a Job rather than a Thread, so it runs inside a new Thread.
		new Thread(dataSenderThread).start();

	}

	/**
	 * Any exception other than a receive timeout ends this thread for good through the break,
	 * including a failed sendBeat after a new peer is added.
	 */
	class MemberReceiverThread extends Thread {

		DatagramPacket packet;

		public void run() {
			LOGGER.info("MemberReceiverThread start. ");

			while (doReceive) {
				Member member = null;

				try {
					// A datagram longer than 255 bytes is truncated to fit the buffer.
					byte[] buf = new byte[255];

					packet = new DatagramPacket(buf, buf.length);
					multicastSocket.receive(packet);

					multicastSocket.setSoTimeout(1500);
					// If getMember returns null, the packet is ignored.
					member = Member.getMember(packet.getData());

					if (member != null) {
						String hostAddress = packet.getAddress().getHostAddress();

						if (hostAddress != null) {
							// The peer's host is taken from the packet's source address, not from
							// its payload.
							member.setHost(hostAddress);
						}

						if (!member.equals(localMember)
								&& !member.equals(loopbackMember)
								&& !memberList.contains(member)) {

							memberList.add(member);
							member.setLastHeardFrom(System.currentTimeMillis());
							memberAdded(member);
							Logger.getLogger(ClustConstants.MCAST).log(Level.INFO, "Member added: {0}:{1}:{2}",
                                    new Object[]{member.getHost(), member.getDomain(), member.getPort()});
							// Sends a beat right away so the newcomer learns about this node
							// without waiting up to 15 s.
							sendBeat();
						}
						else {
							// A beat from a known peer refreshes its last-heard time. A beat equal
							// to loopbackMember is not in the list, so indexOf returns -1 and it
							// is skipped.
							if (!member.equals(localMember)) {
								int index = memberList.indexOf(member);

								if (index >= 0) {
									Member m = memberList.elementAt(index);
									m.setLastHeardFrom(System.currentTimeMillis());
								}
							}
						}
					}
				}
				catch (SocketTimeoutException e) {
					continue;
				}
				catch (Exception e) {
					LOGGER.log(Level.SEVERE,"Exception:"
                            + (member !=null ? member.getName() : "-") +e.getMessage());
					e.printStackTrace();
					break;
				}
			}

			LOGGER.info("MemberReceiverThread finished! ");
		}
	}

	/**
	 * Sleeps MEMBER_PING_INTERVAL between beats and adds each completed sleep to totTime. Once
	 * totTime exceeds ClustConstants.INFO_TRACE_INTERVEL it logs traceDetails and resets. A failed
	 * beat is only printed and the loop goes on.
	 */
	class MemberInformerThread extends Thread {
		public void run() {
			LOGGER.info("MemberInformerThread start "
					+ Integer.toHexString(hashCode()));
			long totTime = 0;
			while (doSend) {
				try {
					sendBeat();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(MEMBER_PING_INTERVAL);
					totTime += MEMBER_PING_INTERVAL;
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (ClustConstants.INFO_TRACE_INTERVEL < totTime) {
					try {
						traceDetails();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Reset in finally so that a failing trace is not retried on every cycle.
						totTime = 0;
					}
				}
			}
		}
	}

	/**
	 * Trace details.
	 */
	private void traceDetails() {
		// Logs a numbered summary of each peer, then, for each listener, the path its class was
		// loaded from; a listener whose path cannot be read is printed and skipped.
		StringBuilder sb = new StringBuilder();
		sb.append("o ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ o \n");
		sb.append("Member Summary \n");

		for (int i = 0; i < memberList.size(); i++) {
			Member member = memberList.get(i);
			sb.append(i + 1).append("-").append(member.getSummary()).append("\n");
		}
		
		sb.append("Listeners Summary\n");

		for(int i = 0;i < listeners.size();i++){	
			ChannelListener  channelListener = listeners.elementAt(i);
			try {
			 ProtectionDomain permission = channelListener.getClass().getProtectionDomain();
			 String path  = permission.getCodeSource().getLocation().getPath();
			 sb.append(i + 1).append("-").append(path).append("\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sb.append("o ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ o \n");

		LOGGER.info(sb.toString());
	}

	/**
	 * Each pass sends the queued items, then waits on senderData for up to 10 s. An item queued
	 * without a notify waits for that timeout. The loop ends when setFinished(true) is called, and
	 * the finished flag is set again on exit.
	 */
	class DataSender extends Job {
		long totMsgs;

		public DataSender() {
			LOGGER.log(Level.INFO, "DataSender@{0} initialized!",
                    Integer.toHexString(hashCode()));
			setFinished(false);
			setFailed(false);
		}

		@Override
		public void run() {
			try {

				LOGGER.log(Level.INFO, "DataSender@{0} start.",
                        Integer.toHexString(hashCode()));

				while (!isFinished()) {

					try {

						int size = senderData.size();

						int msgCount = senderData.size();

						if (msgCount > 0) {

							LOGGER.log(
									Level.INFO,
									"{0}-DataSender@{1} >>>> [count={2}]",
									new Object[] {
											(totMsgs = totMsgs + 1),
											Integer.toHexString(hashCode()),
											msgCount });

						}

						// Bounded by the size read at the start of the pass, so items added during
						// the pass wait for the next one; the isEmpty check keeps remove(0) from
						// failing if the queue drains early.
						for (int i = 0; i < size && !senderData.isEmpty(); i++) {

							Serializable ser = senderData.remove(0);

							LOGGER.log(Level.FINE,
									"DataSender@{0} Sending Data=> {1}",
									new Object[] {
											Integer.toHexString(hashCode()),
											ser });

							for (int j = 0; j < memberList.size(); j++) {

								Member member = memberList.elementAt(j);
								// Peers not heard from within 30 s are removed instead of being
								// sent to.
								if (System.currentTimeMillis()
										- member.getLastHeardFrom() < MEMBER_LEFT_TIMEOUT) {

									try {
										LOGGER.log(Level.FINE, ">>>{0}:{1}",
                                                new Object[]{member.getName(), ser});
										member.sendData(ser);

										// A send can leave the member inactive, which counts as a
										// departure.
										if (!member.isActive()) {
											memberDisappeared(member);
											// memberDisappeared removed this entry and shifted the
											// next peer into slot j; for [A,B,C] with B removed at
											// j=1, C moves to slot 1, and j-- followed by j++
											// visits slot 1 again.
											j--;
										}

									}
									catch (Exception e) {
										LOGGER.log(Level.SEVERE,
                                                "Sending Faled To {0} : {1} : Error : {2} ",
                                                new Object[]{member.getName(),
                                                        ser,
                                                        e.getMessage()});
										memberDisappeared(member);
										j--;
									}
								}
								else {
									memberDisappeared(member);
									j--;
								}
							}
							// Local listeners get each item after the remote sends, with the local
							// member's host as sender.
							internalMessageReceived(ser, localMember);
						}
						if (msgCount > 0) {
							LOGGER.log(Level.INFO,
                                    "DataSender@{0} end sending data",
                                    Integer.toHexString(hashCode()));
						}
					}
					catch (Exception e) {
						LOGGER.log(Level.SEVERE, "Error in DataSender! ",
                                e);
						e.printStackTrace();
					}
					// notifyAll from sendWithPriority or close ends this wait early.
					synchronized (senderData) {
						try {
							senderData.wait(10000);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			catch (Exception e) {

				LOGGER.log(Level.SEVERE, "Error in DataSender! ", e);
				e.printStackTrace();
			}

			LOGGER.log(Level.INFO, "DataSender@{0} finished",
                    Integer.toHexString(hashCode()));
			setFinished(true);
		}
	}

	/**
	 * Accepts TCP connections on the listen port with a 40 s timeout so listening is re-checked.
	 * Each socket gets its own DataReceiver thread. If the port cannot be bound, listening becomes
	 * false and the loop never runs; any other accept error also stops it.
	 */
	class DataConnectionReceiver extends Thread {

		public void run() {
			ServerSocket serverSocket = null;
			LOGGER.log(Level.FINE, "DataConnectionReceiver starts  {0}",
                    Integer.toHexString(hashCode()));
			try {
				serverSocket = new ServerSocket(localMember.getPort());
				serverSocket.setSoTimeout(40000);
			}
			catch (Exception e) {
				System.err.println("Could not listen on port: "
						+ localMember.getPort());
				LOGGER.log(Level.FINE,
						"Error in starting DataConnectionReceiver :", e);
				listening = false;
			}

			while (listening) {
				try {
					Socket s = serverSocket.accept();
					DataReceiver dr = new DataReceiver(s);
					dr.start();
				}
				catch (SocketTimeoutException e) {
					continue;
				}
				catch (Exception e) {
					LOGGER.log(Level.FINE, "Error in listening DataConnectionReceiver :", e);
					listening = false;
					try {
						serverSocket.close();
					}
					catch (IOException ee) {
						ee.printStackTrace();
					}
				}
			}
			// Closes the socket when the loop ends through listening becoming false without the
			// socket already being closed.
			if (serverSocket != null && !serverSocket.isClosed()) {
				try {
					serverSocket.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			LOGGER.log(Level.FINE, "DataConnectionReceiver finished! :{0}",
                    Integer.toHexString(hashCode()));
		}

	}

	/**
	 * Runs process on queued tasks one at a time; when the queue is empty it waits up to 1 s on
	 * the queue's monitor before checking again.
	 */
	class TaskProcessor extends Thread {

		public void run() {
			while (processTasks) {
				if (taskQueue.peek() != null) {
					taskQueue.poll().process();
				}
				else {
					try {
						synchronized (taskQueue) {
							taskQueue.wait(1000);
						}
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Reads objects until the stream ends or an error occurs; the end of the stream surfaces as an
	 * exception, is caught as Throwable, and the socket is closed in finally.
	 */
	class DataReceiver extends Thread {

		Socket socket;
		long recevCount;

		public DataReceiver(Socket s) {
			socket = s;

		}

		public void run() {
			boolean fetch = true;
			String address = "<>";
			try {
				address = socket.getInetAddress().getHostAddress();

				// This constructor blocks until the peer's stream header arrives, and the filter
				// has to be set before the first readObject.
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				// Only the JDK's basic types and the project's own classes are read from the stream.
				in.setObjectInputFilter(MESSAGE_FILTER);
				LOGGER.log(Level.FINE,
                        Integer.toHexString(hashCode())
                                + "DataReceiver successfully linked : {0}",
                        new Object[]{address});
				while (fetch) {
					Serializable ser = (Serializable) in.readObject();
					LOGGER.log(Level.FINE, "{0}-{1} <<: {2} ",
                            new Object[]{recevCount = recevCount + 1,
                            address, ser});
					if (ser != null) {
						messageReceived(ser, address);
					}
				}

			}
			catch (Throwable e) {
				e.printStackTrace();
				LOGGER.log(Level.FINE,
                        Integer.toHexString(hashCode())
                                + " :DataReceiver:Error in receiving data from "
                                + address, e);
			}
			finally {
				if (socket != null) {
					
					try {
						if (socket.getInputStream() != null) {
							socket.getInputStream().close();
						}
					}
					catch (IOException e) {
					}
					try {
						socket.close();
					}
					catch (IOException e) {
						
					}
					socket = null;
				}
				System.out.println(Integer.toHexString(hashCode())
						+ " :DataReceiver disconnected : " + address);
			}
		}

		/**
		 * Calls every listener in order with the sender's IP string; a listener that throws is
		 * logged with its class name and code path, and the remaining listeners still receive the
		 * object.
		 */
		public void messageReceived(Serializable serializable, String memberDetail) {
			for (int i = 0; i < listeners.size(); i++) {
				ChannelListener channelListener = listeners.elementAt(i);
				try {
					channelListener.messageReceived(serializable, memberDetail);
				} catch (Exception ex) {
					try {
						Class<? extends ChannelListener> aClass = channelListener
								.getClass();
						ProtectionDomain permission = aClass
								.getProtectionDomain();
						String domain = permission.getCodeSource()
								.getLocation().getPath();
						LOGGER.log(
								Level.SEVERE,
								Integer.toHexString(hashCode())
										+ "Error in channelListener.messageReceived \n"
										+ "listener:>" + aClass.getName()
										+ " \n" + "domain:>" + domain, ex);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	/**
	 * Increments the local member before encoding it, so each beat carries fresh data. The
	 * IOException goes to the caller.
	 */
	public void sendBeat() throws IOException {

		localMember.inc();
		byte[] data = localMember.getData();
		DatagramPacket p = new DatagramPacket(data, data.length, groupAddress,
				groupPort);
		multicastSocket.send(p);

	}

	@Override
	public void broadCast(Serializable ser) {
		return;
	}

	@Override
	public void send(Serializable ser) {
		sendWithPriority(ser, false);
	}

	/**
	 * Only queues when ChannelConstants.CACHE_PERCISTANCY_ENABLED is set; otherwise the object is
	 * dropped. topPriority puts it at index 0 so the next pass sends it first.
	 */
	@Override
	public void sendWithPriority(Serializable ser, boolean topPriority) {
		if (ChannelConstants.CACHE_PERCISTANCY_ENABLED) {
			if (topPriority)
				senderData.add(0, ser);
			else
				senderData.add(ser);

			LOGGER.log(Level.INFO, "Added to SenderData.{0}", new Object[]{ser});
			if (dataSenderThread != null) {
				synchronized (senderData) {
					senderData.notifyAll();
				}
			} else {
				LOGGER.log(Level.SEVERE,
						"DataSenderThread is null. Will not send notifications");
			}
		}
	}

	public int getMemberCount() {
		return memberList.size();
	}

	/**
	 * Activates the member, then gives its name to each listener; a failing listener is logged and
	 * the rest still run.
	 */
	public void memberAdded(Member member) {
		member.activate();
		for (int i = 0; i < listeners.size(); i++) {
			try {
				ChannelListener channelListener = listeners.elementAt(i);
				channelListener.memberAdded(member.getName());
			} catch (Exception ex) {
				String memberHost = member == null ? "ANONYMOUS" : member.getHost();
				LOGGER.log(Level.SEVERE,
						"Error in channelListener.memberAdded {0} : Error : {1} ",
						new Object[]{memberHost, ex.getMessage()});
			}
		}
	}

	/**
	 * Deactivates the member, removes the first equal entry from memberList and tells each
	 * listener; DataSender relies on exactly one entry being removed when it steps j back.
	 */
	public void memberDisappeared(Member member) {
		if(member != null)
	  		member.deActivate();
		try {
			for (int i = 0; i < memberList.size(); i++) {
				Member aMember = memberList.elementAt(i);
				if (aMember.equals(member)) {
					memberList.remove(i);
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < listeners.size(); i++) {
			try {
				ChannelListener channelListener = listeners.elementAt(i);
				channelListener.memberDisappeared(member.getName());
			} catch (Exception ex) {
				String memberHost = member == null ? "ANONYMOUS" : member
						.getHost();
				LOGGER.log(Level.SEVERE,
						"Message Receiving Faled To {0} : Error : {1} ",
						new Object[]{memberHost, ex.getMessage()});
			}
		}
	}

	/**
	 * Same fan-out as DataReceiver.messageReceived, but the sender is the member's host, or
	 * "ANONYMOUS" for null.
	 */
	public void internalMessageReceived(Serializable serializable,Member member) {
		for (int i = 0; i < listeners.size(); i++) {
			String memberHost = member == null ? "ANONYMOUS" : member.getHost();
			ChannelListener channelListener = listeners.elementAt(i);
			try {
				channelListener.messageReceived(serializable, memberHost);
				
			} catch (Exception ex) {
				try {
					Class<? extends ChannelListener> aClass = channelListener
							.getClass();
					ProtectionDomain permission = aClass.getProtectionDomain();
					String domain = permission.getCodeSource().getLocation()
							.getPath();
					LOGGER.log(Level.SEVERE,
							"Error in channelListener.internalMessageReceived \n"
									+ "listener:" + aClass.getName() + " \n"
									+ "domain:" + domain, ex);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Closing the multicast socket makes a pending receive throw, which ends the receiver.
	 * DataSender is marked finished and woken. The accept loop stops within its 40 s timeout, and
	 * the informer stops after its current sleep.
	 */
	@Override
	public void close() {
		listening = false;
		doSend = false;
		doReceive = false;
		processTasks = false;
		if (dataSenderThread != null) {
			dataSenderThread.setFinished(true);
			synchronized (senderData) {
				senderData.notifyAll();
			}
		}
		if (multicastSocket != null) {
			multicastSocket.close();
		}
	}

	/**
	 * Sets up the logger, sets tbx.log.path, and writes one info line to the tbx.MCAST logger.
	 */
	public static void main(String[] args) {
		setupLogger();
		System.setProperty("tbx.log.path", ".");
		Logger.getLogger("tbx.MCAST").info("XXXXXXXXXXXXXXX");
 	
	}

}
