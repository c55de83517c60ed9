/*
 * Feeds touch events and footer clicks to an XListView with three rows and counts the onRefresh
 * and onLoadMore calls. Each test starts from a fresh list that has been measured and laid out.
 * The tests check that a second trigger is ignored until stopRefresh or stopLoadMore is called.
 */
package com.alvebex.cjxc.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/* Pulling the list down refreshes, the footer loads more, and each waits for its stop call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

	private XListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		list = new XListView(app, Robolectric.buildAttributeSet().build());
		list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
				new String[]{"a", "b", "c"}));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		// Measured and laid out at 480 x 800, as on a screen, so touch events act on a list with
		// real sizes.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * Presses at y = 100, moves down in ten equal steps and releases at 100 + distance; e.g. a
	 * distance of 30 gives moves of 3 px, ending at y = 130.
	 */
	private void pullDown(float distance) {
		long t = SystemClock.uptimeMillis();
		float y = 100;
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + distance * i / 10, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + distance, 0));
	}

	@Test
	public void pullingFarEnoughRefreshesOnceUntilStopped() {
		pullDown(30);
		// A 30 px pull does not start a refresh, while a 600 px pull does.
		assertEquals(0, refreshes);
		pullDown(600);
		assertEquals(1, refreshes);
		pullDown(600);
		assertEquals(1, refreshes);
		list.stopRefresh();
		pullDown(600);
		assertEquals(2, refreshes);
	}

	@Test
	public void noRefreshWhenPullRefreshIsOff() {
		list.setPullRefreshEnable(false);
		pullDown(600);
		assertEquals(0, refreshes);
	}

	@Test
	public void footerLoadsMoreOnceUntilStoppedAndOnlyWhenEnabled() {
		// Loading more is off until setPullLoadEnable(true) is called, so the first click counts
		// nothing.
		list.footer.performClick();
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		list.footer.performClick();
		assertEquals(1, loads);
		list.footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		list.footer.performClick();
		assertEquals(2, loads);
	}
}
