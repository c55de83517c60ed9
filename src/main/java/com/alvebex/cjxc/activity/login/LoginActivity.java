/*
 * Login screen: the login button checks the phone-number id and password, tests the network, sends
 * both Des3-encoded to the login endpoint and shows a progress dialog until the reply. A result
 * code of 1 stores the reply through LoginPreferencesUtils and opens MainActivity, and any other
 * code shows the server message. The other buttons open registration or password reset, or go
 * straight to MainActivity and close this screen.
 */
package com.alvebex.cjxc.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.IsNetworkAvailableUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.utils.encode.Des3;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class LoginActivity extends Activity implements View.OnClickListener{

	Button l_button_reg,l_forget_password,l_button_sbkk,l_button_login;
	EditText l_loginId,l_password;
	String loginId,password;
	/**
	 * Created once in onCreate and reused for every login attempt.
	 */
	ProgressDialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getId();
		
		dialog=new CustomProgressDialog(LoginActivity.this,"正在登录...");
	}
	
	public void getId(){		
		l_loginId=(EditText)findViewById(R.id.login_loginId);
		l_password=(EditText)findViewById(R.id.login_password);
		l_button_reg=(Button)findViewById(R.id.login_button_reg);
		l_button_sbkk=(Button)findViewById(R.id.login_button_sbkk);
		l_button_login=(Button)findViewById(R.id.login_button_login);
		l_forget_password=(Button)findViewById(R.id.login_forget_password);
		l_button_reg.setOnClickListener(this);
		l_button_sbkk.setOnClickListener(this);
		l_button_login.setOnClickListener(this);
		l_forget_password.setOnClickListener(this);		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_button_sbkk:
			Intent sbkk=new Intent(LoginActivity.this,MainActivity.class);
			startActivity(sbkk);
			LoginActivity.this.finish();
			break;
		case R.id.login_button_login:
			// isEmpty must run first, because it loads the loginId and password fields that
			// loginThread encodes.
			if(isEmpty()){
				if(IsNetworkAvailableUtils.isNetworkAvailable((LoginActivity.this))){
					// The request is asynchronous, so the dialog is shown after it starts and is
					// dismissed in its callbacks.
					loginThread();				
					dialog.show();	
				}else{
					Toast.makeText(getApplicationContext(),"无法连接到网络，请检查网络配置", Toast.LENGTH_LONG).show();
				}
			}
			break;	
		case R.id.login_button_reg:
			Intent intent=new Intent(LoginActivity.this, RegActivity.class);
			startActivity(intent);
			break;
		case R.id.login_forget_password:
			Intent forget_password=new Intent(LoginActivity.this,ForgetPasswordActivity.class);
			startActivity(forget_password);
			break;
		}	 
	}		
		
	
	
	
	//异步发送登录请求
	public  void loginThread(){			 
		String para=null;		
		//加密				
		try {
			// If encoding throws, para stays null and is still sent.
			para=Des3.encode(loginId+"|"+password);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		RequestParams params=new RequestParams();
		 params.add("para", para);
		 params.add("deviceType", "1");
		 HttpUtils.post("login", params, new AsyncHttpResponseHandler(){
   			 @Override
   				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
   				 String str=HttpUtils.parseString(arg2);
 				 int code=LoginUtils.jsonInt(str,"code");
 		 	     String message=LoginUtils.jsonMessage(str, "message");			     
 				 if(code==1){
 					dialog.dismiss();					
 					//保存登录信息
 					LoginPreferencesUtils.putInfo(LoginActivity.this,str );
 					// MainActivity opens only if the dialog is no longer showing at this point.
 					if(!dialog.isShowing()){
 						Intent dlcg=new Intent(LoginActivity.this,MainActivity.class);
 						startActivity(dlcg);
 						LoginActivity.this.finish();
 					}
 				 }else{
 					dialog.dismiss();
 					Utils.showToast(message);
 				 }	   			     
   			}	
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A transport failure only closes the dialog and shows no message.
				dialog.dismiss();
			}
		});				
		
	}
	//判断编辑框是否空
	public boolean isEmpty(){
		
		// The checks run in order: empty id, empty password, then the pattern of 1 followed by ten
		// digits. They stop at the first failure, which turns a hint red or shows a toast.
		loginId=l_loginId.getText().toString();
		password=l_password.getText().toString();
		if(TextUtils.isEmpty(loginId)){
			l_loginId.setHintTextColor(Color.RED); 
			return false;
		}
		if(TextUtils.isEmpty(password)){
			l_password.setHintTextColor(Color.RED); 
			return false;
		}
		String telRegex="[1]\\d{10}";
		   if(!l_loginId.getText().toString().matches(telRegex) ){
			Toast.makeText(LoginActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			return false;
		   }	
		return true;
	}
}
