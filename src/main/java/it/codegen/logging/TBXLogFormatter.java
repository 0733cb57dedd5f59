package it.codegen.logging;

import it.codegen.tbx.security.SoapUtility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;


/**
 * Log formatter for TBX: every written line is prefixed with the data
 * of the current SOAP session (client address, host name, session id, user id).
 *
 */
public class TBXLogFormatter extends Formatter {

	private String logPrefix;
	private boolean showMethodInfo = false;
	boolean showTime = false;
	boolean nolinebreak = false;

	/**
	 * Read once per instance and used both to end lines and to find line breaks inside messages.
	 */
	private String lineSeparator = System.getProperty("line.separator");
	
	

	/**
	 * Constructor.
	 * @param logPrefix - a prefix used to spot the beginning of the log entries
	 */
	public TBXLogFormatter(String logPrefix) {
		this(logPrefix, false, false, false);
	}

	/**
	 * Constructor.
	 * @param logPrefix - a prefix used to spot the beginning of the log entries
	 * @param showMethodInfo - whether to write the method name in the log entries
	 */
	public TBXLogFormatter(String logPrefix, boolean showMethodInfo) {
		this(logPrefix, showMethodInfo, false, false);
	}

	/**
	 * Constructor.
	 * @param logPrefix - a prefix used to spot the beginning of the log entries
	 * @param showMethodInfo - whether to write the method name in the log entries
	 * @param showTime - whether to write the record timestamp in the log entries
	 */
	public TBXLogFormatter(String logPrefix, boolean showMethodInfo,
			boolean showTime) {
		this(logPrefix, showMethodInfo, showTime, false);
	}

	/**
	 * Constructor.
	 * @param logPrefix - a prefix used to spot the beginning of the log entries
	 * @param showMethodInfo - whether to write the method name in the log entries
	 * @param showTime - whether to write the record timestamp in the log entries
	 * @param noLineBreak - whether to skip prefixing the session data to each line of a multi-line message
	 */
	public TBXLogFormatter(String logPrefix, boolean showMethodInfo,
			boolean showTime, boolean noLineBreak) {
		super();
		this.logPrefix = logPrefix;
		this.showMethodInfo = showMethodInfo;
		this.showTime = showTime;
		this.nolinebreak = noLineBreak;
	}

	/**
	 * Return the StackTraceElement of the caller of the logging method,
	 * or the top of the stack if no logger frame is found.
	 */
	private StackTraceElement getCallFrame() {
		StackTraceElement[] stack = new Throwable().getStackTrace();

		// Scans from the outermost frame inward, so the first match is the outermost logger frame,
		// and i + 1 is the frame that called it.
		for (int i = stack.length - 1; i >= 0; i--) {
			StackTraceElement stackItem = stack[i];

			//The frame after the outermost CGLogger or Logger frame is the caller.
			String cname = stackItem.getClassName();
			if (cname.equals("it.codegen.CGLogger")
					|| (cname.equals("java.util.logging.Logger")) && i < stack.length - 1) {
				return stack[i + 1];
			}
		}

		// When no logger frame is found, stack[0] is getCallFrame itself.
		return stack[0];
	}

	/**
	 * Format the given log record and return the formatted string.
	 * @param record - LogRecord containing the data to be logged.
	 */
	@Override
	synchronized public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		String message = formatMessage(record);
		StringBuilder sbSession = new StringBuilder();
		sbSession.append("#ip");
		sbSession.append(SoapUtility.getSessionData().getClientHostAddress());
		sbSession.append("#hn");
		sbSession.append(SoapUtility.getSessionData().getClientHostName());
		sbSession.append("#ss");
		sbSession.append(SoapUtility.getSessionData().getSessionId());
		sbSession.append("#ui");
		sbSession.append(SoapUtility.getSessionData().getUserId());
		sbSession.append("~ ");
		if (showMethodInfo) {
			sb.append(sbSession);
			sb.append(logPrefix);
			sb.append(": ");
			sb.append(record.getLevel().getLocalizedName());
			sb.append(" ");
			StackTraceElement callStack = getCallFrame();
			sb.append(" [");
			sb.append(callStack.getFileName());
			sb.append(":");
			sb.append(callStack.getMethodName());
			sb.append(":");
			sb.append(callStack.getLineNumber());
			sb.append("]");
			// The method-info header ends with its own line separator, so the message starts on a
			// new line.
			sb.append(lineSeparator);
		}
		if (showTime) {
			// The time is appended with no separator, directly before the session prefix.
			sb.append(new Date(record.getMillis()).toString());
		}
		if (!nolinebreak && message != null) {
			// replaceAll treats the separator as a regex; "\n" and "\r\n" hold no metacharacters,
			// so they match literally. For example, "a\nb" becomes prefix + "a\n" + prefix + "b".
			message = message.replaceAll(lineSeparator, lineSeparator
					+ sbSession);
		}
		sb.append(sbSession);
		sb.append(message);
		sb.append(lineSeparator);
		if (record.getThrown() != null) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				// Only the first line of the stack trace gets the session prefix.
				sb.append(sbSession);
				sb.append(sw.toString());
			} catch (Exception e) {
			}
		}

		return sb.toString();
	}

}
