/*
 * Holds the string constants for stat storage in Elasticsearch: index names, index template
 * patterns and read aliases, document type names, date pattern strings, and the field keys used in
 * stat documents.
 */
package it.codegen.stat;

public class StatConstants {
	//ES Index names
	public static final String ESINDEX_RESULT_STATS = "rstats";
	public static final String ESINDEX_SEARCH_ACTION_STATS = "sastats";
	public static final String ESINDEX_TRANSACTION_STATS = "trstats";
	public static final String ESINDEX_USER_ACTION_STATS = "uastats";
	public static final String ESINDEX_USER_LOGIN_STATS = "ulstats";
	public static final String ESINDEX_BOOKING_PACKAGE_STATS = "bpstats";
	//ES Index ALIASES/TEMPLATES
	public static final String ESINDEX_SEARCH_ACTION_STATS_TEMPLATE = "sastats-*";
	/**
	 * Each template pattern ends in "-*", so it matches every index whose name is the base index
	 * name followed by a hyphen and any suffix.
	 */
	public static final String ESINDEX_TRANSACTION_STATS_TEMPLATE = "trstats-*";
	public static final String ESINDEX_USER_LOGIN_STATS_TEMPLATE = "ulstats-*";
	/**
	 * Read aliases exist for only three of the six indexes: sastats, trstats and ulstats.
	 */
	public static final String ESINDEX_SEARCH_ACTION_STATS_ALIAS = "sastats-read";
	public static final String ESINDEX_TRANSACTION_STATS_ALIAS = "trstats-read";
	public static final String ESINDEX_USER_LOGIN_STATS_ALIAS = "ulstats-read";
	//ES Types
	public static final String ES_TYPE_CALC = "calculatable";
	public static final String ES_TYPE_COMP = "component";
	public static final String ES_TYPE_DP = "dpsearch";
	public static final String ES_TYPE_WS = "widesearch";
	public static final String ES_TYPE_WS_FILTER = "wsfilter";
	public static final String ES_TYPE_H2H = "h2hcall";
	public static final String ES_TYPE_RESULT = "searchresult";
	public static final String ES_TYPE_SEARCH_ACTION = "searchaction";
	public static final String ES_TYPE_TRANS = "transaction";
	public static final String ES_TYPE_USER_ACTION = "useraction";
	public static final String ES_TYPE_USER_LOGIN = "userlogin";
	public static final String ES_TYPE_BOOKING_PACKAGE = "bookingpackage";
	//ES Date format strings
	public static final String ESDATE_FORMAT_STR_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * Unlike the pattern above, 'Z' is a quoted literal, so SimpleDateFormat prints the letter Z
	 * rather than a numeric offset such as +0000.
	 */
	public static final String ESDATE_FORMAT_STR_ISO8601_Z = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	public static final String ESDATE_FORMAT_STR_PLAIN = "yyyy-MM-dd";
	public static final String ESDATE_FORMAT_STR_RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";
	/**
	 * Lists all four date pattern strings, the two ISO 8601 forms first and the plain date last.
	 */
	public static final String[] ESALL_FORMATS = { ESDATE_FORMAT_STR_ISO8601, ESDATE_FORMAT_STR_ISO8601_Z, ESDATE_FORMAT_STR_RFC1123, ESDATE_FORMAT_STR_PLAIN };
	//ES document field names
	public static final String RECORD_ID = "rid";
	public static final String SESSION_ID = "sid";
	public static final String CREATED_TIME = "time";
	public static final String TRANSACTION_ID = "tid";
	public static final String USER_STAT_ID = "ust_id";
	public static final String SOURCE = "src";
	public static final String REQ_TYPE = "rqt";
	public static final String REF_URL = "ref";
	public static final String STATUS = "status";
	public static final String COMP_REF = "cref";
	public static final String STAT_INFO = "st_info";
	/**
	 * CLIENT_REF uses the same key "cref" as COMP_REF, so both constants refer to a single
	 * document field.
	 */
	public static final String CLIENT_REF = "cref";
	public static final String CLIENT_NAME = "cname";
	public static final String ERR_STATUS = "err_status";
	public static final String ERR_CODE = "err_code";
	public static final String ERR_MESSAGE = "err_msg";
	public static final String DESCRIPTION = "desc";
	public static final String AGENCY_ID = "agency_id";
	public static final String AGENT_ID = "agent_id";
	public static final String LOGIN_SOURCE = "log_src";
	public static final String SERVER = "server";
	public static final String CLI_HOST = "cli_host";
	public static final String CLI_HOST_IP = "cli_host_ip";
}
