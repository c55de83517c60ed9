/*
 * Shows one coach's detail page. onCreate reads the coach id and package id from the intent,
 * builds a ListView whose header holds the coach profile, and calls show(). show() posts to
 * coach/detail and, on success, fills the header through showCoach() and the package list through
 * showAdmissionsList(). Both methods store parsed values in fields (CoachUserId, CoachName,
 * loginName, IsCollect, AdmissionsList) that the click handlers read later, so collect, call and
 * share act on whatever the last response set. Collecting, consulting and signing up need a
 * non-empty application token, and the collect toggle flips IsCollect only after the server
 * confirms.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.FCStudentConsultActivity;
import com.alvebex.cjxc.activity.FindCoachConsultActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.activity.me.MyCoach.MyCoachDetailsActivity;
import com.alvebex.cjxc.activity.me.MyCoach.SignUpActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FindCoachDetailActivity
 * 寻找教练详情页
 */
public class FindCoachDetailActivity extends Activity implements View.OnClickListener {
    TextView f_back;
    /**
     * Profile header inflated without a parent in onCreate; findViewById() looks up the coach
     * views inside it rather than in the activity layout.
     */
    View HeadView;
    ScrollView layout_scrollView;
    RelativeLayout f_info, f_schedule, f_collect;
    ImageView f_imgCollect;
    ImageButton btn_share;
    ImageView f_tx, f_rz;
    TextView f_coachName, f_coachYear, f_age, f_nativePlace, f_collectNum, f_eduLevelDesc, f_schoolName, f_signUpAddr;
    RatingBar f_ratingBar;
    /**
     * Boxed so they are null until showCoach() assigns them; IsCollect is also sent as the cancel
     * flag by collect() and flipped there after each successful toggle.
     */
    Integer CoachYear, CollectNum, TotalEval, IsCollect;
    LinearLayout layout_admissions;
    ListView listView;
    FindCoachDetailAdapter adapter;
    Button f_consult, f_signUp, f_dh;

    //信息
    String CoachId = "", CoachJson = "", CoachUserId = "", Key = "";
    int IsAuth = 0;
    String CoachName = "", Age = "", NativePlace = "", EduLevelDesc = "", SchoolName = "", SignUpAddr = "", loginName = "";
    String AdmissionsId = "", AdmissionsListJson = "";
    /**
     * Replaced with a fresh list on every showAdmissionsList() call; share() reads the name of its
     * first entry.
     */
    List<HashMap<String, Object>> AdmissionsList = new ArrayList<HashMap<String, Object>>();
    /**
     * Shared by phone() and dialogLogin(); each listener dismisses through this field, so it
     * always refers to the dialog opened last.
     */
    CancelBookingDialog cancelBookingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_coach_detail);
        Intent i = getIntent();
        CoachId = i.getStringExtra("id");
        // The extra key is read under this spelling, and the value is sent to the server as
        // admissionsId in show().
        AdmissionsId = i.getStringExtra("adminssionsId");//套餐Id
        // Inflated before findViewById() because the header lookups there run against HeadView and
        // would fail on a null view.
        HeadView = LayoutInflater.from(this).inflate(R.layout.layout_find_coach_detail, null);
        findViewById();
        // The header is added before setAdapter, which older Android versions require; it stays on
        // the list when showAdmissionsList() swaps in a new adapter.
        listView.addHeaderView(HeadView);
        // Starts with the empty list so the header shows at once; it is replaced when the package
        // list arrives.
        adapter = new FindCoachDetailAdapter(this, AdmissionsList);
        listView.setAdapter(adapter);
        listView.setFocusable(false);//不获得焦点
        // Starts the network load; the header views hold their layout defaults until the response
        // is handled.
        show();
    }

    public void findViewById() {
        f_back = (TextView) findViewById(R.id.coach_detail_back);
        f_back.setOnClickListener(this);//返回键
        btn_share = (ImageButton) findViewById(R.id.btn_share);//分享
        btn_share.setOnClickListener(this);

        // Views from here to the package layout live in the list header; the collect, consult,
        // sign-up, call and schedule controls below belong to the activity layout.
        f_info = (RelativeLayout) HeadView.findViewById(R.id.coach_detail_info);//教练信息
        f_info.setOnClickListener(this);
        f_tx = (ImageView) HeadView.findViewById(R.id.coach_detail_tx);//头像
        f_rz = (ImageView) HeadView.findViewById(R.id.coach_detail_rz);//认证
        f_coachName = (TextView) HeadView.findViewById(R.id.coach_detail_coachName);//姓名
        f_coachYear = (TextView) HeadView.findViewById(R.id.coach_detail_coachYear);//教龄
        f_age = (TextView) HeadView.findViewById(R.id.coach_detail_age);//年龄
        f_nativePlace = (TextView) HeadView.findViewById(R.id.coach_detail_nativePlace);//籍贯
        f_collectNum = (TextView) HeadView.findViewById(R.id.coach_detail_collectNum);//收藏人数
        f_ratingBar = (RatingBar) HeadView.findViewById(R.id.coach_detail_ratingBar);//综合评分
        f_eduLevelDesc = (TextView) HeadView.findViewById(R.id.coach_detail_eduLevel);//文化程度
        f_schoolName = (TextView) HeadView.findViewById(R.id.coach_detail_schoolName);//驾校
        f_signUpAddr = (TextView) HeadView.findViewById(R.id.coach_detail_signUpAddr);//报名点
        layout_admissions = (LinearLayout) HeadView.findViewById(R.id.layout_admission);//招生套餐
        f_collect = (RelativeLayout) findViewById(R.id.coach_detail_collect);//收藏
        f_collect.setOnClickListener(this);
        f_imgCollect = (ImageView) findViewById(R.id.coach_detail_imgCollect);//收藏图片
        listView = (ListView) findViewById(R.id.coach_detail_listView);//列表
        f_consult = (Button) findViewById(R.id.coach_detail_consult);
        f_consult.setOnClickListener(this);//按钮立即咨询
        f_signUp = (Button) findViewById(R.id.coach_detail_signUp);//立即报名
        f_signUp.setOnClickListener(this);
        f_dh = (Button) findViewById(R.id.coach_detail_dh);//电话
        f_dh.setOnClickListener(this);
        f_schedule = (RelativeLayout) findViewById(R.id.coach_detail_schedule);//时间表
        f_schedule.setOnClickListener(this);
    }

    //接口：/coach/detail
    public void show() {
        RequestParams params = new RequestParams();
        // CJXCApplication.token is empty when no user is logged in; the same check gates the
        // collect, consult and sign-up actions in onClick.
        params.add("token", CJXCApplication.token);
        params.add("id", CoachId);
        params.add("admissionsId", AdmissionsId);
        HttpUtils.post("coach/detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply is a JSON envelope whose code 1 means success; for any other code only
                // the server message is shown as a toast.
                String temp = HttpUtils.parseString(responseBody);
                int code = LoginUtils.jsonInt(temp, "code");
                String message = LoginUtils.jsonMessage(temp, "message");
                if (code == 1) {
                    String items = LoginUtils.jsonMessage(temp, "items");
                    // items carries two nested JSON strings: coach for the header and
                    // admissionsList for the package rows.
                    CoachJson = LoginUtils.jsonMessage(items, "coach");
                    AdmissionsListJson = LoginUtils.jsonMessage(items, "admissionsList");
                    // The coach must be parsed first, since it sets IsCollect, CoachName and
                    // loginName, which the buttons read later.
                    showCoach();
                    showAdmissionsList();
                } else {
                    Utils.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utils.showToast("网络异常，请稍后重试");
            }
        });
    }

    //教练
    public void showCoach() {
        try {
            // Keys are read one after another; the first missing or mistyped key throws, so every
            // field after it keeps its previous value and its view keeps its old text.
            JSONObject json = new JSONObject(CoachJson);
            CoachUserId = json.getString("userId");
            IsAuth = json.getInt("isAuth");
            // isAuth 1 shows the certified badge; any other value hides it and removes its space
            // from the layout.
            if (IsAuth == 1) {
                f_rz.setVisibility(View.VISIBLE);
            } else {
                f_rz.setVisibility(View.GONE);
            }
            CoachName = json.getString("name");
            f_coachName.setText(CoachName);
            // avatar is itself a JSON string, and only its key field is used to load the picture.
            Key = LoginUtils.jsonMessage(json.getString("avatar"), "key");

            // With an empty key a 58 by 58 generated icon built from the coach name is used
            // instead, which requires userId to be a numeric string for Integer.parseInt.
            if (!Key.equals("")) {
                ShowPictureCache.ImageLoaderCache(this, Key, "", f_tx);
            } else {
                f_tx.setImageBitmap(FontIcon.getFontIcon(this, 58, 58, CoachName, 17, Integer.parseInt(CoachUserId)));
            }
            CoachYear = json.isNull("coachYear") ? null : json.getInt("coachYear");//教龄
            if (CoachYear != null) {
                // For example, a coachYear of 5 displays as 5年教龄.
                f_coachYear.setText(CoachYear + "年教龄");
            } else {
                f_coachYear.setText("不详");
            }
            Age = json.getString("ageDesc");//年龄
            f_age.setText(Age);
            NativePlace = json.getString("nativePlace");//籍贯
            f_nativePlace.setText(NativePlace);
            CollectNum = json.getInt("collectNum");//收藏人气
            f_collectNum.setText(CollectNum + "");
            TotalEval = json.getInt("totalEval");//综合评价
            // totalEval is an integer, so the bar only shows whole stars.
            f_ratingBar.setRating(TotalEval);
            EduLevelDesc = json.getString("eduLevelDesc");//文化程度
            f_eduLevelDesc.setText(EduLevelDesc);
            SchoolName = json.getString("schoolName");//驾校
            f_schoolName.setText(SchoolName);
            SignUpAddr = json.getString("signUpAddr");//报名点
            f_signUpAddr.setText(SignUpAddr);
            // loginName is kept because phone() dials it as the number.
            loginName = json.getString("loginName");//登录名
            IsCollect = json.getInt("isCollect");//是否收藏
            // 0 shows the empty star and 1 the filled star; any other value leaves the icon as it
            // was.
            if (IsCollect != null) {
                if (IsCollect == 0) {
                    f_imgCollect.setImageResource(R.drawable.zjl_click_star1);
                } else if (IsCollect == 1) {
                    f_imgCollect.setImageResource(R.drawable.zjl_click_star);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //招生套餐列表
    public void showAdmissionsList() {
        try {
            // A new list is built rather than clearing the old one, so the old adapter keeps its
            // own reference until it is replaced below.
            AdmissionsList = new ArrayList<HashMap<String, Object>>();
            JSONArray jsonArray = new JSONArray(AdmissionsListJson);
            // The packages section in the header is hidden when the array is empty, but the list
            // rows are still rebuilt (with none).
            if (jsonArray.length() == 0) {
                layout_admissions.setVisibility(View.GONE);
            } else {
                layout_admissions.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject s = jsonArray.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("id", s.getString("id"));//套餐Id
                item.put("name", s.getString("name"));//套餐名称
                item.put("description", s.getString("description"));//套餐简介
                item.put("price", s.getString("price"));//价格
                item.put("theClassDesc", s.getString("theClassDesc"));//班型
                item.put("licenseCityDesc", s.getString("licenseCityDesc"));//拿证城市
                item.put("getLicenseCycleDesc", s.getString("getLicenseCycleDesc"));//拿证周期
                item.put("carBrandDesc", s.getString("carBrandDesc"));//车辆品牌
                item.put("carModelDesc", s.getString("carModelDesc"));//车型
                //选择（0-否 1-是）
                item.put("isFreeTry", s.getInt("isFreeTry"));//免费试学
                item.put("noReasonRefund", s.getInt("noReasonRefund"));//无理由退款
                item.put("pickUp", s.getInt("pickUp"));//学员接送
                item.put("airConditioning", s.getInt("airConditioning"));//空调
                item.put("content", s.getString("content"));//套餐内容
                item.put("isSale", s.getInt("isSale"));//是否打折
                item.put("sale", s.getString("sale"));//折扣
                item.put("isCollect", s.getInt("isCollect"));//是否收藏
                item.put("images", s.getString("images"));//图片
                AdmissionsList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter is created for the new list instead of notifying the old one, whose list
        // reference is now stale.
        adapter = new FindCoachDetailAdapter(FindCoachDetailActivity.this, AdmissionsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coach_detail_back://返回键
                finish();
                break;
            case R.id.btn_share://分享
                share();
                break;
            case R.id.coach_detail_dh://电话
                phone();
                break;
            case R.id.coach_detail_schedule://时间表
                Intent scheduleIntent = new Intent(FindCoachDetailActivity.this, ScheduleActivity.class);
                scheduleIntent.putExtra("coachId", CoachId);
                startActivity(scheduleIntent);
                break;
            case R.id.coach_detail_collect://收藏
                // A logged-out user is offered the login dialog instead of the request; the
                // collect state is not refreshed after logging in.
                if (CJXCApplication.token.equals("")) {
                    dialogLogin();
                } else {
                    collect();
                }
                break;
            case R.id.coach_detail_consult://立即咨询
                if (CJXCApplication.token.equals("")) {
                    dialogLogin();
                } else {
                    // An empty stored userType counts as 1; only 0 opens FindCoachConsultActivity,
                    // and every other value opens the student consult screen with the coach name.
                    String userType = LoginPreferencesUtils.selectValue(FindCoachDetailActivity.this, "userType");
                    if ("".equals(userType)) {
                        userType = "1";
                    }
                    if (userType.equals("0")) {
                        Intent consultIntent = new Intent(FindCoachDetailActivity.this, FindCoachConsultActivity.class);//立即咨询
                        consultIntent.putExtra("id", CoachId);
                        startActivity(consultIntent);
                    } else {
                        Intent consultIntent = new Intent(FindCoachDetailActivity.this, FCStudentConsultActivity.class);//立即咨询
                        consultIntent.putExtra("id", CoachId);
                        // The receiving screen reads the name under this key spelling.
                        consultIntent.putExtra("coashName", CoachName);
                        startActivity(consultIntent);
                    }
                }
                break;
            case R.id.coach_detail_signUp://立即报名
                if (CJXCApplication.token.equals("")) {
                    dialogLogin();
                } else {
                    Intent signUpIntent = new Intent(FindCoachDetailActivity.this, SignUpActivity.class);//立即报名
                    signUpIntent.putExtra("id", CoachId);
                    startActivity(signUpIntent);
                }
                break;
            case R.id.coach_detail_info://教练详情
                // Opens the full coach profile; unlike collect or sign-up, this needs no login.
                Intent infoIntent = new Intent(FindCoachDetailActivity.this, MyCoachDetailsActivity.class);
                infoIntent.putExtra("id", CoachId);
                startActivity(infoIntent);
                break;
        }
    }

    //接口：/collect/add
    public void collect() {
        if (IsCollect == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("busType", "3");//收藏业务类型
        params.add("busId", CoachId);//收藏业务ID
        // The current state tells the server which way to toggle: 1 (collected) asks for a cancel,
        // 0 asks for an add.
        params.add("isCancel", IsCollect + "");//当前已收藏时取消收藏
        HttpUtils.post("collect/add", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String temp = HttpUtils.parseString(responseBody);
                int code = LoginUtils.jsonInt(temp, "code");
                String message = LoginUtils.jsonMessage(temp, "message");
                if (code == 1) {
                    // Worked case: IsCollect 1 → request sent with isCancel 1 → on code 1 the icon
                    // turns empty, "取消收藏" is shown and IsCollect becomes 0, ready for the next
                    // tap.
                    if (IsCollect == 1) {
                        f_imgCollect.setImageResource(R.drawable.zjl_click_star1);
                        Utils.showToast("取消收藏");
                        IsCollect = 0;
                    } else {
                        f_imgCollect.setImageResource(R.drawable.zjl_click_star);
                        Utils.showToast("收藏成功");
                        IsCollect = 1;
                    }
                } else {
                    Utils.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    public void phone() {
        // Confirmation before dialing; the confirm and cancel button ids come from
        // dialog_cancel_booking, set just below.
        cancelBookingDialog = new CancelBookingDialog(FindCoachDetailActivity.this,
                R.style.NoticeDialog, "是否拨打电话？", new CancelBookingDialog.CancelBookingDialogListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.dialog_cancel_booking_confirm) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed; the number is loginName from the detail response.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + loginName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        cancelBookingDialog.dismiss();
                    } else if (v.getId() == R.id.dialog_cancel_booking_cancel) {
                        cancelBookingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The content layout must be set before show() so the listener's button ids exist in the
        // dialog.
        cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
        // Not cancelable, so back or outside taps do nothing and only the two buttons close it.
        cancelBookingDialog.setCancelable(false);
        cancelBookingDialog.show();
    }


    public void dialogLogin() {
        cancelBookingDialog = new CancelBookingDialog(FindCoachDetailActivity.this,
                R.style.NoticeDialog, "亲，您还没有登录，请登录", new CancelBookingDialog.CancelBookingDialogListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.dialog_cancel_booking_confirm) {
                        // Opens the login screen and dismisses the prompt; this page stays
                        // underneath and keeps its data.
                        Intent loginIntent = new Intent(FindCoachDetailActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        cancelBookingDialog.dismiss();
                    } else if (v.getId() == R.id.dialog_cancel_booking_cancel) {
                        cancelBookingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
        cancelBookingDialog.setCancelable(false);
        cancelBookingDialog.show();
    }

    public void share() {
        // The share link carries the coach id and package id from the intent, so it matches what
        // this page loaded.
        String URL = "http://www.share-host.example:18080/cjxc/share/coach?id=" + CoachId + "&admissionsId=" + AdmissionsId;
        // ShareSDK is initialised before OnekeyShare is used.
        ShareSDK.initSDK(FindCoachDetailActivity.this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("超级学车");// 标题
        oks.setTitleUrl(URL);// 标题链接
        // 没有招生套餐时套餐名为空
        Object admissionsName = AdmissionsList.isEmpty() ? "" : AdmissionsList.get(0).get("name");
        oks.setText("来自超级学车-" + CoachName + "教练的\"" + admissionsName + "\"招生套餐" + "");
        // The launcher image is copied to external storage first because setImagePath needs a file
        // that exists at that path when the share runs.
        Utils.copy(FindCoachDetailActivity.this, "ic_launcher.png", "/sdcard/CJXC/data", "ic_launcher.png");
        oks.setImagePath("/sdcard/CJXC/data/ic_launcher.png"); // 确保SDcard下面存在此张图片
        oks.setUrl(URL);// 链接URL
        oks.setComment("欢迎查看");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(URL);
        // 启动分享GUI
        oks.show(FindCoachDetailActivity.this);
    }
}
