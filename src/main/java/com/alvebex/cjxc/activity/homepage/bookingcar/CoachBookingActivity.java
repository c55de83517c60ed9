/*
 * Shows a coach's bookings as a paged list grouped by date, and lets the coach cancel a booking
 * that was already accepted. show posts the token, a page size of 10 and pageNo to appoint/list.
 * It flattens each returned date group into one header map plus one map per booking: all of them
 * go into contentList, and only the headers go into titleList. The adapter compares the two lists
 * to tell rows apart. Pull-to-refresh resets to page 1 and rebuilds the list, while load-more
 * appends the next page; the adapter calls back into the four-argument onClick to open the cancel
 * dialog. A booking row opens its detail in CoachBookingDetailActivity, which comes back to a new
 * list.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.CoachBookingDetailActivity;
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
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachBookingActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,ListItemClickHelp{
	
	/**
	 * Holds only the date header maps; the same map objects also sit in contentList, so the
	 * adapter treats any row found here as a header.
	 */
	List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();
	/**
	 * Every row in display order, headers and bookings mixed; a group with two bookings followed
	 * by a group with one gives header, booking, booking, header, booking, which is five rows and
	 * two headers.
	 */
	List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();
	
	CoachBookingAdapter adapter;
	
	TextView c_back;
	XListView xListView;
	
	private Handler mHandler = new Handler();
	
	/**
	 * Next page to request; it starts at 1, is bumped after each non-empty page and is reset to 1
	 * on refresh.
	 */
	int pageNo = 1;
	CancelBookingDialog cancelBookingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_booking);
		findViewById();

		adapter = new CoachBookingAdapter(this, contentList, titleList,this);
		xListView.setAdapter(adapter);
		xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setOnItemClickListener(this);
		
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this); 
		
		show(false);
	}
	
	
	public void findViewById(){
		c_back = (TextView)findViewById(R.id.booking_back);
		c_back.setOnClickListener(this);
		
		xListView = (XListView)findViewById(R.id.coach_listView);	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.booking_back:
			finish();
			break;
		}
	}
	
	public void show(final boolean isLoadMore){
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.add("pageSize", "10");
		params.add("pageNo", String.valueOf(pageNo));

		HttpUtils.post("appoint/list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str,"code");
				String message = LoginUtils.jsonMessage(str,"message");
				if(code == 1){
					try {
						JSONObject jo = new JSONObject(str);
						JSONArray dataArray = jo.getJSONArray("items");
						// An empty page during load-more means the end was reached, so pulling for
						// more is turned off; an empty first page shows the empty-data layout
						// instead.
						if(dataArray.length() == 0){
							if(isLoadMore){
								xListView.setPullLoadEnable(false);	
							}else{
								DataLayout.NoData_LinearLayout(CoachBookingActivity.this);
								xListView.setPullLoadEnable(true);
							}
						}else{
							DataLayout.Data_LinearLayout(CoachBookingActivity.this);
							// Only non-empty pages advance the counter, so a load-more after an
							// empty page asks for the same page again.
							pageNo++;
							// A fresh load swaps in new list objects instead of clearing the old
							// ones, which is why the adapter is recreated below: the old adapter
							// still points at the old lists.
							if(!isLoadMore){
								titleList = new ArrayList<Map<String, Object>>();
								contentList = new ArrayList<Map<String, Object>>();
							}
							
							for(int i=0;i<dataArray.length();i++){
								JSONObject jsonObject = dataArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								// the date header row goes into both lists so the adapter can recognise it
								map.put("title", jsonObject.getString("date"));
								titleList.add(map);
								contentList.add(map);
								JSONArray rows = jsonObject.getJSONArray("rows");
								for(int j = 0;j<rows.length();j++){
									JSONObject jsonObject1 = rows.getJSONObject(j);
									Map<String, Object> map1 = new HashMap<String, Object>();
									map1.put("id",jsonObject1.getString("id"));
									map1.put("name", jsonObject1.getString("name"));
									// avatar is itself a JSON string; only its key field is kept,
									// and the adapter treats an empty key as no picture.
									map1.put("key", LoginUtils.jsonMessage(jsonObject1.getString("avatar"),"key"));
									map1.put("contentDesc", jsonObject1.getString("contentDesc"));
									// Stored as an Integer because the adapter casts it back with
									// (Integer).
									map1.put("status", jsonObject1.getInt("status"));
									// The group date is copied into each booking so the row can
									// show it without finding its header.
									map1.put("date", jsonObject.getString("date"));
									map1.put("timeDesc", jsonObject1.getString("timeDesc"));
									map1.put("place", jsonObject1.getString("place"));
									map1.put("reason", jsonObject1.getString("reason"));
									
									contentList.add(map1);
								}
								
							}
						}
						// Load-more appended to the lists the adapter already holds, so a change
						// notice is enough here.
						if(isLoadMore){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new CoachBookingAdapter(CoachBookingActivity.this, contentList, titleList,CoachBookingActivity.this);
							xListView.setAdapter(adapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Utils.showToast(message);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}
	
	@Override
	public void onRefresh() {
		// The 2000 ms delay keeps the pull indicator visible; onLoad then stops it right after the
		// request is sent, without waiting for the response.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.setPullLoadEnable(true);
				pageNo = 1;
				show(false);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNo is not reset here, so the page after the last non-empty one is requested.
				show(true);
				onLoad();
			}
		}, 2000);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Only booking rows are enabled; the pull header and the date rows are not.
		Intent intent = new Intent(this, CoachBookingDetailActivity.class);
		intent.putExtra("id", (String) contentList.get(position - xListView.getHeaderViewsCount()).get("id"));
		startActivity(intent);
		finish();
	}


	/**
	 * Called by the adapter when an accepted booking's cancel button is pressed; position indexes
	 * contentList with header rows counted.
	 */
	@Override
	public void onClick(final View item, final View widget, final int position, int which) {
		cancelBookingDialog = new CancelBookingDialog(this, R.style.NoticeDialog,"是否取消该预约？", 
				new CancelBookingDialog.CancelBookingDialogListener() {
			
			@Override
			public void onClick(View v) {
				try{
				if(v.getId() == R.id.dialog_cancel_booking_confirm){
					cancelBookingDialog.dismiss();
					RequestParams params = new RequestParams();
					params.add("token", CJXCApplication.token);
					params.add("id", (String) contentList.get(position).get("id"));
					// accept 2 cancels; on success the row is set to status 2, which the adapter
					// draws as a label with no buttons.
					params.add("accept", "2");
					HttpUtils.post("appoint/confirm", params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							   String str = HttpUtils.parseString(responseBody);
							   int code = LoginUtils.jsonInt(str,"code");
							   String message = LoginUtils.jsonMessage(str, "message");
							   if(code == 1){
								   contentList.get(position).put("status", 2);
								   adapter.notifyDataSetChanged(); 
							   }else{
								   Utils.showToast(message);
							   }
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Utils.showToast("网络连接失败");
						}
					});
				}else if(v.getId() == R.id.dialog_cancel_booking_cancel){
					cancelBookingDialog.dismiss();
				}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
		// Not cancelable, so the dialog closes only through its two buttons, and each of them
		// dismisses it.
		cancelBookingDialog.setCancelable(false);
		cancelBookingDialog.show();
	}
}
