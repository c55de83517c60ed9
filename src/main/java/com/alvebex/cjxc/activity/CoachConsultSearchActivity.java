/*
 * Runs a search screen for consultation posts. Typing in the edit box switches the single button
 * between closing the screen and searching. A search posts the login token and the query text to
 * the consult-list URL. Each returned item becomes a StudentConsultResult carrying its
 * StudentConsultReply list and signed OSS avatar URLs, and is appended to listBean. A fresh search
 * binds a new CoachHomeConsultAdapter, while load-more notifies the existing one. IsCancel is the
 * state the text watcher and onClick share, and a new search must replace listBean first so that
 * old results do not pile up.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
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
import com.alvebex.cjxc.adapt.CoachHomeConsultAdapter;
import com.alvebex.cjxc.bean.StudentConsultReply;
import com.alvebex.cjxc.bean.StudentConsultResult;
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
 * The activity is its own click, pull-list and item-click listener, so all wiring in onCreate and
 * findViewById points back at this instance.
 */
public class CoachConsultSearchActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private String createTime;
	XListView xListView;
	Button btn_search;
	ImageButton btn_delete;
	EditText editText;
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String secretKey = "YOUR_OSS_SECRET_KEY";
	/**
	 * OSSKey is static and is overwritten for every avatar in a response, so it only holds the key
	 * of the most recent lookup.
	 */
	public static String OSSKey = "";
	public static String OSSKey1 = "";
	/**
	 * One OSS service is obtained when the class loads and is shared by every instance of this
	 * screen.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	private CoachHomeConsultAdapter mAdapter;
	private List<StudentConsultResult> listBean;
	private Handler mHandler = new Handler();
	/**
	 * pageNo is reset to 1 on a new search and incremented by refresh and load-more;
	 * getSreachList sends it.
	 */
	int pageNo = 1;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * IsCancel is true while the edit box is empty, and then the search button closes the screen
	 * instead of searching.
	 */
	Boolean IsCancel = true;
	private String sreachString = "";
	ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
	String imageURL = "";
	String detailimageURL = "";
	private String lastTime;
	/**
	 * surl and curl hold the signed avatar URLs for a poster and a reply author; null when an
	 * item's bucket is empty.
	 */
	private String surl;
	private String curl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach_search);
		findViewById();
		// 设置 adapter
		listBean = new ArrayList<StudentConsultResult>();

		mAdapter = new CoachHomeConsultAdapter(this, listBean);
		xListView.setAdapter(mAdapter);
		xListView.setOnItemClickListener(this);
		// Both pull gestures start disabled; only a search response turns load-more on.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		// xListView设置监听函数
		xListView.setXListViewListener(this);
	}

	public void findViewById() {
		xListView = (XListView) findViewById(R.id.search_xListView);

		btn_search = (Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		btn_search.setText("取消");
		btn_delete = (ImageButton) findViewById(R.id.delete_button);
		btn_delete.setOnClickListener(this);

		// 搜索输入框自适应
		editText = (EditText) findViewById(R.id.search_edit);
		// beforeTextChanged always drops to cancel mode, and onTextChanged then sets the final
		// mode from the new length. For example, typing one character into an empty box ends at
		// length 1, so the button is in search mode.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() == 0) {
					btn_search.setText("取消");
					IsCancel = true;
				} else {

					btn_search.setText("搜索");
					IsCancel = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				btn_search.setText("取消");
				IsCancel = true;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 取消
		case R.id.search_button:
			// In cancel mode the screen closes with no transition animation. Otherwise a new
			// search starts at page 1 with a new empty list, so the response replaces the old
			// results.
			if (IsCancel) {
				finish();
				overridePendingTransition(0, 0);
			} else {
				pageNo = 1;
				listBean = new ArrayList<StudentConsultResult>();
				getSreachList(false);
			}

			break;

		// 清除搜索输入框
		case R.id.delete_button:
			// Setting empty text fires the watcher, which puts the button back in cancel mode. The
			// list is emptied by binding a new adapter to a new empty list.
			editText.setText("");
			listBean = new ArrayList<StudentConsultResult>();
			// 设置adapter
			mAdapter = new CoachHomeConsultAdapter(this, listBean);
			xListView.setAdapter(mAdapter);
			xListView.setPullLoadEnable(false);
			break;
		}
	}

	private void getSreachList(final boolean isLoadMore) {
		String url = URLUtils.POST_ConsultList;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(CoachConsultSearchActivity.this, "accessToken");
		params.put("token", token);
		// The query is read from the box for a new search; load-more reuses the query of that
		// search.
		if (!isLoadMore) {
			sreachString = editText.getText().toString();
		}
		params.put("searchPara", sreachString);
		params.put("pageNo", String.valueOf(pageNo));
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						// If items is missing or is not an array, the JSONException is caught
						// before any bean is added, and the adapter update below still runs.
						JSONArray items = jsonObject.getJSONArray("items");
						String itemString = jsonObject.getString("items");
						// An empty page disables further pull-loading, while a page with items
						// enables it.
						if (itemString.equals("[]")) {
							xListView.setPullLoadEnable(false);
						} else {
							xListView.setPullLoadEnable(true);
							for (int i = 0; i < items.length(); i++) {
								ArrayList<StudentConsultReply> listBeanIsreply = new ArrayList<StudentConsultReply>();
								StudentConsultResult bean = new StudentConsultResult();
								JSONObject jsonObject1 = items.getJSONObject(i);
								String ccid = jsonObject1.getString("id");

								String sname = jsonObject1.getString("name");
								String stime = jsonObject1.getString("createTime");
								String scontent = jsonObject1.getString("content");
								String isreply = jsonObject1.getString("isReply");
								JSONArray jsonArray1 = jsonObject1.getJSONArray("reply");
								JSONObject jsonObject3 = jsonObject1.getJSONObject("avatar");
								String simageKey = jsonObject3.getString("key");
								String simageBucket = jsonObject3.getString("bucket");
								// A fixed suffix is added to the key used for the signed URL,
								// while the bean keeps the raw key in sHeadKey.
								OSSKey = simageKey + "@70-1ci.png";
								String sheadKey = simageKey;
								surl = null; // an avatar-less row shows the letter icon, not the previous row's picture
								if (!simageBucket.equals("")) {
									OSSBucket sampleBucket1 = ossService.getOssBucket(simageBucket);
									OSSData ossData1 = ossService.getOssData(sampleBucket1, OSSKey);
									// The signed resource URL is requested with a 3600-second
									// lifetime.
									surl = ossData1.getResourceURL(accessKey, 3600);
								}
								// isReply "0" gives a reply list holding one empty bean, "1" gives
								// one bean per reply object, and any other value gives an empty
								// list.
								if (isreply.equals("0")) {
									StudentConsultReply bean1 = new StudentConsultReply();
									listBeanIsreply.add(bean1);

								} else if (isreply.equals("1")) {
									for (int k = 0; k < jsonArray1.length(); k++) {
										StudentConsultReply bean1 = new StudentConsultReply();
										JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
										String id = jsonObject2.getString("id");
										String cname = jsonObject2.getString("name");
										String ctime = jsonObject2.getString("createTime");
										String ccontent = jsonObject2.getString("content");
										JSONObject jsonObject4 = jsonObject2.getJSONObject("avatar");
										String cimageKey = jsonObject4.getString("key");
										String cimageBucket = jsonObject4.getString("bucket");
										OSSKey = cimageKey + "@70-1ci.png";
										String cheadKey = cimageKey;
										curl = null; // an avatar-less row shows the letter icon, not the previous row's picture
										if (!cimageBucket.equals("")) {
											OSSBucket sampleBucket = ossService.getOssBucket(cimageBucket);
											OSSData ossData = ossService.getOssData(sampleBucket, OSSKey);
											curl = ossData.getResourceURL(accessKey, 3600);
										}
										bean1.setImagePath(curl);
										bean1.setId(id);
										bean1.setcKey(cheadKey);
										bean1.setName(cname);
										bean1.setCreateTime(ctime);
										bean1.setContent(ccontent);
										listBeanIsreply.add(bean1);
									}

								}

								bean.setId(ccid);
								bean.setReply(listBeanIsreply);
								bean.setImagePath(surl);
								bean.setName(sname);
								bean.setContent(scontent);
								bean.setCreateTime(stime);
								bean.setIsReply(isreply);
								bean.setsHeadKey(sheadKey);
								listBean.add(bean);
							}

						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Load-more appended to the list the current adapter already holds, so a
					// notify is enough. A fresh search built a new listBean, so a new adapter is
					// bound to it.
					if (isLoadMore) {
						mAdapter.notifyDataSetChanged();
					} else {
						// 设置adpter
						mAdapter = new CoachHomeConsultAdapter(CoachConsultSearchActivity.this, listBean);
						xListView.setAdapter(mAdapter);
					}
				}

			}

			@Override
			public void onFinish() {
				onLoad();
			}

			// On failure the server's message field is toasted when the body is JSON; with no body
			// at all, a generic network-error toast is shown.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isLoadMore) {
					pageNo--;
				}

				if (responseBody != null) {
					String result;
					try {
						result = new String(responseBody, "utf-8");

						JSONObject jsonObject = new JSONObject(result);
						jsonObject.optString("code");
						String message = jsonObject.optString("message");

						Toast.makeText(CoachConsultSearchActivity.this, message, Toast.LENGTH_SHORT).show();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CoachConsultSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(CoachConsultSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}

			}
		};
		httpClient.post(url, params, httpResponseHandler);
	}

	/**
	 * onLoad ends both pull animations and stamps the header with the current local time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {
		// Refresh only waits two seconds and advances pageNo; it sends no request.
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
		// After a two-second delay the next request is sent. onLoad stops the spinner when the
		// response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				getSreachList(true);
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first Back press is consumed, closing the screen without animation; repeats
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// finish自己
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
