/*
 * Covers notices with BackendServer. studentOf binds a signed-up student to a coach through the
 * student/add call, and publish stores notices with a link and a time that come from one number.
 * The first test has a coach write a notice in the app and the bound student read, star and unstar
 * it. The other two seed twelve notices and pass the coach's or the student's list and search
 * screens to the shared paging, refresh and search checks.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.HomeSteps.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.homepage.FindCoach.Coaches;
import com.alvebex.cjxc.utils.LoginUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.HomePaths;

/* Notices: a coach sends one to his students; both sides list, page, refresh, open, search and star them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	/** The coach binds the registered student (signed up as name) with student/add; the app's login stays as it is. Returns his id. */
	static String studentOf(String coachId, String phone, String name) throws Exception {
		String id = BackendServer.find("user", "loginName", phone).get("id").getAsString();
		// Coaches.as acts by login name, so the coach id is turned into that coach's loginName
		// first.
		String coach = BackendServer.find("user", "id", coachId).get("loginName").getAsString();
		// A code of 1 means the bind succeeded; the student record then carries the name used at
		// sign-up.
		assertEquals(1, LoginUtils.jsonInt(Coaches.as(coach, "student/add", "id", id), "code"));
		assertEquals(name, BackendServer.find("student", "userId", id).get("name").getAsString());
		return id;
	}

	static void publish(String coachId, String title, int second) {
		// second sets both the link and the time through at(second), so larger numbers are later
		// notices; the refresh lambdas use 100 and 101 to come after the seeded 1 to 12.
		HomePaths.publishLink("notice", coachId, title, "http://web.example/" + second, at(second));
	}

	@Test
	public void coachSendsNoticeToHisStudentsWhoSeeAndStarIt() throws Exception {
		String phone = TestLogin.signUp(TestLogin.STUDENT, "学员乙");
		String coach = TestLogin.newUser(TestLogin.COACH, "教练乙");
		String student = studentOf(coach, phone, "学员乙");

		// The app is now the coach's, as newUser left it, so main opens the coach home with the
		// notice tile.
		MainActivity main = main();
		CoachNoticeActivity notices = open(main, main.findViewById(R.id.coash_notice_re), CoachNoticeActivity.class);
		NoticeStudentActivity write = open(notices, notices.findViewById(R.id.title_back_botton_add), NoticeStudentActivity.class);
		// Opening the writer finishes the notice list behind it.
		assertTrue(notices.isFinishing());
		write.findViewById(R.id.add_post_send).performClick();
		until(() -> "请输入标题".equals(ShadowToast.getTextOfLatestToast()));
		// A send with no title stores no notice for the coach.
		assertEquals(0, BackendServer.findAll("notice", "userId", coach).size());

		((EditText) write.findViewById(R.id.add_post_edit_title)).setText("周六练车");
		((EditText) write.findViewById(R.id.add_post_edit_content)).setText("周六上午九点科目二场地集合");
		write.findViewById(R.id.add_post_send).performClick();
		until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject notice = BackendServer.find("notice", "userId", coach);
		assertEquals("周六上午九点科目二场地集合", notice.get("content").getAsString());
		// Publishing also creates a message to the bound student whose busId is the notice id.
		assertEquals(student, BackendServer.find("message", "busId", notice.get("id").getAsString()).get("toUserId").getAsString());

		// After publishing, the writer starts a new CoachNoticeActivity, and the test continues on
		// it.
		notices = open(write, null, CoachNoticeActivity.class);
		final ListView list = (ListView) notices.findViewById(R.id.coash_notice_Xlistview);
		until(() -> rows(list, R.id.coash_notice_title).size() == 1);
		assertEquals("周六练车", rows(list, R.id.coash_notice_title).get(0));
		// The coach's row names the students the notice went to.
		assertEquals("学员乙", rows(list, R.id.coash_notice_studentlist_te).get(0));
		readable(row(list, 0), R.id.coash_notice_name, R.id.coash_notice_time);

		TestLogin.logIn(phone);
		main = main();
		StudentNoticeActivity read = open(main, main.findViewById(R.id.home_notice_re), StudentNoticeActivity.class);
		final ListView mine = (ListView) read.findViewById(R.id.student_notice_Xlistview);
		until(() -> rows(mine, R.id.student_notice_title).size() == 1);
		assertEquals("周六上午九点科目二场地集合", rows(mine, R.id.student_notice_content).get(0));
		assertEquals("教练乙", rows(mine, R.id.student_notice_name).get(0));
		readable(row(mine, 0), R.id.student_notice_name, R.id.student_notice_time);

		View row = row(mine, 0);
		row.findViewById(R.id.student_notice_star_hui).performClick();
		// The lit star shows at once, before the backend confirms.
		assertEquals(View.VISIBLE, row.findViewById(R.id.student_notice_star).getVisibility());
		JsonObject me = BackendServer.find("user", "id", student);
		String id = notice.get("id").getAsString();
		// isCollect with type 2 for this notice turns 1 after starring and back to 0 after the lit
		// star is tapped.
		until(() -> BackendServer.isCollect(me, 2, id) == 1);
		row.findViewById(R.id.student_notice_star).performClick();
		until(() -> BackendServer.isCollect(me, 2, id) == 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.student_notice_star_hui).getVisibility());
	}

	@Test
	public void coachNoticesPageRefreshOpenAndSearch() throws Exception {
		final String coach = TestLogin.newUser(TestLogin.COACH, "教练丙");
		for (int i = 1; i <= 12; i++) publish(coach, "通知" + i, i);
		MainActivity main = main();
		CoachNoticeActivity notices = open(main, main.findViewById(R.id.coash_notice_re), CoachNoticeActivity.class);
		pagesRefreshesAndOpens(notices, (ListView) notices.findViewById(R.id.coash_notice_Xlistview), R.id.coash_notice_title, "通知",
				() -> { publish(coach, "通知新1", 100); publish(coach, "通知新2", 101); });
		searchesPaged(openSearch(notices, CoachNoticeSearchActivity.class), "通知", R.id.coash_notice_title);
	}

	@Test
	public void studentNoticesPageRefreshOpenAndSearch() throws Exception {
		final String coach = TestLogin.newUser(TestLogin.COACH, "教练丁");
		String phone = TestLogin.signUp(TestLogin.STUDENT, "学员丁");
		// Binding is needed so the student's list contains this coach's notices.
		studentOf(coach, phone, "学员丁");
		for (int i = 1; i <= 12; i++) publish(coach, "公告" + i, i);
		TestLogin.logIn(phone);
		MainActivity main = main();
		StudentNoticeActivity notices = open(main, main.findViewById(R.id.home_notice_re), StudentNoticeActivity.class);
		pagesRefreshesAndOpens(notices, (ListView) notices.findViewById(R.id.student_notice_Xlistview), R.id.student_notice_title, "公告",
				() -> { publish(coach, "公告新1", 100); publish(coach, "公告新2", 101); });
		searchesPaged(openSearch(notices, StudentNoticeSearchActivity.class), "公告", R.id.student_notice_title);
	}
}
