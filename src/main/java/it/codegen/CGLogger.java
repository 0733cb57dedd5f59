/*
 * Returns java.util.logging loggers under the "tbx" hierarchy. A null or empty name gives "tbx",
 * and a name not starting with "tbx" is prefixed, so "SURF" becomes "tbx.SURF".
 */
package it.codegen;

import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CGLogger", namespace="http://codegen.it")
public class CGLogger {
    public static Logger getAnonymousLogger() {
        return getLogger("tbx");
    }

    public static Logger getLogger(String name) {
        if (name == null || name.length() == 0) {
            return Logger.getLogger("tbx");
        }

        if (name.length() > 0 && !name.startsWith("tbx")) {
            name = "tbx." + name;
        }
        return Logger.getLogger(name);
    }

}
