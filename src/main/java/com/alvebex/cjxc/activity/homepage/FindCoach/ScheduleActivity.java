/*
 * A coach's timetable (时间表), opened with the coach's userId as "coachId": the coach's time
 * slots of one day from appoint/listTime, starting today; 前一天 / 后一天 move the day.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends Activity implements View.OnClickListener {

	/**
	 * Starts at the current date and time; the buttons move it in whole days and keep the time of
	 * day, and only the date part is sent to the server.
	 */
	Calendar day = Calendar.getInstance();
	TextView tvDate;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		Utils.setReturnListener(this, findViewById(R.id.schedule_back));
		tvDate = (TextView) findViewById(R.id.schedule_date);
		listView = (ListView) findViewById(R.id.schedule_list);
		listView.setEmptyView(findViewById(R.id.schedule_empty));
		findViewById(R.id.schedule_before).setOnClickListener(this);
		findViewById(R.id.schedule_next).setOnClickListener(this);
		show();
	}

	@Override
	public void onClick(View v) {
		// Any click that is not schedule_next moves back a day; Calendar.add carries over month
		// and year ends, so one day after the 31st of a month is the 1st of the next.
		day.add(Calendar.DATE, v.getId() == R.id.schedule_next ? 1 : -1);
		show();
	}

	public void show() {
		// The label is set before the request is sent, so it always names the day asked for last,
		// and both callbacks compare against it.
		final String date = Utils.dateToString(day.getTime(), "yyyy-MM-dd");
		tvDate.setText(date);
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("date", date);
		params.add("coachId", getIntent().getStringExtra("coachId"));
		HttpUtils.post("appoint/listTime", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Quick taps can leave several requests open at once; a reply for a day that is no
				// longer shown is dropped, so a late reply cannot replace the current day's slots.
				if (!date.equals(tvDate.getText().toString())) return;
				String str = HttpUtils.parseString(responseBody);
				// The list stays empty when code is not 1, and the adapter is set anyway, so the
				// previous day's rows go away and the empty view shows.
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				if (LoginUtils.jsonInt(str, "code") == 1) {
					// One bad item ends the loop, but the slots parsed before it are still shown.
					try {
						JSONArray items = new JSONObject(str).getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("timeDesc", items.getJSONObject(i).getString("timeDesc"));
							map.put("note", items.getJSONObject(i).getString("note"));
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A new adapter on every reply replaces the old rows, with timeDesc in the first
				// line and note in the second.
				listView.setAdapter(new SimpleAdapter(ScheduleActivity.this, list,
						android.R.layout.simple_list_item_2, new String[] { "timeDesc", "note" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request also clears the list, but only if the failed day is still the
				// one shown.
				if (date.equals(tvDate.getText().toString())) listView.setAdapter(null);
			}
		});
	}
}
