/*
 * Concrete consumer whose transport callbacks keep the inherited connected flag current:
 * exceptions and interruptions clear it, resumption sets it, and commands are only logged.
 */
package it.codegen.tbx.jms;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

import javax.jms.JMSException;

/**
* Queue consumer that tracks the ActiveMQ transport state.
*/
public class QueueConsumer extends Consumer {

	public QueueConsumer(Properties p,ConsumeProcessor consumeProcessor) {
		super(p,consumeProcessor);
	}

	public QueueConsumer(Properties p) {
		super(p);
	}

	public static void main(String[] args) throws JMSException {
		String destinationString = "Q#it.codegen.tbx.booking.notification.rccl#P@BookingId:PassengerId";
	}

	public void onCommand(Object command) {
		LOGGER.log(Level.INFO,"JMS Queue command = {0}.",command);
	}

	public void onException(IOException error) {
		// An I/O error marks the transport down for the processor's hourly check.
		connected = false;
	}

	public void transportInterupted() {
		connected = false;
	}

	public void transportResumed() {
		connected = true;
	}
}
