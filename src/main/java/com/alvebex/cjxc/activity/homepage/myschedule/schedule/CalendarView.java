/*
 * Adapter of a 7-column month grid: 42 cells (six weeks, Sunday first) for the month that is
 * jumpMonth months and jumpYear years away from today's (year_c, month_c), the year rolling over
 * when the month offset passes December or January. Cells before getStartPositon() and after
 * getEndPosition() hold the end of the month before and the start of the month after, in grey.
 * Each cell holds a RelativeLayout with id calendar_circle (the screens set its background to mark
 * the chosen day) showing the day number, blue for today (day_c), with a small blue dot for a day
 * whose status entry has status 1 (a day with bookable time or with a class). Status entries are
 * maps {date: "yyyy-MM-dd" or "yyyy-M-d", status: Integer}; the list may be null.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarView extends BaseAdapter {

	private static final int BLUE = 0xff3fafff;

	private final Context context;
	private final float density;
	private final int showYear;
	private final int showMonth;
	private final int startPosition;
	private final int daysInMonth;
	private final int daysInPrevMonth;
	private final boolean showsToday;
	private final int today;
	private final Set<Integer> markedDays = new HashSet<Integer>();

	public CalendarView(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c, null);
	}

	public CalendarView(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<HashMap<String, Object>> list) {
		this.context = context;
		density = rs.getDisplayMetrics().density;
		int months = month_c - 1 + jumpMonth;
		int years = months >= 0 ? months / 12 : (months - 11) / 12;
		showYear = year_c + jumpYear + years;
		showMonth = months - years * 12 + 1;
		showsToday = showYear == year_c && showMonth == month_c;
		today = day_c;

		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(showYear, showMonth - 1, 1);
		startPosition = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, -1);
		daysInPrevMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		if (list != null) {
			for (HashMap<String, Object> entry : list) {
				String[] parts = String.valueOf(entry.get("date")).split("-");
				if (parts.length == 3 && Integer.parseInt(parts[0]) == showYear
						&& Integer.parseInt(parts[1]) == showMonth
						&& Integer.valueOf(1).equals(entry.get("status"))) {
					markedDays.add(Integer.parseInt(parts[2]));
				}
			}
		}
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	/** The shown month, 1 to 12, without a leading zero. */
	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/** Grid position of the 1st of the shown month. */
	public int getStartPositon() {
		return startPosition;
	}

	/** Grid position of the last day of the shown month. */
	public int getEndPosition() {
		return startPosition + daysInMonth - 1;
	}

	/** The day of month shown in the cell at position (of the month before or after at the edges). */
	public String getDateByClickItem(int position) {
		if (position < startPosition) {
			return String.valueOf(daysInPrevMonth - startPosition + position + 1);
		}
		if (position > getEndPosition()) {
			return String.valueOf(position - getEndPosition());
		}
		return String.valueOf(position - startPosition + 1);
	}

	/** Whether a day of the shown month is drawn chosen; CalendarView1 chooses days. */
	protected boolean isChosen(int day) {
		return false;
	}

	@Override
	public int getCount() {
		return 42;
	}

	@Override
	public Object getItem(int position) {
		return getDateByClickItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int day = Integer.parseInt(getDateByClickItem(position));
		boolean inMonth = position >= startPosition && position <= getEndPosition();

		LinearLayout cell = new LinearLayout(context);
		cell.setGravity(Gravity.CENTER);
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(40)));

		RelativeLayout circle = new RelativeLayout(context);
		circle.setId(R.id.calendar_circle);
		cell.addView(circle, new LinearLayout.LayoutParams(dp(36), dp(36)));

		TextView text = new TextView(context);
		text.setText(String.valueOf(day));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(!inMonth ? 0xffbbbbbb : showsToday && day == today ? BLUE : 0xff333333);
		circle.addView(text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		if (inMonth && markedDays.contains(day)) {
			ShapeDrawable dotShape = new ShapeDrawable(new OvalShape());
			dotShape.getPaint().setColor(BLUE);
			View dot = new View(context);
			dot.setBackgroundDrawable(dotShape);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(5), dp(5));
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.bottomMargin = dp(3);
			circle.addView(dot, lp);
		}
		if (inMonth && isChosen(day)) {
			circle.setBackgroundResource(R.drawable.rc_click_shi);
		}
		return cell;
	}

	private int dp(int dp) {
		return (int) (dp * density);
	}
}
