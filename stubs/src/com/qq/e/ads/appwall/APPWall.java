/* Stand-in for Tencent GDT's APPWall (the app-recommendation wall): the ad service can't be had
 * here, so there is no wall and doShowAppWall shows nothing. */
package com.qq.e.ads.appwall;

import android.app.Activity;

public class APPWall {

	public APPWall(Activity activity, String appId, String posId) {
	}

	public void setScreenOrientation(int orientation) {
	}

	public void doShowAppWall() {
	}
}
