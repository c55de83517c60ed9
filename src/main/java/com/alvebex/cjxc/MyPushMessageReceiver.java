/*
 * Takes what Baidu push hands the app. On bind it tells the backend (setPush) the channel that reaches the logged-in
 * user. A message is the type of what happened: "2" a notice, "5" a driving-skill post, "6" a booking, "9" a question,
 * "10" an answer to the student's question. It adds one to the count the type names (read by the home tiles and the Me
 * tab) and broadcasts com.example.corn with typeString, so that an open home tab shows the badge.
 */
package com.alvebex.cjxc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alvebex.cjxc.fragment.HomeFragment;
import com.alvebex.cjxc.manager.URLManager;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyPushMessageReceiver extends PushMessageReceiver {
	/** type, preference file, key of its count */
	static final String[][] COUNTS = {{"2", "testNum", "num"}, {"5", "skillNum", "skillNum"}, {"6", "appointNum", "appointNum"},
			{"9", "consultNum", "consultNum"}, {"10", "MENUM", "MENUM"}};

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		RequestParams params = new RequestParams();
		params.put("token", LoginPreferencesUtils.selectValue(context, "accessToken"));
		params.put("channelId", channelId);
		HttpUtils.post(URLManager.SETPUSH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		for (String[] c : COUNTS)
			if (c[0].equals(message)) {
				SharedPreferences pref = context.getSharedPreferences(c[1], Context.MODE_PRIVATE);
				pref.edit().putInt(c[2], pref.getInt(c[2], 0) + 1).commit();
			}
		context.sendBroadcast(new Intent(HomeFragment.BROADCAST_ACTION).putExtra("typeString", message));
	}
}
