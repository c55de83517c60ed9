/*
 * Checks the schedule's day-details panel for a lesson that has been booked, accepted and rated.
 * setUp creates a coach with a 13:00–15:00 subject-two slot on day(1) and links a student who
 * books it. The coach then accepts the booking, an evaluation of 4 is stored, and the coach stays
 * logged in. The test builds MyScheduleActivity directly, calls ScheduleDetails_In with the slot's
 * id, and reads the panel once it has loaded.
 */
package com.alvebex.cjxc.activity.homepage.myschedule;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.*;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.row;
import static com.alvebex.cjxc.Steps.rows;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.utils.LoginUtils.jsonInt;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.CoachPaths;

/* The schedule's day-details panel, which nothing in the app opens (TrainingRecordTest opens a lesson's evaluation). */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailsTest {
	String coachPhone, studentPhone, slot;
	JsonObject booking;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		coachPhone = TestLogin.signUp(TestLogin.COACH, "陈教练");
		String coachId = TestLogin.logIn(coachPhone);
		slot = lesson(day(1), "2", "13:00", "15:00", "");
		studentPhone = TestLogin.signUp(TestLogin.STUDENT, "林同学");
		linkStudent(coachId, TestLogin.logIn(studentPhone), "林同学");
		assertEquals(1, jsonInt(post("appoint/add", "id", slot), "code"));
		// The booking just added is the last appoint record.
		booking = BackendServer.table("appoint").get(BackendServer.table("appoint").size() - 1);
		TestLogin.logIn(coachPhone);
		assertEquals(1, jsonInt(post("appoint/confirm", "id", booking.get("id").getAsString(), "accept", "1"), "code"));
		// No app path sends a lesson's evaluation: the stand-in's operator side takes it.
		CoachPaths.evaluate(booking.get("id"), 4, "", null);
	}

	@Test
	public void coachSeesTheDayDetailsOfASchedule() throws Exception {
		MyScheduleActivity s = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
		// Lets the activity's start-up work finish before the panel is opened.
		settle();
		s.ScheduleDetails_In(slot);
		View panel = s.findViewById(R.id.add_schedule);
		// The panel fills in asynchronously, and a non-empty date title shows that it has loaded.
		until(() -> !text(panel, R.id.title_date).isEmpty());
		assertEquals("13:00-15:00", text(panel, R.id.title_time));
		assertEquals("科目二", text(panel, R.id.title_content));
		assertEquals("东门训练场", text(panel, R.id.title_place));
		ListView students = (ListView) panel.findViewById(R.id.schedule_setting_listview);
		assertEquals(1, rows(students));
		View row = row(students, 0);
		assertEquals("林同学", text(row, R.id.xy_name));
		// A delta of 0 requires the rating to be exactly the stored 4.
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.xy_ratingbar)).getRating(), 0f);
		panel.findViewById(R.id.schedule_cancel).performClick();
		// Cancelling the panel brings back the normal schedule view.
		assertEquals(View.VISIBLE, s.findViewById(R.id.my_schedule).getVisibility());
	}
}
