/*
 * Lets a signed-in user move their login to a new mobile number. getCode checks the number and
 * asks the server to send a verification code, and on success starts a 60-second countdown on the
 * code button. confirm sends the token, number and code to change the login name. On success the
 * token returned by the server replaces the in-memory token and the stored accessToken, the new
 * number is stored as loginId, and the screen closes. Both requests run asynchronously, so their
 * handlers change the UI only after a reply arrives.
 */
package com.alvebex.cjxc.activity.me.Setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChangeLoginName extends Activity implements View.OnClickListener{
	TextView btn_back;//返回按钮
	Button button_getCode;//获取短信验证码
	EditText et_phone,et_code;
	Button button_confirm;//确定修改
	/**
	 * One timer serves the whole screen: 60000 ms in 1000 ms steps, so roughly 60 one-second
	 * ticks. It is started only after the server accepts a code request.
	 */
	private TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login_name);
		findViewById();
	}
	
	/**
	 * Binds the views and makes this activity the click listener for the back, get-code and
	 * confirm controls. It must run after setContentView in onCreate, because the lookups search
	 * the inflated layout.
	 */
	public void findViewById(){
		btn_back=(TextView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		button_getCode=(Button)findViewById(R.id.getCode);//获取验证码
		button_getCode.setOnClickListener(this);
		et_phone=(EditText)findViewById(R.id.edit_phoneNum);//手机号码
		et_code=(EditText)findViewById(R.id.edit_code);//验证码
		button_confirm=(Button)findViewById(R.id.confirm);//完成按钮
		button_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回按钮
			finish();
			break;	
		case R.id.getCode://获取验证码
			getCode();
			break;
		case R.id.confirm://完成修改，发送网络请求
			confirm();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Checks the phone field first and the code field second. An empty field only turns its hint
	 * red, and no request is sent. The number is not matched against the phone pattern here, as it
	 * is in getCode.
	 */
	public void confirm(){
		final String Phone=et_phone.getText().toString();
		String Code=et_code.getText().toString();
		if(TextUtils.isEmpty(Phone))
		{
			et_phone.setHintTextColor(Color.RED);
		}
		else if(TextUtils.isEmpty(Code))
		{
			et_code.setHintTextColor(Color.RED);
		}
		else
		{
			RequestParams params = new RequestParams();
			params.add("token", CJXCApplication.token);
			params.add("loginName", Phone);
			params.add("code", Code);
	    	HttpUtils.post("chgLoginName",params,
	    			new AsyncHttpResponseHandler() {
	    		
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

	    		    		String str = HttpUtils.parseString(responseBody);
	    		    		// The reply is JSON. Code 1 means success; any other value shows the
	    		    		// server's message instead.
	    		    		int code = Integer.parseInt( LoginUtils.jsonMessage(str,"code"));
	    		    		String message=LoginUtils.jsonMessage(str,"message");
	    		    		if(code==1)
	    		    		{
	    		    			Toast.makeText(ChangeLoginName.this, "修改手机号码成功", Toast.LENGTH_SHORT).show();
	    		    			// The reply carries a fresh token. It replaces both the in-memory
	    		    			// token and the persisted accessToken, so later requests and later
	    		    			// launches use it.
	    		    			String token=LoginUtils.jsonMessage(str,"token");
	    		    			CJXCApplication.token = token;
	    		    			//将token永久保存在本地xml中
	    		    			LoginPreferencesUtils.insertValue(ChangeLoginName.this, "accessToken", token);
	    		    			// Phone is final so this callback can read it.
	    		    			// ChangePasswordActivity reads loginId when it builds the encoded
	    		    			// passwords, so it now uses the new number.
	    		    			LoginPreferencesUtils.insertValue(ChangeLoginName.this, "loginId", Phone);
 	    		    			finish();
 	    		    			
	    		    		}
	    		    		else
	    		    		{
	    		    			Toast.makeText(ChangeLoginName.this, message, Toast.LENGTH_SHORT).show();
	    		    		}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							Toast.makeText(ChangeLoginName.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							
						}
					});
		}
	}
	
	public void getCode(){
		final String Phone=et_phone.getText().toString();
		if(Phone.length()==0)
		{
			et_phone.setHintTextColor(Color.RED);
		}
		else
		{
			// Accepts exactly 11 digits starting with 1. An 11-digit string beginning with 1
			// matches; a 10-digit string, or one starting with another digit, does not.
			String telRegex = "[1]\\d{10}";
			if (Phone.matches(telRegex)) 
			{
				RequestParams params = new RequestParams();
				params.add("loginName", Phone);
				params.add("verifyType", "3");
		    	HttpUtils.post("verify",params,
		    			new AsyncHttpResponseHandler() {
		    		
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String str=HttpUtils.parseString(responseBody);
								int code=Integer.parseInt(LoginUtils.jsonMessage(str,"code"));
								String message=LoginUtils.jsonMessage(str,"message");
								if(code==1)
								{
									// The countdown starts only after the server accepts the
									// request. A failure leaves the button as it was, so the user
									// can try again.
									time.start();
								}
								else
								{
									Utils.showToast(message);
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								Utils.showToast("网络连接失败");
								
							}
						});
			} 
			else 
			{  
				 Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show(); 
			}
		}
	}
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button_getCode.setText("重新验证");
			button_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabling the button on every tick keeps it unclickable for the whole countdown;
			// onFinish makes it clickable again.
			button_getCode.setClickable(false);
			// Integer division shows whole seconds left, so 42500 ms remaining shows 42.
			button_getCode.setText("重获验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

}
