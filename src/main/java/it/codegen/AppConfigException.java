/*
 * Checked exception thrown by AppConfig.getValue when a requested key has no value; it carries
 * only a message.
 */
package it.codegen;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AppConfigException", namespace="http://codegen.it")
public class AppConfigException extends Exception {
	private static final long serialVersionUID = 4117194626769144028L;
	public AppConfigException() {
    }

    public AppConfigException(String message) {
        super(message);
    }
}
