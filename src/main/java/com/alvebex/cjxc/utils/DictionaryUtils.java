/*
 * Reads a locally stored dictionary: the JSON text kept in PreferencesUtils under the dictionary
 * type ("sex", "subject", "eduLevel", ...: {"dicts":[{"code":…,"value":…}]}; "MoreDict": the
 * list of filter groups). A type that nothing stored comes from the bundled
 * assets/dictionary_sync.json (ListUtils) in the same shape; "" when neither holds it.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;

import com.alvebex.cjxc.model.DictionarySync.DictionarySync;
import com.google.gson.Gson;

import java.util.List;

public class DictionaryUtils {

	public static String selectValue(Context context, String dictType) {
		String value = PreferencesUtils.getString(context, dictType);
		List<DictionarySync> shipped = value.equals("") ? ListUtils.getJSONFromDictionarySync() : null;
		for (int i = 0; shipped != null && i < shipped.size(); i++) {
			if (dictType.equals(shipped.get(i).getDictType())) {
				return new Gson().toJson(shipped.get(i));
			}
		}
		return value;
	}
}
