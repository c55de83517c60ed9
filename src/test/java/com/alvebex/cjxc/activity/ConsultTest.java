/*
 * Drives the consult feature end to end against BackendServer, which setUp starts before each
 * test. The static helpers are reused by PushBadgeTest. idOf turns a phone into a user id. board
 * opens a coach's page and then its consult entry. ask submits a question and waits for a given
 * toast. answer replies to the first row of a coach's list and returns the list screen opened
 * after the reply. The first test follows one student's questions through posting, the board, the
 * coach's inbox, answer and follow-up, coach search and the student's own list. The second has
 * another coach view and search a coach's board.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.HomeSteps.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.me.MyCoach.MyCoachViewActivity;
import com.alvebex.cjxc.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/* Questions: a student asks on a coach's board, the coach answers and follows up; boards, inboxes and searches. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	@Before
	public void setUp() {
		// Both tests read backend records and the screens load from it, so the server must be up
		// before any activity is built.
		BackendServer.start();
	}

	static String idOf(String phone) {
		// The phone is used as the loginName key of the user record, so this works for any phone
		// that TestLogin.signUp returned.
		return BackendServer.find("user", "loginName", phone).get("id").getAsString();
	}

	/** A coach's board through the coach's page (MyCoachViewActivity, as the coach lists open it) and its 去咨询. */
	static <T extends android.app.Activity> T board(String coachId, Class<T> cls) throws Exception {
		// The coach id travels in the "id" extra, and setup() takes the page through its lifecycle
		// up to resume before it is read.
		final MyCoachViewActivity page = Robolectric.buildActivity(MyCoachViewActivity.class, new Intent().putExtra("id", coachId)).setup().get();
		// A non-empty coach name is the sign that the page's data has arrived, so the consult
		// entry is tapped only after that.
		until(() -> ((TextView) page.findViewById(R.id.my_coach_name)).getText().length() > 0);
		// The same entry leads to FCStudentConsultActivity when a student is logged in and to
		// FindCoachConsultActivity for another coach, as the two tests show, so the caller names
		// the expected class.
		return open(page, page.findViewById(R.id.my_coach_Consult), cls);
	}

	static void ask(FCStudentConsultActivity board, String text, String reply) throws Exception {
		// The form is reached from the board's add button; blank text checks the rejection toast
		// "请输入内容", and real text checks "咨询成功".
		FCStudentConsultAddActivity add = open(board, board.findViewById(R.id.title_back_botton_add), FCStudentConsultAddActivity.class);
		((EditText) add.findViewById(R.id.fcs_add_Edit)).setText(text);
		add.findViewById(R.id.title_commit).performClick();
		until(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
		// Two successive asks both expect "咨询成功", so the recorded toast is cleared or the next
		// wait would match the old one at once.
		ShadowToast.reset();
	}

	/** Answers the first question on the coach's list with the row's button; returns the list screen opened after. */
	static CoachConsultActivity answer(android.app.Activity list, int button, Class<? extends android.app.Activity> cls, String text) throws Exception {
		final ListView l = (ListView) list.findViewById(R.id.findcoash_student_consult_Xlistview);
		// Row 0 must exist before its button is looked up, so the wait needs at least one question
		// row.
		until(() -> rows(l, R.id.coash_consult_student_content).size() > 0);
		// button picks the action: coash_consult_student_isReply opens CoachConsultAddActivity for
		// a first answer, and coash_consult_againconsult opens CoachConsultAddAgainReplyActivity
		// for a follow-up; both forms use the same fcs_add_Edit field and title_commit button.
		android.app.Activity add = open(list, row(l, 0).findViewById(button), cls);
		((EditText) add.findViewById(R.id.fcs_add_Edit)).setText(text);
		add.findViewById(R.id.title_commit).performClick();
		until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// After the reply is saved the form starts a new CoachConsultActivity; that screen is
		// returned and callers continue on it.
		return open(add, null, CoachConsultActivity.class);
	}

	@Test
	public void studentAsksCoachAnswersAndFollowsUpAndStudentSeesHisQuestions() throws Exception {
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "教练壬");
		String coach = idOf(coachPhone);
		String studentPhone = TestLogin.signUp(TestLogin.STUDENT, "学员壬");
		TestLogin.logIn(studentPhone);

		FCStudentConsultActivity board = board(coach, FCStudentConsultActivity.class);
		// The board title is the coach's sign-up name followed by "的咨询小站".
		assertEquals("教练壬的咨询小站", ((TextView) board.findViewById(R.id.title_name)).getText().toString());
		ask(board, "  ", "请输入内容");
		// The blank question must leave no consult record for this coach.
		assertEquals(0, BackendServer.findAll("consult", "coachId", coach).size());
		ask(board, "科目二什么时候考？", "咨询成功");
		ask(board, "倒车入库有技巧吗？", "咨询成功");
		assertEquals(idOf(studentPhone), BackendServer.find("consult", "coachId", coach).get("userId").getAsString());
		// The board is rebuilt so its list is loaded with both questions already stored.
		board = board(coach, FCStudentConsultActivity.class);
		final ListView boardList = (ListView) board.findViewById(R.id.findcoash_student_consult_Xlistview);
		until(() -> rows(boardList, R.id.coash_consult_student_content).size() == 2);
		// Newest first: the second question asked leads the list.
		assertEquals(Arrays.asList("倒车入库有技巧吗？", "科目二什么时候考？"), rows(boardList, R.id.coash_consult_student_content));
		((EditText) board.findViewById(R.id.select_student_edittext_sn)).setText("倒车");
		board.findViewById(R.id.select_student_search_sn).performClick();
		// The keyword "倒车" leaves only the one question that contains it.
		until(() -> rows(boardList, R.id.coash_consult_student_content).size() == 1);
		assertEquals("倒车入库有技巧吗？", rows(boardList, R.id.coash_consult_student_content).get(0));

		TestLogin.logIn(coachPhone);
		MainActivity main = main();
		CoachConsultActivity inbox = open(main, main.findViewById(R.id.home_min_driver_consult_re), CoachConsultActivity.class);
		ListView inboxList = (ListView) inbox.findViewById(R.id.findcoash_student_consult_Xlistview);
		until(() -> rows(inboxList, R.id.coash_consult_student_content).size() == 2);
		assertEquals("学员壬", rows(inboxList, R.id.coash_consult_student_name).get(0));
		// Row 0 is the newer question "倒车入库有技巧吗？", so the answer lands there.
		inbox = answer(inbox, R.id.coash_consult_student_isReply, CoachConsultAddActivity.class, "下个月初，先把倒车练熟");
		final ListView answered = (ListView) inbox.findViewById(R.id.findcoash_student_consult_Xlistview);
		// Both rows carry the coach-content view, and row 0 holds the new answer text.
		until(() -> rows(answered, R.id.coash_consult_coash_content).size() == 2);
		assertEquals("下个月初，先把倒车练熟", rows(answered, R.id.coash_consult_coash_content).get(0));
		inbox = answer(inbox, R.id.coash_consult_againconsult, CoachConsultAddAgainReplyActivity.class, "记得看后视镜");
		// The answer and the follow-up are each stored as consult records whose consultId is the
		// question's id, which makes 2 for this question.
		assertEquals(2, BackendServer.findAll("consult", "consultId", BackendServer.find("consult", "content", "倒车入库有技巧吗？").get("id").getAsString()).size());

		CoachConsultSearchActivity search = open(inbox, inbox.findViewById(R.id.btn_search), CoachConsultSearchActivity.class);
		final ListView found = (ListView) search.findViewById(R.id.search_xListView);
		((EditText) search.findViewById(R.id.search_edit)).setText("科目二");
		search.findViewById(R.id.search_button).performClick();
		until(() -> rows(found, R.id.coash_consult_student_content).size() == 1);
		assertEquals("科目二什么时候考？", rows(found, R.id.coash_consult_student_content).get(0));
		((XListView.IXListViewListener) search).onLoadMore();
		delay();
		settle();
		assertEquals(1, rows(found, R.id.coash_consult_student_content).size());

		TestLogin.logIn(studentPhone);
		main = meTab();
		settle();
		StudentMeConsultActivity mine = open(main, main.findViewById(R.id.layout_student_wdzx), StudentMeConsultActivity.class);
		final ListView own = (ListView) mine.findViewById(R.id.search_xListView);
		// One row for each of the student's two questions.
		until(() -> rows(own, R.id.coash_consult_coash_upcontent).size() == 2);
		// Row 0 is the newer question, and its coach-content view shows the latest coach message,
		// the follow-up.
		assertEquals("记得看后视镜", rows(own, R.id.coash_consult_coash_content).get(0));
		assertEquals("教练壬", rows(own, R.id.coashname_text).get(1));
		row(own, 1).findViewById(R.id.coashname_text).performClick();
		// Tapping the coach name starts MyCoachViewActivity carrying the coach id.
		Intent view = next(mine);
		assertEquals(MyCoachViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(coach, view.getStringExtra("id"));
		((EditText) mine.findViewById(R.id.search_edit)).setText("科目二");
		mine.findViewById(R.id.search_button).performClick();
		// The student's own list filters by keyword too, leaving the one question with "科目二".
		until(() -> rows(own, R.id.coash_consult_coash_upcontent).size() == 1);
		assertEquals("科目二什么时候考？", rows(own, R.id.coash_consult_coash_upcontent).get(0));
	}

	@Test
	public void coachSeesAnotherCoachsBoardAndSearchesIt() throws Exception {
		String otherPhone = TestLogin.signUp(TestLogin.COACH, "教练癸");
		String other = idOf(otherPhone);
		TestLogin.newUser(TestLogin.STUDENT, "学员癸");
		// The student that newUser created is the one asking, so the app is logged in as that
		// student at this point.
		FCStudentConsultActivity asking = board(other, FCStudentConsultActivity.class);
		ask(asking, "夜间考试要开灯吗？", "咨询成功");
		ask(asking, "雨天可以练车吗？", "咨询成功");
		TestLogin.logIn(otherPhone);
		// The inbox is built directly and row 0 is the newer question "雨天可以练车吗？", which gets the
		// answer.
		answer(Robolectric.buildActivity(CoachConsultActivity.class).setup().get(), R.id.coash_consult_student_isReply,
				CoachConsultAddActivity.class, "小雨可以");

		TestLogin.newUser(TestLogin.COACH, "教练子");
		// A second coach opens the first coach's board, which for a coach is
		// FindCoachConsultActivity.
		FindCoachConsultActivity board = board(other, FindCoachConsultActivity.class);
		final ListView list = (ListView) board.findViewById(R.id.findcoash_student_consult_Xlistview);
		until(() -> rows(list, R.id.coash_consult_student_content).size() == 2);
		assertEquals(Arrays.asList("雨天可以练车吗？", "夜间考试要开灯吗？"), rows(list, R.id.coash_consult_student_content));
		assertEquals("小雨可以", rows(list, R.id.coash_consult_coash_content).get(0));
		// Calling onRefresh directly reloads the first page, and the order and count must come
		// back unchanged.
		board.onRefresh();
		delay();
		until(() -> rows(list, R.id.coash_consult_student_content).size() == 2);
		assertEquals("雨天可以练车吗？", rows(list, R.id.coash_consult_student_content).get(0));

		((EditText) board.findViewById(R.id.select_student_edittext_sn)).setText("雨天");
		board.findViewById(R.id.select_student_search_sn).performClick();
		until(() -> rows(list, R.id.coash_consult_student_content).size() == 1);
		assertEquals("雨天可以练车吗？", rows(list, R.id.coash_consult_student_content).get(0));
	}
}
