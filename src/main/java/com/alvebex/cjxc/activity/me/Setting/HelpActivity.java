/*
 * Help screen with two questions. Tapping a question row toggles its answer panel between shown
 * and gone, and the back button closes the screen.
 */
package com.alvebex.cjxc.activity.me.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alvebex.cjxc.R;

public class HelpActivity extends Activity implements View.OnClickListener {
	ImageButton h_back;
	RelativeLayout h_q1,h_q2,h_a1,h_a2;
	/**
	 * Per-answer toggle flags: 0 means the next tap shows the answer and 1 means it hides it. Both
	 * start at 0, so the first tap on a question always shows its answer.
	 */
	int q1=0;int q2=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		findViewById();
	}

	public void findViewById() {
		h_back = (ImageButton) findViewById(R.id.help_back);
		h_q1=(RelativeLayout)findViewById(R.id.setting_q1);
		h_q2=(RelativeLayout)findViewById(R.id.setting_q2);
		h_a1=(RelativeLayout)findViewById(R.id.setting_a1);
		h_a2=(RelativeLayout)findViewById(R.id.setting_a2);
		h_back.setOnClickListener(this);
		h_q1.setOnClickListener(this);
		h_q2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			finish();
			break;
		case R.id.setting_q1:
			if(q1==0)
			{
				h_a1.setVisibility(View.VISIBLE);
				q1=1;
			}
			else
			{
				h_a1.setVisibility(View.GONE);
				q1=0;
			}
			break;
		case R.id.setting_q2:
			if(q2==0)
			{
				h_a2.setVisibility(View.VISIBLE);
				q2=1;
			}
			else
			{
				h_a2.setVisibility(View.GONE);
				q2=0;
			}
			break;
		default:
			break;
		}
	}
}
