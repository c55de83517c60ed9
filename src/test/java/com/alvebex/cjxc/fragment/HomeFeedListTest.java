package com.alvebex.cjxc.fragment;

import static com.alvebex.cjxc.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;

import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.BackendServer;

/* The home tab's feed comes from message/list without a type: the published articles, with the reader's collect mark. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedListTest {

	private static HashMap<String, Object> row(String title) {
		for (HashMap<String, Object> r : HomeFragment.list)
			if (title.equals(r.get("title"))) return r;
		return null;
	}

	@Test
	public void homeTabListsArticlesWithTheReadersCollectMark() throws Exception {
		String me = TestLogin.newUser(TestLogin.STUDENT, "读者");
		String title = "学车须知" + System.nanoTime();
		// the operator publishes articles through the home part's stand-in (HomePaths)
		JsonObject article = BackendServer.insert("article", BackendServer.json("title", title, "url", "http://example.com/a",
				"content", "正文", "logo", BackendServer.avatar("k1", "b1", 10, 10), "createTime", "2099-01-01 00:00:00"));
		// collect/add keeps this row when the reader stars the article
		BackendServer.insert("collect", BackendServer.json("userId", me, "busType", 1, "busId", article.get("id").getAsString()));
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> row(title) != null);
		assertEquals(1, row(title).get("isCollect"));
		assertEquals("k1", row(title).get("key"));
		assertEquals(article.get("id").getAsString(), row(title).get("id"));
	}
}
