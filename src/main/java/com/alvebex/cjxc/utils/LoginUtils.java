/*
 * JSON and blocking HTTP helpers of the login screens. jsonMessage/jsonInt read one top-level key
 * of a JSON object text ("" and 0 when the key is missing or the text is not JSON). str_getcode and
 * doPost post a form synchronously to URLManager.BASE_URL + path and return the reply body, or
 * null on any failure. StrictMode() lets the calling screen run those posts on the main thread.
 */
package com.alvebex.cjxc.utils;

import com.alvebex.cjxc.manager.URLManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LoginUtils {

	/**
	 * The value of a top-level key as text (a nested object or array comes back as its JSON text).
	 */
	public static String jsonMessage(String json, String key) {
		String message = "";
		try {
			message = new JSONObject(json).getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	public static int jsonInt(String json, String key) {
		int value = 0;
		try {
			value = new JSONObject(json).getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 获取验证码: type "1" reset password, "2" sign up.
	 */
	public static String str_getcode(String path, String phone, String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginName", phone));
		params.add(new BasicNameValuePair("verifyType", type));
		return doPost(path, params);
	}

	public static String doPost(String path, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(URLManager.BASE_URL + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Allows network and disk access on the calling (main) thread.
	 */
	public static void StrictMode() {
		android.os.StrictMode.setThreadPolicy(new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
