/*
 * Builds a NiceSpinner on its own in a bare Activity and checks that picking from its popup
 * updates both the text and the selection listener. @Config swaps in a plain Application, so the
 * app's own application class isn't used. The test sits in the spinner's package and reaches popup
 * directly.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar.Spinner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/* Picking a coach reports that coach's index in the list the spinner was given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NiceSpinnerTest {

	/**
	 * Starting at -1, which is outside the list's indices, lets the final assertion prove that the
	 * listener ran.
	 */
	private int picked = -1;

	@Test
	public void reportsTheIndexInTheGivenList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NiceSpinner spinner = new NiceSpinner(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(spinner);
		spinner.attachDataSource(Arrays.asList("王教练", "李教练", "张教练"));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				picked = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		assertEquals("王教练", spinner.getText().toString());
		spinner.performClick();
		// Index 2 is the third name, 张教练.
		spinner.popup.performItemClick(2);
		assertEquals(2, picked);
		assertEquals("张教练", spinner.getText().toString());
	}
}
