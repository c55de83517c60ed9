/*
 * Shows a pull-to-refresh list of browsed entries of one business type, set through setType,
 * loaded page by page from "browse/list". A refresh sends FirstTime and puts new rows at the
 * front. A load-more sends LastTime and adds rows at the end. Both cursors are taken from the
 * createTime of the first and last rows of each non-empty page. The shared list backs
 * MyCollectionAdapter: row clicks open a detail screen chosen by type, and the adapter's button
 * callback posts to "collect/add" and drops the row once the server answers with code 1.
 */
package com.alvebex.cjxc.activity.homepage.Browse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.Collection.MyCollectionAdapter;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.ListItemClickHelp;
import com.alvebex.cjxc.application.CJXCApplication;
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

public class MyBrowseFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ListItemClickHelp{

	
	LinearLayout view;
	MyCollectionAdapter adapter;
	XListView xListView;
	/**
	 * Backs the adapter and is changed in place by getData and onClick; the adapter is only told
	 * through notifyDataSetChanged or by being rebuilt.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Handler mHandler = new Handler();
	/**
	 * These codes are sent as busType and decide which JSON fields go into each map; any other
	 * type yields maps holding only type and createTime, and row clicks then do nothing.
	 */
	private int TYPE_MESSAGE = 1;
	private int TYPE_COACH = 3;
	private int TYPE_RECRUIT = 4;
	ListItemClickHelp callback;
	int type;
	String SearchPara = "";
	/**
	 * Paging cursors, empty until the first non-empty page is parsed.
	 */
	String FirstTime = "";
	String LastTime = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (LinearLayout) inflater.inflate(R.layout.fragment_my_collection, null);
		// The adapter calls back through this reference, so its button clicks land in onClick
		// below.
		callback = this;
		xListView = (XListView) view.findViewById(R.id.mListView);
		adapter = new MyCollectionAdapter(getActivity(), getActivity(), list, callback);
		xListView.setAdapter(adapter);
        // 设置下拉刷新的时间
		xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setOnItemClickListener(this);
		// Load-more starts enabled; getData turns it off after an empty load-more page and back on
		// after any non-empty page.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		return view;
	}
	
	/**
	 * isLoadMore picks the cursor and whether rows are appended or prepended; isFirst only matters
	 * for an empty result, where it swaps in the no-data layout instead of adjusting load-more.
	 */
	public void getData(final boolean isLoadMore, final boolean isFirst) {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("busType", String.valueOf(getType()));
		params.add("searchPara", SearchPara);
		// Exactly one cursor is sent per request: firstTime for a refresh, lastTime for a
		// load-more.
		if (!isLoadMore) {
			params.add("firstTime", FirstTime);
		}
		if (isLoadMore) {
			params.add("lastTime", LastTime);
		}
		HttpUtils.post("browse/list", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str =  HttpUtils.parseString(responseBody);
				if (str != null) {
					// A code that is not an integer string makes parseInt throw
					// NumberFormatException here.
					int code = Integer.parseInt(LoginUtils.jsonMessage(str, "code"));
					String message = LoginUtils.jsonMessage(str, "message");
					if (code == 1) {
						String rows = LoginUtils.jsonMessage(LoginUtils.jsonMessage(str, "items"), "rows");
						// Emptiness is tested on the raw JSON text, so only the exact text "[]"
						// counts as no rows.
						if (rows.equals("[]")) {
							if (isFirst) {
								LinearLayout NoData = (LinearLayout) view
										.findViewById(R.id.dialog_no_data);
								LinearLayout Data = (LinearLayout) view
										.findViewById(R.id.dialog_data);
								NoData.setVisibility(View.VISIBLE);
								Data.setVisibility(View.GONE);
							} else {
								if (!isLoadMore) {
									xListView.setPullLoadEnable(true);
								} else {
									xListView.setPullLoadEnable(false);
								}
							}
						} else {
							LinearLayout NoData = (LinearLayout) view
									.findViewById(R.id.dialog_no_data);
							LinearLayout Data = (LinearLayout) view
									.findViewById(R.id.dialog_data);
							NoData.setVisibility(View.GONE);
							Data.setVisibility(View.VISIBLE);
							xListView.setPullLoadEnable(true);
							try {
								JSONArray jsonArray = new JSONArray(rows);
								int head = 0; // a first or refreshed page goes in at the top in the server's order, newest first
								for (int i=0; i<jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("type", getType());
									map.put("createTime", jsonObject.getString("createTime"));
									// For a page with rows A, B, C, a refresh sets FirstTime to A's
									// createTime and a load-more sets LastTime to C's; a cursor
									// that is still empty is set by any non-empty page.
									if (i == 0 && (!isLoadMore || FirstTime.equals(""))) {
										FirstTime = jsonObject.getString("createTime");
									}
									if (i == jsonArray.length()-1 && (isLoadMore || LastTime.equals(""))) {
										LastTime = jsonObject.getString("createTime");
									}
									if (getType() == TYPE_MESSAGE) {
										map.put("id", jsonObject.getString("id"));
										map.put("title", jsonObject.getString("title"));
										map.put("key", LoginUtils.jsonMessage(jsonObject.getString("logo"), "key"));
										map.put("content", jsonObject.getString("content"));
										map.put("url", jsonObject.getString("url"));
										map.put("isCollect", jsonObject.getInt("isCollect"));
									}
									if (getType() == TYPE_RECRUIT) {
										map.put("userId", jsonObject.getString("userId"));
										map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "key"));
										map.put("name", jsonObject.getString("coachName"));
										map.put("coachId", jsonObject.getString("coachId"));
										map.put("totalEval", jsonObject.getInt("totalEval"));
										map.put("price", jsonObject.getString("price"));
										map.put("collectNum", jsonObject.getString("collectNum"));
										map.put("nativePlace", jsonObject.getString("nativePlace"));
										map.put("age", jsonObject.getString("age"));
										map.put("coachYear", jsonObject.getString("coachYear"));
										map.put("pickUp", jsonObject.getInt("pickUp"));
										map.put("noReasonRefund", jsonObject.getInt("noReasonRefund"));
										map.put("airConditioning", jsonObject.getInt("airConditioning"));
										map.put("isFreeTry", jsonObject.getInt("isFreeTry"));
										map.put("adminssionsId", jsonObject.getString("adminssionsId"));
										map.put("adminssionsName", jsonObject.getString("adminssionsName"));
									}
									if (getType() == TYPE_COACH) {
										map.put("id", jsonObject.getString("userId"));
										map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "key"));
										map.put("name", jsonObject.getString("name"));
										map.put("coachYear", jsonObject.getString("coachYear"));
										map.put("age", jsonObject.getString("age"));
										map.put("nativePlace", jsonObject.getString("nativePlace"));
										map.put("collectNum", jsonObject.getString("collectNum"));
										map.put("totalEval", jsonObject.getInt("totalEval"));
									}
									// HashMap equality compares every key and value, so a row
									// identical to one already listed, such as when a refresh
									// returns entries already shown, is skipped.
									if (!list.contains(map)) {
										if (!isLoadMore) {
											// A refresh page A, B, C ends up at the front as
											// A, B, C.
											list.add(head++, map);
										} else {
											list.add(map);
										}
									}
								}
								// A load-more only notifies the existing adapter; a refresh builds
								// a new adapter over the same list and sets it on the view again.
								if (isLoadMore) {
									adapter.notifyDataSetChanged();
								} else {
									if (!isLoadMore) {
										adapter = new MyCollectionAdapter(
												getActivity(),
												getActivity(), list, callback);
										xListView.setAdapter(adapter);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					} else {
						Utils.showToast(message);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Utils.showToast("网络连接失败，请下拉刷新重试");
			}
		});
	}

	/**
	 * Ends both the refresh and the load-more animation and stamps the header with the current
	 * time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before requesting; onLoad runs as soon as getData returns, before the
		// response handler has filled the list.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	getData(false, false);
                //stop刷新等
                onLoad();
            }
        }, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Same flow as onRefresh, but asks for rows after LastTime and appends them.
            	getData(true, false);
                //stop刷新等
                onLoad();
            }
        }, 2000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list is read at position - 1, so position 0 never opens anything; position 1 is the
		// first entry.
		if (position > 0) {
			if (getType() == TYPE_MESSAGE) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewListActivity.class);
				intent.putExtra("stringUrl", (String)list.get(position-1).get("url"));
				intent.putExtra("title", (String)list.get(position-1).get("title"));
				intent.putExtra("id", (String)list.get(position-1).get("id"));
				// A viewed article is not always a favourite: its own state lights the star.
				intent.putExtra("isCollect", (int) list.get(position-1).get("isCollect"));
				startActivity(intent);
			} else if (getType() == TYPE_RECRUIT) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FindCoachDetailActivity.class);
				intent.putExtra("id", (String)list.get(position-1).get("userId"));
				intent.putExtra("adminssionsId", (String)list.get(position-1).get("adminssionsId"));
				startActivity(intent);
			} else if (getType() == TYPE_COACH) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FindCoachDetailActivity.class);
				intent.putExtra("id", (String)list.get(position-1).get("id"));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View item, View widget, final int position, int which) {
		// Here position is used as the list index directly, without the minus-one shift used in
		// onItemClick, and the row at it is captured to remove that same row after the response.
		final HashMap<String, Object> row = list.get(position);
		// A package row keeps its business id under adminssionsId.
		String id = (String) row.get(getType() == TYPE_RECRUIT ? "adminssionsId" : "id");
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("busType", String.valueOf(getType()));
		params.add("busId", id);
		// Posts to collect/add with isCancel set to "1"; the row is dropped from the list only
		// when the returned code is 1, otherwise the server message is shown.
		params.add("isCancel", "1");
		HttpUtils.post("collect/add", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = Integer.parseInt(LoginUtils.jsonMessage(str, "code"));
				String message = LoginUtils.jsonMessage(str, "message");
				if (code == 1) {
					list.remove(row);
					adapter.notifyDataSetChanged();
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

	/**
	 * Read on every request, during parsing and on clicks, so setType must be called before the
	 * first refresh or load-more.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	

}
