/*
 * Exercises the Me tab's message centre, a view pager with a received page and a sent page. Each
 * page is an XListView that loads ten rows at a time, newest first. Notices are created through
 * backend helpers or the coach's own screens. The helpers here read titles from the wrapped
 * adapter, tap the footer to load more and fake a pull-down to refresh. Loads run after a delay,
 * so each step idles the main looper before waiting for the row count.
 */
package com.alvebex.cjxc.activity.me.InfoManager;

import static com.alvebex.cjxc.AccountUi.*;
import static com.alvebex.cjxc.HomeSteps.open;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.CoachNoticeActivity;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.NoticeStudentActivity;
import com.alvebex.cjxc.activity.homepage.BookingSteps;
import com.alvebex.cjxc.activity.homepage.FindCoach.Coaches;
import com.alvebex.cjxc.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.HomePaths;

/* The message centre of the Me tab: received and sent, paged by time, refresh, load more, empty panel. */
@RunWith(RobolectricTestRunner.class)
public class InfoManagerTest {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	/** A link notice of the coach to his students (README's operator side), dated second by second. */
	private static void notice(String coach, String title, int second) {
		// Dates each notice by its second number, so a larger number is a later notice; second 75
		// gives minute 01 and second 15.
		HomePaths.publishLink("notice", coach, title, "http://example.com/" + second, String.format("2026-01-01 10:%02d:%02d", second / 60, second % 60));
	}

	private static InfoManagerActivity messages(int row) {
		MainActivity main = meTab();
		tap(main, row);
		return follow(main, InfoManagerActivity.class);
	}

	/**
	 * FragmentPagerAdapter tags each page fragment with the pager's view id and the page position;
	 * position 0 is received and 1 is sent.
	 */
	private static XListView page(InfoManagerActivity im, int position) {
		return (XListView) im.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
				.getView().findViewById(R.id.mListView);
	}

	private static List<String> titles(XListView list) {
		// Unwraps the adapter that adds the header and footer, so only message rows are counted
		// and rendered.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++)
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.item_title)).getText().toString());
		return titles;
	}

	/**
	 * The footer is the last item of the outer adapter; its first child is the view that collapses
	 * when nothing is left to load.
	 */
	private static View footer(XListView list) {
		ListAdapter all = list.getAdapter();
		return ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0);
	}

	/**
	 * Sends a down, ten moves of 60 pixels each and an up 600 pixels lower, which the list takes
	 * as a pull to refresh.
	 */
	private static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 60 * i, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/**
	 * Refresh and load more post their work with a delay, and idling two seconds runs it.
	 */
	private static void afterTheDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void receivedPagedByTimeLoadMoreAndRefreshThenSent() throws Exception {
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "教练乙"), studentPhone = TestLogin.signUp(TestLogin.STUDENT, "学员甲");
		String coach = BackendServer.find("user", "loginName", coachPhone).get("id").getAsString();
		String me = TestLogin.logIn(studentPhone);
		// Links the student to the coach so the coach's notices reach this student.
		BookingSteps.linkStudent(coach, me, "学员甲");
		for (int i = 1; i <= 12; i++) notice(coach, "通知" + i, i);
		InfoManagerActivity im = messages(R.id.layout_student_wdxx);
		XListView received = page(im, 0);
		// Of twelve notices, the first page shows ten: titles 12 down to 3.
		until(() -> titles(received).size() == 10);
		assertEquals("通知12", titles(received).get(0));
		assertEquals("通知3", titles(received).get(9));

		// The footer loads the remaining two, ending with the oldest.
		footer(received).performClick();
		afterTheDelay();
		until(() -> titles(received).size() == 12);
		assertEquals("通知1", titles(received).get(11));

		// the coach writes a notice (通知公告 → +), then sends a lesson's 通知
		Coaches.as(coachPhone, "notice/add", "title", "通知13", "content", "九点集合");
		Coaches.as(coachPhone, "schedule/addOrUpdateSet", "date", BookingSteps.day(1), "scheType", "1", "content", "2", "startTime", "08:00", "endTime", "10:00");
		Coaches.as(coachPhone, "schedule/notice", "setId", BackendServer.find("schedule", "coachId", coach).get("id").getAsString(), "students", me);
		// Refresh puts the two new messages on top, the lesson notice being the latest, for 14
		// rows.
		pullDown(received);
		afterTheDelay();
		until(() -> titles(received).size() == 14);
		assertEquals(List.of("日程通知", "通知13", "通知12"), titles(received).subList(0, 3));
		// nothing older than the oldest row held: the footer goes, nothing is repeated
		footer(received).performClick();
		afterTheDelay();
		// A footer height of 0 shows that loading has stopped, and the count stays at 14.
		until(() -> footer(received).getLayoutParams().height == 0);
		assertEquals(14, titles(received).size());

		TestLogin.logIn(coachPhone);
		InfoManagerActivity mine = messages(R.id.layout_coach_xxzx);
		((ViewGroup) mine.findViewById(R.id.kyIndicator)).getChildAt(1).performClick();
		XListView sent = page(mine, 1);
		until(() -> titles(sent).size() == 10);
		footer(sent).performClick();
		afterTheDelay();
		// The coach's sent list holds all fourteen, with the lesson notice newest and the first
		// notice oldest.
		until(() -> titles(sent).size() == 14);
		assertEquals(List.of("日程通知", "通知1"), List.of(titles(sent).get(0), titles(sent).get(13)));
	}

	@Test
	public void aNoticeToTwoStudentsIsSentOnceAndNothingReceivedShowsTheEmptyPanel() throws Exception {
		String phone = TestLogin.signUp(TestLogin.COACH, "教练丙");
		String coach = BackendServer.find("user", "loginName", phone).get("id").getAsString();
		for (String name : new String[] { "学员丁", "学员戊" }) {
			TestLogin.newUser(TestLogin.STUDENT, name);
			// Each new student sets this coach as their coach, so the notice below has two
			// recipients.
			post("student/setCoach", "id", coach); // 我的教练's 设置教练
		}
		TestLogin.logIn(phone);
		MainActivity main = main();
		CoachNoticeActivity notices = open(main, main.findViewById(R.id.coash_notice_re), CoachNoticeActivity.class);
		NoticeStudentActivity write = open(notices, notices.findViewById(R.id.title_back_botton_add), NoticeStudentActivity.class);
		type(write, R.id.add_post_edit_title, "周六练车");
		type(write, R.id.add_post_edit_content, "九点集合");
		tap(write, R.id.add_post_send);
		until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		InfoManagerActivity im = messages(R.id.layout_coach_xxzx);
		View received = im.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
		// The coach received nothing, so the no-data panel shows and the data panel is hidden.
		until(() -> received.findViewById(R.id.dialog_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, received.findViewById(R.id.dialog_data).getVisibility());
		((ViewGroup) im.findViewById(R.id.kyIndicator)).getChildAt(1).performClick();
		XListView sent = page(im, 1);
		until(() -> titles(sent).size() > 0);
		// Although it went to two students, the notice appears once in the sent list.
		assertEquals(List.of("周六练车"), titles(sent));
	}
}
