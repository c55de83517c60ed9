/*
 * Drives a coach's recruiting post from start to end against the in-process BackendServer. From
 * the Me tab it opens the empty list, is refused twice on the add form, then fills the form fully,
 * previews it, saves it and checks the list row and the stored admissions record. It then opens
 * the saved details and their photo, edits the price, shares, and deletes the row through its
 * swipe menu. Each step builds on the post saved earlier, so the order of the steps cannot change.
 * SwipeListViewRows builds rows from the list's adapter and swipes them with synthetic touches.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static com.alvebex.cjxc.activity.me.MeSteps.back;
import static com.alvebex.cjxc.activity.me.MeSteps.pickInWheel;
import static com.alvebex.cjxc.activity.me.MeSteps.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.me.MeSteps;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/* A coach's recruiting posts from the Me tab: add with photos, preview, list, see, edit, share, delete by the swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class RecruitStudentsActivityTest {

	/**
	 * Sets the text directly on the EditText, with no key events involved; the id must name an
	 * EditText in that activity's layout or the cast throws.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void coachAddsPreviewsSeesEditsSharesAndDeletesAPost() throws Exception {
		// s.userId is the coach's backend id; every admissions lookup below filters on it as
		// coachId.
		MeSteps s = MeSteps.atMeTab(TestLogin.COACH, "蒋教练");
		s.main.findViewById(R.id.layout_coach_zsxx).performClick();
		RecruitStudentsActivity list = follow(s.main, RecruitStudentsActivity.class);
		// A newly made coach has no posts, so the no-data view must be showing before the first
		// add.
		until(() -> list.findViewById(R.id.dialog_no_data).getVisibility() == View.VISIBLE);

		list.findViewById(R.id.recruit_students_add).performClick();
		AddRecruitStudentActivity add = follow(list, AddRecruitStudentActivity.class);
		type(add, R.id.recruit_edit_price, "3000");
		// A price alone is not enough: saving must be refused with the empty-content toast.
		add.findViewById(R.id.recruit_add_save).performClick();
		until(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		type(add, R.id.recruit_edit_name, "暑期快班");
		// With a name present, a price that is not in digits is the next thing to be refused.
		type(add, R.id.recruit_edit_price, "三千");
		add.findViewById(R.id.recruit_add_save).performClick();
		until(() -> "请填写正确的价格".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal may close the form or write a record, so the admissions table is still
		// empty for this coach.
		assertFalse(add.isFinishing());
		assertEquals(0, BackendServer.findAll("admissions", "coachId", s.userId).size());

		type(add, R.id.recruit_edit_price, "3000");
		type(add, R.id.recruit_edit_description, "两个月拿证");
		type(add, R.id.recruit_edit_cycle, "2");
		type(add, R.id.recruit_edit_refund, "7");
		type(add, R.id.recruit_edit_brand, "大众");
		((CheckBox) add.findViewById(R.id.recruit_check_pickUp)).setChecked(true);
		add.findViewById(R.id.recruit_theClass).performClick();
		// Whatever is chosen on the class wheel here, the field must then read 普通班.
		pickInWheel(0, false);
		assertEquals("普通班", text(add, R.id.recruit_theClass));
		add.findViewById(R.id.recruit_licenseCity).performClick();
		// The city comes from SelectAddressActivity in two taps, province then city. The form
		// shows the city name, while the stored record keeps the code 440100, which is checked
		// after saving.
		SelectAddressActivity city = follow(add, SelectAddressActivity.class);
		MeSteps.tapRow(city, "广东省");
		MeSteps.tapRow(city, "广州市");
		back(city, add);
		assertEquals("广州市", text(add, R.id.recruit_licenseCity));
		add.findViewById(R.id.recruit_add_image).performClick();
		// The add-image button must start an ACTION_PICK intent. The test answers it with the file
		// URI of a temp PNG filled by picture.
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(File.createTempFile("album", ".png")))));
		// Waiting for exactly one entry in add.keys means the picked image is ready before the
		// preview and the save.
		until(() -> add.keys.size() == 1);

		add.findViewById(R.id.recruit_add_preview).performClick();
		// The preview is built from the unsaved form. It shows the name and a refund line made
		// from the refund days (7), and it hides the recruit button. A tap on the first thumbnail
		// opens PhotoActivity with type 2.
		RecruitStudentDetailsActivity preview = follow(add, RecruitStudentDetailsActivity.class);
		assertEquals("暑期快班", text(preview, R.id.coach_detail_admissionsName));
		assertEquals("不满意，7天无理由退款", text(preview, R.id.tv_noReasonRefund));
		assertEquals(View.GONE, preview.findViewById(R.id.recruit_button).getVisibility());
		AdapterView<?> strip = (AdapterView<?>) preview.findViewById(R.id.listView);
		strip.performItemClick(null, 0, 0);
		assertEquals(2, follow(preview, PhotoActivity.class).getIntent().getIntExtra("type", 0));

		// The same form that was refused earlier now passes and finishes; back returns to the
		// list, which then reloads.
		add.findViewById(R.id.recruit_add_save).performClick();
		until(add::isFinishing);
		back(add, list);
		// SwipeListViewRows reports -1 until the list has an adapter, so this wait cannot pass
		// before the list is bound.
		SwipeListViewRows rows = new SwipeListViewRows((ListView) list.findViewById(R.id.recruit_students_listView));
		until(() -> rows.count() == 1);
		assertEquals("暑期快班", rowText(rows.row(0), R.id.item_title));
		assertEquals(View.VISIBLE, list.findViewById(R.id.dialog_data).getVisibility());
		List<JsonObject> stored = BackendServer.findAll("admissions", "coachId", s.userId);
		// The city is stored as its code, not as the name shown, and exactly one image is stored.
		assertEquals("440100", stored.get(0).get("licenseCity").getAsString());
		assertEquals(1, stored.get(0).getAsJsonArray("images").size());

		rows.list.performItemClick(rows.row(0), 0, 0);
		RecruitStudentDetailsActivity details = follow(list, RecruitStudentDetailsActivity.class);
		// The saved details show the price with a ￥ prefix; the wait covers the time until the
		// details arrive.
		until(() -> text(details, R.id.coach_detail_admissionsPrice).equals("￥3000"));
		assertEquals("广州市", text(details, R.id.coach_detail_licenseCityDesc));
		assertEquals("普通班", text(details, R.id.coach_detail_theClassDesc));
		assertEquals(View.VISIBLE, details.findViewById(R.id.layout_pickUp).getVisibility());
		((AdapterView<?>) details.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		PhotoActivity photo = follow(details, PhotoActivity.class);
		// The photo viewer opened from the saved details gets a keyList whose first key is the
		// stored image's key.
		assertEquals(stored.get(0).getAsJsonArray("images").get(0).getAsJsonObject().get("key").getAsString(),
				photo.getIntent().getStringArrayListExtra("keyList").get(0));

		details.findViewById(R.id.recruit_button).performClick();
		// The recruit button on the saved details opens the same form in edit mode, already filled
		// in.
		AddRecruitStudentActivity edit = follow(details, AddRecruitStudentActivity.class);
		assertEquals("暑期快班", ((EditText) edit.findViewById(R.id.recruit_edit_name)).getText().toString());
		type(edit, R.id.recruit_edit_price, "2800");
		edit.findViewById(R.id.recruit_add_save).performClick();
		until(edit::isFinishing);
		back(edit, details);
		until(() -> text(details, R.id.coach_detail_admissionsPrice).equals("￥2800"));
		// Changing only the price updates the details to ￥2800 while the stored image count stays
		// at 1, so an edit neither drops nor duplicates images.
		assertEquals(1, BackendServer.findAll("admissions", "coachId", s.userId).get(0).getAsJsonArray("images").size());

		details.findViewById(R.id.btn_share).performClick();
		// The started intent wraps the real share intent in EXTRA_INTENT. Its text has to name
		// both the coach and the post.
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("来自超级学车-蒋教练教练的\"暑期快班\"招生套餐"));

		// Child 1 of a row is its menu, and child 0 of the menu is the delete action. A row built
		// fresh from the adapter already shows the open menu, as swipeLeft checks.
		rows.swipeLeft(0);
		ViewGroup row = (ViewGroup) rows.list.getAdapter().getView(0, null, rows.list);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// Deleting the only post empties the list and brings back the no-data view; the backend
		// table is empty too.
		until(() -> rows.count() == 0);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.dialog_no_data).getVisibility());
		assertEquals(0, BackendServer.findAll("admissions", "coachId", s.userId).size());
	}

	/** The rows of the swipe-menu list. */
	static class SwipeListViewRows {
		/**
		 * The list under test, also used directly for item clicks and adapter access.
		 */
		final ListView list;

		SwipeListViewRows(ListView list) {
			this.list = list;
		}

		int count() {
			// -1 stands for "no adapter yet", so it differs from both 0 and 1, the counts the test
			// waits for.
			return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
		}

		View row(int i) {
			// A new view for position i, built by the adapter rather than read from the screen, so
			// it works before any layout.
			return list.getAdapter().getView(i, null, list);
		}

		/** Drags a finger leftwards across the row, which opens its menu. */
		void swipeLeft(int i) throws InterruptedException {
			// Measuring and laying out at 480x800 gives the list on-screen children with real
			// positions, which getChildAt(i) and the touch coordinates need.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			View r = list.getChildAt(i);
			// The touch runs along the vertical middle of the row.
			float y = r.getTop() + r.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			// A 300-pixel drag to the left, from x=400 to x=100 over 100 ms, sent in the order
			// down, move, up.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
			// The swipe only counts if the row's menu (child 1) is visible afterwards.
			assertEquals(View.VISIBLE, ((ViewGroup) row(i)).getChildAt(1).getVisibility());
		}
	}

	/**
	 * Reads a TextView's text from a row view; the id must name a TextView in the row's layout.
	 */
	private static String rowText(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
