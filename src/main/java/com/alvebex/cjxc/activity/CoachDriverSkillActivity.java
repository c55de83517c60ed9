/*
 * Shows a scrolling list of driving-skill articles fetched by POST, turning each JSON row into a
 * CoachDriverBean with signed OSS URLs for its avatar and images. Pull-to-refresh and load-more
 * both go through getSkillList. The shared field Tag chooses which time cursor is sent and whether
 * new beans are prepended or appended. Each response records createTime and lastTime from its
 * first and last rows for the next request. The search button slides the layout up and then opens
 * the search screen, and returning from request 100 slides the layout back down.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapt.DriverSkillListViewAdapter;
import com.alvebex.cjxc.bean.CoachDriverBean;
import com.alvebex.cjxc.model.KeyBean;
import com.alvebex.cjxc.oss.ALiYun;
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
 * Serves as its own click handler, as the list's refresh/load-more listener, and as an item-click
 * listener. The response handlers later replace that item-click listener.
 */
public class CoachDriverSkillActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private ImageButton backButton, addButton;
	private RelativeLayout backRe;
	private TextView titleName;
	private XListView  xListView;
	private DriverSkillListViewAdapter mAdapter;
	/**
	 * Goes up by 5 on each load-more ("5" becomes "10") and is reset to "1" on refresh. No request
	 * built in this class reads it.
	 */
	private String Page = "5";
	/**
	 * i and j are fields, so the response loops below use them as counters.
	 */
	int i = 1;
	int j = 1;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Handler mHandler = new Handler();
	/**
	 * 0 means refresh: send firstTime and insert beans at index 0. 1 means load more: send
	 * lastTime and append. It starts at 1, so the first load from onCreate sends lastTime before
	 * any response has set it.
	 */
	private int Tag = 1;
	private boolean loadingMore = false;
	/**
	 * Scratch buffers for the row being parsed. They are emptied after every row so the next row
	 * does not inherit its images.
	 */
	ArrayList<HashMap<String, Object>> imageList=new ArrayList<HashMap<String, Object>>();
	String imageURL="";
	String key1 = "";
	String detailimageURL = "";
	List<CoachDriverBean> listBean;
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String secretKey = "YOUR_OSS_SECRET_KEY";
	public static final String bucketName = "supercar";
	/**
	 * Static and overwritten before every OSS lookup. It only holds the most recent object key.
	 */
	public static String OSSKey = "";
	public static String OSSKey1 = "";
	public static OSSService ossService = OSSServiceProvider.getService();


	/***********sreach*******************/
	InputMethodManager imm;
	private RelativeLayout btn_search;
	private LinearLayout bigRe;
	/**
	 * Saved by sreach so that onActivityResult can slide back by exactly the same distance.
	 */
	private float y;
	private String sreachString="";
	public static String  IMAGE_CACHE_PATH="CJXC/photo/images";
	/**
	 * createTime comes from the first row of the latest response and lastTime from its last row.
	 * They are the cursors for refresh and load-more.
	 */
	private String createTime,lastTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_driver_skill);
		getLayoutInflater();
		listBean = new ArrayList<CoachDriverBean>();
		new ALiYun();
		// OSS must be configured here, before any response handler signs URLs through ossService.
		ALiYun.settingOSS(this);
		// The request is sent before xListView and mAdapter are assigned below. Its handler reads
		// both, and it is delivered later on this thread, after onCreate has set them.
		getSkillList();
		xListView = (XListView) findViewById(R.id.coash_driver_skill_Xlistview);
		mAdapter = new DriverSkillListViewAdapter(this, listBean);
		xListView.setAdapter(mAdapter);
		xListView.setPullLoadEnable(true);
		xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setXListViewListener(this);
		// Until the first successful response, taps reach the empty onItemClick at the end of the
		// class. Each response then installs its own listener.
		xListView.setOnItemClickListener(this);
		initView();
	}

	private void initView() {
		btn_search = (RelativeLayout) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		bigRe = (LinearLayout) findViewById(R.id.big_re);
		titleName = (TextView) findViewById(R.id.title_name);
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);
		addButton = (ImageButton) findViewById(R.id.title_back_botton_add);
		titleName.setText("学车技巧");
		backRe.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	/**
	 * Slides bigRe up by the search button's Y offset. The search activity opens only when the
	 * animation ends, so the transition plays first.
	 */
	private void sreach() {
		y = btn_search.getY();
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -y );
		translateAnimation.setDuration(300);
		// Keeps the layout shifted while the search screen is shown. onActivityResult reverses it.
		translateAnimation.setFillAfter(true);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent=new Intent(getApplicationContext(), CoachSkillSearchActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.findcoach_animation2,R.anim.findcoach_animation1);
			}
		});
		bigRe.startAnimation(translateAnimation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Item clicks open WebViewListActivity with request code 101, so returning from an
		// article does not play this slide-down.
		if(requestCode==100){
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -y, 0 );
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
		 	bigRe.startAnimation(translateAnimation);
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			sreach();
			break;
		case R.id.title_back_botton_re:
			finish();
			break;
		case R.id.title_back_botton_add:
			// finish() takes this list off the back stack, so leaving the add screen does not
			// return here.
			Intent add = new Intent(this,AddDriverSkillActivity.class);
			startActivity(add);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the token plus one time cursor chosen by Tag. The response is parsed into beans that
	 * are inserted into listBean according to Tag.
	 */
	private void getSkillList(){
		String Url = URLUtils.POST_SkillList;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token", token);
		// Tag is checked at call time. onRefresh and onLoadMore set it before calling.
		if (Tag==0) {
			params.put("firstTime", createTime);
		}
		if (Tag ==1) {
			params.put("lastTime", lastTime);
		}
		final int reqTag = Tag;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String result ;
					try {
						result = new String(arg2,"utf-8");
						// Expects {"items":{"rows":[...]}}. A missing field throws JSONException,
						// which ends the loop at that row and notifies the list from the catch.
						JSONObject jsonObject = new JSONObject(result);
						JSONObject items = jsonObject.getJSONObject("items");
						JSONArray rows = items.getJSONArray("rows");
						int q = rows.length();
						// An empty older page turns off load-more.
						if(q==0 && reqTag == 1){
							xListView.setPullLoadEnable(false);
						}
						Log.i("12341234", String.valueOf(q));
						for (i = 0; i < rows.length(); i++) {
							CoachDriverBean bean = new CoachDriverBean();
							JSONObject jsonObject2 = rows.getJSONObject(i);
							String id = jsonObject2.getString("id");
							String title = jsonObject2.getString("title");
							String conType = jsonObject2.getString("conType");
							String url = jsonObject2.getString("url");
							String name = jsonObject2.getString("name");
							String content =jsonObject2.getString("content");
							// A refresh (or the first load) takes createTime from its first row, a
							// load-more takes lastTime from its last row.
							if (i==0 && (reqTag == 0 || createTime == null)) {
								createTime = jsonObject2.getString("createTime");
							}
							if (i == rows.length() - 1 && reqTag == 1) {
								lastTime = jsonObject2.getString("createTime");
							}
							String time = jsonObject2.getString("createTime");
							JSONObject jsonObject3 = jsonObject2.getJSONObject("avatar");
							String key = jsonObject3.getString("key");
							String  bucket = jsonObject3.getString("bucket");
							String isCollect = jsonObject2.getString("isCollect");
							JSONArray jsonArray = jsonObject2.getJSONArray("images");
							// The object key used for the avatar depends on conType: "1" adds a
							// suffix to the key, and other values use the key unchanged.
							if (conType.equals("1")) {
								OSSKey = key +  "@70-1ci.png";
							}else {
								OSSKey = key;
							}
							String headKey = key;
							OSSBucket sampleBucket = ossService.getOssBucket(bucketName);
							OSSData ossData = ossService.getOssData(sampleBucket, OSSKey);
							// Signs a URL for the avatar key with 3600 passed as the validity
							// argument. headKey keeps the unsuffixed key.
							String url2 = ossData.getResourceURL(accessKey, 3600);
							String a = url2.toString();
							List<KeyBean> keyBeanList = new  ArrayList<KeyBean>();
							// Each image entry fills imageList for URL building and keyBeanList
							// for the bean. Every KeyBean holds the raw key as both key and detail
							// key.
							for (j = 0; j < jsonArray.length(); j++) {
								HashMap<String, Object> map1 = new HashMap<String, Object>();
								KeyBean keyBean = new KeyBean();
								JSONObject jsonObject4 = jsonArray.getJSONObject(j);
								final String key2 = jsonObject4.getString("key");
								final String bucket1 = jsonObject4.getString("bucket");
								map1.put("imageKey", key2);
								map1.put("imageBucket", bucket1);
								imageList.add(map1);
								keyBean.setKey(key2);
								keyBean.setDetailKey(key2);
								keyBeanList.add(keyBean);
							}
							// The thumbnail key gets a suffix only when the row has more than one
							// image, while the detail URL always uses the raw key. Two images
							// produce "u1,u2," with a trailing comma.
							for (int k = 0; k < imageList.size(); k++) {
								String key1 = (String) imageList.get(k).get("imageKey");
								if (imageList.size() == 1) {
									OSSKey  = key1;
								}else {
									OSSKey  = key1 + "@250w_250h.png";
								}
								OSSKey1 = key1;
								OSSBucket sampleBucket1 = ossService.getOssBucket(bucketName);
								OSSData ossData1 = ossService.getOssData(sampleBucket1, OSSKey);
								String url3 = ossData1.getResourceURL(accessKey, 3600);
								OSSBucket sampleBucket2 = ossService.getOssBucket(bucketName);
								OSSData ossData2 = ossService.getOssData(sampleBucket2, OSSKey1);
								String url4 = ossData2.getResourceURL(accessKey, 3600);
								imageURL += url3+ ",";
								detailimageURL += url4+ ",";
							}
							bean.setTitle(title);
							bean.setId(id);
							bean.setName(name);
							bean.setHeadimage(a);
							bean.setStar(isCollect);
							bean.setContent(content);
							bean.setHeadKey(headKey);
							bean.setTime(time);
							bean.setIamges(imageURL);
							bean.setDetailImage(detailimageURL);
							bean.setUrl(url);
							bean.setConType(conType);
							bean.setKeyList(keyBeanList);
							// A refresh puts the new rows on top in the order received.
							if(reqTag == 0){ 
								//如果是下拉刷新，就把新的数据加入到list 第一项位置 ,Tag=1 是上拉加载，add（）默认添加到最后
								listBean.add(i,bean);  
							} else if(reqTag == 1){
								listBean.add(bean);  
							}
							// Must run after the bean is built. Otherwise the next row's URLs
							// would be appended to this row's.
							imageList.clear();
							imageURL = "";
							detailimageURL = "";
						}
						mAdapter.notifyDataSetChanged();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						imageList.clear();
						imageURL = "";
						detailimageURL = "";
						mAdapter.notifyDataSetChanged();
					}
				}
				if(reqTag == 1){
					loadingMore = false;
				}
				// Reinstalled after every success, even when the body was null. The tapped
				// position is reduced by one before indexing listBean, so position 1 maps to the
				// first bean.
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Rows with conType "1" do nothing on tap. Others open WebViewListActivity
						// with the row's url and title.
						if (listBean.get(position -1 ).getConType().equals("1")) {
						}else {
								Intent intent = new Intent();
								intent.setClass(CoachDriverSkillActivity.this, WebViewListActivity.class);
								String conType = listBean.get(position -1 ).getConType();
								String stringUrl = listBean.get(position -1 ).getUrl();
								intent.putExtra("stringUrl", stringUrl);
								intent.putExtra("title", listBean.get(position -1).getTitle());
								startActivityForResult(intent, 101);
							}
						}
				});
			}
			// A JSON error body has its "message" shown as a toast. A response with no body shows
			// a generic network-error toast.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if(reqTag == 1){
					loadingMore = false;
				}
				if (arg2 != null) {
					String result = null;
					try {
						result = new String(arg2,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String codeMsg = jsonObject.optString("code");
						String msg =jsonObject.optString("message");
						Toast.makeText(CoachDriverSkillActivity.this,msg, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(CoachDriverSkillActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}

			}
		};
		httpClient.post(Url, params, httpResponseHandler);
	}	

	/**
	 * Parses exactly like getSkillList but sends searchPara instead of a time cursor. Results
	 * still go in by the current Tag, so they are appended unless a refresh has set Tag to 0.
	 */
	private void getSreachList(){
		String Url = URLUtils.POST_SkillList;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token", token);
		params.put("searchPara", sreachString);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String result ;
					try {
						result = new String(arg2,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						JSONObject items = jsonObject.getJSONObject("items");
						JSONArray rows = items.getJSONArray("rows");
						int q = rows.length();
						if(q==0){
							xListView.setPullLoadEnable(false);
						}
						Log.i("12341234", String.valueOf(q));
						for (i = 0; i < rows.length(); i++) {
							CoachDriverBean bean = new CoachDriverBean();
							JSONObject jsonObject2 = rows.getJSONObject(i);
							String id = jsonObject2.getString("id");
							String title = jsonObject2.getString("title");
							String conType = jsonObject2.getString("conType");
							String url = jsonObject2.getString("url");
							String name = jsonObject2.getString("name");
							String content =jsonObject2.getString("content");
							if (i==0) {
								createTime = jsonObject2.getString("createTime");
							}
							if (i == rows.length() - 1) {
								lastTime = jsonObject2.getString("createTime");
							}
							String time = jsonObject2.getString("createTime");
							JSONObject jsonObject3 = jsonObject2.getJSONObject("avatar");
							String key = jsonObject3.getString("key");
							String  bucket = jsonObject3.getString("bucket");
							String isCollect = jsonObject2.getString("isCollect");
							JSONArray jsonArray = jsonObject2.getJSONArray("images");
							if (conType.equals("1")) {
								OSSKey = key +  "@70-1ci.png";
							}else {
								OSSKey = key;
							}
							String headKey = key;
							OSSBucket sampleBucket = ossService.getOssBucket(bucketName);
							OSSData ossData = ossService.getOssData(sampleBucket, OSSKey);
							String url2 = ossData.getResourceURL(accessKey, 3600);
							String a = url2.toString();
							List<KeyBean> keyBeanList = new  ArrayList<KeyBean>();
							for (j = 0; j < jsonArray.length(); j++) {
								HashMap<String, Object> map1 = new HashMap<String, Object>();
								KeyBean keyBean = new KeyBean();
								JSONObject jsonObject4 = jsonArray.getJSONObject(j);
								final String key2 = jsonObject4.getString("key");
								final String bucket1 = jsonObject4.getString("bucket");
								map1.put("imageKey", key2);
								map1.put("imageBucket", bucket1);
								imageList.add(map1);
								keyBean.setKey(key2);
								keyBean.setDetailKey(key2);
								keyBeanList.add(keyBean);
							}
							for (int k = 0; k < imageList.size(); k++) {
								String key1 = (String) imageList.get(k).get("imageKey");
								if (imageList.size() == 1) {
									OSSKey  = key1;
								}else {
									OSSKey  = key1 + "@250w_250h.png";
								}
								OSSKey1 = key1;
								OSSBucket sampleBucket1 = ossService.getOssBucket(bucketName);
								OSSData ossData1 = ossService.getOssData(sampleBucket1, OSSKey);
								String url3 = ossData1.getResourceURL(accessKey, 3600);
								OSSBucket sampleBucket2 = ossService.getOssBucket(bucketName);
								OSSData ossData2 = ossService.getOssData(sampleBucket2, OSSKey1);
								String url4 = ossData2.getResourceURL(accessKey, 3600);
								imageURL += url3+ ",";
								detailimageURL += url4+ ",";
							}
							bean.setTitle(title);
							bean.setId(id);
							bean.setName(name);
							bean.setHeadimage(a);
							bean.setStar(isCollect);
							bean.setContent(content);
							bean.setHeadKey(headKey);
							bean.setTime(time);
							bean.setIamges(imageURL);
							bean.setDetailImage(detailimageURL);
							bean.setUrl(url);
							bean.setConType(conType);
							bean.setKeyList(keyBeanList);
							if(Tag == 0){ 
								//如果是下拉刷新，就把新的数据加入到list 第一项位置 ,Tag=1 是上拉加载，add（）默认添加到最后
								listBean.add(0,bean);  
							} else if(Tag == 1){
								listBean.add(bean);  
							}
							imageList.clear();
							imageURL = "";
							detailimageURL = "";
						}
						mAdapter.notifyDataSetChanged();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						if (listBean.get(position -1 ).getConType().equals("1")) {
						}else {
								Intent intent = new Intent();
								intent.setClass(CoachDriverSkillActivity.this, WebViewListActivity.class);
								String conType = listBean.get(position -1 ).getConType();
								String stringUrl = listBean.get(position -1 ).getUrl();
								intent.putExtra("stringUrl", stringUrl);
								intent.putExtra("title", listBean.get(position -1).getTitle());
								startActivityForResult(intent, 101);
							}
						}
				});
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (arg2 != null) {
					String result = null;
					try {
						result = new String(arg2,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String codeMsg = jsonObject.optString("code");
						String msg =jsonObject.optString("message");
						Toast.makeText(CoachDriverSkillActivity.this,msg, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(CoachDriverSkillActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}

			}
		};
		httpClient.post(Url, params, httpResponseHandler);
	}

	/**
	 * The work runs 2000 ms after the pull. onLoad stops the indicator right after the request is
	 * sent, not when the response arrives.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Tag = 0;
				Page = "1"; 
				getSkillList();
				onLoad();
			}
		}, 2000);
	}


	/**
	 * Runs after the same 2000 ms delay. notifyDataSetChanged here fires before the response, and
	 * the success handler notifies again once beans are added.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(loadingMore){
					onLoad();
					return;
				}
				loadingMore = true;
				int i = Integer.parseInt(Page);
				int j = i +5;
				Page = Integer.toString(j);
				Tag =1 ;
				getSkillList();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the header with the current local
	 * time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	
}
