/*
 * Lets a signed-in user change their password. The confirm button runs isEmpty, which reads the
 * three fields into the String fields and checks them. Only when it returns true does confirm
 * encode the old and new passwords and post them with the session token. Each password is sent as
 * Des3 of the stored loginId, a vertical bar, and the password. A reply with code 1 closes the
 * screen; any other code shows the server's message.
 */
package com.alvebex.cjxc.activity.me.Setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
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
import com.alvebex.cjxc.utils.encode.Des3;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	EditText c_password,c_newPassword1,c_newPassword2;
	TextView btn_back;
	Button c_confirm;
	/**
	 * isEmpty fills these from the views, then confirm overwrites Password and NewPassword1 in
	 * place with their encoded forms. isEmpty must therefore run before confirm reads them on each
	 * tap.
	 */
	String Password,NewPassword1,NewPassword2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		findViewById();
	}
	public void findViewById(){
		c_password=(EditText)findViewById(R.id.change_password);
		c_newPassword1=(EditText)findViewById(R.id.change_newPassword1);
		c_newPassword2=(EditText)findViewById(R.id.change_newPassword2);
		btn_back=(TextView)findViewById(R.id.btn_back);
		c_confirm=(Button)findViewById(R.id.change_confirm);
		btn_back.setOnClickListener(this);
		c_confirm.setOnClickListener(this);
	}
	
	public void confirm(){
		if(isEmpty())
		{
			// loginId comes from the stored preferences, which ChangeLoginName updates to the new
			// number. Both passwords are prefixed with it the same way.
			String Number=LoginPreferencesUtils.selectValue(this, "loginId");
			RequestParams params  = new RequestParams();
			try {
				// Encoding reassigns the fields. The next tap reloads the plain text in isEmpty,
				// so a value is never encoded twice.
				Password=Des3.encode(Number+"|"+Password);
				NewPassword1=Des3.encode(Number+"|"+NewPassword1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.add("token", CJXCApplication.token);
			params.add("pwd", Password);
			params.add("newPwd", NewPassword1);
	    	HttpUtils.post("chgPwd", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str = HttpUtils.parseString(responseBody);  
					// Code 1 means the change succeeded; otherwise the server's message is shown
					// and the screen stays open.
					int code=LoginUtils.jsonInt(str, "code");
					String message=LoginUtils.jsonMessage(str, "message");
					if(code==1)
					{
						Toast.makeText(ChangePasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
						finish();
					}
					else
					{
						Utils.showToast(message);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(ChangePasswordActivity.this, "修改密码失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
					
				}
			});
		}
	}
	
	/**
	 * Returns true when the input is complete: all three fields are non-empty and the two new
	 * entries are equal. Checks stop at the first problem, so only one hint turns red per tap. For
	 * example, with the old password blank and the new ones mismatched, only the old password hint
	 * changes.
	 */
	public boolean isEmpty(){
		boolean isTrue=false;
		Password=c_password.getText().toString();
		NewPassword1=c_newPassword1.getText().toString();
		NewPassword2=c_newPassword2.getText().toString();
		if(TextUtils.isEmpty(Password))
		{
			c_password.setHintTextColor(Color.RED);
		}
		else if(TextUtils.isEmpty(NewPassword1))
		{
			c_newPassword1.setHintTextColor(Color.RED);
		}
		else if(TextUtils.isEmpty(NewPassword2))
		{
			c_newPassword2.setHintTextColor(Color.RED);
		}
		else if(!NewPassword1.equals(NewPassword2))
		{
			Toast.makeText(ChangePasswordActivity.this, "两次输入密码不正确!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			isTrue=true;
		}
		return isTrue;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回按钮
			finish();
			break;
		case R.id.change_confirm://确认按钮
			confirm();
			break;
		default:
			break;
		}
	}

}
