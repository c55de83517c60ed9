package com.alvebex.cjxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.view.TitleBarView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/* Steps the tests of a coach's students, contacts and chat share. */
public class StudentKit {

	/** The app from its launcher on tab 1, the address book, with its contacts in. */
	public static MainActivity book() {
		MainActivity main = Steps.main();
		main.findViewById(R.id.iBtn_address_book).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView contacts = main.findViewById(R.id.lv_contact);
		Steps.until(() -> contacts.getAdapter().getCount() > 0);
		return main;
	}

	/** The address book on its students title. */
	public static MainActivity students() {
		MainActivity main = book();
		((TitleBarView) main.findViewById(R.id.title_bar)).getTitleRight().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The detail screen of the coach's first student, opened from his row on the students title. */
	public static MyStudentDetailActivity firstStudent() {
		MainActivity main = students();
		final ListView lv = main.findViewById(R.id.lv_student);
		Steps.until(() -> lv.getAdapter().getCount() > 0);
		Steps.tap(lv, 1);
		return next(main, MyStudentDetailActivity.class);
	}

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
