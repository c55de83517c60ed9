/*
 * Drives the home and found tabs of MainActivity under Robolectric against the backend that setUp
 * starts. It covers the time-ordered article feed, the focus banner, the tiles for each role and
 * the found grid. Each test seeds backend tables through HomePaths, opens MainActivity and waits
 * with until for the asynchronous loads. It then taps views and checks either the next started
 * activity or the rows written back to the backend. HomeFragment keeps its feed in a static list
 * and a static Tag field, so both are reset before every test. Tests that publish rows take them
 * out again in finally, which leaves the shared tables as the other tests expect.
 */
package com.alvebex.cjxc.fragment;

import static com.alvebex.cjxc.HomeSteps.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.CoachConsultActivity;
import com.alvebex.cjxc.activity.CoachDriverSkillActivity;
import com.alvebex.cjxc.activity.CoachNoticeActivity;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.StudentDriverSkillActivity;
import com.alvebex.cjxc.activity.StudentNoticeActivity;
import com.alvebex.cjxc.activity.WebViewActivity;
import com.alvebex.cjxc.activity.WebViewFoundActivity;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.utils.RoundView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.HomePaths;

/* The home tab (feed, banner, tiles, the ad; PushBadgeTest has the badges) and the found tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Before
	public void setUp() {
		BackendServer.start();
		// HomeFragment.list is static and outlives the previous test's activity, so stale entries
		// would shift the indexes the assertions read, such as list.get(2).
		HomeFragment.list.clear();
		// Tag is static as well and is put back to 1 so each test's feed starts from the same
		// state.
		HomeFragment.Tag = 1;
	}

	/**
	 * Looks up whatever fragment sits in fl_content; the cast throws ClassCastException if another
	 * tab's fragment occupies the container.
	 */
	static HomeFragment home(MainActivity main) {
		return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	@Test
	public void feedPagesByTimeAndOpensArticleToCountCollectAndShare() throws Exception {
		// The returned id is later matched against the userId of the browse row that opening an
		// article writes.
		String me = TestLogin.newUser(TestLogin.STUDENT, "读者");
		// The feed is everyone's: other tests' articles are set aside while this one runs.
		List<JsonObject> others = new ArrayList<JsonObject>(BackendServer.table("article"));
		// With the table emptied, the twelve articles below make up the whole feed, so every row
		// position is known.
		BackendServer.table("article").clear();
		List<JsonObject> mine = new ArrayList<JsonObject>();
		// Articles 1 to 12 are published at at(1) to at(12), and each body runs past thirty
		// characters so the share text gets cut.
		for (int i = 1; i <= 12; i++)
			mine.add(HomePaths.publishArticle("文章" + i, "内容" + i + "，一段足够长的文字，超过三十个字符以便分享时截断为二十九个字符", "http://web.example/a" + i, "logo" + i, at(i)));
		try {
			MainActivity main = main();
			final ListView list = (ListView) main.findViewById(R.id.nListView);
			// The first page holds ten rows, newest first: 文章12 at index 0 down to 文章3 at index 9.
			until(() -> rows(list, R.id.item_title).size() >= 10);
			assertEquals("文章12", rows(list, R.id.item_title).get(0));
			assertEquals("文章3", rows(list, R.id.item_title).get(9));
			// The row time is shown as month and day, and for at(12) it reads 01-01.
			assertEquals("01-01", ((TextView) row(list, 0).findViewById(R.id.item_time)).getText().toString());

			// Loading more appends the two remaining, oldest articles at indexes 10 and 11.
			home(main).onLoadMore();
			delay();
			until(() -> rows(list, R.id.item_title).size() >= 12);
			assertEquals("文章2", rows(list, R.id.item_title).get(10));
			assertEquals("文章1", rows(list, R.id.item_title).get(11));

			// two in the same second: the later one comes first
			mine.add(HomePaths.publishArticle("新1", "新内容", "http://web.example/n1", "n1", at(100)));
			mine.add(HomePaths.publishArticle("新2", "新内容", "http://web.example/n2", "n2", at(100)));
			// A refresh reloads from the top, so the two new articles land above 文章12.
			home(main).onRefresh();
			delay();
			until(() -> rows(list, R.id.item_title).get(0).equals("新2"));
			assertEquals("新1", rows(list, R.id.item_title).get(1));
			assertEquals("文章12", rows(list, R.id.item_title).get(2));

			// A tap on the banner's part of the list opens nothing.
			next(main);
			// The bare next(main) call just before this drains any pending started activity, so
			// the assertNull below sees only what this tap at position 1 starts.
			list.performItemClick(list, 1, 1);
			assertNull(next(main));

			// After the refresh, position 2 is 文章12, which is mine.get(11), the twelfth article
			// published.
			tap(list, 2);
			WebViewListActivity web = open(main, null, WebViewListActivity.class);
			String id = mine.get(11).get("id").getAsString();
			assertEquals("文章12", ((TextView) web.findViewById(R.id.web_title_text)).getText().toString());
			// Waiting for exactly one browse row shows that opening the article records a single
			// view.
			until(() -> BackendServer.findAll("browse", "busId", id).size() == 1);
			assertEquals(me, BackendServer.find("browse", "busId", id).get("userId").getAsString());

			// The first tap collects the article: the backend flag and the isCollect field of the
			// feed entry at index 2 both become 1.
			web.findViewById(R.id.btn_collect).performClick();
			until(() -> BackendServer.isCollect(BackendServer.find("user", "id", me), 1, id) == 1);
			until(() -> Integer.valueOf(1).equals(HomeFragment.list.get(2).get("isCollect")));
			// A second tap toggles it, and both places go back to 0.
			web.findViewById(R.id.btn_collect).performClick();
			until(() -> Integer.valueOf(0).equals(HomeFragment.list.get(2).get("isCollect")));
			assertEquals(0, BackendServer.isCollect(BackendServer.find("user", "id", me), 1, id));

			web.findViewById(R.id.btn_share).performClick();
			// The share button starts a chooser, and the real send intent is carried inside it as
			// EXTRA_INTENT.
			Intent share = next(web).getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("文章12", share.getStringExtra(Intent.EXTRA_SUBJECT));
			// The body is cut to its first 29 characters, which end at 截断为, then ... is added and
			// the article link follows.
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("内容12，一段足够长的文字，超过三十个字符以便分享时截断为...")
					&& share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://web.example/a12"));
		} finally {
			// Removes this test's rows first, then restores the other tests' articles.
			BackendServer.table("article").removeAll(mine);
			BackendServer.table("article").addAll(others);
		}
	}

	@Test
	public void bannerShowsFocusPicturesAndOpensLinkOrSaysNone() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes a 6x3 PNG and stores it under supercar/banner1 so the linked banner has a
		// picture to load; banner2 gets no object.
		Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		BackendServer.OBJECTS.put("supercar/banner1", png.toByteArray());
		BackendServer.OBJECT_TYPES.put("supercar/banner1", "image/png");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		mine.add(HomePaths.publishFocus("学车季", "http://web.example/season", "banner1"));
		// The second focus has an empty link, which is the case that gives a toast instead of
		// opening a page.
		mine.add(HomePaths.publishFocus("无链接", "", "banner2"));
		try {
			MainActivity main = main();
			ListView list = (ListView) main.findViewById(R.id.nListView);
			// Row 1 of the list is the banner row, and building its view yields the ViewPager.
			final ViewPager pager = (ViewPager) list.getAdapter().getView(1, null, list).findViewById(R.id.vp);
			until(() -> pager.getAdapter() != null);
			assertEquals(2, pager.getAdapter().getCount());
			// Page 0 holds the focus without a link, so its topic shows first.
			assertEquals("无链接", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_topic)).getText().toString());

			// Runs pending main-looper work so the pager has laid out its children before they are
			// clicked.
			shadowOf(Looper.getMainLooper()).idle();
			pager.getChildAt(0).performClick();
			assertEquals("当前没有链接", ShadowToast.getTextOfLatestToast());
			// The linked banner's picture comes from the OSS stand-in.
			until(() -> ((ImageView) pager.getChildAt(1)).getDrawable() != null);
			// No object was stored for banner2, so page 0 never gets a drawable.
			assertEquals(null, ((ImageView) pager.getChildAt(0)).getDrawable());
			pager.getChildAt(1).performClick();
			WebViewActivity web = open(main, null, WebViewActivity.class);
			assertEquals("学车季", ((TextView) web.findViewById(R.id.web_title_text)).getText().toString());
			// The linked focus opens WebViewActivity with its title and loads its link in the web
			// view.
			assertEquals("http://web.example/season", shadowOf((WebView) web.findViewById(R.id.webview_list)).getLastLoadedUrl());

			// Turning to page 1 switches the topic text to the linked focus.
			pager.setCurrentItem(1);
			assertEquals("学车季", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_topic)).getText().toString());
		} finally {
			BackendServer.table("focus").removeAll(mine);
		}
	}

	@Test
	public void visitorTilesOpenTheirScreens() throws Exception {
		// No one is logged in, so home_mid_xueyuanduan shows and home_mid_jiaolianduan is gone.
		MainActivity main = main();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_mid_xueyuanduan).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.home_mid_jiaolianduan).getVisibility());
		open(main, main.findViewById(R.id.home_notice_re), StudentNoticeActivity.class);
		open(main, main.findViewById(R.id.student_driver_skill_re), StudentDriverSkillActivity.class);
		int[] tiles = {R.id.home_mid_browse_re, R.id.home_mid_findcoash1_re, R.id.home_mid_my_collection1_re, R.id.home_mid_booking_car_re};
		// Screen names are paired with tiles by index, so both arrays must stay the same length
		// and order.
		String[] screens = {"MyBrowseActivity", "FindCoach1Activity", "MyCollectionActivity", "BookingActivity"};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// Matching the ending after the last dot pins only the screen's simple class name, not
			// its package.
			assertTrue(next(main).getComponent().getClassName().endsWith("." + screens[i]));
		}

		// Two minutes on, the interstitial ad is asked for; none loads and the home tab stays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// The list staying visible shows that the ad request neither covered nor replaced the home
		// tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.nListView).getVisibility());
	}

	@Test
	public void coachTilesOpenTheirScreens() throws Exception {
		// A logged-in coach swaps the tile set: home_mid_jiaolianduan shows instead.
		TestLogin.newUser(TestLogin.COACH, "教练甲");
		MainActivity main = main();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_mid_jiaolianduan).getVisibility());
		open(main, main.findViewById(R.id.home_min_driver_consult_re), CoachConsultActivity.class);
		open(main, main.findViewById(R.id.coash_notice_re), CoachNoticeActivity.class);
		open(main, main.findViewById(R.id.home_driver_skill_re), CoachDriverSkillActivity.class);
		int[] tiles = {R.id.home_mid_my_collection_re, R.id.home_mid_findcoash2_re, R.id.home_mid_addstudent_re,
				R.id.home_mid_my_schedule_re, R.id.home_mid_practice_car_re};
		String[] screens = {"MyCollectionActivity", "FindCoach1Activity", "SelectAddStudentActivity", "MyScheduleActivity", "CoachBookingActivity"};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertTrue(next(main).getComponent().getClassName().endsWith("." + screens[i]));
		}
	}

	/**
	 * Returns the first RoundView among the anchor group's direct children, and throws
	 * AssertionError when there is none.
	 */
	public static View badge(MainActivity main, int anchor) {
		ViewGroup g = (ViewGroup) main.findViewById(anchor);
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof RoundView) return g.getChildAt(i);
		throw new AssertionError("no badge");
	}

	@Test
	public void foundTabListsArticlesAndOpensOneCountingTheView() throws Exception {
		String me = TestLogin.newUser(TestLogin.STUDENT, "发现者");
		// The found entry is stored in the article table, which is why finally removes it from
		// there.
		JsonObject found = HomePaths.publishFound("发现好文", "http://web.example/found", "f1");
		try {
			MainActivity main = main();
			// Switching tabs commits a fragment transaction, and idling the looper lets it run
			// before the grid is looked up.
			main.findViewById(R.id.iBtn_found).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final GridView grid = (GridView) main.findViewById(R.id.found_gridview);
			until(() -> grid.getAdapter().getCount() > 0);
			assertEquals("发现好文", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.me_gridview_textview)).getText().toString());
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			WebViewFoundActivity web = open(main, null, WebViewFoundActivity.class);
			// Found pages hide the collect button, unlike the feed's WebViewListActivity.
			assertEquals(View.GONE, web.findViewById(R.id.btn_collect).getVisibility());
			String id = found.get("id").getAsString();
			// Opening a found entry records a browse row for the logged-in student, just as a feed
			// article does.
			until(() -> BackendServer.find("browse", "busId", id) != null);
			assertEquals(me, BackendServer.find("browse", "busId", id).get("userId").getAsString());
		} finally {
			BackendServer.table("article").remove(found);
		}
	}
}
