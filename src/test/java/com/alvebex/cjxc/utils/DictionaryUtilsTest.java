/*
 * Checks DictionaryUtils.selectValue against three sources: a dictionary JSON stored with
 * PreferencesUtils under its type name comes back as that JSON, a type never stored falls back to
 * the dictionaries bundled with the app, and an unknown type yields an empty string.
 */
package com.alvebex.cjxc.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* A dictionary stored through PreferencesUtils under its type comes back through DictionaryUtils. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryUtilsTest {

	@Test
	public void storedDictionaryComesBackByType() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Each dictionary is stored as JSON text under its type name, with the entries under
		// dicts.
		PreferencesUtils.putString(ctx, "sex", "{\"dicts\":[{\"code\":\"1\",\"value\":\"男\"},{\"code\":\"2\",\"value\":\"女\"}]}");
		PreferencesUtils.putString(ctx, "subject", "{\"dicts\":[{\"code\":\"1\",\"value\":\"科目一\"}]}");

		JSONArray sex = new JSONObject(DictionaryUtils.selectValue(ctx, "sex")).getJSONArray("dicts");
		assertEquals(2, sex.length());
		// Entry order is kept, so the second entry is 女.
		assertEquals("女", sex.getJSONObject(1).getString("value"));
		assertEquals("科目一", new JSONObject(DictionaryUtils.selectValue(ctx, "subject")).getJSONArray("dicts")
				.getJSONObject(0).getString("value"));
	}

	@Test
	public void unstoredTypeComesFromTheShippedDictionariesElseEmptyText() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		JSONArray eduLevel = new JSONObject(DictionaryUtils.selectValue(ctx, "eduLevel")).getJSONArray("dicts");
		// eduLevel was never stored in this test, so its value comes from the bundled
		// dictionaries, whose first entry is 初中.
		assertEquals("初中", eduLevel.getJSONObject(0).getString("value"));
		// A type found in neither place gives an empty string, not null.
		assertEquals("", DictionaryUtils.selectValue(ctx, "noSuchType"));
	}
}
