/*
 * Bridges the application's Channel API onto an Apache Tribes GroupChannel. Tribes membership and
 * message events come in through the listener callbacks and are passed to each registered
 * ChannelListener. Outgoing messages follow one of two paths. send and sendWithPriority put the
 * message on the senderData queue, and a lazily started sender thread sends it to the members and
 * also hands it to local listeners. broadCast sends at once on the caller's thread. When
 * ChannelConstants.CACHE_PERCISTANCY_ENABLED is false, no Tribes channel is created and every
 * method does nothing.
 */
package it.codegen.clustering;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.catalina.tribes.ChannelException;
import org.apache.catalina.tribes.MembershipListener;
import org.apache.catalina.tribes.group.GroupChannel;
import org.apache.catalina.tribes.group.interceptors.DomainFilterInterceptor;
import org.apache.catalina.tribes.membership.MemberImpl;

public class TribesChannel extends Channel implements MembershipListener, org.apache.catalina.tribes.ChannelListener {

    public static Channel CHANNEL;

    private org.apache.catalina.tribes.Channel tribesChannel;
    Thread senderThread;
    Thread broadCastThread;
    /**
     * Queue of messages waiting for the sender thread. Its monitor is also what the thread waits
     * on and what senders notify.
     */
    Vector<Serializable> senderData = new Vector<>();

    Vector<Serializable> broadCastData = new Vector<>();
    /**
     * Cleared by close so the sender loop ends at its next check.
     */
    private boolean doSend = true;

    public TribesChannel(Properties props) {
        if (ChannelConstants.CACHE_PERCISTANCY_ENABLED) {
            this.tribesChannel = new GroupChannel();
            tribesChannel.addChannelListener(this);
            tribesChannel.addMembershipListener(this);
            if (props.containsKey("DOMAIN_NAME")) {
                String dm = (String) props.get("DOMAIN_NAME");
                // String.getBytes uses the platform default charset, so every member must turn its
                // name into the same bytes to pass the filter.
                domain = dm.getBytes();
                // The filter checks the sender's member domain, so this member announces its own.
                ((GroupChannel) tribesChannel).getMembershipService().setDomain(domain);
                DomainFilterInterceptor interceptor = new DomainFilterInterceptor();
                interceptor.setDomain(domain);
                System.out.println("Domain : " + interceptor.getDomain());
                // Drops incoming messages whose sender's membership domain differs from this one.
                tribesChannel.addInterceptor(interceptor);
            }
            try {
                // DEFAULT starts every Tribes service: sender, receiver, and membership in both
                // directions.
                tribesChannel.start(org.apache.catalina.tribes.Channel.DEFAULT);
                // Reports the local member to listeners, so they see this node the same way as any
                // other member.
                memberAdded(tribesChannel.getLocalMember(true));

            } catch (ChannelException x) {
                // If start fails, the trace is printed and construction still completes, leaving
                // the channel unstarted.
                x.printStackTrace();
            }
        }

    }

    /**
     * Starts the one consumer of senderData. Each pass drains the queue, then waits for a notify
     * or up to 60 seconds.
     */
    private void initSenderThread() {
        senderThread = new Thread() {
            @Override
            public void run() {
                while (doSend) {
                    // The size is read once, so an item added during a pass is handled in a later
                    // pass.
                    int size = senderData.size();
                    for (int i = 0; i < size; i++) {
                        // The head is always taken, so an item put at index 0 by a priority send
                        // goes out next.
                        Serializable ser = senderData.remove(0);
                        // The host list is read again for each message, so a change takes effect
                        // on the next message.
                        List<String> hostList = getHostList();
                        org.apache.catalina.tribes.Member[] members = tribesChannel.getMembers();
                        List<org.apache.catalina.tribes.Member> hostListTemp = new ArrayList<>();
                        org.apache.catalina.tribes.Member[] toHost = members;
                        // Restrict recipients to the configured hosts, if any
                        if (hostList != null) {
                            for (int j = 0; j < members.length; j++) {
                                org.apache.catalina.tribes.Member member = members[j];
                                // Example: with host list ["a"] and members a and b, only a
                                // receives. If nothing matches, the array is empty.
                                if (hostList.contains(((MemberImpl) member).getHostname())) {
                                    hostListTemp.add(member);
                                }
                            }
                            toHost = hostListTemp.toArray(new org.apache.catalina.tribes.Member[hostListTemp.size()]);

                        }
                        try {
                            // SEND_OPTIONS_USE_ACK asks Tribes for an acknowledgement from each receiver.
                            tribesChannel.send(toHost, ser, org.apache.catalina.tribes.Channel.SEND_OPTIONS_USE_ACK);
                        } catch (ChannelException x) {
                            // A failed send is logged and not queued again. The message is still
                            // delivered to local listeners below.
                            Logger.getLogger("TRIBES").warning(x.getMessage());
                        }
                        try {

                            // Local listeners get each queued message with "localhost" as the
                            // sender.
                            if (listeners != null) {
                                for (int j = 0; j < listeners.size(); j++) {
                                    ChannelListener cl = listeners.elementAt(j);
                                    cl.messageReceived(ser, "localhost");
                                }
                            }
                        } catch (Exception e) {
                            Logger.getLogger("TRIBES").warning(e.getMessage());

                        } catch (Throwable e) {
                            Logger.getLogger("TRIBES").warning(e.getMessage());
                        }
                    }
                    
                    synchronized (senderData) {
                        try {
                            senderData.wait(60000L);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        senderThread.start();
    }

    @Override
    public void memberAdded(org.apache.catalina.tribes.Member member) {
        if (ChannelConstants.CACHE_PERCISTANCY_ENABLED) {
            // A listener that throws is logged, and the loop continues with the next one.
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ChannelListener cl = listeners.elementAt(i);
                    cl.memberAdded(member.getName());
                } catch (Exception ex) {
                    Logger.getLogger("TRIBES").log(Level.SEVERE, "Message Receiving Faled To {0} : Error : {1} ", new Object[]{member.getName(), ex.getMessage()});
                }
            }
        }
    }

    @Override
    public void memberDisappeared(org.apache.catalina.tribes.Member member) {
        if (ChannelConstants.CACHE_PERCISTANCY_ENABLED) {
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ChannelListener cl = listeners.elementAt(i);
                    cl.memberDisappeared(member.getName());
                } catch (Exception ex) {
                    Logger.getLogger("TRIBES").log(Level.SEVERE, "Message Receiving Faled To {0} : Error : {1} ", new Object[]{member.getName(), ex.getMessage()});
                }
            }
        }
    }

    @Override
    public void messageReceived(Serializable msg, org.apache.catalina.tribes.Member sender) {
        if (ChannelConstants.CACHE_PERCISTANCY_ENABLED) {
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    ChannelListener cl = listeners.elementAt(i);
                    cl.messageReceived(msg, sender.getName());
                } catch (Exception ex) {
                    Logger.getLogger("TRIBES").log(Level.SEVERE, "Message Receiving Faled To {0} : {1} : Error : {2} ", new Object[]{sender.getName(), msg, ex.getMessage()});
                }
            }
        }
    }

    @Override
    public boolean accept(Serializable msg, org.apache.catalina.tribes.Member sender) {
        return true;
    }

    @Override
    public void broadCast(final Serializable ser) {
        if (ChannelConstants.CACHE_PERCISTANCY_ENABLED) {
            
                org.apache.catalina.tribes.Member[] toHost = tribesChannel.getMembers();
                try {
                    tribesChannel.send(toHost, ser, org.apache.catalina.tribes.Channel.SEND_OPTIONS_USE_ACK);
                } catch (ChannelException x) {
                    Logger.getLogger("TRIBES").severe(x.getMessage());
                }
        }
    }

    @Override
    public void send(final Serializable ser) {
        sendWithPriority(ser,false);
    }

    @Override
    public void sendWithPriority(Serializable ser, boolean priority){
        if (ChannelConstants.CACHE_PERCISTANCY_ENABLED) {
            // A priority item goes to the head. Two priority sends in a row therefore go out in
            // reverse order.
            if(priority)
            senderData.add(0, ser);
            else
                senderData.add(ser);
            // Wake up the sender thread, or start it if it is not running. The check and the start
            // hold the queue's lock, so concurrent sends start one thread.
            synchronized (senderData) {
                if (senderThread != null && senderThread.isAlive()) {
                    senderData.notifyAll();
                } else {
                    initSenderThread();
                }
            }
        }
    }

    @Override
    public void close() {
        // Nothing happens while any listener is still registered.
        if (ChannelConstants.CACHE_PERCISTANCY_ENABLED && listeners.isEmpty()) {

            try {
                tribesChannel.stop(org.apache.catalina.tribes.Channel.DEFAULT);
            } catch (ChannelException te) {
                te.printStackTrace();
            }
            doSend = false;
            // Wakes a waiting sender thread so it sees doSend false and leaves its loop.
            synchronized (senderData) {
                senderData.notifyAll();
            }

        }
    }
}
