/* Stand-in for ShareSDK's ShareSDK: the social-platform sharing service can't be had here; sharing
 * goes through Android's own chooser (see OnekeyShare), so initSDK does nothing. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
