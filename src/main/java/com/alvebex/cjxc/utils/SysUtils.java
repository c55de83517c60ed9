/*
 * Screen measures for sizing image grids: dp to px, and the screen width in px.
 */
package com.alvebex.cjxc.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class SysUtils {

	public static int Dp2Px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
