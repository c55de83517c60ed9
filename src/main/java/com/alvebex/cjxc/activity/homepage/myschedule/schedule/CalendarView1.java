/*
 * The month grid adapter of the schedule screen: a CalendarView that also draws chosen the days
 * whose key "year-month-day" (no leading zeros, e.g. "2016-5-3") maps to 1 in mapItemStatus.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.schedule;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.List;

public class CalendarView1 extends CalendarView {

	private final HashMap<String, Object> mapItemStatus;

	public CalendarView1(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c, null, null);
	}

	public CalendarView1(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<HashMap<String, Object>> list,
			HashMap<String, Object> mapItemStatus) {
		super(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c, list);
		this.mapItemStatus = mapItemStatus;
	}

	@Override
	protected boolean isChosen(int day) {
		return mapItemStatus != null
				&& Integer.valueOf(1).equals(mapItemStatus.get(getShowYear() + "-" + getShowMonth() + "-" + day));
	}
}
