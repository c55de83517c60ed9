/* Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's own receiver, which the app's manifest
 * declares for the two actions below. It hands what PushManager (the push stand-in) sends on to onBind or onMessage. */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) onMessage(context, intent.getStringExtra("message_string"), null);
		else onBind(context, 0, null, null, intent.getStringExtra("channel_id"), null);
	}
}
