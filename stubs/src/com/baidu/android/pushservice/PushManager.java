/* Stand-in for the Baidu push SDK's PushManager: a push service that can't be had here. This process is one device with
 * one channel id. startWork binds the app to it: the app's receiver (the PushMessageReceiver its manifest declares) gets
 * onBind with the channel id. deliver, which the backend stand-in calls for a channel, hands the message to that receiver
 * (onMessage). Both come as Baidu push sends them to an app: a broadcast, posted onto the main thread. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class PushManager {
	static final String CHANNEL = String.valueOf(new Random().nextLong() & Long.MAX_VALUE);
	private static Context app;

	public static void startWork(Context context, int loginType, String apiKey) {
		app = context.getApplicationContext();
		send(new Intent(PushMessageReceiver.ACTION_RECEIVE).putExtra("channel_id", CHANNEL));
	}

	/** The push server sends the message to a channel: the app bound to it gets it. */
	public static void deliver(String channelId, String message) {
		if (app != null && CHANNEL.equals(channelId)) send(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra("message_string", message));
	}

	static void send(Intent intent) {
		final Context to = app;
		final Intent i = intent.setPackage(to.getPackageName());
		new Handler(Looper.getMainLooper()).post(() -> to.sendBroadcast(i));
	}
}
