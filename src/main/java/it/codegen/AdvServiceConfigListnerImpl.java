/*
 * Keeps a list of ServiceConfigSubscriber objects and, when initConfig runs, calls update on each
 * in subscription order, logging each step to the "SURF" logger. The list is copy-on-write, so a
 * notification pass iterates a snapshot, and a subscriber added during that pass is first updated
 * on the next pass.
 */
package it.codegen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

public class AdvServiceConfigListnerImpl implements ServiceConfigListner {

    public static final String LOG_CODE = "SURF";
    private List<ServiceConfigSubscriber> subscribers = new CopyOnWriteArrayList<ServiceConfigSubscriber>();

    @Override
    public void initConfig() {
        notifySubcribers();
    }

    public void subscribe(ServiceConfigSubscriber subscriber) {
        CGLogger.getLogger(LOG_CODE).log(Level.INFO, "[surf-search-service] subscribe {0}", new Object[]{subscriber.getClass()});
        synchronized (subscribers) {
            subscribers.add(subscriber);
            subscribers.notifyAll();
        }
    }

    public void notifySubcribers() {
        CGLogger.getLogger(LOG_CODE).log(Level.INFO, "[surf-search-service] notifySubcribers {0}", new Object[]{subscribers.size()});
        for (ServiceConfigSubscriber sub : subscribers) {
            CGLogger.getLogger(LOG_CODE).log(Level.INFO, "[surf-search-service] update {0}", new Object[]{sub.getClass()});
            // An exception thrown by update ends the loop, so the remaining subscribers are
            // skipped.
            sub.update();
        }
        CGLogger.getLogger(LOG_CODE).info("[surf-search-service] All service configurations reloaded...!");
    }
}
