/*
 * Posts form requests to the backend: post(path, ...) sends to URLManager.BASE_URL + path through
 * a client of its own, since a client runs all its requests in one HttpContext and concurrent ones
 * would read each other's connection there. The clients share one thread pool and deliver the reply
 * to the handler on the main thread.
 * parseString turns a reply body into UTF-8 text.
 */
package com.alvebex.cjxc.utils;

import com.alvebex.cjxc.manager.URLManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setThreadPool(pool);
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
