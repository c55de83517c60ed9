/*
 * Shows a paged list of training records for the id passed in the "id" extra. `show()` posts page
 * `pageNo` (10 per page) and flattens each day's `rows` into one map per record, with the day's
 * date copied in. A first load or refresh replaces `list` and the adapter, while load-more appends
 * and notifies the existing adapter. Pull actions run after a 2-second delay through `mHandler`.
 */
package com.alvebex.cjxc.activity.homepage.Student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.myschedule.CoachEvaluationActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.DataLayout;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachTrainingRecordActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	TextView btn_back;
	XListView xListView;
	String Id;
	/**
	 * This is the next page to request. It moves forward only after a non-empty page and resets to
	 * 1 on refresh.
	 */
	int pageNo=1;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private CoachTrainingRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_record);
		Id=getIntent().getStringExtra("id");
		findViewById();
		adapter = new CoachTrainingRecordAdapter(this, list);
		xListView.setAdapter(adapter);
		xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setOnItemClickListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		// `false` means a first load, so a reply that is empty on that path shows the no-data
		// layout.
		show(false);
	}

	public void findViewById() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.mListView);
	}

	public void show(final boolean isLoadMore) {

		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("id",Id);
		params.add("pageSize","10");
		params.add("pageNo", String.valueOf(pageNo));
		HttpUtils.post("schedule/listTrainingRecord", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = HttpUtils.parseString(responseBody);
						int code = LoginUtils.jsonInt(response, "code");
						String message = LoginUtils
								.jsonMessage(response, "message");
						if (code == 1) {
							String items = LoginUtils.jsonMessage(response,
									"items");
							try {
								JSONArray jsonArray = new JSONArray(items);
								// An empty page on load-more means no further pages, so load-more
								// is turned off. On a first load it shows the no-data layout
								// instead.
								if (jsonArray.length() == 0) {
									if (isLoadMore) {
										xListView.setPullLoadEnable(false);
									} else {
											DataLayout.NoData_LinearLayout(CoachTrainingRecordActivity.this);
										xListView.setPullLoadEnable(true);
									}
								} else {
										DataLayout.Data_LinearLayout(CoachTrainingRecordActivity.this);
									pageNo++;
									if(!isLoadMore){
										// A fresh list is made only on a first load. The new
										// adapter below is built on this same object, so later
										// load-more appends reach the adapter.
										list=new ArrayList<HashMap<String, Object>>();
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject=jsonArray.getJSONObject(i);
										// Each array element is one day: its "date" is copied into
										// every record map, so the adapter can group rows by date.
										String rows=jsonObject.getString("rows");
										JSONArray jsonArray2=new JSONArray(rows);
										for (int j = 0; j <jsonArray2.length(); j++) {
											JSONObject jsonObject2=jsonArray2.getJSONObject(j);
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("date", jsonObject.getString("date"));
											map.put("id", jsonObject2.getString("id"));
											map.put("evalCoach", jsonObject2.getInt("evalCoach"));
											map.put("timeDesc", jsonObject2.getString("timeDesc"));
											map.put("contentDesc", jsonObject2.getString("contentDesc"));
											map.put("learningTime", jsonObject2.getString("learningTime"));
											list.add(map);
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Load-more can just notify because the adapter holds the list that
							// was appended to; a first load needs a new adapter for the new list.
							if (isLoadMore) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new CoachTrainingRecordAdapter(
										CoachTrainingRecordActivity.this,
										list);
								xListView.setAdapter(adapter);
							}
						} else {
							Utils.showToast(message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					// The load-more indicator stays until its reply is handled.
					@Override
					public void onFinish() {
						if (isLoadMore) {
							onLoad();
						}
					}
				});
	}

	private Handler mHandler = new Handler();

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {
		// After 2 seconds it re-enables load-more, resets to page 1 and reloads.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.setPullLoadEnable(true);
				pageNo=1;
				show(false);
				// The indicators stop as soon as the request is sent, without waiting for the
				// reply.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				show(true);
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CoachEvaluationActivity.class);
		intent.putExtra("id", (String) list.get(position - xListView.getHeaderViewsCount()).get("id"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}

}
