/*
 * Shows a pull-to-refresh list of notices fetched from the server, using the saved access token
 * plus either the newest or the oldest creation time seen so far. getCoashNoticeList sends the
 * request, and its success handler turns each row into a StudentNoticeBean with signed OSS image
 * URLs. Rows are put at the front on refresh (Tag 0) or at the end on load-more (Tag 1). onRefresh
 * and onLoadMore wait two seconds, set Tag and then call the fetch, so Tag must always be set
 * before each call. The search button slides the layout up, opens the search screen, and
 * onActivityResult slides it back.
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
import com.alvebex.cjxc.adapt.StudentTestListViewAdapter;
import com.alvebex.cjxc.bean.StudentNoticeBean;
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
 * 通知公告
 */
public class StudentNoticeActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private TextView titleName;//标题
	private RelativeLayout backRe;//返回按钮所在的relativelayout
	/**
	 * Starts at "5". onLoadMore adds 5 each time, so two loads give "15", and onRefresh resets it
	 * to "1".
	 */
	private String Page = "5";
	private RelativeLayout btn_search;

	List<StudentNoticeBean> listBean;// 实体类数据源
	private StudentTestListViewAdapter mAdapter;
	InputMethodManager imm;
	private XListView xListView;
	/**
	 * The success handler reuses i and j as its row and image loop indexes, so after a response
	 * they hold the counts of the last loop.
	 */
	int i = 1;
	int j = 1;
	public static String IMAGE_CACHE_PATH = "CJXC/photo/images";

	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String secretKey = "YOUR_OSS_SECRET_KEY";
	public static final String bucketName = "supercar";
	/**
	 * Scratch keys that are overwritten before each getOssData call. Because they are static,
	 * every instance shares them.
	 */
	public static String OSSKey = "";
	public static String OSSKey1 = "";
	private ImageButton backButton,addButton;// 返回,增加（新）
	private LinearLayout bigRe;
	/**
	 * The search button's Y position from the last search() call, used again by onActivityResult
	 * for the return slide.
	 */
	private float y;

	/**
	 * onCreate calls ALiYun.settingOSS(this) on this shared service before the first fetch.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * imageList, imageURL and detailimageURL collect one row's images and are emptied at the end
	 * of each row, so no row gets another row's images.
	 */
	ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
	String imageURL = "";
	String detailimageURL = "";
	
	private Handler mHandler=new Handler();
	
	/**
	 * Set from the newest response: lastTime from its last row and createTime from its first.
	 * Refresh sends createTime as firstTime, and load-more sends lastTime.
	 */
	private String lastTime;
	private String createTime;
	/**
	 * Starts at 1, so the fetch in onCreate appends rows.
	 */
	private int Tag=1;
	private boolean loadingMore = false;
	private int SreachTag = 0;
	private String sreachString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_notice);
		// Created before the fetch and the adapter, so the response handler and the adapter work
		// on the same list object.
		listBean = new ArrayList<StudentNoticeBean>();

		ALiYun y= new ALiYun();
		y.settingOSS(this);

//		初始化数据
		getCoashNoticeList();

		
		xListView=(XListView)findViewById(R.id.student_notice_Xlistview);

		mAdapter=new StudentTestListViewAdapter(StudentNoticeActivity.this, listBean);

		xListView.setAdapter(mAdapter);
		// Pulling up past the end calls onLoadMore, and pulling down calls onRefresh.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		 xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setOnItemClickListener(this);
		initView();



	}

	public void search() {
		xListView.setVisibility(View.VISIBLE);

		// Slides bigRe up by the button's Y. For example, a button at y=120 moves the whole layout
		// up 120 px.
		y = btn_search.getY();
		TranslateAnimation translate = new TranslateAnimation(0f, 0f, 0f, -y);
		translate.setDuration(300);
		translate.setFillAfter(true);//结束后停在这个位置
		translate.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The search screen opens only when the slide ends. Request code 100 makes
				// onActivityResult play the reverse slide.
				Intent intent = new Intent(getApplicationContext(),StudentNoticeSearchActivity.class);

				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.findcoach_animation2,
						R.anim.findcoach_animation1);

			}
		});
		bigRe.startAnimation(translate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WebViewListActivity is started with code 101, so returning from a notice does not play
		// this slide. If search() never ran, y is 0 and the slide moves nothing.
		if (requestCode == 100){

			TranslateAnimation exit = new TranslateAnimation(0f, 0f,-y, 0f);
			exit.setDuration(300);
			exit.setFillAfter(true);//结束后停在这个位置
			bigRe.startAnimation(exit);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initView(){
		titleName = (TextView) findViewById(R.id.title_name);
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);
		btn_search = (RelativeLayout) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		bigRe = (LinearLayout)findViewById(R.id.big_re);
		titleName.setText("通知公告");
		backRe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_search:

				search();
		       break;
			case R.id.title_back_botton_re://返回按鈕
				StudentNoticeActivity.this.finish();
				break;

			default:
				break;
		}
	}

	//通知公告列表
	private void getCoashNoticeList() {

		final String url = URLUtils.POST_NoticeList;
		RequestParams params = new RequestParams();
		// The token is read from the login preferences on every call.
		String token = LoginPreferencesUtils.selectValue(StudentNoticeActivity.this,"accessToken");
		params.put("token", token);
		// Tag 0 asks for rows newer than createTime, and Tag 1 asks for rows older than lastTime.
		if (Tag==0){
			params.put("firstTime", createTime);
		}
		if (Tag==1){
			params.put("lastTime", lastTime);
		}

		final int requestTag = Tag;
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body skips parsing, but the item listener below is still installed.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject resultJsonObject = new JSONObject(result);
						// Expects {"items":{"rows":[...]}}. A missing field throws JSONException,
						// which is caught below. Rows already added stay in listBean, and the
						// adapter is notified.
						JSONObject dataJsonObject = resultJsonObject.getJSONObject("items");
						JSONArray jsonArray = dataJsonObject.getJSONArray("rows");

						for (i = 0; i < jsonArray.length(); i++) {
							StudentNoticeBean studentNoticeBean = new StudentNoticeBean();
							JSONObject jsonDep1 = jsonArray.getJSONObject(i);
							String id=jsonDep1.getString("id");
							String title = jsonDep1.getString("title");
							String name = jsonDep1.getString("name");
							String content = jsonDep1.getString("content");
							String conType = jsonDep1.getString("conType");
							String url = jsonDep1.getString("url");
							// With one row, createTime and lastTime get the same value. With no
							// rows, neither changes.
							if(i==0 && (requestTag==0 || createTime==null)){
								createTime = jsonDep1.getString("createTime");
							}
							if(i==(jsonArray.length()-1) && requestTag==1){
								lastTime = jsonDep1.getString("createTime");
							}

//							创建时间
							String time = jsonDep1.getString("createTime");
							JSONObject jsonObjectImage1 = jsonDep1.getJSONObject("avatar");
							String headKey = jsonObjectImage1.getString("key");
							String bucket = jsonObjectImage1.getString("bucket");
							String isCollect = jsonDep1.getString("isCollect");
							JSONArray imageArray = jsonDep1
									.getJSONArray("images");

							// For conType "1" the avatar uses the key with a fixed suffix. Any
							// other conType uses the raw key.
							if(conType.equals("1")){
								OSSKey = headKey+"@70-1ci.png";
							}else{
								OSSKey = headKey;

							}
							OSSBucket sampleBucket;
							OSSData ossData;
							sampleBucket = ossService.getOssBucket(bucketName);
							ossData = ossService.getOssData(sampleBucket, OSSKey);
							// Builds a signed URL for the avatar, with 3600 as the validity
							// argument.
							String url1 = ossData.getResourceURL(accessKey,
									3600);
							List<KeyBean> keyBeanList = new ArrayList<KeyBean>();
							// Each image key goes into imageList and into a KeyBean that uses the
							// same key as both key and detail key.
							for (j = 0; j < imageArray.length(); j++) {
								HashMap<String, Object> map1 = new HashMap<String, Object>();
								KeyBean keyBean = new KeyBean();
								JSONObject	jsonObjectimage = imageArray
										.getJSONObject(j);
								String imageKey = jsonObjectimage.getString("key");
								String imageBucket = jsonObjectimage.getString("bucket");
								map1.put("imageKey", imageKey);
								map1.put("imageBucket", imageBucket);
								imageList.add(map1);

								keyBean.setKey(imageKey);
								keyBean.setDetailKey(imageKey);
								keyBeanList.add(keyBean);
							}

							// Builds a display URL and an original URL for each collected key.
							// With one image the raw key is used for both. With several, the
							// display key gets the thumbnail suffix. Three images give imageURL
							// "u1,u2,u3," with a trailing comma.
							for (int k = 0; k < imageList.size(); k++) {
								if (imageList.size() > 0) {
									String key = (String) imageList.get(k).get(
											"imageKey");
									if (imageList.size() == 1) {
										OSSKey = key;
									} else {
										// 缩略图
										OSSKey = key + "@250w_250h.png";
									}

									// 原始图
									OSSKey1 = key;

									OSSBucket sampleBucket1;
									OSSBucket sampleBucket2;
									OSSData ossData1;
									OSSData ossData2;
									sampleBucket1 = ossService
											.getOssBucket(bucketName);
									ossData1 = ossService.getOssData(
											sampleBucket1, OSSKey);
									String url2 = ossData1.getResourceURL(
											accessKey, 3600);
									sampleBucket2 = ossService
											.getOssBucket(bucketName);
									ossData2 = ossService.getOssData(
											sampleBucket2, OSSKey1);
									String url3 = ossData2.getResourceURL(
											accessKey, 3600);
									imageURL = imageURL + url2 + ",";
									detailimageURL = detailimageURL + url3 + ",";
									Log.i("detailimageURL", detailimageURL);
								}

							}
							studentNoticeBean.setId(id);
							studentNoticeBean.setHeadImage(url1);
							studentNoticeBean.setTitle(title);
							studentNoticeBean.setName(name);
							studentNoticeBean.setContent(content);
							studentNoticeBean.setStar(isCollect);
							studentNoticeBean.setContentImage(imageURL);
							studentNoticeBean.setTime(time);
							studentNoticeBean.setKeyBeanList(keyBeanList);
							studentNoticeBean.setHeadKey(headKey);
							studentNoticeBean.setConType(conType);
							studentNoticeBean.setUrl(url);
							studentNoticeBean.setDetailImage(detailimageURL);
							// Tag: 1=加载更多（追加） 0=刷新（插入到最前）
							if(requestTag==0){
								listBean.add(i,studentNoticeBean);
							}else if (requestTag==1){
								listBean.add(studentNoticeBean);
							}

							imageList.clear();
							imageURL = "";
							detailimageURL = "";
						}
						// One notify after all rows are added redraws the list once.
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
				if(requestTag==1){
					loadingMore = false;
				}
				// 点击列表事件
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if( !listBean.get(position-1).getConType().equals("1"))
						{
							Intent intent = new Intent();
							intent.setClass(StudentNoticeActivity.this, WebViewListActivity.class);
							String activityId = listBean.get(position-1).getConType();
							intent.putExtra("stringUrl", listBean.get(position-1).getUrl());
							intent.putExtra("title", listBean.get(position-1).getTitle());
							startActivityForResult(intent, 101);
						}

					}
				});

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				if(requestTag==1){
					loadingMore = false;
				}
				// A JSON error body shows its "message" field in a toast. A non-JSON body is only
				// logged. A null body shows a network error toast.
				String result = null;
				if (responseBody != null) {
					try {
						result = new String(responseBody, "utf-8");
						JSONObject errorJsonObject = new JSONObject(result);
						String message = errorJsonObject.optString("code");
						String errorMessage = errorJsonObject.optString("message");
						Toast.makeText(StudentNoticeActivity.this,

								errorMessage, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(StudentNoticeActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		asyncHttpClient.post(url, params, asyncHttpResponseHandler);

	}

	@Override
    public void onRefresh() {
		
		 // After two seconds, asks for newer rows. onLoad then stops the indicator right after the
		 // request is sent, and the rows appear when the response arrives.
		 mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	Tag=0;
		            Page="1";

	        		getCoashNoticeList();

	        		onLoad();
	            }
	        }, 2000);
	}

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
	            // Adds 5 to the page count, for example "5" becomes "10".
	            int startPage = Integer.parseInt(Page);
	            startPage = startPage+5;
	            Page=Integer.toString(startPage);

	            Tag=1;
                getCoashNoticeList();

                // This redraws only the current list. New rows arrive later with the response's
                // own notify.
                mAdapter.notifyDataSetChanged();

            onLoad();
            }
	    }, 2000);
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
	 * Empty. Taps are handled by the listener that the success handler installs in place of this
	 * one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

}
