package it.codegen.stat;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains all stat properties
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "StatProperty", namespace = "http://stat.vendor.example")
public class StatProperty implements Serializable {

	/**
	 * These are powers of two, but _shouldPerform matches one value at a time, so a combined value
	 * such as 5 (1|4) gives false. Use the varargs shouldPerform for several actions.
	 */
	public final static int STAT_ACTION_LOGGING = 1;
	public final static int STAT_ACTION_LOG_FULL_DETAIL = 2;
	public final static int STAT_ACTION_LOG_TO_DB = 4;
	public final static int STAT_ACTION_LOG_TO_FILE = 8;
	public final static int STAT_ACTION_LOG_TO_NSQLDB = 16;

	/**
	 * Code to uniquely identify this stat or enum name
	 */
	private String code;

	/**
	 * Name of the stat property
	 */
	private String name;

	/**
	 * Java class name of stat
	 */
	private String className;

	/**
	 * Whether need to perform stat
	 */
	private boolean logEnabled;

	/**
	 * Whether need to perform log full detail
	 */
	private boolean logXMLEnabled;

	/**
	 * Whether need to perform stat to a file
	 */
	private boolean logToFile;

	/**
	 * Whether need to perform stat to a DB
	 */
	private boolean logToDB;

	/**
	 * Whether need to perform stat to a NOSQL DB
	 */
	private boolean logToNoSql;

	/**
	 * Used by JAXB and by loadFromDB. All flags start false.
	 */
	public StatProperty() {
	}

	/**
	 * Constructor
	 * 
	 * @param code
	 * @param name
	 * @param className
	 * @param logEnabled
	 * @param logXMLEnabled
	 * @param logToDB
	 * @param logToFile
	 */
	public StatProperty(String code, String name, String className, boolean logEnabled, boolean logXMLEnabled, boolean logToDB, boolean logToFile) {
		// This overload always leaves logToNoSql false. Note that logToDB comes before logToFile
		// in the parameters.
		this.code = code;
		this.name = name;
		this.className = className;
		this.logEnabled = logEnabled;
		this.logXMLEnabled = logXMLEnabled;
		this.logToFile = logToFile;
		this.logToDB = logToDB;
	}

	/**
	 * Constructor
	 * 
	 * @param code
	 * @param name
	 * @param className
	 * @param logEnabled
	 * @param logXMLEnabled
	 * @param logToDB
	 * @param logToFile
	 * @param logToNoSql
	 */
	public StatProperty(String code, String name, String className, boolean logEnabled, boolean logXMLEnabled, boolean logToDB, boolean logToFile, boolean logToNoSql) {
		this.code = code;
		this.name = name;
		this.className = className;
		this.logEnabled = logEnabled;
		this.logXMLEnabled = logXMLEnabled;
		this.logToFile = logToFile;
		this.logToDB = logToDB;
		this.logToNoSql = logToNoSql;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className
	 *            the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the logEnabled
	 */
	public boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * @param logEnabled
	 *            the logEnabled to set
	 */
	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	/**
	 * @return the logXMLEnabled
	 */
	public boolean isLogXMLEnabled() {
		return logXMLEnabled;
	}

	/**
	 * @param logXMLEnabledvalue
	 *            the logXMLEnabled to set
	 */
	public void setLogXMLEnabled(boolean logXMLEnabledvalue) {
		this.logXMLEnabled = logXMLEnabledvalue;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the logToFile
	 */
	public boolean isLogToFile() {
		return logToFile;
	}

	/**
	 * @param logToFile
	 *            the logToFile to set
	 */
	public void setLogToFile(boolean logToFile) {
		this.logToFile = logToFile;
	}

	/**
	 * @return the logToDB
	 */
	public boolean isLogToDB() {
		return logToDB;
	}

	/**
	 * @param logToDB
	 *            the logToDB to set
	 */
	public void setLogToDB(boolean logToDB) {
		this.logToDB = logToDB;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		// Printed at warning level for every property each time StatConfig.update runs.
		return "StatProperty [code=" + code + ", name=" + name + ", className=" + className + ", logEnabled=" + logEnabled + ", logXMLEnabled=" + logXMLEnabled + ", logToFile=" + logToFile + ", logToDB=" + logToDB + ", logToNoSql=" + logToNoSql + "]";
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		// code is the StatConfig map key and the WHERE value in updateDB. Changing it after
		// registration leaves the entry under its old key.
		this.code = code;
	}

	/**
	 * Any value outside the five action constants gives false.
	 */
	public boolean _shouldPerform(int action) {
		switch (action) {
		case STAT_ACTION_LOGGING:
			return logEnabled;
		case STAT_ACTION_LOG_FULL_DETAIL:
			return logXMLEnabled;
		case STAT_ACTION_LOG_TO_DB:
			return logToDB;
		case STAT_ACTION_LOG_TO_FILE:
			return logToFile;
		case STAT_ACTION_LOG_TO_NSQLDB:
			return logToNoSql;
		default:
			return false;
		}
	}

	/**
	 * @return the logToNoSql
	 */
	public boolean isLogToNoSql() {
		return logToNoSql;
	}

	/**
	 * @param logToNoSql
	 *            the logToNoSql to set
	 */
	public void setLogToNoSql(boolean logToNoSql) {
		this.logToNoSql = logToNoSql;
	}
}
