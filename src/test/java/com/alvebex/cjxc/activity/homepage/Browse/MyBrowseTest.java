/*
 * Drives the browse-history screen against BackendServer. Views are recorded in two ways: by
 * posting browse/add directly, or by opening the article and coach-detail screens as the app does.
 * The history is then opened from the home tile, and the tests check its tabs, paging, refresh,
 * search and the intents a tapped row starts. Rows made through article() and made() are
 * registered in Screens and removed by tidy() after each test, so the row counts asserted below
 * rely on each test starting with no leftovers.
 */
package com.alvebex.cjxc.activity.homepage.Browse;

import static com.alvebex.cjxc.activity.homepage.Collection.Screens.*;
import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.row;
import static com.alvebex.cjxc.Steps.rows;
import static com.alvebex.cjxc.Steps.tap;
import static com.alvebex.cjxc.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/* My browse history: what I viewed in the app, by category, newest first, paged, opened and searched. */
@RunWith(RobolectricTestRunner.class)
public class MyBrowseTest {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	@After
	public void tidyUp() {
		tidy();
	}

	/** Opens the article as the home feed does; the page reports the view (browse/add). */
	static void read(String id) throws Exception {
		Intent intent = new Intent().putExtra("stringUrl", "http://news.example/" + id).putExtra("title", "文章")
				.putExtra("isCollect", 0).putExtra("id", id).putExtra("content", "正文").putExtra("position", 0);
		Robolectric.buildActivity(WebViewListActivity.class, intent).setup();
		// settle() gives the page's asynchronous report of the view time to reach the backend
		// before the caller reads the history.
		settle();
	}

	static MyBrowseActivity openFromHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles the main looper so the home tab's own start-up work runs before the tile is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.home_mid_browse_re).performClick();
		// Builds the history screen from the intent the click started; followQuickReply lets a
		// reply that comes at once land before the screen is started and resumed.
		return followQuickReply(main, MyBrowseActivity.class);
	}

	static ListView page(MyBrowseActivity screen, int i) {
		((ViewGroup) screen.findViewById(R.id.kyIndicator)).getChildAt(i).performClick();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		return ((MyBrowseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i)).xListView;
	}

	@Test
	public void viewedArticlesCoachesAndPackagesNewestFirst() throws Exception {
		String coach = TestLogin.newUser(TestLogin.COACH, "冯教练");
		post("admissions/addOrUpdate", "name", "周末班", "price", "2800");
		String pack = made("admissions", "coachId", coach);
		// The student's newUser comes after the coach's package post, so the detail screen and the
		// posts below belong to this student; me is the row used to ask the backend about
		// favourites.
		final JsonObject me = BackendServer.find("user", "id", TestLogin.newUser(TestLogin.STUDENT, "陈同学"));
		// the coach's page with his package, opened as the find-coach list does, keeps both views
		Intent detail = new Intent().putExtra("id", coach).putExtra("adminssionsId", pack);
		Robolectric.buildActivity(FindCoachDetailActivity.class, detail).setup();
		settle();
		final String[] ids = new String[11];
		// Ten views go straight to browse/add in the order 0 to 9, and the eleventh goes through
		// read(), so the newest entry is one the app itself recorded. Newest first, the list
		// starts 看过10, 看过9, and 看过0 is the only row past a 10-row first page.
		for (int i = 0; i < 11; i++) {
			ids[i] = article("看过" + i);
			if (i < 10) post("browse/add", "busType", "1", "busId", ids[i]);
		}
		read(ids[10]);
		// Favouriting 看过9 gives the history one row whose open intent must carry isCollect 1.
		post("collect/add", "busType", "1", "busId", ids[9], "isCancel", "0");

		MyBrowseActivity screen = openFromHome();
		final ListView articles = page(screen, 0);
		// idleUntil gives up silently after about 5 s, so it is the assertions that follow that
		// fail if the rows never come.
		idleUntil(() -> rows(articles) == 10);
		assertEquals("看过10", text(row(articles, 0), R.id.item_title));
		assertEquals("看过1", text(row(articles, 9), R.id.item_title));
		// The footer tap fetches the second page, which holds only 看过0, for 11 rows.
		loadMore(articles);
		idleUntil(() -> rows(articles) == 11);
		assertEquals("看过0", text(row(articles, 10), R.id.item_title));
		post("browse/add", "busType", "1", "busId", article("刚看"));
		// After refresh the order is 刚看, 看过10, 看过9 and so on, so row 1 is ids[10] (viewed only)
		// and row 2 is ids[9] (favourited).
		pullDown(articles);
		idleUntil(() -> rows(articles) == 12);
		assertEquals("刚看", text(row(articles, 0), R.id.item_title));

		tap(articles, 2);
		// getNextStartedActivity takes this intent off, so the peek below sees the one from the
		// next tap.
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("isCollect", -1));
		tap(articles, 1);
		// peek leaves the intent in place for follow() to build the article screen from it.
		Intent open = shadowOf(screen).peekNextStartedActivity();
		assertEquals(ids[10], open.getStringExtra("id"));
		assertEquals(0, open.getIntExtra("isCollect", -1));
		// only viewed, so the article's star adds it to the favourites
		follow(screen, WebViewListActivity.class).findViewById(R.id.btn_collect).performClick();
		idleUntil(() -> BackendServer.isCollect(me, 1, ids[10]) == 1);
		assertEquals(1, BackendServer.isCollect(me, 1, ids[10]));

		// Page 1 lists viewed coaches; the detail screen opened earlier recorded the view of 冯教练.
		final ListView coaches = page(screen, 1);
		idleUntil(() -> rows(coaches) == 1);
		assertEquals("冯教练", text(row(coaches, 0), R.id.my_coach_name));
		tap(coaches, 0);
		assertEquals(coach, shadowOf(screen).peekNextStartedActivity().getStringExtra("id"));
		follow(screen, FindCoachDetailActivity.class);

		final ListView packages = page(screen, 2);
		idleUntil(() -> rows(packages) == 1);
		assertEquals("周末班", text(row(packages, 0), R.id.item_tcm));
		tap(packages, 0);
		// The package row's intent carries the package id under the same adminssionsId key the
		// detail screen was opened with above.
		assertEquals(pack, shadowOf(screen).getNextStartedActivity().getStringExtra("adminssionsId"));
	}

	@Test
	public void searchHistoryByKeywordAndCategory() throws Exception {
		TestLogin.newUser(TestLogin.STUDENT, "褚同学");
		String rule = article("科目三灯光");
		// Both articles are viewed through the article screen, and only one of the two titles
		// contains 灯光.
		read(rule);
		read(article("报名流程"));

		MyBrowseActivity history = openFromHome();
		history.findViewById(R.id.icon_search).performClick();
		BrowseSearchActivity search = follow(history, BrowseSearchActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.mListView);
		Button button = (Button) search.findViewById(R.id.btn_search);
		((EditText) search.findViewById(R.id.edt_search)).setText("灯光");
		// With text in the field the button reads 搜索; once the field is cleared it reads 取消, as
		// checked at the end.
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		idleUntil(() -> rows(list) == 1);
		assertEquals("科目三灯光", text(row(list, 0), R.id.item_title));
		tap(list, 0);
		assertEquals(rule, shadowOf(search).getNextStartedActivity().getStringExtra("id"));

		// no coach viewed: the article row must not stay on screen
		search.findViewById(R.id.txt_tab_02).performClick();
		// A zero count would end idleUntil at once, so settle waits the full time and lets a late
		// reply arrive before the empty list is checked.
		settle();
		assertEquals(0, rows(list));
		search.findViewById(R.id.txt_tab_01).performClick();
		// Back on the first tab, the same keyword finds the article again.
		idleUntil(() -> rows(list) == 1);
		search.findViewById(R.id.img_clear).performClick();
		// Clearing empties the list at once, with no reply to wait for.
		assertEquals(0, rows(list));
		assertEquals("取消", button.getText().toString());
	}

	@Test
	public void visitorGetsTheServersMessage() throws Exception {
		// No newUser here, so the screen's request goes out with no login, and the server's
		// message comes back as a toast; the assertion repeats the wait's condition because
		// idleUntil does not fail on its own.
		openFromHome();
		idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
