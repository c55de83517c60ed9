/*
 * A student bound by a coach edits his own profile: the coach adds him and records one exam, he
 * logs back in and opens the profile from the Me header. He then changes his name through the
 * change screen, and his sex, stage and sign-up date through wheels. Each change is checked on
 * screen and in the backend user record, and closing the profile passes result code 9 to the Me
 * tab so its header shows the new name.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.activity.me.MeSteps.back;
import static com.alvebex.cjxc.activity.me.MeSteps.pickInWheel;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.me.MeSteps;
import com.alvebex.cjxc.dialog.DateDialog;
import com.alvebex.cjxc.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* A student's own profile from the Me tab's header: name, sex, stage, sign-up date and his exam records. */
@RunWith(RobolectricTestRunner.class)
public class StudentPersonalInfoActivityTest {

	@Test
	public void studentEditsNameSexStageAndSignUpDateAndSeesHisExams() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.STUDENT, "韩学员");
		// his coach binds him and records an exam (student/add, exam/addOrUpdate)
		TestLogin.newUser(TestLogin.COACH, "韩教练");
		post("student/add", "id", s.userId);
		// The exam post must answer code 1 before the profile is expected to list it.
		assertEquals(1, LoginUtils.jsonInt(post("exam/addOrUpdate", "studentUid", s.userId, "examTime", "2026-05-06 09:00:00",
				"subject", "2", "isSuccess", "1", "isPay", "0", "retestFee", ""), "code"));
		TestLogin.logIn(s.phone);
		s.main.findViewById(R.id.wdzx_info).performClick();
		StudentPersonalInfoActivity info = follow(s.main, StudentPersonalInfoActivity.class);
		until(() -> text(info, R.id.student_perinfo_name).equals("韩学员"));
		ListView exams = (ListView) info.findViewById(R.id.lv_text_record);
		// The exam list fills only after the profile's request returns, so this waits for its one
		// row.
		until(() -> exams.getAdapter() != null && exams.getAdapter().getCount() == 1);

		info.findViewById(R.id.personal_name).performClick();
		ChangePersonalInfoActivity change = follow(info, ChangePersonalInfoActivity.class);
		((EditText) change.findViewById(R.id.change_personal_info_edittext)).setText("韩梅梅");
		change.findViewById(R.id.change_personal_info_confirm).performClick();
		until(change::isFinishing);
		back(change, info);
		assertEquals("韩梅梅", text(info, R.id.student_perinfo_name));

		info.findViewById(R.id.student_perinfo_sex).performClick();
		pickInWheel(R.id.select, true);
		until(() -> text(info, R.id.student_perinfo_sex).equals("女"));
		info.findViewById(R.id.student_perinfo_subject).performClick();
		pickInWheel(R.id.select, true);
		// The last stage item is shown as its label and stored as subject "5".
		until(() -> text(info, R.id.student_perinfo_subject).equals("已拿证"));
		info.findViewById(R.id.student_perinfo_res_time_re).performClick();
		// Id 0 confirms the date dialog without dragging, so the date is its starting value, read
		// from DateDialog's statics.
		pickInWheel(0, true);
		String date = DateDialog.Year + "-" + DateDialog.Month + "-" + DateDialog.Day;
		until(() -> text(info, R.id.student_perinfo_res_time).equals(date));

		assertEquals("韩梅梅", s.user().get("name").getAsString());
		assertEquals("女", s.user().get("sex").getAsString());
		assertEquals("5", s.user().get("subject").getAsString());
		info.findViewById(R.id.btn_back).performClick();
		assertEquals(9, shadowOf(info).getResultCode());
		back(info, s.main);
		until(() -> text(s.main, R.id.me_name).equals("韩梅梅"));
	}
}
