/*
 * Edits one text value and hands it back to the caller. The "InputType" extra (1 to 10) picks the
 * prompt title and any input limit, and "text" pre-fills the box. Confirm returns the text as
 * "return_info" plus the input type with result code 1. Back returns result code 0.
 */
package com.alvebex.cjxc.activity.homepage.Student;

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

public class ChangeInfoActivity extends Activity implements View.OnClickListener {
	int inputType;
	
	/**
	 * Stays 0 until confirm succeeds, so both back paths report 0.
	 */
	private int resultCode = 0;
	TextView btn_back,c_title;
	EditText c_edittext;
	ImageButton c_confirm;
	
	String title_ID_Num = "请填写身份证号码";
	String title_Coach_Num = "请填写教练证编号";
	String title_School = "请填写所属驾校";
	String title_resiger_address = "请填写驾校报名地址";
	String title_training_field_name = "请填写训练场地址";
	String title_training_field_area = "请填写驾校训练场面积";
	String title_name = "请填写姓名";
	String title_nickname = "请填写备注";
	String title_tall = "请填写身高";
	String title_price = "请填写价格";
	
	Intent intent_get;
	Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_personal_info);
		mIntent = new Intent();
		intent_get = this.getIntent();
		String text = intent_get.getStringExtra("text");
		// `init()` must run before `type()`, which writes to the views it looks up. The text is
		// set last, so the length filter from `type()` also applies to the pre-filled value.
		init();
		type();
		c_edittext.setText(text);
	}
	
	public void init() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		c_confirm = (ImageButton) findViewById(R.id.change_personal_info_confirm);
		btn_back.setOnClickListener(this);
		c_confirm.setOnClickListener(this);
		c_edittext = (EditText) findViewById(R.id.change_personal_info_edittext);
		c_title = (TextView) findViewById(R.id.change_personal_info_title);
		
		
	}
	
	public void type() {
		
		// A missing "InputType" reads as 0, which matches no branch, so the title and input type
		// stay as laid out.
		inputType = intent_get.getExtras().getInt("InputType");
		if(inputType == 1) {
			c_title.setText(title_ID_Num);
			// Type 1 limits input to 18 characters.
			c_edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
		}else if(inputType == 2) {
			c_title.setText(title_Coach_Num);
		}else if(inputType == 3) {
			c_title.setText(title_School);
		}else if(inputType == 4) {
			c_title.setText(title_resiger_address);
		}else if(inputType == 5) {
			c_title.setText(title_training_field_name);
		}else if(inputType == 6) {
			c_title.setText(title_training_field_area);
			// Types 6, 9 and 10 switch the keyboard to digits only.
			c_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(inputType == 7) {
			c_title.setText(title_name);

		}else if(inputType == 8) {
			c_title.setText(title_nickname);
		}else if(inputType == 9) {
			c_title.setText(title_tall);
			c_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(inputType == 10) {
			c_title.setText(title_price);
			c_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			setResult(resultCode,mIntent);
			finish();
			break;
		case R.id.change_personal_info_confirm:
			String info = c_edittext.getText().toString();
			// Empty text only shows a toast; the screen stays open and no result is set.
			if(info.length()==0){
				Toast.makeText(ChangeInfoActivity.this, "输入框为空", Toast.LENGTH_SHORT).show();
			}else {
				mIntent.putExtra("return_info", info);
				mIntent.putExtra("inputType", inputType);
				resultCode  = 1;
				setResult(resultCode,mIntent);
				finish();
			}
		break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles the first press only, so holding back does not repeat
		// `setResult`.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(resultCode,mIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
