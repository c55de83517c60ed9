/*
 * Shows a coach's consultation board: student questions with their replies, each carrying an
 * avatar thumbnail URL signed through the OSS service. onCreate binds the adapter to the shared
 * listBean, reads the coach id and name from the intent, and getData posts to the consult-list
 * endpoint; its handler turns each JSON item into a StudentConsultResult holding a
 * StudentConsultReply list, then notifies the adapter. The search button runs getSreachList, the
 * same request plus a search term, after clearing listBean, and pull-to-refresh clears and
 * refetches. Tag, pageNo and SreachTag are shared fields read by the request code, so callers set
 * them before a request is queued.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapt.FindCoachStudentConsultAdapter;
import com.alvebex.cjxc.bean.StudentConsultReply;
import com.alvebex.cjxc.bean.StudentConsultResult;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 约见浏览学员的咨询详情界面
 */
public class FCStudentConsultActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private RelativeLayout backRe;
	private TextView titleName;
	private ImageButton addButton;
	private Button sreachButton;
	private FindCoachStudentConsultAdapter mAdapter;// 约见适配器
	private List<StudentConsultResult> listBean;
	private XListView xListView;
	private EditText sreachEt;// 搜索输入框
	private ImageButton clearButton;// 清除按钮
	private View findkeyView;// 头部搜索布局
	/**
	 * Student avatar URL, overwritten for each item while a response is parsed.
	 */
	private String surl;
	/**
	 * Reply avatar URL; reset to null for each reply and signed only when the reply's bucket is
	 * non-empty.
	 */
	private String curl;
	/**
	 * Starts at 1, so items are appended; onRefresh sets it to 0, after which items are inserted
	 * at the front, and nothing in this class sets it back to 1.
	 */
	private int Tag = 1; // 下拉刷新标记
	String Id, Name; // 教练的ID和姓名
	private String Page = "5"; // 每页显示的列数
	private int SreachTag = 0; // 搜索按钮的判断依据 若是点击则传搜索内容，若是上拉下拉，则不传
	/**
	 * Sent as the page with both list requests; onRefresh resets it to "1" and no code here
	 * advances it.
	 */
	private String pageNo = "1"; // 分页请求标记
	InputMethodManager imm;// 软件盘控制类

	// 阿里云的存储空间key
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	/**
	 * Static and rewritten for every avatar key built in the handlers, so after parsing it holds
	 * the key of the last avatar processed.
	 */
	public static String OSSKey = "";
	/**
	 * Static, so one OSSService instance is obtained when the class loads and is shared by every
	 * instance of this screen.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fcstudent_consult);
		// Inflated before initView, because initView looks up the search box, search button and
		// clear button inside this header rather than in the content layout.
		findkeyView = getLayoutInflater().inflate(
				R.layout.coach_notice_findkeyword, null);
		new ALiYun();
		ALiYun.settingOSS(this);
		listBean = new ArrayList<StudentConsultResult>();
		xListView = (XListView) findViewById(R.id.findcoash_student_consult_Xlistview);
		// The adapter keeps this same list object; the handlers mutate listBean in place and call
		// notifyDataSetChanged, so the field must not be reassigned.
		mAdapter = new FindCoachStudentConsultAdapter(this, listBean);
		xListView.setAdapter(mAdapter);

		// Enables the pull-up footer, which is served by onLoadMore.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(FCStudentConsultActivity.this);

		Id = getIntent().getStringExtra("id");// 接收教练ID
		Name = getIntent().getStringExtra("coashName");// 接收教练姓名

		// Name must already be read because initView puts it in the title, and Id must be set
		// before getData sends it.
		initView();
		getData();
		addHead();

	}

	private Handler mHandler = new Handler();

	private void addHead() {

		xListView.addHeaderView(findkeyView);
	}

	/**
	 * 内件初始化
	 */
	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		clearButton = (ImageButton) findkeyView
				.findViewById(R.id.select_student_edittext_delete_sn);
		sreachEt = (EditText) findkeyView
				.findViewById(R.id.select_student_edittext_sn);
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);
		sreachButton = (Button) findkeyView
				.findViewById(R.id.select_student_search_sn);
		addButton = (ImageButton) findViewById(R.id.title_back_botton_add);
		titleName.setText(Name+"的咨询小站");
		clearButton.setOnClickListener(this);
		backRe.setOnClickListener(this);
		sreachButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_botton_re:
			finish();
			break;
		// Opens the add screen with the coach id and name under the key "coashName1" and finishes
		// this one; the add screen starts a fresh copy of this activity when it is left.
		case R.id.title_back_botton_add:
			// 跳转到增加
			Intent i2 = new Intent(FCStudentConsultActivity.this,
					FCStudentConsultAddActivity.class);
			i2.putExtra("id", Id);
			i2.putExtra("coashName1", Name);
			startActivity(i2);
			finish();

			break;
		case R.id.select_student_search_sn:
			// 获取搜索内容
			sreachString = sreachEt.getText().toString();
			// Needs at least two characters: "ab" triggers a filtered search, while "a" or an
			// empty box reloads the full list through getData.
			if (sreachString.length() > 1) {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sreachEt.getWindowToken(), 0);
				SreachTag = 0;
				// Clearing before the request makes the results replace the current rows; the list
				// stays empty until the response arrives.
				listBean.clear();
				mAdapter.notifyDataSetChanged();
				getSreachList();// 获取查询结果
			} else {
				SreachTag = 1;
				listBean.clear();
				mAdapter.notifyDataSetChanged();
				getData();

			}
			break;
		case R.id.select_student_edittext_delete_sn:

			// Only empties the box and hides the keyboard; the rows on screen are not reloaded.
			sreachEt.setText("");
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sreachEt.getWindowToken(), 0);
			break;
		default:
			break;

		}

	}

	/**
	 * 获取学员咨询列表的请求数据
	 */

	private void getData() {
		// Posts token, pageNo and the coach id, then parses the items array into listBean; the
		// call returns at once and the handler fills the list later.
		String url = URLUtils.POST_ConsultList;
		RequestParams params = new RequestParams();

		String token = LoginPreferencesUtils.selectValue(
				FCStudentConsultActivity.this, "accessToken");

		params.put("token", token);
		params.put("pageNo", pageNo);
		params.put("id", Id);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// A success with no body leaves the list as it is.
				if (responseBody != null) {

					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						// A body without an items array throws JSONException, which is caught
						// below, so nothing is added.
						JSONArray items = jsonObject.getJSONArray("items");

						for (int j = 0; j < items.length(); j++) {

							StudentConsultResult bean = new StudentConsultResult();
							ArrayList<StudentConsultReply> listBeanIsreply = new ArrayList<StudentConsultReply>();
							JSONObject jsonObject1 = items.getJSONObject(j);
							// 获取咨询姓名、咨询时间、咨询内容、咨询头像
							String sname = jsonObject1.getString("name");
							String stime = jsonObject1.getString("createTime");
							String scontent = jsonObject1.getString("content");
							String isreply = jsonObject1.getString("isReply");
							JSONArray jsonArray1 = jsonObject1
									.getJSONArray("reply");

							// 头像操作
							JSONObject jsonObject3 = jsonObject1
									.getJSONObject("avatar");

							String simageKey = jsonObject3.getString("key");
							String simageBucket = jsonObject3
									.getString("bucket");

							// 获取缩略图，宽高为100
							OSSKey = simageKey
									+ "@100w_100h_1o_2e_10-2ci.png";

							// Student avatars are always signed from the "supercar" bucket; the
							// bucket read from the avatar object above is not used here.
							OSSBucket sampleBucket1 = ossService
									.getOssBucket("supercar");

							OSSData ossData1 = ossService.getOssData(
									sampleBucket1, OSSKey);
							// The signed URL is built from accessKey with 3600 as its validity
							// period.
							surl = ossData1.getResourceURL(accessKey, 3600);

							// isReply "0" gives one blank reply bean, "1" gives one bean per entry
							// in the reply array, and any other value leaves the reply list empty.
							if (isreply.equals("0")) {

								StudentConsultReply bean1 = new StudentConsultReply();

								listBeanIsreply.add(bean1);

							} else if (isreply.equals("1")) {

								for (int k = 0; k < jsonArray1.length(); k++) {

									StudentConsultReply bean1 = new StudentConsultReply();
									JSONObject jsonObject2 = jsonArray1
											.getJSONObject(k);
									// 获取回复列表数据
									String cname = jsonObject2.getString("name");
									String ctime = jsonObject2
											.getString("createTime");
									String ccontent = jsonObject2
											.getString("content");
									// 头像操作
									JSONObject jsonObject4 = jsonObject2
											.getJSONObject("avatar");

									String cimageKey = jsonObject4
											.getString("key");
									String cimageBucket = jsonObject4
											.getString("bucket");
									// 获取缩略图，宽高为100
									OSSKey = cimageKey
											+ "@100w_100h_1o_2e_10-2ci.png";
									// With an empty bucket no URL is signed and curl stays null, so
									// the reply shows the letter icon, not the previous row's picture.
									curl = null;
									if(!cimageBucket.equals("")){
										OSSBucket sampleBucket = ossService
												.getOssBucket(cimageBucket);

										OSSData ossData = ossService.getOssData(
												sampleBucket, OSSKey);
										curl = ossData
												.getResourceURL(accessKey, 3600);
									}

									bean1.setImagePath(curl);
									bean1.setName(cname);
									bean1.setCreateTime(ctime);
									bean1.setContent(ccontent);
									bean1.setImgKey(cimageKey);
									listBeanIsreply.add(bean1);

								}

							}
							bean.setReply(listBeanIsreply);
							bean.setImagePath(surl);
							bean.setName(sname);
							bean.setContent(scontent);
							bean.setCreateTime(stime);
							bean.setIsReply(isreply);
							bean.setsHeadKey(simageKey);

							// With Tag 0 each item goes to index 0, so a response of A, B, C
							// appears as C, B, A.
							if (Tag == 0) {
								listBean.add(0, bean);
							} else if (Tag == 1) {
								listBean.add(bean);

							}
						}
						mAdapter.notifyDataSetChanged();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					catch (JSONException e) {
						e.printStackTrace();
						mAdapter.notifyDataSetChanged();
					}

				}
			}

			// Shows the server's message when the body is JSON, or a network-error toast when
			// there is no body; listBean is left unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (responseBody != null) {

					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						// 错误信息
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");

						Toast.makeText(FCStudentConsultActivity.this, message,
								Toast.LENGTH_SHORT).show();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(FCStudentConsultActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		httpClient.post(url, params, httpResponseHandler);
	}

	private String sreachString = "";

	/**
	 * 获取查询结果列表
	 */
	private void getSreachList() {
		// Same request and parsing as getData, plus the search term; onClick sets SreachTag to 0
		// before calling, so searchPara is sent on that path.
		String url = URLUtils.POST_ConsultList;
		RequestParams params = new RequestParams();

		String token = LoginPreferencesUtils.selectValue(
				FCStudentConsultActivity.this, "accessToken");

		params.put("token", token);
		params.put("pageNo", pageNo);

		if (SreachTag == 0) {
			// Reads the box again rather than trusting the value onClick stored, so both hold the
			// same text here.
			sreachString = sreachEt.getText().toString();
			params.put("searchPara", sreachString);

		}
		params.put("id", Id);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (responseBody != null) {

					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						JSONArray items = jsonObject.getJSONArray("items");

						for (int j = 0; j < items.length(); j++) {

							StudentConsultResult bean = new StudentConsultResult();
							ArrayList<StudentConsultReply> listBeanIsreply = new ArrayList<StudentConsultReply>();
							JSONObject jsonObject1 = items.getJSONObject(j);
							// 获取咨询姓名、咨询时间、咨询内容、咨询头像
							String sname = jsonObject1.getString("name");
							String stime = jsonObject1.getString("createTime");
							String scontent = jsonObject1.getString("content");
							String isreply = jsonObject1.getString("isReply");
							JSONArray jsonArray1 = jsonObject1
									.getJSONArray("reply");

							// 头像操作
							JSONObject jsonObject3 = jsonObject1
									.getJSONObject("avatar");

							String simageKey = jsonObject3.getString("key");
							String simageBucket = jsonObject3
									.getString("bucket");
							bean.setsHeadKey(simageKey);

							// 获取缩略图，宽高为100
							OSSKey = simageKey
									+ "@100w_100h_1o_2e_10-2ci.png";

							OSSBucket sampleBucket1 = ossService
									.getOssBucket("supercar");

							OSSData ossData1 = ossService.getOssData(
									sampleBucket1, OSSKey);
							surl = ossData1.getResourceURL(accessKey, 3600);


							if (isreply.equals("0")) {

								StudentConsultReply bean1 = new StudentConsultReply();

								listBeanIsreply.add(bean1);

							} else if (isreply.equals("1")) {

								for (int k = 0; k < jsonArray1.length(); k++) {

									StudentConsultReply bean1 = new StudentConsultReply();
									JSONObject jsonObject2 = jsonArray1
											.getJSONObject(k);
									// 获取回复列表数据
									String cname = jsonObject2.getString("name");
									String ctime = jsonObject2
											.getString("createTime");
									String ccontent = jsonObject2
											.getString("content");
									// 头像操作
									JSONObject jsonObject4 = jsonObject2
											.getJSONObject("avatar");

									String cimageKey = jsonObject4
											.getString("key");
									String cimageBucket = jsonObject4
											.getString("bucket");
									// 获取缩略图，宽高为100
									OSSKey = cimageKey
											+ "@100w_100h_1o_2e_10-2ci.png";
									curl = null;
									if(!cimageBucket.equals("")){
										OSSBucket sampleBucket = ossService
												.getOssBucket(cimageBucket);

										OSSData ossData = ossService.getOssData(
												sampleBucket, OSSKey);
										curl = ossData
												.getResourceURL(accessKey, 3600);
									}

									bean1.setImagePath(curl);
									bean1.setImgKey(cimageKey);
									bean1.setName(cname);
									bean1.setCreateTime(ctime);
									bean1.setContent(ccontent);
									listBeanIsreply.add(bean1);

								}

							}
							bean.setReply(listBeanIsreply);
							bean.setImagePath(surl);
							bean.setName(sname);
							bean.setContent(scontent);
							bean.setCreateTime(stime);
							bean.setIsReply(isreply);

							if (Tag == 0) {
								listBean.add(0, bean);
							} else if (Tag == 1) {
								listBean.add(bean);

							}
						}
						mAdapter.notifyDataSetChanged();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					catch (JSONException e) {
						e.printStackTrace();
						mAdapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				if (responseBody != null) {

					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						// 错误信息
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Toast.makeText(FCStudentConsultActivity.this, message,
								Toast.LENGTH_SHORT).show();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(FCStudentConsultActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		httpClient.post(url, params, httpResponseHandler);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then resets paging, clears the rows and refetches.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {


				Tag = 1;
				Page = "1";
				pageNo = "1";

				listBean.clear();
				mAdapter.notifyDataSetChanged();
				getData();
				// Called right after the request is queued, so the refresh indicator stops before
				// the response is parsed.
				onLoad();
			}
		}, 2000);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Sends no request; after 2000 ms it only shows a toast and closes the footer.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				Toast.makeText(FCStudentConsultActivity.this, "到底了，哥，别再拉了",
						Toast.LENGTH_SHORT).show();

				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops both the header and footer indicators and stamps the header with the current time as a
	 * locale string.
	 */
	private void onLoad() {

		xListView.stopRefresh();
		xListView.stopLoadMore();

		xListView.setRefreshTime(new Date().toLocaleString());

	}

}
