/*
 * Runs a search screen for student consultation posts. The search button closes the screen while
 * the field is empty; otherwise it posts the typed term and the saved access token to the
 * consult-list endpoint. Each JSON item, with its avatar and optional replies, becomes a
 * StudentConsultResult holding StudentConsultReply beans, and each avatar key is turned into an
 * expiring resource URL through the shared OSS service. A new search rebinds a new adapter to
 * listBean, while load-more appends to listBean and notifies the adapter. XListView callbacks run
 * the load-more and refresh steps after a delay on the main-thread Handler.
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
import com.alvebex.cjxc.adapt.MeStudentConsultAdapter;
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

public class StudentConsultSearchActivity extends Activity implements
	View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	XListView xListView;

	Button btn_search;

	ImageButton btn_delete;

	EditText editText;

	private Handler mHandler = new Handler();

	/**
	 * Reset to 1 on every new search and incremented by both the refresh and the load-more
	 * callbacks.
	 */
	int pageNo = 1;

	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/**
	 * When true, the search button closes the screen instead of searching. The text watcher keeps
	 * it in step with the button label.
	 */
	Boolean IsCancel = true;

	private String sreachString = "";


	/**
	 * Backing list for mAdapter, which parsed rows are appended to. When the field is given a new
	 * list, a new adapter must be bound, as onClick and the success handler do.
	 */
	private List<StudentConsultResult> listBean;

	private MeStudentConsultAdapter mAdapter;


	/**
	 * Signed avatar URLs for a consult item (surl) and a reply (curl); null when that avatar's
	 * bucket is empty.
	 */
	private String surl, curl;

	// Aliyun OSS SDK供应秘钥
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String secretKey = "YOUR_OSS_SECRET_KEY";

	/**
	 * Static object key passed to getOssData. It is rebuilt from each avatar key plus a fixed
	 * suffix just before that avatar is signed.
	 */
	public static String OSSKey = "";
	public static String OSSKey1 = "";

	public static OSSService ossService = OSSServiceProvider.getService();

	ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();

	String imageURL = "";

	String detailimageURL = "";

	private String createTime;

	private String lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach_search);
		findViewById();
		listBean = new ArrayList<StudentConsultResult>();
		mAdapter = new MeStudentConsultAdapter(StudentConsultSearchActivity.this,
				listBean);
		xListView.setAdapter(mAdapter);
		xListView.setOnItemClickListener(this);
		// Both pull gestures start off; a search response can turn pull-to-load on later.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		// 设置监听器
		xListView.setXListViewListener(this);

	}

	/**
	 * Binds the views and listeners. The button starts as cancel because the field starts empty.
	 */
	public void findViewById() {
		xListView = (XListView) findViewById(R.id.search_xListView);
		btn_search = (Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		btn_search.setText("取消");

		btn_delete = (ImageButton) findViewById(R.id.delete_button);
		btn_delete.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.search_edit);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

			// An empty field finishes without a transition animation. Otherwise the search
			// restarts from page 1 with a new empty list, which the success handler binds to a new
			// adapter.
			if (IsCancel) {
				finish();
				overridePendingTransition(0, 0);
			} else {
				pageNo = 1;
				listBean = new ArrayList<StudentConsultResult>();
				getSreachList(false);
			}

			break;
		case R.id.delete_button:
			// Clearing the text fires the watcher, which switches the button back to cancel. The
			// shown rows are emptied by binding a new adapter to a new empty list.
			editText.setText("");
			listBean = new ArrayList<StudentConsultResult>();
			mAdapter = new MeStudentConsultAdapter(StudentConsultSearchActivity.this,
					listBean);
			xListView.setAdapter(mAdapter);
			xListView.setPullLoadEnable(false);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Sends the field text of the new search as searchPara together with the stored token; a
	 * load-more reuses that search's text. The reply arrives
	 * later on the callbacks below: with isLoadMore true, rows are appended and the adapter is
	 * notified; otherwise listBean is shown through a new adapter.
	 */
	private void getSreachList(final boolean isLoadMore) {
		String url = URLUtils.POST_ConsultList;  //获取列表
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token", token);
		if (!isLoadMore) {
			sreachString = editText.getText().toString();
		}
		params.put("searchPara", sreachString);
		params.put("pageNo", String.valueOf(pageNo));

		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler response = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A null body leaves the list and the adapter untouched.
				if (responseBody != null) {
					String string;
					try {
						string = new String(responseBody, "utf-8");
						JSONObject object = new JSONObject(string);
						// 返回转换后的object中原来的数组
						JSONArray jsonArray1 = object.getJSONArray("items");
						// items is read both as an array and as text, and the text is compared
						// with "[]" to detect an empty page. An empty page disables
						// pull-to-load, while a non-empty page enables it.
						String items = object.getString("items");
						if (items.equals("[]")) {
							xListView.setPullLoadEnable(false);
						} else {
							xListView.setPullLoadEnable(true);
							for (int i = 0; i < jsonArray1.length(); i++) {
								// Each item gets its own reply list, which the bean keeps after
								// the loop.
								ArrayList<StudentConsultReply> listBeanIsreply = new ArrayList<StudentConsultReply>();
								StudentConsultResult bean = new StudentConsultResult();
								JSONObject jsonObject1 = jsonArray1
										.getJSONObject(i);
								// 获取items[i]对象的元素
								String ccid = jsonObject1.getString("id");
								String sname = jsonObject1.getString("name");
								String stime = jsonObject1
										.getString("createTime");
								String scontent = jsonObject1
										.getString("content");
								String isreply = jsonObject1.getString("isReply");
									JSONArray jsonArray = jsonObject1.getJSONArray("reply");
									JSONObject jsonObject  = jsonObject1.getJSONObject("avatar");
									String simageKey= jsonObject.getString("key");
									String simageBucket = jsonObject.getString("bucket");
									 OSSKey = simageKey + "@70-1ci.png";
									String sheadKey = simageKey;
										surl = null; // an avatar-less row shows the letter icon, not the previous row's picture
										if (!simageBucket.equals("")) {
											OSSBucket sampleBucket1 = ossService.getOssBucket(simageBucket);
											OSSData ossData1 = ossService.getOssData(sampleBucket1, OSSKey);
											// Signs the avatar URL with an expiry argument of 60 *
											// 60. sheadKey keeps the raw key without the suffix.
											surl = ossData1.getResourceURL(accessKey, 60 * 60);
										}

									// An isReply of "0" still adds one empty reply bean, so that
									// list is never empty. "1" copies every element of reply, and
									// any other value leaves the list empty.
									if (isreply.equals("0")) {
										StudentConsultReply bean1 = new StudentConsultReply();
										listBeanIsreply.add(bean1);
									} else {
										if (isreply.equals("1")) {
											for (int k = 0; k < jsonArray.length(); k++) {
												StudentConsultReply bean1 = new StudentConsultReply();
												JSONObject jsonObject2 = jsonArray.getJSONObject(k);
												String id = jsonObject2.getString("id");
												String cname = jsonObject2.getString("name");
												String ctime = jsonObject2.getString("createTime");
												String ccontent = jsonObject2.getString("content");
												JSONObject jsonAvatar = jsonObject2.getJSONObject("avatar");
												String cimageKey = jsonAvatar.getString("key");
												String cimageBucket = jsonAvatar.getString("bucket");
												OSSKey = cimageKey + "@70-1ci.png";
												String cheadKey = cimageKey;
												curl = null; // an avatar-less row shows the letter icon, not the previous row's picture
												if (!cimageBucket.equals("")) {
													OSSBucket sampleBucket = ossService.getOssBucket(cimageBucket);
													OSSData ossData = ossService.getOssData(sampleBucket, OSSKey);
													curl = ossData.getResourceURL(accessKey, 60 * 60);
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
									}

								bean.setId(ccid);
								bean.setReply(listBeanIsreply);
								bean.setImagePath(surl);
								bean.setName(sname);
								bean.setContent(scontent);
								bean.setCreateTime(stime);
								bean.setIsReply(isreply);
								bean.setsHeadKey(sheadKey);
								// The coach asked, for the row's coach line and MyCoachViewActivity.
								bean.setCoashId(jsonObject1.getString("coachId"));
								bean.setCoashName(jsonObject1.getString("coachName"));
								listBean.add(bean);
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (isLoadMore) {
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new MeStudentConsultAdapter(StudentConsultSearchActivity.this,
								listBean);
						xListView.setAdapter(mAdapter);
					}
				}
			}

			@Override
			public void onFinish() {
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (isLoadMore) {
					pageNo--;
				}
				// An error body is parsed as JSON, and its message is shown as a toast. A missing
				// body shows a generic network-error toast instead.
				if (responseBody != null) {
					String string;
					String message;
					try {
						string = new String(responseBody, "utf-8");
						JSONObject object = new JSONObject(string);
						object.optString("code");
						message = object.optString("message");
						Toast.makeText(StudentConsultSearchActivity.this, message,
								Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(StudentConsultSearchActivity.this, "网络错误",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(StudentConsultSearchActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		client.post(url, params, response);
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
		// After 2000 ms this only advances pageNo and ends the indicators; no request is sent.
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
		// After 2000 ms this requests again with isLoadMore true, so the new rows are appended to
		// listBean. onLoad runs when the asynchronous reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo++;
				// 加载更多
				getSreachList(true);
			}
		}, 2000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled, finishing without animation like
		// the cancel button. Held-key repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
}
