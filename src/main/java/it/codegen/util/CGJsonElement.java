package it.codegen.util;

import java.util.HashMap;

/**
 * A JSON object as a map of field names to values.
 */
public class CGJsonElement extends HashMap<String, Object> {
	private static final long serialVersionUID = -2128407063402711236L;

	/**
	 * A null value is left out, as JSON stores that field as absent.
	 */
	public void add(String key, Object value) {
		if (value != null) {
			put(key, value);
		}
	}
}
