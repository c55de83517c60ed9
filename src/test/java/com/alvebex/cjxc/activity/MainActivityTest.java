/*
 * Launches MainActivity as a visitor with BackendServer running. It checks the visitor tab bar,
 * the first-run guide dialog and how it is dismissed, and the visitor Me panel. A second launch
 * must show no guide once the first-run flag is stored.
 */
package com.alvebex.cjxc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alvebex.cjxc.R;

import backend.BackendServer;

/* The app's start from the launcher, as a visitor who has not logged in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	@Test
	public void startsAsVisitorWithGuideOnceAndVisitorMePanel() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper runs posted work such as the guide dialog before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, main.findViewById(R.id.iBtn_home).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iBtn_found).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iBtn_me).getVisibility());
		// Both address-book tabs stay hidden for a visitor.
		assertEquals(View.GONE, main.findViewById(R.id.iBtn_address_book).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iBtn_address_book_xueche).getVisibility());

		Dialog guide = ShadowDialog.getLatestDialog();
		assertNotNull(guide);
		assertTrue(guide.isShowing());
		View next = guide.findViewById(R.id.test4);
		next.performClick();
		next.performClick();
		// The guide's test4 button advances it; two clicks keep it showing, and the third
		// dismisses it.
		assertTrue(guide.isShowing());
		next.performClick();
		assertFalse(guide.isShowing());
		// The default true makes the check fail if the flag was never written, so dismissing must
		// store myFirst as false in first_pref.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("myFirst", true));

		main.findViewById(R.id.iBtn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// For a visitor the Me tab shows the visitor panel and hides the account area and
		// settings.
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_fragment_visitor).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_visibility_ln).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_setting).getVisibility());

		// The dialog record is cleared so a null latest dialog proves the second launch showed
		// none.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
