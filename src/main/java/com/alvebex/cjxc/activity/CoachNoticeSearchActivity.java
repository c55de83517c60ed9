/*
 * Searches notices by the text typed into the search box and shows the results in an XListView.
 * The search button doubles as a cancel button: a text watcher flips it between the two modes, and
 * onClick either closes the screen or resets to page 1 and fetches. getSreachList posts the query,
 * the saved access token and a page number, then turns each returned row into a CoachNoticeBean.
 * While parsing, it builds OSS resource URLs for the avatar and images using fields shared across
 * rows and cleared after each one. onLoadMore advances pageNo after a delay and appends the next
 * page to listBean.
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
import com.alvebex.cjxc.adapt.TestListViewAdapter;
import com.alvebex.cjxc.bean.CoachNoticeBean;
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
 * 搜索页
 */
public class CoachNoticeSearchActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	ImageButton btn_delete;
	Button btn_search;
	XListView xListView;
	private Handler mHandler = new Handler();
	private TestListViewAdapter mAdapter;
	EditText editText;
	/**
	 * Page sent by getSreachList with a fixed page size of 10; a new search resets it to 1 and the
	 * pull handlers advance it.
	 */
	int pageNo = 1;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * True while the search box is empty, so the button closes the activity instead of searching;
	 * the text watcher keeps it in step with the button label.
	 */
	Boolean IsCancel = true;
	/**
	 * Rows shown by the list; a new search replaces it with a fresh list, while load-more appends
	 * to the same list.
	 */
	private List<CoachNoticeBean> listBean;
	// 设置accessKey和secretKey 
	final static String accessKey = "YOUR_OSS_ACCESS_KEY";
	final static String secretKey = "YOUR_OSS_SECRET_KEY";
	/**
	 * Object key for the next URL request; it is overwritten for each avatar and each image while
	 * parsing, so it only holds the last key used.
	 */
	public static String OSSKey = "";	
	public static String OSSKey1 = "";
	public static OSSService ossService = OSSServiceProvider.getService();
	private String sreachString="";

	private String lastTime;
	private String createTime;
	/**
	 * Scratch list of one row's image keys and buckets, filled and then cleared for each row.
	 */
	ArrayList<HashMap<String, Object>> imageList=new ArrayList<HashMap<String,Object>>();
	/**
	 * Comma-terminated concatenation of thumbnail URLs for the row being parsed, e.g. two images
	 * give "u1,u2,"; detailimageURL holds the full-size URLs in the same order.
	 */
	String imageURL = "";
	String detailimageURL = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach_search);
		findViewById();
		listBean = new ArrayList<CoachNoticeBean>();
		mAdapter = new TestListViewAdapter(this, listBean);
		xListView.setAdapter(mAdapter);
		xListView.setOnItemClickListener(this);
		// Paging and pull-to-refresh stay off until a search response arrives.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
	}

	public void findViewById() {
		xListView = (XListView) findViewById(R.id.search_xListView);
		// 取消或搜索按钮
		btn_search = (Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		btn_search.setText("取消");
		// 清空文本
		btn_delete = (ImageButton) findViewById(R.id.delete_button);
		btn_delete.setOnClickListener(this);
		// 搜索文本框
		editText = (EditText) findViewById(R.id.search_edit);
		// 监听搜索文本框
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text means cancel mode; any text switches the button to search mode.
				if (s.length() == 0) {
					btn_search.setText("取消");
					IsCancel = true;
				} else {
					btn_search.setText("搜索");
					IsCancel = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before every edit, so the button briefly shows cancel until onTextChanged
				// sets the final state.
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
			if (IsCancel) {
				// 点取消，结束当前activity
				this.finish();
				overridePendingTransition(0, 0);
			} else {
				// 点搜索
				pageNo = 1;
				// A fresh list drops results from any earlier query; the adapter is bound to it at
				// once and rebuilt around it when the response arrives.
				listBean = new ArrayList<CoachNoticeBean>();
				mAdapter = new TestListViewAdapter(this, listBean);
				xListView.setAdapter(mAdapter);
				getSreachList(false);
			}
			break;
		case R.id.delete_button:
			// 点叉号，清空文本
			editText.setText("");
			// Clearing the text also empties the list by binding a new adapter over an empty list
			// and turning load-more off.
			listBean = new ArrayList<CoachNoticeBean>();
			mAdapter = new TestListViewAdapter(this, listBean);
			xListView.setAdapter(mAdapter);
			xListView.setPullLoadEnable(false);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取网络列表
	 */
	private void getSreachList(final boolean isLoadMore) {
		// Sends token, searchPara (read from the box for a new search), pageSize 10 and pageNo; the
		// handler below runs when the response arrives, either appending or rebinding depending on
		// isLoadMore.
		String url = URLUtils.POST_NoticeList;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token",token);
		if (!isLoadMore) {
			sreachString = editText.getText().toString();
		}
		params.add("pageSize", "10");
		params.put("searchPara", sreachString);
		params.add("pageNo", String.valueOf(pageNo));
		AsyncHttpClient httpClient = new AsyncHttpClient();
		final List<CoachNoticeBean> reqList = listBean;
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (reqList != listBean) return;
				// A null body skips parsing and the adapter update, but the item click listener
				// below is still installed.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						JSONObject items = jsonObject.getJSONObject("items");					
						//提示语
						String message = jsonObject.getString("message");						
						JSONArray rows = items.getJSONArray("rows");
						String myrow = items.getString("rows");
						// The rows array is compared as text. When it is empty during load-more,
						// paging is turned off because no further page exists; on a first search
						// it is left on.
						if(myrow.equals("[]")){
							//空
							if(isLoadMore){
								xListView.setPullLoadEnable(false);
							}else{
								xListView.setPullLoadEnable(true);
						}
						}else{
							xListView.setPullLoadEnable(true);
							for (int i = 0; i < rows.length(); i++) {
								CoachNoticeBean bean = new CoachNoticeBean();
								JSONObject jsonObject1 = rows.getJSONObject(i);
								String id =jsonObject1.getString("id");
								String title =jsonObject1.getString("title");
								String conType = jsonObject1.getString("conType");
								String urlString =jsonObject1.getString("url");
								String name = jsonObject1.getString("name");
								//教练简介
								String content = jsonObject1.getString("content");
								
								// createTime keeps the first row's time and lastTime the last
								// row's; with a single row both get the same value.
								if(i==0){
									createTime = jsonObject1.getString("createTime");
								}
								if(i == rows.length() -1 ){
									lastTime = jsonObject1.getString("createTime");
								}
								String time =  jsonObject1.getString("createTime");
								JSONObject jsonObject2 =jsonObject1.getJSONObject("avatar");
								String key = jsonObject2.getString("key");
								String isCollect =  jsonObject1.getString("isCollect");
								//头像的位置
								String bucket = jsonObject2.getString("bucket");
								String students = jsonObject1.getString("students");
								//获取音画数组
								JSONArray jsonArray =jsonObject1.getJSONArray("images");
								// Rows with conType "1" request the avatar with a suffix appended
								// to the key; other types use the bare key.
								if(conType.equals("1")){
									OSSKey = key + "@70-1ci.png";
								}else{
									OSSKey = key;
								}
								String headKey = key;
								String bucketName = "supercar";
								OSSBucket sampleBucket = ossService.getOssBucket(bucketName);
								OSSData ossData = ossService.getOssData(sampleBucket, OSSKey);
								// The URL is requested from OSS using accessKey and the argument
								// 3600.
								String url = ossData.getResourceURL(accessKey, 3600);
								
								List<KeyBean> keyList = new ArrayList<KeyBean>();
								for (int j = 0; j < jsonArray.length(); j++) {
									HashMap<String, Object> map1 = new HashMap<String, Object>();
									KeyBean keyBean = new KeyBean();
									JSONObject jsonObject3 =jsonArray.getJSONObject(j);
									//缩放图的key
									String imageKey = jsonObject3.getString("key");
									String imageBucket = jsonObject3.getString("bucket");
									map1.put("imageKey", imageKey);
									map1.put("imageBucket", imageBucket);
									imageList.add(map1);
									keyBean.setKey(imageKey);
									// Key and detail key both hold the bare image key; suffixes
									// are only added when the URL strings are built below.
									keyBean.setDetailKey(imageKey);
									keyList.add(keyBean);

								}
								//循环读取网络列表的数据
								for (int m = 0; m < imageList.size(); m++) {
									int n = imageList.size();
									//获取key
									String key1 = (String)imageList.get(m).get("imageKey");

									OSSKey=key1+"@200w_200h.png";
									OSSKey1=key1;
									String bucketName2 = "supercar";
									//设置bucket
									OSSBucket sampleBucket2 = ossService.getOssBucket(bucketName2);
									//获得对应的缩放图
									OSSData ossData2 = ossService.getOssData(sampleBucket2, OSSKey);
									//缩放图获取Url

									String url2 = ossData2.getResourceURL(accessKey, 3600);

									OSSBucket sampleBucket3 = ossService.getOssBucket(bucketName2);
									//获得对应的原图
									OSSData ossData3 = ossService.getOssData(sampleBucket3, OSSKey1);
									//原图获取Url
									String url3 = ossData3.getResourceURL(accessKey, 3600);
									imageURL = imageURL + url2 + ",";
									detailimageURL = detailimageURL + url3 +",";

								}
								
								bean.setTitle(title);
								bean.setId(id);
								bean.setHeadimage(url);
								bean.setName(name);
								bean.setStar(isCollect);
								bean.setContent(content);
								bean.setTime(time);
								bean.setHeadKey(headKey);
								bean.setIamges(imageURL);
								bean.setStudentlist(students);
								bean.setDetailImage(detailimageURL);
								bean.setConType(conType);
								bean.setKeyBeanList(keyList);
								bean.setUrl(urlString);
								listBean.add(bean);
								
								
								// Resetting these shared buffers keeps one row's URLs out of the
								// next bean.
								imageList.clear();
								
								imageURL="";
								detailimageURL = "";
							}
							} 
					
					} catch (UnsupportedEncodingException e) {
						// After a parse error, beans added before the failure stay in listBean,
						// and the adapter update below still runs.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						imageList.clear();
						imageURL = "";
						detailimageURL = "";
					}
					
					// Load-more keeps the existing adapter and refreshes it; a new search binds a
					// new adapter because listBean was replaced.
					if (isLoadMore) {
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new TestListViewAdapter(CoachNoticeSearchActivity.this,  listBean);
						xListView.setAdapter(mAdapter);
					}
				}

				
				// Registered again on every successful response, replacing the activity's own
				// empty onItemClick.
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						//不是公告类型
						if (!listBean.get(position -1).getConType().equals("1")){
							Intent intent = new Intent();
							intent.setClass(CoachNoticeSearchActivity.this, WebViewListActivity.class);
							String string = listBean.get(position -1).getConType();
							String  stringUrl=listBean.get(position -1).getUrl();
							intent.putExtra("stringUrl", stringUrl);

							intent.putExtra("title", listBean.get(position -1).getTitle());
							startActivityForResult(intent, 100);

						}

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
				// An error body is parsed for its message, which is shown as a toast; with no body
				// a generic network error is shown.
				if (isLoadMore) {
					pageNo--;
				}
				if(responseBody!=null){
					try {
						String result = new String(responseBody,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						//返回码
						String code = jsonObject.optString("code");
						//返回信息
						String message = jsonObject.optString("message");
						Toast.makeText(CoachNoticeSearchActivity.this, message, 0).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CoachNoticeSearchActivity.this, "网络错误", 0).show();
					}
				}else{
					Toast.makeText(CoachNoticeSearchActivity.this, "网络错误", 0).show();
				}		
			}
		};
		httpClient.post(url, params, asyncHttpResponseHandler);
	}

	private void onLoad() {
		// Ends both pull indicators and stamps the current time as the refresh time.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {

		// After a 2-second delay it advances pageNo and ends the indicators; no request is made
		// here.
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

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next page and fetches in append mode; onLoad stops the indicator
				// when the response returns.
				pageNo++;
				getSreachList(true);
			}
		}, 2000);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	/**
	 * 重写onKeyDown, 添加事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 添加后退监听
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A first back press closes the screen without a transition, the same way the cancel
			// button does.
			this.finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

}
