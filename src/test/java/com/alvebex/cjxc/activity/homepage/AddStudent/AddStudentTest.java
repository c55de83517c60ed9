/*
 * Covers adding a student by hand in AddStudentActivity against BackendServer. The first test goes
 * from the home tile through SelectAddStudentActivity and fills in name and phone. It picks a test
 * phase and the coach's only package in SelectDialog, then checks the stored student row. The
 * second test types an already registered number, which raises a bind prompt, and checks that
 * confirming links that user and opens his detail screen. The third presses submit with gaps in
 * the form and checks each prompt in turn, and that nothing is stored.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.Steps;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity;
import com.alvebex.cjxc.dialog.SelectDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/* A coach adds a student by hand (AddStudentActivity, student/add), from the home tab's "add student" tile. */
@RunWith(RobolectricTestRunner.class)
public class AddStudentTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void coachAddsStudentByHandWithPackageAndPhase() throws Exception {
		String coachId = TestLogin.newUser(TestLogin.COACH, "王教练");
		// Creating a package first gives the package picker one entry, C1普通班, and the new student
		// must carry its id.
		Steps.post("admissions/addOrUpdate", "name", "C1普通班", "price", "3600");
		JsonObject pack = BackendServer.find("admissions", "coachId", coachId);
		MainActivity main = main();
		main.findViewById(R.id.home_mid_addstudent_re).performClick();
		SelectAddStudentActivity select = next(main, SelectAddStudentActivity.class);
		select.findViewById(R.id.select_add).performClick();
		final AddStudentActivity add = next(select, AddStudentActivity.class);

		((EditText) add.findViewById(R.id.add_name)).setText("刘学员");
		// A 166 prefix over a fresh number's tail. The row is later found by this number as
		// loginName and, unlike the bound student in the next test, has no userId.
		String phone = "166" + TestLogin.newPhone().substring(3);
		((EditText) add.findViewById(R.id.addMobile)).setText(phone);
		add.findViewById(R.id.add_student_test_phase).performClick();
		// SelectDialog keeps the open dialog in a static field, so the test reaches its confirm
		// button directly. Confirming at once yields 科目一, which is stored as subject 1.
		SelectDialog.selectDialogAdapter.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("科目一", text(add, R.id.add_student_test_phase));
		add.findViewById(R.id.add_student_registration_package).performClick();
		// The package list needs a reply, so the test waits until the dialog is showing with the
		// title 报名套餐. The title tells it apart from the phase dialog confirmed just before.
		until(() -> SelectDialog.selectDialogAdapter.isShowing() && SelectDialog.selectDialogAdapter.findViewById(R.id.title) != null
				&& "报名套餐".equals(text(SelectDialog.selectDialogAdapter, R.id.title)));
		SelectDialog.selectDialogAdapter.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("C1普通班", text(add, R.id.add_student_registration_package));
		add.findViewById(R.id.add_student_yes).performClick();
		// Submitting sends the student and closes the form once the reply is handled, so the
		// stored row is read only after the finish.
		until(() -> add.isFinishing());

		assertEquals("添加学员成功", ShadowToast.getTextOfLatestToast());
		JsonObject row = BackendServer.find("student", "loginName", phone);
		assertEquals("刘学员", row.get("name").getAsString());
		assertEquals(coachId, row.get("coachId").getAsString());
		assertEquals("1", row.get("subject").getAsString());
		assertEquals(pack.get("id").getAsString(), row.get("admissionsId").getAsString());
		assertFalse(row.has("userId"));
	}

	@Test
	public void aRegisteredNumberIsBoundAndOpensHisRecord() throws Exception {
		String phone = TestLogin.signUp(TestLogin.STUDENT, "已注册学员");
		String studentId = BackendServer.find("user", "loginName", phone).get("id").getAsString();
		String coachId = TestLogin.newUser(TestLogin.COACH, "钱教练");
		// Built directly, without the home tile. The coach from newUser is the logged-in user, as
		// the coachId on the bound row shows.
		final AddStudentActivity add = Robolectric.buildActivity(AddStudentActivity.class).setup().get();
		((EditText) add.findViewById(R.id.addMobile)).setText(phone);
		// Without any submit, the typed registered number alone leads, after an asynchronous wait,
		// to a dialog asking whether to bind that student.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("该学员已注册，是否绑定该学员？",
				text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
		// Confirming binds and closes the form. The started intent opens MyStudentDetailActivity
		// with the user's id, and the row keeps the name he signed up with.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		until(() -> add.isFinishing());

		Intent open = shadowOf(add).getNextStartedActivity();
		assertEquals(MyStudentDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(studentId, open.getStringExtra("id"));
		JsonObject row = BackendServer.find("student", "userId", studentId);
		assertEquals(coachId, row.get("coachId").getAsString());
		assertEquals("已注册学员", row.get("name").getAsString());
	}

	@Test
	public void incompleteFormSaysWhyAndSendsNothing() throws Exception {
		TestLogin.newUser(TestLogin.COACH, "赵教练");
		AddStudentActivity add = Robolectric.buildActivity(AddStudentActivity.class).setup().get();
		EditText name = add.findViewById(R.id.add_name), phone = add.findViewById(R.id.addMobile);
		// Row count before any submit; comparing it at the end shows that none of the three
		// refused submits stored a student.
		int before = BackendServer.table("student").size();

		add.findViewById(R.id.add_student_yes).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("孙学员");
		// Ten digits fail the phone format check only after the name check passes, so the prompts
		// come in order: name, phone format, test phase.
		phone.setText("1281234567");
		add.findViewById(R.id.add_student_yes).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		phone.setText(TestLogin.newPhone());
		add.findViewById(R.id.add_student_yes).performClick();
		assertEquals("请选择考试阶段", ShadowToast.getTextOfLatestToast());
		// Settled before the count is compared, so the check cannot pass only because a request
		// has not landed yet.
		settle();
		assertEquals(before, BackendServer.table("student").size());
		assertFalse(add.isFinishing());
	}
}
