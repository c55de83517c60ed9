/*
 * Checks a coach's booking configuration screen, reached from the Me tab, against the coachConfig
 * and addr records in the BackendServer. Times and the booking type are chosen in wheel dialogs.
 * Each numeric setting is edited on a ChangeConfigActivity and each address on an
 * AddAddressActivity; both finish and hand control back to the configuration screen. Every save
 * goes through the backend, so each test waits for the shown text or the stored record to change
 * rather than asserting right after a tap.
 */
package com.alvebex.cjxc.activity.me.CoachConfig;

import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.activity.me.MeSteps.back;
import static com.alvebex.cjxc.activity.me.MeSteps.pickInWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.me.MeSteps;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/* A coach's booking configuration from the Me tab: hours, booking type, numbers and training-ground addresses. */
@RunWith(RobolectricTestRunner.class)
public class CoachConfigActivityTest {

	/**
	 * Opens the configuration screen and waits until the start time row shows 08:00, the value a
	 * new coach's configuration holds here, so later steps start from loaded values.
	 */
	private static CoachConfigActivity open(MeSteps s) throws Exception {
		s.main.findViewById(R.id.layout_coach_jlpz).performClick();
		CoachConfigActivity config = follow(s.main, CoachConfigActivity.class);
		until(() -> text(config, R.id.config_startTime).equals("08:00"));
		return config;
	}

	/**
	 * The configuration record the backend holds under this coach's user id.
	 */
	private static JsonObject stored(MeSteps s) {
		return BackendServer.find("coachConfig", "coachId", s.userId);
	}

	/**
	 * Opens the editor for one setting row, types the value and confirms; the caller checks
	 * whether the editor closed, because a refused value keeps it open.
	 */
	private static ChangeConfigActivity change(CoachConfigActivity config, int row, String value) {
		config.findViewById(row).performClick();
		ChangeConfigActivity change = follow(config, ChangeConfigActivity.class);
		((EditText) change.findViewById(R.id.change_edit)).setText(value);
		change.findViewById(R.id.btn_confirm).performClick();
		return change;
	}

	@Test
	public void coachSetsHoursBookingTypeAndNumbers() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "冯教练");
		CoachConfigActivity config = open(s);
		// A new coach's booking type starts at the by-subject option.
		assertEquals("按科目", text(config, R.id.config_appointType));

		config.findViewById(R.id.layout_endTime).performClick();
		// true picks the wheel's last entry, so the end hour becomes 23:00; false below picks the
		// first entry, 00:00.
		pickInWheel(R.id.hour, true);
		until(() -> text(config, R.id.config_endTime).equals("23:00"));
		config.findViewById(R.id.layout_startTime).performClick();
		pickInWheel(R.id.hour, false);
		until(() -> text(config, R.id.config_startTime).equals("00:00"));
		config.findViewById(R.id.layout_appointType).performClick();
		// The last booking-type entry, which is stored as type 2.
		pickInWheel(R.id.select, true);
		until(() -> text(config, R.id.config_appointType).equals("随时约"));

		// Entries in rows are the rows tapped to open the editor, and entries in shown are the
		// views that display each value, matched by index; entry i receives 10 + i, so appointDay
		// gets 10 and timeoutFeeThree gets 14.
		int[] rows = { R.id.layout_appointDay, R.id.layout_periodTwo, R.id.layout_timeoutFeeTwo, R.id.layout_periodThree, R.id.layout_timeoutFeeThree };
		int[] shown = { R.id.config_appointDay, R.id.config_periodTwo, R.id.config_timeoutFeeTwo, R.id.config_periodThree, R.id.config_timeoutFeeThree };
		for (int i = 0; i < rows.length; i++) {
			ChangeConfigActivity change = change(config, rows[i], String.valueOf(10 + i));
			until(change::isFinishing);
			// back hands control from the finished editor to the configuration screen before its
			// row is read.
			back(change, config);
			assertEquals(String.valueOf(10 + i), text(config, shown[i]));
		}
		JsonObject c = stored(s);
		assertEquals("00:00", c.get("startTime").getAsString());
		assertEquals("23:00", c.get("endTime").getAsString());
		assertEquals(2, c.get("appointType").getAsInt());
		assertEquals(10, c.get("appointDay").getAsInt());
		assertEquals(14, c.get("timeoutFeeThree").getAsInt());

		config.findViewById(R.id.layout_periodTwo).performClick();
		ChangeConfigActivity reopened = follow(config, ChangeConfigActivity.class);
		// Reopening a row fills the editor with the current value, the one written for entry 1 of
		// the loop.
		assertEquals("11", ((EditText) reopened.findViewById(R.id.change_edit)).getText().toString());
	}

	@Test
	public void anEmptyNumberOrAStartAfterTheEndIsRefused() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "陈教练");
		CoachConfigActivity config = open(s);
		// An empty value is refused on the editor with a toast, and the editor stays open.
		ChangeConfigActivity change = change(config, R.id.layout_appointDay, "");
		assertEquals("输入框为空", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		config.findViewById(R.id.layout_startTime).performClick();
		// The last hour, 23:00, is refused as a start because it is not before the end time; the
		// shown and stored start both stay 08:00.
		pickInWheel(R.id.hour, true);
		until(() -> "开始时间须早于结束时间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("08:00", text(config, R.id.config_startTime));
		assertEquals("08:00", stored(s).get("startTime").getAsString());
		// The refused empty edit leaves appointDay at its starting value of 7.
		assertEquals(7, stored(s).get("appointDay").getAsInt());
	}

	@Test
	public void coachAddsEditsAndDeletesTrainingGroundAddresses() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "褚教练");
		CoachConfigActivity config = open(s);

		// The add button of the third address list; addresses added from it are stored with
		// subject 4.
		config.findViewById(R.id.config_btn_add3).performClick();
		AddAddressActivity add = follow(config, AddAddressActivity.class);
		// Confirming with no text is refused and the add screen stays open.
		add.findViewById(R.id.btn_confirm).performClick();
		until(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.edit_note)).setText("东门");
		((EditText) add.findViewById(R.id.edit_address)).setText("海淀区学院路1号");
		// Marks the address as main, which is stored as isMain 1 and shown in the row as the
		// main-address label.
		add.findViewById(R.id.btn_isMain).performClick();
		add.findViewById(R.id.btn_confirm).performClick();
		until(add::isFinishing);
		back(add, config);
		ListView three = (ListView) config.findViewById(R.id.config_listView3);
		// Waits for the adapter to be set and to hold the one new address.
		until(() -> three.getAdapter() != null && three.getAdapter().getCount() == 1);
		List<JsonObject> addrs = BackendServer.findAll("addr", "coachId", s.userId);
		assertEquals("4", addrs.get(0).get("subject").getAsString());
		assertEquals(1, addrs.get(0).get("isMain").getAsInt());
		assertEquals("主地址", rowText(three.getAdapter().getView(0, null, three), R.id.item_isMain));

		// Tapping the row opens the same screen in edit mode, with the address filled in.
		three.performItemClick(three.getAdapter().getView(0, null, three), 0, 0);
		AddAddressActivity edit = follow(config, AddAddressActivity.class);
		assertEquals("海淀区学院路1号", ((EditText) edit.findViewById(R.id.edit_address)).getText().toString());
		((EditText) edit.findViewById(R.id.edit_address)).setText("海淀区学院路2号");
		edit.findViewById(R.id.btn_confirm).performClick();
		until(edit::isFinishing);
		back(edit, config);
		// The stored record is awaited first, then the row, because the list reloads only after
		// control returns.
		until(() -> "海淀区学院路2号".equals(BackendServer.findAll("addr", "coachId", s.userId).get(0).get("addr").getAsString()));
		until(() -> rowText(three.getAdapter().getView(0, null, three), R.id.item_address).equals("海淀区学院路2号"));

		three.performItemClick(three.getAdapter().getView(0, null, three), 0, 0);
		AddAddressActivity del = follow(config, AddAddressActivity.class);
		// Deleting asks for confirmation in a dialog; the screen finishes only after the confirm
		// button is pressed.
		del.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		until(del::isFinishing);
		back(del, config);
		until(() -> three.getAdapter().getCount() == 0);
		assertEquals(0, BackendServer.findAll("addr", "coachId", s.userId).size());
	}

	/**
	 * Reads a TextView's text from a rendered list row.
	 */
	private static String rowText(android.view.View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
