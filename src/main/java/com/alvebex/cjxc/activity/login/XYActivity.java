/*
 * The coach service agreement (教练服务协议) of the sign-up screen: the app's own page
 * assets/xy.html in the web page screen.
 */
package com.alvebex.cjxc.activity.login;

import android.os.Bundle;

import com.alvebex.cjxc.activity.WebViewActivity;

public class XYActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "file:///android_asset/xy.html").putExtra("title", "教练服务协议");
		super.onCreate(savedInstanceState);
	}
}
