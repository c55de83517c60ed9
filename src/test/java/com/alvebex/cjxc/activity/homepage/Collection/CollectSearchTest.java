/*
 * Checks the favourites search screen. A coach posts a notice, and a student favourites two
 * articles and that notice. The search, opened from the favourites screen, is run with a keyword
 * that matches one article and the notice. Each tab shows only its own category, so the same
 * keyword gives the article on tab 01, nothing on tab 04 and the notice on tab 02. Removing the
 * notice's star empties the list, and so does clearing the field.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import static com.alvebex.cjxc.activity.homepage.Collection.Screens.*;
import static com.alvebex.cjxc.Steps.follow;
import static com.alvebex.cjxc.Steps.post;
import static com.alvebex.cjxc.Steps.row;
import static com.alvebex.cjxc.Steps.rows;
import static com.alvebex.cjxc.Steps.tap;
import static com.alvebex.cjxc.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/* Searching my favourites: by keyword in each category; a new tab or search shows only its own rows. */
@RunWith(RobolectricTestRunner.class)
public class CollectSearchTest {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	@After
	public void tidyUp() {
		tidy();
	}

	@Test
	public void searchEachCategoryOpenRemoveAndClear() throws Exception {
		String coach = TestLogin.newUser(TestLogin.COACH, "吴教练");
		post("notice/add", "title", "新规解读", "content", "九月起执行");
		// made() registers the notice for tidy(); it is the newest notice row with this coach's
		// userId.
		String notice = made("notice", "userId", coach);
		JsonObject me = BackendServer.find("user", "id", TestLogin.newUser(TestLogin.STUDENT, "郑同学"));
		String wanted = article("驾考新规");
		post("collect/add", "busType", "1", "busId", wanted, "isCancel", "0");
		post("collect/add", "busType", "1", "busId", article("学车费用"), "isCancel", "0");
		post("collect/add", "busType", "2", "busId", notice, "isCancel", "0");

		MyCollectionActivity favourites = MyCollectionTest.openFromHome();
		favourites.findViewById(R.id.icon_search).performClick();
		CollectSearchActivity search = follow(favourites, CollectSearchActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.mListView);
		Button button = (Button) search.findViewById(R.id.btn_search);
		// Before any search the list must stay empty; settle waits the full time, so a late reply
		// would show up here.
		settle();
		assertEquals(0, rows(list));

		((EditText) search.findViewById(R.id.edt_search)).setText("新规");
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		// Among the articles only 驾考新规 matches 新规, and the matching notice belongs to another tab.
		idleUntil(() -> rows(list) == 1);
		assertEquals("驾考新规", text(row(list, 0), R.id.item_title));
		tap(list, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(WebViewListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(wanted, open.getStringExtra("id"));

		// no coach favourite matches: the article row must not stay on screen
		search.findViewById(R.id.txt_tab_04).performClick();
		// settle rather than idleUntil, since zero rows already holds before any reply comes.
		settle();
		assertEquals(0, rows(list));

		search.findViewById(R.id.txt_tab_02).performClick();
		idleUntil(() -> rows(list) == 1);
		assertEquals("新规解读", text(row(list, 0), R.id.student_notice_title));
		// The grey star on the notice row cancels the favourite: the row leaves the list, and the
		// backend then reports isCollect 0 for busType 2.
		row(list, 0).findViewById(R.id.student_notice_star_hui).performClick();
		idleUntil(() -> rows(list) == 0);
		assertEquals(0, BackendServer.isCollect(me, 2, notice));

		search.findViewById(R.id.txt_tab_01).performClick();
		idleUntil(() -> rows(list) == 1);
		search.findViewById(R.id.img_clear).performClick();
		assertEquals(0, rows(list));
		assertEquals("取消", button.getText().toString());
		// With the field empty the button cancels and finishes the search screen.
		button.performClick();
		assertTrue(search.isFinishing());
	}
}
