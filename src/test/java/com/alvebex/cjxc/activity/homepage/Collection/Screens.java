package com.alvebex.cjxc.activity.homepage.Collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvebex.cjxc.Steps;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.HomePaths;

/* What the favourites and history tests do on the screens: wait for replies, follow intents, pull lists. */
public class Screens {

	/** Idles the main looper until the condition holds (async-http answers there), at most 5 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets async replies that are not awaited otherwise arrive. */
	public static void settle() throws Exception {
		idleUntil(() -> false);
	}

	private static final List<String[]> MADE = new ArrayList<String[]>();

	/** An article of the home feed, put there by the operator; tidy() takes it off again. */
	public static String article(String title) {
		return made("article", HomePaths.publishArticle(title, "正文" + title, "http://news.example/" + title, "", null));
	}

	/** The newest row of the table whose field has the value, to be removed by tidy(). */
	public static String made(String table, String field, String value) {
		return made(table, BackendServer.find(table, field, value));
	}

	private static String made(String table, JsonObject row) {
		MADE.add(new String[] { table, row.get("id").getAsString() });
		return row.get("id").getAsString();
	}

	/** Removes the articles, posts and packages the test made: other tests page through these lists. */
	public static void tidy() {
		for (String[] row : MADE) BackendServer.table(row[0]).remove(BackendServer.find(row[0], "id", row[1]));
		MADE.clear();
	}

	/** The activity that `from` started last, made, and shown only after a reply that comes at once has landed. */
	public static <T extends Activity> T followQuickReply(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).create();
		Steps.settle();
		return screen.start().postCreate(null).resume().visible().get();
	}

	/** Taps the load-more footer and waits out the list's 2 s delay. */
	public static void loadMore(ListView list) {
		ViewGroup box = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		box.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Drags the list down far enough to refresh and waits out the 2 s delay. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 60 * i, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
