/*
 * Edits one profile field chosen by the integer InputType extra, and prefills the box with the
 * "text" extra. onCreate binds the views, then type() sets the title and the input limits for that
 * field. The confirm button validates the text and posts it, under that field's key, to
 * coach/update or student/update depending on CJXCApplication.userType. A server code of 1 returns
 * result 1 with return_info, inputType and code=1. Leaving through the on-screen or hardware back
 * button also returns result 1, but with code=0, so callers must read the code extra to tell a
 * save from a cancel.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/*
* 根据传入的 InputType 修改对应的一项个人信息，并把结果返回给调用者
*/
public class ChangePersonalInfoActivity extends Activity implements View.OnClickListener{

	TextView  btn_back;
	ImageButton c_confirm;
	EditText c_edittext;
	TextView c_title;
	/**
	 * Field selector read from the InputType extra: 1 ID number, 2 coach certificate, 3 school, 4
	 * sign-up address, 5 training address, 6 training area, 7 name, 8 nickname, 9 height. Other
	 * values leave the layout's default title and make the confirm methods send only the token.
	 */
	int inputType;//界面要显示的类型
	
	Intent mIntent;
	Intent intent_get;
	private int resultCode = 0;
	
	String title_ID_Num = "请填写身份证号码";
	String title_Coach_Num = "请填写教练证编号";
	String title_School = "请填写所属驾校";
	String title_resiger_address = "请填写驾校报名地址";
	String title_training_field_name = "请填写训练场地址";
	String title_training_field_area = "请填写驾校训练场面积";
	String title_name = "请填写姓名";
	String title_nickname = "请填写昵称";
	String title_tall = "请填写身高";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_change_personal_info);
		
		mIntent = new Intent();
		intent_get = getIntent();
		String text = intent_get.getStringExtra("text");
		
		// init must run before type(), because type() writes to c_title and c_edittext. The
		// prefilled text is set last, after the length filter and input type are already in place.
		init();
		type();
		c_edittext.setText(text);
	}
	//初始化控件
	public void init(){
		
		btn_back = (TextView) findViewById(R.id.btn_back);
		c_confirm = (ImageButton) findViewById(R.id.change_personal_info_confirm);
		
		btn_back.setOnClickListener(this);
		c_confirm.setOnClickListener(this);
		
		c_edittext = (EditText) findViewById(R.id.change_personal_info_edittext);
		c_title = (TextView) findViewById(R.id.change_personal_info_title);
	}
	
	public void type(){
		// getInt returns 0 when the InputType key is absent, and 0 matches no case.
		inputType = intent_get.getExtras().getInt("InputType");
		switch(inputType){
		case 1:
			c_title.setText(title_ID_Num);
			//修改EditText的输入长度，超出添加不能输入
			c_edittext.setFilters(new InputFilter[]{ 
		             new InputFilter.LengthFilter(18), 
		  }); 
			break;
		case 2:
			c_title.setText(title_Coach_Num);
			break;
		case 3:
			c_title.setText(title_School);
			break;
		case 4:
			c_title.setText(title_resiger_address);
			break;
		case 5:
			c_title.setText(title_training_field_name);
			break;
		case 6:
			c_title.setText(title_training_field_area);
			//修改EditText的输入类型
			c_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 7:
			c_title.setText(title_name);
			break;
		case 8:
			c_title.setText(title_nickname);
			break;
		case 9:
			c_title.setText(title_tall);
			//修改EditText的输入类型
			c_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		}
	}
	
	/**
	 * Student update adds a field only for types 7, 8, 1 and 9, as name, nickname, idCard and
	 * height. The text is captured once as final, so the callback returns exactly the value that
	 * was sent.
	 */
	public void confirm_student(){
		final String info = c_edittext.getText().toString();
		RequestParams params = new RequestParams();
		params.add("token",CJXCApplication.token);
		if (inputType == 7) {
			params.add("name", info);
		}
		if (inputType == 8) {
			params.add("nickname",info);
		}
		if (inputType == 1) {
			params.add("idCard", info);
		}
		if (inputType == 9) {
			params.add("height", info);
		}
		HttpUtils.post("student/update",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = HttpUtils.parseString(responseBody);
						int code = Integer.parseInt(LoginUtils.jsonMessage(str,
								"code"));
						String message = LoginUtils.jsonMessage(str, "message");
						// Only code 1 counts as saved. Any other code shows the server's message
						// and keeps the activity open for another try.
						if (code == 1) {
							mIntent.putExtra("return_info", info); 
							mIntent.putExtra("inputType", inputType);
							mIntent.putExtra("code", 1);
							setResult(1, mIntent);
							finish();
							Utils.showToast("修改成功");
						} else {
							Utils.showToast(message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Utils.showToast("修改失败，请检查网络后重试");
					}
				});
	}

	/**
	 * Coach update covers types 1 to 8; types 2 to 6 map to coachCertNo, schoolName, signUpAddr,
	 * trainingAddr and trainingArea. Type 9 adds no field here.
	 */
	public void confirm_coach(){
		final String info = c_edittext.getText().toString();
		RequestParams params = new RequestParams();
		params.add("token",CJXCApplication.token);
		if (inputType == 7) {
			params.add("name", info);
		}
		if (inputType == 8) {
			params.add("nickname",info);
		}
		if (inputType == 1) {
			params.add("idCard", info);
		}
		if (inputType == 2) {
			params.add("coachCertNo", info);
		}
		if (inputType == 3) {
			params.add("schoolName", info);
		}
		if (inputType == 4) {
			params.add("signUpAddr", info);
		}
		if (inputType == 5) {
			params.add("trainingAddr", info);
		}
		if (inputType == 6) {
			params.add("trainingArea", info);
		}
		HttpUtils.post("coach/update",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String str = HttpUtils.parseString(responseBody);
						int code = Integer.parseInt(LoginUtils.jsonMessage(str,
								"code"));
						String message = LoginUtils.jsonMessage(str, "message");
						if (code == 1) {
							mIntent.putExtra("return_info", info); 
							mIntent.putExtra("inputType", inputType);
							mIntent.putExtra("code", 1);
							setResult(1, mIntent);
							finish();
							Utils.showToast("修改成功");
						} else {
							Utils.showToast(message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Utils.showToast("修改失败，请检查网络后重试");
					}
				});
	}
	
	
	//按钮事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			mIntent.putExtra("code", 0);
			setResult(1, mIntent);
			ChangePersonalInfoActivity.this.finish();
			break;
		case R.id.change_personal_info_confirm:
			String info = c_edittext.getText().toString();
			//判断用户是否写出错误
			if (info.length() == 0) {
				Toast.makeText(ChangePersonalInfoActivity.this, "输入框为空", Toast.LENGTH_SHORT).show();
			} else if (inputType == 1) {
				// 验证身份证号码
				Pattern a_Pattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
				Matcher a_matcher = a_Pattern.matcher(info);
				if (a_matcher.matches()) {
					// userType 0 posts to the coach endpoint and 1 to the student endpoint; any
					// other value sends nothing.
					if (CJXCApplication.userType == 0) {
						confirm_coach();
					} else if (CJXCApplication.userType == 1) {
						confirm_student();
					}
				}else{
					Toast.makeText(ChangePersonalInfoActivity.this, "身份证号码不合法", Toast.LENGTH_SHORT).show();
				}
			} else {
				//其他类型
				if (CJXCApplication.userType == 0) {
					confirm_coach();
				} else if (CJXCApplication.userType == 1) {
					confirm_student();
				}
			}
			break;
		}
	}
	
	//监听物理键
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// A repeat count of 0 limits this to the first press of a held key. It mirrors the
		// on-screen back button by returning code 0.
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) {
			mIntent.putExtra("code", 0);
			setResult(1, mIntent);
			ChangePersonalInfoActivity.this.finish(); 
		    return true;
		}else {
		     return super.onKeyDown(keyCode, event);
		}
	}
	
}
