/*
 * Lists the user's point records and links to the rule and exchange screens. onCreate builds three
 * parallel arrays (title, points with a leading plus sign, and time) and passes them to
 * MyPointsAdapter, which reads the same index from each array to fill one row. Back finishes the
 * activity. Rule and exchange start new activities on top of it, so closing either one returns
 * here.
 */
package com.alvebex.cjxc.activity.me.Points;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alvebex.cjxc.R;

public class MyPointsActivity extends Activity implements
		android.view.View.OnClickListener {
	ListView m_list;
	ImageButton m_back;
	Button m_rule, m_exchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypoints);
		init();
		// All three arrays must be the same length: the adapter counts rows from title alone and
		// indexes points and time by the same position, so row 2 shows title[2], points[2] and
		// time[2].
		String[] title = { "完成资料认证", "完成好友分享", "完成学员邀请", "每天登陆一次", "完成日程安排" };
		String[] points = { "+" + "100", "+" + "500", "+" + "100", "+" + "100",
				"+" + "50" };
		String[] time = { "2015-05-21", "2015-05-21", "2015-05-21",
				"2015-05-21", "2015-05-21" };
		// m_list is only set by init, so init must run before this line.
		m_list.setAdapter(new MyPointsAdapter(this, title, points, time));

	}

	public void init() {
		m_list = (ListView) findViewById(R.id.mypoints_listview);
		m_back = (ImageButton) findViewById(R.id.mypoints_back);
		m_rule = (Button) findViewById(R.id.my_points_rule);
		m_exchange = (Button) findViewById(R.id.my_points_exchange);
		m_back.setOnClickListener(this);
		m_rule.setOnClickListener(this);
		m_exchange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mypoints_back:
			finish();
			break;
		case R.id.my_points_rule:
			Intent intent_rule = new Intent(MyPointsActivity.this,
					PointsRuleActivity.class);
			startActivity(intent_rule);
			break;
		case R.id.my_points_exchange:
			Intent intent_exchange = new Intent(MyPointsActivity.this,
					ExchangePointsActivity.class);
			startActivity(intent_exchange);
			break;
		}
	}

}
