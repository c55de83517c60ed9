/*
 * Shows the points-exchange screen: back closes it, the rule button opens PointsRuleActivity on
 * top of it, and confirm closes it and shows a short toast. The three buttons are looked up and
 * given this activity as their click listener in init.
 */
package com.alvebex.cjxc.activity.me.Points;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alvebex.cjxc.R;

public class ExchangePointsActivity extends Activity implements
		android.view.View.OnClickListener {
	ImageButton e_back;
	Button e_rule,e_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_points);
		// init has to run after setContentView, because findViewById only searches the layout that
		// is already set; called earlier, it returns null and setOnClickListener throws.
		init();
	}

	public void init() {
		e_rule = (Button) findViewById(R.id.exchange_points_rule);
		e_back = (ImageButton) findViewById(R.id.exchange_points_back);
		e_confirm = (Button) findViewById(R.id.exchang_points_confirm);
		e_rule.setOnClickListener(this);
		e_back.setOnClickListener(this);
		e_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_points_back:
			finish();
			break;
		case R.id.exchange_points_rule:
			Intent intent_rule = new Intent(
					ExchangePointsActivity.this,PointsRuleActivity.class);
			startActivity(intent_rule);
			break;
		case R.id.exchang_points_confirm:
			// finish only asks for the activity to close, so the toast made on the next line, with
			// this activity as context, is still shown.
			finish();
			Toast.makeText(this, "兑换成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
