/*
 * Checks the map coach finder behind the Me tab's first head menu against BackendServer. Two
 * coaches are seeded with positions and one package. One test follows the map markers, the
 * condition panel, its result list and a coach's page, then the keyword search. The test reads
 * BaiduMap's marker list and marker click listener through the reflective field helper, since it
 * taps markers without a real map.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.Steps.meTab;
import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.BaiduMap.BaiduMapActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity;
import com.alvebex.cjxc.activity.me.MyCoach.MyCoachViewActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import backend.BackendServer;
import backend.CoachPaths;

/* The coach finder of the Me tab's map: nearby coaches on the map, the condition search and the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class FindCoachMapTest {

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// The field is always looked up on BaiduMap, so o must be a BaiduMap. The cast to T is
		// unchecked, and a wrong T fails only where the caller uses the value.
		Field f = BaiduMap.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	@Test
	public void nearbyMapConditionAndKeywordSearch() throws Exception {
		BackendServer.start();
		// The random tag makes the name checks and the keyword search below match only the coaches
		// made in this run.
		String tag = "图" + new Random().nextInt(100000);
		// No app path sends a coach's position: the stand-in's operator side takes it. The location stand-in's fix is in Guangzhou.
		String near = coach(tag + "近", "area", "440104", "sex", "女", "age", "4");
		CoachPaths.setPosition(near, 23.14, 113.33);
		CoachPaths.setPosition(coach(tag + "远", "area", "440104", "age", "4"), 39.9, 116.4);
		// The price 2800 is the one the result row later shows as "¥2800".
		pack(near, "name", "近套餐", "price", "2800", "theClass", "3");
		TestLogin.newUser(TestLogin.STUDENT, "找附近");

		MainActivity main = meTab();
		until(() -> main.findViewById(R.id.me_head_menu1_layout) != null);
		BaiduMapActivity map = click(main, R.id.me_head_menu1_layout, BaiduMapActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		List<Marker> markers = field(baidu, "markers");
		// Markers appear asynchronously; after the first one, the count must not change across a
		// further three seconds of idle main-looper time.
		until(() -> markers.size() >= 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		int shown = markers.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, markers.size());
		BaiduMap.OnMarkerClickListener tap = field(baidu, "markerClickListener");
		for (Marker m : markers)
			if (Math.abs(m.getPosition().latitude - 23.14) < 1e-9) tap.onMarkerClick(m);
		Intent card = shadowOf(map).getNextStartedActivity();
		// Class name and id are joined into one string so a failure shows both.
		assertEquals(ViewCoachActivity.class.getName() + " " + near, card.getComponent().getClassName() + " " + card.getStringExtra("id"));

		map.findViewById(R.id.txt_condition_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView conditions = (ListView) map.findViewById(R.id.lv_find_coach);
		// More than two condition rows are needed, because row 0 is the districts and the age row
		// is looked for after it.
		until(() -> conditions.getAdapter() != null && conditions.getAdapter().getCount() > 2);
		assertEquals("广州市", ((TextView) map.findViewById(R.id.txt_city)).getText().toString());
		AdapterView<?> districts = (AdapterView<?>) conditions.getAdapter().getView(0, null, conditions).findViewById(R.id.gv_condition);
		assertEquals("越秀区,天河区", texts(districts, 0, R.id.txt_title));
		// Item 0 here and item 3 of the age row together make the condition JSON asserted below,
		// area 440104 and age 4.
		districts.performItemClick(null, 0, 0);
		for (int i = 1; i < conditions.getAdapter().getCount(); i++) {
			android.view.View row = conditions.getAdapter().getView(i, null, conditions);
			// The age row is found by its title, since its position in the list is not fixed.
			if (((TextView) row.findViewById(R.id.txt_word)).getText().toString().equals("年龄"))
				((AdapterView<?>) row.findViewById(R.id.gv_condition)).performItemClick(null, 3, 3);
		}
		map.findViewById(R.id.btn_look).performClick();
		SearchCoachActivity found = follow(map, SearchCoachActivity.class);
		assertEquals("{\"area\":\"440104\",\"age\":\"4\"}", found.getIntent().getStringExtra("condition"));
		ListView rows = (ListView) found.findViewById(R.id.lv_coach);
		// Both tagged coaches are listed, the near one first.
		until(() -> texts(rows, 0, R.id.txt_name).equals(tag + "近," + tag + "远"));
		// Position 1 holds the near coach, as its price here and the page opened from it show.
		assertEquals("¥2800 对比", text(rows, 1, R.id.txt_prize) + " " + text(rows, 1, R.id.txt_contrast));
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.txt_contrast).performClick();
		assertEquals(found.getString(R.string.coach_contrast_success), ShadowToast.getTextOfLatestToast());
		assertEquals(found.getString(R.string.coach_contrast_ed), text(rows, 1, R.id.txt_contrast));
		// Once added to the comparison, the button's text changes and it is no longer clickable.
		assertFalse(rows.getAdapter().getView(1, null, rows).findViewById(R.id.txt_contrast).isClickable());
		found.findViewById(R.id.txt_right).performClick();
		assertEquals(CoachContrastActivity.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
		rows.performItemClick(null, 1, 1);
		MyCoachViewActivity view = follow(found, MyCoachViewActivity.class);
		until(() -> ((TextView) view.findViewById(R.id.my_coach_name)).getText().toString().equals(tag + "近"));
		// The female coach's sex icon is built from R.drawable.xb_nv.
		assertEquals(R.drawable.xb_nv, shadowOf(((android.widget.ImageView) view.findViewById(R.id.my_coach_sex)).getDrawable()).getCreatedFromResId());
		// Earlier toasts are cleared so the wait matches only the collection toast.
		ShadowToast.reset();
		view.findViewById(R.id.button_collection).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// collectNum with 3 counts this coach's collections, and the single collect makes 1.
		assertEquals(1, BackendServer.collectNum(3, near));
		// Each of the four entries on the page starts an activity carrying the same coach id.
		for (int id : new int[] { R.id.my_coach_tx, R.id.my_coach_RecruitStudents, R.id.linear_signUp, R.id.my_coach_Consult }) {
			view.findViewById(id).performClick();
			assertEquals(near, shadowOf(view).getNextStartedActivity().getStringExtra("id"));
		}

		map.findViewById(R.id.img_search).performClick();
		SearchCoachActivity search = follow(map, SearchCoachActivity.class);
		search.findViewById(R.id.btn_search).performClick();
		// Searching with the field still empty only shows the hint toast.
		assertEquals(search.getString(R.string.search_coach_hint), ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.edt_search)).setText(tag + "远");
		search.findViewById(R.id.btn_search).performClick();
		ListView hits = (ListView) search.findViewById(R.id.lv_coach);
		until(() -> texts(hits, 0, R.id.txt_name).equals(tag + "远"));
	}
}
