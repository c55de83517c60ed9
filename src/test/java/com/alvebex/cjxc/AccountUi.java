package com.alvebex.cjxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvebex.cjxc.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/* Steps of a user through the screens of area A's tests: wait for replies, follow intents, type, tap. */
public class AccountUi {

	/** Idles the main looper (where async-http delivers) until done, for at most ~10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean()) Thread.sleep(20);
		}
		assertTrue("no reply in time", done.getAsBoolean());
	}

	/** The activity that `from` started last, which must be of class cls, built and set up. */
	public static <T extends Activity> T next(Activity from, Class<? extends T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app from its launcher, on the Me tab. */
	public static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iBtn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
