/*
 * The user terms of service (用户服务条款) of the sign-up screen: the app's own page
 * assets/xy_student.html in the web page screen.
 */
package com.alvebex.cjxc.activity.login;

import android.os.Bundle;

import com.alvebex.cjxc.activity.WebViewActivity;

public class XYStudentActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", "file:///android_asset/xy_student.html").putExtra("title", "用户服务条款");
		super.onCreate(savedInstanceState);
	}
}
