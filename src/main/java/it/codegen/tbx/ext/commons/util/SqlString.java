/*
 * Builds SQL text in two independent modes. appendSelect, appendWhere and appendTail grow three
 * string buffers that toString joins, cutting a dangling WHERE or AND; addSelectFields, addTables,
 * addTableJoins, add and setOrderBy fill lists that toSql assembles into SELECT, FROM, WHERE and
 * ORDER BY parts. Both condition paths skip empty or negative values and quote non-numbers with
 * doubled single quotes. The static getInSQLString methods render values as items for an IN list.
 */
package it.codegen.tbx.ext.commons.util;

import it.codegen.util.SplitString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SqlString implements Serializable {

	private static final long serialVersionUID = 5401640841879884602L;

	private boolean distinct;

	private ArrayList<String> selectFields = new ArrayList<String>();;

	private ArrayList<String> tables = new ArrayList<String>();;

	private ArrayList<String> tableJoints = new ArrayList<String>();;

	private ArrayList<String> whereClauses = new ArrayList<String>();;

	private String orderBy;

	/**
	 * When true, whole fragments passed to appendSelect, appendWhere and appendTail are
	 * upper-cased, but the field-value forms upper-case only the field name, never the value.
	 */
	private boolean toUpper = true;

	private String separator = " AND ";

	private StringBuilder select = new StringBuilder();

	private StringBuilder where = new StringBuilder();
	private StringBuilder tail = new StringBuilder();

	public SqlString() {
	}

	public SqlString(boolean toUpper) {
		this();
		this.toUpper = toUpper;
	}

	public SqlString(String text) {
		this(true);
		appendSelect(text);
	}


	public SqlString(String text, String separator) {
		this(true);
		this.separator = separator;
		appendSelect(text);
	}

	public SqlString(String text, boolean toUpper) {
		this(toUpper);
		appendSelect(text);
	}

	public SqlString appendSelect(String quary) {
		if (quary != null) {
			select.append(toUpper ? quary.toUpperCase() : quary).append(" ");
		}
		return this;
	}



	/**
	 * A separator is inserted only when the buffer already has text not ending in it, so "A = 1"
	 * then "B = 2" gives "A = 1 AND B = 2", while "A = 1 AND " then "B = 2" gets no second AND.
	 */
	public SqlString appendWhere(String quary) {
		if (quary != null && !"".equals(quary)) {
			quary = toUpper ? quary.toUpperCase() : quary;
			where.append(where.length() == 0 ? "" : (where.toString().endsWith(separator) ? "" : separator));
			where.append(quary);
		} else
			return this;

		return this;
	}

	public SqlString appendWhere(String fieldName, Object value,
			boolean... like) {

		// Values meaning no filter are skipped: null, the strings "null", "" and "-1", and any
		// Number whose longValue is negative; -0.5 has longValue 0 and is kept.
		if (value == null || "null".equals(value) || "".equals(value)
				|| "-1".equals(value)) {
			return this;
		}

		if ((value instanceof Number) && ((Number)value).longValue() < 0) {
			return this;
		}

		fieldName = toUpper ? fieldName.toUpperCase() : fieldName;

		String text;
		// With like true the value is always quoted, even a number, so ("qty", 5, true) gives "QTY
		// LIKE '%5%'"; otherwise numbers go in bare and the rest quoted, so ("name", "O'Neil")
		// gives "NAME = 'O''Neil'".
		if (like.length > 0 && like[0]) {
			text = fieldName + " LIKE '%" + quoteLiteral(value) + "%'";
		} else {
			if (!(value instanceof Number))
				value = "'" + quoteLiteral(value) + "'";
			text = fieldName + " = " + value;
		}
		
		where.append(where.length() == 0 ? "" : (where.toString().endsWith(separator) ? "" : separator));
		where.append(text);

		return this;
	}

	public SqlString appendTail(String quary) {

		if (quary != null && !"".equals(quary)) {
			quary = toUpper ? quary.toUpperCase() : quary;
			tail.append(quary);
		} else
			return this;

		return this;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	/**
	 * Joins the trimmed select, the trimmed where and the raw tail with " \n ". With no conditions
	 * a trailing WHERE and then a trailing AND are cut from the select, so "SELECT * FROM T WHERE"
	 * becomes "SELECT * FROM T "; only all-upper or all-lower forms match. The where part also
	 * loses a trailing AND.
	 */
	public String toString() {
		String qSelect = select.toString().trim();
		if (where.length() == 0) {
			if (qSelect.endsWith("WHERE") || qSelect.endsWith("where")) {
				int len =  qSelect.length();
				qSelect = qSelect.substring(0, len-5);
			}
		}
		if (where.length() == 0) {
			if (qSelect.endsWith("AND") || qSelect.endsWith("and")) {
				int len =  qSelect.length();
				qSelect = qSelect.substring(0, len-3);
			}
		}
		String qWhere = where.toString().trim();
		if (where.length() != 0) {
			if (qWhere.endsWith("AND") || qWhere.endsWith("and")) {
				int len =  qWhere.length();
				qWhere = qWhere.substring(0, len-3);
			}
		}
		
		return qSelect + " \n " + (qWhere)
				+ " \n " + tail.toString();
	}

	/**
	 * Each field and table gets " ," and the last comma is blanked, so fields a and b give "SELECT
	 * a ,b  \n FROM ". Join conditions precede add conditions, joined by the separator; WHERE is
	 * left out when both lists are empty.
	 */
	public String toSql() {
		StringBuilder sb = new StringBuilder(distinct? "SELECT DISTINCT " : "SELECT ");

		// build Select clause
		for (String fields: selectFields) {
			sb.append(fields).append(" ,");
		}
		sb = removeLastComma(sb);
		sb.append("\n FROM ");

		// build FROM clause
		for (String table:tables) {
			sb.append(table).append(" ,");
		}
		sb = removeLastComma(sb);

		List<String> conditions = new ArrayList<String>(tableJoints);
		conditions.addAll(whereClauses);
		if (!conditions.isEmpty()) {
			sb.append("\nWHERE ").append(String.join(separator, conditions));
		}
		if (orderBy != null) {
			sb.append("\n").append(orderBy);
		}

		return sb.toString();
	}


	private static String quoteLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	private StringBuilder removeLastComma(StringBuilder sb) {
		if (sb.charAt(sb.length() -1) == ',') {
			sb.setCharAt(sb.length() -1, ' ');
		}
		return sb;
	}

	/**
	 * Resets only the where buffer; select, tail and the toSql lists keep their content, so one
	 * select can be reused with new conditions.
	 */
	public void clear() {
		where.replace(0, where.length(), "");
	}


	/**
	 * One leading and one trailing comma are stripped after trimming; a null argument throws
	 * NullPointerException at trim.
	 */
	public SqlString addSelectFields(String fields) {
		fields = fields.trim();
		if (fields.endsWith(",")) {
			fields = fields.substring(0, fields.length()-1);
		}
		if (fields.startsWith(",")) {
			fields = fields.substring(1);
		}
		selectFields.add(fields);
		return this;
	}

	public SqlString addTables(String stables) {
		stables = stables.trim();
		if (stables.endsWith(",")) {
			stables = stables.substring(0, stables.length()-1);
			stables = stables.trim();
		}
		if (stables.startsWith(",")) {
			stables = stables.substring(1);
		}

		tables.add(stables);
		return this;
	}

	public SqlString addTableJoins(String join) {
		tableJoints.add(join);
		return this;
	}

	public SqlString add(String clause) {
		if (clause == null || "null".equals(clause) || "".equals(clause))  {
			return this;
		}
		whereClauses.add(clause);
		return this;
	}

	public SqlString add(String fieldName, Object value, boolean... like) {

		if (value == null || "null".equals(value) || "".equals(value)
				|| "-1".equals(value)) {
			return this;
		}

		if ((value instanceof Number) && ((Number)value).longValue() < 0) {
			return this;
		}
		fieldName = toUpper ? fieldName.toUpperCase() : fieldName;
		String text;

		if (like.length > 0 && like[0]) {
			text = fieldName + " LIKE '%" + quoteLiteral(value) + "%'";
		} else {
			if (!(value instanceof Number))
				value = "'" + quoteLiteral(value) + "'";
			text = fieldName + " = " + value;
		}
		whereClauses.add(text);

		return this;
	}

	public boolean isDistinct() { return distinct; }

	public void setDistinct(boolean distinct) { this.distinct = distinct; }

	public String getOrderBy() { return orderBy; }

	/**
	 * Null is ignored, so an order once set can't be cleared here; text already starting with
	 * ORDER BY in any case is kept as is, otherwise "ORDER BY " is prefixed.
	 */
	public void setOrderBy(String orderBy) {
		if (orderBy != null) {
			this.orderBy = orderBy.trim().toUpperCase().startsWith("ORDER BY")? orderBy :"ORDER BY " + orderBy;
		}
	}



	@SuppressWarnings("unchecked")
	public static String getInSQLString(List list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		SplitString ss = new SplitString(",");
		for (int i=0; i<list.size(); i++) {
			Object elem = list.get(i);

			if (elem instanceof String) {
				ss.append("'"+quoteLiteral(elem)+"' ");
			} else {
				ss.append(elem.toString());
			}
		}
		return ss.toString();
	}

	public static String getInSQLString(String strValues) {
		return getInSQLString(strValues, false);
	}

	public static String getInSQLString(String strValues, boolean isNumber) {
		if (strValues == null || strValues.length() == 0) {
			return null;
		}
		SplitString ss = new SplitString(",");
		String[] split =   strValues.split(",");
		for (String elem: split) {
			if (elem != null && elem.length() != 0) {
				elem = elem.trim();
				if (!isNumber) {
					ss.append("'"+quoteLiteral(elem)+"' ");
				} else {
					ss.append(elem);
				}
			}
		}
		return ss.toString();
	}


	/**
	 * Unlike the one-argument list form, an empty list gives null only when nullWhenEmpty is true;
	 * otherwise the SplitString's text with nothing appended is returned.
	 */
	@SuppressWarnings("unchecked")
	public static String getInSQLString(List list, boolean nullWhenEmpty) {
		if (list == null || (list.isEmpty() && nullWhenEmpty)) {
			return null;
		}
		SplitString ss = new SplitString(",");
		for (Object elem : list) {
			ss.append(elem instanceof String ? "'" + quoteLiteral(elem) + "' " : elem.toString());
		}
		return ss.toString();
	}

}
