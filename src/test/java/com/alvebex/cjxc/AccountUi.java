package com.alvebex.cjxc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.alvebex.cjxc.activity.MainActivity;

import org.robolectric.Robolectric;

/* Steps of a user through the screens of area A's tests: open the Me tab, type, tap. */
public class AccountUi {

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
}
