package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.*;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.utils.LoginUtils.jsonInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.homepage.bookingcar.CoachBookingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/* Screens that nothing in the app starts, run from their own intents: a booking's detail and the no-disturb switch. */
@RunWith(RobolectricTestRunner.class)
public class CoachBookingDetailActivityTest {

	private static CoachBookingDetailActivity detail(JsonObject booking) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CoachBookingDetailActivity.class).putExtra("id", booking.get("id").getAsString());
		CoachBookingDetailActivity d = Robolectric.buildActivity(CoachBookingDetailActivity.class, i).setup().get();
		until(() -> !text(d.getWindow().getDecorView(), R.id.bookin_detail_state_text).isEmpty());
		return d;
	}

	@Test
	public void coachAcceptsAndRefusesFromTheDetail() throws Exception {
		BackendServer.start();
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "钱教练");
		String coachId = TestLogin.logIn(coachPhone);
		String slot = lesson(day(1), "4", "15:00", "16:30", "");
		JsonObject[] b = new JsonObject[2];
		for (int i = 0; i < 2; i++) {
			linkStudent(coachId, TestLogin.newUser(TestLogin.STUDENT, "学员" + i), "学员" + i);
			assertEquals(1, jsonInt(post("appoint/add", "id", slot), "code"));
			b[i] = BackendServer.table("appoint").get(BackendServer.table("appoint").size() - 1);
		}
		TestLogin.logIn(coachPhone);

		CoachBookingDetailActivity d = detail(b[0]);
		View screen = d.getWindow().getDecorView();
		assertEquals("学员0", text(screen, R.id.Coashname_textview_name));
		assertEquals(day(1), text(screen, R.id.booking_detail_date_text));
		assertEquals("15:00-16:30", text(screen, R.id.bookin_detail_time_text));
		assertEquals("科目三", text(screen, R.id.bookin_detail_subject_text));
		assertEquals("未审核", text(screen, R.id.bookin_detail_state_text));
		assertEquals(View.VISIBLE, d.findViewById(R.id.booking_detail_state_linear).getVisibility());
		d.findViewById(R.id.booking_detail_yes).performClick();
		assertTrue(d.isFinishing());
		assertEquals(CoachBookingActivity.class.getName(), org.robolectric.Shadows.shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		until(() -> b[0].get("status").getAsInt() == 1);

		detail(b[1]).findViewById(R.id.booking_detail_no).performClick();
		until(() -> b[1].get("status").getAsInt() == 0);

		CoachBookingDetailActivity done = detail(b[0]);
		assertEquals("已同意", text(done.getWindow().getDecorView(), R.id.bookin_detail_state_text));
		assertEquals(View.GONE, done.findViewById(R.id.booking_detail_state_linear).getVisibility());
	}

	@Test
	public void coachTurnsNoDisturbOnAndOff() throws Exception {
		BackendServer.start();
		String coachId = TestLogin.newUser(TestLogin.COACH, "冯教练");
		JsonObject coach = BackendServer.find("user", "id", coachId);
		CoachBookingSetting s = Robolectric.buildActivity(CoachBookingSetting.class).setup().get();
		until(() -> s.findViewById(R.id.booking_setting_start).getVisibility() == View.VISIBLE
				&& s.findViewById(R.id.booking_setting_close).getVisibility() == View.GONE);
		s.findViewById(R.id.booking_setting_start).performClick();
		Dialog on = ShadowDialog.getLatestDialog();
		assertEquals("已开启免打扰", text(on.getWindow().getDecorView(), R.id.dialog_message));
		on.findViewById(R.id.distrub_yes).performClick();
		until(() -> coach.has("noDisturb") && coach.get("noDisturb").getAsString().equals("1"));

		CoachBookingSetting again = Robolectric.buildActivity(CoachBookingSetting.class).setup().get();
		until(() -> again.findViewById(R.id.booking_setting_close).getVisibility() == View.VISIBLE
				&& again.findViewById(R.id.booking_setting_start).getVisibility() == View.GONE);
		again.findViewById(R.id.booking_setting_close).performClick();
		assertEquals("已关闭免打扰", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		until(() -> coach.get("noDisturb").getAsString().equals("0"));
	}
}
