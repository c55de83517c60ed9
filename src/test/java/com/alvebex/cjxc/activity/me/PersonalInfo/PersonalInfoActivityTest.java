/*
 * Edits a coach's profile through PersonalInfoActivity and checks each change both on screen and
 * in the user record the backend holds. open taps the Me header, follows the started intent and
 * waits for the phone number, which marks the profile as loaded; edit opens the change screen for
 * one row, types the value and confirms. A confirmed change finishes that screen, and back then
 * hands its result to the profile so the row refreshes; closing the profile the same way lets the
 * Me header update.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.activity.me.MeSteps.back;
import static com.alvebex.cjxc.activity.me.MeSteps.pickInWheel;
import static com.alvebex.cjxc.activity.me.MeSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.me.MeSteps;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectArea.SelectAreaActivity;
import com.alvebex.cjxc.dialog.DateDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/* A coach's own profile, from the Me tab's header: text fields, wheels, date, birthplace and area pickers. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	private static PersonalInfoActivity open(MeSteps s) throws Exception {
		s.main.findViewById(R.id.wdzx_info).performClick();
		PersonalInfoActivity info = follow(s.main, PersonalInfoActivity.class);
		// Until this text matches, the profile's fields still hold their layout defaults.
		until(() -> text(info, R.id.personal_info_return_phone).equals(s.phone));
		return info;
	}

	/**
	 * Returns the change screen whether or not the value was accepted, so callers check
	 * isFinishing or the toast themselves.
	 */
	private static ChangePersonalInfoActivity edit(PersonalInfoActivity info, int row, String value) {
		info.findViewById(row).performClick();
		ChangePersonalInfoActivity change = follow(info, ChangePersonalInfoActivity.class);
		((EditText) change.findViewById(R.id.change_personal_info_edittext)).setText(value);
		change.findViewById(R.id.change_personal_info_confirm).performClick();
		return change;
	}

	@Test
	public void coachEditsATextFieldAndTheMeHeaderFollows() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "王教练");
		PersonalInfoActivity info = open(s);
		assertEquals("王教练", text(info, R.id.personal_info_return_name));
		assertEquals("未认证", text(info, R.id.personal_info_return_authentication));

		ChangePersonalInfoActivity change = edit(info, R.id.personal_info_name, "李教练");
		// The result must be handed back only after the screen has finished, since back asserts
		// isFinishing.
		until(change::isFinishing);
		back(change, info);
		assertEquals("李教练", text(info, R.id.personal_info_return_name));
		assertEquals("李教练", s.user().get("name").getAsString());

		change = edit(info, R.id.personal_info_school, "东方驾校");
		until(change::isFinishing);
		back(change, info);
		assertEquals("东方驾校", text(info, R.id.personal_info_return_school));
		assertEquals("东方驾校", s.user().get("schoolName").getAsString());

		info.findViewById(R.id.btn_back).performClick();
		// The profile's result, handed to the Me tab, makes its header show the new name.
		back(info, s.main);
		until(() -> text(s.main, R.id.me_name).equals("李教练"));
	}

	@Test
	public void emptyTextOrAMalformedIdNumberIsRefusedAndNothingSent() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "赵教练");
		PersonalInfoActivity info = open(s);
		ChangePersonalInfoActivity change = edit(info, R.id.personal_info_nickname, "");
		assertEquals("输入框为空", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		change = edit(info, R.id.personal_info_idnum, "12345");
		assertEquals("身份证号码不合法", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		// Gives any request the refused inputs might have sent time to arrive before checking that
		// neither field was stored.
		Thread.sleep(200);
		assertFalse(s.user().has("idCard"));
		assertFalse(s.user().has("nickname"));

		((EditText) change.findViewById(R.id.change_personal_info_edittext)).setText("11010519491231002X");
		change.findViewById(R.id.change_personal_info_confirm).performClick();
		until(change::isFinishing);
		back(change, info);
		assertEquals("11010519491231002X", text(info, R.id.personal_info_return_idnum));
		assertEquals("11010519491231002X", s.user().get("idCard").getAsString());
	}

	@Test
	public void coachPicksSexAgeEducationSmokingAndFirstJobDateWithTheWheels() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "钱教练");
		PersonalInfoActivity info = open(s);
		// Each pair is the row that opens a wheel and the view that shows the pick; pickInWheel
		// drags to the last item, whose labels are listed in shown.
		int[][] rows = { { R.id.personal_info_sex, R.id.personal_info_return_sex }, { R.id.personal_info_age, R.id.personal_info_return_age },
				{ R.id.personal_info_culture, R.id.personal_info_return_culture }, { R.id.personal_info_smoking, R.id.personal_info_return_smoking } };
		String[] shown = { "女", "50岁以上", "硕士及以上", "否" };
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i][0]).performClick();
			pickInWheel(R.id.select, true);
			int view = rows[i][1];
			String want = shown[i];
			// view and want are copied into effectively final locals because the lambda can't
			// capture the loop index i.
			until(() -> text(info, view).equals(want));
		}
		info.findViewById(R.id.personal_info_starttime).performClick();
		// Id 0 skips the drag, so the date dialog is confirmed at its starting date, which is read
		// back from DateDialog's static Year, Month and Day.
		pickInWheel(0, true);
		String date = DateDialog.Year + "-" + DateDialog.Month + "-" + DateDialog.Day;
		until(() -> text(info, R.id.personal_info_return_starttime).equals(date));

		JsonObject u = s.user();
		assertEquals("女", u.get("sex").getAsString());
		// The wheels store codes rather than labels: the last age item is saved as "4", the last
		// education item as "5", and the last smoking item as 0.
		assertEquals("4", u.get("age").getAsString());
		assertEquals("5", u.get("eduLevel").getAsString());
		assertEquals(0, u.get("isSmoking").getAsInt());
		assertTrue(u.get("firstJobTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d"));

		// Reopening the profile checks that the stored codes map back to the same labels.
		PersonalInfoActivity again = open(s);
		assertEquals("50岁以上", text(again, R.id.personal_info_return_age));
		assertEquals("硕士及以上", text(again, R.id.personal_info_return_culture));
		assertEquals(u.get("firstJobTime").getAsString(), text(again, R.id.personal_info_return_starttime));
	}

	@Test
	public void coachSetsBirthplaceAndCoachingAreaWithThePickers() throws Exception {
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "孙教练");
		PersonalInfoActivity info = open(s);

		info.findViewById(R.id.personal_info_birthplace).performClick();
		SelectAddressActivity address = follow(info, SelectAddressActivity.class);
		// The address picker takes a province and then a city; only the city is shown, and the
		// backend stores the city's code.
		tapRow(address, "广东省");
		tapRow(address, "深圳市");
		back(address, info);
		until(() -> text(info, R.id.personal_info_return_birthplace).equals("深圳市"));
		assertEquals("440300", s.user().get("nativePlace").getAsString());

		info.findViewById(R.id.personal_info_area).performClick();
		SelectAreaActivity area = follow(info, SelectAreaActivity.class);
		// The area picker goes province, city, district, and the row shows the city and district
		// joined.
		tapRow(area, "北京市");
		tapRow(area, "北京市");
		tapRow(area, "海淀区");
		back(area, info);
		until(() -> text(info, R.id.personal_info_return_area).equals("北京市海淀区"));
		assertEquals("110108", s.user().get("area").getAsString());

		info.findViewById(R.id.btn_back).performClick();
		back(info, s.main);
		// Closing the profile hands its result to the Me tab, whose header then shows the
		// birthplace.
		until(() -> text(s.main, R.id.me_nativePlace).equals("深圳市"));
		PersonalInfoActivity again = open(s);
		assertEquals("深圳市", text(again, R.id.personal_info_return_birthplace));
		assertEquals("北京市海淀区", text(again, R.id.personal_info_return_area));
	}
}
