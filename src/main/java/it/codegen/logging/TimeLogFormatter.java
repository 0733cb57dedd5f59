package it.codegen.logging;

import it.codegen.CGTimestamp;

import java.text.MessageFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;


/**
 * Writes each record's formatted message on one line, optionally followed by a freshly constructed
 * CGTimestamp instead of the record's getMillis().
 */
public class TimeLogFormatter extends Formatter {

	private static final String format = "{0,date} {0,time}";
	private MessageFormat formatter;

	private String lineSeparator = System.getProperty("line.separator");
	
	private boolean showTime = false;


	/**
	 * Constructor.
	 */
	public TimeLogFormatter(boolean showTime) {
		super();
		this.showTime = showTime;
	}

	/**
	 * Format the given log record and return the formatted string.
	 * @param record - LogRecord containing the data to be logged.
	 */
	@Override
	synchronized public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		if (formatter == null) {
			formatter = new MessageFormat(format);
		}
		String message = formatMessage(record);
		sb.append(message);
		if(showTime) {
			// The timestamp comes after the message, not before it, followed by two spaces and the
			// line separator.
			sb.append(new CGTimestamp().toString()).append("  ");
		}
		sb.append(lineSeparator);
		return sb.toString();
	}

}
