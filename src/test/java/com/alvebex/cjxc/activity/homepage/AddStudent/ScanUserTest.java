/*
 * Runs the real MipcaCaptureActivity on a QR image instead of a camera. cameraSees renders the
 * text with Utils.createQRImage, saves it as PNG and points the camera.frame system property at
 * that file. Without that property the capture screen reports that the camera cannot open. scan
 * starts the capture from SelectAddStudentActivity, builds it from the recorded intent and passes
 * its result back. The tests check which profile screen each decoded text opens and which codes
 * give a not-found toast.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.ViewCoachActivity;
import com.alvebex.cjxc.activity.ViewStudentActivity;
import com.alvebex.cjxc.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


/* A coach scans a user's QR code (MipcaCaptureActivity, ZXing on the camera's frame) to open that coach's or student's profile. */
@RunWith(RobolectricTestRunner.class)
public class ScanUserTest {

	@After
	public void noCamera() {
		// Clears the property after each test so a leftover frame cannot reach the next test's
		// scanner.
		System.clearProperty("camera.frame");
	}

	/** The camera sees the QR code of the text, as MeFragment draws a user's card. */
	void cameraSees(String text) throws Exception {
		File f = File.createTempFile("frame", ".png");
		// Deleted only at JVM exit, because the capture screen reads the file after this method
		// returns.
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality of 100 has no effect.
			Utils.createQRImage(text).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("camera.frame", f.getPath());
	}

	/** Scans from the "add student" screen and hands the scanner's result back to it. */
	SelectAddStudentActivity scan(SelectAddStudentActivity select) {
		select.findViewById(R.id.select_sys).performClick();
		Intent started = shadowOf(select).getNextStartedActivity();
		// The capture decodes while it is set up, so RESULT_OK is already there when setup
		// returns.
		MipcaCaptureActivity capture = Robolectric.buildActivity(MipcaCaptureActivity.class, started).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(select).receiveResult(started, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		return select;
	}

	@Test
	public void scannedUserCodesOpenTheProfileOfTheirKind() throws Exception {
		SelectAddStudentActivity select = Robolectric.buildActivity(SelectAddStudentActivity.class).setup().get();
		// In cjxc;;1;;42, 1 opens the student profile and 42 becomes its id extra; cjxc;;0;;7
		// below opens the coach profile with 7.
		cameraSees("cjxc;;1;;42");
		Intent student = shadowOf(scan(select)).getNextStartedActivity();
		assertEquals(ViewStudentActivity.class.getName(), student.getComponent().getClassName());
		assertEquals("42", student.getStringExtra("id"));
		cameraSees("cjxc;;0;;7");
		Intent coach = shadowOf(scan(select)).getNextStartedActivity();
		assertEquals(ViewCoachActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals("7", coach.getStringExtra("id"));
	}

	@Test
	public void codesThatAreNoUserSayNotFound() throws Exception {
		SelectAddStudentActivity select = Robolectric.buildActivity(SelectAddStudentActivity.class).setup().get();
		// Three refused codes: a foreign URL, kind 2, and a code with no id part.
		for (String code : new String[] { "http://example.com/", "cjxc;;2;;5", "cjxc;;1" }) {
			// Reset so that the toast checked is the one for this code.
			ShadowToast.reset();
			cameraSees(code);
			scan(select);
			assertEquals(code, "无法查到该用户信息", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(select).getNextStartedActivity());
		}
		// With no frame set, the capture screen's hint reads 无法打开相机.
		System.clearProperty("camera.frame");
		select.findViewById(R.id.select_sys).performClick();
		MipcaCaptureActivity capture = Robolectric.buildActivity(MipcaCaptureActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals("无法打开相机", ((TextView) capture.findViewById(R.id.capture_hint)).getText().toString());
		assertNotNull(capture);
	}
}
