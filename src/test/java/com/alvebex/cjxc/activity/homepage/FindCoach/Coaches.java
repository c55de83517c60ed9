package com.alvebex.cjxc.activity.homepage.FindCoach;

import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.until;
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
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.time.Duration;

import backend.BackendServer;

/* Test support for area C: coaches in the stand-in's tables, and walking the app's screens. */
public class Coaches {

	/** Signs a coach up (not logged in) and sets profile fields as coach/update (area F) stores them; returns his id. */
	public static String coach(String name, Object... profile) throws Exception {
		JsonObject u = BackendServer.find("user", "loginName", TestLogin.signUp(TestLogin.COACH, name));
		JsonObject more = BackendServer.json(profile);
		for (String k : more.keySet()) u.add(k, more.get(k));
		return u.get("id").getAsString();
	}

	/** A package of the coach, as admissions/addOrUpdate (area F) stores it; returns its id. */
	public static String pack(String coachId, Object... fields) {
		JsonObject a = BackendServer.json(fields);
		a.addProperty("coachId", coachId);
		a.addProperty("createTime", BackendServer.now());
		return BackendServer.insert("admissions", a).get("id").getAsString();
	}

	/** A student's evaluation of the coach, as a lesson's evaluation (area D) stores it. */
	public static void evaluate(String coachId, String studentId, int stars, String time) {
		BackendServer.insert("evaluation", BackendServer.json("coachId", coachId, "studentId", studentId, "evaluation", stars,
				"content", "", "createTime", time));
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
