/*
 * Holds string settings in a Properties object, filled from a properties file or from a Hashtable,
 * and returns them by key, throwing AppConfigException when a key is missing.
 */
package it.codegen;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AppConfig", namespace="http://codegen.it")
public class AppConfig {
    private Properties keyVal = null;
    
    /**
     * keyVal stays null here, so getValue and putValue throw NullPointerException until
     * setConfigurations runs.
     */
    public AppConfig(){
    	
    }

    public AppConfig(String confFilePath) {
        keyVal = new Properties();
        try (FileInputStream in = new FileInputStream(confFilePath)) {
            keyVal.load(in);
        } catch (IOException ex) {
        	// A missing or unreadable file is only printed, and the object keeps whatever keys
        	// were read before the error.
        	ex.printStackTrace();
        }
    }

    public String getValue(String key) throws AppConfigException {
        if(keyVal.getProperty(key) == null){
            throw new AppConfigException("ServiceConfigValue Value for \"" + key + "\" Not Found");
        } else {
            return keyVal.getProperty(key);
        }
    }
    
    public void putValue(String key, String value) {
    	keyVal.put(key, value);
    }

	public Properties getKeyVal() {
		return keyVal;
	}

	public void setConfigurations(Hashtable configuration) {
		keyVal = new Properties();				
		Enumeration en = configuration.keys();
		while (en.hasMoreElements()) {
			String s = ((String) en.nextElement());
			// Each value is stored as its toString(), and a key that is not a String throws
			// ClassCastException.
			keyVal.setProperty(s, configuration.get(s).toString());
		}
	}
}
