package com.alvebex.cjxc.activity.homepage.FindCoach;

import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.Steps;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.BookingSteps;
import com.alvebex.cjxc.manager.URLManager;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.encode.Des3;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.CoachPaths;

/* Test support for the coach lists: coaches in the stand-in's tables, and walking the app's screens. */
public class Coaches {

	/** Signs a coach up (not logged in) and fills his profile with coach/update (the profile screen's path); returns his id. */
	public static String coach(String name, Object... profile) throws Exception {
		String phone = TestLogin.signUp(TestLogin.COACH, name);
		String[] kv = new String[profile.length];
		for (int i = 0; i < profile.length; i++) kv[i] = String.valueOf(profile[i]);
		if (kv.length > 0) assertEquals(1, LoginUtils.jsonInt(as(phone, "coach/update", kv), "code"));
		return BackendServer.find("user", "loginName", phone).get("id").getAsString();
	}

	/** A package of the coach, made by admissions/addOrUpdate with his own login. Returns its id. */
	public static String pack(String coachId, Object... fields) throws Exception {
		String[] kv = new String[fields.length];
		for (int i = 0; i < fields.length; i++) kv[i] = String.valueOf(fields[i]);
		assertEquals(1, LoginUtils.jsonInt(as(BackendServer.find("user", "id", coachId).get("loginName").getAsString(), "admissions/addOrUpdate", kv), "code"));
		List<JsonObject> all = BackendServer.findAll("admissions", "coachId", coachId);
		return all.get(all.size() - 1).get("id").getAsString();
	}

	/**
	 * A student's evaluation of a lesson with the coach: the student takes him as coach, the coach sets a lesson, the student
	 * books it and the coach accepts, each through the stand-in's path and leaving the app's login as it is; the operator's side
	 * keeps the stars.
	 */
	public static void evaluate(String coachId, String studentPhone, int stars, String time) throws Exception {
		String coach = BackendServer.find("user", "id", coachId).get("loginName").getAsString();
		as(studentPhone, "student/setCoach", "id", coachId);
		as(coach, "schedule/addOrUpdateSet", "date", BookingSteps.day(1 + BackendServer.findAll("schedule", "coachId", coachId).size()),
				"scheType", "1", "content", "2", "startTime", "08:00", "endTime", "10:00");
		List<JsonObject> lessons = BackendServer.findAll("schedule", "coachId", coachId);
		String slot = lessons.get(lessons.size() - 1).get("id").getAsString();
		as(studentPhone, "appoint/add", "id", slot);
		String booking = BackendServer.find("appoint", "scheduleId", slot).get("id").getAsString();
		as(coach, "appoint/confirm", "id", booking, "accept", "1");
		CoachPaths.evaluate(booking, stars, "", time);
	}

	/** Posts to a stand-in path as the user with the phone, with a login of its own; returns the reply. */
	public static String as(String phone, String path, String... kv) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("para", Des3.encode(phone + "|" + TestLogin.PASSWORD)));
		p.add(new BasicNameValuePair("token", LoginUtils.jsonMessage(LoginUtils.jsonMessage(LoginUtils.doPost(URLManager.LOGIN, p), "userInfo"), "accessToken")));
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return LoginUtils.doPost(path, p);
	}

	/** The app's start. */
	public static MainActivity start() {
		BackendServer.start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the view and opens the activity it started. */
	public static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		return follow(from, expected);
	}

	/** From the app's start to the detail of the coach whose name the keyword search finds first. */
	public static FindCoachDetailActivity detail(String name) throws Exception {
		FindCoach1Activity list = click(start(), R.id.home_mid_findcoash1_re, FindCoach1Activity.class);
		list.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FindCoachSearchActivity search = follow(list, FindCoachSearchActivity.class);
		((TextView) search.findViewById(R.id.search_edit)).setText(name);
		search.findViewById(R.id.search_button).performClick();
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.search_xListView);
		until(() -> found.getAdapter().getCount() > 2);
		found.performItemClick(null, 1, 1);
		return follow(search, FindCoachDetailActivity.class);
	}

	/** The text of the view with the id in the adapter's row. */
	public static String text(AdapterView<?> list, int position, int id) {
		return Steps.text(list.getAdapter().getView(position, null, list), id);
	}

	/** The texts of the view with the id in every row of the list from the first position on. */
	public static String texts(AdapterView<?> list, int first, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = first; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) sb.append(sb.length() > 0 ? "," : "").append(Steps.text(row, id));
		}
		return sb.toString();
	}

	/** The texts of the views with the ids, joined by spaces. */
	public static String shown(android.app.Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(Steps.text(a, id));
		return sb.toString();
	}
}
