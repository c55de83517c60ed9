/*
 * Tests the coach list's "more" filter panel, keyword search and the comparison of two coaches.
 * The first test puts three coaches in one district with packages that differ in class, price and
 * pick-up, and selects that district. It then narrows the list to one coach with the panel, and
 * clears the filters to get all three back. The second test empties the local comparison table,
 * finds two coaches by a random tag and adds both to the comparison. It then opens a hit's detail,
 * fills both comparison slots, rejects a duplicate and removes entries. Comparison rows live in a
 * local database that the test clears first.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.dao.TContrastCoachDao;
import com.alvebex.cjxc.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import backend.BackendServer;

/* The coach list's "more" filters, the keyword search and the comparison of two coaches. */
@RunWith(RobolectricTestRunner.class)
public class FindCoachFilterTest {

	/**
	 * Lets up to 200 ms of pending main-thread work run, so the panel opened by a click has its
	 * rows laid out before getChildAt reads them.
	 */
	static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void moreFiltersThenClearedFiltersAgain() throws Exception {
		BackendServer.start();
		// All three coaches share one district code, so a single district tap lists exactly them.
		String x = coach("戊教练", "area", "440106"), y = coach("己教练", "area", "440106"), z = coach("庚教练", "area", "440106");
		// X costs 4000 and Y offers pick-up at 2500; Z also costs 2500 but has no pick-up, so
		// class 1 with 0-3000 and pick-up leaves only Y.
		pack(x, "name", "X套餐", "theClass", "2", "price", "4000", "pickUp", 1);
		pack(y, "name", "Y套餐", "theClass", "1", "price", "2500", "pickUp", 1);
		pack(z, "name", "Z套餐", "theClass", "1", "price", "2500");

		FindCoach1Activity list = click(start(), R.id.home_mid_findcoash1_re, FindCoach1Activity.class);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.xListView);
		GridView districts = (GridView) list.findViewById(R.id.gridView_area);
		// The list waits for the located city, code 440100, before its districts can load.
		until(() -> CJXCApplication.city != null && "440100".equals(CJXCApplication.city.getCode()));
		// The district grid may still have no adapter when the city arrives, so each poll presses
		// the area button again until the grid shows three entries.
		until(() -> {
			if (districts.getAdapter() == null) list.findViewById(R.id.btn_area).performClick();
			return districts.getAdapter() != null && districts.getAdapter().getCount() == 3;
		});
		// Position 2 is the district holding the three seeded coaches.
		districts.performItemClick(null, 2, 2);
		until(() -> texts(rows, 1, R.id.item_name).equals("戊教练,己教练,庚教练"));
		// The more panel is opened only once a non-empty MoreDict string is stored in preferences.
		until(() -> !PreferencesUtils.getString(list, "MoreDict").isEmpty());

		list.findViewById(R.id.btn_more).performClick();
		layout();
		ListView groups = (ListView) list.findViewById(R.id.find_listView);
		// The panel's groups start at position 0; children 0, 1 and 2 below are the services,
		// class and price grids.
		assertEquals("其他服务,班型,价格,车型,品牌,年龄,性别", texts(groups, 0, R.id.item_title));
		GridView services = (GridView) groups.getChildAt(0).findViewById(R.id.item_gradView);
		GridView theClass = (GridView) groups.getChildAt(1).findViewById(R.id.item_gradView);
		GridView price = (GridView) groups.getChildAt(2).findViewById(R.id.item_gradView);
		// The class labels come from the backend dictionary, so a changed label does not break the
		// test.
		assertEquals(BackendServer.dict("theClass", "1") + "," + BackendServer.dict("theClass", "2") + "," + BackendServer.dict("theClass", "3"),
				texts(theClass, 0, R.id.item_value));
		assertEquals("0-3000元,3000-5000元,5000-8000元,8000元以上", texts(price, 0, R.id.item_value));
		// The two class taps end on class 1; X then drops out because 4000 lies outside 0-3000,
		// and Z because it has no pick-up.
		theClass.performItemClick(theClass.getChildAt(1), 1, 1);
		theClass.performItemClick(theClass.getChildAt(0), 0, 0);
		price.performItemClick(price.getChildAt(0), 0, 0);
		// The third service entry is the free pick-up option.
		assertEquals("提供免费来回接送服务", text(services, 2, R.id.item_value));
		services.performItemClick(services.getChildAt(2), 2, 2);
		list.findViewById(R.id.find_more_confirm).performClick();
		until(() -> texts(rows, 1, R.id.item_name).equals("己教练"));
		// Confirming the filters also hides the panel.
		assertEquals(View.GONE, list.findViewById(R.id.layout_more).getVisibility());

		list.findViewById(R.id.btn_more).performClick();
		// Cancel clears the panel's selections, so the confirm that follows reloads the district
		// with no extra filters.
		list.findViewById(R.id.find_more_cancel).performClick();
		list.findViewById(R.id.find_more_confirm).performClick();
		until(() -> texts(rows, 1, R.id.item_name).equals("戊教练,己教练,庚教练"));
	}

	@Test
	public void keywordSearchOpensDetailAndCompareTwo() throws Exception {
		BackendServer.start();
		// The random tag keeps the search hits to the two coaches made here.
		String tag = "搜" + new Random().nextInt(100000);
		// On the comparison screen, age 1 shows as 20-30岁, eduLevel 3 as 大专, isSmoking 0 as 否 and
		// the package's carModel 1 as C1手动挡.
		String a = coach(tag + "甲", "age", "1", "eduLevel", "3", "isSmoking", "0", "trainingAddr", "石桥路", "trainingArea", "2000");
		String pa = pack(a, "name", "快班", "price", "4000", "pickUp", 1, "getLicenseCycle", "60天", "carModel", "1");
		String b = coach(tag + "乙");
		String pb = pack(b, "name", "慢班", "price", "3500");
		evaluate(a, TestLogin.signUp(TestLogin.STUDENT, "评甲"), 4, "2026-01-02 10:00:00");

		// the database helper outlives a test in the tests' one sandbox: start with an empty comparison
		TContrastCoachDao dao = new TContrastCoachDao(RuntimeEnvironment.getApplication());
		for (com.alvebex.cjxc.bean.TContrastCoach c : dao.all()) dao.delete(c);
		FindCoach1Activity list = click(start(), R.id.home_mid_findcoash1_re, FindCoach1Activity.class);
		// With the table empty, the comparison button only toasts a hint and starts no screen.
		list.findViewById(R.id.find_db).performClick();
		assertEquals("请添加教练进行对比", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		list.findViewById(R.id.btn_search).performClick();
		// One second of main-looper time lets the search screen's start go through before it is
		// followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FindCoachSearchActivity search = follow(list, FindCoachSearchActivity.class);
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.search_xListView);
		edit.setText(tag);
		// With text in the box the button reads 搜索; later, an empty box makes the same button
		// close the screen.
		assertEquals("搜索", ((TextView) search.findViewById(R.id.search_button)).getText().toString());
		search.findViewById(R.id.search_button).performClick();
		// The hits start at position 1 and list both tagged coaches in creation order.
		until(() -> texts(found, 1, R.id.item_name).equals(tag + "甲," + tag + "乙"));

		View rowA = found.getAdapter().getView(1, null, found);
		// The compare button stores the row's package locally, toasts success and relabels itself
		// 已对比; the second row is then added the same way.
		rowA.findViewById(R.id.item_button).performClick();
		assertEquals(search.getString(R.string.coach_contrast_success), ShadowToast.getTextOfLatestToast());
		assertEquals("已对比", ((TextView) rowA.findViewById(R.id.item_button)).getText().toString());
		found.getAdapter().getView(2, null, found).findViewById(R.id.item_button).performClick();
		assertEquals("已对比", text(found, 2, R.id.item_button));

		edit.setText("无此教练" + tag);
		search.findViewById(R.id.search_button).performClick();
		// A search that matches no coach must bring the adapter count to 2.
		until(() -> found.getAdapter().getCount() == 2);
		edit.setText(tag + "乙");
		search.findViewById(R.id.search_button).performClick();
		until(() -> texts(found, 1, R.id.item_name).equals(tag + "乙"));
		// Tapping the only hit opens the detail with the coach id and his package id under
		// adminssionsId.
		found.performItemClick(null, 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(FindCoachDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(b + "/" + pb, detail.getStringExtra("id") + "/" + detail.getStringExtra("adminssionsId"));
		edit.setText("");
		search.findViewById(R.id.search_button).performClick();
		assertEquals(true, search.isFinishing());

		// The comparison screen now opens, and its strip lists the two stored packages in the
		// order they were added.
		CoachContrastActivity contrast = click(list, R.id.find_db, CoachContrastActivity.class);
		AdapterView<?> strip = (AdapterView<?>) contrast.findViewById(R.id.hlv_coach);
		assertEquals(tag + "甲," + tag + "乙", texts(strip, 0, R.id.txt_coach));
		// Tapping strip entries fills the slots in turn: the first tap fills slot 01 and the
		// second fills slot 02.
		strip.performItemClick(null, 0, 0);
		until(() -> contrast.findViewById(R.id.rel_coach_01).getVisibility() == View.VISIBLE);
		strip.performItemClick(null, 1, 1);
		until(() -> contrast.findViewById(R.id.rel_coach_02).getVisibility() == View.VISIBLE);
		// Slot 01 shows the first coach's package: price 4000, a 60天 licence cycle, pick-up as 是,
		// then his age, education, car model, smoking and training field values.
		assertEquals(tag + "甲 4000 60天 是 20-30岁 大专 C1手动挡 否 石桥路 2000", shown(contrast, R.id.txt_coach_01, R.id.txt_prize_01,
				R.id.txt_take_card_period_01, R.id.txt_is_shuttle_01, R.id.txt_age_range_01, R.id.txt_cultural_degree_01,
				R.id.txt_car_model_01, R.id.txt_tobacco_01, R.id.txt_training_field_position_01, R.id.txt_training_field_area_01));
		assertEquals(tag + "乙 3500", shown(contrast, R.id.txt_coach_02, R.id.txt_prize_02));
		// Tapping a coach who already fills a slot shows the error hint and changes neither slot.
		strip.performItemClick(null, 0, 0);
		assertEquals(contrast.getString(R.string.coach_contrast_error_hint), ShadowToast.getTextOfLatestToast());
		// Deleting slot 01 hides it and blanks its fields.
		contrast.findViewById(R.id.img_delete_01).performClick();
		assertEquals(View.GONE, contrast.findViewById(R.id.rel_coach_01).getVisibility());
		assertEquals("", ((TextView) contrast.findViewById(R.id.txt_prize_01)).getText().toString());

		// The strip's delete icon on entry 1 removes the second package from the strip and from
		// the table, keyed by package id, while the first stays stored.
		strip.getAdapter().getView(1, null, strip).findViewById(R.id.img_delete).performClick();
		assertEquals(tag + "甲", texts(strip, 0, R.id.txt_coach));
		assertNull(new TContrastCoachDao(contrast).get(pb));
		assertFalse(new TContrastCoachDao(contrast).get(pa) == null);
	}
}
