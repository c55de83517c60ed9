/*
 * Shows the coach a paged list of consultation questions with their replies, loaded from the
 * server by a POST that carries the stored access token and a page number. onCreate binds an
 * XListView to an adapter over listBean, and getData fills that same list from the JSON "items"
 * array, then notifies the adapter. Every question and reply avatar is turned into a one-hour
 * signed OSS URL while parsing. Pull-to-refresh waits two seconds, resets to page 1, clears the
 * list and reloads. The search button slides the whole layout up and opens the search screen, and
 * the slide is reversed when that screen returns.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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
import com.alvebex.cjxc.adapt.CoachHomeConsultAdapter;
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
 * 教练端首页问题首页
 */

public class CoachConsultActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener{
	//开发AccessKey，此项出于安全考虑，不建议客户端加密
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	/**
	 * 列表插入方式 0：插入到列表头部 1：追加到列表尾部
	 */
	private int Tag= 1;
	/**
	 * 跳转搜索页面的按钮
	 */
	private RelativeLayout btn_search;
	//标题
	private TextView titleName;
	private RelativeLayout backRe;
	private ImageButton backButton;
	InputMethodManager imm;
	/**
	 * 每页显示的数目
	 */
	private String Page="5";
	/**
	 * 请求的页数
	 */
	private String pageNo="1";
	
	private LinearLayout bigRe;
	/**
	 * 上拉下拉listview
	 */
	private XListView xListView;
	private CoachHomeConsultAdapter mAdapter;
	/**
	 * 列表实体
	 */
	private List<StudentConsultResult> listBean;
	//问题头像路径
    private String surl;
    //回复头像路径
    private String curl;
	/**
	 * Posts the delayed refresh and load-more work back onto the UI thread; it is created in
	 * onCreate, before any list callback can fire.
	 */
	private Handler mHandler;
	/**
	 * 搜索页面标识
	 */
	private int SreachTag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcoach_student_consult);
		// ALiYun.settingOSS runs before getData, which is the first code here to use ossService.
		new ALiYun();
		ALiYun.settingOSS(this);
		mHandler = new Handler();

		// listBean is created once and never replaced: getData and onRefresh change it in place,
		// and the adapter is told to redraw after each parsed page.
		listBean = new ArrayList<StudentConsultResult>();
		xListView = (XListView) findViewById(R.id.findcoash_student_consult_Xlistview);
		mAdapter = new CoachHomeConsultAdapter(CoachConsultActivity.this, listBean);
		xListView.setAdapter(mAdapter);

		// Pull-up loading is switched off here; onLoadMore fetches nothing in any case and only
		// stops the indicators.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(CoachConsultActivity.this);
		xListView.setRefreshTime(new Date().toLocaleString());


		// initView binds btn_search and bigRe, which sreach and onActivityResult read later.
		initView();
		getData();
	}
	



	/**
	 * Vertical offset of the search bar, saved by sreach so that onActivityResult can slide bigRe
	 * back by the same distance.
	 */
	private float y;
	private void sreach(){
		y=btn_search.getY();
		// Moves bigRe up by the bar's own offset. For example, a bar at y = 150 animates from 0 to
		// -150, bringing it to the top edge. Fill-after keeps the layout there while the search
		// screen opens.
		TranslateAnimation animation=new TranslateAnimation(0,0,0,-y);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The search screen is started only after the 300 ms slide ends, with request code
				// 100.
				Intent intent = new Intent(getApplicationContext(), CoachConsultSearchActivity.class);
				startActivityForResult(intent, 100);
				CoachConsultActivity.this.overridePendingTransition(R.anim.findcoach_animation2, R.anim.findcoach_animation1);
			}
		});
		bigRe.startAnimation(animation);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code and result, not only 100. It slides bigRe from -y back to 0,
		// using the y saved by the last sreach.
		TranslateAnimation animation=new TranslateAnimation(0,0,-y,0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		bigRe.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}


	//标题
	private void initView() {
		//初始化
		titleName = (TextView)findViewById(R.id.title_name);
		backRe = (RelativeLayout)findViewById(R.id.title_back_botton_re);
		btn_search = (RelativeLayout)findViewById(R.id.btn_search);
		bigRe=(LinearLayout) findViewById(R.id.big_re);
		btn_search.setOnClickListener(this);
		titleName.setText("问题解答");
		//监听事件
		backRe.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_botton_re:
			CoachConsultActivity.this.finish();
			break;
		case R.id.btn_search:
			sreach();
			break;
		}
	}
	


	/**
	 * Holds the key of the avatar being signed at that moment; getData overwrites it for every
	 * question and reply.
	 */
	public static String OSSKey = "";
	/**
	 * One service instance shared by every instance of this class, fetched when the class loads.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	/**
	 * Sends only the token and pageNo. Tag is never reassigned from 1, so the returned rows are
	 * appended in server order.
	 */
	private void getData() {
		String url = URLUtils.POST_ConsultList;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(CoachConsultActivity.this, "accessToken");
		params.put("token", token);
		params.put("pageNo", pageNo);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body on success adds nothing and leaves the list as it was.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						JSONArray items = jsonObject.getJSONArray("items");
						for (int i=0;i<items.length();i++) {
							
							ArrayList<StudentConsultReply> listBeanIsreply = new ArrayList<StudentConsultReply>();
							StudentConsultResult bean = new StudentConsultResult();
							
							JSONObject jsonObject1 = items.getJSONObject(i);
							String ccid = jsonObject1.getString("id");
							String sname = jsonObject1.getString("name");
							String stime = jsonObject1.getString("createTime");
							String scontent = jsonObject1.getString("content");
							String isreply = jsonObject1.getString("isReply");
							// Uses getJSONArray and getJSONObject, so a missing reply or avatar
							// field throws JSONException and ends the whole page's parsing.
							JSONArray jsonArray1 = jsonObject1.getJSONArray("reply");
							JSONObject jsonObject3 = jsonObject1.getJSONObject("avatar");
							String simageKey = jsonObject3.getString("key");
							String simageBucket = jsonObject3.getString("bucket");
							// A fixed suffix is added to the avatar key for the OSS lookup, while
							// sheadKey keeps the bare key for the bean.
							OSSKey = simageKey + "@70-1ci.png";
							String sheadKey = simageKey;
							// An empty bucket name skips the signing call for this question's
							// avatar.
							surl = null; // an avatar-less row shows the letter icon, not the previous row's picture
							if(!simageBucket.equals(""))
							 { 
								 OSSBucket sampleBucket1 = ossService.getOssBucket(simageBucket); 
								 OSSData  ossData1 = ossService.getOssData(sampleBucket1,OSSKey); 
								 //获取一小时有效的URL路径
								 surl = ossData1.getResourceURL(accessKey, 3600); 
							 }
							// isReply "0" stores one empty reply bean, so the adapter still gets a
							// non-empty reply list. "1" builds one bean per element of reply. Any
							// other value leaves the list empty.
							if (isreply.equals("0")) {
								StudentConsultReply bean1 = new StudentConsultReply();
								listBeanIsreply.add(bean1);
							}else if (isreply.equals("1")) {
								for (int k=0;k<jsonArray1.length();k++) {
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
									if(!cimageBucket.equals(""))
									 { OSSBucket sampleBucket = ossService.getOssBucket(cimageBucket); 
									 OSSData  ossData = ossService.getOssData(sampleBucket,OSSKey); 
									 //获取一小时有效的URL路径
									 curl = ossData.getResourceURL(accessKey, 3600); 
								 }
									// curl is assigned only when this reply's bucket name is
									// non-empty.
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
							// Tag 0 would put each row at index 0, reversing the page: server
							// items A, B would end up as B, A. Tag 1 appends, and any other value
							// drops the row.
							if (Tag == 0) {
								listBean.add(0, bean);
							}
							else if (Tag == 1) {
								listBean.add(bean);
							}
						}
						// A single notify after the whole page is parsed redraws the list once.
						mAdapter.notifyDataSetChanged();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the body is parsed for a message to toast. With no body, a fixed
				// network-error text is shown instead.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						jsonObject.optString("code");
						String  message = jsonObject.optString("message");
						Toast.makeText(CoachConsultActivity.this, message, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CoachConsultActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}

			}
		};
		httpClient.post(url, params, httpResponseHandler);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the two-second delay the list restarts at page 1 and is emptied before the
				// request. onLoad then stops the spinner at once, while the async response refills
				// the list later.
				pageNo = "1";
				listBean.clear();
				mAdapter.notifyDataSetChanged();
				getData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Requests no further page, since pageNo is never advanced. After two seconds it only
		// stops the indicators.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Stops both indicators and stamps the current local time as the last refresh time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}
	
}
