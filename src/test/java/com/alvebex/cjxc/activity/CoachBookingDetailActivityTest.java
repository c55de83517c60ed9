/*
 * Two students each book the same slot of a coach, and the coach accepts the first and refuses the
 * second from the detail screen. Each action finishes the screen it was taken on and starts a new
 * booking list, so the test follows every started intent and rereads the rows. The second test
 * runs the no-disturb switch from an intent of its own and watches the coach's user record in the
 * BackendServer for the stored flag.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.*;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.row;
import static com.alvebex.cjxc.Steps.tap;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.utils.LoginUtils.jsonInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.homepage.bookingcar.CoachBookingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/* A booking's detail, opened from the coach's booking list; the no-disturb switch, which nothing in the app starts, from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class CoachBookingDetailActivityTest {

	/** Taps the list's data row i (row 0 is the date) and opens the detail it starts. */
	private static CoachBookingDetailActivity detail(CoachBookingActivity list, int i) throws Exception {
		tap((ListView) list.findViewById(R.id.coach_listView), i);
		CoachBookingDetailActivity d = follow(list, CoachBookingDetailActivity.class);
		// The state text stays empty until the detail's reply has arrived, so waiting on it means
		// every field below has been filled.
		until(() -> !text(d.getWindow().getDecorView(), R.id.bookin_detail_state_text).isEmpty());
		return d;
	}

	private static String status(CoachBookingActivity list, int i) {
		// The row is read as the adapter draws it, not as an on-screen child, so it works before
		// layout.
		return text(row((ListView) list.findViewById(R.id.coach_listView), i), R.id.item_status);
	}

	@Test
	public void coachAcceptsAndRefusesFromTheDetail() throws Exception {
		BackendServer.start();
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "钱教练");
		String coachId = TestLogin.logIn(coachPhone);
		String slot = lesson(day(1), "4", "15:00", "16:30", "");
		JsonObject[] b = new JsonObject[2];
		for (int i = 0; i < 2; i++) {
			// newUser leaves the new student logged in, so the appoint/add below carries that
			// student's token.
			linkStudent(coachId, TestLogin.newUser(TestLogin.STUDENT, "学员" + i), "学员" + i);
			assertEquals(1, jsonInt(post("appoint/add", "id", slot), "code"));
			// b[i] is the booking just added by student i, the last row in the appoint table.
			b[i] = BackendServer.table("appoint").get(BackendServer.table("appoint").size() - 1);
		}
		// The last login was a student's, so the coach logs in again before the app is launched.
		TestLogin.logIn(coachPhone);
		MainActivity main = main();
		tile(main, R.id.home_mid_practice_car_re);
		CoachBookingActivity list = follow(main, CoachBookingActivity.class);

		CoachBookingDetailActivity d = detail(list, 1);
		assertTrue(list.isFinishing());
		View screen = d.getWindow().getDecorView();
		assertEquals("学员0", text(screen, R.id.Coashname_textview_name));
		assertEquals(day(1), text(screen, R.id.booking_detail_date_text));
		assertEquals("15:00-16:30", text(screen, R.id.bookin_detail_time_text));
		assertEquals("科目三", text(screen, R.id.bookin_detail_subject_text));
		assertEquals("未审核", text(screen, R.id.bookin_detail_state_text));
		assertEquals(View.VISIBLE, d.findViewById(R.id.booking_detail_state_linear).getVisibility());
		d.findViewById(R.id.booking_detail_yes).performClick();
		assertTrue(d.isFinishing());
		until(() -> b[0].get("status").getAsInt() == 1);
		// Accepting finishes the detail and starts a fresh list, where row 1 is accepted and row 2
		// still awaits the coach.
		CoachBookingActivity again = follow(d, CoachBookingActivity.class);
		assertEquals("已同意", status(again, 1));
		assertEquals("待确认", status(again, 2));

		detail(again, 2).findViewById(R.id.booking_detail_no).performClick();
		until(() -> b[1].get("status").getAsInt() == 0);
		// An accepted booking's detail hides its accept and refuse bar.
		CoachBookingDetailActivity done = detail(again, 1);
		assertEquals("已同意", text(done.getWindow().getDecorView(), R.id.bookin_detail_state_text));
		assertEquals(View.GONE, done.findViewById(R.id.booking_detail_state_linear).getVisibility());
		// Going back also starts a new list, on which the refused booking shows.
		done.findViewById(R.id.title_back_botton_re).performClick();
		assertEquals("已拒绝", status(follow(done, CoachBookingActivity.class), 2));
	}

	@Test
	public void coachTurnsNoDisturbOnAndOff() throws Exception {
		BackendServer.start();
		String coachId = TestLogin.newUser(TestLogin.COACH, "冯教练");
		JsonObject coach = BackendServer.find("user", "id", coachId);
		// Built with no intent, since no screen in the app launches it.
		CoachBookingSetting s = Robolectric.buildActivity(CoachBookingSetting.class).setup().get();
		// The start button shows while no-disturb is off; waiting for it means the setting's reply
		// has arrived.
		until(() -> s.findViewById(R.id.booking_setting_start).getVisibility() == View.VISIBLE
				&& s.findViewById(R.id.booking_setting_close).getVisibility() == View.GONE);
		s.findViewById(R.id.booking_setting_start).performClick();
		Dialog on = ShadowDialog.getLatestDialog();
		assertEquals("已开启免打扰", text(on.getWindow().getDecorView(), R.id.dialog_message));
		on.findViewById(R.id.distrub_yes).performClick();
		// The flag may be missing from a new coach's record, hence the has check before reading
		// it.
		until(() -> coach.has("noDisturb") && coach.get("noDisturb").getAsString().equals("1"));

		CoachBookingSetting again = Robolectric.buildActivity(CoachBookingSetting.class).setup().get();
		until(() -> again.findViewById(R.id.booking_setting_close).getVisibility() == View.VISIBLE
				&& again.findViewById(R.id.booking_setting_start).getVisibility() == View.GONE);
		again.findViewById(R.id.booking_setting_close).performClick();
		// Turning it off shows the dialog, but no button in it is clicked, yet the stored flag is
		// still expected to become 0.
		assertEquals("已关闭免打扰", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		until(() -> coach.get("noDisturb").getAsString().equals("0"));
	}
}
