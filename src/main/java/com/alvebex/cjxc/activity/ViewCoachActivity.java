/*
 * Shows one coach's profile, fetched by the "id" extra from the launching intent, and lets the
 * user send a friend request to that coach. init binds the views and posts coach/getBase. Its
 * handler dismisses the progress dialog and passes the body to setData, which fills the avatar,
 * name, teaching years, place of origin, sex, verified badge, add button and star rating when the
 * code is 1. The add button calls applyToNetwork, which posts contact/apply with the same id and
 * hides the button on success. Both requests share one progress dialog, which each handler
 * dismisses on success or failure.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Coach;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.RoundImageView.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练资料
 */
public class ViewCoachActivity extends Activity {
	private Activity mContext;

	private ImageView imgReturn;
	private ImageView imgStar01, imgStar02, imgStar03, imgStar04, imgStar05;
	private RoundImageView imgIcon;
	private ImageView imgSex, imgAuthentication;
	private TextView txtTeachAge, txtPlaceOfOrigin, txtHeadName;
	private Button btnAdd;
	private LinearLayout linearSchedule;			//排班表
	private LinearLayout linearEnrollmentInformation;		//报名信息

	private String id;

	// 滚动条
	private CustomProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_coach);

		mContext = this;

		init();
	}

	private void init() {
		imgReturn = (ImageView) findViewById(R.id.img_return);
		imgStar01 = (ImageView) findViewById(R.id.img_star_01);
		imgStar02 = (ImageView) findViewById(R.id.img_star_02);
		imgStar03 = (ImageView) findViewById(R.id.img_star_03);
		imgStar04 = (ImageView) findViewById(R.id.img_star_04);
		imgStar05 = (ImageView) findViewById(R.id.img_star_05);
		imgIcon = (RoundImageView) findViewById(R.id.img_icon);
		imgSex = (ImageView) findViewById(R.id.img_sex);
		imgAuthentication = (ImageView) findViewById(R.id.img_authentication);
		txtTeachAge = (TextView) findViewById(R.id.txt_teach_age);
		txtPlaceOfOrigin = (TextView) findViewById(R.id.txt_place_of_origin);
		txtHeadName = (TextView) findViewById(R.id.txt_head_name);
		btnAdd = (Button) findViewById(R.id.btn_add);
		linearSchedule = (LinearLayout) findViewById(R.id.linear_schedule);
		linearEnrollmentInformation = (LinearLayout) findViewById(R.id.linear_enrollment_information);
		// Created before getFromNetwork runs, because that method shows the dialog straight away.
		dialog = new CustomProgressDialog(mContext, getString(R.string.progress_dialog_message_01));
		
		Utils.setReturnListener(mContext, imgReturn);

		//获取上一个界面传过来的数据
		id = getIntent().getStringExtra("id");

		btnAdd.setOnClickListener(onClickListener);
		linearSchedule.setOnClickListener(onClickListener);
		linearEnrollmentInformation.setOnClickListener(onClickListener);
		
		// Called last so every view the response handler fills is already bound.
		getFromNetwork();
	}

	private void getFromNetwork() {
		dialog.show();
		dialog.setContent(ViewCoachActivity.this.getString(R.string.progress_dialog_message_01));

		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("id", id);
		HttpUtils.post("coach/getBase", params, handler);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add://添加好友
				applyToNetwork();
				break;
			default:
				break;
			}
		}
	};
	
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			dialog.dismiss();
			String result = HttpUtils.parseString(bytes);
			setData(result);
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,Throwable throwable) {
			// On failure only the dialog closes, and the views keep their layout defaults.
			dialog.dismiss();
		}
	};
	
	private AsyncHttpResponseHandler applyHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			dialog.dismiss();
			String result = HttpUtils.parseString(bytes);
			try {
				JSONObject obj = new JSONObject(result);
				// Only code 1 hides the add button, but the server's message is shown as a toast
				// for any response that parses.
				if (obj.getInt("code") == 1) {
					btnAdd.setVisibility(View.GONE);
				}
				Utils.showToast(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,Throwable throwable) {
			dialog.dismiss();
		}
	};
	
	//添加好友
	private void applyToNetwork() {
		dialog.show();
		dialog.setContent(ViewCoachActivity.this.getString(R.string.progress_dialog_message_03));
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("friendId", id);
		HttpUtils.post("contact/apply", params, applyHandler);
	}

	private void setData(String string) {
		try {
			JSONObject obj = new JSONObject(string);
			// For any other code nothing on screen changes.
			if(obj.getInt("code") == 1) {
				Gson gson = new Gson();
				Coach coach = gson.fromJson(obj.getString("items"), Coach.class);
				
				// Set first so the default picture stays when the avatar is missing or has no URL.
				imgIcon.setImageResource(R.drawable.ckxy_tx);	//设置头像为默认背景
				//头像
				if (coach.getAvatar() != null && !coach.getAvatar().getBucket().equals("") && !coach.getAvatar().getKey().equals("")) {
					coach.getAvatar().setWidth("176");	//固定宽度
					String url = FileNetworkUtils.getImageUrlByWidth(coach.getAvatar());
					if (url != null && !url.equals("")) {
						Utils.loadNetworkImageBy(mContext, imgIcon, url, R.drawable.ckxy_tx, R.drawable.czjl_tx);
					}
				}
				
				//姓名
				txtHeadName.setText(coach.getName());
				
				//教龄
				if (coach.getCoachYear() != null && !coach.getCoachYear().equals("") && !coach.getCoachYear().toLowerCase().equals("null")) {
					txtTeachAge.setText(getResources().getString(R.string.view_coach_teach_age) + coach.getCoachYear() + "年");
				} else {
					txtTeachAge.setText(getResources().getString(R.string.view_coach_teach_age) + getResources().getString(R.string.view_coach_unknown));
				}
				
				//籍贯
				if (coach.getNativePlace() != null && !coach.getNativePlace().equals("") && !coach.getNativePlace().toLowerCase().equals("null")) {
					txtPlaceOfOrigin.setText(getResources().getString(R.string.view_coach_place_of_origin) + coach.getNativePlace());
				} else {
					txtPlaceOfOrigin.setText(getResources().getString(R.string.view_coach_place_of_origin) + getResources().getString(R.string.view_coach_unknown));
				}
				
				//性别
				if (coach.getSex().equals("男")) {
					imgSex.setImageResource(R.drawable.czjl_xb_n);
				} else {
					imgSex.setImageResource(R.drawable.czjl_xb_nv);
				}
				
				//是否认证
				if (coach.getIsAuth() == 1) {
					imgAuthentication.setVisibility(View.VISIBLE);
				} else {
					imgAuthentication.setVisibility(View.GONE);
				}
				
				//是否加过好友
				if (coach.getIsFriend() == 1) {
					btnAdd.setVisibility(View.GONE);
				} else {
					btnAdd.setVisibility(View.VISIBLE);
				}
				
				//评星
				ArrayList<ImageView> list = new ArrayList<ImageView>();
				list.add(imgStar01);
				list.add(imgStar02);
				list.add(imgStar03);
				list.add(imgStar04);
				list.add(imgStar05);
				
				// The first getTotalEval() stars get czjl_wx and the rest get czjl_wx_h. A value
				// of 3 marks stars 1–3 one way and 4–5 the other; a value of 5 or more marks all
				// five, and 0 or less marks none.
				for (int i = 0; i < 5; i++) {
					if(i < coach.getTotalEval()) {
						list.get(i).setImageResource(R.drawable.czjl_wx);
					} else {
						list.get(i).setImageResource(R.drawable.czjl_wx_h);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
