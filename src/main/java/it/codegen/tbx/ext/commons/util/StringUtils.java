package it.codegen.tbx.ext.commons.util;

public class StringUtils {

	/**
	 * True when s is neither null nor blank.
	 */
	public static boolean isNN(String s) {
		return s != null && s.trim().length() > 0;
	}
}
