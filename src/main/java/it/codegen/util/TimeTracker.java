package it.codegen.util;

/**
 * Measures the milliseconds since it was built or last restarted.
 */
public class TimeTracker {
	private long start = System.currentTimeMillis();

	public void resetAndStart() {
		start = System.currentTimeMillis();
	}

	public long end() {
		return System.currentTimeMillis() - start;
	}
}
