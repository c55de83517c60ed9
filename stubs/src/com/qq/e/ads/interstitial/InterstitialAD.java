/* Stand-in for Tencent GDT's InterstitialAD: the ad service can't be had here, so no ad ever loads.
 * loadAD tells the listener, on the main thread, that there is none (onNoAD), and show shows
 * nothing. */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {

	/** Error code reported for every load: no ad to serve. */
	private static final int NO_AD = 501;

	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final AbstractInterstitialADListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onNoAD(NO_AD);
			}
		});
	}

	public void show() {
	}
}
