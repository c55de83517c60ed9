package com.alvebex.cjxc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

/* Steps of a user through the account screens' tests: type, tap. */
public class AccountUi {

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}
}
