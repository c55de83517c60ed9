/*
 * Runs a search screen that posts the typed text to a skill-list endpoint and fills a paged
 * XListView with CoachDriverBean rows. The search button doubles as a cancel button: a text
 * watcher flips IsCancel and the button label, and onClick either closes the activity or resets
 * pageNo to 1 and runs a fresh query. getSreachList parses the JSON response and builds
 * time-limited OSS URLs for each row's avatar and images. It then either binds a new adapter or
 * notifies the existing one, depending on isLoadMore. onLoadMore advances pageNo after a
 * two-second delay and appends the next page to listBean.
 */
package com.alvebex.cjxc.activity;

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
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapt.DriverSkillListViewAdapter;
import com.alvebex.cjxc.bean.CoachDriverBean;
import com.alvebex.cjxc.model.KeyBean;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练找车的技能搜索界面
 *
 */
public class CoachSkillSearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener{

	XListView xListView;
	Button btn_search;
	EditText editText;
	ImageButton btn_delete;
	private DriverSkillListViewAdapter mAdapter;
	private Handler mHandler = new Handler();
	/**
	 * Page number sent as pageNo; reset to 1 for a new search and incremented before each
	 * load-more request.
	 */
	int pageNo = 1;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	/**
	 * True while the search field is empty, which makes the search button finish the activity
	 * instead of searching.
	 */
	Boolean IsCancel = true;
	private String sreachString = "";
	static final String accessKey = "YOUR_OSS_ACCESS_KEY"; 
	static final String secretKey = "YOUR_OSS_SECRET_KEY";
	/**
	 * Scratch object keys reused for every URL signed in the response handler; being static, they
	 * are shared by all instances of this activity.
	 */
	public static String OSSKey = "";
	public static String OSSKey1 = "";
	public static OSSService ossService = OSSServiceProvider.getService();
	/**
	 * Set from createTime of the first and last row of the most recent non-empty page.
	 */
	private String createTime;
    private String lastTime;
	/**
	 * Rows backing the adapter; a new search replaces the list and load-more appends to it.
	 */
	private List<CoachDriverBean> listBean;
	/**
	 * Per-row buffer of image key/bucket maps, cleared after each row is turned into a bean.
	 */
	ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Comma-terminated lists of thumbnail and original URLs for the row being built, e.g. two
	 * images give "t1,t2," and "o1,o2,"; both are reset to "" after each row.
	 */
	String imageURL = "";
	String detailimageURL = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach_search);//加载布局文件
		findViewById();//控件
		//实例化Bean数组
		listBean = new ArrayList<CoachDriverBean>();
		mAdapter = new DriverSkillListViewAdapter(this, listBean);
		xListView.setAdapter(mAdapter);
		xListView.setOnItemClickListener(this);
        // Both pull gestures start off; load-more is only switched on once a search response
        // arrives.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}
	
	
	/**
	 * 控件实例化
	 */
	public void findViewById(){
		xListView = (XListView) findViewById(R.id.search_xListView);
		btn_search = (Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		btn_search.setText("取消");
		btn_delete = (ImageButton) findViewById(R.id.delete_button);
		btn_delete.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.search_edit);
		// beforeTextChanged always sets cancel mode, and onTextChanged then overrides it from the
		// new length, so only the final length of the text decides the button's role.
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					btn_search.setText("取消");
					IsCancel = true;
				}else{
					btn_search.setText("搜索");	
					IsCancel = false;
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				btn_search.setText("取消");	
				IsCancel = true;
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
			// Empty field: leave without a transition animation.
			if(IsCancel == true){
			   finish();
			   overridePendingTransition(0, 0);
			}else{
				   // A new search starts over at page 1 with a fresh list, so getSreachList(false)
				   // installs a new adapter instead of appending.
				   pageNo = 1;
				   listBean = new ArrayList<CoachDriverBean>();
				   getSreachList(false);
			   }
			
			break;
			case R.id.delete_button:
				// Clearing the text also drops the results by binding a new empty adapter and
				// disabling load-more.
				editText.setText("");
				listBean = new ArrayList<CoachDriverBean>();
				mAdapter = new DriverSkillListViewAdapter(this, listBean);
				xListView.setAdapter(mAdapter);
		        xListView.setPullLoadEnable(false);
		        break;
		default:
			break;
		}
	}
	 /**
	  * Posts token, search text, pageNo and a fixed page size of 10, then turns each returned row
	  * into a CoachDriverBean appended to listBean. isLoadMore chooses between notifying the bound
	  * adapter and installing a new one, and decides whether an empty page disables load-more.
	  */
	 private void getSreachList(final boolean isLoadMore) {
		 String Url = URLUtils.POST_SkillList;
	      	RequestParams params = new RequestParams();
			String token = LoginPreferencesUtils.selectValue(CoachSkillSearchActivity.this, "accessToken");
			params.put("token", token);
			// The text is read for a new search; a load-more reuses the query of that search.
			if(!isLoadMore){
				sreachString = editText.getText().toString();
			}
			params.add("pageSize", "10");
			params.put("searchPara",sreachString);
			params.add("pageNo", String.valueOf(pageNo));
			AsyncHttpClient httpClient = new AsyncHttpClient();
			final List<CoachDriverBean> reqList = listBean;
			AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (reqList != listBean) return;
					if(responseBody!=null){
						try {
			  				String result = new String(responseBody,"utf-8");
			  				JSONObject jsonObject = new JSONObject(result);
			  				JSONObject items = jsonObject.getJSONObject("items");
			  				JSONArray rows = items.getJSONArray("rows");
			  				String myrow = items.getString("rows");
			  				// An empty page turns load-more off only when it came from a
			  				// load-more; an empty first page leaves it on.
			  				if(myrow.equals("[]")){
			  					if(isLoadMore){
			  						xListView.setPullLoadEnable(false);
			  					}else{
			  						xListView.setPullLoadEnable(true);
			  					}
			  					
			  				}else{
			  					xListView.setPullLoadEnable(true);
			  				for(int i=0;i<rows.length();i++){
			  					CoachDriverBean bean = new CoachDriverBean();
		  					    JSONObject jsonObject1 = rows.getJSONObject(i);
		    					String id = jsonObject1.getString("id");
		    					String title = jsonObject1.getString("title");
		    					String conType = jsonObject1.getString("conType");
								String urlString = jsonObject1.getString("url");
		    					String name = jsonObject1.getString("name");
		    					String content = jsonObject1.getString("content");
								if(i == 0){
								createTime = jsonObject1.getString("createTime");
								}
								if(i == (rows.length()-1)){
						        lastTime = jsonObject1.getString("createTime");
							    }
		    					  String time = jsonObject1.getString("createTime");
		    					  JSONObject jsonObject2 = jsonObject1.getJSONObject("avatar");
		    					  String key = jsonObject2.getString("key");
		    					  jsonObject2.getString("bucket");
		    					  String isCollect = jsonObject1.getString("isCollect");
		    					  JSONArray jsonArray = jsonObject1.getJSONArray("images");
										// conType "1" rows sign the avatar key with a suffix
										// appended; other rows sign the bare key.
										if(conType.equals("1")){
											OSSKey = key+"@70-1ci.png";
										}else {
											OSSKey = key;
										}
										String HeadKey = key;
										// URLs are always signed against this fixed bucket name,
										// not the bucket read from the JSON.
										String bucketName = "supercar"; 
										OSSBucket sampleBucket = ossService.getOssBucket(bucketName);
										OSSData ossData;
										ossData = ossService.getOssData(sampleBucket, OSSKey);
										// 生成有效期3600秒的访问地址
										String url = ossData.getResourceURL(accessKey,3600);
										List<KeyBean> keyBeanList = new ArrayList<KeyBean>();
		    					  // Each image key goes both into imageList for URL building and
		    					  // into a KeyBean list stored on the bean.
		    					  for(int j=0;j<jsonArray.length();j++){
		    						  HashMap<String, Object> map1 = new HashMap<String, Object>();
		    						  KeyBean keyBean = new KeyBean();
			    					  JSONObject jsonObject3 = jsonArray.getJSONObject(j);
									  String imageKey = jsonObject3.getString("key");
									  String imagebucket = jsonObject3.getString("bucket");
									  map1.put("imageKey", imageKey);
									  map1.put("imageBucket", imagebucket);
									  imageList.add(map1);
									  keyBean.setKey(imageKey);
									  keyBean.setDetailKey(imageKey);
									  keyBeanList.add(keyBean);
									  
			    					}
		    					  
		    					  // Builds two signed URLs per image: one from the key with a
		    					  // suffix (the bare key when the row has exactly one image) and
		    					  // one from the bare key. With one image both strings hold the
		    					  // same URL; with three, each holds three entries.
		    					  for(int k=0;k<imageList.size();k++){
		    						  imageList.size();
										String key1 = (String) imageList.get(k).get("imageKey");
										if(imageList.size()==1){
											OSSKey = key1;
										}else{
										   OSSKey = key1+"@250w_250h.png";
										}
									 OSSKey1 = key1;
										String bucketName1 = "supercar"; 
										OSSBucket sampleBucket1 = ossService.getOssBucket(bucketName1);
										OSSData ossData1 = ossService.getOssData(sampleBucket1, OSSKey);
										// 缩略图地址
										String url1 = ossData1.getResourceURL(accessKey,3600);
									OSSBucket sampleBucket2 = ossService.getOssBucket(bucketName1);
										OSSData ossData2;
										ossData2 = ossService.getOssData(sampleBucket2, OSSKey1);
										// 原图地址
										String url2 = ossData2.getResourceURL(accessKey,3600);
										imageURL = imageURL + url1+",";
										detailimageURL = detailimageURL + url2+",";
		    					  }
	
			  					bean.setTitle(title);
			  					bean.setId(id);
			  					bean.setName(name);
			  					bean.setHeadimage(url);
			  					bean.setStar(isCollect);
			  					bean.setContent(content);
			  					bean.setHeadKey(HeadKey);
			  					bean.setTime(time);
			  					bean.setIamges(imageURL);
			  					bean.setDetailImage(detailimageURL);
								bean.setUrl(urlString);
								bean.setConType(conType);
								bean.setKeyList(keyBeanList);
			  					listBean.add(bean);
			  					// Resets the per-row buffers so the next row's images do not
			  					// accumulate onto this one.
			  					imageList.clear();
			  					imageURL = "";
			  					detailimageURL = "";
			  				}
			  				}
			  			} catch (UnsupportedEncodingException e) {
			  				e.printStackTrace();
			  			} catch (JSONException e) {
			  				e.printStackTrace();
			  				imageList.clear();
			  				imageURL = "";
			  				detailimageURL = "";
			  			}
			  			// Load-more notifies the adapter already bound to listBean; a fresh search
			  			// binds a new adapter to the new list.
			  			if(isLoadMore){
			  				mAdapter.notifyDataSetChanged();
			  			}else{
			  				mAdapter = new DriverSkillListViewAdapter(CoachSkillSearchActivity.this, listBean);
			  				xListView.setAdapter(mAdapter);
			  			}
					}
					// Registered after every successful response, replacing the activity's own
					// empty handler. Only rows whose conType is not "1" open WebViewListActivity
					// with the row's URL and title, using request code 100.
					xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long id) {
							
							if(position >= 1 && position <= listBean.size() && !listBean.get(position-1).getConType().equals("1"))
							{
	                        Intent intent = new Intent();
		  				    intent.setClass(CoachSkillSearchActivity.this, WebViewListActivity.class);
    					    listBean.get(position-1).getConType();
		  				    intent.putExtra("stringUrl", listBean.get(position-1).getUrl());
		    			    intent.putExtra("title", listBean.get(position-1).getTitle());
		    			    startActivityForResult(intent,100);}
						
						}
					});
				}

					@Override
					public void onFinish() {
						onLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed load-more steps pageNo back so the same page is requested again.
						if(isLoadMore){
							pageNo --;
						}
						// An error body shows the server's message field; with no body a generic
						// network-error toast is shown.
						if(responseBody!=null){
							try {
				  				String result = new String(responseBody,"utf-8");
				  				JSONObject jsonObject = new JSONObject(result);
				  				jsonObject.optString("code");
	    						String message = jsonObject.optString("message");
	    						Toast.makeText(CoachSkillSearchActivity.this,message,
										Toast.LENGTH_SHORT).show();
				  			} catch (UnsupportedEncodingException e) {
				  				e.printStackTrace();
				  			} catch (JSONException e) {
				  				e.printStackTrace();
				  				Toast.makeText(CoachSkillSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				  			}
						}else{
							 Toast.makeText(CoachSkillSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
						}
					}					
			};
			httpClient.post(Url,params, httpResponseHandler);
		}
       /**
        * Ends both pull animations and stamps the current local time as the last refresh time.
        */
       private void onLoad() {
	        xListView.stopRefresh();
	        xListView.stopLoadMore();
	        xListView.setRefreshTime(new Date().toLocaleString());
	    }
       @Override
		public void onRefresh() {
	    	// Waits two seconds, then advances pageNo and stops the animations without sending a
	    	// request.
	    	mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					  pageNo ++;
					  onLoad();
				}
			}, 2000);
		}
      @Override
		public void onLoadMore() {

	    	// After two seconds requests the next page to append; onLoad stops the footer
	    	// animation when the response arrives.
	    	mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pageNo ++;
					getSreachList(true);
					 
				}
			}, 2000);
		}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity with no transition, like the cancel button; returning true
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
