/*
 * Loads cache settings once from the CACHE_CONFIGURATION table into a shared Properties map, then
 * copies selected entries into public static fields, keeping each field's default when its value
 * is missing or does not parse. The load runs when the class is first touched, through the static
 * block, so reading any field here needs the "ORACLE" connection pool to be reachable. The named
 * key constants are the codes that other code passes to getConfig for raw lookups. Each field is
 * parsed in its own try block, so one bad value leaves the other settings untouched.
 */
package it.codegen.cache;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.DBUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CacheConfiguration", namespace = "http://cache.tbx.codegen.it")
public class CacheConfiguration {

    public static final char ACCOM_PRICE_THRESHOLD_TYPE_PERCENTAGE = '%';

    public static final String DEFAULT_COMPANY = "DEFAULT_COMPANY";
    public static final String DEFAULT_DIVISION = "DEFAULT_DIVISION";
    public static final String DEFAULT_BRAND = "DEFAULT_BRAND";
    public static final String DEFAULT_DISTRIBUITION_CHANNEL = "DEFAULT_DISTRIBUITION_CHANNEL";
    public static final String DEFAULT_SELLING_CURRENCY = "DEFAULT_SELLING_CURRENCY";
    public static final String DEFAULT_CLIENT_GROUP = "DEFAULT_CLIENT_GROUP";
    public static final String ACCOM_CACHE_THREAD_COUNT = "ACCOM_CACHE_THREAD_COUNT";
    public static final String FLIGHT_CACHE_THREAD_COUNT = "FLIGHT_CACHE_THREAD_COUNT";
    public static final String ACCOM_CRITERIA_SET_SIZE = "ACCOM_CRITERIA_SET_SIZE";
    public static final String FLIGHT_CRITERIA_SET_SIZE = "FLIGHT_CRITERIA_SET_SIZE";
    /**
     * From here the constant names no longer match the codes they hold, so a lookup must use the
     * string value: ACCOM_RESULT_CACHE_REFRESH_TIME_IN_MINS reads the row coded
     * MEM_CACHE_REFRESH_TIME_ACCOM.
     */
    public static final String ACCOM_RESULT_CACHE_REFRESH_TIME_IN_MINS = "MEM_CACHE_REFRESH_TIME_ACCOM";
    public static final String FLIGHT_RESULT_CACHE_REFRESH_TIME_IN_MINS = "MEM_CACHE_REFRESH_TIME_FLIGHT";
    public static final String ACCOM_RESULT_CACHE_MAX_SIZE = "MEM_CACHE_MAX_SIZE_ACCOM";
    public static final String FLIGHT_RESULT_CACHE_MAX_SIZE = "MEM_CACHE_MAX_SIZE_FLIGHT";
    public static final String FLIGHT_RESULT_POOL_SIZE = "MEM_CACHE_FLT_OBJ_POOL_SIZE";
    public static final String ENABLE_FLIGHT_RESULT_CACHE = "ENABLE_FLIGHT_RESULT_CACHE";
    public static final String ENABLE_ACCOM_RESULT_CACHE = "ENABLE_ACCOM_RESULT_CACHE";
    public static final String ACCOM_PRICE_THRESHOLD = "ACCOM_PRICE_THRESHOLD";
    public static final String FLIGHT_PRICE_THRESHOLD = "FLIGHT_PRICE_THRESHOLD";
    public static final String MAX_GET_RESULTS_TRY_OUTS_CONF = "MAX_GET_RESULTS_TRY_OUTS";
    public static final String STATIC_CACHE_REFRESH_TIME = "STATIC_CACHE_REFRESH_TIME";

    public static String CACHE_DB_TYPE = "ORACLE";
    public static String CACHE_SCHEMA = "";
    /**
     * Day offsets default to 10 and 60 and are replaced by table rows with the same code names in
     * init.
     */
    public static int ACCOM_START_DATE_OFFSET = 10;
    public static int ACCOM_END_DATE_OFFSET = 60;
    public static int FLIGHT_START_DATE_OFFSET = 10;
    public static int FLIGHT_END_DATE_OFFSET = 60;
    /**
     * Together with the type below, this describes ACCOM_PRICE_THRESHOLD: type '%' means the value
     * is a percentage, and 'A' means it is a plain amount.
     */
    public static double ACCOM_PRICE_THRESHOLD_VALUE = 1.0d;
    public static char ACCOM_PRICE_THRESHOLD_TYPE = 'A';
    /**
     * Null until init runs; once created it is never replaced, so later init calls re-parse the
     * held values without querying the table again.
     */
    private static Properties properties;

    /**
     * Overridden by the row coded MAX_GET_RESULTS_TRY_OUTS, which is the string held in
     * MAX_GET_RESULTS_TRY_OUTS_CONF.
     */
    public static int MAX_GET_RESULTS_TRY_OUTS = 50;
    public static int BATCH_STATEMENT_SIZE = 500;
    public static boolean COLLECT_CRITERIA_STAT = false;
    public static int FLIGHT_CACHE_DATES = 30;

    /**
     * These three hold key names, not values, although they are not final.
     */
    public static String CACHE_AUDIT_THREAD_COUNT = "CACHE_AUDIT_THREAD_COUNT";
    public static String CACHE_AUDIT_RUN_COUNT = "CACHE_AUDIT_RUN_COUNT";
    public static String CACHE_AUDIT_SEARCH_ENABLE = "CACHE_AUDIT_SEARCH_ENABLE";
    public static int CACHE_RESULT_INFO_LOAD_DATE_BAND_SIZE = 50;
    public static int CACHE_SEARCH_TIME_OUT_SECONDS = 5;
    static {
        init();
    }

    public static void init() {
        //load configuration
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            // Properties is created before the query runs, so if the connection or query fails it
            // stays non-null and empty, and every field below keeps its default.
            if (properties == null) {
                properties = new Properties();
                con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
                ps = con.prepareStatement("SELECT * FROM CACHE_CONFIGURATION");
                rs = ps.executeQuery();
                while (rs.next()) {
                    // Each row becomes a CODE to CONFIG_VALUE entry; a later row with the same
                    // code replaces an earlier one.
                    properties.put(rs.getString("CODE"), rs.getString("CONFIG_VALUE"));
                }
                try {
                    CACHE_DB_TYPE = CacheConfiguration.getConfig("CACHE_DB_TYPE");
                    if (CACHE_DB_TYPE == null) {
                        CACHE_DB_TYPE = "ORACLE";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CACHE_SCHEMA = properties.getProperty("CACHE_SCHEMA");
                // A non-blank schema gets a trailing dot so it can be put straight in front of
                // table names, e.g. " CACHE " becomes "CACHE."; when the row is absent, the field
                // becomes null instead of keeping its empty default.
                if (CACHE_SCHEMA != null && CACHE_SCHEMA.trim().length() > 0) {
                    CACHE_SCHEMA = CACHE_SCHEMA.trim() + ".";
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DBUtility.close(rs);
            DBUtility.close(ps);
            DBUtility.close(con);
        }
        try {
            // containsKey makes sure parseInt never sees null here, so catching
            // NumberFormatException alone is enough; a bad value leaves the default of 500 in
            // place.
            if (properties.containsKey("BATCH_STATEMENT_SIZE")) {
                BATCH_STATEMENT_SIZE = Integer.parseInt(properties.getProperty("BATCH_STATEMENT_SIZE"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            if (properties.containsKey("ACCOM_START_DATE_OFFSET")) {
                ACCOM_START_DATE_OFFSET = Integer.parseInt(properties.getProperty("ACCOM_START_DATE_OFFSET"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (properties.containsKey("ACCOM_END_DATE_OFFSET")) {
                ACCOM_END_DATE_OFFSET = Integer.parseInt(properties.getProperty("ACCOM_END_DATE_OFFSET"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (properties.containsKey("FLIGHT_START_DATE_OFFSET")) {
                FLIGHT_START_DATE_OFFSET = Integer.parseInt(properties.getProperty("FLIGHT_START_DATE_OFFSET"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (properties.containsKey("FLIGHT_END_DATE_OFFSET")) {
                FLIGHT_END_DATE_OFFSET = Integer.parseInt(properties.getProperty("FLIGHT_END_DATE_OFFSET"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (properties.containsKey(MAX_GET_RESULTS_TRY_OUTS_CONF)) {
                MAX_GET_RESULTS_TRY_OUTS = Integer.parseInt(properties.getProperty(MAX_GET_RESULTS_TRY_OUTS_CONF));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (properties.containsKey("COLLECT_CRITERIA_STAT")) {
                // True only for "YES" in any letter case; any other value, including "true", gives
                // false.
                COLLECT_CRITERIA_STAT = properties.getProperty("COLLECT_CRITERIA_STAT").equalsIgnoreCase("YES");
            } else {
                COLLECT_CRITERIA_STAT = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            COLLECT_CRITERIA_STAT = false;
        }
        try {
            if (properties.containsKey("ACCOM_PRICE_THRESHOLD")) {
                String value = properties.getProperty("ACCOM_PRICE_THRESHOLD");
                // A trailing '%' chooses the type: "5%" gives type '%' and value 5.0, while "12.5"
                // gives type 'A' and value 12.5.
                char lastChar = value.charAt(value.length() - 1);
                if (lastChar == ACCOM_PRICE_THRESHOLD_TYPE_PERCENTAGE) {
                    ACCOM_PRICE_THRESHOLD_TYPE = ACCOM_PRICE_THRESHOLD_TYPE_PERCENTAGE;
                    ACCOM_PRICE_THRESHOLD_VALUE = Double.parseDouble(value.substring(0, value.length() - 1));
                } else {
                    ACCOM_PRICE_THRESHOLD_TYPE = 'A';
                    ACCOM_PRICE_THRESHOLD_VALUE = Double.parseDouble(value);
                }
            }
        } catch (Exception e) {
            // An empty or unparsable value resets to 0.0 and type 'A', not to the declared default
            // of 1.0.
            ACCOM_PRICE_THRESHOLD_VALUE = 0.0d;
            ACCOM_PRICE_THRESHOLD_TYPE = 'A';
            e.printStackTrace();
        }
        try {
            if (properties.containsKey("FLIGHT_CACHE_DATES")) {
                FLIGHT_CACHE_DATES = Integer.parseInt(properties.getProperty("FLIGHT_CACHE_DATES"));
            }
        } catch (Exception e) {
            FLIGHT_CACHE_DATES = 30;
        }
        try {

            CACHE_RESULT_INFO_LOAD_DATE_BAND_SIZE = Integer.parseInt(properties.getProperty("FLIGHT_CACHE_DATES"));
        } catch (Exception e) {
            CACHE_RESULT_INFO_LOAD_DATE_BAND_SIZE = 50;
        }
        try {
            // No containsKey guard here: when the row is absent, parseInt receives null and
            // throws, so the catch below sets the value to 5.
            CACHE_SEARCH_TIME_OUT_SECONDS = Integer.parseInt(properties.getProperty("CACHE_SEARCH_TIME_OUT_SECONDS"));
        } catch (Exception e) {
            CACHE_SEARCH_TIME_OUT_SECONDS = 5;
        }
    }

    /**
     * Returns the raw string, or null when the code is absent or properties has not been created
     * yet.
     */
    public static String getConfig(String parameter) {
        return properties != null ? properties.getProperty(parameter) : null;
    }
}
