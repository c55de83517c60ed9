/*
 * Walks a student from the Me tab into the invite screen, moves its two-page pager by tapping the
 * indicator, then checks the share chooser and the back button. caption reads a page's text
 * through the fragment the pager's adapter made for that page.
 */
package com.alvebex.cjxc.activity.me.InviteFriends;

import static com.alvebex.cjxc.AccountUi.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* Invite friends from the Me tab: the download and the official account pages, and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

	/**
	 * Finds the page's fragment by the "android:switcher:<pager id>:<position>" tag that a
	 * FragmentPagerAdapter gives the fragments it adds, so the page must already have been
	 * created; page 1 is read only after the pager has moved there.
	 */
	private static String caption(InviteFriendActivity invite, int page) {
		return ((TextView) invite.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page)
				.getView().findViewById(R.id.invite_text)).getText().toString();
	}

	@Test
	public void twoPagesByTabAndShareTheDownloadLink() throws Exception {
		TestLogin.newUser(TestLogin.STUDENT, "邀请人");
		MainActivity main = meTab();
		tap(main, R.id.layout_student_yqhy);
		InviteFriendActivity invite = follow(main, InviteFriendActivity.class);
		ViewPager pager = (ViewPager) invite.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("扫我下载APP", caption(invite, 0));
		((ViewGroup) invite.findViewById(R.id.kyIndicator)).getChildAt(1).performClick();
		// The click only posts the page change, so the main looper is run until idle before the
		// current item is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("扫我加微信公众号", caption(invite, 1));

		tap(invite, R.id.btn_share);
		// Sharing starts a chooser whose wrapped intent, in EXTRA_INTENT, carries the subject and
		// a text ending in the download link.
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("超级学车", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://download.example/app"));
		tap(invite, R.id.btn_back);
		assertTrue(invite.isFinishing());
	}
}
