/* Stand-in for the Baidu push SDK's PushManager: a push service that can't be had here.
 * startWork does nothing, so no push message ever arrives. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
