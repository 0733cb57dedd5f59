/*
 * Callback that MQConsumer invokes for each text message, passing the value of the message's
 * SENDER property.
 */
package it.codegen.mq;

import javax.jms.TextMessage;

public interface IMQMessageListner {
	public void messageReceived(TextMessage message, String sender);
}
