package com.alvebex.cjxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.LoginUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/* The steps every test takes: wait for replies, start the app or its Me tab, follow intents, post, read texts, list rows and tap them. */
public class Steps {

	/** Idles the main looper (where async-http delivers) until the condition holds; fails after ~10 s. */
	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) idleAWhile();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no reply in time", done.getAsBoolean());
	}

	/** Idles the main looper half a second, for replies that change nothing on screen. */
	public static void settle() {
		for (int i = 0; i < 25; i++) idleAWhile();
	}

	/** Idles the main looper, then gives the replies on their way 20 ms. */
	private static void idleAWhile() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The launcher as the logged-in user sees it, on the home tab. */
	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The app from its launcher, on the Me tab. */
	public static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iBtn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The activity that `from` started last, which must be of class cls, built and set up. */
	public static <T extends Activity> T follow(Activity from, Class<? extends T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Posts to a stand-in path with the logged-in user's token and returns the reply. */
	public static String post(String path, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("token", CJXCApplication.token));
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return LoginUtils.doPost(path, p);
	}

	/** The text of the TextView with the id in an activity, a dialog or a view. */
	public static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Data row i (from 0) as the list draws it, header rows not counted. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The data rows the list shows, without its header and footer rows. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps data row i as the user does. */
	public static void tap(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		list.performItemClick(row(list, i), p, p);
	}
}
