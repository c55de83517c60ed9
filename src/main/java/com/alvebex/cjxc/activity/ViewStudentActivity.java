/*
 * Shows one student's profile, fetched from the server by the "id" intent extra, and lets the user
 * send a friend request to that student. onCreate calls init, which binds the views and starts
 * getFromNetwork; the reply goes to handler, which passes the text to setData to fill the views.
 * Pressing btnAdd calls applyToNetwork, and applyHandler hides the button when the server accepts.
 * Both requests share one progress dialog, and CJXCApplication.token is sent with each.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Student;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.RoundImageView.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看学员主页所需方法
 *
 */
public class ViewStudentActivity extends Activity{
	/**
	 * The activity itself, used as the context for the progress dialog, the return listener and
	 * the image loader.
	 */
	private Activity mContext;
	private TextView txtHeaderTitle;		// 标题栏
	private TextView imgLeft;				// 标题栏返回按钮

	private RoundImageView imgIcon;			// 头像展示控件
	private ImageView imgSex;				// 性别展示控件
	private TextView txtHeadName;			// 头部名字展示控件
	private TextView txtName;				// 姓名展示控件
	private TextView txtJoinTime;			// 入学时间展示控件
	private TextView txtTrainingPhase;		// 培训阶段展示控件
	private TextView txtDrivingSchool;		// 所在驾校展示控件
	private Button btnAdd;					// 申请好友按钮
	
	/**
	 * Read from the intent extra "id" and sent as "id" to student/get and as "friendId" to
	 * contact/apply; getStringExtra gives null when the extra is absent.
	 */
	private String id;						// 对应用户Id
	
	/**
	 * Shared by both requests: each one shows it with its own message, and both handlers dismiss
	 * it on success and on failure.
	 */
	private CustomProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_student);
		
		mContext = ViewStudentActivity.this;

		init();
	}
	
	/**
	 * 初始化数据
	 */
	private void init() {
		txtHeaderTitle = (TextView) findViewById(R.id.header_title);
		imgLeft = (TextView) findViewById(R.id.img_left);
		
		imgIcon = (RoundImageView)findViewById(R.id.img_icon);
		imgSex = (ImageView)findViewById(R.id.img_sex);
		txtHeadName = (TextView)findViewById(R.id.txt_head_name);
		txtName = (TextView)findViewById(R.id.txt_name);
		txtJoinTime = (TextView)findViewById(R.id.txt_join_time);
		txtTrainingPhase = (TextView)findViewById(R.id.txt_training_phase);
		txtDrivingSchool = (TextView)findViewById(R.id.txt_driving_school);
		btnAdd = (Button)findViewById(R.id.btn_add);
		
		dialog = new CustomProgressDialog(mContext, getString(R.string.progress_dialog_message_01));
		
		txtHeaderTitle.setText(R.string.title_activity_view_student);
		Utils.setReturnListener(mContext, imgLeft);
		
		// Read before getFromNetwork below, because that request sends this value.
		id = getIntent().getStringExtra("id");
		
		btnAdd.setOnClickListener(onClickListener);
		
		getFromNetwork();
	}
	
	/**
	 * 从网络获取数据
	 */
	private void getFromNetwork() {
		dialog.show();
		// Replaces the text given to the constructor, so the same dialog can show different
		// messages for loading and for applying.
		dialog.setContent(getString(R.string.progress_dialog_message_01));
		
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("id", id);
		
		HttpUtils.post("student/get", params, handler);
	}
	
	/**
	 * 申请添加朋友
	 */
	private void applyToNetwork() {
		dialog.show();
		dialog.setContent(getString(R.string.progress_dialog_message_03));
		
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("friendId", id);
		
		HttpUtils.post("contact/apply", params, applyHandler);
	}
	
	/**
	 * 格式化及展示数据
	 */
	private void setData(String content) {
		try {
			JSONObject object = new JSONObject(content);
			// Only code 1 fills the views; any other code leaves the layout as inflated, and a
			// JSONException is only printed.
			if(object.getInt("code") == 1) {
				Gson gson = new Gson();
				Student student = gson.fromJson(object.getString("items"), Student.class);
				
				// 头像
				imgIcon.setImageResource(R.drawable.ckxy_tx);
				
				// The placeholder set just above stays in place when there is no avatar, when its
				// bucket or key is empty, or when no URL is built.
				if(student.getAvatar() != null) {
					if(!student.getAvatar().getBucket().equals("") && !student.getAvatar().getKey().equals("")) {
						// Sets the width on the avatar object before asking FileNetworkUtils for a
						// URL, so the requested image size is 176.
						student.getAvatar().setWidth("176");
						String url = FileNetworkUtils.getImageUrlByWidth(student.getAvatar());
						
						if(url != null && !url.equals("")) {
							Utils.loadNetworkImageBy(mContext, imgIcon, url, R.drawable.ckxy_tx, R.drawable.ckxy_tx);
						}
					}
				}
				
				// 头部名字
				txtHeadName.setText(student.getName());
				
				// 姓名
				txtName.setText(student.getName());
				
				// 培训阶段
				txtTrainingPhase.setText(student.getSubjectDesc());
				
				// 驾校名字
				txtDrivingSchool.setText(student.getSchoolName());
				
				// 入学时间
				if(student.getSignUpTime() != null && !student.getSignUpTime().equals("")) {
					// Shows only the text before the first space, so "A B" becomes "A"; a value
					// without spaces is shown whole.
					txtJoinTime.setText(student.getSignUpTime().split(" ")[0]);
				}
				
				// 性别
				if(student.getSex().equals("男")) {
					// Only the one literal value tested above selects this icon; every other value
					// selects xy_xb_nv.
					imgSex.setImageResource(R.drawable.xy_xb_n);
				}else {
					imgSex.setImageResource(R.drawable.xy_xb_nv);
				}
				
				// isFriend 1 hides the apply button; any other value shows it again.
				if(student.getIsFriend() == 1) {
					btnAdd.setVisibility(View.GONE);
				}else {
					btnAdd.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only btnAdd is given this listener; the switch ignores any other view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
				applyToNetwork();
				break;

			default:
				break;
			}
		}
	};
	
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			dialog.dismiss();
			
			String content = HttpUtils.parseString(responseBody);
			setData(content);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			dialog.dismiss();
		}
	};
	
	/**
	 * Handles the contact/apply reply: code 1 hides btnAdd, so the same person cannot be requested
	 * twice from this screen, and the server's message is shown as a toast whatever the code.
	 */
	private AsyncHttpResponseHandler applyHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			dialog.dismiss();
			
			String content = HttpUtils.parseString(responseBody);
			
			try {
				JSONObject object = new JSONObject(content);
				if(object.getInt("code") == 1) {
					btnAdd.setVisibility(View.GONE);
				}
				Utils.showToast(object.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			dialog.dismiss();
		}
	};
}
