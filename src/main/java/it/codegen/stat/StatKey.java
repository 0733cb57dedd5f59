package it.codegen.stat;

/**
 * toString gives the short code, not the constant name. For example, BOOKING_ID prints "BKG".
 */
public enum StatKey {

	COMPANY("CMP"), DIVISION("DIV"), BRAND("BRA"), CHANNEL("CH"), SHIP_CODE("SC"), LAT_EDT("LAT_EDT"), HOTEL_CODEH("HC"), AIRLINE("AL"), SUPPLIER("SUP"),

	/**
	 * Number of passenger
	 */
	PAX("PAX"),

	/**
	 * Date related to
	 */
	DATE("DATE"),

	/**
	 * Booking Id
	 */
	BOOKING_ID("BKG"),

	/**
	 * H2H Booking Id
	 */
	H2H_BOOKING("H2H_BKG"),

	/**
	 * Error details
	 */
	ERROR("ERR"),

	/**
	 * Warning Details
	 */
	WARNING("WAR"),

	/**
	 * H2H Error details
	 */
	ERROR_H2H("ERRH2H"),

	/**
	 * Cost of the booking
	 */
	COST("COST"),

	/**
	 * Price of the customer
	 */
	PRICE("PRICE"),

	/**
	 * What is the status
	 */
	STATUS("STATUS"),

	;

	String code;

	private StatKey(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
