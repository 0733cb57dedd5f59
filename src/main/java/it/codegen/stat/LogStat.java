/*
 * Wraps a ready-made SQL insert string as a statistic. addRecord adds it to a statement batch
 * unless it is null or empty, and toString and insertSql return it unchanged. printToLog and
 * dispose do nothing.
 */
package it.codegen.stat;

import java.sql.SQLException;
import java.sql.Statement;

public class LogStat implements IStat {
	
	private final static String STAT_CODE = "LOG_STAT";
	
	private String insertSql;

	public LogStat(String insertSql) {
		this.insertSql = insertSql;
	}
	
	public void addRecord(Statement ps) throws SQLException {
		if (insertSql!=null && insertSql.length()>0) {
			ps.addBatch(this.insertSql());
		}
	}
	
	@Override
	public String toString() {
		return insertSql;
	}
	
	public String insertSql() {
		return insertSql;
	}

	@Override
	public void printToLog() {
	}
	

	@Override
	public String getStatCode() {
		return STAT_CODE;
	}

	public void dispose() {
	}
}
