/*
 * Drives a student's coach list from the Me tab against the backend server: two coaches are made
 * under a random tag, added through the search screen, one made main, one unbound, and the other
 * opened for sign-up. add searches by name, taps the row's add button, waits for the expected
 * toast and, if the search screen finished, hands its result code back to the list screen.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import static com.alvebex.cjxc.Steps.meTab;
import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import backend.BackendServer;

/* A student's coaches from the Me tab: add, set the main one, unbind, open. */
@RunWith(RobolectricTestRunner.class)
public class MyCoachTest {

	/**
	 * message is the toast the add should show; a repeated add leaves the search screen open, so
	 * no result is handed back then.
	 */
	static void add(MyCoachActivity mine, String name, String message) throws Exception {
		SettingCoachActivity setting = click(mine, R.id.my_coach_setting, SettingCoachActivity.class);
		((TextView) setting.findViewById(R.id.edt_search)).setText(name);
		setting.findViewById(R.id.btn_search).performClick();
		ListView found = (ListView) setting.findViewById(R.id.lv_coach);
		// texts joins one column of the list from row 0 with commas, so this waits until the
		// searched coach is the only hit.
		until(() -> texts(found, 0, R.id.item_search_coash_name).equals(name));
		found.getAdapter().getView(1, null, found).findViewById(R.id.item_search_coash_button).performClick();
		until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		if (setting.isFinishing()) shadowOf(mine).receiveResult(setting.getIntent(), shadowOf(setting).getResultCode(), null);
	}

	@Test
	public void addSetMainUnbindAndOpen() throws Exception {
		BackendServer.start();
		// The random suffix keeps these names apart from coaches made by other tests on the same
		// backend, so each search finds one coach.
		String tag = "我" + new Random().nextInt(100000);
		String k1 = coach(tag + "一", "firstJobTime", "2016-5-1"), k2 = coach(tag + "二");
		String me = TestLogin.newUser(TestLogin.STUDENT, "学员" + tag);

		MainActivity main = meTab();
		until(() -> main.findViewById(R.id.layout_student_wdjl) != null);
		MyCoachActivity mine = click(main, R.id.layout_student_wdjl, MyCoachActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.my_coach_listView);
		until(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());

		add(mine, tag + "一", "设置教练成功");
		until(() -> texts(list, 0, R.id.my_coach_name).equals(tag + "一"));
		// The first coach added becomes main; non-digits are stripped from his years text so only
		// the number is compared.
		assertEquals("主教练 10", text(list, 0, R.id.item_tv) + " " + text(list, 0, R.id.my_coach_coachYear).replaceAll("\\D", ""));
		add(mine, tag + "一", "该教练已是您的教练");
		add(mine, tag + "二", "设置教练成功");
		until(() -> texts(list, 0, R.id.my_coach_name).equals(tag + "一," + tag + "二"));
		assertEquals("主教练,教练", texts(list, 0, R.id.item_tv));

		// Making row 1 main swaps the labels, so the first coach is now listed as a plain coach
		// and the second as main.
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_main).performClick();
		until(() -> texts(list, 0, R.id.item_tv).equals("教练,主教练"));
		// Unbinding row 0 leaves one student row for this user, and it must point at the second
		// coach with isMain 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_cancel).performClick();
		until(() -> texts(list, 0, R.id.my_coach_name).equals(tag + "二"));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BackendServer.findAll("student", "userId", me).size());
		JsonObject row = BackendServer.findAll("student", "userId", me).get(0);
		assertEquals(k2 + " 1", row.get("coachId").getAsString() + " " + row.get("isMain").getAsInt());

		// Tapping the remaining row opens his detail page with the coach id in the "id" extra.
		list.performItemClick(null, 0, 0);
		FindCoachDetailActivity detail = follow(mine, FindCoachDetailActivity.class);
		assertEquals(k2, detail.getIntent().getStringExtra("id"));
		assertFalse(k1.equals(k2));
		until(() -> shown(detail, R.id.coach_detail_coachName).equals(tag + "二"));
		SignUpActivity signUp = click(detail, R.id.coach_detail_signUp, SignUpActivity.class); // 立即报名 with his own coach
		signUp.findViewById(R.id.sign_up_confirm).performClick();
		until(signUp::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BackendServer.findAll("student", "userId", me).size());
		assertEquals(BackendServer.now().substring(0, 10), row.get("signUpTime").getAsString().substring(0, 10));

		SettingCoachActivity setting = click(mine, R.id.my_coach_setting, SettingCoachActivity.class);
		((TextView) setting.findViewById(R.id.edt_search)).setText("无此教练" + tag);
		setting.findViewById(R.id.btn_search).performClick();
		// A name with no match shows the empty-search string as a toast.
		until(() -> setting.getString(R.string.search_friend_empty).equals(ShadowToast.getTextOfLatestToast()));
	}
}
