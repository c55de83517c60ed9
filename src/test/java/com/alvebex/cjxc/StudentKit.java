package com.alvebex.cjxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvebex.cjxc.utils.LoginUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/* Steps the tests of a coach's students, contacts and chat share. */
public class StudentKit {

	/** The activity that from started last, built from its intent, with the main looper idled after. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		T a = Steps.follow(from, cls);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Posts to a stand-in path as the app does (for the setup of a test); returns the reply. */
	public static JsonObject post(String path, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return JsonParser.parseString(LoginUtils.doPost(path, p)).getAsJsonObject();
	}

	/** Hands the result of the screen from, which a started with the intent, back to a. */
	public static void returnTo(Activity a, Intent started, Activity from) {
		shadowOf(a).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The token of the user logged in last. */
	public static String token() {
		return com.alvebex.cjxc.application.CJXCApplication.token;
	}
}
