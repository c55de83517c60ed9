/*
 * Password reset screen: the user requests a verification code for a phone number, then submits it
 * with a new password typed twice. getCode checks the number, fetches the code through LoginUtils,
 * fills the code field from the reply and starts a 60-second countdown that keeps the request
 * button disabled. confirm first calls isEmpty, which reloads and checks every field. It then
 * sends the encoded phone and password with the code to the reset endpoint and closes the screen
 * when the reply code is 1.
 */
package com.alvebex.cjxc.activity.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.IsNetworkAvailableUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.utils.encode.Des3;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
	
	EditText f_phoneNum,f_code,f_password,f_password1;
	Button f_getCode,f_confirm;
	ImageButton f_back;
	/**
	 * These copies are empty when read in getId and only hold real input after isEmpty refreshes
	 * them, which confirm relies on.
	 */
	String phoneNum=null;
	String code=null;
	String password=null;
	String password1=null;
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		getId();
		LoginUtils.StrictMode();
		// Counts down 60 seconds in total, ticking once a second.
		time = new TimeCount(60000, 1000);
	}
	public void getId(){
		f_phoneNum=(EditText)findViewById(R.id.forget_phoneNum);
		f_code=(EditText)findViewById(R.id.forget_code);
		f_password=(EditText)findViewById(R.id.forget_password);
		f_password1=(EditText)findViewById(R.id.forget_password1);
		phoneNum=f_phoneNum.getText().toString();
		code=f_code.getText().toString();
		password=f_password.getText().toString();
		password1=f_password1.getText().toString();
		f_getCode=(Button)findViewById(R.id.forget_getCode);
		f_back=(ImageButton)findViewById(R.id.forget_back);
		f_confirm=(Button)findViewById(R.id.forget_confirm);
		f_getCode.setOnClickListener(this);
		f_back.setOnClickListener(this);
		f_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.forget_back:
			finish();
			break;
		case R.id.forget_getCode:
			getCode();	
			break;
		case R.id.forget_confirm:
			confirm();
			break;
		}
	}

	//点击确定
	public void confirm(){
		if(isEmpty()){
			String newPwd = null;
			try {
				// The phone and password are joined with a bar and encoded with Des3. If encoding
				// throws, the request is still sent with newPwd null.
				newPwd = Des3.encode(phoneNum+"|"+password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 RequestParams params=new RequestParams();
			 params.add("userId", phoneNum);
			 params.add("verifyCode", code);
			 params.add("newPwd", newPwd);
			 HttpUtils.post("reset", params, new AsyncHttpResponseHandler(){
	   			 @Override
	   				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
	   				 String str=HttpUtils.parseString(arg2);
	 				 // This local code is the reply's result code and hides the verification code
	 				 // field.
	 				 int code=LoginUtils.jsonInt(str,"code");
	 		 	     String message=LoginUtils.jsonMessage(str, "message");
	 				 if(code==1){
	 					Utils.showToast("重置密码成功");
	 					ForgetPasswordActivity.this.finish();
	 				 }else{	 				 
	 					Utils.showToast(message);
	 				 }	   			     
	   			}	
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// Every transport failure gets the same network message.
					Utils.showToast("重置密码失败，请检查网络后重试");
				}
			});		 
		}
	}
	
	//判断是否为空
	public boolean isEmpty(){
		// Returns true only when every check passes, and stops at the first failure. An empty
		// field turns its hint red, and a bad number or mismatched passwords shows a toast.
		phoneNum=f_phoneNum.getText().toString();
		code=f_code.getText().toString();
		password=f_password.getText().toString();
		password1=f_password1.getText().toString();
		// matches needs the whole string to be 1 followed by exactly ten digits, so 12345678901
		// passes and 2345678901 fails.
		String telRegex="[1]\\d{10}";
		if(TextUtils.isEmpty(phoneNum)){
			f_phoneNum.setHintTextColor(Color.RED);
			return false;
		}
		if(!phoneNum.matches(telRegex)){
			Toast.makeText(ForgetPasswordActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(code)){
			f_code.setHintTextColor(Color.RED);
			return false;
		}
		if(TextUtils.isEmpty(password)){
			f_password.setHintTextColor(Color.RED);
			return false;
		}				
		if(TextUtils.isEmpty(password1)){
			f_password1.setHintTextColor(Color.RED);
			return false;
		}
		if(!password.equals(password1)){
			Toast.makeText(ForgetPasswordActivity.this, "两次输入密码不正确!", Toast.LENGTH_SHORT).show();
			return false;
		}		
		return true;
	}
	
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			f_getCode.setText("重新验证");
			f_getCode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Clicks stay off during the countdown. Integer division shows whole seconds, so 59500
			// ms shows 59.
			f_getCode.setClickable(false);
			f_getCode.setText("重获验证码("+millisUntilFinished/1000+")");
		}		
	}
		
	//获取验证码
	public void getCode(){
		// An empty number only turns the hint red, and a valid number also needs a network
		// connection before the code is requested.
		if(f_phoneNum.getText().length()==0){
			f_phoneNum.setHintTextColor(Color.RED);
		}else {
			String telRegex="[1]\\d{10}";
		if(f_phoneNum.getText().toString().matches(telRegex)){
			if(IsNetworkAvailableUtils.isNetworkAvailable(this)){
				String phoneNum=f_phoneNum.getText().toString();						
				// The call returns the reply string directly, and a null reply leaves the code
				// field and the countdown untouched.
				String str=LoginUtils.str_getcode("verify", phoneNum, "1");		
				if(str!=null){		 			
					String message=LoginUtils.jsonMessage(str, "message");
					Toast.makeText(ForgetPasswordActivity.this, message,Toast.LENGTH_SHORT).show();
					String verifyCode=LoginUtils.jsonMessage(str, "verifyCode");
					// The verifyCode from the reply fills the field, so the reset request sends it
					// unless the user edits it.
					f_code.setText(verifyCode);
					time.start();
				}			
			}else{
				Toast.makeText(getApplicationContext(),"无法连接到网络，请检查网络配置", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(ForgetPasswordActivity.this,"手机号码不正确", Toast.LENGTH_SHORT).show();			
		}	
		}
		
	}
}
