/*
 * Searches coaches by the text in an edit box and lists them in an XListView, paging ten rows at a
 * time through coach/list. One button serves as both cancel and search: a TextWatcher sets
 * IsCancel, and onClick either closes the screen or resets pageNo and list and fetches page 1.
 * getData appends rows to the shared list; it binds a new adapter on a fresh search and only
 * notifies the existing one on load-more. Pull-up loading starts disabled and is turned on once a
 * search has returned. Tapping a row opens FindCoachDetailActivity with that coach's userId and
 * adminssionsId.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.app.Activity;
import android.content.Intent;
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

import com.alvebex.cjxc.R;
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

public class FindCoachSearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	EditText editText;
	ImageButton btn_delete;
	Button btn_search;
	XListView xListView;
	/**
	 * Created when the activity is constructed; it runs the delayed refresh and load-more work on
	 * the main thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * The page that the next getData requests. It is reset to 1 for a new search and incremented
	 * before each load-more.
	 */
	int pageNo = 1;
	
	/**
	 * Rows behind the list. A search or a clear replaces it with a new list, and getData appends
	 * to the list that was current when its request was made, dropping replies for a replaced list.
	 */
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	FindCoachAdapter adapter;
	/**
	 * True while the box is empty; in that state the button reads 取消 (cancel) and closes the
	 * screen.
	 */
	Boolean IsCancel=true;
	/**
	 * Text of the last new search; load-more sends it again.
	 */
	String Search = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach_search);
		findViewById();
		
		adapter =new FindCoachAdapter(this,list);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(this);
		// Both pull actions start disabled; getData turns loading on after a search returns.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}
	
	/*
	 * 界面控件初始化
	 */
	public void findViewById(){
		xListView=(XListView) findViewById(R.id.search_xListView);
		btn_search=(Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		btn_search.setText("取消");
		btn_delete=(ImageButton) findViewById(R.id.delete_button);
		btn_delete.setOnClickListener(this);
		editText=(EditText) findViewById(R.id.search_edit);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					btn_search.setText("取消");
					IsCancel=true;
				}else{
					btn_search.setText("搜索");
					IsCancel=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This is overwritten on every edit, because onTextChanged runs after it and sets
				// the final label from the new text length.
				btn_search.setText("取消");
				IsCancel=true;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			if(IsCancel){
				finish();
				overridePendingTransition(0, 0);
			}else{
				// A new search starts at page 1 with an empty list, so earlier results are dropped
				// before the request.
				pageNo=1;
				list = new ArrayList<HashMap<String, Object>>();
				adapter =new FindCoachAdapter(FindCoachSearchActivity.this,list);
				xListView.setAdapter(adapter);
				getData(false);
			}
			break;
		case R.id.delete_button:
			// Clearing the text also empties the list through a fresh adapter and turns loading
			// off again.
			editText.setText("");
			list = new ArrayList<HashMap<String, Object>>();
			adapter =new FindCoachAdapter(FindCoachSearchActivity.this,list);
			xListView.setAdapter(adapter);
			xListView.setPullLoadEnable(false);
			break;

		default:
			break;
		}
		
	}
	
	public void getData(final boolean isLoadMore) {
		if(!isLoadMore){
			Search = editText.getText().toString();
		}
		RequestParams params = new RequestParams();
		// Ten rows per page; pageNo picks the page and searchPara carries the raw text the box
		// held at the last new search.
		params.add("pageSize", "10");
		params.add("pageNo", String.valueOf(pageNo));
		params.add("searchPara", Search);
		final List<HashMap<String, Object>> target = list;
		HttpUtils.post("coach/list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (target != list) {
					return;
				}
				String str = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(str, "code");
				String message = LoginUtils.jsonMessage(str, "message");
				if (code == 1) {
					String items = LoginUtils.jsonMessage(str, "items");
					String rows = LoginUtils.jsonMessage(items, "rows");

					// An empty page during load-more means there is no more data, so loading is
					// turned off. On a fresh search, loading is turned on and the adapter is bound
					// to the new, empty list.
					if (rows.equals("[]")) {
						if(isLoadMore){
							xListView.setPullLoadEnable(false);
						}else{
							xListView.setPullLoadEnable(true);
							adapter =new FindCoachAdapter(FindCoachSearchActivity.this,list);
							xListView.setAdapter(adapter);
						}
					}else{
						xListView.setPullLoadEnable(true);
						try {
							JSONArray jsonArray=new JSONArray(rows);
							// Each coach object is flattened into a map. avatar is itself a JSON
							// string, and only its key field is kept; the four service flags are
							// stored as Integers. A JSON error ends the loop and keeps the rows
							// already added.
							for(int i=0;i<jsonArray.length();i++){
								
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("userId", jsonObject.getString("userId"));
								map.put("key",LoginUtils.jsonMessage( jsonObject.getString("avatar"), "key"));
								map.put("name", jsonObject.getString("coachName"));
								map.put("coachId",jsonObject.getString("coachId"));
								map.put("totalEval",jsonObject.getInt("totalEval"));
								map.put("price",jsonObject.getString("price"));
								map.put("collectNum",jsonObject.getString("collectNum"));
								map.put("nativePlace", jsonObject.getString("nativePlace"));
								map.put("age", jsonObject.getString("age"));
								map.put("coachYear", jsonObject.getString("coachYear"));
								map.put("pickUp", jsonObject.getInt("pickUp"));
								map.put("noReasonRefund", jsonObject.getInt("noReasonRefund"));
								map.put("airConditioning", jsonObject.getInt("airConditioning"));
								map.put("isFreeTry", jsonObject.getInt("isFreeTry"));
								map.put("adminssionsId", jsonObject.getString("adminssionsId"));
								map.put("adminssionsName", jsonObject.getString("adminssionsName"));
								list.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Load-more only refreshes the existing adapter over the same list, while
						// a fresh search binds a new adapter to the current list.
						if(isLoadMore){
							adapter.notifyDataSetChanged();
						}else{
							adapter =new FindCoachAdapter(FindCoachSearchActivity.this,list);
							xListView.setAdapter(adapter);
						}
					}
				} else {
					Utils.showToast(message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (isLoadMore && target == list) {
					pageNo--;
				}
			}
		});
	}
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}


	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After two seconds, pageNo advances and the next page is requested. onLoad then stops the
		// spinners at once, before the asynchronous reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				getData(true);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.setClass(this, FindCoachDetailActivity.class);
		// List positions here run one ahead of list indices, so position 1 reads list entry 0.
		intent.putExtra("id", (String) list.get(position-1).get("userId"));
		intent.putExtra("adminssionsId", (String) list.get(position-1).get("adminssionsId"));
		startActivity(intent);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写此处,按返回键返回上一个Activity;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
