/*
 * JUnit checks for SimpleDate's conversion to CGDate, GenericDateBand's inclusive ends and
 * CGTime's HHMM parsing, comparison and millisecond value.
 */
package it.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateTest {

	@Test
	public void simpleDateFillsUnsetPartsFromToday() throws Exception {
		Calendar today = Calendar.getInstance();
		// The SimpleDate arguments are day, month, year, as the 29, FEBRUARY, 2020 case shows. ANY
		// parts are taken from today, and MARCH matches CGDate's 0-based month directly.
		CGDate date = new SimpleDate(SimpleDate.ANY, SimpleDate.MARCH, SimpleDate.ANY)._getCGDate();
		assertEquals(today.get(Calendar.YEAR), date.getYear());
		assertEquals(SimpleDate.MARCH, date.getMonth());
		assertEquals(today.get(Calendar.DAY_OF_MONTH), date.getDate());
		// 2020 is a leap year, so February 29 is valid. toString prints the 0-based month 1 as
		// "02".
		assertEquals("2020-02-29", new SimpleDate(29, SimpleDate.FEBRUARY, 2020)._getCGDate().toString());
		SimpleDate copy = (SimpleDate) new SimpleDate(29, SimpleDate.FEBRUARY, 2020).clone();
		assertEquals("2020-02-29", copy._getCGDate().toString());
	}

	@Test
	public void dateBandContainsBothEnds() {
		// Months are 0-based, so this band runs from 31 January to 1 March 2024.
		GenericDateBand band = new GenericDateBand(new CGDate(2024, 0, 31), new CGDate(2024, 2, 1), 30000);
		assertTrue(band.contains(new CGDate(2024, 0, 31)));
		// 29 February 2024 exists and lies inside the band.
		assertTrue(band.contains(new CGDate(2024, 1, 29)));
		assertTrue(band.contains(new CGDate(2024, 2, 1)));
		assertFalse(band.contains(new CGDate(2024, 0, 30)));
		assertFalse(band.contains(new CGDate(2024, 2, 2)));
		// The year differs, so this date falls outside even though its month and day are inside.
		assertFalse(band.contains(new CGDate(2023, 1, 15)));
	}

	@Test
	public void timeInHhmmFormComparesAndPrints() {
		// 905 is read as HHMM, giving hour 9 and minute 5.
		CGTime time = new CGTime(905);
		assertEquals(9, time.getHour());
		assertEquals(5, time.getMinute());
		assertEquals(905, time._getIntegerValue());
		assertEquals("09:05", time.toString());
		assertEquals(0, time.compareTo(new CGTime(9, 5)));
		assertEquals(1, new CGTime(1430).compareTo(time));
		assertEquals(-1, time.compareTo(new CGTime(9, 6)));
		// 14:30 is 14×3,600,000 + 30×60,000 = 52,200,000 ms after 00:00.
		assertEquals(52200000L, new CGTime(14, 30)._getTime() - new CGTime(0, 0)._getTime());
	}
}
