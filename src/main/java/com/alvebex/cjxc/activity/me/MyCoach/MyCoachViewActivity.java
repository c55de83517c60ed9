/*
 * Shows a coach's summary card and starts every action on that coach. onCreate reads the "id"
 * extra and binds the views and click listeners. show() then posts the session token and id to
 * coach/getBase and fills in the name, teaching years, native place, verification badge, gender
 * icon, avatar, a five-star rating and the favourite marker. Id, UserId, Name and IsCollect are
 * set by that response and later read by onClick and collection(), so those actions rely on the
 * load having succeeded first. collection() toggles the favourite through collect/add and flips
 * IsCollect locally when the server accepts.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.FCStudentConsultActivity;
import com.alvebex.cjxc.activity.FindCoachConsultActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class MyCoachViewActivity extends Activity implements View.OnClickListener {
    String Id, Name, Sex, CoachYear, UserId, Key;
    /**
     * IsCollect is 1 when the coach is already a favourite and 0 otherwise; it drives the marker
     * icon and is sent as isCancel.
     */
    int TotalEval, IsAuth,IsCollect;
    ImageButton m_back;
    TextView m_name, m_coachYear, m_nativePlace;
    ImageView m_sex, m_auth, m_collection, m_tx, imgStar01, imgStar02,
            imgStar03, imgStar04, imgStar05;
    String NativePlace;
    public String userType;

    LinearLayout m_recruitStudents, m_consult;
    LinearLayout m_linear_signUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coach_view);
        // This is only the starting id; show() replaces it with the id from the response.
        Id = getIntent().getStringExtra("id");

        findViewById();
        show();

    }

    public void findViewById() {
        m_back = (ImageButton) findViewById(R.id.my_coach_back);

        m_recruitStudents = (LinearLayout) findViewById(R.id.my_coach_RecruitStudents);
        m_consult = (LinearLayout) findViewById(R.id.my_coach_Consult);
        m_collection = (ImageView) findViewById(R.id.button_collection);

        m_consult.setOnClickListener(this);
        m_back.setOnClickListener(this);
        m_recruitStudents.setOnClickListener(this);
        m_collection.setOnClickListener(this);

        m_linear_signUp = (LinearLayout) findViewById(R.id.linear_signUp);
        m_linear_signUp.setOnClickListener(this);

        m_name = (TextView) findViewById(R.id.my_coach_name);
        m_coachYear = (TextView) findViewById(R.id.my_coach_coachYear);
        m_nativePlace = (TextView) findViewById(R.id.my_coach_nativePlace);

        m_tx = (ImageView) findViewById(R.id.my_coach_tx);
        // Tapping the avatar opens the detail screen for this coach.
        m_tx.setOnClickListener(this);
        m_auth = (ImageView) findViewById(R.id.my_coach_auth);
        m_sex = (ImageView) findViewById(R.id.my_coach_sex);
        imgStar01 = (ImageView) findViewById(R.id.img_star_01);
        imgStar02 = (ImageView) findViewById(R.id.img_star_02);
        imgStar03 = (ImageView) findViewById(R.id.img_star_03);
        imgStar04 = (ImageView) findViewById(R.id.img_star_04);
        imgStar05 = (ImageView) findViewById(R.id.img_star_05);
    }

    public void show() {
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("id", Id);
        // The token goes with the id, so the response can say whether this user has favourited the
        // coach (isCollect).
        HttpUtils.post("coach/getBase", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = HttpUtils.parseString(responseBody);
                // Here the code is parsed from its string form with parseInt; 1 means success, and
                // anything else shows the message as a toast.
                int code = Integer.parseInt(LoginUtils.jsonMessage(s, "code"));
                String message = LoginUtils.jsonMessage(s, "message");
                if (code == 1) {
                    String items = LoginUtils.jsonMessage(s, "items");
                    // This overwrites Id with the server's value, and every Intent built in
                    // onClick passes this updated id.
                    Id = LoginUtils.jsonMessage(items, "id");
                    // UserId, not Id, is the busId that collection() sends.
                    UserId = LoginUtils.jsonMessage(items, "userId");
                    Name = LoginUtils.jsonMessage(items, "name");
                    Sex = LoginUtils.jsonMessage(items, "sex");
                    NativePlace = LoginUtils.jsonMessage(items, "nativePlace");
                    CoachYear = LoginUtils.jsonMessage(items, "coachYear");
                    TotalEval = Integer.parseInt(LoginUtils.jsonMessage(items, "totalEval"));
                    IsAuth = Integer.parseInt(LoginUtils.jsonMessage(items, "isAuth"));
                    String avatar = LoginUtils.jsonMessage(items, "avatar");
                    Key = LoginUtils.jsonMessage(avatar, "key");
                    IsCollect=Integer.parseInt(LoginUtils.jsonMessage(items,"isCollect"));

                    m_name.setText(Name);

                    //教龄
                    if ((CoachYear != null) && (!CoachYear.equals(""))) {
                        // A null or empty year shows a dash in its place; e.g. "7" becomes
                        // "教龄:7年".
                        m_coachYear.setText("教龄:" + CoachYear + "年");
                    } else {
                        m_coachYear.setText("教龄:-");
                    }
                    //籍贯
                    if ((NativePlace != null) && (!NativePlace.equals(""))) {
                        // Same placeholder rule as the teaching years: a missing native place
                        // shows "籍贯:-".
                        m_nativePlace.setText("籍贯:" + NativePlace);
                    } else {
                        m_nativePlace.setText("籍贯:-");

                    }


                    //教练是否认证
                    if (IsAuth == 0) {
                        m_auth.setVisibility(View.GONE);
                    } else {
                        m_auth.setVisibility(View.VISIBLE);
                    }
                    //性别图标
                    if (Sex.equals("男")) {
                        // Only "男" and "女" set an icon; any other value leaves the layout's
                        // default image.
                        m_sex.setImageResource(R.drawable.w_xy_xb_n);
                    } else if (Sex.equals("女")) {
                        m_sex.setImageResource(R.drawable.xb_nv);
                    }

                    //获取图片
                    ShowPictureCache.ImageLoaderCache(MyCoachViewActivity.this, Key, "", m_tx);
                    //星级
                    ArrayList<ImageView> arr = new ArrayList<ImageView>();
                    // The stars are added in display order, so index i is the (i+1)th star from
                    // the left.
                    arr.add(imgStar01);
                    arr.add(imgStar02);
                    arr.add(imgStar03);
                    arr.add(imgStar04);
                    arr.add(imgStar05);
                    // With TotalEval = 3, indexes 0–2 get the filled drawable and 3–4 the hollow
                    // one; values of 5 or more fill all five, and 0 or less fill none.
                    for (int i = 0; i < 5; i++) {
                        if (i < TotalEval) {
                            arr.get(i).setImageResource(R.drawable.czjl_wx);

                        } else {
                            arr.get(i).setImageResource(R.drawable.czjl_wx_h);
                        }
                    }

                    // The favourite marker reuses the filled and hollow star drawables to show the
                    // isCollect state.
                    if(IsCollect==1){
                        m_collection.setImageResource(R.drawable.czjl_wx);
                    }else{
                        m_collection.setImageResource(R.drawable.czjl_wx_h);
                    }


                } else {
                    Utils.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("MyCoachViewActivity", "coach/getBase failed: " + statusCode, error);
                Utils.showToast("加载失败，请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_coach_back:
                finish();
                break;
            case R.id.my_coach_tx://跳转到个人详情界面
                Intent intent = new Intent(this, MyCoachDetailsActivity.class);
                // Passes the Id as updated by show(), not necessarily the original Intent extra.
                intent.putExtra("id", Id);
                startActivity(intent);
                break;
            case R.id.button_collection://收藏
                collection();
                break;
            case R.id.my_coach_RecruitStudents:
                Intent recruitIntent = new Intent(this, CoachRecruitStudentsActivity.class);
                recruitIntent.putExtra("id", Id);
                startActivity(recruitIntent);
                break;
            case R.id.linear_signUp:
                Intent signUpIntent = new Intent(this, SignUpActivity.class);
                signUpIntent.putExtra("id", Id);
                startActivity(signUpIntent);
                break;
            case R.id.my_coach_Consult://去咨询
                String user= LoginPreferencesUtils.selectValue(this, "userType");
                // The stored user type is used when it is not the empty string; otherwise it
                // defaults to "1".
                if (!"".equals(user)){
                    userType=user;
                }else {
                    userType="1";
                }

                // "0" opens FindCoachConsultActivity; any other value, including the default,
                // opens FCStudentConsultActivity, which also gets the coach's name under the key
                // "coashName".
                if (userType.equals("0")) {
                    Intent consultIntent = new Intent(this, FindCoachConsultActivity.class);
                    consultIntent.putExtra("id", Id);
                    startActivity(consultIntent);
                } else {
                    Intent consultIntent = new Intent(this, FCStudentConsultActivity.class);
                    consultIntent.putExtra("id", Id);
                    consultIntent.putExtra("coashName",Name);
                    startActivity(consultIntent);
                }
                break;
        }
    }

    //收藏功能
    public  void collection(){
        // Sends busType "3", busId = UserId and isCancel = current IsCollect. When IsCollect is 1
        // the request removes the favourite, and when it is 0 it adds one. Both values come from
        // show(), so this needs that load to have finished.
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("busType","3");
        params.add("busId", UserId);
        params.add("isCancel",""+IsCollect);
        HttpUtils.post("collect/add", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = HttpUtils.parseString(responseBody);
                Log.i("aaa",""+s);
                // The body is checked for null before the code is parsed from it.
                if(s!=null){
                    int code = Integer.parseInt(LoginUtils.jsonMessage(s, "code"));
                    if(code==1){
                        // On code 1 the local state flips to match the server: IsCollect 1 gives a
                        // hollow icon, the toast "取消收藏" and IsCollect 0, so the next tap sends
                        // isCancel=0. Any other code, or a failed request, leaves the icon and
                        // IsCollect unchanged.
                        if(IsCollect==1){
                            m_collection.setImageResource(R.drawable.czjl_wx_h);
                            Utils.showToast("取消收藏");
                            IsCollect=0;
                        }else{
                            m_collection.setImageResource(R.drawable.czjl_wx);
                            Utils.showToast("收藏成功");
                            IsCollect=1;
                        }

                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utils.showToast("网络连接失败");
            }
        });
    }


}
