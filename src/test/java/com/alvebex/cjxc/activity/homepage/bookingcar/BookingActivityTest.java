/*
 * Drives the student's booking screen under Robolectric against a BackendServer, checking both
 * what the screen shows and the records the server ends up holding. setUp creates coach 王教练 with
 * one subject-two slot on day, a second coach 李教练, and student 张三 linked to both, and leaves the
 * student logged in. Each test opens MainActivity, taps the booking tile and follows the started
 * activity, then clicks views and dialogs. When a test needs other state, it logs in as the coach,
 * posts requests, and logs back in as the student before touching the UI.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.*;
import static com.alvebex.cjxc.Steps.meTab;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.row;
import static com.alvebex.cjxc.Steps.rows;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.utils.LoginUtils.jsonInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.view.View;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.activity.me.Setting.SettingActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.Spinner.NiceSpinner;
import com.alvebex.cjxc.activity.homepage.myschedule.schedule.CalendarView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import backend.BackendServer;

/* A student books a lesson with one of his coaches and cancels it again. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {
	/**
	 * day is fixed when the test object is built, so setUp's slot and every test use the same
	 * date. slot holds the id returned by lesson, and that id is later matched against scheduleId
	 * in the appoint table.
	 */
	String coachId, studentId, coachPhone, studentPhone, slot, day = day(1);

	@Before
	public void setUp() throws Exception {
		// The server must be running before the sign-ups, logins and lesson creation below.
		BackendServer.start();
		coachPhone = TestLogin.signUp(TestLogin.COACH, "王教练");
		coachId = TestLogin.logIn(coachPhone);
		// This is created while the coach is logged in. Subject "2" is the slot the list later
		// labels 科目二.
		slot = lesson(day, "2", "09:00", "11:00", "2");
		// A second coach gives the student two entries in the coach spinner. The second test
		// switches to this coach.
		String other = TestLogin.newUser(TestLogin.COACH, "李教练");
		studentPhone = TestLogin.signUp(TestLogin.STUDENT, "张三");
		// The student is the last to log in, so every test starts as the student.
		studentId = TestLogin.logIn(studentPhone);
		linkStudent(coachId, studentId, "张三");
		linkStudent(other, studentId, "张三");
	}

	/**
	 * Books the day's only slot, checks the stored request, and then cancels it again from My
	 * Booking.
	 */
	@Test
	public void studentBooksSlotSeesAndCancelsBooking() throws Exception {
		MainActivity main = main();
		tile(main, R.id.home_mid_booking_car_re);
		BookingActivity booking = follow(main, BookingActivity.class);
		assertEquals("王教练", text(booking.getWindow().getDecorView(), R.id.nice_spinner));
		// The calendar has to show day's month before tapDay can find the cell.
		opensOnMonth(booking, day);

		tapDay(booking, day);
		ListView slots = (ListView) booking.findViewById(R.id.booking_listView);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.booking_data).getVisibility());
		assertEquals(1, rows(slots));
		View row = row(slots, 0);
		assertEquals("09:00-11:00", text(row, R.id.txt_time));
		assertEquals("科目二", text(row, R.id.txt_subject));
		// The book button opens a confirmation first, and its message quotes the slot's time.
		row.findViewById(R.id.btn_booking).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(text(ask.getWindow().getDecorView(), R.id.dialog_message).contains("09:00-11:00"));
		ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		// The booking request finishes later, so the test polls until the success dialog is the
		// latest one instead of reading it at once.
		until(() -> ShadowDialog.getLatestDialog() instanceof BookingDialog);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("已成功预约", text(done.getWindow().getDecorView(), R.id.dialog_message));
		done.findViewById(R.id.dialog_booking_button).performClick();
		assertEquals("待确认", text(row(slots, 0), R.id.txt_status));
		JsonObject a = BackendServer.find("appoint", "scheduleId", slot);
		assertEquals(studentId, a.get("studentId").getAsString());
		// Status -1 means waiting for the coach. The coach test shows 1 after acceptance, 0 after
		// refusal and 2 after cancellation.
		assertEquals(-1, a.get("status").getAsInt());

		booking.findViewById(R.id.booking_my_booking).performClick();
		MyBookingActivity mine = follow(booking, MyBookingActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xListView);
		assertEquals(1, rows(list));
		View b = row(list, 0);
		assertEquals("王教练", text(b, R.id.item_name));
		assertEquals("(科目二)", text(b, R.id.item_subject));
		// day has the form yyyy-MM-dd, so characters 5–6 are the month and 8 onward the day. Month
		// 03 and day 07 therefore show as 03月07日.
		assertEquals(day.substring(5, 7) + "月" + day.substring(8) + "日", text(b, R.id.item_date));
		assertEquals("09:00-11:00", text(b, R.id.item_time));
		assertEquals("东门训练场", text(b, R.id.item_place));
		b.findViewById(R.id.item_btn).performClick();
		// Cancelling from My Booking also uses the confirm button id. The list reloads
		// asynchronously, so the test waits for it to empty before checking that the record is
		// deleted.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		until(() -> rows(list) == 0);
		assertEquals(null, BackendServer.find("appoint", "scheduleId", slot));
	}

	/**
	 * Builds a slot that is full and a slot next month, then checks the day dots per coach, month
	 * paging, and that a full slot hides its book button.
	 */
	@Test
	public void spinnerSwitchesCoachAndFullSlotCannotBeBooked() throws Exception {
		TestLogin.logIn(coachPhone);
		// The last argument "1" allows one place, so the single appoint/add below is enough to
		// fill it.
		String one = lesson(day, "4", "14:00", "15:00", "1");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		// The 15th of next month is checked later at the grid's start position plus 14.
		c.set(Calendar.DAY_OF_MONTH, 15);
		String later = new SimpleDateFormat("yyyy-M-d").format(c.getTime()); // sent unpadded
		lesson(later, "2", "09:00", "10:00", "");
		String rival = TestLogin.newUser(TestLogin.STUDENT, "李四");
		linkStudent(coachId, rival, "李四");
		// This request fills the one-place 14:00 slot before the student opens the screen.
		assertEquals(1, jsonInt(post("appoint/add", "id", one), "code"));
		TestLogin.logIn(studentPhone);

		MainActivity main = main();
		tile(main, R.id.home_mid_booking_car_re);
		BookingActivity booking = follow(main, BookingActivity.class);
		// getStartPositon is the grid index of the month's first day, so day n sits at start + n -
		// 1. For example, start 3 and day 07 give cell 9.
		int cell = ((CalendarView) grid(booking).getAdapter()).getStartPositon() + Integer.parseInt(day.substring(8)) - 1;
		// When day falls in next month, the grid on screen doesn't contain it, so the dot checks
		// are skipped.
		if (day.substring(0, 7).equals(day(0).substring(0, 7)))
			assertEquals(2, dayCell(booking, cell).getChildCount()); // the day's dot: bookable time
		NiceSpinner spinner = (NiceSpinner) booking.findViewById(R.id.nice_spinner);
		// NiceSpinner's popup isn't reachable from this package, so it is read by reflection.
		// performClick shows the popup before an item is picked.
		java.lang.reflect.Field popup = NiceSpinner.class.getDeclaredField("popup");
		popup.setAccessible(true);
		spinner.performClick();
		((ListPopupWindow) popup.get(spinner)).performItemClick(1);
		settle();
		assertEquals("李教练", spinner.getText().toString());
		if (day.substring(0, 7).equals(day(0).substring(0, 7)))
			assertEquals(1, dayCell(booking, cell).getChildCount());
		spinner.performClick();
		((ListPopupWindow) popup.get(spinner)).performItemClick(0);
		// The test switches back to 王教练 so the month and slot checks below see his schedule.
		settle();

		booking.findViewById(R.id.date_next).performClick();
		settle();
		// Calendar.MONTH counts from 0, hence the + 1. A MONTH of 2 renders as 03月, followed by a
		// tab.
		assertEquals(String.format("%d年%02d月\t", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1),
				text(booking.getWindow().getDecorView(), R.id.date_title));
		// The 15th carries a dot from the lesson added next month.
		assertEquals(2, dayCell(booking, ((CalendarView) grid(booking).getAdapter()).getStartPositon() + 14).getChildCount());
		booking.findViewById(R.id.date_before).performClick();
		settle();

		tapDay(booking, day);
		ListView slots = (ListView) booking.findViewById(R.id.booking_listView);
		// The 09:00 slot (two places, none taken) comes first and can still be booked. The 14:00
		// slot is full.
		assertEquals(2, rows(slots));
		View full = row(slots, 1);
		assertEquals("14:00-15:00", text(full, R.id.txt_time));
		assertEquals("已约满", text(full, R.id.txt_status));
		assertEquals(View.GONE, full.findViewById(R.id.btn_booking).getVisibility());
		assertEquals(View.VISIBLE, row(slots, 0).findViewById(R.id.btn_booking).getVisibility());
	}

	/**
	 * With one subject-two hour included and a two-hour slot, confirming a booking brings up a
	 * dialog quoting the 50元 fee, and nothing is stored until that dialog's button is pressed.
	 */
	@Test
	public void hoursBeyondThePackageAskFirstThenBook() throws Exception {
		// the coach's configuration: 1 lesson hour of subject two included
		TestLogin.logIn(coachPhone);
		assertEquals(1, jsonInt(post("coach/config/update", "periodTwo", "1", "timeoutFeeTwo", "50"), "code"));
		TestLogin.logIn(studentPhone);

		MainActivity main = main();
		tile(main, R.id.home_mid_booking_car_re);
		BookingActivity booking = follow(main, BookingActivity.class);
		tapDay(booking, day);
		Dialog ask = null;
		// The second pass leaves the fee dialog open, so after the loop ask is that second dialog.
		// Each pass checks that no request has been stored yet.
		for (int i = 0; i < 2; i++) { // Back declines the first time
			row((ListView) booking.findViewById(R.id.booking_listView), 0).findViewById(R.id.btn_booking).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
			until(() -> ShadowDialog.getLatestDialog() instanceof BookingDialog);
			ask = ShadowDialog.getLatestDialog();
			assertTrue(text(ask.getWindow().getDecorView(), R.id.dialog_message).contains("50元"));
			if (i == 0) ask.onBackPressed();
			settle();
			assertEquals(null, BackendServer.find("appoint", "scheduleId", slot));
		}

		ask.findViewById(R.id.dialog_booking_button).performClick();
		// The lambda needs an effectively final copy of ask. The test then waits for a newer
		// dialog, the success message.
		Dialog asked = ask;
		until(() -> ShadowDialog.getLatestDialog() != asked);
		assertEquals("已成功预约", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		assertEquals(-1, BackendServer.find("appoint", "scheduleId", slot).get("status").getAsInt());
	}

	@Test
	public void myBookingsComeTenAPage() throws Exception {
		TestLogin.logIn(coachPhone);
		String[] ids = new String[11];
		// The hours run from 10 to 20, so every start reads "HH:00" with two digits, from 10:00 to
		// 20:00.
		for (int i = 0; i < 11; i++) ids[i] = lesson(day(3), "2", (10 + i) + ":00", (10 + i) + ":30", "");
		TestLogin.logIn(studentPhone);
		for (String id : ids) assertEquals(1, jsonInt(post("appoint/add", "id", id), "code"));

		MainActivity main = main();
		tile(main, R.id.home_mid_booking_car_re);
		BookingActivity booking = follow(main, BookingActivity.class);
		booking.findViewById(R.id.booking_my_booking).performClick();
		MyBookingActivity mine = follow(booking, MyBookingActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.xListView);
		assertEquals(10, rows(list));
		assertEquals("20:00-20:30", text(row(list, 0), R.id.item_time)); // latest first
		// Asks for the second page, which holds the eleventh and earliest booking.
		mine.onLoadMore();
		until(() -> {
			// Each poll moves the main looper's clock on two seconds, so work posted with a delay
			// on the main thread gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return rows(list) == 11;
		});
		assertEquals("10:00-10:30", text(row(list, 10), R.id.item_time));

		// the coach answered in the meantime: the booking can no longer be cancelled
		TestLogin.logIn(coachPhone);
		// ids[10] is the 20:00 slot, which sits in row 0 because the list puts the latest first.
		assertEquals(1, jsonInt(post("appoint/confirm", "id", BackendServer.find("appoint", "scheduleId", ids[10]).get("id").getAsString(), "accept", "1"), "code"));
		TestLogin.logIn(studentPhone);
		row(list, 0).findViewById(R.id.item_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		// The refusal arrives as a toast. The row stays in the list and the confirmation dialog
		// stays open.
		until(() -> "该预约已处理，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(list));
		assertTrue(ask.isShowing());
	}

	@Test
	public void visitorIsAskedToLogIn() throws Exception {
		TestLogin.newUser(TestLogin.STUDENT, "退出者"); // then Me → 设置 → 退出当前账号
		MainActivity me = meTab();
		me.findViewById(R.id.me_setting).performClick();
		SettingActivity settings = follow(me, SettingActivity.class);
		settings.findViewById(R.id.me_setting_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		// Waits for settings to finish logging out before opening the main screen again.
		until(settings::isFinishing);
		MainActivity main = main();
		tile(main, R.id.home_mid_booking_car_re);
		BookingActivity booking = follow(main, BookingActivity.class);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("亲，您还没有登录，请登录", text(ask.getWindow().getDecorView(), R.id.dialog_message));
		ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		follow(booking, LoginActivity.class);
		assertTrue(!ask.isShowing());
	}

	/**
	 * Builds a fresh cell view from the adapter rather than reading one on screen. In these tests
	 * calendar_circle holds 2 children when the day has a dot and 1 when it has none.
	 */
	private static ViewGroup dayCell(BookingActivity booking, int position) {
		GridView g = grid(booking);
		return (ViewGroup) g.getAdapter().getView(position, null, g).findViewById(R.id.calendar_circle);
	}
}
