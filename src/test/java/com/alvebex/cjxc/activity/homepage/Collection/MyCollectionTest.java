/*
 * Runs the favourites screen end to end against BackendServer. Favourites are posted directly
 * through collect/add with a busType per category: 1 article, 2 notice, 3 coach, 4 package and 5
 * skill. Their tabs are indexes 0 to 4. The screen is then opened from a home tile, and each tab's
 * rows, paging, refresh, taps and star removal are checked. openFromHome is shared with the search
 * test. A visitor gets a login prompt dialog instead, and a visitor's search still reaches the
 * server, which answers with its expired-login message.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import static com.alvebex.cjxc.activity.homepage.Collection.Screens.*;
import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.row;
import static com.alvebex.cjxc.Steps.rows;
import static com.alvebex.cjxc.Steps.tap;
import static com.alvebex.cjxc.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.HomeSteps;
import com.alvebex.cjxc.Steps;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.CoachNoticeActivity;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.NoticeStudentActivity;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.activity.photo.TestGalleryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.BackendServer;

/* My favourites: from the home tab's tile, each category in its tab, paged, refreshed, opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	@After
	public void tidyUp() {
		tidy();
	}

	/** Home tab → the favourites tile of the student block (a visitor sees it too). */
	static MyCollectionActivity openFromHome() throws Exception {
		return openFromHome(R.id.home_mid_my_collection1_re);
	}

	/** Home tab → a favourites tile (home_mid_my_collection_re is the coach block's). */
	static MyCollectionActivity openFromHome(int tile) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the home screen's start-up work run before the tile is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(tile).performClick();
		return followQuickReply(main, MyCollectionActivity.class);
	}

	/**
	 * Unlike MyBrowseTest.page, this only reads the fragment for index i; callers click the tab
	 * with tab() first for any page but the first.
	 */
	static MyCollectionFragment page(MyCollectionActivity screen, int i) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		return (MyCollectionFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	@Test
	public void articlesShowNewestFirstPageByPageRefreshAndOpen() throws Exception {
		TestLogin.newUser(TestLogin.STUDENT, "李同学");
		// Twelve favourites, newest last: with 10 rows a page, the first page runs from 文章11 down
		// to 文章2, and the second holds 文章1 and 文章0.
		String[] ids = new String[12];
		for (int i = 0; i < 12; i++) {
			ids[i] = article("文章" + i);
			post("collect/add", "busType", "1", "busId", ids[i], "isCancel", "0");
		}
		MyCollectionActivity screen = openFromHome();
		// A logged-in student must not get the login prompt that a visitor sees.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CancelBookingDialog);
		final MyCollectionFragment messages = page(screen, 0);
		idleUntil(() -> rows(messages.xListView) == 10);
		assertEquals(10, rows(messages.xListView));
		assertEquals("文章11", text(row(messages.xListView, 0), R.id.item_title));
		// article() stores the body as 正文 plus the title, so the content line reads 正文文章11.
		assertEquals("正文文章11", text(row(messages.xListView, 0), R.id.item_content));
		assertEquals("文章2", text(row(messages.xListView, 9), R.id.item_title));

		loadMore(messages.xListView);
		idleUntil(() -> rows(messages.xListView) == 12);
		assertEquals("文章0", text(row(messages.xListView, 11), R.id.item_title));
		// A second footer tap with no third page must leave the 12 rows as they are, with no
		// repeats and none lost; settle waits the full time because the count does not change.
		loadMore(messages.xListView);
		settle();
		assertEquals(12, rows(messages.xListView));

		String newer = article("新文章");
		post("collect/add", "busType", "1", "busId", newer, "isCancel", "0");
		// Refresh loads from the first page again, so the new favourite tops the list and 文章11
		// moves to row 1.
		pullDown(messages.xListView);
		idleUntil(() -> rows(messages.xListView) == 13);
		assertEquals("新文章", text(row(messages.xListView, 0), R.id.item_title));
		assertEquals("文章11", text(row(messages.xListView, 1), R.id.item_title));

		tap(messages.xListView, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ids[11], open.getStringExtra("id"));
		// The url is the one article() gave 文章11, and isCollect 1 tells the article page it is
		// already a favourite.
		assertEquals("http://news.example/文章11", open.getStringExtra("stringUrl"));
		assertEquals(1, open.getIntExtra("isCollect", 0));
	}

	static void tab(MyCollectionActivity screen, int i) {
		((ViewGroup) screen.findViewById(R.id.kyIndicator)).getChildAt(i).performClick();
	}

	@Test
	public void noticeAndSkillPostsShowTheirPicturesAndTheStarRemovesThem() throws Exception {
		String coach = TestLogin.newUser(TestLogin.COACH, "赵教练");
		// The notice is written through the coach's own screens with two pictures, so the backend
		// stores an images array for it; the skill is posted directly.
		MainActivity main = Steps.main();
		CoachNoticeActivity list = HomeSteps.open(main, main.findViewById(R.id.coash_notice_re), CoachNoticeActivity.class);
		NoticeStudentActivity write = HomeSteps.open(list, list.findViewById(R.id.title_back_botton_add), NoticeStudentActivity.class);
		((EditText) write.findViewById(R.id.add_post_edit_title)).setText("考试通知");
		((EditText) write.findViewById(R.id.add_post_edit_content)).setText("周五考科目二");
		HomeSteps.pickPicture(write);
		HomeSteps.pickPicture(write);
		write.findViewById(R.id.add_post_send).performClick();
		// Waits for the success toast of the send before the reopened notice list is followed.
		Steps.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		HomeSteps.next(write); // the notice list that opens again
		post("skill/add", "title", "倒车入库", "content", "看后视镜");
		String notice = made("notice", "userId", coach);
		String skill = made("skill", "userId", coach);
		JsonArray images = BackendServer.find("notice", "id", notice).getAsJsonArray("images");
		// A second coach logs in and favourites both posts, so the rows show the author 赵教练 rather
		// than the viewer.
		final JsonObject me = BackendServer.find("user", "id", TestLogin.newUser(TestLogin.COACH, "钱教练"));
		post("collect/add", "busType", "2", "busId", notice, "isCancel", "0");
		post("collect/add", "busType", "5", "busId", skill, "isCancel", "0");

		// The coach block's tile opens the same favourites screen for this coach viewer.
		MyCollectionActivity screen = openFromHome(R.id.home_mid_my_collection_re);
		tab(screen, 1);
		final ListView notices = page(screen, 1).xListView;
		idleUntil(() -> rows(notices) == 1);
		View row = row(notices, 0);
		assertEquals("考试通知", text(row, R.id.student_notice_title));
		assertEquals("赵教练", text(row, R.id.student_notice_name));
		GridView pictures = (GridView) row.findViewById(R.id.gv_images_student);
		assertEquals(2, pictures.getAdapter().getCount());
		// Clicking picture 1 starts the gallery with every picture's path joined by commas. Entry
		// 1 must hold the second stored image's key with the @450w_450h_100Q.png suffix, and the
		// gallery must open on that same index.
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		String[] big = shadowOf(screen).peekNextStartedActivity().getStringExtra("ImagePath").split(",");
		assertTrue(big[1].contains(images.get(1).getAsJsonObject().get("key").getAsString() + "@450w_450h_100Q.png"));
		ViewPager gallery = (ViewPager) follow(screen, TestGalleryActivity.class).findViewById(R.id.gallery_pager);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getCurrentItem());
		// a row tap on a notice opens nothing
		tap(notices, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());

		tab(screen, 2);
		final ListView skills = page(screen, 2).xListView;
		idleUntil(() -> rows(skills) == 1);
		assertEquals("倒车入库", text(row(skills, 0), R.id.student_notice_title));
		// The star removes only the skill: its row goes and isCollect for busType 5 drops to 0,
		// while the notice's favourite stays at 1.
		row(skills, 0).findViewById(R.id.student_notice_star_hui).performClick();
		idleUntil(() -> rows(skills) == 0);
		assertEquals(0, rows(skills));
		assertEquals(0, BackendServer.isCollect(me, 5, skill));
		assertEquals(1, BackendServer.isCollect(me, 2, notice));
	}

	@Test
	public void coachesAndPackagesOpenTheCoachDetail() throws Exception {
		String coach = TestLogin.newUser(TestLogin.COACH, "孙教练");
		// These are the profile fields the coach row turns into text: teaching years from
		// firstJobTime, an age range from the age code and a place name from nativePlace.
		post("coach/update", "nativePlace", "110100", "age", "2", "firstJobTime", "2016-03-01");
		post("admissions/addOrUpdate", "name", "暑期班", "price", "3000", "pickUp", "1");
		String pack = made("admissions", "coachId", coach);
		TestLogin.newUser(TestLogin.STUDENT, "周同学");
		post("collect/add", "busType", "3", "busId", coach, "isCancel", "0");
		// busType 3 takes the coach's user id, and busType 4 takes the package id.
		post("collect/add", "busType", "4", "busId", pack, "isCancel", "0");

		MyCollectionActivity screen = openFromHome();
		tab(screen, 3);
		final ListView coaches = page(screen, 3).xListView;
		idleUntil(() -> rows(coaches) == 1);
		View row = row(coaches, 0);
		assertEquals("孙教练", text(row, R.id.my_coach_name));
		// The expected years are worked out from the current year minus 2016, so the check holds
		// in whatever year it runs.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 2016) + "年教龄", text(row, R.id.my_coach_coachYear));
		assertEquals("30-40岁", text(row, R.id.my_coach_age));
		assertEquals("北京市", text(row, R.id.my_coach_nativePlace));
		// The favourite posted above is the only one of this coach, and the row shows 1.
		assertEquals("1", text(row, R.id.my_coach_collectNum));
		tap(coaches, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(FindCoachDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(coach, detail.getStringExtra("id"));

		tab(screen, 4);
		final ListView packages = page(screen, 4).xListView;
		idleUntil(() -> rows(packages) == 1);
		row = row(packages, 0);
		assertEquals("孙教练", text(row, R.id.item_name));
		assertEquals("暑期班", text(row, R.id.item_tcm));
		assertEquals("￥3000", text(row, R.id.item_price));
		GridView services = (GridView) row.findViewById(R.id.item_gradView);
		// pickUp 1 is the only service set on the package, so the grid has one entry, the pick-up
		// text.
		assertEquals(1, services.getAdapter().getCount());
		assertEquals("提供免费来回接送服务", text(services.getAdapter().getView(0, null, services), R.id.item_desc));
		tap(packages, 0);
		detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(coach, detail.getStringExtra("id"));
		// Both ids go to the detail screen: the coach under id and the package under
		// adminssionsId.
		assertEquals(pack, detail.getStringExtra("adminssionsId"));
	}

	@Test
	public void visitorIsAskedToLogIn() throws Exception {
		// With no newUser the screen opens as a visitor and shows CancelBookingDialog as the login
		// prompt; its confirm button closes it and starts LoginActivity.
		MyCollectionActivity screen = openFromHome();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof CancelBookingDialog && ask.isShowing());
		ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		assertFalse(ask.isShowing());
		follow(screen, LoginActivity.class);

		// the header: whole tab labels and a search button that shows
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.kyIndicator);
		for (int i = 0; i < 5; i++) assertEquals(1, ((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getLineCount());
		assertTrue(((ImageButton) screen.findViewById(R.id.icon_search)).getDrawable().getIntrinsicWidth() > 0);
		screen.findViewById(R.id.icon_search).performClick();
		CollectSearchActivity search = follow(screen, CollectSearchActivity.class);
		((EditText) search.findViewById(R.id.edt_search)).setText("驾考");
		// The search is posted with no login as well, and the toast carries the server's message.
		search.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
