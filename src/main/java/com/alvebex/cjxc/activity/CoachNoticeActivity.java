/*
 * Shows a coach's notice list in a pull-to-refresh XListView, fetched page by page from the
 * notice-list endpoint. Each JSON row becomes a CoachNoticeBean, with avatar and image URLs built
 * through the Aliyun OSS service. onRefresh and onLoadMore set Tag, which decides whether the
 * request carries the newest timestamp (firstTime) or the oldest (lastTime), and whether new beans
 * go to the top or the bottom of listBean. The response handler updates the shared cursor fields
 * createTime and lastTime, the scratch fields imageList, imageURL and detailimageURL, and the
 * static OSSKey fields. The search button slides the layout up and opens a search screen, and the
 * layout slides back when that screen returns.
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
import com.alvebex.cjxc.adapt.TestListViewAdapter;
import com.alvebex.cjxc.bean.CoachNoticeBean;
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
 * Acts as its own click listener and XListView listener, so the refresh and load-more gestures and
 * the title-bar buttons all call back into this activity.
 */
public class CoachNoticeActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	/**
	 * Passed to every getResourceURL call that signs avatar and image URLs.
	 */
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String secretKey = "YOUR_OSS_SECRET_KEY";
	/**
	 * Every avatar and image key is looked up in this one bucket.
	 */
	public static final String bucketName = "supercar";
	/**
	 * Static scratch fields, overwritten for each avatar and image in turn, so their values only
	 * mean something inside a single loop step.
	 */
	public static String OSSKey = "";
	public static String OSSKey1 = "";
	/**
	 * Obtained once when the class loads and shared by every instance and every request.
	 */
	public static OSSService ossService  = OSSServiceProvider.getService();
	public static String IMAGE_CACHE_PATH = "CJXC/photo/images"; 
	/** 返回按钮 */
	private ImageButton backButton;
	private ImageButton addButton;
	private TestListViewAdapter mAdapter;
	private XListView xListView;
	private TextView titleName;
	private RelativeLayout backRe;
	private String headKey = "";
	private RelativeLayout btn_search;
	/**
	 * Grows by 5 on each load-more and is reset to "1" on refresh.
	 */
	private String Page = "5";
	InputMethodManager imm;
	/**
	 * Used as loop counters by the response handlers, so a second response running its loop would
	 * reuse the same counters.
	 */
	int i = 1;
	int j = 1;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	/**
	 * Starts at 1, so the first load in onCreate appends rows and sends lastTime rather than
	 * firstTime.
	 */
	private int Tag = 1;//	标志使用，Tag = 0表示刷新，Tag = 1表示加载更多
	List<CoachNoticeBean> listBean;
	private boolean loadingMore = false;
	/**
	 * Holds the image keys of the row being parsed and is cleared at the end of each row, so keys
	 * never carry over to the next bean.
	 */
	ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Built up as a comma-joined list of signed URLs for one row, then reset to empty after the
	 * bean takes it.
	 */
	String imageURL = "";
	String key1 = "";
	String detailimageURL = "";
	/**
	 * Cursor values: createTime is taken from the first row of the latest response and lastTime
	 * from its last row.
	 */
	private String createTime;
	private String lastTime;
	private String sreachString = "";
	/**
	 * getSreachList only checks for the value 1, and nothing shown changes it from 0.
	 */
	private int SreachTag = 0;
	private LinearLayout bigRe;
	/**
	 * Runs the refresh and load-more work 2000 ms after the gesture, on the main thread.
	 */
	Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_notice);
		getLayoutInflater();
		listBean = new ArrayList<CoachNoticeBean>();
		
		ALiYun aLiYun = new ALiYun();
		aLiYun.settingOSS(this);
		// The request starts before xListView and mAdapter are assigned. This works because the
		// async handler's callbacks are posted to the main looper and so run after onCreate has
		// returned.
		getCoashNoticeList();


		
		xListView = (XListView)findViewById(R.id.coash_notice_Xlistview);		
		mAdapter = new TestListViewAdapter(CoachNoticeActivity.this, listBean);		
		xListView.setAdapter(mAdapter);	
		
		xListView.setRefreshTime(new Date().toLocaleString());
		xListView.setPullLoadEnable(true);
		// Registers this activity so that pull-down calls onRefresh and pull-up calls onLoadMore.
		xListView.setXListViewListener((XListView.IXListViewListener) this);

		xListView.setOnItemClickListener(this);
		initView();
	}
	private float y;
	/**
	 * Slides bigRe up by btn_search's Y offset over 300 ms and opens the search screen only once
	 * the animation has ended.
	 */
	public void search(){
		xListView.setVisibility(View.VISIBLE);
		y = btn_search.getY();
		TranslateAnimation mTranslateAnim = new TranslateAnimation(0,0, 0,-y);
		mTranslateAnim.setDuration(300);
		// Fill-after keeps the layout in its raised position while the search screen is shown;
		// onActivityResult later plays the reverse animation.
		mTranslateAnim.setFillAfter(true);
		mTranslateAnim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				Intent intent=new Intent(getApplicationContext(),CoachNoticeSearchActivity.class);  
	            // WebViewListActivity is opened with request code 101, so coming back from a
	            // notice detail does not play this slide-down animation.
	            startActivityForResult(intent, 100);
	            CoachNoticeActivity.this.overridePendingTransition(R.anim.findcoach_animation2,R.anim.findcoach_animation1);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
		});
		bigRe.startAnimation(mTranslateAnim);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Moves bigRe from -y back to 0, reusing the y saved by search(). If search() never ran, y
		// is 0 and nothing visibly moves.
		if(100 == requestCode){
			TranslateAnimation mTranslateAnim = new TranslateAnimation(0,0, -y,0);
			mTranslateAnim.setDuration(300);
			mTranslateAnim.setFillAfter(true);
			bigRe.startAnimation(mTranslateAnim);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void initView(){
		/** 获取顶部栏显示名称 */
		bigRe = (LinearLayout) findViewById(R.id.big_re);
		titleName = (TextView) findViewById(R.id.title_name);
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);
		addButton = (ImageButton) findViewById(R.id.title_back_botton_add);
		btn_search = (RelativeLayout) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		titleName.setText("通知公告");
		backRe.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.btn_search:
			search();
			break;
		case R.id.title_back_botton_re:
			finish();
			break;
		// Opens NoticeStudentActivity and closes this screen, so pressing back there does not
		// return here.
		case R.id.title_back_botton_add:
			Intent intent = new Intent(this,NoticeStudentActivity.class);
			startActivity(intent); 
			finish();
			break;
		
		default:break;
		}
		
		
	}

	/**
	 * Posts the token plus a time cursor chosen by Tag, then parses each returned row into a bean
	 * and adds it to listBean before notifying the adapter.
	 */
	private void getCoashNoticeList(){
		String url = URLUtils.POST_NoticeList;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token", token);
		// On refresh, firstTime asks for rows newer than the first row already held; on load-more,
		// lastTime asks for rows older than the last one.
		if(Tag == 0){
			params.put("firstTime", createTime);
		}
		if(Tag == 1){
			params.put("lastTime", lastTime);
		}
		final int reqTag = Tag;

		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				if (responseBody != null)
				{
					String ss = "";
					try
					{
						ss = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(ss);
						JSONObject jsonObjectItems = jsonObject.getJSONObject("items");
						JSONArray jsonArray = jsonObjectItems.getJSONArray("rows");

						// An empty older page turns off pull-to-load, so the list stops asking for
						// older rows.
						if(jsonArray.length() == 0 && reqTag == 1){
							xListView.setPullLoadEnable(false);
						}
						
						// The loop counter i also decides which rows set the cursors: row 0 of a
						// refresh (or of the first load) gives createTime and the final row of a
						// load-more gives lastTime.
						for(i = 0 ; i < jsonArray.length() ; i++){
							CoachNoticeBean coachNoticeBean = new CoachNoticeBean();
							JSONObject jo1 = jsonArray.getJSONObject(i);
							String id = jo1.getString("id");
							String title = jo1.getString("title");
							String conType = jo1.getString("conType");
							String string = jo1.getString("url");
							String name = jo1.getString("name");
							String content = jo1.getString("content");
							if(i == 0 && (reqTag == 0 || createTime == null)){
							createTime = jo1.getString("createTime");
							}
							if(i == jsonArray.length() -1 && reqTag == 1){
							lastTime = jo1.getString("createTime");
							}
							String time = jo1.getString("createTime");
							JSONObject jo2 = jo1.getJSONObject("avatar");
							String key = jo2.getString("key");
							jo2.getString("bucket");
							String isCollect = jo1.getString("isCollect");
							String students = jo1.getString("students");
							JSONArray imagArray = jo1.getJSONArray("images");
							// For conType "1" the avatar key gets the "@70-1ci.png" suffix before
							// signing; other types sign the bare key. The bare key is kept
							// separately as headKey.
							if(conType.equals("1")){
							OSSKey = key+"@70-1ci.png";
							}
							else{
							OSSKey = key;
							}
							String headKey = key;
							// The signed avatar URL becomes the bean's head image. This local
							// headKey, not the field of the same name, is what the bean receives.
							OSSBucket ossBucket = ossService.getOssBucket(bucketName);
							OSSData ossData = ossService.getOssData(ossBucket, OSSKey);
							String accessToKen = ossData.getResourceURL(
									accessKey, 3600);
							List<KeyBean> keyBeanList = new ArrayList<KeyBean>();
							// Each image entry adds one KeyBean, with the same key as both key and
							// detail key, and one imageList entry for the URL loop that follows.
							for(j = 0 ; j <imagArray.length() ; j++){
								HashMap<String, Object> image = new HashMap<String, Object>();
								KeyBean keyBean = new KeyBean();
								JSONObject jo3 = imagArray.getJSONObject(j);
								String imagKey = jo3.getString("key");
								String imagBucket = jo3.getString("bucket");
								image.put("imageKey", imagKey);
								image.put("imageBucket", imagBucket);
								imageList.add(image);
								keyBean.setKey(imagKey);
								keyBean.setDetailKey(imagKey);
								keyBeanList.add(keyBean);
								
							}
							
							// A lone image is signed with its bare key, while two or more each get
							// the 250w_250h suffix. Every image is also signed bare for the detail
							// view. With images a and b, imageURL ends up as "sa,sb," with a
							// trailing comma.
							for(int n = 0 ; n < imageList.size() ; n++){
								imageList.size();
								 String key1 = (String) imageList.get(n).get("imageKey");
								 if(imageList.size() == 1){
									 OSSKey = key1;
								 }
								 else{
								 OSSKey = key1+"@250w_250h.png";
								 }
								 OSSKey1 = key1;
								OSSBucket ossBucket1 = ossService.getOssBucket(bucketName);
								OSSData ossData3 = ossService.getOssData(ossBucket1, OSSKey);
								String accessToKen3 = ossData3.getResourceURL(
										accessKey, 3600);
								OSSBucket ossBucket4 = ossService.getOssBucket(bucketName);
								OSSData ossData4 = ossService.getOssData(ossBucket4, OSSKey1);
								String accessToKen4 = ossData4.getResourceURL(
										accessKey, 3600);
								imageURL = imageURL + accessToKen3 + ",";
								detailimageURL = detailimageURL + accessToKen4 + ",";

							} 
								// The student count is the number of comma-separated pieces, so
								// "3,8,11" gives 3.
								String[] studentIds = students.split(",");
								int studentNums = studentIds.length;
								coachNoticeBean.setStudentNum(String.valueOf(studentNums));
								coachNoticeBean.setTitle(title);
								coachNoticeBean.setId(id);
								coachNoticeBean.setHeadimage(accessToKen);
								coachNoticeBean.setName(name);
								coachNoticeBean.setStar(isCollect);
								coachNoticeBean.setContent(content);
								coachNoticeBean.setTime(time);
								coachNoticeBean.setHeadKey(headKey);
								coachNoticeBean.setIamges(imageURL);
								coachNoticeBean.setStudentlist(students);
								coachNoticeBean.setDetailImage(detailimageURL);
								coachNoticeBean.setConType(conType);
								coachNoticeBean.setKeyBeanList(keyBeanList);
								coachNoticeBean.setUrl(string);
							// On refresh the new rows go on top in the order received. Load-more
							// appends them in response order.
							if(reqTag == 0){
									listBean.add(i,coachNoticeBean);
							}
							else if(reqTag == 1){
								 listBean.add(coachNoticeBean);
							}
							 // These resets must run after every row, or the next bean would
							 // inherit this row's image URLs.
							 imageList.clear();
							 imageURL = "";
							 detailimageURL = "";
						}
						// A parse error stops the loop at the failing row, but beans added before
						// it stay in listBean.
						mAdapter.notifyDataSetChanged();
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						mAdapter.notifyDataSetChanged();
						imageList.clear();
						imageURL = "";
						detailimageURL = "";
					}
				}
				
				if(reqTag == 1){
					loadingMore = false;
				}
				// Replaces the activity-level item listener after each response, whether or not
				// parsing succeeded.
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is offset by one, so position 1 maps to listBean[0].
						// Only rows whose conType is not "1" open the web view, with their url and
						// title.
						if(!listBean.get(position -1 ).getConType().equals("1")){
							//跳详情
							Intent intent = new Intent();
							intent.setClass(CoachNoticeActivity.this, WebViewListActivity.class);
							listBean.get(position -1 ).getConType();
							intent.putExtra("stringUrl", listBean.get(position -1 ).getUrl());
							intent.putExtra("title", listBean.get(position -1 ).getTitle());
							startActivityForResult(intent, 101);
						}
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				if(reqTag == 1){
					loadingMore = false;
				}
				// Shows the server's "message" field when the error body is JSON. If the body is
				// missing, a generic network-error toast is shown instead.
				if (responseBody != null)
				{
					String ss = "";
					try
					{
						ss = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(ss);
						jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Toast.makeText(CoachNoticeActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(CoachNoticeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		httpClient.post(url, params, asyncHttpResponseHandler);
	}
	/**
	 * Sends searchPara with the token and parses rows the same way as the list request. The
	 * differences: every image gets the 200w_200h suffix, no student count is set, and beans are
	 * only appended when Tag is 1.
	 */
	private void getSreachList(){
		String url = URLUtils.POST_NoticeList;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token", token);
		params.put("searchPara", sreachString);

		// searchPara is already set unconditionally above, so this only puts the same value again.
		if(SreachTag == 1){
			params.put("searchPara", sreachString);			
		}
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				if (responseBody != null)
				{
					String ss = "";
					try
					{
						ss = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(ss);
						JSONObject jsonObjectItems = jsonObject.getJSONObject("items");
						JSONArray jsonArray = jsonObjectItems.getJSONArray("rows");

						Log.i("12341234", String.valueOf(jsonArray.length()));
						for(i = 0 ; i < jsonArray.length() ; i++){
							CoachNoticeBean coachNoticeBean = new CoachNoticeBean();
							JSONObject jo1 = jsonArray.getJSONObject(i);
							String id = jo1.getString("id");
							String title = jo1.getString("title");
							String conType = jo1.getString("conType");
							String string = jo1.getString("url");
							String name = jo1.getString("name");
							String content = jo1.getString("content");
							if(i == 0){
							createTime = jo1.getString("createTime");
							}
							if(i == jsonArray.length() -1 ){
							lastTime = jo1.getString("createTime");
							}
							String time = jo1.getString("createTime");
							JSONObject jo2 = jo1.getJSONObject("avatar");
							String key = jo2.getString("key");
							String isCollect = jo1.getString("isCollect");
							jo2.getString("bucket");
							String students = jo1.getString("students");
							JSONArray imagArray = jo1.getJSONArray("images");
							if(conType.equals("1")){
							OSSKey = key+"@70-1ci.png";
							}
							else{
							OSSKey = key;
							}
							String headKey = key;
							OSSBucket ossBucket = ossService.getOssBucket(bucketName);
							OSSData ossData = ossService.getOssData(ossBucket, OSSKey);
							String accessToKen = ossData.getResourceURL(
									accessKey, 3600);
							List<KeyBean> keyBeanList = new ArrayList<KeyBean>();
							for(j = 0 ; j <imagArray.length() ; j++){
								HashMap<String, Object> image = new HashMap<String, Object>();
								KeyBean keyBean = new KeyBean();
								JSONObject jo3 = imagArray.getJSONObject(j);
								String imagKey = jo3.getString("key");
								String imagBucket = jo3.getString("bucket");
								image.put("imageKey", imagKey);
								image.put("imageBucket", imagBucket);
								imageList.add(image);
								keyBean.setKey(imagKey);
								keyBean.setDetailKey(imagKey);
								keyBeanList.add(keyBean);
								
							}
							
							for(int n = 0 ; n < imageList.size() ; n++){
								imageList.size();
								 String key1 = (String) imageList.get(n).get("imageKey");
								 OSSKey = key1+"@200w_200h.png";
								 OSSKey1 = key1;
								OSSBucket ossBucket1 = ossService.getOssBucket(bucketName);
								OSSData ossData3 = ossService.getOssData(ossBucket1, OSSKey);
								String accessToKen3 = ossData3.getResourceURL(
										accessKey, 3600);
								OSSBucket ossBucket4 = ossService.getOssBucket(bucketName);
								OSSData ossData4 = ossService.getOssData(ossBucket4, OSSKey1);
								String accessToKen4 = ossData4.getResourceURL(
										accessKey, 3600);
								imageURL = imageURL + accessToKen3 + ",";
								detailimageURL = detailimageURL + accessToKen4 + ",";

							} 
							coachNoticeBean.setTitle(title);
							coachNoticeBean.setId(id);
							coachNoticeBean.setHeadimage(accessToKen);
							coachNoticeBean.setName(name);
							coachNoticeBean.setStar(isCollect);
							coachNoticeBean.setContent(content);
							coachNoticeBean.setTime(time);
							coachNoticeBean.setHeadKey(headKey);
							coachNoticeBean.setIamges(imageURL);
							coachNoticeBean.setStudentlist(students);
							coachNoticeBean.setDetailImage(detailimageURL);
							coachNoticeBean.setConType(conType);
							coachNoticeBean.setKeyBeanList(keyBeanList);
							coachNoticeBean.setUrl(string);
							// With Tag at 0 after a refresh, parsed search rows are built but
							// never added to the list.
							if(Tag == 1){
								 listBean.add(coachNoticeBean);
							}
	
							 imageList.clear();
							 imageURL = "";
							 detailimageURL = "";
						}
						mAdapter.notifyDataSetChanged();
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				

				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The search handler offsets the click position by two, so position 2 maps
						// to listBean[0].
						if(!listBean.get(position - 2).getConType().equals("1")){
							//跳详情
							Intent intent = new Intent();
							intent.setClass(CoachNoticeActivity.this, WebViewListActivity.class);
							listBean.get(position - 2).getConType();
							intent.putExtra("stringUrl", listBean.get(position - 2).getUrl());
							intent.putExtra("title", listBean.get(position - 2).getTitle());
							startActivityForResult(intent, 101);
						}
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				if (responseBody != null)
				{
					String ss = "";
					try
					{
						ss = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(ss);
						jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Toast.makeText(CoachNoticeActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(CoachNoticeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		httpClient.post(url, params, asyncHttpResponseHandler);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				Tag = 0;
				Page = "1";
				getCoashNoticeList();
				// Runs right after the request is sent, so the refresh indicator stops before the
				// response arrives.
				onLoad();
				
			}}, 2000);
		
	}
	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				if(loadingMore){
					onLoad();
					return;
				}
				loadingMore = true;
				int size = Integer.parseInt(Page);
				// Page steps by 5 on each call, so "5" becomes "10", then "15".
				int page = size + 5;
				Page = Integer.toString(page);
				Tag = 1;
				getCoashNoticeList();
				mAdapter.notifyDataSetChanged();
				onLoad();
				
			}}, 2000);
	}
	/**
	 * Stops both list indicators and stamps the refresh time with the current local time.
	 */
	private void onLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}
	
}
