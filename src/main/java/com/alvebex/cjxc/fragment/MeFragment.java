/*
 * Builds the profile tab: it inflates one layout, shows a visitor panel when no access token is
 * stored, and otherwise shows a coach section or a student section based on the stored user type
 * ("0" coach, "1" student, anything else is treated as "-1"). For a signed-in user it posts the
 * token to a coach or student endpoint. The response callback parses the JSON into shared fields
 * and sends message 1 or 3 to mhandler, which writes those fields into the views. A count in the
 * "MENUM" preferences drives a badge over the consult row; opening that row clears the count, and
 * myHandler shows the badge again on message 10. onClick is the single click dispatcher for every
 * row wired in findViewById.
 */
package com.alvebex.cjxc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.BaiduMap.BaiduMapActivity;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.StudentMeConsultActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.activity.login.XYzhishiActivity;
import com.alvebex.cjxc.activity.me.CoachConfig.CoachConfigActivity;
import com.alvebex.cjxc.activity.me.Evaluation.MyEvaluationActivity;
import com.alvebex.cjxc.activity.me.InfoManager.InfoManagerActivity;
import com.alvebex.cjxc.activity.me.InviteFriends.InviteFriendActivity;
import com.alvebex.cjxc.activity.me.MyCoach.MyCoachActivity;
import com.alvebex.cjxc.activity.me.PersonalInfo.EWMDialog;
import com.alvebex.cjxc.activity.me.PersonalInfo.PersonalInfoActivity;
import com.alvebex.cjxc.activity.me.PersonalInfo.StudentPersonalInfoActivity;
import com.alvebex.cjxc.activity.me.RankingList.CoachRankingActivity;
import com.alvebex.cjxc.activity.me.RankingList.StudentRankingActivity;
import com.alvebex.cjxc.activity.me.Recharge.RechargeActivity;
import com.alvebex.cjxc.activity.me.RecruitStudents.RecruitStudentsActivity;
import com.alvebex.cjxc.activity.me.Setting.AboutActivity;
import com.alvebex.cjxc.activity.me.Setting.HelpActivity;
import com.alvebex.cjxc.activity.me.Setting.SettingActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.RoundView;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qq.e.ads.appwall.APPWall;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MeFragment extends Fragment implements View.OnClickListener{
	View view;
	//学生区域布局
	LinearLayout layout_student;
	/**我的成长**/
	RelativeLayout m_PerInfo;
	/**我的积分**/
	TextView m_point;
	/**报名时间**/
	TextView m_signUp;
	/**我的科目**/
	TextView m_subject;
	/**我的姓名**/
	TextView m_name;
	/**我的籍贯**/
	TextView m_nativePlace;
	/**积分**/
	TextView menu1_content;
	/**余额**/
	TextView menu2_content;
	/**我的评价内容**/
	TextView menu3_content;
	/**准教年份**/
	TextView m_coachYear;
	/**
	 * Coach year text from the coach response, or "-" when the server sends JSON null (org.json
	 * returns it as the string "null").
	 */
	String CoachYear;
	/**准教**/
	TextView m_jiaoling;
	/**认证**/
	ImageView m_isAuth;
	/**
	 * Authentication flag from the coach response: 0 hides the auth icon, 1 shows it, and any
	 * other value leaves the icon as it was.
	 */
	int IsAuth;
	/**性别**/
	ImageView m_sex;
	/**
	 * Sex string from either response; only two exact values select an icon in mhandler.
	 */
	String Sex;
	/**评分栏**/
	RatingBar m_totalEval;
	/**
	 * Integer score passed straight to the RatingBar, so fractional ratings from the server cannot
	 * be shown.
	 */
	int TotalEval;
	/**3个菜单栏**/
	RelativeLayout menu1;
	RelativeLayout menu2;
	TextView menu2_title;
	TextView menu3_title;
	/**未登录默认状态**/
	RelativeLayout v_help;//使用帮助
	RelativeLayout v_shark;//分享
	RelativeLayout v_serverText;//服务条款
	RelativeLayout v_about;//关于我们
	/**右上角的设置按钮**/
	ImageButton m_setting;
	RelativeLayout layout_head_menu3;
	/**我的头像**/
	ImageView m_tx;
	//header
	TextView textView;
	ImageView loginImg;

	/**教练区域布局**/
	//教练区域显示父布局
	RelativeLayout layout_coach;
	LinearLayout layout_coach_listView;
	RelativeLayout layout_coach_jlpz;
	RelativeLayout layout_coach_zsxx;
	RelativeLayout layout_coach_yqhy;
	RelativeLayout layout_coach_xxzx;
	RelativeLayout layout_coach_ewm;
	RelativeLayout layout_coach_xstj;
	RelativeLayout layout_coach_jfq;
	private RelativeLayout meConsultImgRe;

	/**学生区域布局**/
	//学生区域显示父LinearLayout
	LinearLayout layout_student_listView;
	RelativeLayout layout_student_wdjl;
	RelativeLayout layout_student_wdzx;
	RelativeLayout layout_student_wdxx;
	RelativeLayout layout_student_yqhy;
	RelativeLayout layout_student_ewm;
	RelativeLayout layout_student_xstj;
	RelativeLayout layout_student_jfq;

	//个人二维码
	EWMDialog ewmDialog;
	LinearLayout bigLn;
	LinearLayout visitorLn;
	//我的余额
	Double Money;
	//积分
	int Integral;
	//报名日期
	String SignUpTime;
	//我的科目
	String Subject;
	//用户类型
	String userType;
	//token
	String token;
	//用户头像
	String PictureKey;
	//用户姓名
	String Name;
	//籍贯
	String NativePlace="";

	CancelBookingDialog cancelBookingDialog;
	/**
	 * Action of the broadcast sent when the student consult row is opened; the receiver registered
	 * in onClick listens for the same action.
	 */
	public static final String BROADCAST_ACTION = "com.example.corn";

	/**
	 * Holds the receiver registered in the consult case of onClick.
	 */
	BroadcastReceiver mBroadcastReceiver;

	/**
	 * Last "METAG" extra received by MeBroadcastReceiver; only the value "1" raises the badge.
	 */
	static String METAG="0";
	/**
	 * Static, so the unread consult count read by getPush is shared by every instance of this
	 * fragment.
	 */
	static int meConsultNum;
	/**
	 * Default for the "MENUM" preference read; it is not assigned in this class, so it stays 0.
	 */
	int count;
	/**
	 * Static, so myHandler reaches the badge that was created most recently by showSuperScript,
	 * whichever instance created it.
	 */
	static RoundView badgeView;

	/**
	 * Set in onCreateView before getPush runs, because getPush and the consult click read
	 * preferences through it.
	 */
	Context context;
	/**
	 * Null until Handler() runs at the end of onCreateView; the response callbacks send their
	 * messages to it.
	 */
	Handler mhandler=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view=inflater.inflate(R.layout.fragment_me, container, false);
		bigLn = (LinearLayout) view.findViewById(R.id.me_visibility_ln);
		visitorLn = (LinearLayout) view.findViewById(R.id.me_fragment_visitor);
		// Must be assigned before getPush on the next line, which dereferences context.
		context = getActivity();
		getPush();
		// Hides the signed-in panel when no token is stored. It never makes that panel visible
		// again, so the panel relies on the layout default.
		login();
		// Stored for reference only; the requests send CJXCApplication.token instead.
		token=LoginPreferencesUtils.selectValue(getActivity(), "accessToken");
		String user=LoginPreferencesUtils.selectValue(getActivity(), "userType");
		// An empty stored type becomes "-1", so the type checks below and in onClick treat the
		// user as a visitor.
		if(!user.equals("")){
			userType=user;
		}else{
			userType="-1";
		}
		// Views must be bound before ListView and the show methods run, because those methods use
		// the fields assigned here.
		findViewById();
		ListView();
		//判断用户的类型
		if(user.equals("0")){
			//教练
			showCoach();
		}else if(user.equals("1")){
			//学生
			showStudent();
			// Student headers reuse the coach header slots, so their titles are replaced here. The
			// fetch above is asynchronous and its data arrives later.
			menu2_title.setText("考试阶段");
			menu3_title.setText("报名时间");
		}
		
		// Visitors get no settings button, so request code 88 is reachable only after sign-in.
		if(userType.equals("-1")){
			m_setting.setVisibility(View.GONE);
		}
		// Runs after getPush, because the badge state depends on the count read there.
		showSuperScript();
		// Creates mhandler after both requests have been started; the response callbacks arrive
		// later and rely on it being set.
		Handler();
		return view;
	}

	/**
	 * An empty token string counts as signed out and switches to the visitor panel.
	 */
	private void login() {
		String tag=LoginPreferencesUtils.selectValue(getActivity(), "accessToken");
		if(tag.equals("")){
			bigLn.setVisibility(View.GONE);
			visitorLn.setVisibility(View.VISIBLE);
		}
	}

	//显示气泡
	private void showSuperScript() {
		// A new RoundView is attached to the consult row each time and replaces the static
		// reference used by myHandler.
		badgeView = new RoundView(getActivity(), meConsultImgRe);
		// With a stored count of 2 the badge is shown; with 0 (the default) it is hidden.
		if (meConsultNum > 0) {
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}
	private void getPush() {
		// Reads the unread count saved under the key "MENUM" in the file of the same name, falling
		// back to count.
		SharedPreferences sharedPreferences = context.getSharedPreferences("MENUM", Context.MODE_PRIVATE);
		meConsultNum = sharedPreferences.getInt("MENUM",count);
	}

	//设置控件
	public void findViewById() {
		// Every clickable row is given this fragment as its listener, so a new row needs both a
		// setOnClickListener call here and a case in onClick.
		m_PerInfo =(RelativeLayout) view.findViewById(R.id.wdzx_info);
		m_PerInfo.setOnClickListener(this);
		layout_coach=(RelativeLayout) view.findViewById(R.id.layout_coach);
		layout_head_menu3=(RelativeLayout) view.findViewById(R.id.me_head_menu3_layout);
		layout_head_menu3.setOnClickListener(this);
		layout_student=(LinearLayout) view.findViewById(R.id.layout_student);
		m_point=(TextView) view.findViewById(R.id.wdzx_point);
		m_signUp=(TextView) view.findViewById(R.id.wdzx_signUp);
		m_subject=(TextView) view.findViewById(R.id.wdzx_subject);
		m_name=(TextView) view.findViewById(R.id.me_name);
		m_nativePlace=(TextView) view.findViewById(R.id.me_nativePlace);
		menu1_content=(TextView) view.findViewById(R.id.me_head_menu1_content);
		menu2_content=(TextView) view.findViewById(R.id.me_head_menu2_content);
		menu3_content=(TextView) view.findViewById(R.id.me_head_menu3_content);
		m_coachYear=(TextView) view.findViewById(R.id.me_coachYear);
		m_jiaoling=(TextView) view.findViewById(R.id.me_jiaoling);
		menu2_title=(TextView) view.findViewById(R.id.me_head_menu2_title);
		menu3_title=(TextView) view.findViewById(R.id.me_head_menu3_title);
		textView=(TextView) view.findViewById(R.id.me_logo_img_id_text);
		textView.setOnClickListener(this);
		m_isAuth=(ImageView) view.findViewById(R.id.me_rz);
		m_sex=(ImageView) view.findViewById(R.id.me_sex);
		m_totalEval=(RatingBar) view.findViewById(R.id.me_ratingbar);
		menu1=(RelativeLayout) view.findViewById(R.id.me_head_menu1_layout);
		menu2=(RelativeLayout) view.findViewById(R.id.me_head_menu2_layout);
		m_setting=(ImageButton) view.findViewById(R.id.me_setting);
		//点击头像
		m_tx=(ImageView) view.findViewById(R.id.me_imageview_tx);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		m_setting.setOnClickListener(this);
		m_tx.setOnClickListener(this);
		//未登录默认状态
		loginImg=(ImageView) view.findViewById(R.id.me_logo_img_id_img);
		loginImg.setOnClickListener(this);
		v_help=(RelativeLayout) view.findViewById(R.id.me_visitor_help);
		v_help.setOnClickListener(this);
		v_shark=(RelativeLayout) view.findViewById(R.id.me_visitor_shark);
		v_shark.setOnClickListener(this);
		v_serverText=(RelativeLayout) view.findViewById(R.id.me_visitor_serverText);
		v_serverText.setOnClickListener(this);
		v_about=(RelativeLayout) view.findViewById(R.id.me_visitor_about);
		v_about.setOnClickListener(this);

		//教练listview
		layout_coach_listView=(LinearLayout) view.findViewById(R.id.layout_coach_listView);
		layout_coach_jlpz=(RelativeLayout) view.findViewById(R.id.layout_coach_jlpz);
		layout_coach_jlpz.setOnClickListener(this);
		layout_coach_zsxx=(RelativeLayout) view.findViewById(R.id.layout_coach_zsxx);
		layout_coach_zsxx.setOnClickListener(this);
		layout_coach_yqhy=(RelativeLayout) view.findViewById(R.id.layout_coach_yqhy);
		layout_coach_yqhy.setOnClickListener(this);
		layout_coach_xxzx=(RelativeLayout) view.findViewById(R.id.layout_coach_xxzx);
		layout_coach_xxzx.setOnClickListener(this);
		layout_coach_ewm=(RelativeLayout) view.findViewById(R.id.layout_coach_ewm);
		layout_coach_ewm.setOnClickListener(this);
		layout_coach_xstj=(RelativeLayout) view.findViewById(R.id.layout_coach_xstj);
		layout_coach_xstj.setOnClickListener(this);
		layout_coach_jfq=(RelativeLayout) view.findViewById(R.id.layout_coach_jfq);
		layout_coach_jfq.setOnClickListener(this);

		//学生listview
		layout_student_listView=(LinearLayout) view.findViewById(R.id.layout_student_listView);
		layout_student_wdjl=(RelativeLayout) view.findViewById(R.id.layout_student_wdjl);
		layout_student_wdjl.setOnClickListener(this);
		layout_student_wdzx=(RelativeLayout) view.findViewById(R.id.layout_student_wdzx);
		layout_student_wdzx.setOnClickListener(this);
		layout_student_wdxx=(RelativeLayout) view.findViewById(R.id.layout_student_wdxx);
		layout_student_wdxx.setOnClickListener(this);
		layout_student_yqhy=(RelativeLayout) view.findViewById(R.id.layout_student_yqhy);
		layout_student_yqhy.setOnClickListener(this);
		layout_student_ewm=(RelativeLayout) view.findViewById(R.id.layout_student_ewm);
		layout_student_ewm.setOnClickListener(this);
		layout_student_xstj=(RelativeLayout) view.findViewById(R.id.layout_student_xstj);
		layout_student_xstj.setOnClickListener(this);
		layout_student_jfq=(RelativeLayout) view.findViewById(R.id.layout_student_jfq);
		layout_student_jfq.setOnClickListener(this);

		meConsultImgRe=(RelativeLayout) view.findViewById(R.id.me_consult_imgre);
	}

	//教练页面
	public void showCoach(){
		// Posts the application token. A response with code 1 is parsed; any other code shows the
		// server message as a toast.
		RequestParams params=new RequestParams();
		params.add("token", CJXCApplication.token);
		HttpUtils.post("coach/getMyBase", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=HttpUtils.parseString(responseBody);
				int code=LoginUtils.jsonInt(result, "code");
				String message=LoginUtils.jsonMessage(result, "message");
				if(code==1){
					try {					
						// "items" comes back as a JSON string and is parsed a second time;
						// "avatar" inside it is parsed a third time to get its "key".
						String items=LoginUtils.jsonMessage(result, "items");
						JSONTokener jsonParser = new JSONTokener(items);		
						JSONObject itemsObject = (JSONObject) jsonParser.nextValue();
						Name=itemsObject.getString("name");
						Sex=itemsObject.getString("sex");
						String avatar=itemsObject.getString("avatar");
						if(!avatar.equals("null")){
							JSONTokener avatarJsonParser = new JSONTokener(avatar);
							JSONObject avatarArg = (JSONObject) avatarJsonParser.nextValue();
							PictureKey=avatarArg.getString("key");
						}
						// An empty native place is shown as "-". The value is also saved to
						// preferences by mhandler.
						if(itemsObject.getString("nativePlace").equals("")){
							NativePlace="-";
						}else{
							NativePlace=itemsObject.getString("nativePlace");
						}
						if(itemsObject.getString("coachYear").equals("null")){
							CoachYear="-";
						}else{
							CoachYear=itemsObject.getString("coachYear");
						}
						// getInt and getDouble throw if a field is missing or not numeric. The
						// catch block then skips the message, so the views keep their previous
						// values.
						IsAuth=itemsObject.getInt("isAuth");
						Integral=itemsObject.getInt("integral");
						TotalEval=itemsObject.getInt("totalEval");
						Money=itemsObject.getDouble("money");
						// Message 1 makes mhandler fill the coach views from the fields set above.
						mhandler.obtainMessage(1).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Utils.showToast(message);
				}
			}
			// Failures are silently ignored; the header keeps whatever the layout or the last
			// successful load set.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}

	//学生页面
	public void showStudent(){
		RequestParams params=new RequestParams();
		params.add("token", CJXCApplication.token);
		HttpUtils.post("student/getMyBase", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=HttpUtils.parseString(responseBody);
				int code=LoginUtils.jsonInt(result, "code");
				String message=LoginUtils.jsonMessage(result, "message");
				if(code==1){
					try {
						// The whole body is parsed here instead of going through LoginUtils, and
						// "items" is then parsed as a nested JSON string.
						JSONTokener jsonParser = new JSONTokener(result);		
						JSONObject resultObject = (JSONObject) jsonParser.nextValue();
						String items=resultObject.getString("items");
						JSONTokener itemsJsonParser = new JSONTokener(items);
						JSONObject itemsArg = (JSONObject) itemsJsonParser.nextValue();
						Name=itemsArg.getString("name");
						Sex=itemsArg.getString("sex");
						String avatar=itemsArg.getString("avatar");
						if(!avatar.equals("null")){
							JSONTokener avatarJsonParser = new JSONTokener(avatar);
							JSONObject avatarArg = (JSONObject) avatarJsonParser.nextValue();
							PictureKey=avatarArg.getString("key");
						}
						// A null integral is shown as 0, while a null signUpTime below becomes
						// "-".
						if(itemsArg.isNull("integral")==true){
							Integral=0;
						}else{
							Integral=itemsArg.getInt("integral");
						}
						if(itemsArg.isNull("signUpTime")==true){
							SignUpTime="-";
						}else{
							// Only the text before the first space is kept, so a value holding a
							// date and a time separated by a space shows the date part alone.
							SignUpTime=itemsArg.getString("signUpTime");
							String[] strarray=SignUpTime.split(" ");
							SignUpTime=strarray[0];
						}
						// An empty subject description becomes "-"; a missing key throws and no
						// update message is sent.
						if(itemsArg.getString("subjectDesc").equals("")){
							Subject="-";
						}else{
							Subject=itemsArg.getString("subjectDesc");
						}
						// Message 3 makes mhandler fill the student views.
						mhandler.obtainMessage(3).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Utils.showToast(message);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}
	
	/**
	 * Shows the coach or student section for types "0" and "1"; a visitor ("-1") sees neither
	 * section.
	 */
	public void ListView(){
		if(userType.equals("0")){
			layout_coach.setVisibility(View.VISIBLE);
			layout_coach_listView.setVisibility(View.VISIBLE);
		}else if(userType.equals("1")){
			layout_student_listView.setVisibility(View.VISIBLE);
			layout_student.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The QR payload joins the application user type and user ID with ";;" after a fixed prefix.
	 * The dialog also takes the avatar key, name, sex and native place from the last profile load,
	 * and these fields stay null until a response has been handled.
	 */
	public void dialog_ewm(){
		//生成二维码
		Bitmap ewm=Utils.createQRImage("cjxc;;"+CJXCApplication.userType+";;"+CJXCApplication.userID);
		ewmDialog=new EWMDialog(getActivity(), R.style.EWMDialog, PictureKey, Name, Sex, NativePlace, ewm,
				new EWMDialog.EWMDialogListener() {
			@Override
			public void onClick(View v) {
				try {
					switch (v.getId()) {
					case R.id.dialog_button:
						ewmDialog.dismiss();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The content view is set before show so the dialog appears with the QR layout.
		ewmDialog.setContentView(R.layout.dialog_ewm);
		ewmDialog.show();
	}

	// Handler
	public void Handler() {
		// Runs on the thread that calls Handler(), which is the thread running onCreateView, and
		// is the only place where view fields are written from fetched data.
		mhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//教练信息
				if(msg.what==1){
					m_jiaoling.setVisibility(View.VISIBLE);
					// Coach details are also stored as strings in the login preferences, so 0 for
					// isAuth is saved as "0".
					LoginPreferencesUtils.insertValue(getActivity(), "nativePlace", NativePlace);
					LoginPreferencesUtils.insertValue(getActivity(), "coachYear", ""+CoachYear);
					LoginPreferencesUtils.insertValue(getActivity(), "isAuth", ""+IsAuth);
					//教练姓名
					m_name.setText(Name);
					// Only the two recognized sex values set an icon; any other value leaves the
					// previous icon in place.
					if(Sex.equals("男")){
						m_sex.setImageResource(R.drawable.wdzx_icon_nan);
					}else if(Sex.equals("女")){
						m_sex.setImageResource(R.drawable.wdzx_icon_nv);
					}
					//头像
					if(PictureKey.equals("")){
						// With no avatar key, a 58 by 58 icon is drawn from the name; otherwise
						// the image is loaded through the picture cache.
						m_tx.setImageBitmap(FontIcon.getFontIcon(getActivity(), 58, 58, Name, 17));
					}else{
						ShowPictureCache.ImageLoaderCache(getActivity(), PictureKey, "", m_tx);
					}
					//籍贯
					m_nativePlace.setText(NativePlace);
					//准教年份
					m_coachYear.setText(CoachYear+"年");
					if(IsAuth==0){
						m_isAuth.setVisibility(View.GONE);
					}else if(IsAuth==1){
						m_isAuth.setVisibility(View.VISIBLE);
					}
					//积分
					menu1_content.setText(""+Integral);
					//评分
					m_totalEval.setVisibility(View.VISIBLE);
					m_totalEval.setRating(TotalEval);
					// Money is concatenated as a Double, so 12 shows as "￥12.0" and 12.5 as
					// "￥12.5".
					menu2_content.setText("￥"+Money);
				}else if(msg.what==3){
					//学员姓名
					m_name.setText(Name);
					if(Sex.equals("男")){
						m_sex.setImageResource(R.drawable.wdzx_icon_nan);
					}else if(Sex.equals("女")){
						m_sex.setImageResource(R.drawable.wdzx_icon_nv);
					}
					//头像
					if(PictureKey.equals("")){
						m_tx.setImageBitmap(FontIcon.getFontIcon(getActivity(), 58, 58, Name, 17));
					}else{
						ShowPictureCache.ImageLoaderCache(getActivity(), PictureKey, "", m_tx);
					}
					m_point.setText(""+Integral);
					m_subject.setText(Subject);
					m_signUp.setText(SignUpTime);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//设置按钮
		case R.id.me_setting:
			Intent setting=new Intent(getActivity(),SettingActivity.class);
			// Request code 88 pairs with the result code 88 handled in onActivityResult, which
			// closes the host activity.
			startActivityForResult(setting, 88);
			break;
		//个人中心
		case R.id.wdzx_info:
			// The request code (10 for coach, 9 for student) selects which profile gets reloaded
			// in onActivityResult; visitors get no screen.
			if(userType.equals("0")){
				Intent intent_info=new Intent(getActivity(),PersonalInfoActivity.class);
				startActivityForResult(intent_info, 10);
			}else if(userType.equals("1")){
				Intent intent_info=new Intent(getActivity(),StudentPersonalInfoActivity.class);
				startActivityForResult(intent_info, 9);
			}
			break;
			//教练我的评价
		case R.id.me_head_menu3_layout:
			Intent intent_eva=new Intent(getActivity(),MyEvaluationActivity.class);
			startActivity(intent_eva);
			break;
		// The points header opens the map activity.
		case R.id.me_head_menu1_layout:
			//积分(百度地图)
			Intent intent_points=new Intent(getActivity(),BaiduMapActivity.class);
			startActivity(intent_points);
			break;
			//余额(教练充值)
		case R.id.me_head_menu2_layout:
			if(userType.equals("0")){
				Intent intent_recharge=new Intent(getActivity(),RechargeActivity.class);
				startActivity(intent_recharge);
			}
			break;
		case R.id.me_logo_img_id_img:
			//登陆
			Intent intent4=new Intent(getActivity(),LoginActivity.class);
			startActivity(intent4);
			break;
		case R.id.me_logo_img_id_text:
			//登陆
			Intent intent5=new Intent(getActivity(),LoginActivity.class);
			startActivity(intent5);
			break;
			//教练配置
		case R.id.layout_coach_jlpz:
			Intent intent_gridview=new Intent(getActivity(),CoachConfigActivity.class);
			startActivity(intent_gridview);
			break;
			//招生信息
		case R.id.layout_coach_zsxx:
			Intent intent_gridview1=new Intent(getActivity(),RecruitStudentsActivity.class);	
			startActivity(intent_gridview1);
			break;
			//邀请好友
		case R.id.layout_coach_yqhy:
			Intent intent_gridview2=new Intent(getActivity(),InviteFriendActivity.class);
			startActivity(intent_gridview2);
			break;
			//信息中心
		case R.id.layout_coach_xxzx:
			Intent intent_gridview3=new Intent(getActivity(),InfoManagerActivity.class);
			startActivity(intent_gridview3);
			break;
			//二维码
		case R.id.layout_coach_ewm:
			dialog_ewm();
			break;
			//排行榜
		case R.id.layout_coach_xstj:
			Intent intent_gridview4=new Intent(getActivity(),CoachRankingActivity.class);
			startActivity(intent_gridview4);
			break;
			//教练积分墙
		case R.id.layout_coach_jfq:
			// Opens the ad wall in portrait orientation; the student case below does the same.
			APPWall wall = new APPWall(getActivity(), "APPWALL_APP_ID", "APPWALL_POS_ID");
			wall.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);//设置广告界面方向
			wall.doShowAppWall();
			break;
			//学生我的教练
		case R.id.layout_student_wdjl:
			Intent intent_gridview0=new Intent(getActivity(),MyCoachActivity.class);
			startActivity(intent_gridview0);
			break;
			//我的咨询
		case R.id.layout_student_wdzx:
			// Opening consults resets the stored count to 0 and hides the badge. It then registers
			// a receiver for BROADCAST_ACTION and broadcasts myTag "1" before starting the
			// activity.
			Intent intent_gridview5=new Intent(getActivity(),StudentMeConsultActivity.class);
			SharedPreferences sharedPreferences = context.getSharedPreferences("MENUM", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sharedPreferences.edit();    //获取编辑器
			e.putInt("MENUM",0);
			e.commit();
			badgeView.hide();

			if(mBroadcastReceiver != null){
				context.unregisterReceiver(mBroadcastReceiver);
			}
			MainActivity mainActivity =new MainActivity();
			// The receiver is an inner-class instance of MainActivity, created through a new outer
			// MainActivity object.
			mBroadcastReceiver = mainActivity.new MyBroadcastReceiver2();


			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BROADCAST_ACTION);
			context.registerReceiver(mBroadcastReceiver, intentFilter);
			Intent intent1 = new Intent();
			intent1.setAction(BROADCAST_ACTION);
			intent1.putExtra("myTag", "1");
			context.sendBroadcast(intent1);

			startActivity(intent_gridview5);
			break;
			//信息中心
		case R.id.layout_student_wdxx:
			Intent intent_gridview6=new Intent(getActivity(),InfoManagerActivity.class);
			startActivity(intent_gridview6);
			break;
			//邀请好友
		case R.id.layout_student_yqhy:
			Intent intent_gridview7=new Intent(getActivity(),InviteFriendActivity.class);
			startActivity(intent_gridview7);
			break;
			//二维码
		case R.id.layout_student_ewm:
			dialog_ewm();
			break;
			//排行榜
		case R.id.layout_student_xstj:
			Intent intent_gridview8=new Intent(getActivity(),StudentRankingActivity.class);
			startActivity(intent_gridview8);
			break;
			//我的积分墙(广告)
		case R.id.layout_student_jfq:
			APPWall stuwall = new APPWall(getActivity(), "APPWALL_APP_ID", "APPWALL_POS_ID");
			stuwall.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);//设置广告界面方向
			stuwall.doShowAppWall();
			break;
			//使用帮助
		case R.id.me_visitor_help:
		{
			// intent1 is already declared in the consult case, whose scope the whole switch shares,
			// so it is reused here.
			intent1=new Intent(getActivity(),HelpActivity.class);
			startActivity(intent1);
			break;
		}
			//分享
		case R.id.me_visitor_shark:
			String URL = "http://fir.im/xcdh";
			ShareSDK.initSDK(getActivity());
			 OnekeyShare oks = new OnekeyShare();
			 //关闭sso授权
			 oks.disableSSOWhenAuthorize();

			 // 标题
			 oks.setTitle("超级学车");
			 // 标题跳转链接
			 oks.setTitleUrl(URL);

			String message = "亲，原来这里可以自由预约练车时间哦。体验一下吧！--超级学车App " + URL;
			// 分享文本
			oks.setText(message);
			// The launcher icon is copied into the directory that setImagePath reads on the next
			// line, so the copy must happen before sharing.
			Utils.copy(getActivity(),"ic_launcher.png", "/sdcard/CJXC/data", "ic_launcher.png");
			oks.setImagePath("/sdcard/CJXC/data/ic_launcher.png");
			// 分享链接
			oks.setUrl(URL);
			// 分享评论
			oks.setComment("欢迎下载体验");
			// 分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// 分享此内容的网站地址
			oks.setSiteUrl(URL);

			// 启动分享GUI
			oks.show(getActivity());
			break;
			//服务条款
		case R.id.me_visitor_serverText:
			Intent intent3=new Intent(getActivity(),XYzhishiActivity.class);
			startActivity(intent3);
			break;
			//关于我们
		case R.id.me_visitor_about:
			Intent intent2=new Intent(getActivity(),AboutActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		if(mBroadcastReceiver != null){
			context.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Both codes must match; a screen that returns any other result code triggers no reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==10&&resultCode==10){
			showCoach();
		}else if(requestCode==9&&resultCode==9){
			showStudent();
		}else if(requestCode==88&&resultCode==88){
			// Finishes the host activity with no transition animation after settings returns 88.
			getActivity().finish();
			getActivity().overridePendingTransition(0,0);
		}
	}
	/**
	 * Reads the "METAG" extra and, for "1", posts message 10 so that the badge is shown through
	 * myHandler.
	 */
	public class MeBroadcastReceiver  extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			METAG = intent.getStringExtra("METAG");
			Message msg;
			if(METAG != null&&METAG.equals("1")){
				msg = Message.obtain();
				msg.what=10;
				myHandler.sendMessage(msg);
			}
		}

	}
	/**
	 * Created when the fragment object is constructed. Message 10 shows the badge only once
	 * showSuperScript has created it. Returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 10:
				if(badgeView != null){
					badgeView.show();
				}
				break;
			}
			return false;
		}
	});
}
