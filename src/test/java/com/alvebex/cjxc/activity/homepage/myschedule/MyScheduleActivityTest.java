/*
 * Drives the coach's schedule screen against a BackendServer and checks the stored schedule,
 * appoint and message records. setUp creates coach 孙教练 and registers two subject-two places, and
 * the first place is what the form shows by default. The tests add one lesson on two days through
 * the form, walk the form's checks in order, and edit a schedule, message students, assign one and
 * delete the schedule through the row's menu. The time and address wheels are reached through
 * static fields on their dialog classes. Results from picker activities are handed back by hand
 * with receiveResult.
 */
package com.alvebex.cjxc.activity.homepage.myschedule;

import static com.alvebex.cjxc.activity.homepage.BookingSteps.*;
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
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.bookingsetting.SelectStudent.SelectStudentActivity;
import com.alvebex.cjxc.activity.homepage.myschedule.schedule.CalendarView;
import com.alvebex.cjxc.dialog.SelectAddressDialog;
import com.alvebex.cjxc.dialog.TimeDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/* The coach's schedule: the month with its days, a day's list, and adding schedules. */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleActivityTest {
	String coachId;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		coachId = TestLogin.newUser(TestLogin.COACH, "孙教练");
		for (String addr : new String[] { "东门训练场", "北区训练场" })
			assertEquals(1, jsonInt(post("common/addr/addOrUpdate", "addr", addr, "subject", "2"), "code"));
	}

	/**
	 * Opens the schedule the way a user does, through the main screen's tile.
	 */
	private MyScheduleActivity open() throws Exception {
		MainActivity main = main();
		tile(main, R.id.home_mid_my_schedule_re);
		return follow(main, MyScheduleActivity.class);
	}

	/** Opens the time dialog of the label and confirms the earliest (down) or latest (up) time. */
	private static void pickTime(MyScheduleActivity s, int label, boolean latest) {
		// Dragging 100000 in either direction goes far past the wheel's range, so it stops at the
		// first or last entry. The checks below show these are 00:00 and 23:30.
		s.findViewById(label).performClick();
		drag(TimeDialog.View.findViewById(R.id.hour), latest ? 100000 : -100000);
		drag(TimeDialog.View.findViewById(R.id.mins), latest ? 100000 : -100000);
		TimeDialog.timeDialogAdapter.findViewById(R.id.dialog_confirm).performClick();
	}

	private static List<JsonObject> schedules(String coachId) {
		// Reads the coach's schedules straight from the server, not from the screen.
		return BackendServer.findAll("schedule", "coachId", coachId);
	}

	@Test
	public void coachAddsLessonOnTwoDays() throws Exception {
		String d1 = day(1), d2 = day(2);
		String student = TestLogin.newUser(TestLogin.STUDENT, "周同学");
		linkStudent(coachId, student, "周同学");
		// Creating the student may change who is logged in, so the coach logs in again by
		// loginName.
		TestLogin.logIn(BackendServer.find("user", "id", coachId).get("loginName").getAsString());
		MyScheduleActivity s = open();
		assertEquals(View.VISIBLE, s.findViewById(R.id.my_schedule_no).getVisibility());

		s.findViewById(R.id.btn_add).performClick();
		// In the add form, tapping a day adds it to the selection, so both days are sent.
		tapDay(s, d1);
		tapDay(s, d2);
		s.findViewById(R.id.schedule_type1).performClick();
		s.findViewById(R.id.subject_type1).performClick();
		assertEquals("东门训练场", ((TextView) s.findViewById(R.id.add_schedule_place)).getText().toString());
		s.findViewById(R.id.add_schedule_place).performClick();
		// Dragging to the end of the address wheel picks the second place, 北区训练场.
		drag(SelectAddressDialog.View.findViewById(R.id.select), 100000);
		SelectAddressDialog.selectDialogAdapter.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("北区训练场", ((TextView) s.findViewById(R.id.add_schedule_place)).getText().toString());
		pickTime(s, R.id.add_schedule_starttime, false);
		pickTime(s, R.id.add_schedule_endtime, true);
		assertEquals("00:00", ((TextView) s.findViewById(R.id.add_schedule_starttime)).getText().toString());
		assertEquals("23:30", ((TextView) s.findViewById(R.id.add_schedule_endtime)).getText().toString());
		((EditText) s.findViewById(R.id.add_schedule_num)).setText("3");
		s.findViewById(R.id.add_schedule_select_student).performClick();
		// The started intent is peeked before it is followed, because receiveResult needs the
		// original intent to route the picker's result back to s.
		Intent pick = shadowOf(s).peekNextStartedActivity();
		SelectStudentActivity select = follow(s, SelectStudentActivity.class);
		ListView mine = (ListView) select.findViewById(R.id.select_student_listview);
		assertEquals(2, rows(mine));
		mine.performItemClick(row(mine, 1), 1, 1);
		select.findViewById(R.id.select_student_confirm).performClick();
		// The picker's result is not passed back to s automatically, so its result code and intent
		// are handed over here.
		shadowOf(s).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("周同学", ((TextView) s.findViewById(R.id.add_title_student)).getText().toString());

		s.findViewById(R.id.add_schedule_confirm).performClick();
		until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		List<JsonObject> made = schedules(coachId);
		assertEquals(2, made.size());
		for (JsonObject m : made) {
			assertTrue(m.get("date").getAsString().equals(d1) || m.get("date").getAsString().equals(d2));
			assertEquals("北区训练场", m.get("place").getAsString());
			assertEquals("00:00", m.get("startTime").getAsString());
			assertEquals("23:30", m.get("endTime").getAsString());
			assertEquals("3", m.get("maxPeople").getAsString());
			assertEquals(student, m.get("students").getAsString());
		}
		// Two records with different dates show the form sent one schedule per selected day.
		assertTrue(!made.get(0).get("date").equals(made.get(1).get("date")));

		ListView list = (ListView) s.findViewById(R.id.schedule_setting_listView);
		assertEquals(View.VISIBLE, s.findViewById(R.id.my_schedule).getVisibility());
		View row = row(list, 0);
		assertEquals("00:00-23:30", text(row, R.id.item_timeDesc));
		assertEquals("单选", text(row, R.id.item_scheTypeDesc));
		assertEquals("科目二", text(row, R.id.item_contentDesc));
		assertEquals("周同学", text(row, R.id.item_noAptStudentList));
		GridView g = grid(s);
		// d2's cell is the month's start position plus day - 1, and two children mean the day
		// shows a dot.
		int cell = ((CalendarView) g.getAdapter()).getStartPositon() + Integer.parseInt(d2.substring(8)) - 1;
		assertEquals(2, ((ViewGroup) g.getAdapter().getView(cell, null, g).findViewById(R.id.calendar_circle)).getChildCount());

		tapDay(s, d2);
		assertEquals(1, rows(list));
		// The previous month has no schedules. Coming back rebuilds the grid, and d2's dot is
		// still there.
		s.findViewById(R.id.date_before).performClick();
		settle();
		assertEquals(View.VISIBLE, s.findViewById(R.id.my_schedule_no).getVisibility());
		s.findViewById(R.id.date_next).performClick();
		settle();
		g = grid(s);
		assertEquals(2, ((ViewGroup) g.getAdapter().getView(cell, null, g).findViewById(R.id.calendar_circle)).getChildCount());
	}

	@Test
	public void formChecksItsFieldsBeforeSending() throws Exception {
		MyScheduleActivity s = open();
		s.findViewById(R.id.btn_add).performClick();
		TextView all = (TextView) s.findViewById(R.id.add_schedule_all_select);
		all.performClick();
		assertEquals("全不选", all.getText().toString());
		all.performClick();
		assertEquals("全选", all.getText().toString());
		s.findViewById(R.id.add_schedule_confirm).performClick();
		assertEquals("请选择日期！", ShadowToast.getTextOfLatestToast());
		tapDay(s, day(1));
		s.findViewById(R.id.add_schedule_confirm).performClick();
		assertEquals("请选择日程类型！", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.schedule_type2).performClick();
		s.findViewById(R.id.add_schedule_confirm).performClick();
		assertEquals("请选择科目类型！", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.subject_type2).performClick();
		s.findViewById(R.id.add_schedule_confirm).performClick();
		assertEquals("请选择时间！", ShadowToast.getTextOfLatestToast());
		// The start is set to 23:30 and the end to 00:00, an inverted range that has to be refused
		// without storing anything.
		pickTime(s, R.id.add_schedule_starttime, true);
		pickTime(s, R.id.add_schedule_endtime, false);
		s.findViewById(R.id.add_schedule_confirm).performClick();
		assertEquals("时间选择有误，请重新选择时间！", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, schedules(coachId).size());

		// The third type shows its own time fields and a note, and its start and end are picked
		// separately.
		s.findViewById(R.id.schedule_type3).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.layout_other).getVisibility());
		pickTime(s, R.id.other_startTime, false);
		pickTime(s, R.id.other_endTime, true);
		((EditText) s.findViewById(R.id.other_note)).setText("开会");
		s.findViewById(R.id.add_schedule_confirm).performClick();
		until(() -> schedules(coachId).size() == 1);
		JsonObject other = schedules(coachId).get(0);
		// The third type is stored as scheType 3, together with its note.
		assertEquals(3, other.get("scheType").getAsInt());
		assertEquals("开会", other.get("note").getAsString());
		assertEquals(day(1), other.get("date").getAsString());
	}

	/** The schedule list's row on screen. */
	private static View shown(ListView list, int i) {
		// Measuring and laying out at a fixed 1000 by 3000 pixels makes the list attach its row
		// views, so getChildAt returns the view on screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 3000);
		return list.getChildAt(i);
	}

	/** Chooses item i of the row's "more" menu. */
	private static void menu(ListView list, int i) {
		shown(list, 0).findViewById(R.id.btn_more).performClick();
		// The menu is the latest popup window, and its content's i-th child is the i-th menu item.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(i).performClick();
	}

	@Test
	public void coachEditsMessagesAssignsAndDeletes() throws Exception {
		String d = day(3);
		String zhou = TestLogin.newUser(TestLogin.STUDENT, "周同学");
		String wuPhone = TestLogin.signUp(TestLogin.STUDENT, "吴同学");
		String wu = TestLogin.logIn(wuPhone);
		linkStudent(coachId, zhou, "周同学");
		linkStudent(coachId, wu, "吴同学");
		TestLogin.logIn(BackendServer.find("user", "id", coachId).get("loginName").getAsString());
		// This is posted as the coach: a scheType 2 schedule for two people on d, with 周 assigned
		// but not booked.
		assertEquals(1, jsonInt(post("schedule/addOrUpdateSet", "date", d, "scheType", "2", "content", "4", "startTime", "08:00",
				"endTime", "10:00", "place", "东门训练场", "maxPeople", "2", "students", zhou), "code"));
		JsonObject set = schedules(coachId).get(0);
		TestLogin.logIn(wuPhone);
		assertEquals(1, jsonInt(post("appoint/add", "id", set.get("id").getAsString()), "code"));
		TestLogin.logIn(BackendServer.find("user", "id", coachId).get("loginName").getAsString());

		MyScheduleActivity s = open();
		opensOnMonth(s, d);
		tapDay(s, d);
		ListView list = (ListView) s.findViewById(R.id.schedule_setting_listView);
		assertEquals("吴同学", text(shown(list, 0), R.id.item_AptStudentList));
		assertEquals("周同学", text(shown(list, 0), R.id.item_noAptStudentList));

		// Clicking the row loads the schedule into the form, so confirming updates the record
		// instead of adding one.
		list.performItemClick(shown(list, 0), 0, 0);
		assertEquals("08:00", ((TextView) s.findViewById(R.id.add_schedule_starttime)).getText().toString());
		assertEquals("周同学", ((TextView) s.findViewById(R.id.add_title_student)).getText().toString());
		((EditText) s.findViewById(R.id.add_schedule_num)).setText("3");
		s.findViewById(R.id.add_schedule_confirm).performClick();
		until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// set is the same record fetched before the edit, and it now holds maxPeople 3 with the
		// date unchanged.
		assertEquals("3", set.get("maxPeople").getAsString());
		assertEquals(d, set.get("date").getAsString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.my_schedule).getVisibility());
		assertEquals(1, rows(list));

		menu(list, 0);
		ScheduleSelectStudentActivity pick = follow(s, ScheduleSelectStudentActivity.class);
		ListView students = (ListView) pick.findViewById(R.id.select_student_listview);
		// Row 0 is the booked group's header and counts the one booking.
		assertEquals(4, rows(students));
		assertEquals("已约(1人)", text(row(students, 0), R.id.txt_word));
		pick.findViewById(R.id.select_student_confirm).performClick();
		// Confirming with nobody selected is refused with a toast.
		until(() -> "请选择学员".equals(ShadowToast.getTextOfLatestToast()));
		pick.findViewById(R.id.button_all_select).performClick();
		pick.findViewById(R.id.select_student_confirm).performClick();
		until(() -> pick.isFinishing());
		List<JsonObject> notes = BackendServer.findAll("message", "busId", set.get("id").getAsString());
		assertEquals(2, notes.size());
		// The messages go to the booked student first, then the assigned one.
		assertEquals(wu, notes.get(0).get("toUserId").getAsString());
		assertEquals(zhou, notes.get(1).get("toUserId").getAsString());

		menu(list, 1);
		Intent appoint = shadowOf(s).peekNextStartedActivity();
		ScheduleSelectStudentActivity add = follow(s, ScheduleSelectStudentActivity.class);
		ListView free = (ListView) add.findViewById(R.id.select_student_listview);
		// The test picks the second of the two rows.
		assertEquals(2, rows(free));
		free.performItemClick(row(free, 1), 1, 1);
		add.findViewById(R.id.select_student_confirm).performClick();
		until(() -> add.isFinishing());
		// The picker finishes with result code 2, and that code is passed back to s by hand.
		assertEquals(2, shadowOf(add).getResultCode());
		shadowOf(s).receiveResult(appoint, 2, null);
		settle();
		assertTrue(text(shown(list, 0), R.id.item_AptStudentList).contains("周同学"));
		// With 周 now booked, the not-booked section is hidden.
		assertEquals(View.GONE, shown(list, 0).findViewById(R.id.layout_noAptStudentList).getVisibility());

		menu(list, 2);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否删除当前日程？", text(ask.getWindow().getDecorView(), R.id.dialog_message));
		ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		until(() -> rows(list) == 0);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, schedules(coachId).size());
		// Deleting the schedule also removes the bookings made on it.
		assertEquals(0, BackendServer.findAll("appoint", "scheduleId", set.get("id").getAsString()).size());
	}
}
