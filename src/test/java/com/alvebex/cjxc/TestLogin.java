package com.alvebex.cjxc;

import static org.junit.Assert.assertEquals;

import com.alvebex.cjxc.manager.URLManager;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.encode.Des3;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.BackendServer;

/* Makes a user through the stand-in's own sign-up path and keeps its login as LoginActivity does. */
public class TestLogin {
	public static final String PASSWORD = "abc123";
	public static final String COACH = "0", STUDENT = "1";

	/** A new number that nobody has signed up with. */
	public static String newPhone() {
		return "13" + String.format("%09d", new Random().nextInt(1000000000));
	}

	/** Signs a new user up (userType COACH or STUDENT) and returns the phone number. */
	public static String signUp(String userType, String name) throws Exception {
		BackendServer.start();
		String phone = newPhone();
		String verify = LoginUtils.str_getcode(URLManager.VERIFY, phone, "2");
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("loginName", phone));
		p.add(new BasicNameValuePair("password", Des3.encode(PASSWORD)));
		p.add(new BasicNameValuePair("name", name));
		p.add(new BasicNameValuePair("sex", "男"));
		p.add(new BasicNameValuePair("code", LoginUtils.jsonMessage(verify, "verifyCode")));
		p.add(new BasicNameValuePair("userType", userType));
		p.add(new BasicNameValuePair("type", "0"));
		assertEquals(1, LoginUtils.jsonInt(LoginUtils.doPost(URLManager.SIGNUP, p), "code"));
		return phone;
	}

	/** Logs the number in and saves the reply as LoginActivity does; returns the user's id. */
	public static String logIn(String phone) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("para", Des3.encode(phone + "|" + PASSWORD)));
		p.add(new BasicNameValuePair("deviceType", "1"));
		String reply = LoginUtils.doPost(URLManager.LOGIN, p);
		assertEquals(1, LoginUtils.jsonInt(reply, "code"));
		LoginPreferencesUtils.putInfo(RuntimeEnvironment.getApplication(), reply);
		return LoginUtils.jsonMessage(LoginUtils.jsonMessage(reply, "userInfo"), "id");
	}

	/** A new user of the type, logged in; returns the user's id. */
	public static String newUser(String userType, String name) throws Exception {
		return logIn(signUp(userType, name));
	}
}
