/*
 * Lists the user's training records page by page from "schedule/listTrainingRecord", ten per
 * request, in a pull-to-refresh XListView. show posts the current pageNo. On a code-1 reply it
 * flattens each day's rows into maps that carry that day's date, and advances pageNo only when the
 * page had records. onRefresh resets pageNo to 1 and reloads, replacing the list; onLoadMore
 * fetches the next page and appends to it. Both run after a two-second delay posted on mHandler.
 */
package com.alvebex.cjxc.fragment;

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
import com.alvebex.cjxc.activity.homepage.myschedule.CoachEvaluationActivity;
import com.alvebex.cjxc.activity.homepage.Student.StudentTrainingRecordAdapter;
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
 * 训练记录
 * 
 */
public class TrainingRecordFragment extends Fragment implements
		XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private StudentTrainingRecordAdapter adapter;
	View view;
	XListView xListView;
	
	/**
	 * Starts at 1 and grows only after a non-empty page, so it always names the next page to
	 * request.
	 */
	int pageNo=1;//当前页
	
	/**
	 * Rows given to the adapter; each map holds date, id, evalCoach, timeDesc, contentDesc,
	 * learningTime, name, key and place.
	 */
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();

	private Handler mHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_training_record, container,
				false);
		xListView = (XListView) view.findViewById(R.id.mListView);
		adapter = new StudentTrainingRecordAdapter(getActivity(),list);

		xListView.setAdapter(adapter);
		xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setOnItemClickListener(this);
		// 设置上拉加载
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		show(false);//第一次加载数据
		return view;
	}
	
	/**
	 * isLoadMore decides whether a reply appends to list and notifies the adapter, or replaces
	 * list and builds a new adapter.
	 */
	public void show(final boolean isLoadMore) {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("pageSize", "10");
		params.add("pageNo", String.valueOf(pageNo));
		
		HttpUtils.post("schedule/listTrainingRecord", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				if (code == 1) {
					// 获取总数据
					String items = LoginUtils.jsonMessage(str, "items");
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(items);
						// An empty page while loading more means there are no further pages, so
						// pull-up loading is turned off; an empty first page shows the no-data
						// layout instead.
						if(jsonArray.length()==0){
							if(isLoadMore){
								xListView.setPullLoadEnable(false);
							}else{
								LinearLayout NoData = (LinearLayout)view.findViewById(R.id.dialog_no_data);
							 	LinearLayout Data = (LinearLayout)view.findViewById(R.id.dialog_data);
							 	NoData.setVisibility(View.VISIBLE);
							 	Data.setVisibility(View.GONE);
								xListView.setPullLoadEnable(true);
							}
							
						}else{
							
							LinearLayout NoData = (LinearLayout)view.findViewById(R.id.dialog_no_data);
						 	LinearLayout Data = (LinearLayout)view.findViewById(R.id.dialog_data);
						 	NoData.setVisibility(View.GONE);
						 	Data.setVisibility(View.VISIBLE);
							//否则 还有数据
							pageNo++;//页码每次+1
							if (!isLoadMore) { //不是加载更多 则清空
								// A new ArrayList is made rather than clearing the old one, so the
								// current adapter still refers to the old list; the adapter is
								// rebuilt below to use this one.
								list = new ArrayList<HashMap<String,Object>>();
							}
							
							//遍历每天
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Each element is one day; its rows are parsed as a nested array,
								// and the day's date is copied into every row's map.
								String rows = jsonObject.getString("rows");
								
								JSONArray jsonArray2 = new JSONArray(rows);
								//遍历每天中的每条数据
								for (int j = 0; j < jsonArray2.length(); j++) {
									JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
									
									HashMap<String,Object> map = new HashMap<String,Object>();
									map.put("date", jsonObject.getString("date"));
									map.put("id", jsonObject2.getString("id"));
									map.put("evalCoach", jsonObject2.getInt("evalCoach"));
									map.put("timeDesc", jsonObject2.getString("timeDesc"));
									map.put("contentDesc", jsonObject2.getString("contentDesc"));
									map.put("learningTime", jsonObject2.getString("learningTime"));
									map.put("name", jsonObject2.getString("name"));
									//取出key并放入集合中
									String key = LoginUtils.jsonMessage(jsonObject2.getString("avatar"), "key");
									map.put("key", key);
									map.put("place", jsonObject2.getString("place"));
									
									list.add(map);
								}
							}
						}
						
					} catch (JSONException e) {
						// A malformed element stops parsing mid-page: rows added so far stay, and
						// pageNo has already been advanced.
						e.printStackTrace();
					}
					
					// Appending keeps the same list, so notifying is enough; after a replace the
					// adapter is recreated because it still holds the previous list.
					if(isLoadMore){
						adapter.notifyDataSetChanged();
					}else{
						adapter = new StudentTrainingRecordAdapter(getActivity(),list);
						xListView.setAdapter(adapter);
					}
				} else {
					Utils.showToast(message);
				}
			}

			// Failures are ignored; list and pageNo stay as they were.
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

	/**
	 * Ends both the refresh and load-more indicators and stamps the current time as the refresh
	 * time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());

	}

	/**
	 * 向下拉刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-up loading is re-enabled because an earlier empty page may have switched it
				// off.
				xListView.setPullLoadEnable(true);
				pageNo = 1;
				show(false);
				// onLoad runs right after the request is sent, so the indicators stop before the
				// reply arrives.
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 向上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Requests the current pageNo, which the last non-empty reply advanced.
				show(true);
			}
		}, 2000);
	}

	/**
	 * A tap on a record opens its evaluation.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), CoachEvaluationActivity.class);
		intent.putExtra("id", (String) list.get(position - xListView.getHeaderViewsCount()).get("id"));
		startActivity(intent);
	}

}
