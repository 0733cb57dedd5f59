/*
 * Holds one snapshot of stat configuration and moves it to and from the adm_stat_property table:
 * three global settings (the enabled flag, batch size and job wait time) plus one StatProperty per
 * other row. loadFromDB first copies the current StatConfig static values, then reads every row;
 * rows coded ENABLED, WAIT_TIME or BATCH_SIZE overwrite the global fields, and all other rows
 * become StatProperty entries. updateDB writes the same rows back in a single JDBC batch keyed by
 * CODE: the three global rows first, then one row per StatProperty. Both methods catch and print
 * every exception, so callers get no failure signal.
 */
package it.codegen.stat;

import it.codegen.CGConnectionPoolFactory;
import it.codegen.DBUtility;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains all basic stat properties
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "StatBaseProperty", namespace = "http://stat.vendor.example")
public class StatBaseProperty implements Serializable {

	private static final long serialVersionUID = 11221221321321321L;

	/**
	 * All Stat properties
	 */
	private List<StatProperty> statProperties;

	/**
	 * Bulk update size
	 */
	private int bulkUpdateSize;

	/**
	 * Wait time to run nextjob
	 */
	private long jobWaitTime;

	/**
	 * default false
	 */
	private boolean loggingEnabled;

	/**
	 * Only passed through its getter and setter; neither loadFromDB nor updateDB reads or writes
	 * it, so it is never stored in the table.
	 */
	private int avgTimeRounds;

	/**
	 * Row codes that hold global settings rather than per-stat flags; loadFromDB and updateDB must
	 * match on the same three strings.
	 */
	private static final String ENABLED = "ENABLED";
	private static final String BATCH_SIZE = "BATCH_SIZE";
	private static final String WAIT_TIME = "WAIT_TIME";

	/**
	 * Updates into DB
	 */
	public void updateDB() {

		Connection con = null;
		PreparedStatement ps = null;

		try {
			
			con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
			StringBuilder sb = new StringBuilder(
					"UPDATE adm_stat_property SET value = ?, enabled = ?,  log_to_db = ?, log_to_file = ?, log_to_nosql = ?, full_details = ? WHERE CODE = ? ");
			ps = con.prepareStatement(sb.toString());
		
			int count = 0;

			// ENABLED
			count = 0;
			count++;
			// The ENABLED row stores the flag twice, as the text "true"/"false" in value and as a
			// boolean in enabled; loadFromDB reads back only the enabled column.
			ps.setString(count, loggingEnabled + "");
			count++;
			ps.setBoolean(count, loggingEnabled);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setString(count, ENABLED);
			ps.addBatch();
			
			// BATCH_SIZE
			count = 0;
			count++;
			// Stored as decimal text, e.g. 500 becomes "500", which loadFromDB turns back into a
			// number with Integer.parseInt.
			ps.setString(count, bulkUpdateSize + "");
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setString(count, BATCH_SIZE);
			ps.addBatch();

			// WAIT_TIME
			count = 0;
			count++;
			// jobWaitTime is a long, but loadFromDB parses it with Integer.parseInt, so a stored
			// value above 2147483647 fails to parse and the StatConfig value is kept instead.
			ps.setString(count, jobWaitTime + "");
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setBoolean(count, false);
			count++;
			ps.setString(count, WAIT_TIME);
			ps.addBatch();
			
			// With no stat properties only the three rows above are updated.
			for (StatProperty sp : statProperties != null ? statProperties : new ArrayList<StatProperty>()) {

				count = 0;
				count++;
				// Per-stat rows get an empty value string because their settings live only in the
				// five boolean columns.
				ps.setString(count, "");
				count++;
				ps.setBoolean(count, sp.isLogEnabled());
				count++;
				ps.setBoolean(count, sp.isLogToDB());
				count++;
				ps.setBoolean(count, sp.isLogToFile());
				count++;
				ps.setBoolean(count, sp.isLogToNoSql());
				count++;
				ps.setBoolean(count, sp.isLogXMLEnabled());
				count++;
				// The row is matched by code, so a StatProperty whose code has no row in the table
				// updates nothing.
				ps.setString(count, sp.getCode());
				ps.addBatch();
			}
			// All rows go in one batch; if it throws, the exception is only printed, and
			// StatConfig.updateProperties still goes on to broadcast and apply the values.
			ps.executeBatch();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DBUtility.close(ps);
			DBUtility.close(con);
		}
	}

	/**
	 * Loads stat configuration from DB
	 */
	public void loadFromDB() {

		// Seeding from StatConfig means a missing row or an unparsable value leaves the value
		// currently in force; statProperties is replaced, so earlier entries are dropped.
		loggingEnabled = StatConfig.loggingEnabled;
		jobWaitTime = StatConfig.jobWaitTime;
		bulkUpdateSize = StatConfig.bulkUpdateSize;
		statProperties = new ArrayList<StatProperty>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			
			con = CGConnectionPoolFactory.getCGConnectionPool("ORACLE").getConnection();
			StringBuilder sb = new StringBuilder("select * from adm_stat_property ");
			ps = con.prepareStatement(sb.toString());
			rs = ps.executeQuery();

			while (rs.next()) {

				// A null code throws at equals and ends the loop through the outer catch, leaving
				// only the rows read so far.
				String code = rs.getString("code");

				if (code.equals(ENABLED)) {
					// Each continue keeps the three global rows out of statProperties.
					loggingEnabled = rs.getBoolean("enabled");
					continue;
				} else if (code.equals(WAIT_TIME)) {

					try {
						// A non-numeric value such as "abc" throws NumberFormatException, which is
						// ignored, so jobWaitTime keeps its seeded value.
						jobWaitTime = Integer.parseInt(rs.getString("value"));
					} catch (Exception e) {
						//ignore
					}
					continue;
				} else if (code.equals(BATCH_SIZE)) {

					try {
						bulkUpdateSize = Integer.parseInt(rs.getString("value"));
					} catch (Exception e) {
						//ignore
					}
					continue;
				}

				// Column mapping mirrors the parameter order in updateDB: enabled feeds logEnabled
				// and full_details feeds logXMLEnabled.
				StatProperty sp = new StatProperty();
				sp.setCode(code);
				sp.setName(rs.getString("name"));
				sp.setLogEnabled(rs.getBoolean("enabled"));
				sp.setLogToDB(rs.getBoolean("log_to_db"));
				sp.setLogToFile(rs.getBoolean("log_to_file"));
				sp.setLogToNoSql(rs.getBoolean("log_to_nosql"));
				sp.setLogXMLEnabled(rs.getBoolean("full_details"));

				statProperties.add(sp);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}
	}

	/**
	 * @param avgTimeRounds
	 *            the avgTimeRounds to set
	 */
	public void setAvgTimeRounds(int avgTimeRounds) {
		this.avgTimeRounds = avgTimeRounds;
	}

	/**
	 * @return the avgTimeRounds
	 */
	public int getAvgTimeRounds() {
		return avgTimeRounds;
	}

	/**
	 * @param loggingEnabled
	 *            the loggingEnabled to set
	 */
	public void setLoggingEnabled(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	/**
	 * @return the loggingEnabled
	 */
	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	/**
	 * @param jobWaittime
	 *            the jobWaitTime to set
	 */
	public void setJobWaitTime(long jobWaittime) {
		this.jobWaitTime = jobWaittime;
	}

	/**
	 * @return the jobWaitTime
	 */
	public long getJobWaitTime() {
		return jobWaitTime;
	}

	/**
	 * @param bulkUpdateSize
	 *            the bulkUpdateSize to set
	 */
	public void setBulkUpdateSize(int bulkUpdateSize) {
		this.bulkUpdateSize = bulkUpdateSize;
	}

	/**
	 * @return the bulkUpdateSize
	 */
	public int getBulkUpdateSize() {
		return bulkUpdateSize;
	}

	/**
	 * @param statProperties
	 *            the statProperties to set
	 */
	public void setStatProperties(List<StatProperty> statProperties) {
		this.statProperties = statProperties;
	}

	/**
	 * @return the statProperties
	 */
	public List<StatProperty> getStatProperties() {
		// Created on demand so that callers such as StatConfig.getBaseProperty can addAll without
		// a null check; the live list is returned, not a copy.
		if (statProperties == null)
			statProperties = new ArrayList<StatProperty>();
		return statProperties;
	}

}
