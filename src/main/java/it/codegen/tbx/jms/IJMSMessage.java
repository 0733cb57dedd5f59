/*
 * Callback that builds the message to send on a given session.
 */
package it.codegen.tbx.jms;

import javax.jms.Message;
import javax.jms.Session;

public interface IJMSMessage {
    Message createMessage(Session session);
}
