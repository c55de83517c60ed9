/*
 * Runs the login, registration and password-reset screens end to end against the in-process
 * BackendServer, which is started before each test. Each flow opens LoginActivity from the Me tab,
 * then follows started activities, types into fields and taps buttons. It checks the toasts, the
 * saved PersonalInfo preferences and the records the backend holds. Server replies arrive
 * asynchronously, so their outcomes are awaited with until, while checks made on the screen itself
 * are asserted at once.
 */
package com.alvebex.cjxc.activity.login;

import static com.alvebex.cjxc.AccountUi.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.WebViewFoundActivity;
import com.alvebex.cjxc.application.CJXCApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import backend.BackendServer;

/* Log in, browse without an account, register, read the agreements, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs before every test so every flow has a backend to call.
	 */
	@Before
	public void startBackend() {
		BackendServer.start();
	}

	/**
	 * Taps the avatar text on the Me tab and returns the login screen it starts; toasts are
	 * cleared first so a later null toast check sees only this screen's output.
	 */
	private static LoginActivity loginFromMeTab() {
		MainActivity main = meTab();
		tap(main, R.id.me_logo_img_id_text);
		ShadowToast.reset();
		return follow(main, LoginActivity.class);
	}

	/** Types the number and password and taps login; returns the screen. */
	private static LoginActivity logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.login_loginId, phone);
		type(login, R.id.login_password, password);
		tap(login, R.id.login_button_login);
		return login;
	}

	/**
	 * Holds the fields a successful login writes; accessToken stays empty while nobody is logged
	 * in, and mode 0 is Context.MODE_PRIVATE.
	 */
	private static SharedPreferences info() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PersonalInfo", 0);
	}

	@Test
	public void logInFromMeTabOrBrowseWithoutAccount() throws Exception {
		String phone = TestLogin.signUp(TestLogin.COACH, "王教练");
		LoginActivity login = loginFromMeTab();
		// Browsing without an account closes the login screen and returns to the main screen
		// without storing a token.
		tap(login, R.id.login_button_sbkk);
		assertTrue(login.isFinishing());
		follow(login, MainActivity.class);
		assertEquals("", info().getString("accessToken", ""));

		LoginActivity login2 = logIn(loginFromMeTab(), phone, TestLogin.PASSWORD);
		// Preferences are written only after the server reply, so the test waits for the screen to
		// finish before reading them.
		until(login2::isFinishing);
		assertEquals(phone, info().getString("loginId", ""));
		// A coach account is stored with userType 0.
		assertEquals("0", info().getString("userType", ""));
		assertEquals("王教练", info().getString("name", ""));
		// The token kept in the application must be one the backend issued.
		assertTrue(BackendServer.TOKENS.containsKey(CJXCApplication.token));
		MainActivity main = follow(login2, MainActivity.class);
		// After a coach logs in, the address book button is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iBtn_address_book).getVisibility());
	}

	@Test
	public void logInRefusesEmptyMalformedAndWrongInput() throws Exception {
		String phone = TestLogin.signUp(TestLogin.STUDENT, "李四");
		// An empty number turns its hint red instead of showing a toast.
		LoginActivity login = logIn(loginFromMeTab(), "", TestLogin.PASSWORD);
		assertEquals(Color.RED, ((EditText) login.findViewById(R.id.login_loginId)).getCurrentHintTextColor());
		logIn(login, phone, "");
		assertEquals(Color.RED, ((EditText) login.findViewById(R.id.login_password)).getCurrentHintTextColor());
		// Neither empty-field case raised a toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		// Replacing the first digit with 2 fails the local format check, so the toast is asserted
		// at once with no server round trip.
		logIn(login, "2" + phone.substring(1), TestLogin.PASSWORD);
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		logIn(login, phone, "wrong1");
		// A wrong password is refused by the backend, so its toast is awaited; the screen stays
		// open, starts nothing and saves no token.
		until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", info().getString("accessToken", ""));
	}

	@Test
	public void registerAsCoachOrStudentReadTheAgreementThenLogIn() throws Exception {
		// Each row holds the userType stored for the choice, the agreement title shown and the
		// asset page it loads.
		String[][] kinds = { { "0", "教练服务协议", "xy.html" }, { "1", "用户服务条款", "xy_student.html" } };
		for (String[] kind : kinds) {
			LoginActivity login = loginFromMeTab();
			tap(login, R.id.login_button_reg);
			RegActivity reg = follow(login, RegActivity.class);
			String phone = TestLogin.newPhone();
			type(reg, R.id.reg_phoneNum, phone);
			tap(reg, R.id.reg_getCode);
			assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
			// Requesting a code fills the code field with the value the backend generated for this
			// number.
			assertEquals(BackendServer.CODES.get(phone), text(reg, R.id.reg_code));
			assertEquals(View.GONE, reg.findViewById(R.id.reg_xy).getVisibility()); // no agreement to open before a type is chosen
			tap(reg, kind[0].equals("0") ? R.id.reg_coach : R.id.reg_student);
			// Choosing a type makes the agreement link appear with the matching title.
			assertTrue(text(reg, R.id.reg_xy).contains(kind[1]));
			tap(reg, R.id.reg_xy);
			WebViewFoundActivity xy = follow(reg, kind[0].equals("0") ? (Class<? extends WebViewFoundActivity>) XYActivity.class : XYStudentActivity.class);
			assertEquals(kind[1], text(xy, R.id.web_title_text));
			// The agreement screen loads a page bundled in the app's assets, not a network
			// address.
			assertEquals("file:///android_asset/" + kind[2],
					shadowOf((android.webkit.WebView) xy.findViewById(R.id.webview_list)).getLastLoadedUrl());
			tap(reg, R.id.reg_select_sex);
			Dialog sex = ShadowDialog.getLatestDialog();
			sex.findViewById(R.id.sex_dialog_nv).performClick();
			// Picking an option closes the sex dialog and writes the choice into the row.
			assertFalse(sex.isShowing());
			assertEquals("女", text(reg, R.id.reg_select_sex));
			type(reg, R.id.reg_password, "pw1234");
			type(reg, R.id.reg_password1, "pw1234");
			type(reg, R.id.reg_name, "新人" + kind[0]);
			tap(reg, R.id.reg_confirm);
			// Registration ends only when the backend confirms; the stored user then carries the
			// chosen type, sex and name.
			until(reg::isFinishing);
			assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
			JsonObject u = BackendServer.find("user", "loginName", phone);
			assertEquals(kind[0], u.get("userType").getAsString());
			assertEquals("女", u.get("sex").getAsString());
			assertEquals("新人" + kind[0], u.get("name").getAsString());

			// The login screen opened at the start of this round is still open, so the new account
			// logs in there.
			until(logIn(login, phone, "pw1234")::isFinishing);
			assertEquals(kind[0], info().getString("userType", ""));
		}
	}

	@Test
	public void registerRefusesTakenNumberMissingTypeMismatchAndWrongCode() throws Exception {
		String taken = TestLogin.signUp(TestLogin.STUDENT, "张三");
		LoginActivity login = loginFromMeTab();
		tap(login, R.id.login_button_reg);
		RegActivity reg = follow(login, RegActivity.class);
		type(reg, R.id.reg_phoneNum, taken);
		// The taken-number toast appears after the number is only typed, with no button tapped, so
		// the check runs on input.
		until(() -> "该号码已注册，请到重置密码处找回密码！".equals(ShadowToast.getTextOfLatestToast()));

		String phone = TestLogin.newPhone();
		type(reg, R.id.reg_phoneNum, phone);
		type(reg, R.id.reg_code, "000000");
		type(reg, R.id.reg_password, "pw1234");
		type(reg, R.id.reg_password1, "pw1234");
		type(reg, R.id.reg_name, "某人");
		tap(reg, R.id.reg_confirm);
		// The missing type is reported although the code is also wrong, so the type is checked
		// before the code.
		assertEquals("请选择用户类型", ShadowToast.getTextOfLatestToast());
		tap(reg, R.id.reg_student);
		type(reg, R.id.reg_password1, "pw12345");
		tap(reg, R.id.reg_confirm);
		// The mismatched confirmation is caught next, also before any code check.
		assertEquals("两次输入密码不正确!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_password1, "pw1234");
		tap(reg, R.id.reg_getCode);
		// Adds one to the real code and wraps to six zero-padded digits, so 123456 becomes 123457
		// and 999999 becomes 000000; the result always differs from the real code.
		type(reg, R.id.reg_code, String.format("%06d", (Integer.parseInt(text(reg, R.id.reg_code)) + 1) % 1000000));
		tap(reg, R.id.reg_confirm);
		until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		// A wrong code creates no user record.
		assertNull(BackendServer.find("user", "loginName", phone));
	}

	@Test
	public void resetForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		String phone = TestLogin.signUp(TestLogin.STUDENT, "赵六");
		LoginActivity login = loginFromMeTab();
		tap(login, R.id.login_forget_password);
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.forget_phoneNum, phone);
		tap(forget, R.id.forget_getCode);
		// As in registration, the fetched code is filled in for the user.
		assertEquals(BackendServer.CODES.get(phone), text(forget, R.id.forget_code));
		type(forget, R.id.forget_password, "new999");
		type(forget, R.id.forget_password1, "new998");
		tap(forget, R.id.forget_confirm);
		// Mismatched passwords are refused on the screen before anything is sent.
		assertEquals("两次输入密码不正确!", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_password1, "new999");
		tap(forget, R.id.forget_confirm);
		until(forget::isFinishing);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

		logIn(login, phone, TestLogin.PASSWORD);
		// After the reset, the old password is refused and the new one logs in.
		until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		until(logIn(login, phone, "new999")::isFinishing);
		assertEquals(phone, info().getString("loginId", ""));
	}
}
