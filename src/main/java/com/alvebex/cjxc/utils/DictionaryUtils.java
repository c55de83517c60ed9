/*
 * Reads a locally stored dictionary: the JSON text kept in PreferencesUtils under the dictionary
 * type ("sex", "subject", "eduLevel", ...: {"dicts":[{"code":…,"value":…}]}; "MoreDict": the
 * list of filter groups). "" when nothing is stored under that type.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;

public class DictionaryUtils {

	public static String selectValue(Context context, String dictType) {
		return PreferencesUtils.getString(context, dictType);
	}
}
