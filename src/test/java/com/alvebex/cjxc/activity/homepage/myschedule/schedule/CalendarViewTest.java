/*
 * Builds month grids for fixed dates and checks, cell by cell, where the shown month begins and
 * ends, which day number each cell returns, and how a month offset rolls across year boundaries.
 * The first three tests build a plain CalendarView through one helper. The last builds the
 * CalendarView1 variant, which also takes a map of chosen days and marks those days in the cells
 * it renders.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.alvebex.cjxc.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/* The month grid: where the month's first and last days sit, and which date a cell stands for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarViewTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * jumpMonth is the month offset from the given year and month; the remaining fixed arguments
	 * are 0 and null for every grid built here.
	 */
	private CalendarView month(int jumpMonth, int year, int month, int day) {
		return new CalendarView(ctx, ctx.getResources(), jumpMonth, 0, year, month, day, null);
	}

	@Test
	public void monthStartingOnSundayBeginsInTheFirstCell() {
		CalendarView cal = month(0, 2016, 5, 10); // 1 May 2016 is a Sunday
		assertEquals(0, cal.getStartPositon());
		// The end cell is the start cell plus the month's length minus one: 0 + 31 - 1 = 30.
		assertEquals(30, cal.getEndPosition());
		// Only the part before the first dot is compared, so any suffix the cell text carries is
		// ignored.
		assertEquals("1", cal.getDateByClickItem(0).split("\\.")[0]);
		assertEquals("31", cal.getDateByClickItem(30).split("\\.")[0]);
		// The grid holds 42 cells, six weeks of seven, although this month fills only 31 of them.
		assertEquals(42, cal.getCount());
	}

	@Test
	public void nextMonthFromDecemberIsJanuaryOfTheNextYear() {
		CalendarView cal = month(1, 2015, 12, 15); // 1 January 2016 is a Friday
		assertEquals("2016", cal.getShowYear());
		assertEquals("1", cal.getShowMonth());
		assertEquals(5, cal.getStartPositon());
		assertEquals(35, cal.getEndPosition());
		assertEquals("1", cal.getDateByClickItem(5));
		// Cell 24 minus start cell 5, plus one, gives day 20.
		assertEquals("20", cal.getDateByClickItem(24));
		assertEquals("31", cal.getDateByClickItem(4)); // 31 December, before the month
	}

	@Test
	public void monthsBackRollTheYearBack() {
		CalendarView dec = month(-1, 2016, 1, 10); // 1 December 2015 is a Tuesday
		assertEquals("2015", dec.getShowYear());
		assertEquals("12", dec.getShowMonth());
		assertEquals(2, dec.getStartPositon());
		// Thirty-one days from cell 2 end at 2 + 31 - 1 = 32; cells 0 and 1 hold the previous
		// month's last two days.
		assertEquals(32, dec.getEndPosition());
		assertEquals("30", dec.getDateByClickItem(1)); // 30 November
		// Thirteen months back from the first month of a year crosses two year boundaries and
		// lands on the twelfth month two years earlier.
		CalendarView dec2014 = month(-13, 2016, 1, 10);
		assertEquals("2014", dec2014.getShowYear());
		assertEquals("12", dec2014.getShowMonth());
		assertEquals(1, dec2014.getStartPositon()); // 1 December 2014 is a Monday
	}

	@Test
	public void scheduleGridDrawsChosenDaysOnly() {
		HashMap<String, Object> chosen = new HashMap<String, Object>();
		// Keys are year-month-day without zero padding; the value decides whether that day is
		// marked.
		chosen.put("2016-5-3", 1);
		chosen.put("2016-5-4", 0);
		CalendarView1 cal = new CalendarView1(ctx, ctx.getResources(), 0, 0, 2016, 5, 1, null, chosen);
		// With the month starting in cell 0, cell 2 is day 3 (value 1, marked) and cell 3 is day 4
		// (value 0, drawn like a day not in the map).
		assertNotNull(cal.getView(2, null, null).findViewById(R.id.calendar_circle).getBackground());
		assertNull(cal.getView(3, null, null).findViewById(R.id.calendar_circle).getBackground());
		// Cell 40 lies past end cell 30, so it shows a day of the next month and carries no mark.
		View outside = cal.getView(40, null, null);
		assertNull(outside.findViewById(R.id.calendar_circle).getBackground());
	}
}
