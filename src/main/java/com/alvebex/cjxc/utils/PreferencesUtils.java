/*
 * A string key/value store in the private preferences file "CJXCData" (dictionaries, last
 * results). A missing key reads as "".
 */
package com.alvebex.cjxc.utils;

import android.content.Context;

public class PreferencesUtils {

	private static final String NAME = "CJXCData";

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
