/*
 * Signs the student up with a coach, whose userId comes as the "id" extra: the confirm button
 * posts admissions/signUp with it as coachId, the server's message is shown, and a successful
 * sign-up closes the screen.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SignUpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		Utils.setReturnListener(this, findViewById(R.id.sign_up_back));
		findViewById(R.id.sign_up_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signUp();
			}
		});
	}

	public void signUp() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("coachId", getIntent().getStringExtra("id"));
		HttpUtils.post("admissions/signUp", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				Utils.showToast(LoginUtils.jsonMessage(str, "message"));
				if (LoginUtils.jsonInt(str, "code") == 1) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.showToast("网络错误");
			}
		});
	}
}
