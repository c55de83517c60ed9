/*
 * Drives a LoopView wheel directly: each test fills it, sets a start position and triggers
 * selection, and the listener installed in setUp records the index it reports. The last test fakes
 * a finished drag by setting the scroll offset, then runs the posted settle step on the main
 * looper.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/* The wheel reports the index of the item in its middle row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics, so rows have a height
public class LoopViewTest {

	private LoopView wheel;
	/**
	 * Stays -1 unless the listener fires, so a missing report fails every assertion.
	 */
	private int reported = -1;

	@Before
	public void setUp() {
		wheel = new LoopView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		wheel.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int item) {
				reported = item;
			}
		});
	}

	private static ArrayList<String> items(int n) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			list.add(i < 10 ? "0" + i : "" + i);
		}
		return list;
	}

	@Test
	public void reportsThePositionSetAfterTheItems() {
		wheel.setArrayList(items(12));
		wheel.setNotLoop();
		wheel.setPosition(4);
		// The text size is set after the position, and the reported index still matches that
		// position.
		wheel.setTextSize(25);
		wheel.onItemSelected();
		assertEquals(4, reported);
	}

	@Test
	public void aStartPositionPastTheEndStopsAtTheLastItem() {
		wheel.setArrayList(items(31));
		wheel.setNotLoop();
		wheel.setPosition(30);
		// Shrinking the list leaves the saved position 30 one past the last index 29, and
		// selection clamps it; setting 30 again afterwards is clamped the same way.
		wheel.setArrayList(items(30)); // the day wheel of a shorter month
		wheel.onItemSelected();
		assertEquals(29, reported);
		wheel.setPosition(30);
		wheel.onItemSelected();
		assertEquals(29, reported);
	}

	@Test
	public void aDragSettlesOnTheNearestRow() {
		wheel.setArrayList(items(24));
		wheel.setNotLoop();
		wheel.setPosition(8);
		// One row is lineSpacing times textHeight, so a scroll of 1.4 rows settles one row on: 8 +
		// 1 = 9.
		wheel.totalScrollY = (int) (1.4f * wheel.lineSpacing * wheel.textHeight);
		LoopView.onScrollFinished(wheel);
		// The settle step is posted to the main looper and runs only when that looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, reported);
	}
}
