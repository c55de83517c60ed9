/*
 * Shows the user's bookings as a paged, pull-to-refresh list and lets them cancel one. show posts
 * the token and the current page number to "appoint/list" and turns each returned date group's
 * rows into maps in List. On a first-page load it then binds a new adapter, and on a load-more it
 * notifies the existing one. pageNo is shared state: it advances only when a page returns items,
 * and onRefresh resets it to 1 before reloading. A cancel tap from the adapter opens a confirm
 * dialog, posts the row id to "appoint/del", and removes the row locally once the server accepts.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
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
import org.json.JSONTokener;

public class MyBookingActivity extends Activity implements ListItemClickHelp,
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	TextView btn_back;
	XListView xListView;
	MyBookingAdapter adapter;
	/**
	 * Rows backing the adapter, one map per booking with keys id, date, name, key, timeDesc,
	 * contentDesc, status, place and reason. A first-page load replaces this object rather than
	 * clearing it, so the adapter must be rebuilt afterwards.
	 */
	private List<HashMap<String, Object>> List = new ArrayList<HashMap<String, Object>>();
	CancelBookingDialog cancelBookingDialog;
	private Handler mHandler = new Handler();
	/**
	 * Next page to request, starting at 1; after page 1 returns items it becomes 2, so the next
	 * pull-up asks for page 2.
	 */
	int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_booking);
		findViewById();

		adapter = new MyBookingAdapter(this, List, this);
		xListView.setAdapter(adapter);
		xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setOnItemClickListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		// Initial load uses pageNo 1 and replaces the list rather than appending.
		show(false);
	}

	public void findViewById() {
		btn_back = (TextView) super.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		xListView = (XListView) super.findViewById(R.id.xListView);
	}

	public void show(final boolean isLoadMore) {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		// Pages are fixed at 10 bookings per request.
		params.add("pageSize", "10");
		params.add("pageNo", String.valueOf(pageNo));
		HttpUtils.post("appoint/list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = HttpUtils.parseString(responseBody);
						int code = LoginUtils.jsonInt(content, "code");
						String message = LoginUtils.jsonMessage(content,
								"message");

						// Only code 1 is treated as success; any other code shows the server's
						// message as a toast and leaves the list untouched.
						if (code == 1) {
							try {
								JSONTokener jsonTokener = new JSONTokener(
										content);
								JSONObject jsonObject = (JSONObject) jsonTokener
										.nextValue();

								String items = jsonObject.getString("items");
								JSONArray array = new JSONArray(items);
								// An empty page on a pull-up turns pull-up loading off; an empty
								// first page shows the no-data layout instead and keeps pull-up
								// enabled.
								if (array.length() == 0) {
									if (isLoadMore)
										xListView.setPullLoadEnable(false);
									else {
										DataLayout.NoData_LinearLayout(MyBookingActivity.this);
										xListView.setPullLoadEnable(true);
									}
								} else {
									DataLayout.Data_LinearLayout(MyBookingActivity.this);
									pageNo++;
									// From here until the adapter is rebuilt below, the old
									// adapter still holds the previous list object.
									if (!isLoadMore)
										List = new ArrayList<HashMap<String, Object>>();

									// Each element of items is a date group holding a rows array;
									// every row becomes one map that carries its group's date, so
									// two groups of three rows add six maps.
									for (int i = 0; i < array.length(); i++) {
										JSONObject jo = array.getJSONObject(i);
										String rows = jo.getString("rows");
										JSONArray arrays = new JSONArray(rows);

										for (int j = 0; j < arrays.length(); j++) {
											JSONObject obj = arrays
													.getJSONObject(j);
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("id", obj.getString("id"));
											map.put("date",
													jo.getString("date"));
											map.put("name",
													obj.getString("name"));
											// The avatar field is itself JSON text, and only its
											// "key" value is stored; the adapter uses it to choose
											// between a cached image and a generated icon.
											String avatar = LoginUtils
													.jsonMessage(
															obj.getString(("avatar")),
															"key");
											map.put("key", avatar);

											map.put("timeDesc",
													obj.getString("timeDesc"));
											map.put("contentDesc",
													obj.getString("contentDesc"));
											map.put("status", obj.getInt("status"));
											map.put("place",
													obj.getString("place"));
											
											map.put("reason",
													obj.getString("reason"));
											
											List.add(map);
										}
									}
								}
							} catch (JSONException e) {
								// A parse error part-way leaves the rows added so far in List, and
								// the adapter update below still runs.
								e.printStackTrace();
							}

							// A pull-up appended to the same list the adapter holds, so notifying
							// is enough; a first load built a new list, so a new adapter is bound
							// to it.
							if (isLoadMore) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new MyBookingAdapter(
										MyBookingActivity.this, List,
										MyBookingActivity.this);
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
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * Called by the adapter's cancel button with the row position; widget is the list view and
	 * which is the button's id.
	 */
	@Override
	public void onClick(final View item, final View widget, final int position,
			int which) {
		final int final_position = position;
		cancelBookingDialog = new CancelBookingDialog(this,
				R.style.NoticeDialog, "是否取消该时段预约？",
				new CancelBookingDialog.CancelBookingDialogListener() {

					@Override
					public void onClick(View view) {
						try {
							if (view.getId() == R.id.dialog_cancel_booking_confirm) {
								RequestParams params = new RequestParams();
								params.add("token", CJXCApplication.token);
								// The id is read from List at the moment of confirmation, using
								// the position captured when the dialog opened.
								params.add("id", (String) List.get(final_position).get("id"));
								HttpUtils.post("appoint/del", params, new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers,
											byte[] responseBody) {
										String content = HttpUtils.parseString(responseBody);
										int code = LoginUtils.jsonInt(content, "code");
										String message = LoginUtils.jsonMessage(content,
												"message");
										
										if (code == 1) {
											cancelBookingDialog.dismiss();	
											// The row is removed locally only after the server
											// reports success; on failure the dialog stays open
											// and the message is toasted.
											List.remove(final_position);
											adapter.notifyDataSetChanged();
										} else {
											Utils.showToast(message);
										}
									}	
									@Override
									public void onFailure(int statusCode, Header[] headers,
											byte[] responseBody, Throwable error) {
										Utils.showToast("网络连接失败");
									}
								});
							} else if (view.getId() == R.id.dialog_cancel_booking_cancel) {
								cancelBookingDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		cancelBookingDialog
				.setContentView(R.layout.dialog_cancel_booking);
		// Not cancelable, so only the confirm and cancel buttons close the dialog.
		cancelBookingDialog.setCancelable(false);
		cancelBookingDialog.show();
	}

	/**
	 * Stops the header and footer animations and stamps the refresh time. Callers run it right
	 * after starting show, before the response arrives.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {
		// The reload runs after a 2000 ms delay on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-up is re-enabled because an earlier empty load-more may have turned it off.
				xListView.setPullLoadEnable(true);
				pageNo = 1;
				show(false);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The next page is taken from pageNo as left by the last successful load.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				show(true);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}
}
