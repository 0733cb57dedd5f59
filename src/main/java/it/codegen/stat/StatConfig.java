package it.codegen.stat;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.clustering.ChannelFactory;
import it.codegen.clustering.ChannelListener;
import it.codegen.tbx.ext.commons.extensionkit.SystemConfigManager;
import it.codegen.tbx.ext.commons.util.StringUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Stat configurations. Settings are loaded from adm_stat_property table
 */
public class StatConfig {

	/**
	 * Another instance that receives this exact string reloads its settings from the DB.
	 */
	public static String MULTICAST_KEY = "@UPDATE_STAT_CONFIG@";

	//DB type the STAT is logged into
	public static String ORACLE_MYSQL_IDENTIFIER = "MYSQL";

	//If stat db type is ORACLE, use this reference
	public static int ORACLE_SCHEMA_REFERENCE = 0;
	//If stat db type is ORACLE, use this reference FOR STAT
	public static int STAT_ORACLE_SCHEMA_REFERENCE = 4;

	/**
	 * Number of stats to be logged at a time
	 */
	public static int bulkUpdateSize = 500;

	/**
	 * Max number of STATs to be keep in queue
	 */
	public static int statQueueSize = 200000;

	/**
	 * Wait time to run the stat update job
	 */
	public static long jobWaitTime = 60000;

	/**
	 * default true
	 */
	public static boolean loggingEnabled = true;

	/**
	 * default 10
	 */
	public static int avgTimeRounds = 10;

	/**
	 * update() swaps in a whole new map. removeStatEntity and addStatEntityIfNotExists change
	 * whichever map is current.
	 */
	private static HashMap<String, StatProperty> properties = new HashMap<String, StatProperty>();

	static {

		// System config sets the first values and DB rows then override them. For example,
		// STAT_BATCH_SIZE=1000 with no BATCH_SIZE row leaves 1000.
		bulkUpdateSize = getConfigValue("STAT_BATCH_SIZE", 500);
		statQueueSize = getConfigValue("STAT_QUEUE_SIZE", 200000);
		// Parsed as int, so the wait is limited to int range even though the field is long.
		jobWaitTime = getConfigValue("STAT_UPDATE_WAIT_TIME", 60000);
		ORACLE_SCHEMA_REFERENCE = getConfigValue("STAT_ORACLE_SCHEMA_REFERENCE", 0);
		try {
			// An absent or empty value keeps the "MYSQL" default.
			String v = SystemConfigManager.getConfigValue("STAT_DB_TYPE");
			if (StringUtils.isNN((v))) {
				ORACLE_MYSQL_IDENTIFIER = v;
			}
		} catch (Exception e) {
			e.printStackTrace();
			//default to MYSQL
			ORACLE_MYSQL_IDENTIFIER = "MYSQL";
		}

		StatBaseProperty sbp = new StatBaseProperty();
		sbp.loadFromDB();
		update(sbp);

		// Registered once per class load, so each instance reloads from the DB when the key
		// arrives.
		ChannelFactory.getChannel().addChannelListener(new ChannelListener() {

			@Override
			public void messageReceived(Serializable msg, String senderID) {

				if (msg.equals(MULTICAST_KEY)) {

					StatBaseProperty sbp = new StatBaseProperty();
					sbp.loadFromDB();
					update(sbp);
				}
			}

			@Override
			public void memberDisappeared(String serverInstanceID) {
			}

			@Override
			public void memberAdded(String serverInstanceID) {
			}
		});

	}

	/**
	 * Returns defaultValue for an absent or empty key, or for text that is not an int. For
	 * example, "abc" gives defaultValue plus a printed trace.
	 */
	private static int getConfigValue(String key, int defaultValue) {
		try {
			String valueStr = SystemConfigManager.getConfigValue(key);
			if (!StringUtils.isNN(valueStr)) {
				return defaultValue;
			}
			return Integer.parseInt(valueStr);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Updates into local properties and sends message to Mutlicast key
	 * 
	 * @param baseProperty
	 * @return
	 */
	public static StatBaseProperty updateProperties(StatBaseProperty baseProperty) {
		//update this first, because all other instances will get the message
		baseProperty.updateDB();

		//send message and updte local intance 
		ChannelFactory.getChannel().sendWithPriority(MULTICAST_KEY, true);

		// The local copy is applied from the given object, not re-read from the DB.
		return update(baseProperty);
	}

	/**
	 * Updates into local properties
	 * 
	 * @param baseProperty
	 * @return
	 */
	public static StatBaseProperty update(StatBaseProperty baseProperty) {

		Logger.getLogger("tbx.STAT").warning("Updating Stat Configurations");

		bulkUpdateSize = baseProperty.getBulkUpdateSize();
		jobWaitTime = baseProperty.getJobWaitTime();
		loggingEnabled = baseProperty.isLoggingEnabled();
		avgTimeRounds = baseProperty.getAvgTimeRounds();

		HashMap<String, StatProperty> map = new HashMap<String, StatProperty>();
		if (baseProperty.getStatProperties() != null) {
			for (StatProperty statProperty : baseProperty.getStatProperties()) {

				// If codes repeat, the last one wins.
				map.put(statProperty.getCode(), statProperty);
				Logger.getLogger("tbx.STAT").warning(statProperty.toString());
			}
		}
		properties = map;

		return getBaseProperty();
	}

	/**
	 * Returns latest values
	 * 
	 * @return
	 */
	public static StatBaseProperty getBaseProperty() {

		StatBaseProperty baseProperty = new StatBaseProperty();
		baseProperty.setBulkUpdateSize(bulkUpdateSize);
		baseProperty.setJobWaitTime(jobWaitTime);
		baseProperty.setLoggingEnabled(loggingEnabled);
		baseProperty.setAvgTimeRounds(avgTimeRounds);
		// The copy shares the StatProperty objects held in the live map, so changing them changes
		// the live settings.
		baseProperty.getStatProperties().addAll(properties.values());
		return baseProperty;
	}

	/**
	 * Check whether given action need to be performed
	 * 
	 * @param statCode
	 * @param action
	 *            min 1 max 16
	 * @return
	 */
	public static boolean shouldPerform(String statCode, int action) {
		StatProperty property = properties.get(statCode);
		if (property != null) {
			// An unknown code always gives false.
			return property._shouldPerform(action);
		}
		return false;
	}

	/**
	 * Excluded fields are not supported; always returns false
	 * 
	 * @param statCode
	 * @param action
	 *            min 1 max 16
	 * @param excludedFiled
	 * @return
	 */
	public static boolean excludedInfo(String statCode, int action, String excludedFiled) {
		return false;
	}

	/**
	 * @param statCode
	 * @param actions
	 *            may be of "1,2,4,8,16"
	 * @return true/false
	 */
	public static boolean shouldPerform(String statCode, int... actions) {
		StatProperty property = properties.get(statCode);
		if (property != null) {
			// Every action must hold. For example, (code, 1, 4) needs logging and DB both on. An
			// empty list gives true for a known code.
			for (int action : actions) {
				boolean p = property._shouldPerform(action);
				if (!p) {
					return p;
				}
			}
			return true;
		}
		return false;
	}

	public static void removeStatEntity(String code) {
		properties.remove(code);
	}

	public static void addStatEntityIfNotExists(StatProperty statProperty) {
		if (!properties.containsKey(statProperty.getCode())) {
			properties.put(statProperty.getCode(), statProperty);
		}
	}

	public static Connection getStatdBConnection() throws SQLException {
		Connection con;
		// The match is exact and case-sensitive. Any other value uses the ORACLE pool with
		// STAT_ORACLE_SCHEMA_REFERENCE, not ORACLE_SCHEMA_REFERENCE.
		if (ORACLE_MYSQL_IDENTIFIER.equals("MYSQL")) {
			con = CGConnectionPoolFactory.getCGConnectionPool("MYSQL", 1).getConnection();
		} else {
			con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE", STAT_ORACLE_SCHEMA_REFERENCE).getConnection();
		}
		return con;
	}

}
