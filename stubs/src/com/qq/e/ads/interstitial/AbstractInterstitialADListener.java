/* Stand-in for Tencent GDT's AbstractInterstitialADListener: hears how an InterstitialAD load went. */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

	public abstract void onADReceive();

	public void onNoAD(int errorCode) {
	}
}
