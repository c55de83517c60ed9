/*
 * Posts form requests to the backend through one shared AsyncHttpClient: post(path, ...) sends to
 * URLManager.BASE_URL + path and the client delivers the reply to the handler on the main thread.
 * parseString turns a reply body into UTF-8 text.
 */
package com.alvebex.cjxc.utils;

import com.alvebex.cjxc.manager.URLManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

public class HttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(URLManager.BASE_URL + path, params, handler);
	}

	/**
	 * The body as UTF-8 text; null when there is no body.
	 */
	public static String parseString(byte[] responseBody) {
		if (responseBody == null) {
			return null;
		}
		try {
			return new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
