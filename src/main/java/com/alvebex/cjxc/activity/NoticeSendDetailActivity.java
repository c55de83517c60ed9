/*
 * Activity that only calls the base onCreate, setting no layout or views.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.os.Bundle;

public class NoticeSendDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
