/*
 * Checks that what Des3.encode produces is read back correctly by the backend. signUp runs once
 * for the class: it fetches a verify code and registers PHONE with the encoded password. Each
 * login test then posts para, the encoding of phone|password, to the login path, and doPost is
 * checked to give null for an unknown path.
 */
package com.alvebex.cjxc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvebex.cjxc.manager.URLManager;
import com.alvebex.cjxc.utils.encode.Des3;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/* What Des3.encode makes is what the backend decodes: sign up through LoginUtils, then log in with para = Des3(phone|password). */
@RunWith(RobolectricTestRunner.class)
public class Des3LoginTest {

	private static final String PHONE = "13700000011";

	@BeforeClass
	public static void signUp() throws Exception {
		BackendServer.start();
		// The verify code reply's verifyCode field is sent back as code in the sign-up request.
		String verify = LoginUtils.str_getcode(URLManager.VERIFY, PHONE, "2");
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("loginName", PHONE));
		// The password is encoded at sign-up too, so the backend compares it with the password it
		// decodes from para.
		p.add(new BasicNameValuePair("password", Des3.encode("abc123")));
		p.add(new BasicNameValuePair("name", "李四"));
		p.add(new BasicNameValuePair("sex", "1"));
		p.add(new BasicNameValuePair("code", LoginUtils.jsonMessage(verify, "verifyCode")));
		p.add(new BasicNameValuePair("userType", "1"));
		p.add(new BasicNameValuePair("type", "0"));
		assertEquals(1, LoginUtils.jsonInt(LoginUtils.doPost(URLManager.SIGNUP, p), "code"));
	}

	private static String login(String password) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// The phone and password travel together, for example 13700000011|abc123, encoded as a
		// single para value.
		p.add(new BasicNameValuePair("para", Des3.encode(PHONE + "|" + password)));
		p.add(new BasicNameValuePair("deviceType", "1"));
		return LoginUtils.doPost(URLManager.LOGIN, p);
	}

	@Test
	public void rightPasswordLogsIn() throws Exception {
		String reply = login("abc123");
		assertEquals(1, LoginUtils.jsonInt(reply, "code"));
		// The loginId inside userInfo is the phone the account was registered with.
		assertEquals(PHONE, LoginUtils.jsonMessage(LoginUtils.jsonMessage(reply, "userInfo"), "loginId"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// A password one character off gets code 0.
		assertEquals(0, LoginUtils.jsonInt(login("abc124"), "code"));
	}

	@Test
	public void unknownPathGivesNull() {
		assertNull(LoginUtils.doPost("no/such/path", new ArrayList<NameValuePair>()));
	}
}
