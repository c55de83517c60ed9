/*
 * Shows the signed-in user's collected items of one business type in a pull-to-refresh XListView,
 * loading them from "collect/list" and cancelling them through "collect/add". onCreateView binds
 * the view to an adapter that shares the list field. onRefresh and onLoadMore each post getData
 * after a delay. getData turns the JSON rows into per-type HashMaps, puts them at the head or the
 * tail of the list, and keeps FirstTime and LastTime as paging cursors. onItemClick opens a detail
 * screen for some types, and onClick, which the adapter calls back, cancels one collection and
 * removes its row once the server accepts.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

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

/**
 * 我的收藏下的Fragment
 */
public class MyCollectionFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ListItemClickHelp {
	/**
	 * Defaults to 0, which matches none of the TYPE_ constants, so until setType is called getData
	 * keeps only "type" and "createTime" for each row and item clicks do nothing.
	 */
	int type; /** 1个人资讯，2车商资讯，3教练资料，4招生广告，5招生技术**/
	//ListView
	XListView xListView;
	/**
	 * Replaced with a new instance on every successful refresh in getData; onClick notifies
	 * whichever adapter is current.
	 */
	MyCollectionAdapter adapter;
	LinearLayout view;
	/**
	 * Handed to the adapter so that clicks on a row's own widget come back to onClick of this
	 * fragment.
	 */
	ListItemClickHelp callback;
	// 数据源
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	// 创建ListView需要的Handler
	private Handler mHandler = new Handler();

	/**
	 * Compared with getType() and matching the busType codes sent to the server, these pick which
	 * JSON fields are copied and what a click does.
	 */
	private int TYPE_MESSAGE = 1;
	private int TYPE_NOTICE = 2;
	private int TYPE_COACH = 3;
	private int TYPE_RECRUIT = 4;
	private int TYPE_SKILL = 5;


	/**
	 * Never changed in this class, so the searchPara parameter is always sent as it was
	 * initialised.
	 */
	String SearchPara = "";
	/**
	 * createTime of the first row of the latest non-empty first or refreshed page, sent as
	 * firstTime when refreshing; empty until a response arrives.
	 */
	String FirstTime = "";
	/**
	 * createTime of the last row of the latest non-empty load-more page, or of the page that first
	 * filled the list, sent as lastTime when loading more.
	 */
	String LastTime = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in the view field because getData later looks up the no-data and data panels inside
		// it; the cast requires the layout root to be a LinearLayout.
		view = (LinearLayout) inflater.inflate(R.layout.fragment_my_collection, null);
		callback = this;

		xListView = (XListView) view.findViewById(R.id.mListView);
		// The adapter holds the same list object, so adding to or removing from list and then
		// notifying is enough to update the rows.
		adapter = new MyCollectionAdapter(getActivity(), getActivity(), list,callback);
		xListView.setAdapter(adapter);

		//设置刷新时间
		xListView.setRefreshTime(new Date().toLocaleString());

		xListView.setOnItemClickListener(this);
		// 设置可以上下拉
		xListView.setPullLoadEnable(true);
		// Routes pull-down and pull-up gestures to onRefresh and onLoadMore.
		xListView.setXListViewListener(this);

		return view;
	}

	/**
	 * 网络获取数据
	 * @param isLoadMore
	 * @param isFirst
     */
	public void getData(final boolean isLoadMore,final boolean isFirst) {
		// Exactly one cursor is sent: firstTime for a refresh or first load, lastTime for a
		// load-more request.
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("busType", String.valueOf(getType()));
		params.add("searchPara", SearchPara);
		if(!isLoadMore){
			params.add("firstTime", FirstTime);
		}
		if(isLoadMore){
			params.add("lastTime", LastTime);
		}

		HttpUtils.post("collect/list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = HttpUtils.parseString(responseBody);
						if (str != null) { //有数据
							// Only code 1 is handled; any other code leaves the list and the
							// panels untouched.
							int code = Integer.parseInt(LoginUtils.jsonMessage(str, "code"));
							LoginUtils.jsonMessage(str, "message");
							if (code == 1) { //成功
								String items = LoginUtils.jsonMessage(str, "items");
								String rows = LoginUtils.jsonMessage(items,"rows");
								// An empty result is detected by comparing the raw rows text with
								// "[]". On a first load the no-data panel replaces the list; on a
								// refresh pull-up stays enabled; on a load-more pull-up is turned
								// off, because there is nothing further to page.
								if (rows.equals("[]")) { //没有请求到数据
									if(isFirst){
										LinearLayout NoData = (LinearLayout) view.findViewById(R.id.dialog_no_data);
										LinearLayout Data = (LinearLayout) view.findViewById(R.id.dialog_data);
										NoData.setVisibility(View.VISIBLE);
										Data.setVisibility(View.GONE);
									} else if(!isLoadMore){
										xListView.setPullLoadEnable(true);
									} else if (isLoadMore){
										xListView.setPullLoadEnable(false);
									}
								} else { //请求到了数据

									LinearLayout NoData = (LinearLayout) view.findViewById(R.id.dialog_no_data);
									LinearLayout Data = (LinearLayout) view.findViewById(R.id.dialog_data);
									NoData.setVisibility(View.GONE);
									Data.setVisibility(View.VISIBLE);
									// Any non-empty page turns pull-up loading back on, even if an
									// earlier empty load-more had turned it off.
									xListView.setPullLoadEnable(true);
									try {
										JSONArray jsonArray = new JSONArray(rows);
										int head = 0; // a first or refreshed page goes in at the top in the server's order, newest first
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											HashMap<String, Object> map = new HashMap<String, Object>();
											// The type is stored in every row so that the adapter
											// can choose the row layout.
											map.put("type", getType()); /** 1个人资讯，2车商资讯，3教练资料，4招生广告，5招生技术**/
											map.put("createTime",jsonObject.getString("createTime")); //每一条:发布时间
											//看是否需要更新所要传递的服务器的时间：第一条为最后刷新项，最后一条为加载更多项
											if (i == 0 && !isLoadMore) {
												// For a first page with createTime t1, t2, t3 this gives
												// FirstTime=t1 and LastTime=t3, and a one-row page
												// sets both cursors to the same value.
												FirstTime = jsonObject.getString("createTime");
											}
											if (i == jsonArray.length() - 1 && (isLoadMore || LastTime.equals(""))) {
												LastTime = jsonObject.getString("createTime");
											}
											if (getType() == TYPE_MESSAGE) {//每一条：id,标题，摘要，详情url，图片logo
												map.put("id", jsonObject.getString("id"));
												map.put("title", jsonObject.getString("title"));
												String logo = jsonObject.getString("logo");
												// The logo field is itself JSON; only its "key"
												// value is stored, under "key".
												String Image = LoginUtils.jsonMessage(logo,"key");
												map.put("key", Image);
												map.put("content", jsonObject.getString("content"));
												map.put("url", jsonObject.getString("url"));
											}
											if (getType() == TYPE_NOTICE) { //每一条：id,标题，摘要，名字，头像，图片images，是否收藏
												map.put("id", jsonObject.getString("id"));
												map.put("title", jsonObject.getString("title"));
												map.put("content", jsonObject.getString("content"));
												map.put("name", jsonObject.getString("name"));
												String avatar = jsonObject.getString("avatar");
												String Image = LoginUtils.jsonMessage(avatar,"key");
												map.put("key", Image);
												map.put("images", jsonObject.getString("images"));
												map.put("isCollect", jsonObject.getInt("isCollect"));
											}
											if (getType() == TYPE_SKILL) {//每一条：id,标题，摘要，名字，头像，图片images，是否收藏
												map.put("id", jsonObject.getString("id"));
												map.put("title", jsonObject.getString("title"));
												map.put("content", jsonObject.getString("content"));
												map.put("name", jsonObject.getString("name"));
												String avatar = jsonObject.getString("avatar");
												String Image = LoginUtils.jsonMessage(avatar,"key");
												map.put("key", Image);
												map.put("images", jsonObject.getString("images"));
												map.put("isCollect", jsonObject.getInt("isCollect"));
											}
											if (getType() == TYPE_RECRUIT) {//userId，头像，名字，教练证号,评价,价格，关注人数
												// 所在地，年龄，教龄（年），是否接送（0否，1是），是否可以无因退款（0否，1是）
												//是否开空调（0否，1是），是否可以免费试学练（0否，1是），招生人员id，招生人员名字
												map.put("userId", jsonObject.getString("userId"));
												String avatar = jsonObject.getString("avatar");
												String Image = LoginUtils.jsonMessage(avatar,"key");
												map.put("key", Image);
												map.put("name", jsonObject.getString("coachName"));
 												map.put("coachId", jsonObject.getString("coachId"));
												map.put("totalEval", jsonObject.getInt("totalEval"));
												map.put("price", jsonObject.getString("price"));
												map.put("collectNum", jsonObject.getString("collectNum"));
												map.put("nativePlace", jsonObject.getString("nativePlace"));
												map.put("age", jsonObject.getString("age"));
												map.put("coachYear", jsonObject.getString("coachYear"));
												map.put("pickUp", jsonObject.getInt("pickUp")); //是否接送（0否，1是）

												map.put("noReasonRefund", jsonObject.getInt("noReasonRefund"));
												map.put("airConditioning", jsonObject.getInt("airConditioning"));
												map.put("isFreeTry", jsonObject.getInt("isFreeTry"));
												map.put("adminssionsId", jsonObject.getString("adminssionsId"));
												map.put("adminssionsName", jsonObject.getString("adminssionsName"));
											}
											if (getType() == TYPE_COACH) { //userId，头像，名字，教龄，年龄，所在地，收藏人数，评价人数
												// The coach's userId is stored under "id", which is
												// the key onItemClick reads for this type.
												map.put("id", jsonObject.getString("userId"));
												String avatar = jsonObject.getString("avatar");
												String Image = LoginUtils.jsonMessage(avatar,"key");
												map.put("key", Image);
												map.put("name", jsonObject.getString("name"));
												map.put("coachYear", jsonObject.getString("coachYear"));
												map.put("age", jsonObject.getString("age"));
												map.put("nativePlace", jsonObject.getString("nativePlace"));
												map.put("collectNum", jsonObject.getString("collectNum"));
												map.put("totalEval", jsonObject.getInt("totalEval"));
											}
											//最终获取到的数据item加入到list中
											if (!list.contains(map)) {
												// list.contains compares the maps with HashMap
												// equality, so a row whose fields all match an
												// existing entry is skipped. A refresh puts rows
												// r1, r2, r3 at the head as r1, r2, r3; a load-more
												// appends them in order.
												if (!isLoadMore) {
													list.add(head++, map);
												} else {
													list.add(map);
												}
											}

										}
										// Load-more only notifies the adapter. A refresh builds a
										// new adapter over the same list and attaches it to the
										// view again.
										if (isLoadMore) {
											adapter.notifyDataSetChanged();
										} else if (!isLoadMore) {
											adapter = new MyCollectionAdapter(getActivity(), getActivity(), list, callback);
											xListView.setAdapter(adapter);
										}
									} catch (JSONException e) {
										// If a field is missing partway through, the rows already
										// added stay in the list but the adapter is not told about
										// them.
										e.printStackTrace();
									}
								}
							}
						}
					}

					// Network failures are toasted; the list and the panels keep their previous
					// state.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										  Throwable error) {
						Utils.showToast("网络连接失败，请下拉刷新重试");
					}
				});
	}

	/**
	 * Stops both the refresh and the load-more indicators and stamps the refresh time; the callers
	 * run this as soon as getData returns, before the response arrives.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms on the main-thread handler, then asks for rows newer than FirstTime.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(false, false);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Waits 2000 ms, then asks for rows older than LastTime and appends them.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(true, false);
				onLoad();
			}
		}, 2000);
	}

	//点击item时将数据传递到下一个页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and rows are read at position-1, because the list positions are
		// offset by one leading row. Notice and skill items have no click action.
		if (position > 0) {
			if(getType() == TYPE_MESSAGE){
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewListActivity.class);
				intent.putExtra("stringUrl", (String)list.get(position-1).get("url"));
				intent.putExtra("title", (String)list.get(position-1).get("title"));
				intent.putExtra("id", (String)list.get(position-1).get("id"));
				// isCollect is always 1 here, since every item on this screen is already
				// collected.
				intent.putExtra("isCollect", 1);
				startActivity(intent);
			}
			if(getType() == TYPE_RECRUIT){
				Intent intent = new Intent();
				intent.setClass(getActivity(), FindCoachDetailActivity.class);
				// Recruit items pass their userId as "id" together with the recruiter's
				// adminssionsId.
				intent.putExtra("id", (String)list.get(position-1).get("userId"));
				intent.putExtra("adminssionsId", (String)list.get(position-1).get("adminssionsId"));
				startActivity(intent);
			}
			if(getType() == TYPE_COACH){
				Intent intent = new Intent();
				intent.setClass(getActivity(), FindCoachDetailActivity.class);
				intent.putExtra("id", (String)list.get(position-1).get("id"));
				startActivity(intent);
			}

		}
	}

	//点击取消收藏，所执行的方法
	//需要传入:busType:收藏类型 / busId：被收藏项的id
	//isCancel:1：取消收藏
	@Override
	public void onClick(View item, View widget, final int position, int which) {
		// Unlike onItemClick, the position here comes straight from the adapter and is used
		// without an offset.
		final HashMap<String, Object> row = list.get(position);
		// A package row keeps its business id under adminssionsId.
		String id = (String) row.get(getType() == TYPE_RECRUIT ? "adminssionsId" : "id");
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("busType", String.valueOf(getType()));
		params.add("busId", id);
		// "1" tells collect/add to remove the collection rather than add one.
		params.add("isCancel", "1");

		HttpUtils.post("collect/add", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = HttpUtils.parseString(responseBody);
						int code = Integer.parseInt(LoginUtils.jsonMessage(str,
								"code"));
						LoginUtils.jsonMessage(str, "message");
						if (code == 1) {
							// The row captured when the click happened is removed,
							// and only after the server returns code 1.
							list.remove(row);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});

	}

	public int getType() {
		return type;
	}

	/**
	 * Decides which busType getData and onClick send and how rows are parsed, so it has to be
	 * called before any data request.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
