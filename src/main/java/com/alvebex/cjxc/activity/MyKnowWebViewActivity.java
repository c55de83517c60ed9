/*
 * The driving knowledge page (包车宝典) of the settings screen: the app's own page
 * assets/know.html in the web page screen.
 */
package com.alvebex.cjxc.activity;

import android.os.Bundle;

public class MyKnowWebViewActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "file:///android_asset/know.html").putExtra("title", "包车宝典");
		super.onCreate(savedInstanceState);
	}
}
