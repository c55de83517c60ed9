package com.alvebex.cjxc.dialog;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.drag;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/* The date picker confirms the date its wheels show, never one the month doesn't have. */
@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

	@Test
	public void changingTheMonthKeepsTheDayOnTheWheel() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView tv = new TextView(a);
		DateDialog.DateDialog(a, a.getWindowManager(), tv);
		drag(DateDialog.View.findViewById(R.id.day), 100000); // the month's last day
		drag(DateDialog.View.findViewById(R.id.month), -100000); // January: the day wheel goes back to today's day
		DateDialog.dateDialogAdapter.findViewById(R.id.dialog_confirm).performClick();
		Calendar c = Calendar.getInstance();
		assertEquals(c.get(Calendar.YEAR) + "-01-" + String.format("%02d", c.get(Calendar.DAY_OF_MONTH)), tv.getText().toString());
	}
}
