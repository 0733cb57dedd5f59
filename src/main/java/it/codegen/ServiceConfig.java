/*
 * Holds one service's configuration as key/value pairs. It reads GENERAL and service-specific rows
 * from the sys_configurations table, and service rows win over GENERAL rows with the same code. A
 * static block sets the optional schema prefix and registers a cluster channel listener. When a
 * matching change message arrives, that listener reloads the affected instances from the shared
 * INSTANCES list and calls their registered listeners. Callers construct an instance with a
 * service identifier and load it before reading values with getValue. The no-argument
 * loadConfigurations takes its own pooled connection and joins INSTANCES; the Connection overload
 * uses the caller's connection, skips INSTANCES and then applies a service.properties override
 * file.
 */
package it.codegen;

import it.codegen.clustering.ChannelFactory;
import it.codegen.clustering.ChannelListener;
import it.codegen.tbx.ext.commons.extensionkit.SystemConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlType;

@XmlType(namespace = "http://codegen.it", name = "ServiceConfig")
public class ServiceConfig {

	/**
	 * Prefix of cluster messages that request a reload; the trailing space is part of it, so
	 * "SERVICE_CONFIG_CHANGED 42" strips to "42" before parsing.
	 */
	public static final String	SERVICE_CONFIG_CHANGED                  = "SERVICE_CONFIG_CHANGED ";
	/**
	 * Set from the service_id of the last non-GENERAL row read; stays -1 until a load sees such a
	 * row, and the channel listener compares incoming IDs against it.
	 */
	private int											serviceId															= -1;
	/**
	 * Set from the service_id of GENERAL rows during a load; lets a change message aimed at the
	 * GENERAL service reload every instance that has loaded GENERAL rows.
	 */
	private int											generalServiceId													= -1;
	private String										serviceIdentifier													= null;
	/**
	 * Merged configuration values; stays null with the no-argument constructor, in which case
	 * loading, getValue and toString cannot work.
	 */
	private Properties									keyVal																= null;
	private Properties									dbProperites														= null;

	/**
	 * Code of the shared service whose rows every load queries alongside the instance's own
	 * identifier.
	 */
	public static final String	SERVICE_GENERAL                         = "GENERAL";
	public static final String	SERVICE_RESERVATION_MANAGER             = "RESERVATION_MANAGER";
	public static final String	SERVICE_ACCOMMODATION_MANAGER           = "ACCOMMODATION_MANAGER";
	public static final String	SERVICE_CRUISE_GATEWAY_MANAGER          = "CRUISE_GATEWAY_MANAGER";
	public static final String	SERVICE_AVAILABILITY_CHECKER            = "AVAILABILITY_CHECKER_SERVICE";
	public static final String	SERVICE_DOCUMENT_MANAGER                = "SERVICE_DOCUMENT_MANAGER";
	public static final String	SERVICE_CCPAYMENT                       = "CCPAYMENT_SERVICE";
	public static final String	SERVICE_MARKUP_MANAGER                  = "MARKUP_MANAGER";
	public static final String	SERVICE_TBX_ACCOUNTS_MANAGER            = "TBX_ACCOUNTS_MANAGER";
	public static final String	SERVICE_TRANSFER_MANAGER                = "TRANSFER_MANAGER";
	public static final String	SERVICE_TBX_CONTENT_MANAGER             = "TBX_CONTENT_MANAGER";
	public static final String	SERVICE_CARS_MANAGER                    = "CARS_MANAGER";
	public static final String	SERVICE_CARS_SEARCH                     = "CARS_SEARCH";
	public static final String	SERVICE_CARS_GATEWAY_SEARCH             = "CARS_GATEWAY_SEARCH";
	public static final String	SERVICE_PACKAGE_MANAGER                 = "PACKAGE_MANAGER";
	public static final String	SERVICE_ACCOMMODATION_GATEWAY_MANAGER   = "ACCOMMODATION_GATEWAY_MANAGER";
	public static final String	SERVICE_ACCOMMODATION_SEARCHING_MANAGER = "ACCOMMODATION_SEARCHING_MANAGER";
	public static final String	SERVICE_PRODUCT_EXTRACT                 = "PRODUCT_EXTRACT";
	public static final String	SERVICE_TBX_META_SEARCH                 = "TBX_META_SEARCH";
	public static final String	SERVICE_FLIGHT_H2H_GATEWAY_MANAGER      = "FLIGHT_HH_GATEWAY_MANAGER";
	public static final String	SERVICE_FERRY_SEARCH_MANAGER            = "FERRY_SEARCH_MANAGER";
	public static final String	SERVICE_AMADEUS_QUEUE_SESSION_MANAGER   = "AMADEUS_QUEUE_SESSION_MANAGER";
	public static final String	SERVICE_GENERIC_LOADING_MANAGER         = "GENERIC_LOADING_MANAGER";
	public static final String	SERVICE_GENERIC_SEARCHING_MANAGER       = "GENERIC_SEARCHING_MANAGER";
	public static final String	SERVICE_COMMON_SEARCHING_MANAGER        = "COMMON_SEARCHING_MANAGER";
	public static final String	SERVICE_CONCURRENCY_CHECKER             = "CONCURRENCY_CHECKER";
	public static final String	SERVICE_DOCUMENT_DISPATCH_MANAGER       = "DOCUMENT_DISPATCH_MANAGER";
	public static final String	SERVICE_DOCUMENT_REPOSITORY_MANAGER     = "DOCUMENT_REPOSITORY_MANAGER";
	public static final String	SERVICE_FARES_MANAGER                   = "FARES_MANAGER";
	public static final String	SERVICE_FLIGHT_ALLOCATION_MANAGER       = "FLIGHT_ALLOCATION_MANAGER";
	public static final String	SERVICE_FLIGHT_GATEWAY_MANAGER          = "FLIGHT_GATEWAY_MANAGER";
	public static final String	SERVICE_FLIGHT_INVENTORY_MANAGER        = "FLIGHT_INVENTORY_MANAGER";
	public static final String	SERVICE_PACKAGE_SEARCH_MANAGER          = "PACKAGE_SEARCH_MANAGER";
	public static final String	SERVICE_REVENUE_MANAGER                 = "REVENUE_MANAGER";
	public static final String	SERVICE_QUEUE_MANAGER                   = "QUEUE_MANAGER";
	public static final String	SERVICE_REPORT_MANAGER                  = "REPORT_MANAGER";
	public static final String	SERVICE_SAFARI_MANAGER                  = "SAFARI_MANAGER";
	public static final String	SERVICE_RAILWAY_MANAGER                 = "RAILWAY_MANAGER";
	public static final String	SERVICE_SUGGEST_SERVICE                 = "SUGGEST_SERVICE";
	public static final String	SERVICE_SAFARI_SEARCHING_MANAGER        = "SAFARI_SEARCHING_MANAGER";
	public static final String	SERVICE_TBX_ADMIN_SERVICE_MANAGER       = "TBX_ADMIN_SERVICE_MANAGER";
	public static final String	SERVICE_TBX_CLIENT_MANAGER              = "TBX_CLIENT_MANAGER";
	public static final String	SERVICE_TBX_COMPANY_SERVICE_MANAGER     = "TBX_COMPANY_SERVICE_MANAGER";
	public static final String	SERVICE_TBX_FAX_SERVICE_MANAGER         = "TBX_FAX_SERVICE_MANAGER";
	public static final String	SERVICE_TBX_POSTCODE_VERIFIER_MANAGER   = "TBX_POSTCODE_VERIFIER_MANAGER";
	public static final String	SERVICE_TBX_PRINTING_SERVICE_MANAGER    = "TBX_PRINTING_SERVICE_MANAGER";
	public static final String	SERVICE_TBX_SUPPLIER_MANAGER            = "TBX_SUPPLIER_MANAGER";
	public static final String	SERVICE_TICKETING_PROCESSOR_SESSION_MANAGER = "TICKETING_PROCESSOR_SESSION_MANAGER";
	public static final String	SERVICE_TRANSFER_SEARCH_MANAGER         = "TRANSFER_SEARCH_MANAGER";
	public static final String	SERVICE_TRANSFERS_LOADING_SERVICE_MANAGER = "TRANSFERS_LOADING_SERVICE_MANAGER";
	public static final String	SERVICE_DATA_MANAGER                    = "DATA_MANAGER";
	public static final String	SERVICE_TICKETING_MANAGER               = "TICKETING_MANAGER";
	public static final String	SERVICE_NOTE_MANAGER                    = "TBX_NOTE_MANAGER";
	public static final String	SERVICE_TBX_SETUP_MANAGER               = "TBX_SETUP_MANAGER";
	public static final String	SERVICE_TOUR_MANAGER                    = "TOUR_MANAGER";
	public static final String	SERVICE_TOUR_SEARCHING_MANAGER          = "TOUR_SEARCHING_MANAGER";

	public static final String	SERVICE_INSURANCE_MANAGER               = "INSURANCE_MANAGER";
	public static final String	SERVICE_INSURANCE_SEARCHING_MANAGER     = "INSURANCE_SEARCHING_MANAGER";

	public static final String	SERVICE_TAX_MANAGER                     = "TAX_MANAGER";
	public static final String	SERVICE_SCHEDULER_SERVICE               = "SCHEDULER_SERVICE";
	public static final String	SERVICE_TBX_PRINT_DATA_FACTORY          = "SERVICE_TBX_PRINT_DATA_FACTORY";
	public static final String	SERVICE_CACHE_MANAGER                   = "CACHE_MANAGER";
	public static final String	SERVICE_HOLIDAY_MANAGEMENT_SERVICE      = "HOLIDAY_MANAGEMENT_SERVICE";
	public static final String	SERVICE_TRAVELBOX_SEARCH                = "TRAVEL_BOX_SEARCH";

	public static final String	SERVICE_DYNAMIC_PACKAGE_SERACH          = "DYNAMIC_PACKAGE_SEARCH";
	public static final String	SERVICE_GROUP_BUILDER                   = "GROUP_BUILDER";
	public static final String	SERVICE_GROUP_SEARCHING_MANAGER         = "GROUP_SEARCHING_MANAGER";
	public static final String	SERVICE_GDS_QUEUE_MANAGER               = "GDS_QUEUE_MANAGER";
	public static final String	DOCUMENT_MANAGER_SERIVCE                = "DOCUMENT_MANAGER_SERVICE";
	public static final String	DOCUMENT_FACTORY                        = "DOCUMENT_FACTORY";
	public static final String	SERVICE_DATA_XML_FACTORY                = "DATA_XML_FACTORY";
	public static final String	SERVICE_DOCUMENT_QUE_MANAGER            = "DOCUMENT_QUE_MANAGER";
	public static final String	SERVICE_CRUISE_MANAGER                  = "CRUISE_MANAGER";
	public static final String	SERVICE_PREBUILT_PACKAGE_SEARCH         = "PREBUILT_PACKAGE_SEARCH";
	public static final String	SERVICE_CRUISE_SEARCHING_MANAGER        = "CRUISE_SEARCHING_MANAGER";
	public static final String	SERVICE_TBX_CACHE_EXPORTER              = "TBX_CACHE_EXPORTER";
	public static final String	SERVICE_TBX_CACHE_GENERATOR             = "TBX_CACHE_GENERATOR";
	public static final String	SERVICE_WIDE_SEARCH                     = "WIDE_SEARCH";
	public static final String	SERVICE_CAR_H2H_GATEWAY_MANAGER         = "SERVICE_CAR_HH_GATEWAY_MANAGER";

	public static final String	SERVICE_INSURANCEH2H_GATEWAY_MANAGER    = "SERVICE_INSURANCE_HH_GATEWAY_MANAGER";
	public static final String	SERVICE_ACCOMMODATION_EXTRANET          = "ACCOMMODATION_EXTRANET";
	public static final String	SERVICE_TDS                             = "TDS_SERVICE";

	public static final String	PACKAGE_CALCULATE_WITHOUT_TAX           = "PACKAGE_CALCULATE_WITHOUT_TAX";

	// Synchronizer service identifiers
	public static final String	SERVICE_UNIR_SYNCHRONIZER               = "UNIR_SYNCHRONIZER";

	public static final String	SERVICE_OFFERS_MANAGER                  = "OFFERS_MANAGER";
	public static final String	SERVICE_SECURITY_SERVICE                = "SECURITY_SERVICE";
	public static final String	SERVICE_DASHBOARD_MANAGER               = "DASHBOARD_MANAGER";
	public static final String	SERVICE_DYNAMIC_COORDINATOR             = "DYNAMIC_COORDINATOR";
	public static final String	SERVICE_SEARCH_COORDINATOR              = "SEARCH_COORDINATOR";

	public static final String	SERVICE_OTA_BOOKING_SERVICE             = "OTA_BOOKING_SERVICE";
	public static final String	SERVICE_OTA_OPERATIONS_SERVICE          = "OTA_OPERATIONS_SERVICE";
	public static final String	SERVICE_OTA_CONTENT_SERVICE             = "OTA_CONTENT_SERVICE";
	public static final String	SERVICE_OTA_PAYMENT_SERVICE             = "OTA_PAYMENT_SERVICE";
	public static final String	SERVICE_OTA_SECURITY_SERVICE            = "OTA_SECURITY_SERVICE";
	public static final String	SERVICE_OTA_DATA_SERVICE                = "OTA_DATA_SERVICE";
	public static final String	SERVICE_OTA_EXTERNAL_SERVICE            = "OTA_EXTERNAL_SERVICE";
	public static final String	SERVICE_OTA_SPECIAL_OFFER_SERVICE       = "OTA_SPECIAL_OFFER_SERVICE";
	public static final String	SERVICE_HBSI_INTEGRATOR_SERVICE         = "HBSI_INTEGRATOR_SERVICE";
	public static final String	SERVICE_CHANNEL_MANAGER_SERVICE         = "CHANNEL_MANAGER_SERVICE";

	/**
	 * Keys for database and system-wide parameters, looked up through getValue like any other
	 * code.
	 */
	public static final String	GENERAL_PARAM_DB_USER                   = "DB_USER";
	public static final String	GENERAL_PARAM_DB_PASSWORD               = "DB_PASSWORD";
	public static final String	GENERAL_PARAM_DB_TNS                    = "DB_SERVER_TNS_NAME";
	public static final String	GENERAL_PARAM_DB_SERVER                 = "DB_SERVER";
	public static final String	GENERAL_PARAM_DB_PORT                   = "DB_PORT";
	public static final String	GENERAL_PARAM_DB_NAME                   = "DB_NAME";
	public static final String	GENERAL_PARAM_DB_MAX_CONNECTIONS        = "DB_MAX_CONNECTIONS";
	public static final String	GENERAL_PARAM_DB_MIN_CONNECTIONS        = "DB_MIN_CONNECTIONS";
	public static final String	GENERAL_PARAM_DB_CONN_INCREMENT         = "DB_CONN_INCREMENT";
	public static final String	GENERAL_PARAM_DB_CONN_TIMEOUT           = "DB_CONN_TIMEOUT";
	public static final String	GENERAL_PARAM_SYSTEM_TAX_TYPE           = "SYSTEM_TAX_TYPE";
	public static final String	GENERAL_PARAM_BASE_CURRENCY             = "BASE_CURRENCY";
	public static final String	SERVICE_AUDIT_ENABLE                    = "AUDIT_ENABLE";
	public static final String	SERVICE_ADD_INS_TAX_TO_DEPOSIT          = "ADD_INS_TAX_TO_DEPOSIT";

	// H2H Based Services
	public static final String	SERVICE_BIZ_TALK_UPLOADER               = "BIZ_TALK_UPLOADER";
	public static final String	H2H_HERTZ                               = "HH_HERTZ";
	public static final String	H2H_HOLIDAY_AUTOS                       = "HH_HOLIDAY_AUTOS";
	public static final String	H2H_RCCL                                = "HH_RCCL";
	public static final String	H2H_COSTA                               = "HH_COSTA";
	public static final String	H2H_AVALON                              = "HH_AVALON";
	public static final String	H2H_RESERVIT                            = "HH_RESERVIT";
	public static final String	H2H_GUN_HOTEL                           = "HH_GUN_HOTEL";
	public static final String	H2H_GUN_FLIGHT                          = "HH_GUN_FLIGHT";
	public static final String	H2H_PNS                                 = "HH_PNS";
	public static final String	H2H_EXACT                               = "HH_EXACT";
	public static final String	HH_WIRECARD                             = "HH_WIRECARD";
	public static final String	HH_SCH_WIRECARD                         = "HH_SCH_WIRECARD";
	public static final String	VIRTUAL_CARD_GATEWAY                    = "VIRTUAL_CARD_GATEWAY";
	public static final String	H2H_HOTEL_BEDS                          = "HH_HOTEL_BEDS";
	public static final String	H2H_TOURICO                             = "HH_TOURICO";
	public static final String	H2H_NOVASOL                             = "HH_NOVASOL";
	public static final String	H2H_DIBS								= "HH_DIBS";
	public static final String	H2H_AMADUES                             = "HH_AMADEUS";
	public static final long	AMADUES_H2H_ID                          = 1001;
	public static final String	H2H_SUN_HOTELS                          = "HH_SUN_HOTELS";

	public static final String	H2H_GALILEO                             = "HH_GALILEO";
	public static final String	H2H_TRAVELPORT								= "H2H_TRAVELPORT";

	public static final String	MINIMUM_YIELD                           = "MINIMUM_Y";
	public static final String	YIELD_CALC_PERIOD                       = "Y_CALC_PERIOD";

	public static final String	CONTRACT_PRODUCTION_SERVICE             = "CONTRACT_PRODUCTION_SERVICE";
	public static final String	CRUISE_ENABLE_H2H_LOGGERS               = "ENABLE_CRUISE_H2H_LOGGERS";

	public static final String	SEARCH_ASSISTANT_SERVICE                = "SEARCH_ASSISTANT_SERVICE";

	public static final String	ACCOMEXTRANET_USERNAME                  = "ACCOMEXTRANET_USERNAME";
	public static final String	ACCOMEXTRANET_PASSWORD                  = "ACCOMEXTRANET_PASSWORD";
	public static final String	ACCOMEXTRANET_DOMAIN                    = "ACCOMEXTRANET_DOMAIN";
	public static final String	SERVICE_ACCOM_MANAGER_EXT               = "ACCOM_MANAGER_EXT";
	public static final String	ENABLE_ROOM_LEVEL_BKG_TYPE_FILTER       = "ENABLE_ROOM_LEVEL_BKG_TYPE_FILTER";

	/**
	 * Empty unless the system config value "config_schema" is set; for "cfg" it becomes "cfg.",
	 * which qualifies only the sys_configurations references in the load queries, not
	 * sys_services.
	 */
	public static String		TBX_CONFIG_SCHEMA_PREFIX                = "";
	static {
		try {
			String cfgSchema = null;
			// Any failure reading the schema setting is swallowed, so the queries run against
			// unqualified table names.
			try {
				cfgSchema = SystemConfigManager.getConfigValue("config_schema");
				if (cfgSchema != null) {
					TBX_CONFIG_SCHEMA_PREFIX = cfgSchema + ".";
				}
			}
			catch (Exception ex) {
			}
			// Reloads the matching configurations when another cluster member announces a change
			ChannelListener channelListener = new ChannelListener() {

				@Override
				public void messageReceived(Serializable message, String membername) {
					try {
						if (message instanceof String) {
							String data = message.toString();
							if (data.startsWith(ServiceConfig.SERVICE_CONFIG_CHANGED)) {
								CGLogger.getLogger("TBX").log(Level.SEVERE, "Service Config change message recieved : {0}", data);
								int serId = -1;
								try {
									// If the suffix is missing or not a number, serId stays -1 and
									// the loop below reloads every registered instance.
									serId = Integer.parseInt(data.substring(ServiceConfig.SERVICE_CONFIG_CHANGED.length()));
									CGLogger.getLogger("TBX").log(Level.SEVERE, "Service Config change service ID : {0}", serId);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								for (int i = 0; i < ServiceConfig.INSTANCES.size(); i++) {
									ServiceConfig config = ServiceConfig.INSTANCES.get(i);
									// An ID matches either the instance's own service or GENERAL,
									// so a GENERAL change reloads every instance that has loaded
									// GENERAL rows.
									if (serId == -1 || serId == config.generalServiceId || serId == config.serviceId) {
										// An exception here is caught by the outer handler of this
										// method, which ends the loop, so instances later in the
										// list are not reloaded for this message.
										config.loadConfigurations();
										CGLogger.getLogger("TBX").log(Level.SEVERE, "Service Config re loaded : {0}", config.serviceIdentifier);
										// Listeners are called only after the reload, so
										// initConfig sees the new values.
										if (config.getListners() != null) {
											for (int j = 0; j < config.getListners().size(); j++) {
												ServiceConfigListner serviceConfigListner = config.getListners().get(j);
												serviceConfigListner.initConfig();
												CGLogger.getLogger("TBX").log(Level.SEVERE, "Service Config listner notified : {0} {1}", new Object[] {
														config.serviceIdentifier,
														serviceConfigListner.getClass()
												});
											}
										}
									}
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void memberDisappeared(String membername) {
				}

				@Override
				public void memberAdded(String membername) {
				}
			};
			// If registration fails the error is only logged; instances still load and serve
			// values but never react to cluster change messages.
			try {
				ChannelFactory.getChannel().addChannelListener(channelListener);
			}
			catch (Exception e) {
				CGLogger.getLogger("tbx").log(Level.SEVERE, "Error in adding channel listner", e);
			}
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static final String	CONTRACT_LOAD_TYPE                      = "CONTRACT_LOAD_TYPE";
	public static final String	POST_CODE_IDENTIFIER                    = "POST_CODE_SERVICE";

	/**
	 * Created on the first addListner call; stays null until then, which getListners returns as
	 * is.
	 */
	private List<ServiceConfigListner> listners;

	public ServiceConfig(String serviceIdentifier) {
		keyVal = new Properties();
		dbProperites = new Properties();
		this.serviceIdentifier = serviceIdentifier;
	}

	public ServiceConfig() {
	}

	public List<ServiceConfigListner> getListners() {
		return listners;
	}

	/**
	 * Duplicates are allowed, so a listener added twice gets initConfig twice per change.
	 */
	public void addListner(ServiceConfigListner listner) {
		if (listners == null) {
			listners = new ArrayList<ServiceConfigListner>();
		}
		listners.add(listner);
	}

	/**
	 * Removes only the first matching registration; null arguments and an empty list are ignored.
	 */
	public void removeListner(ServiceConfigListner listner) {
		if (listners != null && listner != null) {
			listners.remove(listner);
		}
	}

	public void removeListners() {
		if (listners != null) {
			listners.clear();
		}
	}

	/**
	 * Notifies listeners without reloading from the database; cluster reloads go through the
	 * channel listener instead.
	 */
	public void configChanged() {
		if (listners != null) {
			for (ServiceConfigListner listner : listners) {
				listner.initConfig();
			}
		}
	}

	/**
	 * Loads using a pooled connection and registers this instance for cluster reloads; requires
	 * the identifier constructor, otherwise keyVal is null.
	 */
	public void loadConfigurations() throws Exception {
		try {
			// contains uses Object identity here, so each instance is added once however often it
			// reloads.
			if (!INSTANCES.contains(this)) {
				INSTANCES.add(this);
			}
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}

		// The connection is returned through DBUtility in the finally block on success and on
		// failure.
		Connection con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {

			// Result order does not affect which value wins. A service-specific row replaces an
			// existing value, and a GENERAL row replaces any value that no row of this service
			// has set in this load.
			preparedStatement = con.prepareStatement(" SELECT " + TBX_CONFIG_SCHEMA_PREFIX + "sys_configurations.* "
					+ " ,( SELECT sys_services.code FROM sys_services WHERE sys_services.service_id = "
					+ TBX_CONFIG_SCHEMA_PREFIX + "sys_configurations.service_id  ) AS service_code " + "  FROM " + TBX_CONFIG_SCHEMA_PREFIX
					+ "sys_configurations WHERE "
					+ TBX_CONFIG_SCHEMA_PREFIX + "sys_configurations.service_id IN "
					+ " ( SELECT sys_services.service_id FROM sys_services WHERE sys_services.code IN ( ?,? )  ) " + " order by service_code ");

			// Bind indexes 1 and 2 fill the two placeholders of the IN list: GENERAL first, then
			// this service's identifier.
			int count = 0;

			preparedStatement.setString(++count, ServiceConfig.SERVICE_GENERAL);
			preparedStatement.setString(++count, this.serviceIdentifier);

			resultSet = preparedStatement.executeQuery();

			Object str;
			// Codes that a service-specific row has set in this load; GENERAL rows may not replace
			// these.
			Set<String> serviceKeys = new HashSet<String>();
			// keyVal is not cleared first, so codes from earlier loads keep their values unless a
			// row in this load replaces them.
			while (resultSet.next()) {
				String parameterCode = resultSet.getString("code");
				String serviceCode = resultSet.getString("service_code");
				String value = resultSet.getString("value");

				str = keyVal.getProperty(parameterCode);

				// Service specific values take precedence over GENERAL ones
				if (str == null || !serviceKeys.contains(parameterCode)) {
					keyVal.put(parameterCode, value);
				}
				else if (!SERVICE_GENERAL.equals(serviceCode)) {
					keyVal.setProperty(parameterCode, value);
				}
				if (!SERVICE_GENERAL.equals(serviceCode)) {
					serviceKeys.add(parameterCode);
				}

				// Whichever row comes last for each kind sets the ID, which is the same for every
				// row of that service.
				if (SERVICE_GENERAL.equals(serviceCode)) {
					this.generalServiceId = resultSet.getInt("service_id");
				}
				else {
					this.serviceId = resultSet.getInt("service_id");
				}
			}
			resultSet.close();
			preparedStatement.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			if (con != null) {
				DBUtility.close(con);
			}
		}
		// Logs every merged value to "tbx.CONFIG", masking any key whose name contains PASSWORD in
		// any case.
		Enumeration keys = keyVal.keys();
		Logger.getLogger("tbx.CONFIG").info("\n\n\n\n" + this.serviceIdentifier + " : Loading Configurations \t : " + new Date());
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			String logValue = key.toString().toUpperCase().contains("PASSWORD") ? "****" : keyVal.getProperty(key.toString());
			Logger.getLogger("tbx.CONFIG").info(this.serviceIdentifier + " : " + key + " \t : " + logValue);
		}

		// Only the first matching branch runs: a tbx.home system property is copied into the
		// config, else a configured tbx.home becomes the system property, and WASP_HOME is handled
		// only when tbx.home exists in neither place.
		if (System.getProperty("tbx.home") != null) {
			keyVal.put("tbx.home", System.getProperty("tbx.home"));
		}
		else if (keyVal.containsKey("tbx.home")) {
			System.setProperty("tbx.home", keyVal.get("tbx.home").toString());
		}
		else if (System.getProperty("WASP_HOME") != null) {
			keyVal.put("WASP_HOME", System.getProperty("WASP_HOME"));
		}
		else if (keyVal.containsKey("WASP_HOME")) {
			System.setProperty("WASP_HOME", keyVal.get("WASP_HOME").toString());
		}

	}

	/**
	 * Loads through a connection the caller owns and leaves open; only the statement and result
	 * set are closed. This overload does not add the instance to INSTANCES, so cluster change
	 * messages do not reload it.
	 */
	public void loadConfigurations(Connection con) throws SQLException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {

			preparedStatement = con.prepareStatement(" SELECT " + TBX_CONFIG_SCHEMA_PREFIX + "sys_configurations.* "
					+ " ,( SELECT sys_services.code FROM sys_services WHERE sys_services.service_id = "
					+ TBX_CONFIG_SCHEMA_PREFIX + "sys_configurations.service_id  ) AS service_code " + "  FROM " + TBX_CONFIG_SCHEMA_PREFIX
					+ "sys_configurations WHERE "
					+ TBX_CONFIG_SCHEMA_PREFIX + "sys_configurations.service_id IN "
					+ " ( SELECT sys_services.service_id FROM sys_services WHERE sys_services.code IN ( ?,? )  ) "

			);

			int count = 0;

			preparedStatement.setString(++count, ServiceConfig.SERVICE_GENERAL);
			preparedStatement.setString(++count, this.serviceIdentifier);

			resultSet = preparedStatement.executeQuery();
			Object str;
			Set<String> serviceKeys = new HashSet<String>();
			while (resultSet.next()) {
				String parameterCode = resultSet.getString("code");
				String serviceCode = resultSet.getString("service_code");
				String value = resultSet.getString("value");
				// Values are trimmed here, unlike in the no-argument load, so a value " 10 " is
				// stored as "10".
				if (value != null) {
					value = value.trim();
				}

				str = keyVal.getProperty(parameterCode);
				// Same merge rule as the other load: a service row always wins over a GENERAL row
				// with the same code, whatever the row order, since the query has no ORDER BY.
				if (str == null || !serviceKeys.contains(parameterCode)) {
					keyVal.put(parameterCode, value);
				}
				else if (!serviceCode.equals(SERVICE_GENERAL)) {
					keyVal.setProperty(parameterCode, value);
				}
				if (!serviceCode.equals(SERVICE_GENERAL)) {
					serviceKeys.add(parameterCode);
				}

				if (SERVICE_GENERAL.equals(serviceCode)) {
					this.generalServiceId = resultSet.getInt("service_id");
				}
				else {
					this.serviceId = resultSet.getInt("service_id");
				}

			}
		}
		catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			DBUtility.close(resultSet);
			DBUtility.close(preparedStatement);
		}

		// Values in tbx.home/service.properties override the database configuration
		try {
			// The override file sits in the directory named by the tbx.home system property; when
			// it is absent the database values stand.
			File file = new File(System.getProperty("tbx.home") + File.separator + "service.properties");
			if(file.exists()){
				System.out.println("+++++++++++++++++++++++++++ Overriding Service Parameters ++++++++++++++++++++++++++++++++++++++++++");
				System.out.println("++++++" + file.getAbsolutePath());
				Properties properties = new Properties();
				// The whole file is read before any value is applied, so a read failure leaves
				// keyVal exactly as the database load left it.
				try (FileInputStream in = new FileInputStream(file)) {
					properties.load(in);
				}
				Enumeration keys = properties.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement().toString();
					System.out.println("++++++" + key + "\t" + (key.toUpperCase().contains("PASSWORD") ? "****" : properties.get(key)));
					// File entries replace database values and can add codes that have no row at
					// all.
					keyVal.setProperty(key, properties.get(key).toString());
				}
			}
		}
		catch (Exception e) {
		}

	}

	/**
	 * Returns the live Properties object, so changes made by a caller are seen by later getValue
	 * calls.
	 */
	public Properties getKeyVal() {
		return keyVal;
	}

	/**
	 * The key is trimmed before lookup, so " DB_USER" finds DB_USER, while the error message shows
	 * the key as given; a missing key, a null key or a null keyVal all throw AppConfigException.
	 */
	public String getValue(String key) throws AppConfigException {
		if (key == null || keyVal == null || keyVal.getProperty(key.trim()) == null) {
			throw new AppConfigException("ServiceConfigValue Value for \"" + key + "\" Not Found");
		}
		return keyVal.getProperty(key.trim());
	}

	/**
	 * Falls back to defaultValue when getValue throws, logging a severe message to the named
	 * logger; a found value is returned unchanged.
	 */
	public String getValue(String key, String defaultValue, String loggerName) {
		String returnValue = defaultValue;
		try {
			returnValue = getValue(key);
		}
		catch (AppConfigException e) {
			e.printStackTrace();
			Logger.getLogger(loggerName).severe("Service Configuration value for " + key + " is not found. Setting default value '" + returnValue + "'. " + e.getMessage());
		}
		return returnValue;
	}

	@Override
	public String toString() {
		// The loop's update clause appends each entry after its body reads the key, giving lines
		// like "*. DB_USER - scott " and an empty string when there are no values.
		String retString = "";
		String key;
		for (Enumeration en = keyVal.keys(); en.hasMoreElements(); retString = retString + "*. " + key + " - " + keyVal.getProperty(key).toString() + " \n") {
			key = en.nextElement().toString();
		}

		return retString;
	}

	public static final String	NEWSLETTER_URL							= "NEWSLETTER_URL";
	/**
	 * Shared by all instances and read by the cluster listener; in this file entries are only
	 * added, by the no-argument loadConfigurations.
	 */
	public static List<ServiceConfig>	INSTANCES = new ArrayList<ServiceConfig>();
	
	/**
	 * Case-insensitive "true" or "yes" give true; null and every other string, such as "1" or "Y",
	 * give false.
	 */
	public static boolean parseBoolean(String value) {
		if (value != null
				&& (value.equalsIgnoreCase("true")
					|| value.equalsIgnoreCase("yes"))) {
			return true;
		}
		else {
			return false;
		}
	}

}
