package com.alvebex.cjxc.activity.homepage.AddStudent;

import static com.alvebex.cjxc.StudentKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.ViewStudentActivity;
import com.alvebex.cjxc.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/* A coach scans a user's QR code (MipcaCaptureActivity) and opens his profile, where he asks to be friends (contact/apply). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the camera frame
public class ScanUserTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@After
	public void noCamera() {
		System.clearProperty("camera.frame");
	}

	/** The camera sees the QR code of the text, as MeFragment draws a user's card. */
	void cameraSees(String text) throws Exception {
		File f = File.createTempFile("frame", ".png");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Utils.createQRImage(text).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("camera.frame", f.getPath());
	}

	/** Scans from the "add student" screen and hands the scanner's result back to it. */
	SelectAddStudentActivity scan(SelectAddStudentActivity select) {
		select.findViewById(R.id.select_sys).performClick();
		Intent started = shadowOf(select).getNextStartedActivity();
		MipcaCaptureActivity capture = Robolectric.buildActivity(MipcaCaptureActivity.class, started).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(select).receiveResult(started, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		return select;
	}

	@Test
	public void scannedStudentOpensHisProfileAndBecomesAContact() throws Exception {
		String studentPhone = TestLogin.signUp(TestLogin.STUDENT, "周学员");
		String studentId = BackendServer.find("user", "loginName", studentPhone).get("id").getAsString();
		String coachId = TestLogin.newUser(TestLogin.COACH, "吴教练");
		cameraSees("cjxc;;1;;" + studentId);
		MainActivity main = main();
		main.findViewById(R.id.home_mid_addstudent_re).performClick();
		SelectAddStudentActivity select = scan(next(main, SelectAddStudentActivity.class));
		final ViewStudentActivity view = next(select, ViewStudentActivity.class);
		until(() -> ((TextView) view.findViewById(R.id.txt_name)).getText().length() > 0);

		assertEquals("周学员", ((TextView) view.findViewById(R.id.txt_head_name)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.btn_add).getVisibility());
		view.findViewById(R.id.btn_add).performClick();
		until(() -> view.findViewById(R.id.btn_add).getVisibility() == View.GONE);
		assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
		assertEquals(studentId, BackendServer.find("contact", "userId", coachId).get("friendId").getAsString());
	}

	@Test
	public void codesThatAreNoUserSayNotFound() throws Exception {
		TestLogin.newUser(TestLogin.COACH, "郑教练");
		SelectAddStudentActivity select = Robolectric.buildActivity(SelectAddStudentActivity.class).setup().get();
		for (String code : new String[] { "http://example.com/", "cjxc;;2;;5", "cjxc;;1" }) {
			ShadowToast.reset();
			cameraSees(code);
			scan(select);
			assertEquals(code, "无法查到该用户信息", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(select).getNextStartedActivity());
		}
		System.clearProperty("camera.frame");
		select.findViewById(R.id.select_sys).performClick();
		MipcaCaptureActivity capture = Robolectric.buildActivity(MipcaCaptureActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals("无法打开相机", ((TextView) capture.findViewById(R.id.capture_hint)).getText().toString());
		assertNotNull(capture);
	}
}
