package com.alvebex.cjxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/* Steps the tests of a coach's students, contacts and chat share. */
public class StudentKit {

	/** Idles the main looper until the condition holds (async-http replies arrive there); fails after 10 s. */
	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("no reply in time");
	}

	/** Lets pending replies arrive (for checks that nothing changed). */
	public static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Stores the shipped dictionaries (assets/dictionary_sync.json) where DictionaryUtils reads them, as the dictionary sync
	 * (dict/sync, which no present code calls) would; the exam subjects are the subjects.
	 */
	public static void storeDictionaries() throws Exception {
		try (FileReader r = new FileReader("src/main/assets/dictionary_sync.json", StandardCharsets.UTF_8)) {
			for (JsonElement d : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("items")) {
				String type = d.getAsJsonObject().get("dictType").getAsString();
				JsonObject stored = new JsonObject();
				stored.add("dicts", d.getAsJsonObject().get("dicts"));
				PreferencesUtils.putString(RuntimeEnvironment.getApplication(), type, stored.toString());
				if (type.equals("subject")) PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "examSubject", stored.toString());
			}
		}
	}

	/** The launcher, started as the logged-in user sees it. */
	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The activity that from started last, built from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Posts to a stand-in path as the app does (for the setup of a test); returns the reply. */
	public static JsonObject post(String path, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return JsonParser.parseString(LoginUtils.doPost(path, p)).getAsJsonObject();
	}

	/** The token of the user logged in last. */
	public static String token() {
		return com.alvebex.cjxc.application.CJXCApplication.token;
	}

	public static JsonArray array(JsonObject o, String f) {
		return o.getAsJsonArray(f);
	}
}
