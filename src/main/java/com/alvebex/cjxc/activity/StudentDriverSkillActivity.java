/*
 * Shows a pull-to-refresh list of driving-skill posts from the server and pages it by timestamp
 * rather than by page number. getSkillList posts the stored token plus either the newest or the
 * oldest createTime seen so far, depending on Tag. Its success callback turns each JSON row into a
 * StudentDriverSkillBean with OSS-signed avatar and image URLs, prepending on refresh and
 * appending on load-more. onRefresh and onLoadMore set Tag after a delay and call getSkillList.
 * The search button slides the layout up before opening the search screen, and any result for
 * request 100 slides it back down.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapt.StudentDriverSkillListViewAdapter;
import com.alvebex.cjxc.bean.StudentDriverSkillBean;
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

public class StudentDriverSkillActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener{
	private TextView titleName;
	private RelativeLayout backRe;
	private RelativeLayout btn_search;
	private LinearLayout bigRe;

	private StudentDriverSkillListViewAdapter mAdapter;
	List<StudentDriverSkillBean> listBean;

	/**
	 * Reset to "1" on refresh and raised by 5 on each load-more, so "5" becomes "10"; it is kept
	 * as a string, so each step parses and reformats it.
	 */
	private String Page = "5"; // 分页
	/**
	 * Both indexes double as loop counters in the success callback, so after a response they hold
	 * the row count and the image count of the last row.
	 */
	int rowIndex = 1;
	int imageIndex = 1;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>(); // 从后台取到的值

	private Handler mHandler = new Handler();
	private XListView xListView;
	/**
	 * Picks both the paging parameter and where new beans go: 0 sends firstTime and prepends, 1
	 * sends lastTime and appends. It starts at 1, so the first load from onCreate sends lastTime
	 * before any response has set it.
	 */
	private int Tag = 1; // 0下拉刷新，1上拉加载
	private boolean loadingMore = false;
	private int SreachTag = 0;
	private String sreachString = "";
	/**
	 * imageList, imageURL and detailimageURL are per-row scratch buffers that the callback empties
	 * after every row.
	 */
	ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
	String imageURL = "";
	String detailimageURL ="";

	/**
	 * Vertical offset captured in sreach and reused by onActivityResult to reverse the same slide.
	 */
	private float y;

	InputMethodManager imm;

	// 创建时间 最后一条时间
	private String createTime, lastTime;

	// 初始化获取oss服务
	static final String accessKey = "YOUR_ACCESS_KEY";
	static final String secretKey = "YOUR_SECRET_KEY";
	/**
	 * Shared static that is overwritten for every avatar and every image just before its URL is
	 * signed.
	 */
	public static String OSSKey = "";
	public static final String bucketName = "supercar";

	public static OSSService ossService = OSSServiceProvider.getService();
	public static String IMAGE_CACHE_PATH = "CJXC/photo/images";
	public static String OSSKey1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.student_driver_skill);
		listBean = new ArrayList<StudentDriverSkillBean>();
		// oss初始化
		new ALiYun();
		// Runs before getSkillList, whose callback signs every URL through ossService.
		ALiYun.settingOSS(this);
		// The request is only queued here; its callback runs later, after onCreate has assigned
		// xListView and mAdapter.
		getSkillList();

		xListView = ((XListView) findViewById(R.id.student_driver_skill_Xlistview));
		// The adapter holds the same listBean instance that the callback mutates, so
		// notifyDataSetChanged is all a refresh needs.
		mAdapter = new StudentDriverSkillListViewAdapter(this, listBean);
		xListView.setAdapter(mAdapter);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setRefreshTime(new Date().toLocaleString());
		initView();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);

		btn_search = (RelativeLayout) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		bigRe = (LinearLayout) findViewById(R.id.big_re);
		titleName.setText("学车技巧");
		backRe.setOnClickListener(this);
	}

	private void sreach() {
		// Translating bigRe by -y lifts the content by the button's offset in its parent. For
		// example, y = 120 slides it up 120 pixels over 300 ms, and setFillAfter holds it there
		// until onActivityResult.
		y = btn_search.getY();
		// 设置动画效果
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -y);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The search screen opens only once the slide has finished, so the motion is seen
				// first.
				Intent intent = new Intent(getApplicationContext(),
						StudentSkillSearchActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.findcoach_animation2, R.anim.findcoach_animation1);

			}
		});

		// 播放动画
		bigRe.startAnimation(animation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is used both for the search screen and for WebViewListActivity from an
		// item click. y is reset to 0 after each slide-down, so returning from an article does not
		// move the layout.
		if (requestCode == 100) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, -y, 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			bigRe.startAnimation(animation);
			y = 0;
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_botton_re:
			finish();		
			break;
		case R.id.btn_search:
			sreach();
			break;
		default:
			break;
		}
	}

	// 获取技巧列表
	private void getSkillList() {
		String URL = URLUtils.POST_SkillList;
		RequestParams params = new RequestParams();
		String tokenString = LoginPreferencesUtils.selectValue(this,
				"accessToken");
		params.put("token", tokenString);
		// Tag 0 asks for rows newer than the first row of the last response, and Tag 1 asks for
		// rows older than its last row.
		if (Tag == 0) {
			params.put("firstTime", createTime);
		}
		if (Tag == 1) {
			params.put("lastTime", lastTime);
		}
		final int reqTag = Tag;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				if (response != null) {
					String newStr;
					try {
						// The body must be {"items":{"rows":[...]}}. A missing key throws
						// JSONException, which stops the loop, keeps the beans already added and
						// notifies the list from the catch.
						newStr = new String(response, "utf-8");
						JSONObject obj;

						obj = new JSONObject(newStr);
						JSONObject items = obj.getJSONObject("items");
						JSONArray rows = items.getJSONArray("rows");
						
						// createTime comes from the first row and lastTime from the last one, so a
						// single-row response sets both. Every response overwrites them, whatever
						// Tag is.
						for (rowIndex = 0; rowIndex < rows.length(); rowIndex++) {

							StudentDriverSkillBean skillBean = new StudentDriverSkillBean();
							JSONObject row = rows.getJSONObject(rowIndex);

							String id = row.getString("id");
							String title = row.getString("title");
							String name = row.getString("name");
							String content = row.getString("content");
							String conType = row.getString("conType");
							String urlString = row.getString("url");
							if (rowIndex == 0 && (reqTag == 0 || createTime == null)) {
								createTime = row.getString("createTime");
							}
							if (rowIndex == rows.length() - 1 && reqTag == 1) {
								lastTime = row.getString("createTime");
							}
							String time = row.getString("createTime");
							
							JSONObject head = row.getJSONObject("avatar");
							String key1 = head.getString("key");
							String bucket = head.getString("bucket");
							String isCollect = row.getString("isCollect");
						
							
							JSONArray images = row.getJSONArray("images");
							
						
							
							// Only conType "1" gets the suffix appended to the avatar key; other
							// types sign the plain key.
							if(conType.equals("1")){
								OSSKey = key1 + "@70-1ci.png";
							}
							else{
								OSSKey = key1 ;
							}
							String headKey = key1;
							String bucketName = "supercar";

							OSSBucket key2 = ossService.getOssBucket(bucketName);
							OSSData SOSSData = ossService.getOssData(key2, OSSKey);
							// The signed avatar URL comes from getResourceURL with accessKey and
							// 60 * 60 as its arguments.
							String imageurl = SOSSData
									.getResourceURL(accessKey, 60 * 60);  // 学车头像
								
							List<KeyBean> keyBeanList = new ArrayList<KeyBean>();
							// Each image adds a key/bucket map to imageList and a KeyBean that
							// uses the same key for both key and detail key.
							for (imageIndex = 0; imageIndex < images.length(); imageIndex++) {
								HashMap<String, Object> hashMap = new HashMap<String, Object>();
								
								KeyBean keyBean = new KeyBean();
								JSONObject keys = images.getJSONObject(imageIndex);
								String key = keys.getString("key");
								String bucket1 = keys.getString("bucket");
								hashMap.put("imageKey", key);
								hashMap.put("imageBucket", bucket1);
								imageList.add(hashMap);
								
								keyBean.setKey(key);
								keyBean.setDetailKey(key);
								keyBeanList.add(keyBean);
								
							}
							
							
							// Rows with one image sign the plain key, while rows with several sign
							// key + suffix. Each image yields two comma-terminated URLs, so images
							// a and b give imageURL "urlA,urlB," and a matching detailimageURL
							// signed from the plain keys. Signing always uses the "supercar"
							// bucket, not the bucket read from the JSON.
							for(int i = 0 ; i < imageList.size() ; i++){
								String Key =(String) imageList.get(i).get("imageKey");
									if(imageList.size() == 1){
										OSSKey = Key ;
									}
									else{
										OSSKey = Key +"@250w_250h.png";// 学车  图片
									}							
									
								OSSKey1 = Key;	
								String bucketName1 = "supercar";
								OSSBucket mSOSSBucket = ossService.getOssBucket(bucketName1);
								OSSData mSOSSData = ossService.getOssData(mSOSSBucket, OSSKey);
								String mImageUrl = mSOSSData.getResourceURL(accessKey, 3600); // url
								
								OSSBucket detailKey = ossService.getOssBucket(bucketName1);
								OSSData detailmSOSSData = ossService.getOssData(detailKey, OSSKey1);
								String detailmImageUrl = detailmSOSSData.getResourceURL(accessKey, 3600); // url							
										
									imageURL = imageURL +mImageUrl+","; 

									detailimageURL = detailimageURL +detailmImageUrl+","; 
									Log.i("detailimageURL", detailimageURL);
						
						
							
							}
						
							skillBean.setId(id);
							skillBean.setHeadImage(imageurl);
							skillBean.setTitle(title);
							skillBean.setName(name);
							skillBean.setContent(content);
							skillBean.setStar(isCollect);
							skillBean.setContentImage(imageURL);
							skillBean.setTime(time);
							skillBean.setConType(conType);
							skillBean.setUrl(urlString);
							skillBean.setDetailImage(detailimageURL);
							skillBean.setHeadKey(headKey);
							
							skillBean.setKeyBeanList(keyBeanList);

							// Refresh puts the new rows on top in the order received.
							if (reqTag == 0) {
								// 刷新
								listBean.add(rowIndex, skillBean);
								
							} else if (reqTag == 1) {
								// 加载
								listBean.add(skillBean);
							}

						// Clearing here, after every row, keeps one row's images out of the next
						// row's strings.
						imageList.clear();
						imageURL = "";
						detailimageURL = "";
						}
						// The list is notified once, after all rows are parsed.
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
				
				if (reqTag == 1) {
					loadingMore = false;
				}

				// Each successful response sets this listener again, replacing the previous one.
				// position is shifted down by one to index listBean. Rows whose conType is not "1"
				// open their url and title in WebViewListActivity, and conType "1" rows do
				// nothing.
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						String conTypeString = listBean.get(position-1).getConType();
						if(!conTypeString.equals("1")){
							Intent intent = new Intent();
							intent.setClass(StudentDriverSkillActivity.this, WebViewListActivity.class);
							intent.putExtra("stringUrl", listBean.get(position-1).getUrl());
							intent.putExtra("title", listBean.get(position-1).getTitle());
							startActivityForResult(intent, 100);
						}
						
						
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				if (reqTag == 1) {
					loadingMore = false;
				}
				// A JSON error body has its "message" shown as a toast, a non-JSON body is only
				// logged, and no body at all gives the generic network-error toast.
				if (errorResponse != null) {
					String newStr;
					try {
						newStr = new String(errorResponse, "utf-8");
						JSONObject obj = new JSONObject(newStr);
						String errorCode = obj.optString("code");
						String errorText = obj.optString("message");
						Toast.makeText(StudentDriverSkillActivity.this, errorText,
								Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				} else {
					Toast.makeText(StudentDriverSkillActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		client.post(URL, params, handler);

	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay the refresh request is queued. onLoad runs as soon as getSkillList
		// returns, not when the response arrives.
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

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (loadingMore) {
					onLoad();
					return;
				}
				loadingMore = true;
				// For example, "5" parses to 5, becomes 10 and is stored back as "10".
				int pages = Integer.parseInt(Page);
				pages += 5;
				Page = Integer.toString(pages);
				Tag = 1;
				getSkillList();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started, and stamps the
	 * current time as the refresh time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}
}
