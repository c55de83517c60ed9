/*
 * Entry screen with two login buttons, each starting LoginActivity with a "userType" extra. The
 * coach button sends "0" and the student button sends "1", the same codes RegActivity submits as
 * userType.
 */
package com.alvebex.cjxc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alvebex.cjxc.R;

/**
 * @ClassName SelectLoginActivity
 * @Description 选择登录界面
 */
public class SelectLoginActivity extends Activity implements
		View.OnClickListener {
	Button s_login_coach;
	Button s_login_student;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_login);

		s_login_student = (Button) findViewById(R.id.select_login_student);
		s_login_coach = (Button) findViewById(R.id.select_login_coach);
		s_login_student.setOnClickListener(this);
		s_login_coach.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch builds a new intent and leaves this activity on the back stack, so going
		// back from the login screen lands here again.
		switch (v.getId()) {
		case R.id.select_login_coach:
			Intent intent0 = new Intent(this, LoginActivity.class);
			intent0.putExtra("userType", "0");
			startActivity(intent0);
			break;
		case R.id.select_login_student:
			Intent intent1 = new Intent(this, LoginActivity.class);
			intent1.putExtra("userType", "1");
			startActivity(intent1);
			break;
		}
	}
}
