/*
 * Adds three text tabs to a KyIndicator and records each listener call, first for selection by
 * code and then for a tap.
 */
package com.alvebex.cjxc.utils.kyindicator;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/* The tab strip tells which tab is chosen and which are not, by code or by a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KyIndicatorTest {

	@Test
	public void reportsTheSelectedTabAndTheOthers() {
		Application app = RuntimeEnvironment.getApplication();
		KyIndicator indicator = new KyIndicator(app, Robolectric.buildAttributeSet().build());
		final List<String> calls = new ArrayList<String>();
		indicator.setOnSelectedListener(new OnSelectedListener() {
			@Override
			public void OnSelected(View tab, int index) {
				// Each call is recorded as on or off, then the index, then the tab's text, e.g.
				// "off1t1" for tab 1 reported as unselected.
				calls.add("on" + index + ((TextView) tab).getText());
			}

			@Override
			public void OnNoSelected(View tab, int index) {
				calls.add("off" + index + ((TextView) tab).getText());
			}
		});
		TextView[] tabs = new TextView[3];
		for (int i = 0; i < 3; i++) {
			tabs[i] = new TextView(app);
			tabs[i].setText("t" + i);
			indicator.addTab(tabs[i]);
		}
		indicator.setCurrentTab(0);
		// Selecting by code reports each unselected tab first, in index order, and the selected
		// tab last.
		assertEquals("[off1t1, off2t2, on0t0]", calls.toString());
		calls.clear();
		// A tap selects its tab the same way, and the previously selected tab 0 is reported as
		// unselected along with the others.
		tabs[2].performClick();
		assertEquals("[off0t0, off1t1, on2t2]", calls.toString());
	}
}
