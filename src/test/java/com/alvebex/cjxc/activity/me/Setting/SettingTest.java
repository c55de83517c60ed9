/*
 * Tests the settings screen against the in-process BackendServer. Each test signs up a fresh user
 * of the given type and opens settings from the Me tab's gear. It then checks the UI (toasts,
 * dialogs, texts, started screens) together with the backend's user table, its tokens and the
 * PersonalInfo preferences. The password and login-number tests check on-device validation first
 * and stored state afterwards. The logout test checks result code 88, which finishes MainActivity.
 * The last test seeds a 1 MB file in the image cache so that the size display and clearing can be
 * measured.
 */
package com.alvebex.cjxc.activity.me.Setting;

import static com.alvebex.cjxc.AccountUi.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.MyKnowWebViewActivity;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/* The settings screen of the Me tab: password, login number, logout, cache, help, about, knowledge, version. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Kept from settings() so that tests can read what MainActivity started and send it a result.
	 */
	MainActivity main;

	@Before
	public void startBackend() {
		// Every test signs up and logs in through the backend, so the backend must be started
		// before each one.
		BackendServer.start();
	}

	/** A new user of the type logged in, on the Me tab, then the gear. */
	private SettingActivity settings(String userType) throws Exception {
		// newUser also logs the new user in, which meTab needs in order to show the Me tab.
		TestLogin.newUser(userType, "设置者");
		main = meTab();
		tap(main, R.id.me_setting);
		return follow(main, SettingActivity.class);
	}

	/**
	 * Confirms the latest dialog. It fails if that dialog is not showing, so it must come right
	 * after the tap that opens one.
	 */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
	}

	private static SharedPreferences info() {
		// The test reads accessToken and loginId from this file; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PersonalInfo", 0);
	}

	@Test
	public void changePasswordThenTheNewOneHolds() throws Exception {
		SettingActivity settings = settings(TestLogin.STUDENT);
		// The backend's user record, read again after the change: its password field is expected
		// to change in place.
		JsonObject me = BackendServer.find("user", "id", CJXCApplication.userID);
		tap(settings, R.id.setting_password);
		ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
		// Mismatched new passwords are caught on the device, so the toast is checked at once,
		// without until.
		type(change, R.id.change_password, "nope12");
		type(change, R.id.change_newPassword1, "fresh1");
		type(change, R.id.change_newPassword2, "fresh2");
		tap(change, R.id.change_confirm);
		assertEquals("两次输入密码不正确!", ShadowToast.getTextOfLatestToast());
		type(change, R.id.change_newPassword2, "fresh1");
		tap(change, R.id.change_confirm);
		// A wrong old password is refused by the backend, leaving the stored password as it was.
		until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(TestLogin.PASSWORD, me.get("password").getAsString());
		type(change, R.id.change_password, TestLogin.PASSWORD);
		tap(change, R.id.change_confirm);
		until(change::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("fresh1", me.get("password").getAsString());
	}

	@Test
	public void changeLoginNumberKeepsTheNewTokenAndNumber() throws Exception {
		SettingActivity settings = settings(TestLogin.COACH);
		// Kept so the test can prove the old token is revoked once the number changes.
		String oldToken = CJXCApplication.token;
		tap(settings, R.id.setting_phone);
		ChangeLoginName change = follow(settings, ChangeLoginName.class);
		// A five-digit number is refused locally, before any code is requested.
		type(change, R.id.edit_phoneNum, "12345");
		tap(change, R.id.getCode);
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		String phone = TestLogin.newPhone();
		type(change, R.id.edit_phoneNum, phone);
		tap(change, R.id.getCode);
		// The label starting with 重获验证码 marks that the backend accepted the request and issued a
		// code.
		until(() -> text(change, R.id.getCode).startsWith("重获验证码"));
		// Reads the code the backend issued for that phone.
		type(change, R.id.edit_code, BackendServer.CODES.get(phone));
		tap(change, R.id.confirm);
		until(change::isFinishing);
		assertEquals("修改手机号码成功", ShadowToast.getTextOfLatestToast());
		// Changing the number replaces the token. The old one leaves TOKENS, the new one is held
		// both in memory and in the preferences, and loginName and loginId both become the new
		// phone.
		assertFalse(BackendServer.TOKENS.containsKey(oldToken));
		assertEquals(CJXCApplication.token, info().getString("accessToken", ""));
		assertTrue(BackendServer.TOKENS.containsKey(CJXCApplication.token));
		assertEquals(phone, BackendServer.find("user", "id", CJXCApplication.userID).get("loginName").getAsString());
		assertEquals(phone, info().getString("loginId", ""));

		// the password change that follows signs with the new number
		tap(settings, R.id.setting_password);
		ChangePasswordActivity pwd = follow(settings, ChangePasswordActivity.class);
		type(pwd, R.id.change_password, TestLogin.PASSWORD);
		type(pwd, R.id.change_newPassword1, "after1");
		type(pwd, R.id.change_newPassword2, "after1");
		tap(pwd, R.id.change_confirm);
		until(pwd::isFinishing);
	}

	@Test
	public void logOutClearsTheLoginAndGoesBackToLogin() throws Exception {
		SettingActivity settings = settings(TestLogin.STUDENT);
		String token = CJXCApplication.token;
		// Takes the start-for-result by which main opened settings, so that its intent can be
		// answered with the logout result later.
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
		tap(settings, R.id.me_setting_cancel);
		confirm();
		until(settings::isFinishing);
		follow(settings, LoginActivity.class);
		// Logging out empties the saved token and the in-memory token and revokes the token in the
		// backend.
		assertEquals("", info().getString("accessToken", ""));
		assertEquals("", CJXCApplication.token);
		assertFalse(BackendServer.TOKENS.containsKey(token));
		// The result code 88 is what main reacts to by finishing, checked by feeding it back
		// below.
		assertEquals(88, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(opened, 88, new Intent());
		assertTrue(main.isFinishing());
	}

	@Test
	public void cacheSizeClearHelpAboutKnowledgeAndVersion() throws Exception {
		// a device with its SD card in and the storage permission that the manifest asks for (granted at
		// install for targetSdk 22): the image loader keeps its cache on the card, where settings measures it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ImageLoader.getInstance().destroy();
		((CJXCApplication) RuntimeEnvironment.getApplication()).init(RuntimeEnvironment.getApplication());
		// This directory is where the test expects the image cache and where settings measures it.
		File images = new File(Environment.getExternalStorageDirectory(), "CJXC/data/images");
		images.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(images, "cached.jpg"))) {
			// 1024 × 1024 zero bytes is exactly 1 MB, shown as 已使用1.0MB; after clearing it reads
			// 0.0MB.
			out.write(new byte[1024 * 1024]);
		}
		SettingActivity settings = settings(TestLogin.COACH);
		// Lets queued main-looper work finish, so the cache size and the version are on screen
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已使用1.0MB", text(settings, R.id.tv_cache));
		assertEquals("1.0", text(settings, R.id.tv_version));
		tap(settings, R.id.setting_cache_clear);
		confirm();
		assertEquals("已使用0.0MB", text(settings, R.id.tv_cache));

		tap(settings, R.id.me_setting_help);
		HelpActivity help = follow(settings, HelpActivity.class);
		// Each tap on q1 toggles its own answer, while a2 stays hidden throughout.
		tap(help, R.id.setting_q1);
		assertEquals(View.VISIBLE, help.findViewById(R.id.setting_a1).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.setting_a2).getVisibility());
		tap(help, R.id.setting_q1);
		assertEquals(View.GONE, help.findViewById(R.id.setting_a1).getVisibility());

		tap(settings, R.id.me_setting_about);
		AboutActivity about = follow(settings, AboutActivity.class);
		assertEquals("关于我们", text(about, R.id.web_title_text));
		// About loads a bundled asset page, not a remote one.
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.webview_list)).getLastLoadedUrl());
		tap(settings, R.id.me_setting_zhishi);
		MyKnowWebViewActivity know = follow(settings, MyKnowWebViewActivity.class);
		assertEquals("包车宝典", text(know, R.id.web_title_text));
		// Tapping the version must keep 1.0 shown and start no screen.
		tap(settings, R.id.me_setting_version);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.0", text(settings, R.id.tv_version));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
