/*
 * Searches the user's browse history and shows the results in a paged list under three tabs:
 * messages, coaches and recruit packages. The search button, clear icon and tab headers reset the
 * list and call getData, which posts the query with the current tab's type and search text.
 * getData turns each JSON row into a map whose keys depend on the type, then either refreshes the
 * adapter or builds a new one. Pull-up load more waits two seconds, then asks for rows older than
 * the last time seen. Tapping a row opens a web page or a coach detail screen, chosen by the
 * active tab.
 */
package com.alvebex.cjxc.activity.homepage.Browse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.Collection.MyCollectionAdapter;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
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

public class BrowseSearchActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	Button bt_search;
	ImageButton bt_clear;
	EditText et_search;
	
	TextView txtTab01;
	TextView txtTab02;
	TextView txtTab03;
	
	View txtBg1;
	View txtBg2;
	View txtBg3;
	
	/**
	 * These values are sent as busType and also decide which fields getData copies from each row
	 * and which screen a tapped row opens.
	 */
	private int TYPE_MESSAGE = 1;
	private int TYPE_COACH = 3;
	private int TYPE_RECRUIT = 4;
	int Type = TYPE_MESSAGE;
	
	XListView xListView;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	MyCollectionAdapter adapter;
	
	/**
	 * FirstTime and LastTime hold the createTime of the first and last row of the latest response
	 * and are sent back as paging bounds.
	 */
	String SearchPara = "";
	String FirstTime = "";
	String LastTime = "";
	
	/**
	 * Tag picks the paging bound for the next request: 0 (the int default) sends firstTime, 1
	 * sends lastTime; getData then sets it to 3 so the bound goes out only once.
	 */
	int Tag;
	/**
	 * While true, the search button closes the screen instead of searching; the text watcher keeps
	 * it in step with whether the box is empty.
	 */
	Boolean IsCancel = true;
	
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_search);
		
		xListView = (XListView) findViewById(R.id.mListView);
		adapter = new MyCollectionAdapter(this,this,list);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(this);
		
		// 设置刷新和加载能否使用
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        // 设置监听器
        xListView.setXListViewListener(this);
		
		findViewById();
	}
	
	public void findViewById() {
		bt_search = (Button) findViewById(R.id.btn_search);
		bt_search.setOnClickListener(this);
		bt_clear = (ImageButton) findViewById(R.id.img_clear);
		bt_clear.setOnClickListener(this);
		
		et_search = (EditText) findViewById(R.id.edt_search);
		et_search.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box turns the button into a cancel action, so pressing it with no text
				// leaves the screen rather than sending an empty search.
				if(et_search.length() == 0){
					bt_search.setText("取消");
					IsCancel = true;
				} 
				else {
					bt_search.setText("搜索");
					IsCancel = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		txtTab01 = (TextView) findViewById(R.id.txt_tab_01);
		txtTab01.setOnClickListener(this);
		txtBg1 = (View) findViewById(R.id.txt_bg1);
		txtTab02 = (TextView) findViewById(R.id.txt_tab_02);
		txtTab02.setOnClickListener(this);
		txtBg2 = (View) findViewById(R.id.txt_bg2);
		txtTab03 = (TextView) findViewById(R.id.txt_tab_03);
		txtTab03.setOnClickListener(this);
		txtBg3 = (View) findViewById(R.id.txt_bg3);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 设置返回键的效用
		boolean ret = false;
		// Only the first back event finishes, so a held key does not repeat the call, and the zero
		// animations make the screen close without a transition.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			if(IsCancel){
				finish();
				overridePendingTransition(0, 0);
			}
			else{
				SearchPara = et_search.getText().toString();
				// A new list is made for each search, and getData with type 1 then wraps it in a
				// new adapter, since the old adapter still refers to the previous list.
				list = new ArrayList<HashMap<String,Object>>();
				getData(1,false);
			}
			break;
			
		case R.id.img_clear:
			et_search.setText("");
			SearchPara = "";
			// Clearing builds an empty adapter at once so the old results vanish without a network
			// call.
			list = new ArrayList<HashMap<String,Object>>();
			adapter = new MyCollectionAdapter(this, this, list);
			xListView.setAdapter(adapter);
			break;
			
		case R.id.txt_tab_01:
			setClickColor(txtTab01, txtBg1);
			Type = TYPE_MESSAGE;
			list = new ArrayList<HashMap<String,Object>>();
			getData(1,false);
			break;
			
		case R.id.txt_tab_02:
			setClickColor(txtTab02, txtBg2);
			Type = TYPE_COACH;
			list = new ArrayList<HashMap<String,Object>>();
			getData(1,false);
			break;
			
		case R.id.txt_tab_03:
			setClickColor(txtTab03, txtBg3);
			Type = TYPE_RECRUIT;
			list = new ArrayList<HashMap<String,Object>>();
			getData(1,false);
			break;
		}
	}
	
	private void setClickColor(TextView tv,View txtBg){
		// Every tab is reset to the plain colour with its underline hidden, then only the chosen
		// one is highlighted.
		txtTab01.setTextColor(getResources().getColor(R.color.me_textFont));
		txtTab02.setTextColor(getResources().getColor(R.color.me_textFont));
		txtTab03.setTextColor(getResources().getColor(R.color.me_textFont));
		txtBg1.setVisibility(View.GONE);
		txtBg2.setVisibility(View.GONE);
		txtBg3.setVisibility(View.GONE);
		
		tv.setTextColor(Color.rgb(40, 170, 250));
		txtBg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The type argument says how to show the results: 0 refreshes the current adapter in place
	 * (load more), 1 builds a new adapter around list (new search or tab). isLoadMore only affects
	 * what an empty page does to the load-more switch. Ten rows are asked for per call.
	 */
	public void getData(final int type,final boolean isLoadMore) {
		if (type == 1) { // a new search or tab: the old rows go at once, even when nothing comes back
			adapter = new MyCollectionAdapter(this, this, list);
			xListView.setAdapter(adapter);
		}
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("busType", String.valueOf(Type));
		params.add("pageSize", "10");
		params.add("searchPara", SearchPara);
		if(Tag == 0){
			params.add("firstTime", FirstTime);
			Tag = 3;
		}
		if(Tag == 1){
			params.add("lastTime", LastTime);
			Tag = 3;
		}
		final List<HashMap<String, Object>> reqList = list;
		HttpUtils.post("browse/list", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int code, Header[] headers, byte[] b) {
				if (reqList != list) {
					return;
				}
				String str = HttpUtils.parseString(b);
				if (str != null) {
					// The server code is read as an int; only 1 means success, and any other value
					// shows the server message as a toast.
					int code2 = Integer.parseInt(LoginUtils.jsonMessage(str, "code"));
					String message = LoginUtils.jsonMessage(str, "message");
					if (code2 == 1) {
						String items = LoginUtils.jsonMessage(str, "items");
						String reservesitems = LoginUtils.jsonMessage(items,"rows");
						// An empty first page still leaves load-more on, but an empty load-more
						// page turns it off, which ends paging.
						if(reservesitems.equals("[]")){
							if(!isLoadMore){
		    					xListView.setPullLoadEnable(true);
		    				} else{
		    					xListView.setPullLoadEnable(false);
		    				}
						} else{
							xListView.setPullLoadEnable(true);
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(reservesitems);
								for(int i=0; i<jsonArray.length(); i++){
									JSONObject jo = jsonArray.getJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("type", Type);
									map.put("createTime", jo.getString("createTime"));
									// With rows whose createTime is A, B, C, FirstTime becomes A
									// and LastTime C, so the next load more asks for rows after C.
									if(i == 0){
										FirstTime = jo.getString("createTime");
									}
									if(i == jsonArray.length()-1){
										LastTime = jo.getString("createTime");
									}
									if(Type == TYPE_MESSAGE){
										map.put("id", jo.getString("id"));
										map.put("title", jo.getString("title"));
										// logo and avatar hold nested JSON, and only their key
										// field is stored for the adapter.
										map.put("key", LoginUtils.jsonMessage(jo.getString("logo"), "key"));
										map.put("content", jo.getString("content"));
										map.put("url", jo.getString("url"));
										map.put("isCollect", jo.getInt("isCollect"));
									}
									if(Type == TYPE_RECRUIT){
										map.put("userId", jo.getString("userId"));
										map.put("key", LoginUtils.jsonMessage(jo.getString("avatar"), "key"));
										map.put("name", jo.getString("coachName"));
										map.put("coachId", jo.getString("coachId"));
										map.put("totalEval", jo.getInt("totalEval"));
										map.put("price", jo.getString("price"));
										map.put("collectNum", jo.getString("collectNum"));
										map.put("nativePlace", jo.getString("nativePlace"));
										map.put("age", jo.getString("age"));
										map.put("coachYear", jo.getString("coachYear"));
										map.put("pickUp", jo.getInt("pickUp"));
										map.put("noReasonRefund", jo.getInt("noReasonRefund"));
										map.put("airConditioning", jo.getInt("airConditioning"));
										map.put("isFreeTry", jo.getInt("isFreeTry"));
										map.put("adminssionsId", jo.getString("adminssionsId"));
										map.put("adminssionsName", jo.getString("adminssionsName"));
									}
									if(Type == TYPE_COACH){
										map.put("id", jo.getString("userId"));
										map.put("key", LoginUtils.jsonMessage(jo.getString("avatar"), "key"));
										map.put("name", jo.getString("name"));
										map.put("coachYear", jo.getString("coachYear"));
										map.put("age", jo.getString("age"));
										map.put("nativePlace", jo.getString("nativePlace"));
										map.put("collectNum", jo.getString("collectNum"));
										map.put("totalEval", jo.getInt("totalEval"));
									}
									// HashMap equality compares every entry, so a row already in
									// the list with identical fields is not added again.
									if(!list.contains(map)){
										// With Tag at 0 rows are put at the front, otherwise they
										// are added at the end.
										if(Tag == 0){
											list.add(0, map);
										} else{
											list.add(map);
										}
									}
								}
								if(type == 0){
									adapter.notifyDataSetChanged();
								} else if(type == 1){
									adapter = new MyCollectionAdapter(BrowseSearchActivity.this, BrowseSearchActivity.this, list);
									xListView.setAdapter(adapter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						Utils.showToast(message);
					}
				}
			}
			
			@Override
			public void onFailure(int code, Header[] headers, byte[] b,
					Throwable e) {
				Utils.showToast("网络连接失败");
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The request is delayed two seconds; onLoad then stops the loading indicator right after
		// the request is sent, without waiting for the response.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	Tag = 1;
            	getData(0,true);
            	onLoad();
            }
        }, 2000);
	}
	
	/**
     * 停止下拉刷新和上拉刷新
     */
    private void onLoad() {
    	xListView.stopRefresh();
    	xListView.stopLoadMore();
    	xListView.setRefreshTime(new Date().toLocaleString());
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is skipped and rows are read at position-1, so adapter row i sits at list
		// position i+1.
		if(position > 0){
			if(Type == TYPE_MESSAGE){
				Intent intent=new Intent();
				intent.setClass(BrowseSearchActivity.this,WebViewListActivity.class);
				intent.putExtra("stringUrl",(String) list.get(position-1).get("url"));
				intent.putExtra("title", (String) list.get(position-1).get("title"));
				intent.putExtra("id", (String) list.get(position-1).get("id"));
				// A viewed article is not always a favourite: its own state lights the star.
				intent.putExtra("isCollect", (int) list.get(position-1).get("isCollect"));
				startActivity(intent);
			}
			else if(Type == TYPE_RECRUIT){
				Intent intent=new Intent();
				intent.setClass(BrowseSearchActivity.this,FindCoachDetailActivity.class);
				// Recruit rows pass both the coach's userId and the package's adminssionsId; coach
				// rows pass only the id taken from userId.
				intent.putExtra("id", (String) list.get(position-1).get("userId"));
				intent.putExtra("adminssionsId", (String) list.get(position-1).get("adminssionsId"));
				startActivity(intent);
			}
			else if(Type == TYPE_COACH){
				Intent intent=new Intent();
				intent.setClass(BrowseSearchActivity.this,FindCoachDetailActivity.class);
				intent.putExtra("id", (String) list.get(position-1).get("id"));
				startActivity(intent);
			}
		}
	}

}
