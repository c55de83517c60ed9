/*
 * Exercises the coach list reached from the home tab. The first test seeds eleven coaches in one
 * district; one student rates two of them and collects a third. The list locates the user in 广州市,
 * is switched to 杭州市 through the letter index, and selects the district that holds the seeded
 * coaches. It then checks the default order and one row's content, paging past the first ten rows,
 * and the price, popularity and rating sorts. The second test sets an address for the location fix
 * and expects a municipality to resolve to city code 110100.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.view.LetterListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/* The coach list from the home tab: the city from the location fix, city switch, districts, sorting and paging. */
@RunWith(RobolectricTestRunner.class)
public class FindCoachListTest {

	@Test
	public void listSortedByDistrictAfterCitySwitchAndPaged() throws Exception {
		BackendServer.start();
		// One student rates a with 3 stars and b with 5, and collects c; these fix the orders the
		// sorts must produce below.
		String student = TestLogin.signUp(TestLogin.STUDENT, "评价人");
		String a = coach("甲教练", "area", "330106", "firstJobTime", "2015-3-1", "age", "2", "nativePlace", "440100");
		pack(a, "name", "A套餐", "price", "3000", "pickUp", 1, "noReasonRefund", 7, "airConditioning", 0, "isFreeTry", 1);
		String b = coach("乙教练", "area", "330106");
		pack(b, "name", "B套餐", "price", "5000");
		String c = coach("丙教练", "area", "330106");
		for (int i = 0; i < 8; i++) coach("丁教练" + i, "area", "330106");
		evaluate(a, student, 3, "2026-01-01 10:00:00");
		evaluate(b, student, 5, "2026-01-01 10:00:00");
		as(student, "collect/add", "busType", "3", "busId", c);

		FindCoach1Activity list = click(start(), R.id.home_mid_findcoash1_re, FindCoach1Activity.class);
		// The located city is 广州市 even though the coaches sit in a 330106 district, so the list
		// has to be switched to their city.
		until(() -> CJXCApplication.city != null && "440100".equals(CJXCApplication.city.getCode()));
		assertEquals("广州市", CJXCApplication.city.getName());

		list.findViewById(R.id.btn_area).performClick();
		GridView districts = (GridView) list.findViewById(R.id.gridView_area);
		until(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
		assertEquals("全部,越秀区,天河区", texts(districts, 0, R.id.item_area));

		SwitchCityActivity cities = click(list, R.id.select_area, SwitchCityActivity.class);
		ListView lvCity = (ListView) cities.findViewById(R.id.lv_city);
		until(() -> lvCity.getAdapter().getCount() > 3);
		// Finds the row of the H header in the city list; h stays -1 if there is none, and the
		// check below then fails.
		int h = -1;
		for (int i = 0; i < lvCity.getAdapter().getCount(); i++) if ("H".equals(lvCity.getAdapter().getItem(i))) h = i;
		LetterListView letters = (LetterListView) cities.findViewById(R.id.lv_letter);
		// The letter strip needs a size before a touch can map to a letter; the touch at y 85 is
		// the point expected to fall on H.
		letters.layout(0, 0, 20, 270);
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 85, 0));
		// setSelection marks the row as selected, or in touch mode as the one to scroll to
		java.lang.reflect.Field resurrect = android.widget.AbsListView.class.getDeclaredField("mResurrectToPosition");
		// mResurrectToPosition is private in AbsListView, so it can only be read through
		// reflection.
		resurrect.setAccessible(true);
		assertEquals(h, lvCity.isInTouchMode() ? resurrect.getInt(lvCity) : lvCity.getSelectedItemPosition());
		ListView hCities = (ListView) lvCity.getAdapter().getView(h, null, lvCity).findViewById(R.id.lv_condition);
		assertEquals("杭州市", texts(hCities, 0, R.id.txt_city));
		hCities.performItemClick(null, 0, 0);
		// Picking 杭州市 returns its code 330100 under the extra key.
		assertEquals("330100", shadowOf(cities).getResultIntent().getStringExtra("key"));
		// The result is handed to the list by hand, because Robolectric does not deliver one
		// activity's result to another.
		shadowOf(list).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("杭州市", ((TextView) list.findViewById(R.id.tv_select_area)).getText().toString());
		// The districts reload for 杭州市; position 2 is the one holding the seeded coaches.
		until(() -> "全部,上城区,西湖区".equals(texts(districts, 0, R.id.item_area)));

		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.xListView);
		districts.performItemClick(null, 2, 2);
		// The default order puts b (5 stars) before a (3 stars), then c, then the unrated coaches;
		// the first page stops at ten of the eleven.
		until(() -> texts(rows, 1, R.id.item_name).startsWith("乙教练,甲教练,丙教练,丁教练0"));
		assertEquals(10, texts(rows, 1, R.id.item_name).split(",").length);
		// Position 2 is a's row: 3000 comes from his package, age code 2 shows as 30-40岁 and
		// native place 440100 as 广州市.
		View row = rows.getAdapter().getView(2, null, rows);
		assertEquals("￥3000", ((TextView) row.findViewById(R.id.item_price)).getText().toString());
		assertEquals("11年教龄", ((TextView) row.findViewById(R.id.item_coachYear)).getText().toString());
		assertEquals("30-40岁 广州市 A套餐", ((TextView) row.findViewById(R.id.item_age)).getText() + " "
				+ ((TextView) row.findViewById(R.id.item_nativePlace)).getText() + " " + ((TextView) row.findViewById(R.id.item_tcm)).getText());
		// Three of a's package flags show tags: pick-up, the refund and the free class;
		// airConditioning 0 adds none.
		assertEquals("提供免费来回接送服务,不满意，无理由退款,提供免费课堂一次",
				texts((GridView) row.findViewById(R.id.item_gradView), 0, R.id.item_desc));
		// c at position 3 has no package, so his price reads 不详.
		assertEquals("不详", text(rows, 3, R.id.item_price));

		// Loading more fetches the eleventh coach; the two idle seconds let the delayed load run.
		list.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> texts(rows, 1, R.id.item_name).split(",").length == 11);
		list.findViewById(R.id.btn_area).performClick();
		// Choosing 全部 reloads from the first page, so the list drops back to ten rows.
		districts.performItemClick(null, 0, 0);
		until(() -> texts(rows, 1, R.id.item_name).split(",").length == 10);
		list.findViewById(R.id.btn_area).performClick();
		// District 2 is selected again so the sorts run on the seeded coaches.
		districts.performItemClick(null, 2, 2);

		// The first price tap sorts from high to low (b 5000, a 3000, c with no price); the second
		// tap reverses it so a leads.
		list.findViewById(R.id.btn_jg).performClick();
		until(() -> texts(rows, 1, R.id.item_name).startsWith("乙教练,甲教练,丙教练"));
		list.findViewById(R.id.btn_jg).performClick();
		until(() -> texts(rows, 1, R.id.item_name).startsWith("甲教练,乙教练,丙教练"));
		// The popularity sort puts c first, the only coach with a collect.
		list.findViewById(R.id.btn_rq).performClick();
		until(() -> texts(rows, 1, R.id.item_name).startsWith("丙教练,"));
		// The rating sort lists b, a, then c; a second tap reverses it, so b no longer leads while
		// c is still listed.
		list.findViewById(R.id.btn_xj).performClick();
		until(() -> texts(rows, 1, R.id.item_name).startsWith("乙教练,甲教练,丙教练"));
		list.findViewById(R.id.btn_xj).performClick();
		until(() -> !texts(rows, 1, R.id.item_name).startsWith("乙教练") && texts(rows, 1, R.id.item_name).contains("丙教练"));
	}

	@Test
	public void cityOfAMunicipalityFromTheLocationFix() throws Exception {
		// Clearing the cached city makes the list resolve it again from the location fix.
		CJXCApplication.city = null;
		// This property gives the address the location fix is expected to report, here one in a
		// municipality.
		System.setProperty("cjxc.location.addr", "北京市东城区东长安街1号");
		try {
			click(start(), R.id.home_mid_findcoash1_re, FindCoach1Activity.class);
			until(() -> CJXCApplication.city != null && "110100".equals(CJXCApplication.city.getCode()));
			assertEquals("北京市", CJXCApplication.city.getName());
		} finally {
			// Clearing it in finally keeps the address from leaking into later tests.
			System.clearProperty("cjxc.location.addr");
		}
	}
}
