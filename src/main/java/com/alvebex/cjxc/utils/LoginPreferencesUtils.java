/*
 * Keeps the logged-in user's profile in the private preferences file "PersonalInfo" and reads,
 * writes and removes single string entries in it. Every method reopens the file and stores it in
 * the static field, so that field only ever holds the last opened instance. putInfo also copies
 * the token, user id and user type into static fields of CJXCApplication. Every write uses commit,
 * and each method returns 0.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvebex.cjxc.application.CJXCApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginPreferencesUtils {
	/**
	 * Overwritten on every call and never read between calls.
	 */
	private static SharedPreferences sharedPreferences;

	/**
	 * 存储信息
	 * 
	 * @param data
	 * */
	public static int putInfo(Context context, String data) {
		sharedPreferences = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 取得编辑器
		//导入access_token与userID
		JSONTokener jsonTokener = new JSONTokener(data);
		try {
			// data must be a JSON object whose "userInfo" entry is itself re-parsed as a JSON
			// object. If any key is missing, a JSONException is thrown before commit, so nothing
			// is saved.
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String userInfo = jsonObject.getString("userInfo");
			JSONTokener jsonTokener1 = new JSONTokener(userInfo);
			JSONObject jsonObject1 = (JSONObject) jsonTokener1.nextValue();
			editor.putString("id", jsonObject1.getString("id"));
			editor.putString("userType", jsonObject1.getString("userType"));
			editor.putString("avatar", jsonObject1.getString("avatar"));
			editor.putString("loginId", jsonObject1.getString("loginId"));
			editor.putString("name", jsonObject1.getString("name"));
			editor.putString("sex", jsonObject1.getString("sex"));
			editor.putString("accessToken", jsonObject1.getString("accessToken"));
			editor.commit();
			CJXCApplication.token = jsonObject1.getString("accessToken");
			CJXCApplication.userID = jsonObject1.getString("id");
			// If userType is not an int, this throws after commit. The preferences are then saved
			// and token and userID are set, but userType is left unchanged.
			CJXCApplication.userType= jsonObject1.getInt("userType");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 插入单个信息
	 * 
	 * @param data
	 * @param key
	 * */
	public static int insertValue(Context context, String key, String data) {
		sharedPreferences = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 取得编辑器
		editor.putString(key, data);
		editor.commit();
		return 0;
	}

	/**
	 * 根据key查询信息
	 * 
	 * @param key
	 * */
	public static String selectValue(Context context, String key) {
		sharedPreferences = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		// A missing key returns "". Callers such as MyLoginUtil treat "" as logged out.
		String data = sharedPreferences.getString(key, "");
		return data;
	}

	/**
	 * 根据key更新信息
	 * 
	 * @param key
	 * */
	public static int updateValue(Context context, String key, String data) {
		sharedPreferences = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 取得编辑器
		// putString replaces any existing value, so this behaves the same as insertValue.
		editor.putString(key, data);
		editor.commit();
		return 0;
	}

	/**
	 * 根据key删除pref中的信息
	 * 
	 * @param key
	 * */
	public static int deleteValue(Context context, String key) {
		sharedPreferences = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 取得编辑器
		editor.remove(key);
		editor.commit();
		return 0;
	}
	/**
	 * 删除所有信息
	 */
	public static int deleteAllValue(Context context) {
		sharedPreferences = context.getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
		// Clears every key, including accessToken, so selectValue returns "" afterwards.
		sharedPreferences.edit().clear().commit();
		return 0;
	}
	
}
