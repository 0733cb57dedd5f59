/*
 * Carries the outcome of an operation as a numeric code, a message and an optional payload of type
 * T, and is Serializable and bound as an XML type. The code in no holds either a status value
 * (SUCCESS, WARNING, ERROR, SESSION_EXPIRED) or one of the error constants, which comment headings
 * group into numeric ranges. Nothing checks the code, so setNo accepts any long. The _isSuccess,
 * _isError, _isWarning and _getErrorStatus helpers read only no, and CGResponse extends this class
 * and reads no as its error type.
 */
package it.codegen;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CGError", namespace="http://codegen.it")
public class CGError<T> implements Serializable {
    /**
     * SUCCESS, ERROR and WARNING are the only values that _isSuccess, _isError, _isWarning and
     * _getErrorStatus recognise. Every other code, positive or negative, fails all three tests.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;
    public static final int WARNING = 0;
    /**
     * SESSION_EXPIRED has no helper and no name in _getErrorStatus, which renders it as the text
     * "-2".
     */
    public static final int SESSION_EXPIRED = -2;

    // error codes
    //TBX 1000 ----------------------------------------
    public static final int ERROR_INVALID_SHOPPING_BASKET_ID = -1000;
    public static final int ERROR_SEARCH_ITEM_NOT_FOUND_IN_SHOPPING_BASKET = -1001;
    public static final int ERROR_CONFIRM_SHOPPING_BASKET = -1002;
    public static final int ERROR_SAVE_BOOKING_NO_BOOKING_ITEMS = -1003;
    public static final int ERROR_SAVE_BOOKING_FAIL = -1004;    
	public static final int ERROR_CANCEL_SHOPPING_BASKET_INVALID_SEARCH_SESSION_ID = -1005;
	public static final int ERROR_CANCEL_SHOPPING_BASKET_BOOKING_ITEM_FAIL = -1006;
    public static final int ERROR_INVALID_SHOPPING_BASKET_ID_OR_INVALID_CLIENT_ID = -1007;
	public static final int ERROR_INVALID_DEPARTURE_DATE = -1008;
	public static final int ERROR_QUOTE_CONVERSION = -1009;
	public static final int ERROR_PAYMENT_VALIDATION_FAILED = -1010;
    
    //ACC 3000 ----------------------------------------
    public static final int ERROR_ACC_MANAGER_SAVE_RECEIPT_FAIL = -3000;
	public static final int ERROR_ACC_MANAGER_CREDIT_CARD_INVALID = -3001;
	public static final int ERROR_ACC_MANAGER_SAVE_PAYMENT_EXCEPTION = -3002;
	    
	//SEARCH HANDLER 4000 ----------------------------------------
    public static final int ERROR_ACTIVE_SEARCH_EXISTS = -4000;
    public static final int ERROR_TBX_SEARCH_HANDLER_NOT_INITIALIZED = -4001;
    public static final int ERROR_NO_RESULT_FOUND = -4002;
    public static final int ERROR_METHOD_INVALID_IN_CONTEXT = -4003;
    public static final int ERROR_METHOD_NOT_IMPLEMENTED = -4004;
    public static final int ERROR_INITIALIZING_FLIGHT_SEARCH_HANDLER = -4005;
    public static final int ERROR_INITIALIZING_SEARCH_HANDLER = -4006;
    public static final int ERROR_SELECTING_SUPPLEMENTS = -4007;
    public static final int ERROR_CHECKING_AVAILABILITY = -4008;
    public static final int ERROR_LOADING_ADV_NOTES = -4009;
	public static final int ERROR_CONFIRM_RESULT = -4010;
	public static final int ERROR_SEARCH_RESULT = -4011;
    
    //SESSION 5000 ----------------------------------------
    public static final int ERROR_CREATE_SESSION_FAIL = -5000;
	public static final int ERR_TOO_MANY_SESSIONS = -5001;
	public static final int ERR_CANNOT_CREATE_SESSOIN = -5002;
	/**
	 * This code is positive, unlike the negative session codes beside it, so a test for a negative
	 * no does not catch it.
	 */
	public static final int ACTIVE_SEARCH_EXIST_FOR_SESSION = 10000;
	    
	//COMMON 6000 ----------------------------------------
	public static final int ERROR_INVALID_OBJECT_TYPE = -6000;
	
	//DYNAMIC GATEWAY 11000 ----------------------------------------
	public static final int ERROR_DYNAMIC_GATEWAY_SEARCH_NOT_PERFORMED = -11000;
	public static final int ERROR_DYNAMIC_GATEWAY_NO_DETAIL_RESULT = -11001;
	public static final int ERROR_DYNAMIC_GATEWAY_HOLIDAY_ITEM_NOT_FOUND = -11002;
	public static final int ERROR_DYNAMIC_GATEWAY_COMPONENT_SELECT_ALTERNATIVE_FAIL = -11003;
	public static final int ERROR_DYNAMIC_GATEWAY_CREATING_FLEX_COORDINATOR = -11004;
	public static final int ERROR_DYNAMIC_GATEWAY_FLEX_COORDINATOR_NULL = -11005;
	public static final int ERROR_DYNAMIC_GATEWAY_COMPONENT_CONFIRM_FAIL = -11006;
	public static final int ERROR_DYNAMIC_GATEWAY_COORDINATOR_NOT_DYNAMIC_COORDINATOR = -11007;
	public static final int ERROR_DYNAMIC_GATEWAY_COMPONENT_SERVICE_GATEWAY_NULL = -11008;
	public static final int ERROR_DYNAMIC_GATEWAY_NO_OTHER_OPTIONS = -11009;
	
	//COMMON TBX ----------------------------------------
	public static final int LEAD_DRIVER_MUST_BE_AN_ADULT = -11010;
	/**
	 * The common codes carry on the -110xx sequence of the dynamic gateway block, so -11010 to
	 * -11013 can't be told apart from gateway codes by range alone.
	 */
	public static final int LEAD_DRIVER_MIN_MAX_AGE_VALIDATION = -11011;
	public static final int FILE_NOT_FOUND = -11012;
	public static final int INVALID_FILE = -11013;
	
	//SHOPPING BASKET 13000
	public static final int ERROR_SHOPPING_BSKT_PROMOTION_CODE_INVALID = -13010;
	/**
	 * Although named as a warning, this code is negative and is not WARNING (0), so _isWarning
	 * returns false for it.
	 */
	public static final int WARNNING_PROMOTION_CODE_NOT_APPLIED = -13015;
	public static final int ERROR_SHOPPING_BSKT_RECALCULATE_DISCOUNTS_FAILED = -13020;

	/**
	 * These two sit outside any labelled block, and -7000 and -8000 share no prefix with the
	 * grouped codes.
	 */
	public static final int ERROR_SAVING_BOOKING_TO_DB = -7000;
	public static final int ERROR_SAVING_CLIENT_TO_DB = -8000;


    /**
     * Holds the status or error code. It starts at 0, which equals WARNING, until a constructor or
     * setNo assigns it.
     */
    private long no;
    private String msg;
    /**
     * Optional payload of the caller's type. It stays null unless the three-argument constructor
     * or setReturnData sets it.
     */
    private T returnData;

    /**
     * UNKNOWN_ERROR has the same value as ERROR, so _isError and _getErrorStatus treat the two
     * alike.
     */
    public static final long UNKNOWN_ERROR = -1;
    public static final int ERROR_INVALID_SEARCH_SESSION_ID = -2000;
    public static final int ERROR_BOOKING_ITEM_CONFIRM_AND_SAVE = -2001;
    public static final int ERROR_GET_OTHER_OPTIONS_FAIL = -2002;
    public static final int ERROR_RES_MANAGER_SAVE_BOOKING_FAIL = -2003;
    public static final int ERROR_SUPPLEMENT_PRICING_INVALID_PRODUCT = -2004;
    public static final int ERROR_INVALID_LOGIN = -2005;
    public static final int ERROR_DB = -2006;
    public static final int ERROR_NO_BOOKINGS_IN_CLIENT_HISTORY = -2007;
    public static final int ERROR_INVALID_CLIENT_ID = -2008;
    public static final int ERROR_BOOKING_NOT_FOUND = -2009;
    public static final int ERROR_NO_SEARCH_PERFORMED = -2010;
    public static final int ERROR_DYNAMIC_PACKAGE_NO_SELECTED_HOLIDAY = -2011;
    public static final int ERROR_NO_SELECTED_RESULT = -2012;
    public static final int ERROR_NO_OTHER_OPTION_FOUND = -2013;
    public static final int ERROR_STOP_EXISTING_SEARCH_FAIL = -2014;
    public static final int ERROR_SEARCH_FAIL = -2015;
    public static final int ERROR_INVALID_SEARCH_TYPE = -2016;
    public static final int ERROR_SAVING_TO_DB = -2017;
	/**
	 * From here some codes are declared long. They still assign to no directly, but they need a
	 * cast wherever an int is required.
	 */
	public static final long ERROR_ITEM_NOT_HELD_CORRECTLY = -2018;
	public static final long ERROR_INVALID_USERNAME_PASSWORD = -2019;
	public static final long ERROR_LOCATION_SELECTION = -2020;
	public static final long ERROR_INVALID_RESULT_INDEX = -2021;
	public static final long ERROR_TAX_CALCULATION = -2022;
	public static final long ERROR_NO_H2H_SYSTEM_SELECTED = -2023;
	public static final long ERROR_INVALID_RESULT_TYPE = -2024;
	public static final long ERROR_NO_FLIGHTS_SELECTED = -2025;
	public static final int ERROR_FROM_HERTZ = -2026;
    public static final int ERROR_FROM_UNIR = -2027;
    public static final int ERROR_UNIR_CONFIRMATION = -2028;
    public static final int ERROR_HERTZ_CONFIRMATION = -2029;
    public static final int ERROR_H2H_CAR_CONFIRM_VALIDATION = -2030;
    public static final int ERROR_H2H_INS_CONFIRM_VALIDATION = -2031;
    public static final int ERROR_PnS_CONFIRMATION = -2032;
    public static final int ERROR_CANCELLING_UNIR = -2033;

	/**
	 * This is an alias equal to ERROR_FROM_HERTZ (-2026), so a received -2026 can't show which of
	 * the two names produced it.
	 */
	public static final int ERROR_FROM_H2H = ERROR_FROM_HERTZ;
	public static final int ERROR_SEARCH_CRITERIA_VALIDATION_UNIR = -2051;
    /**
     * This code is numbered out of order with the line above, and no constant in this class uses
     * -2034 to -2049.
     */
    public static final int ERROR_H2H_SEARCH_CRITERIA__VALIDATION = -2050;
	
	public static final int ERROR_CONFIRMING_BOOKING_ITEMS = -2060;
	public static final int ERROR_CONFIRMING_PAYMENT = -2061;
	public static final int ERROR_INFANT_TURNS_2_YRS_WHILE_AWAY = -2062;
	/**
	 * The value is a positive 1000, the same magnitude as ERROR_INVALID_SHOPPING_BASKET_ID (-1000)
	 * but with the opposite sign.
	 */
	public static final int ERROR_CODE_SHOPPING_BSKT_VERIFICATION_FAILED = 1000;
	public static final int ERROR_PAX_TITLE_GENDER_MISMATCH = -2063;
	public static final int ERROR_H2H_PRICE_MISMATCH = -2064;
	//Dependency error codes
	public static final int ERROR_DEPENDANCY_ACCOM_FAILED = -2065;
	public static final int ERROR_CRU_DEPENDENT_FLT_FAILED = -2066;
    public static final long ERROR_FLIGHT_IN_BARRED_FLIGHT_TIME_OF_HOTEL = -2067;

	//CRUISE SPECIFIC OPERATIONS
	public static final int ERROR_CACHED_PRICE_MISMATCH = -2068;
	public static final int ERROR_CRU_REVALIDATE_CAT_UNAVAILABLE = -2069;
	/**
	 * This code is also positive, which sets it apart from the negative codes around it.
	 */
	public static final int ERROR_BOOKING_ITEM_CNX_PROCEED_BOOKING_CNX = 12000;
	public static final int ERROR_BOOKING_IS_LOCKED = -2070;
    public static final int ERROR_BOOKING_LOAD = -2071;
    public static final int ERROR_UNABLE_TO_CANCEL = -2072;
    public static final int ERROR_BOOKING_ITEM_NOT_FOUND = -2073;
	
	//AMEND -2074 to -2085
    public static final int ERROR_AMD_SEARCH_NO_BKG_ID = -2074;
		public static final int ERROR_AMD_SEARCH_INVALID_BKG_ID = -2075;
		public static final int ERROR_AMD_SEARCH_ERR_LOADING_BASKET = -2076;
		/**
		 * This code and the next fall inside the -2074 to -2085 range that the heading gives for
		 * amend, though their names are not amend-search codes.
		 */
		public static final int ERROR_CALCULATING_CNX_CHARGES = -2077;
		public static final int ERROR_BKG_ALREADY_IN_CART = -2078;
    public static final int ERROR_AMD_SEARCH = -2079;
	public static final int ERROR_AMD_SEARCH_INVALID_ITEMS = -2080;
	public static final int ERROR_AMD_SEARCH_INVALID_ITEMS_NULL = -2081;
	public static final int ERROR_AMD_SEARCH_BKG_ITEM_NOT_AVAILABLE = -2082;
	public static final int ERROR_AMD_SEARCH_INVALID_PKG = -2083;
	public static final int ERROR_AMD_SEARCH_INVALID_PKG_NULL = -2084;
	public static final int ERROR_AMD_SEARCH_BKG_PKG_NOT_AVAILABLE = -2085;
	
	public static final int ERROR_CANNOT_SAVE_PAYMENT_RECEIPT = -2086;
	public static final int ERROR_CANNOT_LOCK_BOOKING = -2087;	
	public static final int ERROR_NO_PAYMENT_GATEWAY_FOUND = -2088;
	public static final int ERROR_RETRIEVING_PAYMENT_STATUS = -2089;
	public static final int ERROR_RETRIEVING_PAYMENT_GATEWAY_REDIRECT_DETAILS = -2090;
	
	//Promo Code
	public static final int ERROR_PROMOCODE_VALIDATION = -2091;
	public static final int ERROR_PROMOCODE_REMOVE = -2092;
	
	public static final int ERROR_USER_NOT_AUTHORIZED = -2093;

    /**
     * With this constructor, no stays 0 (WARNING) and msg and returnData stay null.
     */
    public CGError() {

    }

    public CGError(long no, String msg) {
        this.no = no;
        this.msg = msg;
    }
    
    /**
     * Has the same effect as the (long, String) constructor; only the argument order differs.
     */
    public CGError(String msg, long no) {
        this.msg = msg;
        this.no = no;
    }

    public CGError(long no, String msg, T returnData) {
        this.no = no;
        this.msg = msg;
        this.returnData = returnData;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Joins the prefix and the message with ". " unless the prefix already ends in a full stop.
     * For example, "Search failed" and "timeout" give "Search failed. timeout", while "Search
     * failed." gives "Search failed.timeout" with no space. A null prefix returns msg alone, and a
     * null msg returns null.
     */
    public String _getMsg(String prefixMsg) {
        if (msg == null || prefixMsg == null) {
            return msg;
        }
        if (prefixMsg.endsWith(".")) {
            return prefixMsg + msg;
        } else {
            return prefixMsg + ". " + msg;
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getReturnData() {
        return returnData;
    }

    public void setReturnData(T returnData) {
        this.returnData = returnData;
    }

    public long getNo() {
        return no;
    }

    public void setNo(long no) {
        this.no = no;
    }

    /**
     * Matches SUCCESS (1) exactly, so positive codes such as 1000 or 12000 return false.
     */
    public boolean _isSuccess() {
        return no == SUCCESS;
    }

    public boolean _isError() {
        return no == ERROR;
    }

    public boolean _isWarning() {
        return no == WARNING;
    }

    /**
     * Maps the three status values to their names and any other code to its digits, so -2000
     * returns "-2000".
     */
    public String _getErrorStatus() {
        if (no == SUCCESS) {
            return "SUCCESS";
        } else if (no == ERROR) {
            return "ERROR";
        } else if (no == WARNING) {
            return "WARNING";
        }
        return "" + no;
    }
}
