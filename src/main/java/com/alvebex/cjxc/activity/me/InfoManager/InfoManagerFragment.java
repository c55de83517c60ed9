/*
 * Shows one message list, received or sent depending on type, in a pull-to-refresh XListView. The
 * host activity calls setType and then getData(true, true) for the first load. Pulling goes
 * through onRefresh or onLoadMore, each of which waits two seconds on the Handler and then calls
 * getData. getData posts to "message/list" with the type and a time cursor, adds the rows to the
 * shared list, then either notifies the adapter or rebuilds it. FirstTime and LastTime hold the
 * createTime of the newest and oldest rows held.
 */
package com.alvebex.cjxc.activity.me.InfoManager;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alvebex.cjxc.R;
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

public class InfoManagerFragment extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener  {
    /**
     * Root of the inflated layout; the reply handler looks up the data and no-data panels in it,
     * and it is null until onCreateView has run.
     */
    LinearLayout View;
	XListView xListView;
    InfoManagerAdapter adapter;
    /**
     * Rows shared with the adapter. Each map holds the fields read in getData, with "key" taken
     * from the logo object, and isCollect and conType stored as Integers.
     */
    private List<HashMap<String,Object>> list = new ArrayList<>();
    /**
     * Created with the fragment object, on the thread that builds it, and used to delay pull
     * actions by two seconds.
     */
    private Handler mHandler = new Handler();
	
	@Override
	public android.view.View onCreateView(LayoutInflater inflater,
										  ViewGroup container, Bundle savedInstanceState) {
		// 得到视图
		View = (LinearLayout) inflater.inflate(R.layout.fragment_my_collection, null);
		// 得到可拉动的ListView
		xListView = (XListView) View.findViewById(R.id.mListView);
		// 设置数据和Adapter
        adapter = new InfoManagerAdapter(getActivity(), list);
		// The adapter wraps the same list object that getData adds to.
		xListView.setAdapter(adapter);
		// 设置xListView的刷新时间
		xListView.setRefreshTime(new Date().toLocaleString());
		// 监听item
		xListView.setOnItemClickListener(this);
		// 允许上拉加载更多
		xListView.setPullLoadEnable(true);
		// 设置监听器
		xListView.setXListViewListener(InfoManagerFragment.this);

		return View;
	}

    /**
     * createTime of the newest row held, sent as firstTime on refresh.
     */
    String FirstTime="";
    /**
     * createTime of the oldest row held, sent as lastTime on load more.
     */
    String LastTime="";
    /**
     * Set by the activity before the first fetch and sent as "type"; it is 0 until set.
     */
    int type;

    /**
     * IsLoadMore picks the cursor: false sends firstTime, true sends lastTime. IsFirst only
     * changes what an empty reply does, showing the no-data panel instead of the list. The
     * activity's first load passes (true, true), so it sends an empty lastTime and appends.
     */
    public void getData(final boolean IsLoadMore, final boolean IsFirst){
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("type",String.valueOf(getType()));
        params.add("pageSize", "10");
        if(!IsLoadMore){
            params.add("firstTime", FirstTime);
        }
        if(IsLoadMore){
            params.add("lastTime", LastTime);
        }

        HttpUtils.post("message/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() == null) {
                    return;
                }
                String jsonStr = HttpUtils.parseString(responseBody);
                int jsonCode = LoginUtils.jsonInt(jsonStr, "code");
                String jsonMsg = LoginUtils.jsonMessage(jsonStr, "message");
                if (jsonCode == 1) {
                    String jsonItems = LoginUtils.jsonMessage(jsonStr, "items");
                    String jsonRows = LoginUtils.jsonMessage(jsonItems, "rows");
                    // An empty page is detected only by rows being exactly the text "[]".
                    if(jsonRows.equals("[]")){
                        if(IsFirst){
                            LinearLayout No_Data = (LinearLayout)View.findViewById(R.id.dialog_no_data);
                            LinearLayout Data = (LinearLayout)View.findViewById(R.id.dialog_data);
                            No_Data.setVisibility(View.VISIBLE);
                            Data.setVisibility(View.GONE);
                        }else if(!IsLoadMore){
                            xListView.setPullLoadEnable(true);
                        }else{
                            xListView.setPullLoadEnable(false);
                        }
                    }else{
                        LinearLayout No_Data = (LinearLayout)View.findViewById(R.id.dialog_no_data);
                        LinearLayout Data = (LinearLayout)View.findViewById(R.id.dialog_data);
                        No_Data.setVisibility(View.GONE);
                        Data.setVisibility(View.VISIBLE);
                        // Any non-empty page hides the no-data panel, shows the list and turns
                        // pull-up loading back on.
                        xListView.setPullLoadEnable(true);
                        try {
                            JSONArray array = new JSONArray(jsonRows);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("id", object.getString("id"));
                                map.put("userId", object.getString("userId"));
                                map.put("title", object.getString("title"));
                                map.put("key", LoginUtils.jsonMessage(object.getString("logo"), "key"));
                                map.put("createTime", object.getString("createTime"));
                                map.put("busId", object.getString("busId"));
                                map.put("content", object.getString("content"));
                                map.put("isCollect", object.getInt("isCollect"));
                                map.put("conType", object.getInt("conType"));
                                map.put("url", object.getString("url"));
                                map.put("name", object.getString("name"));

                                // A refresh moves only FirstTime and a load more only LastTime; the
                                // first page sets both.
                                if (i == 0 && (!IsLoadMore || FirstTime.equals(""))) {
                                    FirstTime = object.getString("createTime");
                                }
                                if (i == array.length() - 1 && (IsLoadMore || LastTime.equals(""))) {
                                    LastTime = object.getString("createTime");
                                }

                                // A refresh puts the new rows, in server order, ahead of the rows
                                // already held; load more appends rows in server order.
                                if (!IsLoadMore) {
                                    list.add(i, map);
                                } else {
                                    list.add(map);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Load more only needs a notify because the list is shared; a refresh
                        // builds a new adapter over the same list.
                        if (IsLoadMore) {
                            adapter.notifyDataSetChanged();
                        } else if(!IsLoadMore){
                            adapter = new InfoManagerAdapter(getActivity(), list);
                            xListView.setAdapter(adapter);
                        }
                    }
                } else {
                    Utils.showToast(jsonMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                Utils.showToast("网络连接失败");
                if (IsFirst) {
                    LinearLayout No_Data = (LinearLayout)View.findViewById(R.id.dialog_no_data);
                    LinearLayout Data = (LinearLayout)View.findViewById(R.id.dialog_data);
                    No_Data.setVisibility(View.VISIBLE);
                    Data.setVisibility(View.GONE);
                }
            }

            // The load-more indicator stays until its reply is handled.
            @Override
            public void onFinish() {
                if (IsLoadMore) {
                    onLoad();
                }
            }
        });
    }
	/**
	 * 停止刷新以及刷新时间
	 */
	private void onLoad() {
		// Runs right after a refresh request starts, and once a load-more reply is handled.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * 刷新数据，接口中的onRefresh方法会在用户手动刷新时被调用
	 */
	@Override
	public void onRefresh() {
		// Waits two seconds, then fetches rows using firstTime; pull-up loading is only turned
		// back on by a non-empty reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                getData(false,false);
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * 加载更多数据，接口中的onLoadMore方法会在用户上拉ListView时被调用
	 */
	@Override
	public void onLoadMore() {
		// Waits two seconds, then fetches rows after lastTime and appends them.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                getData(true,false);
			}
		}, 2000);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Read by getData when it builds the request, so setType must come before the first fetch.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
