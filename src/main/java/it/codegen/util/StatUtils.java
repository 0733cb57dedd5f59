package it.codegen.util;

import it.codegen.stat.StatConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatUtils {

	/**
	 * The SQL literal of a timestamp for the stat database that StatConfig.ORACLE_MYSQL_IDENTIFIER
	 * names: a quoted text for MYSQL, else Oracle's TO_TIMESTAMP.
	 */
	public static String getTimeStampBasedOnDatabase(Date date) {
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
		if ("MYSQL".equals(StatConfig.ORACLE_MYSQL_IDENTIFIER)) {
			return "'" + text + "'";
		}
		return "TO_TIMESTAMP('" + text + "', 'YYYY-MM-DD HH24:MI:SS.FF3')";
	}
}
