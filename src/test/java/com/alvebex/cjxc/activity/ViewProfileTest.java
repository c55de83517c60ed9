/*
 * Checks the profile screens reached by scanning a user's QR text, and the friend request sent
 * from them, against BackendServer. scanned goes through the home tab's add-student screen and
 * answers the scanner by hand, so no camera is involved. The text cjxc;;1;; followed by an id
 * leads to ViewStudentActivity, and cjxc;;0;; leads to ViewCoachActivity. Each test waits for the
 * profile to load and taps the add button. It then checks that the button hides, that a contact
 * row exists, and that a repeat request or a second visit offers no new request.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.StudentKit.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.homepage.AddStudent.MipcaCaptureActivity;
import com.alvebex.cjxc.activity.homepage.AddStudent.SelectAddStudentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/* A scanned user's profile (ViewStudentActivity: student/get; ViewCoachActivity: coach/getBase) and a friend request (contact/apply). */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	/** From the home tab's "add student" tile, the scanner returns the text of a user's QR card (ScanUserTest decodes real ones). */
	static SelectAddStudentActivity scanned(String text) {
		MainActivity main = main();
		main.findViewById(R.id.home_mid_addstudent_re).performClick();
		SelectAddStudentActivity select = next(main, SelectAddStudentActivity.class);
		select.findViewById(R.id.select_sys).performClick();
		// Robolectric records the scanner's intent instead of running it, so the test checks that
		// it names MipcaCaptureActivity and answers it with a result extra carrying the text.
		Intent scan = shadowOf(select).getNextStartedActivity();
		assertEquals(MipcaCaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The result goes back to the select screen, which then starts the profile screen that
		// next() takes up in the tests.
		shadowOf(select).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
		return select;
	}

	@Test
	public void scannedStudentsProfileAndFriendRequest() throws Exception {
		String studentPhone = TestLogin.signUp(TestLogin.STUDENT, "周学员");
		String studentId = BackendServer.find("user", "loginName", studentPhone).get("id").getAsString();
		String coachId = TestLogin.newUser(TestLogin.COACH, "吴教练");
		// Using the logged-in coach's token, the student is added and then given subject 2 and a
		// sign-up date, which the profile must show as 科目二 and 2015-06-01.
		post("student/add", "token", token(), "id", studentId);
		post("student/update", "token", token(), "id", studentId, "subject", "2", "signUpTime", "2015-06-01");
		final ViewStudentActivity view = next(scanned("cjxc;;1;;" + studentId), ViewStudentActivity.class);
		// The profile loads asynchronously, and a non-empty name field is the sign that the reply
		// has been handled.
		until(() -> ((TextView) view.findViewById(R.id.txt_name)).getText().length() > 0);
		assertEquals("周学员", text(view, R.id.txt_head_name));
		assertEquals("科目二", text(view, R.id.txt_training_phase));
		assertEquals("2015-06-01", text(view, R.id.txt_join_time));

		assertEquals(View.VISIBLE, view.findViewById(R.id.btn_add).getVisibility());
		view.findViewById(R.id.btn_add).performClick();
		until(() -> view.findViewById(R.id.btn_add).getVisibility() == View.GONE);
		assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
		// The contact row is keyed by the requesting coach as userId, with the student as
		// friendId.
		assertEquals(studentId, BackendServer.find("contact", "userId", coachId).get("friendId").getAsString());
		// Sending the same request again through the API is answered with the already-friends
		// message, so the request is not stored twice.
		assertEquals("对方已是您的好友", post("contact/apply", "token", token(), "friendId", studentId).get("message").getAsString());
	}

	@Test
	public void scannedCoachsProfileAndFriendRequest() throws Exception {
		String otherPhone = TestLogin.signUp(TestLogin.COACH, "冯教练");
		String otherId = BackendServer.find("user", "loginName", otherPhone).get("id").getAsString();
		// The coach made last sends the request; the scanned coach was only signed up.
		TestLogin.newUser(TestLogin.COACH, "褚教练");
		final ViewCoachActivity view = next(scanned("cjxc;;0;;" + otherId), ViewCoachActivity.class);
		until(() -> text(view, R.id.txt_head_name).equals("冯教练"));
		view.findViewById(R.id.btn_add).performClick();
		until(() -> view.findViewById(R.id.btn_add).getVisibility() == View.GONE);
		assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
		assertEquals(otherId, BackendServer.find("contact", "friendId", otherId).get("friendId").getAsString());
		// a contact's profile offers no second request
		final ViewCoachActivity again = next(scanned("cjxc;;0;;" + otherId), ViewCoachActivity.class);
		until(() -> text(again, R.id.txt_head_name).equals("冯教练"));
		assertEquals(View.GONE, again.findViewById(R.id.btn_add).getVisibility());
	}
}
