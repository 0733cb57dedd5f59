/*
 * Checks SqlString's generated SQL text exactly, including its spaces and line breaks, and runs
 * one built query against a throwaway in-memory database to prove its conditions and ordering. Two
 * small Savable subclasses, one holding a nested entity and a list and one inheriting them, let
 * status propagation be traced through declared and inherited fields. The remaining checks cover
 * case and spelling rules of service-name lookup, cloning a free-text condition and the fixed
 * product attribute arrays.
 */
package it.codegen.tbx.ext.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.codegen.Savable;
import it.codegen.content.FreeTextCondition;
import it.codegen.tbx.ext.commons.service.ServiceName;
import it.codegen.tbx.ext.surf.SurfCacheUtil;
import it.codegen.tbx.security.soap.SoapMsgMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HelpersTest {

	@Test
	public void sqlStringBuildsTheWhereClause() throws Exception {
		// The base text is upper-cased, and the trailing WHERE is kept only because conditions
		// follow.
		SqlString sql = new SqlString("select * from booking where");
		sql.appendWhere("status", "A");
		// The true flag turns the condition into LIKE with % on both sides, and the quote in
		// o'hara is doubled.
		sql.appendWhere("name", "o'hara", true);
		sql.appendWhere("amount", 10);
		sql.appendWhere("id", 3000000000L);
		// The -1 number, "-1" text, null and empty values are all skipped, so none of the skipped
		// fields appear in the result.
		sql.appendWhere("skipped1", -1);
		sql.appendWhere("skipped2", "-1");
		sql.appendWhere("skipped3", null);
		sql.appendWhere("skipped4", "");
		assertEquals("SELECT * FROM BOOKING WHERE \n STATUS = 'A' AND NAME LIKE '%o''hara%' AND AMOUNT = 10 AND ID = 3000000000 \n ", sql.toString());

		// With no conditions the dangling WHERE is dropped, leaving only the spacing.
		assertEquals("SELECT * FROM BOOKING  \n  \n ", new SqlString("select * from booking where").toString());
		SqlString trailing = new SqlString("select * from booking where");
		// A raw condition ending in "and" has that trailing and removed.
		trailing.appendWhere("a = 1 and");
		assertEquals("SELECT * FROM BOOKING WHERE \n A = 1  \n ", trailing.toString());

		SqlString query = new SqlString();
		// Builder calls chain; add with one string adds a raw condition, with two it adds field =
		// value.
		query.addSelectFields("id, name").addTables("people").add("age > 26");
		query.add("city", "Cork");
		query.setOrderBy("id");
		List<String> names = new ArrayList<String>();
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:sqlstring", "SA", ""); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE people (id INT, name VARCHAR(20), age INT, city VARCHAR(20))");
			// Only the Cork rows over 26 match, ids 1 and 3, so ordering by id gives a then c; b
			// is too young and d is in Derry.
			st.execute("INSERT INTO people VALUES (3, 'c', 30, 'Cork'), (1, 'a', 40, 'Cork'), (2, 'b', 20, 'Cork'), (4, 'd', 50, 'Derry')");
			try (ResultSet rs = st.executeQuery(query.toSql())) {
				while (rs.next()) {
					names.add(rs.getString("name"));
				}
			}
		}
		assertEquals(List.of("a", "c"), names);
		SqlString joined = new SqlString();
		joined.setSeparator(" OR ");
		// The join condition is placed before the other conditions, joined with the custom OR
		// separator.
		joined.addSelectFields("id").addTables("people").add("c = d").addTableJoins("a = b");
		assertEquals("SELECT id  \n FROM people  \nWHERE a = b OR c = d", joined.toSql());
		// Without any condition no WHERE line is emitted.
		assertEquals("SELECT id  \n FROM people  ", new SqlString().addSelectFields("id").addTables("people").toSql());

		// A comma list is split, trimmed and quoted; with true its items go in unquoted. Lists
		// quote strings but not numbers, an empty list gives "" or null depending on the flag, and
		// an empty string gives null.
		assertEquals("'a' ,'b' ", SqlString.getInSQLString("a, b"));
		assertEquals("1,2", SqlString.getInSQLString("1,2", true));
		assertEquals("'x' ,3", SqlString.getInSQLString(List.of("x", 3)));
		assertEquals("'x' ,3", SqlString.getInSQLString(List.of("x", 3), false));
		assertEquals("", SqlString.getInSQLString(new ArrayList<Object>(), false));
		assertNull(SqlString.getInSQLString(new ArrayList<Object>(), true));
		assertNull(SqlString.getInSQLString(""));
	}

	/** An entity of the tbx packages, holding a nested one and a list of them. */
	public static class Booking extends Savable {
		private static final long serialVersionUID = 1L;
		/**
		 * Package-private so the test can reach the nested entity and list directly.
		 */
		SoapMsgMapper mapper = new SoapMsgMapper();
		List<SoapMsgMapper> items = new ArrayList<SoapMsgMapper>(List.of(new SoapMsgMapper(), new SoapMsgMapper()));
	}

	/** Its nested entities are inherited from Booking. */
	public static class Amendment extends Booking {
		private static final long serialVersionUID = 1L;
	}

	@Test
	public void statusReachesNestedEntitiesAndLists() {
		Booking booking = new Booking();
		// updateStatus sets the status on the entity, its nested mapper and every list item;
		// isModified stays false while they all agree.
		StatusUpdator.updateStatus(booking, 50000);
		assertEquals(50000, booking.getStatus());
		assertEquals(50000, booking.mapper.getStatus());
		assertEquals(50000, booking.items.get(1).getStatus());
		assertFalse(StatusUpdator.isModified(booking));
		// Changing one list item makes the whole tree count as modified, and a later update resets
		// every item again.
		booking.items.get(1).setStatus(20000);
		assertTrue(StatusUpdator.isModified(booking));
		StatusUpdator.updateStatus(booking, 40000);
		assertEquals(40000, booking.items.get(0).getStatus());

		Amendment amendment = new Amendment();
		// The mapper field is declared in Booking, so updateStatus must walk superclass fields to
		// reach it on an Amendment.
		amendment.mapper.setStatus(20000);
		StatusUpdator.updateStatus(amendment, 50000);
		assertEquals(50000, amendment.mapper.getStatus());
		assertFalse(StatusUpdator.isModified(amendment));
	}

	@Test
	public void serviceNamesAndProductAttributes() throws Exception {
		assertEquals(ServiceName.SUGGEST_SERVICE, ServiceName.findByName("SUGGEST_SERVICE"));
		// findByName is case-sensitive, while findByClassName matches several spellings of a
		// service and returns null for null.
		assertNull(ServiceName.findByName("suggest_service"));
		assertEquals(ServiceName.TRAVEL_BOX_SEARCH, ServiceName.findByClassName("TravelBoxSearchService"));
		assertEquals(ServiceName.SURF_SEARCH_SERVICE, ServiceName.findByClassName("surf-search"));
		assertEquals(ServiceName.SURF_SEARCH_SERVICE, ServiceName.findByClassName("SurfSearch"));
		assertNull(ServiceName.findByClassName(null));

		FreeTextCondition condition = new FreeTextCondition("no refunds", true);
		assertEquals("no refunds", ((FreeTextCondition) condition.clone()).getTextMsg());

		// Each product code maps to a fixed attribute array; FLT gives equal arrays on repeated
		// calls and CAR has none.
		assertEquals("t", SurfCacheUtil.getProductAttributes("HTL")[0]);
		assertArrayEquals(SurfCacheUtil.getProductAttributes("FLT"), SurfCacheUtil.getProductAttributes("FLT"));
		assertEquals("shc", SurfCacheUtil.getProductAttributes("CRU")[3]);
		assertNull(SurfCacheUtil.getProductAttributes("CAR"));
	}
}
