/*
 * Checks red badges that pushes set when the other user acts, using BackendServer and helpers from
 * NoticeTest, ConsultTest and BookingSteps. start logs a user in and rebuilds main, which
 * registers that user's push channel. Most tests start the receiver first, let the sender act,
 * start the receiver again, and check that each badge shows and clears once its tile, row or tab
 * is opened. The last test keeps the student's app open while the coach acts directly through
 * Coaches.as.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.HomeSteps.open;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.activity.homepage.BookingSteps.day;
import static com.alvebex.cjxc.activity.homepage.BookingSteps.lesson;
import static com.alvebex.cjxc.activity.homepage.BookingSteps.linkStudent;
import static com.alvebex.cjxc.activity.homepage.BookingSteps.tapDay;
import static com.alvebex.cjxc.activity.homepage.BookingSteps.tile;
import static com.alvebex.cjxc.fragment.HomeFragmentTest.badge;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.homepage.BookingSteps;
import com.alvebex.cjxc.activity.homepage.FindCoach.Coaches;
import com.alvebex.cjxc.activity.homepage.bookingcar.BookingActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.BookingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/* Badges from pushes: the other user acts, the push stand-in hands it to the app, the badge shows until its tile or row is tapped. */
@RunWith(RobolectricTestRunner.class)
public class PushBadgeTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	/** The user logs in and starts the app, which tells the stand-in its push channel (setPush, waited for). */
	static MainActivity start(String phone) throws Exception {
		TestLogin.logIn(phone);
		// BookingSteps.main is used because it waits for the push registration; see the doc
		// comment above.
		return BookingSteps.main();
	}

	static void write(android.app.Activity form, String title, String content) {
		((EditText) form.findViewById(R.id.add_post_edit_title)).setText(title);
		((EditText) form.findViewById(R.id.add_post_edit_content)).setText(content);
		form.findViewById(R.id.add_post_send).performClick();
		// Each send must report "发布成功"; the toast is then cleared so the next write's wait cannot
		// match this one.
		until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void coachsNoticeAndSkillPostBadgeHisStudentsTiles() throws Exception {
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "教练推"), phone = TestLogin.signUp(TestLogin.STUDENT, "学员推");
		NoticeTest.studentOf(ConsultTest.idOf(coachPhone), phone, "学员推");
		// The student is started once so the push channel is known before the coach posts.
		start(phone);
		MainActivity main = start(coachPhone);
		CoachNoticeActivity notices = open(main, main.findViewById(R.id.coash_notice_re), CoachNoticeActivity.class);
		write(open(notices, notices.findViewById(R.id.title_back_botton_add), NoticeStudentActivity.class), "周日练车", "九点集合");
		CoachDriverSkillActivity skills = open(main, main.findViewById(R.id.home_driver_skill_re), CoachDriverSkillActivity.class);
		write(open(skills, skills.findViewById(R.id.title_back_botton_add), AddDriverSkillActivity.class), "坡道起步", "半联动");

		main = start(phone);
		assertEquals(View.VISIBLE, badge(main, R.id.student_notice_imgre).getVisibility());
		assertEquals(View.VISIBLE, badge(main, R.id.student_skill_imgre).getVisibility());
		open(main, main.findViewById(R.id.home_notice_re), StudentNoticeActivity.class);
		// Opening the notice list clears only the notice badge; the skill badge is checked after
		// its own list is opened.
		assertEquals(View.GONE, badge(main, R.id.student_notice_imgre).getVisibility());
		open(main, main.findViewById(R.id.student_driver_skill_re), StudentDriverSkillActivity.class);
		assertEquals(View.GONE, badge(main, R.id.student_skill_imgre).getVisibility());
	}

	@Test
	public void studentsBookingBadgesCoachsBookingTile() throws Exception {
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "教练约"), phone = TestLogin.signUp(TestLogin.STUDENT, "学员约");
		String day = day(1);
		// The coach is started before the student books, so the booking push has a channel to
		// reach.
		start(coachPhone);
		lesson(day, "2", "09:00", "11:00", "2");
		// linkStudent is given the student's logIn result, which also leaves the app logged in as
		// the student for the booking.
		linkStudent(ConsultTest.idOf(coachPhone), TestLogin.logIn(phone), "学员约");
		MainActivity main = BookingSteps.main();
		tile(main, R.id.home_mid_booking_car_re);
		BookingActivity booking = BookingSteps.follow(main, BookingActivity.class);
		tapDay(booking, day);
		row((ListView) booking.findViewById(R.id.booking_listView), 0).findViewById(R.id.btn_booking).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		// Confirming in the first dialog leads to a BookingDialog, which marks the booking as
		// done.
		until(() -> ShadowDialog.getLatestDialog() instanceof BookingDialog);

		main = start(coachPhone);
		assertEquals(View.VISIBLE, badge(main, R.id.appoint_imgre).getVisibility());
		tile(main, R.id.home_mid_practice_car_re);
		// The coach's appointment badge is cleared by the practice-car tile, not by the booking
		// tile the student used.
		assertEquals(View.GONE, badge(main, R.id.appoint_imgre).getVisibility());
	}

	@Test
	public void questionBadgesOpenConsultTileAndAnswerBadgesStudentsMeTab() throws Exception {
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "教练问"), phone = TestLogin.signUp(TestLogin.STUDENT, "学员问");
		start(phone);
		// The coach's main stays open while the login switches to the student, whose question then
		// badges that still-open home.
		MainActivity main = start(coachPhone);
		TestLogin.logIn(phone);
		ConsultTest.ask(ConsultTest.board(ConsultTest.idOf(coachPhone), FCStudentConsultActivity.class), "能约周末吗？", "咨询成功");
		assertEquals(View.VISIBLE, badge(main, R.id.consult_imgre).getVisibility()); // the coach's home tab, open all along

		TestLogin.logIn(coachPhone);
		CoachConsultActivity inbox = open(main, main.findViewById(R.id.home_min_driver_consult_re), CoachConsultActivity.class);
		// Opening the inbox clears the consult badge on the coach's home.
		assertEquals(View.GONE, badge(main, R.id.consult_imgre).getVisibility());
		ConsultTest.answer(inbox, R.id.coash_consult_student_isReply, CoachConsultAddActivity.class, "可以");

		main = start(phone);
		assertEquals(View.VISIBLE, badge(main, R.id.me_imgre).getVisibility());
		main.findViewById(R.id.iBtn_me).performClick();
		settle();
		// The answer badges both the Me tab button and, once the tab is shown, its consult row.
		assertEquals(View.VISIBLE, badge(main, R.id.me_consult_imgre).getVisibility());
		open(main, main.findViewById(R.id.layout_student_wdzx), StudentMeConsultActivity.class);
		assertEquals(View.GONE, badge(main, R.id.me_consult_imgre).getVisibility());
		// Opening the student's own consult list clears the row badge and the Me tab badge
		// together.
		assertEquals(View.GONE, badge(main, R.id.me_imgre).getVisibility());
	}

	@Test
	public void withTheAppOpenOnlyAnAnswerBadgesTheMeTab() throws Exception {
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "教练开"), phone = TestLogin.signUp(TestLogin.STUDENT, "学员开");
		String coachId = ConsultTest.idOf(coachPhone);
		NoticeTest.studentOf(coachId, phone, "学员开");
		MainActivity main = start(phone);
		ConsultTest.ask(ConsultTest.board(coachId, FCStudentConsultActivity.class), "几点考试？", "咨询成功");
		// the coach acts on his own phone while the student's app stays open
		Coaches.as(coachPhone, "notice/add", "title", "周日练车", "content", "九点集合");
		Coaches.as(coachPhone, "skill/add", "title", "坡道起步", "content", "半联动");
		settle();
		// A new notice badges its tile while the app stays open.
		assertEquals(View.VISIBLE, badge(main, R.id.student_notice_imgre).getVisibility());
		// The notice and skill posts must not badge the Me tab.
		assertEquals(View.GONE, badge(main, R.id.me_imgre).getVisibility());
		Coaches.as(coachPhone, "consult/send", "id", BackendServer.find("consult", "coachId", coachId).get("id").getAsString(), "content", "八点");
		// Only the coach's consult/send answer badges the Me tab.
		until(() -> badge(main, R.id.me_imgre).getVisibility() == View.VISIBLE);
	}
}
