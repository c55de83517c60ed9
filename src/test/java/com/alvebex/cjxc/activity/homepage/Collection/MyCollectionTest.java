package com.alvebex.cjxc.activity.homepage.Collection;

import static com.alvebex.cjxc.activity.homepage.Collection.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/* My favourites: from the home tab's tile, each category in its tab, paged, refreshed, opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	/** An article of the home feed; B's operator side publishes these (no app path adds one). */
	static String article(String title) {
		return BackendServer.insert("article", BackendServer.json("title", title, "content", "正文" + title,
				"url", "http://news.example/" + title, "logo", BackendServer.avatar("", "", 0, 0),
				"createTime", BackendServer.now())).get("id").getAsString();
	}

	/** Home tab → the favourites tile of the student block (a visitor sees it too). */
	static MyCollectionActivity openFromHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.home_mid_my_collection1_re).performClick();
		return follow(main, MyCollectionActivity.class);
	}

	static MyCollectionFragment page(MyCollectionActivity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		return (MyCollectionFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	@Test
	public void articlesShowNewestFirstPageByPageRefreshAndOpen() throws Exception {
		TestLogin.newUser(TestLogin.STUDENT, "李同学");
		String[] ids = new String[12];
		for (int i = 0; i < 12; i++) {
			ids[i] = article("文章" + i);
			post("collect/add", "busType", "1", "busId", ids[i], "isCancel", "0");
		}
		MyCollectionActivity screen = openFromHome();
		assertFalse(ShadowDialog.getLatestDialog() instanceof CancelBookingDialog);
		final MyCollectionFragment messages = page(screen, 0);
		idleUntil(() -> rows(messages.xListView) == 10);
		assertEquals(10, rows(messages.xListView));
		assertEquals("文章11", text(row(messages.xListView, 0), R.id.item_title));
		assertEquals("正文文章11", text(row(messages.xListView, 0), R.id.item_content));
		assertEquals("文章2", text(row(messages.xListView, 9), R.id.item_title));

		loadMore(messages.xListView);
		idleUntil(() -> rows(messages.xListView) == 12);
		assertEquals("文章0", text(row(messages.xListView, 11), R.id.item_title));
		loadMore(messages.xListView);
		settle();
		assertEquals(12, rows(messages.xListView));

		String newer = article("新文章");
		post("collect/add", "busType", "1", "busId", newer, "isCancel", "0");
		pullDown(messages.xListView);
		idleUntil(() -> rows(messages.xListView) == 13);
		assertEquals("新文章", text(row(messages.xListView, 0), R.id.item_title));
		assertEquals("文章11", text(row(messages.xListView, 1), R.id.item_title));

		tap(messages.xListView, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ids[11], open.getStringExtra("id"));
		assertEquals("http://news.example/文章11", open.getStringExtra("stringUrl"));
		assertEquals(1, open.getIntExtra("isCollect", 0));
	}

	@Test
	public void visitorIsAskedToLogIn() throws Exception {
		MyCollectionActivity screen = openFromHome();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof CancelBookingDialog && ask.isShowing());
		ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		assertFalse(ask.isShowing());
		follow(screen, LoginActivity.class);
	}
}
