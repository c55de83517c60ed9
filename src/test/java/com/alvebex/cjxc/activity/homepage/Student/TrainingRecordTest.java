/*
 * Checks training records, seen from both sides. setUp makes a student and a coach, and the coach
 * adds that student. It then sets four lessons: two held and accepted, one cancelled and one in
 * the future, with the older held one rated 4 stars. The coach opens the student's records and
 * sees only the two held lessons, newest first; tapping one opens its evaluation with matching
 * details, and a student with no lessons gets the no-data view. The student sees the same two
 * lessons, with coach and place, on his xueche tab.
 */
package com.alvebex.cjxc.activity.homepage.Student;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.StudentKit.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.myschedule.CoachEvaluationActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.CoachPaths;

/* Training records (schedule/listTrainingRecord): a coach's view of a student's (CoachTrainingRecordActivity), a student's own (xueche tab); a record opens its evaluation. */
@RunWith(RobolectricTestRunner.class)
public class TrainingRecordTest {

	/**
	 * The three fields are set in setUp and shared by the lesson helper and both tests.
	 */
	String studentPhone, studentId, coachId;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		studentPhone = TestLogin.signUp(TestLogin.STUDENT, "钱学员");
		studentId = BackendServer.find("user", "loginName", studentPhone).get("id").getAsString();
		coachId = TestLogin.newUser(TestLogin.COACH, "孔教练");
		// The coach adds an existing user as his student by that user's id.
		post("student/add", "token", token(), "id", studentId);
		// lessons the coach set (schedule/addOrUpdateSet) and put the student in (schedule/add: accepted; one he
		// cancelled again with appoint/confirm); the student rated one (the stand-in's operator side)
		lesson("2016-05-03", "08:00", "10:00", 2, 1, 4);
		lesson("2016-5-10", "14:00", "15:00", 4, 1, 0);
		lesson("2016-05-11", "09:00", "10:00", 2, 2, 0); // cancelled
		lesson("2099-01-01", "09:00", "10:00", 2, 1, 0); // not yet
	}

	/**
	 * Sets one lesson and puts the student in it, taking the coach's last schedule row as the new
	 * set. A status other than 1 is sent to appoint/confirm as its accept value, and stars above 0
	 * rate the appointment; content 2 and 4 show as 科目二 and 科目三.
	 */
	void lesson(String date, String start, String end, int content, int status, int stars) {
		post("schedule/addOrUpdateSet", "token", token(), "date", date, "scheType", "1", "content", String.valueOf(content),
				"startTime", start, "endTime", end, "place", "东湖训练场");
		List<JsonObject> all = BackendServer.findAll("schedule", "coachId", coachId);
		String set = all.get(all.size() - 1).get("id").getAsString();
		post("schedule/add", "token", token(), "setId", set, "students", studentId);
		// Each set here has one student, so the appointment found by scheduleId is this lesson's.
		JsonObject a = BackendServer.find("appoint", "scheduleId", set);
		if (status != 1) post("appoint/confirm", "token", token(), "id", a.get("id").getAsString(), "accept", String.valueOf(status));
		if (stars > 0) CoachPaths.evaluate(a.get("id"), stars, "", null);
	}

	/** The texts of the views with this id in the list's rows, top down. */
	static List<String> texts(ViewGroup list, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v instanceof TextView && v.isShown()) all.add(((TextView) v).getText().toString());
		}
		return all;
	}

	/** The evaluation screen that from started, once its lesson is in. */
	static void evaluation(android.app.Activity from, String date, String time, String content, String hours, int stars) {
		CoachEvaluationActivity e = next(from, CoachEvaluationActivity.class);
		until(() -> !text(e, R.id.title_date).isEmpty());
		assertEquals(date + " " + time + " " + content + " " + hours, text(e, R.id.title_date) + " " + text(e, R.id.title_time)
				+ " " + text(e, R.id.title_content) + " " + text(e, R.id.title_learning_time));
		assertEquals(stars, ((RatingBar) e.findViewById(R.id.coach_ratingbar)).getRating(), 0f);
	}

	@Test
	public void coachSeesAStudentsLessonsFromHisRecord() {
		final MyStudentDetailActivity detail = firstStudent();
		detail.findViewById(R.id.txt_right).performClick();
		final CoachTrainingRecordActivity records = next(detail, CoachTrainingRecordActivity.class);
		final ViewGroup list = records.findViewById(R.id.mListView);
		// The cancelled and future lessons are left out, leaving two rows, newest first.
		until(() -> texts(list, R.id.txt_subject).size() == 2);
		// Hours follow the lesson length: 08:00-10:00 gives 2学时 and 14:00-15:00 gives 1学时.
		assertEquals("[科目三(1学时), 科目二(2学时)]", texts(list, R.id.txt_subject).toString());
		assertEquals("[14:00-15:00, 08:00-10:00]", texts(list, R.id.txt_time).toString());
		// Row 1 is the older lesson, the one rated 4 stars.
		tap((ListView) list, 1);
		evaluation(records, "2016-05-03", "08:00-10:00", "科目二", "2学时", 4);

		String other = TestLogin.newPhone();
		post("student/add", "token", token(), "name", "新学员", "loginName", other);
		// A student with no lessons, opened directly by his id, must get the no-data view.
		final CoachTrainingRecordActivity none = Robolectric.buildActivity(CoachTrainingRecordActivity.class,
				new Intent().putExtra("id", BackendServer.find("student", "loginName", other).get("id").getAsString())).setup().get();
		until(() -> none.findViewById(R.id.dialog_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void studentSeesHisLessonsOnTheXuecheTab() throws Exception {
		// Logging in as the student makes the main screen show his own lessons on the xueche tab.
		TestLogin.logIn(studentPhone);
		MainActivity main = main();
		main.findViewById(R.id.iBtn_address_book_xueche).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ViewGroup list = main.findViewById(R.id.mListView);
		until(() -> texts(list, R.id.txt_subject).size() == 2);
		assertEquals("[科目三(1学时), 科目二(2学时)]", texts(list, R.id.txt_subject).toString());
		// The student's rows carry the coach's name and the lesson place.
		assertEquals("[孔教练, 孔教练]", texts(list, R.id.txt_name).toString());
		assertEquals("[东湖训练场, 东湖训练场]", texts(list, R.id.txt_place).toString());
		assertEquals(View.GONE, main.findViewById(R.id.dialog_no_data).getVisibility());
		// Row 0 is the newer lesson, which was never rated, so its evaluation shows 0 stars.
		tap((ListView) list, 0);
		evaluation(main, "2016-05-10", "14:00-15:00", "科目三", "1学时", 0);
	}
}
