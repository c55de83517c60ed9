/*
 * Has a coach fill in a student's record and one exam on the backend, then checks that the
 * student's own profile screen shows them. The student signs up and his id is read from the user
 * table. A new coach then posts student/add, student/update and exam/addOrUpdate with token(), and
 * the student logs back in before opening his profile from the Me tab.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.StudentKit.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/* A student's profile screen (student/getFull with only a token) shows what his coach keeps of him where he set nothing himself. */
@RunWith(RobolectricTestRunner.class)
public class StudentOwnRecordTest {

	@Before
	public void setUp() {
		// Starts the backend server before the test posts to it.
		BackendServer.start();
	}

	@Test
	public void studentSeesTheRecordHisCoachKeeps() throws Exception {
		String phone = TestLogin.signUp(TestLogin.STUDENT, "周学员");
		String id = BackendServer.find("user", "loginName", phone).get("id").getAsString();
		TestLogin.newUser(TestLogin.COACH, "吴教练");
		post("student/add", "token", token(), "id", id);
		post("student/update", "token", token(), "id", id, "subject", "2", "signUpTime", "2015-06-01", "idCard", "110101199001011234");
		post("exam/addOrUpdate", "token", token(), "studentUid", id, "id", "", "examTime", "2015-7-01", "subject", "1", "isSuccess", "1");
		TestLogin.logIn(phone);

		MainActivity main = meTab();
		main.findViewById(R.id.wdzx_info).performClick();
		final StudentPersonalInfoActivity info = next(main, StudentPersonalInfoActivity.class);
		// A non-empty name means the profile's data has arrived.
		until(() -> text(info, R.id.student_perinfo_name).length() > 0);
		// The subject code "2" posted by the coach is shown as its label.
		assertEquals("科目二", text(info, R.id.student_perinfo_subject));
		assertEquals("2015-06-01", text(info, R.id.student_perinfo_res_time));
		assertEquals("110101199001011234", text(info, R.id.student_perinfo_personID));
		ListView exams = info.findViewById(R.id.lv_text_record);
		// The one exam the coach recorded is the only row in the list.
		assertEquals(1, exams.getAdapter().getCount());
	}
}

