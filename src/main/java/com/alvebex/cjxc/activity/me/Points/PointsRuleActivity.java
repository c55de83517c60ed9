/*
 * Shows the points rules page and closes it when its back button is tapped; any other click does
 * nothing.
 */
package com.alvebex.cjxc.activity.me.Points;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.alvebex.cjxc.R;

public class PointsRuleActivity extends Activity implements
		android.view.View.OnClickListener {
	ImageButton m_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_rule);
		// The button is looked up only after setContentView, because before that the activity has
		// no views to search.
		m_back = (ImageButton) findViewById(R.id.mypoints_rule_back);
		m_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mypoints_rule_back:
			finish();
			break;

		default:
			break;
		}
	}
}
