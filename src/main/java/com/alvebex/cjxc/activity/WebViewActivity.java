/*
 * Shows a web page from the intent extras "url" and "title" (a home banner's link) in the web
 * page screen of WebViewFoundActivity. The page is no article, so no view is reported.
 */
package com.alvebex.cjxc.activity;

import android.os.Bundle;

public class WebViewActivity extends WebViewFoundActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("stringUrl", getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}

	@Override
	public void browse() {
	}
}
