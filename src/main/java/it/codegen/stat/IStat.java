/*
 * Contract for a statistic record that can batch its SQL insert and log itself.
 */
package it.codegen.stat;

import java.sql.SQLException;
import java.sql.Statement;

public interface IStat {
	public String getStatCode();
	public void addRecord(Statement ps) throws SQLException;
	public String insertSql();
	public void printToLog();
}
