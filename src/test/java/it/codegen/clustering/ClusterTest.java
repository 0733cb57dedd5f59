/*
 * Runs the channel from ChannelFactory against a second Tribes GroupChannel in the same domain
 * inside this JVM. It checks membership events, delivery in both directions, the CHANNEL_HOST_LIST
 * filter, and the reloads that ServiceConfig, StatConfig and ETransactionStat perform when a
 * message carrying their key arrives. setUp turns clustering on through server.conf, seeds the
 * services, rows and stat property, and starts the second member. The lists filled by the
 * listeners persist across tests, so assertions look for particular entries rather than counts.
 */
package it.codegen.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.codegen.ServiceConfig;
import it.codegen.TestSupport;
import it.codegen.stat.ETransactionStat;
import it.codegen.stat.StatConfig;
import it.codegen.stat.StatProperty;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.catalina.tribes.Member;
import org.apache.catalina.tribes.MembershipListener;
import org.apache.catalina.tribes.group.GroupChannel;
import org.apache.catalina.tribes.group.interceptors.DomainFilterInterceptor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The other side is a second Tribes member of the same domain in this JVM.
 */
public class ClusterTest {

	/**
	 * The second member. Its listeners fill otherReceived and otherMembers, and it is stopped in
	 * tearDown.
	 */
	private static GroupChannel other;
	private static final List<Serializable> otherReceived = new CopyOnWriteArrayList<Serializable>();
	private static final List<String> otherMembers = new CopyOnWriteArrayList<String>();
	/**
	 * Filled from the local channel's listener: member names here, and "message@sender" entries in
	 * localReceived.
	 */
	private static final List<String> localMembers = new CopyOnWriteArrayList<String>();
	private static final List<String> localReceived = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void setUp() throws Exception {
		// CACHE_PERCISTANCY_ENABLED turns the channel on, and DOMAIN_NAME matches the domain given
		// to the second member below.
		TestSupport.serverConf("CACHE_PERCISTANCY_ENABLED", "true", "DOMAIN_NAME", "testdomain");
		TestSupport.service(1, "GENERAL");
		TestSupport.service(2, "SVC_A");
		TestSupport.service(3, "SVC_B");
		TestSupport.config(2, "KEY", "a1");
		TestSupport.config(3, "KEY", "b1");
		// CLUSTER_STAT starts disabled, so statConfigReloadsOnItsKey can see it switch on after a
		// reload.
		TestSupport.exec("INSERT INTO ADM_STAT_PROPERTY (CODE, NAME, VALUE, ENABLED) VALUES (?, ?, ?, ?)", "CLUSTER_STAT", "Cluster", "", 0);

		ChannelFactory.getChannel().addChannelListener(new ChannelListener() {
			public void messageReceived(Serializable message, String membername) {
				localReceived.add(message + "@" + membername);
			}

			public void memberAdded(String membername) {
				localMembers.add(membername);
			}

			public void memberDisappeared(String membername) {
			}
		});

		other = new GroupChannel();
		// The second member advertises the domain in its membership, and its
		// DomainFilterInterceptor filters incoming traffic by the same domain.
		other.getMembershipService().setDomain("testdomain".getBytes());
		DomainFilterInterceptor filter = new DomainFilterInterceptor();
		filter.setDomain("testdomain".getBytes());
		other.addInterceptor(filter);
		other.addMembershipListener(new MembershipListener() {
			public void memberAdded(Member member) {
				otherMembers.add(member.getName());
			}

			public void memberDisappeared(Member member) {
			}
		});
		other.addChannelListener(new org.apache.catalina.tribes.ChannelListener() {
			public void messageReceived(Serializable msg, Member sender) {
				otherReceived.add(msg);
			}

			public boolean accept(Serializable msg, Member sender) {
				return true;
			}
		});
		other.start(org.apache.catalina.tribes.Channel.DEFAULT);
		// Waits up to twenty seconds until the second member sees exactly one peer, the local
		// channel, before any test sends.
		assertTrue(TestSupport.waitFor(() -> !otherMembers.isEmpty() && other.getMembers().length == 1));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		other.stop(org.apache.catalina.tribes.Channel.DEFAULT);
	}

	private static void sendFromOther(Serializable message) throws Exception {
		// Sends to every member the second member knows, which here is the local channel.
		other.send(other.getMembers(), message, org.apache.catalina.tribes.Channel.SEND_OPTIONS_DEFAULT);
	}

	@Test
	public void membersAndMessagesGoBothWays() throws Exception {
		// Local member names end in ":port", so the second member is picked out by its own port.
		String port = ":" + other.getLocalMember(false).getPort();
		assertTrue(TestSupport.waitFor(() -> localMembers.stream().anyMatch(m -> m.endsWith(port))));
		String otherName = localMembers.stream().filter(m -> m.endsWith(port)).findFirst().get();

		sendFromOther("from other");
		assertTrue(TestSupport.waitFor(() -> localReceived.contains("from other@" + otherName)));

		// A locally sent message reaches the second member and also comes back to the local
		// listener with the sender name localhost.
		ChannelFactory.getChannel().send("from us");
		assertTrue(TestSupport.waitFor(() -> otherReceived.contains("from us") && localReceived.contains("from us@localhost")));
	}

	@Test
	public void hostListKeepsMessagesFromMembersNotNamed() throws Exception {
		// With a host list naming no current member, a send still reaches the local listener but
		// not the second member. Removing the entry in finally restores normal delivery.
		ChannelFactory.getSystemProperty().setProperty("CHANNEL_HOST_LIST", "elsewhere.example");
		try {
			ChannelFactory.getChannel().send("kept back");
			assertTrue(TestSupport.waitFor(() -> localReceived.contains("kept back@localhost")));
		}
		finally {
			ChannelFactory.getSystemProperty().remove("CHANNEL_HOST_LIST");
		}
		ChannelFactory.getChannel().send("let through");
		assertTrue(TestSupport.waitFor(() -> otherReceived.contains("let through")));
		// This check runs only after a later message has already arrived at the second member.
		assertFalse(otherReceived.contains("kept back"));
	}

	@Test
	public void serviceConfigChangeReloadsOnlyThatService() throws Exception {
		ServiceConfig configA = new ServiceConfig("SVC_A");
		ServiceConfig configB = new ServiceConfig("SVC_B");
		configA.loadConfigurations();
		configB.loadConfigurations();
		AtomicInteger notifiedA = new AtomicInteger();
		AtomicInteger notifiedB = new AtomicInteger();
		configA.addListner(() -> notifiedA.incrementAndGet());
		configB.addListner(() -> notifiedB.incrementAndGet());
		// Both services' rows change in the database, but the message names only service id 2.
		// SVC_B therefore keeps b1 and its listener is never called.
		TestSupport.exec("UPDATE sys_configurations SET value = ? WHERE service_id = ?", "a2", 2);
		TestSupport.exec("UPDATE sys_configurations SET value = ? WHERE service_id = ?", "b2", 3);

		// The key is SERVICE_CONFIG_CHANGED followed directly by the service id.
		sendFromOther(ServiceConfig.SERVICE_CONFIG_CHANGED + "2");
		assertTrue(TestSupport.waitFor(() -> notifiedA.get() == 1));
		assertEquals("a2", configA.getValue("KEY"));
		assertEquals("b1", configB.getValue("KEY"));
		assertEquals(0, notifiedB.get());
	}

	@Test
	public void statConfigReloadsOnItsKey() throws Exception {
		assertFalse(StatConfig.shouldPerform("CLUSTER_STAT", StatProperty.STAT_ACTION_LOGGING));
		TestSupport.exec("UPDATE ADM_STAT_PROPERTY SET ENABLED = ? WHERE CODE = ?", 1, "CLUSTER_STAT");
		// StatConfig.MULTICAST_KEY on its own makes StatConfig reload, after which CLUSTER_STAT's
		// logging action counts as enabled.
		sendFromOther(StatConfig.MULTICAST_KEY);
		assertTrue(TestSupport.waitFor(() -> StatConfig.shouldPerform("CLUSTER_STAT", StatProperty.STAT_ACTION_LOGGING)));
	}

	@Test
	public void excludedOperationsReloadOnTheirKey() throws Exception {
		ETransactionStat stat = new ETransactionStat("S", new java.util.Date(), "T");
		assertFalse(stat.isExcludedOperation("/ping"));
		// The new exclusion row is picked up only on reload, so isExcludedOperation stays false
		// until ETransactionStat.MULTICAST_KEY arrives.
		TestSupport.exec("INSERT INTO ADM_SERVICE_EXC_METHOD (SERVICE, OPERATION, TYPE, ENABLED) VALUES ('SEARCH', '/ping', 'REST', 0)");
		sendFromOther(ETransactionStat.MULTICAST_KEY);
		assertTrue(TestSupport.waitFor(() -> stat.isExcludedOperation("/ping")));
	}
}
