package com.alvebex.cjxc.activity.homepage.bookingcar;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/* A student books a lesson with one of his coaches and cancels it again. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {
	String coachId, studentId, slot, day = day(1);

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		coachId = TestLogin.newUser(TestLogin.COACH, "王教练");
		slot = lesson(day, "2", "09:00", "11:00", "2");
		String other = TestLogin.newUser(TestLogin.COACH, "李教练");
		studentId = TestLogin.newUser(TestLogin.STUDENT, "张三");
		linkStudent(coachId, studentId, "张三");
		linkStudent(other, studentId, "张三");
	}

	@Test
	public void studentBooksSlotSeesAndCancelsBooking() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.home_mid_booking_car_re).performClick();
		BookingActivity booking = follow(main, BookingActivity.class);
		assertEquals("王教练", text(booking.getWindow().getDecorView(), R.id.nice_spinner));

		tapDay(booking, day);
		ListView slots = (ListView) booking.findViewById(R.id.booking_listView);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.booking_data).getVisibility());
		assertEquals(1, rows(slots));
		View row = row(slots, 0);
		assertEquals("09:00-11:00", text(row, R.id.txt_time));
		assertEquals("科目二", text(row, R.id.txt_subject));
		row.findViewById(R.id.btn_booking).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(text(ask.getWindow().getDecorView(), R.id.dialog_message).contains("09:00-11:00"));
		ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BookingDialog);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("已成功预约", text(done.getWindow().getDecorView(), R.id.dialog_message));
		done.findViewById(R.id.dialog_booking_button).performClick();
		assertEquals("待确认", text(row(slots, 0), R.id.txt_status));
		JsonObject a = BackendServer.find("appoint", "scheduleId", slot);
		assertEquals(studentId, a.get("studentId").getAsString());
		assertEquals(-1, a.get("status").getAsInt());

		booking.findViewById(R.id.booking_my_booking).performClick();
		MyBookingActivity mine = follow(booking, MyBookingActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xListView);
		assertEquals(1, rows(list));
		View b = row(list, 0);
		assertEquals("王教练", text(b, R.id.item_name));
		assertEquals("(科目二)", text(b, R.id.item_subject));
		assertEquals(day.substring(5, 7) + "月" + day.substring(8) + "日", text(b, R.id.item_date));
		assertEquals("09:00-11:00", text(b, R.id.item_time));
		assertEquals("东门训练场", text(b, R.id.item_place));
		b.findViewById(R.id.item_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		idleUntil(() -> rows(list) == 0);
		assertEquals(null, BackendServer.find("appoint", "scheduleId", slot));
	}
}
