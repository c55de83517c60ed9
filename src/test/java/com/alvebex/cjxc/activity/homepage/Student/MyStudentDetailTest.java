/*
 * Covers the screen where a coach views and edits one of his students. setUp logs in a new coach
 * and adds one student with a fresh phone number. The first test opens that student from the list
 * and changes the name through ChangeInfoActivity, then the sex and training phase through the
 * wheel picker. After saving, it checks the backend row and the list entry. The second test adds
 * an exam record through ModifyMessageActivity, which refuses to save without an exam time, then
 * changes the record's result and deletes it.
 */
package com.alvebex.cjxc.activity.homepage.Student;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.StudentKit.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.bean.Student;
import com.alvebex.cjxc.dialog.DateDialog;
import com.alvebex.cjxc.dialog.SelectDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/* A student's record (MyStudentDetailActivity, student/getFull): edit and save it, his exam records, his training records. */
@RunWith(RobolectricTestRunner.class)
public class MyStudentDetailTest {

	/**
	 * The fresh phone number lets lookups by loginName find only this test's student.
	 */
	String coachId, phone = TestLogin.newPhone();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		coachId = TestLogin.newUser(TestLogin.COACH, "韩教练");
		// Sex 1 shows as 男 and subject 2 as 科目二 on the detail screen.
		post("student/add", "token", token(), "name", "张伟", "loginName", phone, "sex", "1", "subject", "2", "signUpTime", "2015-3-07");
	}

	/**
	 * Sets the picker's static selected row and presses confirm on the static dialog, so it must
	 * follow right after the click that opened that picker.
	 */
	static void confirmPicker(int row) {
		SelectDialog.Item = row; // the wheel turned to that row (LoopView's listener sets Item)
		SelectDialog.selectDialogAdapter.findViewById(R.id.dialog_confirm).performClick();
	}

	@Test
	public void coachEditsAndSavesTheRecordAndTheListShowsIt() {
		MainActivity main = students();
		final ListView lv = main.findViewById(R.id.lv_student);
		// The coach's only student sits at position 1 of the two rows.
		until(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		// Robolectric records startActivity without starting anything, so the detail is built from
		// the captured intent.
		final MyStudentDetailActivity detail = Robolectric.buildActivity(MyStudentDetailActivity.class, open).setup().get();
		until(() -> text(detail, R.id.txt_name).length() > 0);
		assertEquals("张伟", text(detail, R.id.txt_name));
		assertEquals(phone, text(detail, R.id.txt_phone));
		assertEquals("科目二", text(detail, R.id.txt_training_phase));
		assertEquals("2015-3-07", text(detail, R.id.txt_join_time));
		assertEquals("男", text(detail, R.id.txt_sex));

		detail.findViewById(R.id.my_student_name).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class, edit).setup().get();
		assertEquals("张伟", ((EditText) change.findViewById(R.id.change_personal_info_edittext)).getText().toString());
		((EditText) change.findViewById(R.id.change_personal_info_edittext)).setText("张大伟");
		change.findViewById(R.id.change_personal_info_confirm).performClick();
		// The new name appears only once the change screen's result is passed back to the detail
		// screen.
		returnTo(detail, edit, change);
		assertEquals("张大伟", text(detail, R.id.txt_name));
		detail.findViewById(R.id.my_student_sex).performClick();
		// Row 1 of the sex picker is 女 and row 2 of the phase picker is subject 3, as the checks
		// on the saved row confirm.
		confirmPicker(1);
		detail.findViewById(R.id.linear_training_phase_btn).performClick();
		confirmPicker(2);
		detail.findViewById(R.id.btn_add).performClick();
		// String.valueOf covers the null returned while no toast has been shown yet.
		until(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		JsonObject row = BackendServer.find("student", "loginName", phone);
		assertEquals("张大伟", row.get("name").getAsString());
		assertEquals("女", row.get("sex").getAsString());
		assertEquals("3", row.get("subject").getAsString());
		// After saving, the phase label follows the new subject 3 as 科目三.
		until(() -> text(detail, R.id.txt_training_phase).equals("科目三"));

		detail.findViewById(R.id.img_left).performClick();
		// Going back returns the detail's result to the list, whose item 1 then holds the saved
		// name and sex.
		returnTo(main, open, detail);
		Student shown = (Student) lv.getAdapter().getItem(1);
		assertEquals("张大伟", shown.getName());
		assertEquals("女", shown.getSex());
	}

	@Test
	public void coachAddsEditsAndDeletesExamRecords() {
		// Exam rows point at the student row's id through studentUid.
		String id = BackendServer.find("student", "loginName", phone).get("id").getAsString();
		final MyStudentDetailActivity detail = firstStudent();
		until(() -> text(detail, R.id.txt_name).length() > 0);
		final ListView exams = detail.findViewById(R.id.lv_text_record);

		detail.findViewById(R.id.img_add).performClick();
		Intent add = shadowOf(detail).getNextStartedActivity();
		final ModifyMessageActivity form = Robolectric.buildActivity(ModifyMessageActivity.class, add).setup().get();
		// In add mode the form hides its delete button.
		assertEquals(View.GONE, form.findViewById(R.id.btn_delete).getVisibility());
		form.findViewById(R.id.btn_confirm).performClick();
		// Confirming without an exam time only toasts, and no exam row is written.
		until(() -> "请选择考试时间".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertNull(BackendServer.find("exam", "studentUid", id));
		form.findViewById(R.id.btn_examTime).performClick();
		// The date dialog is confirmed with the date it opens on.
		DateDialog.dateDialogAdapter.findViewById(R.id.dialog_confirm).performClick();
		form.findViewById(R.id.btn_subject).performClick();
		// Subject row 1 is 科目二 and result row 1 is 未通过, as the list row checked below shows.
		confirmPicker(1);
		form.findViewById(R.id.btn_isSuccess).performClick();
		confirmPicker(1);
		// The layout_isSuccess block is visible after result row 1 is picked.
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_isSuccess).getVisibility());
		// Tapping the pay button sets isPay, which is stored as "1" together with the typed retest
		// fee of 200.
		form.findViewById(R.id.btn_isPay).performClick();
		((EditText) form.findViewById(R.id.retestFee)).setText("200");
		form.findViewById(R.id.btn_confirm).performClick();
		until(() -> form.isFinishing());
		returnTo(detail, add, form);
		// Both the adapter count and the child count are awaited, because the texts are read from
		// child 0.
		until(() -> exams.getAdapter().getCount() == 1 && exams.getChildCount() == 1);
		assertEquals("科目二", text(exams.getChildAt(0), R.id.txt_subject));
		assertEquals("未通过", text(exams.getChildAt(0), R.id.txt_result));
		JsonObject exam = BackendServer.find("exam", "studentUid", id);
		assertEquals("1", exam.get("isPay").getAsString());
		assertEquals("200", exam.get("retestFee").getAsString());

		exams.performItemClick(exams.getChildAt(0), 0, 0);
		Intent change = shadowOf(detail).getNextStartedActivity();
		final ModifyMessageActivity edit = Robolectric.buildActivity(ModifyMessageActivity.class, change).setup().get();
		assertEquals("科目二", text(edit, R.id.text_subject));
		assertEquals("200", ((EditText) edit.findViewById(R.id.retestFee)).getText().toString());
		edit.findViewById(R.id.btn_isSuccess).performClick();
		// Result row 0 is 通过.
		confirmPicker(0);
		edit.findViewById(R.id.btn_confirm).performClick();
		until(() -> edit.isFinishing());
		returnTo(detail, change, edit);
		until(() -> exams.getChildCount() == 1 && text(exams.getChildAt(0), R.id.txt_result).equals("通过"));
		// The edit updated the existing exam, so there is still exactly one row.
		assertEquals(1, BackendServer.findAll("exam", "studentUid", id).size());

		exams.performItemClick(exams.getChildAt(0), 0, 0);
		Intent del = shadowOf(detail).getNextStartedActivity();
		final ModifyMessageActivity remove = Robolectric.buildActivity(ModifyMessageActivity.class, del).setup().get();
		// Opened on an existing exam, the form offers delete; the form then finishes with a toast,
		// and the list and backend end up empty while the detail stays open.
		remove.findViewById(R.id.btn_delete).performClick();
		until(() -> remove.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		returnTo(detail, del, remove);
		until(() -> exams.getAdapter().getCount() == 0);
		assertNull(BackendServer.find("exam", "studentUid", id));
		assertFalse(detail.isFinishing());
	}
}
