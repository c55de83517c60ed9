/*
 * Builds the home screen: a pull-to-refresh XListView whose headers hold a rotating banner
 * ViewPager and a grid of shortcut tiles, with rows from a message list fetched from the server.
 * onCreateView inflates the views, reads stored badge counts, wires the tiles and then fires two
 * asynchronous POSTs; postMessageList fills the static list shown by the adapter, and
 * postFocusList fills adList, builds the banner pages and starts a timer that advances them. Badge
 * counts live in SharedPreferences and in static fields, and the static RoundView badges are shown
 * or hidden by tile clicks and by the static myHandler, which the broadcast receivers feed with
 * message codes. Tag, Page, createTime and lastTime carry the paging state between the refresh and
 * load-more callbacks and the request.
 */
package com.alvebex.cjxc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.CoachConsultActivity;
import com.alvebex.cjxc.activity.CoachDriverSkillActivity;
import com.alvebex.cjxc.activity.CoachNoticeActivity;
import com.alvebex.cjxc.activity.StudentDriverSkillActivity;
import com.alvebex.cjxc.activity.StudentNoticeActivity;
import com.alvebex.cjxc.activity.WebViewActivity;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.AddStudent.SelectAddStudentActivity;
import com.alvebex.cjxc.activity.homepage.Browse.MyBrowseActivity;
import com.alvebex.cjxc.activity.homepage.Collection.MyCollectionActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoach1Activity;
import com.alvebex.cjxc.activity.homepage.bookingcar.BookingActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CoachBookingActivity;
import com.alvebex.cjxc.activity.homepage.myschedule.MyScheduleActivity;
import com.alvebex.cjxc.adapt.HomeListViewAdapt;
import com.alvebex.cjxc.model.AdDomain;
import com.alvebex.cjxc.model.HomeListModel.HomeListResult;
import com.alvebex.cjxc.oss.ALiYun;
import com.alvebex.cjxc.utils.FixedSpeedScroller;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.RoundView;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.StringUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnKeyListener, View.OnClickListener {

	public static final String BROADCAST_ACTION = "com.example.corn";
	public static final String TAG = "MyBroadcastReceiver";
	Context context;
	private XListView aListView;
	private HomeListViewAdapt mAdapter;
	private Handler mHandler = new Handler();
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	ImageView NoticeCoashImg;
	ImageView NoticeStudentImg;
	ImageView SkillStudentImg;
	ImageView SkillCoashImg;
	ImageView appointStudentImg;
	ImageView appointCoashImg;
	ImageView consultImg;
	LinearLayout homeNoticeRe;
	LinearLayout homeSTudentSkillRe;
	LinearLayout homeBrowseRe;
	private RelativeLayout homeFindCoash1RE;
	private RelativeLayout homeCollection1Re;

	LinearLayout homeBookingCarRe;

	LinearLayout homedownNoticeRe;
	LinearLayout homedownDriverSkillRe;
	LinearLayout homedownConsultRe;
	LinearLayout homedownCollectionRe;
	private RelativeLayout homedownFindCoashRe;
	private RelativeLayout homedownaddStudentRe;
	private RelativeLayout homedownScheldule;
	LinearLayout homedownpracticeRe;
	private String mode = "1";
	/**
	 * Page counter kept as a string: onRefresh resets it to "1" and each onLoadMore adds 5, so it
	 * goes 5 -> 10 -> 15 across two loads.
	 */
	private String Page = "5";
	private static String Stringurl = "";
	private static String StringKey = "";
	public static String OSSKey = "";
	/**
	 * Badges are static so the static myHandler can reach them; they stay null until
	 * showSuperScript runs, which is why myHandler checks each one for null.
	 */
	static RoundView studentBadgeView;
	static RoundView noticeBadgeView;
	static RoundView skillBadgeView;
	static RoundView skillCoashBadgeView;
	static RoundView appointStudentView;
	static RoundView appointCoashView;
	static RoundView consultBadgeView;
	private RelativeLayout textRe;
	private TextView tv_topic;
	private RelativeLayout noitceImgRe;

	private RelativeLayout skillImgRe;
	private RelativeLayout consultImgRe;
	private RelativeLayout appointImgRe;

	private RelativeLayout studentSkillImgRe;
	private RelativeLayout studentAppointImgRe;

	private RelativeLayout studentNoticeImgRe;
	private String createTime;
	private String lastTime;
	/**
	 * Static, so it counts view creations across fragment instances in the process; only the first
	 * creation schedules the interstitial ad.
	 */
	private static int viewCreateCount = 0;
	private RelativeLayout jiaolian;
	private RelativeLayout xueyuan;
	private View midBar;
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	private HomeListResult homeListResult;
	// 添加轮播条
	static FixedSpeedScroller mScroller = null;
	// 广告区域
	private ViewPager adViewPager; // 广告
	private View headView;
	/**
	 * Holds the four fixed dot views from the banner layout; dotList collects only those made
	 * visible for existing ads.
	 */
	private List<View> dots;
	private View dot0;

	private View dot1;
	private View dot2;
	private View dot3;
	private List<View> dotList;
	/**
	 * One ImageView per entry in adList, in the same order; MyAdapter.instantiateItem indexes it
	 * by page position, so both lists must stay the same length.
	 */
	private List<ImageView> imageViews; // 广告的条目
	public String userType;

	// 自动轮播启动-停止
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * 0 means a pull-to-refresh (send firstTime, insert new rows at the top), 1 means load-more
	 * (send lastTime, append); it starts at 1 so the first load appends.
	 */
	public static int Tag = 1;
	public static int m = 1;
	int count;// 学员端的学员消息通知
	int skillCount; // 技巧
	int appointCount;// 预约
	int consultCount;// 咨询数
	/**
	 * Filled by getPush from SharedPreferences and read by showSuperScript to decide which badges
	 * start visible.
	 */
	static int num;
	static int skillNum;
	static int appointNum;
	static int consultNum;
	public static OSSService ossService = OSSServiceProvider.getService();
	/**
	 * Static list shared with HomeListViewAdapt, so it outlives a single fragment view;
	 * postMessageList skips rows already present to limit repeats after recreation.
	 */
	public static ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	public static final String bucketName = "supercar";
	static final String accessKey = "YOUR_ACCESS_KEY";
	static final String secretKey = "YOUR_SECRET_KEY";
	/**
	 * Filled in response order by getBannerAd; MyAdapter, addDynamicView and the page listener all
	 * index into it by page position.
	 */
	private List<AdDomain> adList = new ArrayList<AdDomain>();
	// 广告区域
	private int currentItem = 0; // 当前图片的索引号
	static String numtag;

	private NativeADDataRef adItem;
	private NativeAD nativeAD;
	InterstitialAD iad;
	int rowIndex = 1;
	String typeString;
	MyBroadcastReceiver pushReceiver = new MyBroadcastReceiver();
	public static String IMAGE_CACHE_PATH = "CJXC/data/images";
	static String homeBookingTag = "0";

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// context must be set before getPush, which reads SharedPreferences through it.
		context=getActivity();
		View view=inflater.inflate(R.layout.fragment_home, null);
		// midBar and headView are inflated before authentication and initView because both look up
		// child views inside them.
		midBar = inflater.inflate(R.layout.home_mid_bar, null);
		headView = inflater.inflate(R.layout.banner, null);
		authentication();
		TextView title=(TextView) view.findViewById(R.id.title_name);
		title.setText("超级学车");
		// Must run before showSuperScript, which reads the static counts this loads.
		getPush();//得到客户推送过来的推送消息
		
		mImageLoader = ImageLoader.getInstance();
		// Uses the banner drawable for loading, empty and failed images, caches in memory and on
		// disk, and decodes as RGB_565 at 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.top_banner_android)
		.showImageForEmptyUri(R.drawable.top_banner_android)
		.showImageOnFail(R.drawable.top_banner_android)
		.cacheInMemory(true)

		.cacheOnDisk(true)

		.bitmapConfig(Bitmap.Config.RGB_565)

		.imageScaleType(ImageScaleType.EXACTLY)

		.build();

		new ALiYun();
		// Configures the OSS service with the application context before any banner image URL is
		// requested in getBannerAd.
		ALiYun.settingOSS(getActivity().getApplicationContext());

		aListView = (XListView) view.findViewById(R.id.nListView);
		// The adapter is bound to the static list, so rows added by postMessageList show up after
		// notifyDataSetChanged.
		mAdapter = new HomeListViewAdapt(getActivity(), list);

		aListView.setAdapter(mAdapter);
		aListView.setRefreshTime(new Date().toLocaleString());
		aListView.setPullLoadEnable(true);
		aListView.setXListViewListener(this);
		aListView.setOnItemClickListener(this);
		// initView must precede showSuperScript, since the badges attach to the RelativeLayouts it
		// looks up.
		initView();
		showSuperScript();
		context.registerReceiver(pushReceiver, new IntentFilter(BROADCAST_ACTION));

		addHead();
		// Both requests are asynchronous; their responses can arrive in either order.
		postMessageList();
		postFocusList();
		viewCreateCount++;
		// 只在第一次创建视图时延时展示插屏广告
		if (viewCreateCount == 1) {
			// The delay is 2 * 60 * 1000 = 120000 ms, two minutes after the first view is created.
			adHandler.postDelayed(new Runnable() {
				public void run() {
					showAD();
				}
			}, 2*60 * 1000);
		}

		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(pushReceiver);
		adHandler.removeCallbacksAndMessages(null);
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		studentBadgeView = null;
		noticeBadgeView = null;
		skillBadgeView = null;
		skillCoashBadgeView = null;
		appointStudentView = null;
		appointCoashView = null;
		consultBadgeView = null;
	}

	private void showAD() {
		// The listener is attached before loadAD so the receive callback is in place when the load
		// finishes; on success the ad is shown at once.
		getIAD().setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onADReceive() {
				iad.show();
			}

			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
			}
		});
		// 加载广告
		iad.loadAD();
	}

	/**
	 * 得到插屏广告对象单例
	 */
	private InterstitialAD getIAD() {
		// Created lazily and reused, so repeated calls to showAD share one InterstitialAD; showAD
		// relies on this having assigned iad before its callback runs.
		if (iad == null) {
			iad = new InterstitialAD(getActivity(), "YOUR_APP_ID", "YOUR_POSITION_ID");
		}
		return iad;
	}

	private void showSuperScript() {
		// Student and coach badges of the same kind read the same count: both skill badges use
		// skillNum, both appointment badges appointNum, both notice badges num; with skillNum at 3
		// both skill badges show.
		skillBadgeView = new RoundView(getActivity(), studentSkillImgRe);
		if (skillNum > 0) {
			skillBadgeView.show();
		} else {
			skillBadgeView.hide();
		}

		skillCoashBadgeView = new RoundView(getActivity(), skillImgRe);
		if (skillNum > 0) {
			skillCoashBadgeView.show();
		} else {
			skillCoashBadgeView.hide();
		}

		appointStudentView = new RoundView(getActivity(), studentAppointImgRe);
		if (appointNum > 0) {
			appointStudentView.show();
		} else {
			appointStudentView.hide();
		}

		appointCoashView = new RoundView(getActivity(), appointImgRe);
		if (appointNum > 0) {
			appointCoashView.show();
		} else {
			appointCoashView.hide();
		}

		studentBadgeView = new RoundView(getActivity(), studentNoticeImgRe);
		if (num > 0) {
			studentBadgeView.show();
		} else {
			studentBadgeView.hide();
		}

		noticeBadgeView = new RoundView(getActivity(), noitceImgRe);
		if (num > 0) {
			noticeBadgeView.show();
		} else {
			noticeBadgeView.hide();
		}

		consultBadgeView = new RoundView(getActivity(), consultImgRe);
		if (consultNum > 0) {
			consultBadgeView.show();
		} else {
			consultBadgeView.hide();
		}

	}

	private void getPush() {

		// Each count sits in its own preference file under a key of the same name, for example
		// file "testNum" with key "num"; the defaults fall back to instance fields that nothing in
		// this class assigns, so they are 0.
		SharedPreferences sharedPreferences = context.getSharedPreferences("testNum",
				Context.MODE_PRIVATE);
		num = sharedPreferences.getInt("num", count);

		SharedPreferences skillSharedPreferences = context.getSharedPreferences(
				"skillNum", Context.MODE_PRIVATE);
		skillNum = skillSharedPreferences.getInt("skillNum", skillCount);

		SharedPreferences appointSharePreference = context.getSharedPreferences(
				"appointNum", Context.MODE_PRIVATE);
		appointNum = appointSharePreference.getInt("appointNum", appointCount);

		// 这里把值取出来

		SharedPreferences constultSharedPreference = context
				.getSharedPreferences("consultNum", Context.MODE_PRIVATE);
		consultNum = constultSharedPreference.getInt("consultNum", consultCount);

	}

	private void authentication() {
		// Reads the stored user type; when it is not used, the type falls back to "1".
		String user = LoginPreferencesUtils
				.selectValue(getActivity(), "userType");

		if (!"".equals(user)) {
			userType = user;
		} else {
			userType = "1";
		}

		// Type "1" shows the student section of midBar and hides the coach section; any other type
		// keeps the layout's default visibility.
		if (userType.equals("1")) {
			xueyuan = (RelativeLayout) midBar.findViewById(R.id.home_mid_xueyuanduan);
			xueyuan.setVisibility(View.VISIBLE);
			jiaolian = (RelativeLayout) midBar.findViewById(R.id.home_mid_jiaolianduan);
			jiaolian.setVisibility(View.GONE);
		}

	}

	private void initView() {

		// Every lookup except textRe goes against midBar, so midBar must already be inflated;
		// textRe comes from the banner headView.
		noitceImgRe = (RelativeLayout) midBar.findViewById(R.id.notice_imgre);
		skillImgRe = (RelativeLayout) midBar.findViewById(R.id.skill_imgre);
		consultImgRe = (RelativeLayout) midBar.findViewById(R.id.consult_imgre);
		appointImgRe = (RelativeLayout) midBar.findViewById(R.id.appoint_imgre);

		studentNoticeImgRe = (RelativeLayout) midBar.findViewById(R.id.student_notice_imgre);
		studentSkillImgRe = (RelativeLayout) midBar.findViewById(R.id.student_skill_imgre);
		studentAppointImgRe = (RelativeLayout) midBar
				.findViewById(R.id.student_appoint_imgre);

		NoticeCoashImg = (ImageView) midBar.findViewById(R.id.coash_notice_img);
		NoticeStudentImg = (ImageView) midBar.findViewById(R.id.home_notice_img);

		SkillStudentImg = (ImageView) midBar.findViewById(R.id.student_driver_skill_img);
		SkillCoashImg = (ImageView) midBar.findViewById(R.id.home_driver_skill_img);

		appointStudentImg = (ImageView) midBar.findViewById(R.id.home_mid_booking_car_img);
		appointCoashImg = (ImageView) midBar.findViewById(R.id.home_mid_practice_car_img);

		consultImg = (ImageView) midBar.findViewById(R.id.home_min_driver_consult_img);
		/***
		 * 学员端LinearLyout布局
		 */
		homeNoticeRe = (LinearLayout) midBar.findViewById(R.id.home_notice_re);
		homeSTudentSkillRe = (LinearLayout) midBar.findViewById(R.id.student_driver_skill_re);

		homeBrowseRe = (LinearLayout) midBar.findViewById(R.id.home_mid_browse_re);
		homeFindCoash1RE = (RelativeLayout) midBar.findViewById(R.id.home_mid_findcoash1_re);
		homeCollection1Re = (RelativeLayout) midBar.findViewById(R.id.home_mid_my_collection1_re);

		homeBookingCarRe = (LinearLayout) midBar
				.findViewById(R.id.home_mid_booking_car_re);
		textRe = (RelativeLayout) headView.findViewById(R.id.author_layout);

		/***
		 * 底下第二部布局用的LinearLayout 教练端
		 */
		homedownNoticeRe = (LinearLayout) midBar.findViewById(R.id.coash_notice_re);
		homedownDriverSkillRe = (LinearLayout) midBar.findViewById(R.id.home_driver_skill_re);
		homedownConsultRe = (LinearLayout) midBar.findViewById(R.id.home_min_driver_consult_re);
		homedownCollectionRe = (LinearLayout) midBar.findViewById(R.id.home_mid_my_collection_re);

		homedownFindCoashRe = (RelativeLayout) midBar.findViewById(R.id.home_mid_findcoash2_re);
		homedownaddStudentRe = (RelativeLayout) midBar.findViewById(R.id.home_mid_addstudent_re);
		homedownScheldule = (RelativeLayout) midBar.findViewById(R.id.home_mid_my_schedule_re);
		homedownpracticeRe = (LinearLayout) midBar.findViewById(R.id.home_mid_practice_car_re);

		/***
		 * 加上透明度
		 */
		textRe.getBackground().setAlpha(150);
		// Every tile routes to onClick, which picks the action by view ID.
		homeNoticeRe.setOnClickListener(this);
		homeSTudentSkillRe.setOnClickListener(this);

		homeBrowseRe.setOnClickListener(this);
		homeFindCoash1RE.setOnClickListener(this);
		homeCollection1Re.setOnClickListener(this);

		homeBookingCarRe.setOnClickListener(this);

		homedownNoticeRe.setOnClickListener(this);
		homedownDriverSkillRe.setOnClickListener(this);
		homedownConsultRe.setOnClickListener(this);

		homedownCollectionRe.setOnClickListener(this);

		homedownFindCoashRe.setOnClickListener(this);
		homedownaddStudentRe.setOnClickListener(this);
		homedownScheldule.setOnClickListener(this);

		homedownpracticeRe.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Tiles that carry a badge write 0 to their stored count and hide their badge, so the next
		// getPush starts that badge hidden; tiles without badges only open their screen.
		switch (v.getId()) {

		case R.id.home_notice_re:
			Intent in3 = new Intent(getActivity(),StudentNoticeActivity.class);
			startActivity(in3);
			SharedPreferences sharedPreferences = context.getSharedPreferences("testNum",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("num", 0);
			// commit writes synchronously, so a view recreated right after reads the reset count.
			editor.commit();
			studentBadgeView.hide();
			break;

		case R.id.student_driver_skill_re:

			Intent in6 = new Intent(getActivity(), StudentDriverSkillActivity.class);
			SharedPreferences skillSharedPreferences = context.getSharedPreferences("skillNum", Context.MODE_PRIVATE);
			SharedPreferences.Editor skillEditor = skillSharedPreferences.edit();
			skillEditor.putInt("skillNum", 0);
			skillEditor.commit();
			skillBadgeView.hide();
			startActivity(in6);

			break;
		// Student and coach variants of the same tile open the same screen: both collection tiles
		// open MyCollectionActivity and both find-coach tiles open FindCoach1Activity.
		case R.id.home_mid_browse_re:
			Intent in7 = new Intent(getActivity(), MyBrowseActivity.class);
			startActivity(in7);
			break;
		case R.id.home_mid_findcoash1_re:
			Intent in8 = new Intent(getActivity(), FindCoach1Activity.class);
			startActivity(in8);
			break;
		case R.id.home_mid_my_collection1_re:
			Intent in9 = new Intent(getActivity(), MyCollectionActivity.class);
			startActivity(in9);
			break;

		case R.id.home_mid_booking_car_re:
			Intent in10 = new Intent(getActivity(),BookingActivity.class);
			SharedPreferences appointSharePreference = context.getSharedPreferences("appointNum", Context.MODE_PRIVATE);
			SharedPreferences.Editor appointEditor = appointSharePreference.edit();
			appointEditor.putInt("appointNum", 0);
			appointEditor.commit();
			appointStudentView.hide();

			startActivity(in10);
			break;
		case R.id.coash_notice_re:
			Intent in11 = new Intent(getActivity(),CoachNoticeActivity.class);
			startActivity(in11);

			// Resets the same "num" key the student notice tile uses, but only hides the coach
			// notice badge; the student badge stays until the view is rebuilt.
			SharedPreferences sharedPreferences1 = context.getSharedPreferences("testNum", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = sharedPreferences1.edit();

			editor1.putInt("num", 0);
			editor1.commit();
			noticeBadgeView.hide();

			break;
		case R.id.home_driver_skill_re:

			Intent in12 = new Intent(getActivity(), CoachDriverSkillActivity.class);
			SharedPreferences sharedPreferences2 = context.getSharedPreferences("skillNum", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = sharedPreferences2.edit();

			editor2.putInt("skillNum", 0);
			editor2.commit();
			skillCoashBadgeView.hide();

			startActivity(in12);

			break;
		case R.id.home_min_driver_consult_re:
			Intent in13 = new Intent(getActivity(), CoachConsultActivity.class);

			SharedPreferences sharedPreferences3 = context.getSharedPreferences(
					"consultNum", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor3 = sharedPreferences3.edit();
			editor3.putInt("consultNum", 0);
			editor3.commit();

			consultBadgeView.hide();

			startActivity(in13);
			break;
		case R.id.home_mid_my_collection_re:
			Intent in14 = new Intent(getActivity(), MyCollectionActivity.class);
			startActivity(in14);
			break;
		case R.id.home_mid_findcoash2_re:
			Intent in15 = new Intent(getActivity(), FindCoach1Activity.class);
			startActivity(in15);
			break;
		case R.id.home_mid_addstudent_re:
			Intent in16 = new Intent(getActivity(),SelectAddStudentActivity.class);
			startActivity(in16);
			break;
		case R.id.home_mid_my_schedule_re:
			Intent in17 = new Intent(getActivity(), MyScheduleActivity.class);
			startActivity(in17);
			break;
		case R.id.home_mid_practice_car_re:
			Intent in18 = new Intent(getActivity(), CoachBookingActivity.class);

			SharedPreferences appointSharePreference1 = context.getSharedPreferences(
					"appointNum", Context.MODE_PRIVATE);
			SharedPreferences.Editor appointEditor1 = appointSharePreference1.edit();
			appointEditor1.putInt("appointNum", 0);
			appointEditor1.commit();
			appointCoashView.hide();
			startActivity(in18);
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		// Ends both the refresh and the load-more animations and stamps the current time on the
		// header.
		aListView.stopRefresh();
		aListView.stopLoadMore();
		aListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() {

		// After a 2-second delay on the main thread, Tag 0 and Page "1" are set before
		// postMessageList so the request carries firstTime; onLoad runs right after sending, not
		// after the response.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Tag = 0;
				Page = "1";
				postMessageList();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: Page "5" parses to 5, adds 5 and stores "10"; Tag 1 makes the request
				// send lastTime and append rows.
				int i = Integer.parseInt(Page);
				int k = i + 5;
				Page = Integer.toString(k);
				Tag = 1;

				postMessageList();
				// This refresh runs before the asynchronous response; the response handler
				// notifies the adapter again once rows arrive.
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);

	}

	/**
	 * Left empty; the listener set in postMessageList's success callback replaces this one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Returning false leaves key events unconsumed.
		return false;
	}

	private void initAdData1() {
		// Called only from the focus-list response, after adList is filled, because addDynamicView
		// builds one page per ad.
		imageViews = new ArrayList<ImageView>();
		// 实时刷新小点
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();

		// Only four dot views exist and addDynamicView indexes dots by ad index, so the banner
		// relies on at most four ads.
		dot0 = headView.findViewById(R.id.v_dot0);
		dot1 = headView.findViewById(R.id.v_dot1);
		dot2 = headView.findViewById(R.id.v_dot2);
		dot3 = headView.findViewById(R.id.v_dot3);
		// 灰色代表未选中，蓝色代表选中
		dots.add(dot0);

		dots.add(dot1);
		dots.add(dot2);

		dots.add(dot3);

		// 更新文字

		tv_topic = (TextView) headView.findViewById(R.id.tv_topic);
		adViewPager = (ViewPager) headView.findViewById(R.id.vp);
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());

		addDynamicView();
		// ViewPager calls onPageSelected only on a change, so page 0's caption is set here.
		if (!adList.isEmpty()) {
			tv_topic.setText(adList.get(0).getTopic());
		}
	}

	private void addDynamicView() {

		// For each ad, loads its image through ShowPictureCache by key plus the "@600w_300h.jpg"
		// postfix; the third ad (index 2) gets a second load from its imgUrl into the same view.
		for (int i = 0; i < adList.size(); i++) {
			ImageView image = new ImageView(getActivity());

			ShowPictureCache.ImageLoaderCache(context, adList.get(i).getKey(), adList
					.get(i).getPostfix(), image);

			if (i == 2) {
				ShowPictureCache.ImageLoaderCache(context, adList.get(2).getImgUrl(),
						image);

			}
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imageViews.add(image);

			// Only dots for existing ads become visible; with two ads dot0 and dot1 show and the
			// others keep their layout visibility.
			dots.get(i).setVisibility(View.VISIBLE);
			dotList.add(dots.get(i));
		}
	}

	private void addHead() {
		// Banner first, then the tile grid, so both come before the data rows.
		aListView.addHeaderView(headView);
		aListView.addHeaderView(midBar);
	}

	private void postMessageList() {

		// The token comes from the stored login values; Tag picks which time bound goes with it.
		String MessageList_url = URLUtils.POST_MESSAGELISTVIEW;

		RequestParams params = new RequestParams();

		String token = LoginPreferencesUtils.selectValue(getActivity(),
				"accessToken");
		params.put("token", token);
		// Refresh sends the createTime of the first row seen so far; load-more sends the lastTime
		// of the last row. On the very first load lastTime is still null.
		if (Tag == 0) {

			params.put("firstTime", createTime);
		}
		if (Tag == 1) {

			params.put("lastTime", lastTime);
		}
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				if (body != null) {
					try {
						String result = new String(body, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						JSONObject items = jsonObject.getJSONObject("items");
						JSONArray rows = items.getJSONArray("rows");

						int q = rows.length();

						Log.i("12341234", String.valueOf(q));
						// An empty older page turns off pull-to-load.
						if (q == 0 && Tag == 1) {

							aListView.setPullLoadEnable(false);
						}

						// rowIndex is an instance field reused as the loop counter.
						rowIndex = 0;
						int top = 0;

						while (rowIndex < rows.length()) {
							HashMap<String, Object> map = new HashMap<String, Object>();

							JSONObject jsonObject1 = rows.getJSONObject(rowIndex);
							String id = jsonObject1.getString("id");
							String title = jsonObject1.getString("title");
							String userId = jsonObject1.getString("userId");
							String url = jsonObject1.getString("url");

							Log.i("hfurl", url);

							String content = jsonObject1.getString("content");

							// The first row of a refresh sets createTime, the last row of a
							// load-more sets lastTime; the first load sets both.
							if (rowIndex == 0 && (Tag == 0 || createTime == null)) {
								createTime = jsonObject1.getString("createTime");

							}

							if (rowIndex == rows.length() - 1 && (Tag == 1 || lastTime == null)) {
								lastTime = jsonObject1.getString("createTime");

							}
							String time = jsonObject1.getString("createTime");
							JSONObject jsonObject2 = jsonObject1
									.getJSONObject("logo");
							String key = jsonObject2.getString("key");
							String bucket = jsonObject2.getString("bucket");
							
							// getInt throws JSONException if the field is missing, which ends the
							// loop; rows already added stay, but notifyDataSetChanged is skipped.
							int isCollect=jsonObject1.getInt("isCollect");

							map.put("key", key);
							Log.i("key123", key);
							map.put("bucket", bucket);
							map.put("id", id);
							map.put("title", title);

							map.put("content", content);

							map.put("createTime", time);
							map.put("url", url);
							map.put("isCollect", isCollect);
							Log.i("url123", url);
							// contains compares maps by equals, so a row counts as present only if
							// all eight entries match; a row whose isCollect changed is added
							// again.
							if (list.contains(map)) {
							} else {

								// On refresh the new rows go on top in the order received.
								if (Tag == 0) {
									list.add(top++, map);
								}
								if (Tag == 1) {
									list.add(map);
								}
							}

							rowIndex++;
						}

						mAdapter.notifyDataSetChanged();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Set after every success response, replacing the fragment's own empty item
				// listener.
				aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position - 3 < 0 || position - 3 >= list.size()) {
							return;
						}
						Intent in = new Intent();

						in.setClass(getActivity(), WebViewListActivity.class);

						// 列表前有三个头部视图，所以位置要减3
						in.putExtra("stringUrl", (String) list.get(position - 3).get(
								"url"));
						in.putExtra("title", (String) list.get(position - 3).get(
								"title"));
						in.putExtra("isCollect", (int) list.get(position - 3).get(
								"isCollect"));
						in.putExtra("id", (String) list.get(position - 3).get(
								"id"));
						in.putExtra("content", (String) list.get(position - 3).get(
								"content"));
						in.putExtra("position", position - 3);
						
						startActivityForResult(in, 100);
						
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				// An error body is parsed for "message", which is shown as a toast; without a body
				// a generic network-error toast appears.
				if (body != null) {
					try {
						String result = new String(body, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String string1 = jsonObject.optString("code");

						String string2 = jsonObject.optString("message");
						Toast.makeText(getActivity(), string2, Toast.LENGTH_SHORT)
								.show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();

				}

			}

		};

		httpClient.post(MessageList_url, params, asyncHttpResponseHandler);

	}

	private void postFocusList() {
		String HomeList_url = URLUtils.FOCUS_LIST;

		RequestParams params = new RequestParams();
		// The focus list is requested with type 3, sent as a string.
		String type = String.valueOf(3);
		String token = LoginPreferencesUtils.selectValue(getActivity(),
				"accessToken");

		params.put("type", type);
		params.put("token", token);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				if (body != null) {
					try {
						String result = new String(body, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						JSONObject items = jsonObject.getJSONObject("items");
						JSONArray rows = items.getJSONArray("rows");

						adList.clear();
						for (int j = 0; j < rows.length(); j++) {

							JSONObject jsonObject1 = rows.getJSONObject(j);

							String title = jsonObject1.getString("title");

							String url = jsonObject1.getString("url");

							JSONObject jsonObject2 = jsonObject1
									.getJSONObject("image");
							String key = jsonObject2.getString("key");
							String bucket = jsonObject2.getString("bucket");
							// Each row becomes an AdDomain appended to adList; j is only logged.
							getBannerAd(key, bucket, title, url, j);

						}

						// Runs after the loop so adList is complete before the ImageViews and dots
						// are built and the adapter is set.
						initAdData1();
						adViewPager.setAdapter(new MyAdapter(getActivity(), adList));

						// 通过反射替换ViewPager的滚动器以控制切换速度
						try {

							// Swaps the ViewPager's private mScroller for a FixedSpeedScroller; if
							// the field is missing, the exception is printed and the default
							// scroller stays.
							Field mField = ViewPager.class
									.getDeclaredField("mScroller");
							mField.setAccessible(true);

							mScroller = new FixedSpeedScroller(
									adViewPager.getContext(),
									new AccelerateInterpolator());

							mField.set(adViewPager, mScroller);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Started after the adapter is set so ScrollTask always has pages to move
						// through.
						startAd();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				if (body != null) {
					try {
						String result = new String(body, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String string1 = jsonObject.optString("code");

						String string2 = jsonObject.optString("message");
						Toast.makeText(getActivity(), string2, Toast.LENGTH_SHORT)
								.show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT)
							.show();

				}

			}

		};
		httpClient.post(HomeList_url, params, asyncHttpResponseHandler);
	}

	// 启动广告
	private void startAd() {
		// The task runs on a single background thread, first after 1 second and then every 3
		// seconds.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔3秒切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
	}

	public List<AdDomain> getBannerAd(String key, String bucketname,
			String tilte, String httpurl, int j) {

		// Reconfigures OSS on every call and stores the key in the static OSSKey.
		context=getActivity();
		new ALiYun();
		ALiYun.settingOSS(context);

		OSSKey = key;

		OSSBucket sampleBucket = ossService.getOssBucket(bucketname);
		OSSData sampleOSSData = ossService.getOssData(sampleBucket,
				OSSKey);
		// The image URL is built from the bucket and key with a validity of 60 * 60 = 3600
		// seconds.
		String url = sampleOSSData.getResourceURL(accessKey,
				60 * 60);
		
		Log.i("jnum", String.valueOf(j));

		AdDomain AD = new AdDomain();
		AD.setUrl(httpurl);
		AD.setTopic(tilte);
		AD.setImgUrl(url);
		AD.setAd(true);
		AD.setKey(key);
		// The postfix is joined to the key by ShowPictureCache in addDynamicView to fetch a 600 by
		// 300 image.
		AD.setPostfix("@600w_300h.jpg");

		adList.add(AD);

		return adList;

	}

	// 填充ViewPager页面的适配器
	private class MyAdapter extends PagerAdapter {

		/**
		 * Holds the same list reference as the outer adList, so getCount follows its current size.
		 */
		private Context mContext;
		private List<AdDomain> adList;

		public MyAdapter(Context mContext, List<AdDomain> adList) {
			super();
			this.mContext = mContext;
			this.adList = adList;
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Reuses the prebuilt ImageView at this position rather than creating one, which is
			// why destroyItem must detach it before it can be added again.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);

			final AdDomain domain = adList.get(position);
			// A tap opens WebViewActivity with the ad's URL and title when the URL is not empty;
			// otherwise a toast says there is no link.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String Stringurl = "";
					Stringurl = adList.get(position).getUrl();

					String title = adList.get(position).getTopic();

					Intent in = new Intent();

					in.setClass(getActivity(), WebViewActivity.class);
					in.putExtra("url", Stringurl);
					in.putExtra("title", title);

					if (!StringUtils.isEmpty(Stringurl)) {
						// WebView传值

						HomeFragment.this.startActivityForResult(in, 100);
					} else {
						Toast.makeText(getActivity(), "当前没有链接", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			return iv;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the view itself, so identity is the match.
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager starts fresh after a state restore.
			return null;
		}

	}

	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 because the first dot is the one highlighted before any page change.
		 */
		private int oldPosition = 0;

		/**
		 * Grays the old dot, colors the new one, updates the caption and syncs currentItem so the
		 * timer continues from a page the user swiped to; swiping from page 1 to 2 makes the next
		 * tick show page 3.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			AdDomain domain = adList.get(position);
			tv_topic.setText(domain.getTopic());
			dots.get(oldPosition).setBackgroundResource(R.drawable.home_headviewgray);
			dots.get(position).setBackgroundResource(R.drawable.home_headviewblue);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	// 执行轮播图切换任务
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (adViewPager) {
				// Wraps around: with 4 images, currentItem 3 becomes (3 + 1) % 4 = 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// The task runs off the main thread, so the page change is posted to the
				// main-thread handler instead of touching the ViewPager here.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moves to the page ScrollTask chose, then sets the swapped-in scroller's duration to
			// 300 for later scrolls.
			adViewPager.setCurrentItem(currentItem);
			mScroller.setmDuration(300);
		}
	};
	public String aa = null;
	public String bb = null;

	/**
	 * Main-thread handler that holds the two-minute delayed runnable for the interstitial ad.
	 */
	Handler adHandler = new Handler();

	/**
	 * Maps the pushed typeString to a myHandler code: "2" to 10 (notices), "5" to 11 (skills), "6"
	 * to 12 (appointments), "9" to 13 (consult); each code only shows badges and leaves the stored
	 * counts unchanged.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// One Message serves all branches; the types are distinct strings, so at most one
			// branch sends it, and a Message is never sent twice.
			Message msg = Message.obtain();// 创建一个空Message
			numtag = intent.getStringExtra("numtag");

			typeString = intent.getStringExtra("typeString");

			if (typeString != null) {
				if (typeString.equals("2")) {

					msg.what = 10;

					myHandler.sendMessage(msg);

				}

				if (typeString.equals("5")) {

					msg.what = 11;
					myHandler.sendMessage(msg);
				}

				if (typeString.equals("6")) {

					msg.what = 12;

					myHandler.sendMessage(msg);
				}
				//学员的消息申请的
                if(typeString.equals("9")){
                	
                	msg.what = 13;
                	
                	myHandler.sendMessage(msg);
                    
				 }

			}

		}
	}

	/**
	 * 学员预约加角标
	 */
	public class HomeBroadcastReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Message msg = Message.obtain();// 创建一个空Message
			// Only the value "1" sends code 2, which hides the student appointment badge; the null
			// check comes first so equals never runs on null.
			homeBookingTag = intent.getStringExtra("homeBookingTag");

			if (homeBookingTag != null && homeBookingTag.equals("1")) {

				msg.what = 2;

				myHandler.sendMessage(msg);

			}

		}
	}

	/**
	 * Static so both receivers can post without a fragment reference; each case checks the badge
	 * for null because badges exist only after showSuperScript.
	 */
	static Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 13:

				if (consultBadgeView != null) {
					consultBadgeView.show();
				}
				break;

			case 10:
				/***
				 * 显示角标
				 * 
				 */

				if (studentBadgeView != null) {
					// The coach badge is nested under the student badge check, so it shows only
					// when the student badge exists too; cases 11 and 12 follow the same pattern.
					studentBadgeView.show();

					if (noticeBadgeView != null) {
						noticeBadgeView.show();

					}

				}

				break;
			case 11:

				if (skillBadgeView != null) {
					skillBadgeView.show();
					if (skillCoashBadgeView != null) {
						skillCoashBadgeView.show();

					}

				}

				break;
			case 12:

				if (appointStudentView != null) {

					appointStudentView.show();
					if (appointCoashView != null) {
						appointCoashView.show();
					}

				}
				break;
			case 2:
				
				if (appointStudentView != null) {
					appointStudentView.hide();
				}
				break;

			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

}
