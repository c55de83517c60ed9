/*
 * Replaces avatars and coach documents by answering the camera or album intent with a small PNG,
 * then checks that the user's backend record points at an object stored under the expected bucket
 * and key prefix. choose taps a row, picks camera or album in the dialog and returns RESULT_OK.
 * Avatars then pass through CropImageActivity via crop, while the ID-card and certificate rows go
 * on straight after the answer. awaitStored polls the user record until the field's key has the
 * prefix.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.activity.me.MeSteps.back;
import static com.alvebex.cjxc.activity.me.MeSteps.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.me.MeSteps;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectPicture.CropImageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import backend.BackendServer;

/* Pictures from the camera or the album, uploaded to the OSS stand-in and recorded as the user's avatar or the coach's documents. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePicturesTest {

	@Before
	public void mountStorage() {
		// Runs before each test, so any check the screens make on the external storage state sees
		// it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps the row, picks camera (button1) or album (button2) in the chooser and answers with a new picture. */
	static void choose(Activity screen, int row, boolean camera) throws Exception {
		screen.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.button1 : R.id.button2).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		Intent answer = null;
		// The camera writes to the file named in EXTRA_OUTPUT and returns no data, so the picture
		// is written there and answer stays null; the album instead returns a file Uri as its
		// data.
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			picture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			answer = new Intent().setData(Uri.fromFile(picture(File.createTempFile("album", ".png"))));
		}
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
	}

	/** Crops the picture that the screen handed to CropImageActivity and returns to the screen. */
	static void crop(Activity screen) {
		CropImageActivity crop = follow(screen, CropImageActivity.class);
		crop.findViewById(R.id.crop_confirm).performClick();
		back(crop, screen);
	}

	static void awaitStored(MeSteps s, String field, String bucket, String prefix) throws Exception {
		// Matching the prefix means a value the field held before the upload doesn't end the wait.
		until(() -> s.user().has(field) && s.user().getAsJsonObject(field).get("key").getAsString().startsWith(prefix));
		JsonObject pic = s.user().getAsJsonObject(field);
		assertEquals(bucket, pic.get("bucket").getAsString());
		// The object must also exist in the server's store under "bucket/key", not only be named
		// in the record.
		assertNotNull(BackendServer.OBJECTS.get(bucket + "/" + pic.get("key").getAsString()));
	}

	@Test
	public void coachChangesHisAvatarFromTheAlbumAndTheMeHeaderReloads() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "周教练");
		s.main.findViewById(R.id.wdzx_info).performClick();
		PersonalInfoActivity info = follow(s.main, PersonalInfoActivity.class);
		until(() -> text(info, R.id.personal_info_return_phone).equals(s.phone));
		choose(info, R.id.personal_info_tx, false);
		crop(info);
		awaitStored(s, "avatar", "supercar", "user/");
		info.findViewById(R.id.btn_back).performClick();
		// Leaving the coach profile after an avatar change sets result code 10; the student screen
		// sets 9 instead.
		assertEquals(10, shadowOf(info).getResultCode());
	}

	@Test
	public void coachUploadsIdCardSidesAndCertificatesByCameraAndAlbum() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "吴教练");
		s.main.findViewById(R.id.wdzx_info).performClick();
		PersonalInfoActivity info = follow(s.main, PersonalInfoActivity.class);
		until(() -> text(info, R.id.personal_info_return_phone).equals(s.phone));

		choose(info, R.id.personal_info_id_positive, true);
		awaitStored(s, "idCardPositive", "supercarprivate", "coach/idcard/");
		choose(info, R.id.personal_info_id_negative, false);
		awaitStored(s, "idCardReverse", "supercarprivate", "coach/idcard/");
		choose(info, R.id.personal_info_coach, true);
		awaitStored(s, "coachCertImage", "supercarprivate", "coach/cert/");
		choose(info, R.id.personal_info_workCert, false);
		awaitStored(s, "workCertImage", "supercarprivate", "coach/cert/");
		// Waits for the screen's dialog to close before the profile is opened again.
		until(() -> !info.dialog.isShowing());

		s.main.findViewById(R.id.wdzx_info).performClick();
		PersonalInfoActivity again = follow(s.main, PersonalInfoActivity.class);
		until(() -> text(again, R.id.personal_info_return_phone).equals(s.phone));
		// The reopened screen holds the stored certificate key in its CoachCert field.
		assertEquals(s.user().getAsJsonObject("coachCertImage").get("key").getAsString(), again.CoachCert);
	}

	@Test
	public void studentChangesHisAvatarWithTheCamera() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.STUDENT, "郑学员");
		s.main.findViewById(R.id.wdzx_info).performClick();
		StudentPersonalInfoActivity info = follow(s.main, StudentPersonalInfoActivity.class);
		choose(info, R.id.student_head_image_choose_Re, true);
		crop(info);
		awaitStored(s, "avatar", "supercar", "user/");
		info.findViewById(R.id.btn_back).performClick();
		assertEquals(9, shadowOf(info).getResultCode());
		back(info, s.main);
		// The cropped avatar is stored under a .jpg key, although the camera wrote a PNG.
		assertTrue(s.user().getAsJsonObject("avatar").get("key").getAsString().endsWith(".jpg"));
	}
}
