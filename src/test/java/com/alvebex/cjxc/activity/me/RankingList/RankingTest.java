/*
 * Builds a coach with three students and their lessons on the backend, then checks the ranking
 * lists from the coach's Me tab and from one student's. student signs a student up, has the
 * logged-in coach add him, and for each hours value posts a lesson set starting at 08:00 and books
 * him into it. shown joins the subject-two columns and the subject-three names, or gives "" while
 * the pages' lists aren't built, so until keeps polling.
 */
package com.alvebex.cjxc.activity.me.RankingList;

import static com.alvebex.cjxc.Steps.meTab;
import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/* The ranking of a coach's students by subject, from the coach's and from a student's Me tab. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/** The logged-in coach adds the student with his subject (student/add) and puts him in lessons of those hours (the schedule paths). */
	static String student(String coach, String name, String subject, int isMain, double... lessons) throws Exception {
		// The new user's id is looked up by the phone number used as his login name.
		String phone = TestLogin.signUp(TestLogin.STUDENT, name), id = BackendServer.find("user", "loginName", phone).get("id").getAsString();
		post("student/add", "name", name, "loginName", phone, "subject", subject);
		assertEquals(isMain, BackendServer.find("student", "userId", id).get("isMain").getAsInt());
		for (double h : lessons) {
			// Content "2" goes with subject 2 and "4" with any other; the end hour is 8 plus the
			// whole hours, so 4 gives "12:00".
			post("schedule/addOrUpdateSet", "date", "2026-01-05", "scheType", "1", "content", subject.equals("2") ? "2" : "4",
					"startTime", "08:00", "endTime", String.format("%02d:00", 8 + (int) h));
			List<JsonObject> all = BackendServer.findAll("schedule", "coachId", coach);
			// The set just added is the coach's last schedule row, so its id is taken from the end
			// of the list.
			post("schedule/add", "setId", all.get(all.size() - 1).get("id").getAsString(), "students", id);
		}
		return id;
	}

	/* The names and learned, remaining and overtime hours of the subject-two page, and the subject-three names. */
	static String shown(CoachRankingActivity r) {
		if (r.SubTwo == null || r.SubTwo.listView == null || r.SubThree.listView == null) return "";
		ListView two = r.SubTwo.listView;
		return texts(two, 0, R.id.ranking_name) + " " + texts(two, 0, R.id.item_learningTime) + " " + texts(two, 0, R.id.item_remainingTime)
				+ " " + texts(two, 0, R.id.item_timeout) + " " + texts(r.SubThree.listView, 0, R.id.ranking_name);
	}

	@Test
	public void coachAndStudentSeeTheRankingBothWays() throws Exception {
		BackendServer.start();
		String coach = TestLogin.newUser(TestLogin.COACH, "排行教练");
		// With 8 hours for subject two, the first student at 4+6=10 learned hours has 0 remaining
		// and 2 overtime; the second, at 3, has 5 remaining and 0 overtime.
		post("coach/config/update", "periodTwo", "8", "periodThree", "6");
		student(coach, "二甲", "2", 1, 4, 6);
		student(coach, "二丙", "2", 1, 3);
		student(coach, "三甲", "3", 1, 2);

		MainActivity main = meTab();
		until(() -> main.findViewById(R.id.layout_coach_xstj) != null);
		CoachRankingActivity ranking = click(main, R.id.layout_coach_xstj, CoachRankingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// By default the list runs from most learned hours to fewest; the sort button switches to
		// ascending, which reverses the two students.
		until(() -> shown(ranking).equals("二甲,二丙 10,3 0,5 2,0 三甲"));
		ranking.findViewById(R.id.sortDir).performClick();
		assertEquals("升序", ((TextView) ranking.findViewById(R.id.sortDir)).getText().toString());
		until(() -> shown(ranking).equals("二丙,二甲 3,10 5,0 0,2 三甲"));

		// Logs in as the second student by the login name stored for him; his ranking must match
		// the coach's default order.
		TestLogin.logIn(BackendServer.find("user", "name", "二丙").get("loginName").getAsString());
		MainActivity again = meTab();
		until(() -> again.findViewById(R.id.layout_student_xstj) != null);
		StudentRankingActivity mine = click(again, R.id.layout_student_xstj, StudentRankingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		until(() -> shown(mine).equals("二甲,二丙 10,3 0,5 2,0 三甲"));
	}
}
