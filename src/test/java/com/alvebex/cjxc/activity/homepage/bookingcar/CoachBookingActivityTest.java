/*
 * Checks the coach's side of booking requests against a BackendServer. Three students each link to
 * the coach and book the same slot, and bookings keeps each appoint record as it is added. Later
 * assertions read status from these same objects after UI actions. The coach opens the practice
 * tile, accepts the first request, refuses the second with a reason, and cancels the accepted one.
 * A request answered behind the screen's back then fails with a toast, and the student's own list
 * shows the refusal.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.*;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.row;
import static com.alvebex.cjxc.Steps.rows;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.utils.LoginUtils.jsonInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/* A coach accepts, refuses with a reason and cancels the bookings his students sent. */
@RunWith(RobolectricTestRunner.class)
public class CoachBookingActivityTest {

	@Test
	public void coachAcceptsRefusesAndCancelsRequests() throws Exception {
		BackendServer.start();
		String day = day(2);
		String coachPhone = TestLogin.signUp(TestLogin.COACH, "赵教练");
		String coachId = TestLogin.logIn(coachPhone);
		// The last argument is empty here. The slot still accepts all three bookings below.
		String slot = lesson(day, "2", "08:00", "10:00", "");
		String[] names = { "甲", "乙", "丙" }, phones = new String[3];
		JsonObject[] bookings = new JsonObject[3];
		for (int i = 0; i < 3; i++) {
			phones[i] = TestLogin.signUp(TestLogin.STUDENT, names[i]);
			linkStudent(coachId, TestLogin.logIn(phones[i]), names[i]);
			assertEquals(1, jsonInt(post("appoint/add", "id", slot), "code"));
			// The newest appoint record is the last one in the table. The status checks below read
			// this same object after each UI action.
			bookings[i] = BackendServer.table("appoint").get(BackendServer.table("appoint").size() - 1);
		}
		TestLogin.logIn(coachPhone);

		MainActivity main = main();
		tile(main, R.id.home_mid_practice_car_re);
		CoachBookingActivity screen = follow(main, CoachBookingActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.coach_listView);
		// Row 0 is the date header, and rows 1–3 are 甲, 乙 and 丙 in booking order.
		assertEquals(4, rows(list));
		assertEquals(day, text(row(list, 0), R.id.item_head_title));
		View first = row(list, 1);
		assertEquals("甲", text(first, R.id.item_name));
		assertEquals("待确认", text(first, R.id.item_status));
		assertEquals("08:00-10:00", text(first, R.id.item_time));

		// item_btn1 accepts the request, and the row text updates once the reply arrives.
		first.findViewById(R.id.item_btn1).performClick();
		until(() -> text(first, R.id.item_status).equals("已同意"));
		assertEquals(1, bookings[0].get("status").getAsInt());

		// The second button on 乙's row asks for a reason before refusing.
		row(list, 2).findViewById(R.id.item_btn2).performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		assertEquals("是否拒绝该预约？", text(reason.getWindow().getDecorView(), R.id.text_title));
		((EditText) reason.findViewById(R.id.edit)).setText("那天考试");
		reason.findViewById(R.id.btn_confirm).performClick();
		until(() -> bookings[1].get("status").getAsInt() == 0);
		// settle lets the list redraw, so the row fetched next shows the new status.
		settle();
		View refused = row(list, 2);
		assertEquals("已拒绝", text(refused, R.id.item_status));
		assertEquals("拒绝理由：那天考试", text(refused, R.id.item_place));
		assertEquals("那天考试", bookings[1].get("reason").getAsString());

		View accepted = row(list, 1);
		// After acceptance, the second button becomes a cancel button.
		assertEquals("取消预约", text(accepted, R.id.item_btn2));
		accepted.findViewById(R.id.item_btn2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		until(() -> bookings[0].get("status").getAsInt() == 2);
		settle();
		// A cancelled row hides its buttons altogether.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.layout_btn).getVisibility());

		// a request already answered (on the coach's other device) can't be answered again
		View stale = row(list, 3);
		// Posted as the coach, this refuses 丙 while the screen still shows the request as pending.
		assertEquals(1, jsonInt(post("appoint/confirm", "id", bookings[2].get("id").getAsString(), "accept", "0"), "code"));
		stale.findViewById(R.id.item_btn1).performClick();
		until(() -> "该预约状态已改变，请刷新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待确认", text(stale, R.id.item_status));
		// Status stays 0, so the accept click did not overwrite the earlier refusal.
		assertEquals(0, bookings[2].get("status").getAsInt());

		// the student's own list shows the refusal and its reason
		TestLogin.logIn(phones[1]);
		// The test reads the raw JSON of page 1 and looks for status 0 and the reason text.
		String mine = post("appoint/list", "pageSize", "10", "pageNo", "1");
		assertTrue(mine.contains("\"status\":0") && mine.contains("那天考试"));
	}
}
