/*
 * The about page (关于我们) of the settings screen and the Me tab: the app's own page
 * assets/about.html in the web page screen.
 */
package com.alvebex.cjxc.activity.me.Setting;

import android.os.Bundle;

import com.alvebex.cjxc.activity.WebViewActivity;

public class AboutActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "file:///android_asset/about.html").putExtra("title", "关于我们");
		super.onCreate(savedInstanceState);
	}
}
