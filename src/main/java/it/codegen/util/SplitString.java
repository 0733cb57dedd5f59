package it.codegen.util;

/**
 * Builds a list of parts joined by one separator.
 */
public class SplitString {
	private final String separator;
	private final StringBuilder sb = new StringBuilder();

	public SplitString(String separator) {
		this.separator = separator;
	}

	public void append(String part) {
		if (sb.length() > 0) {
			sb.append(separator);
		}
		sb.append(part);
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
