/*
 * A coach writes a driving-skill post, a title and a text, and publishes it with skill/add. The
 * server's message is shown; after a publish the skill list opens again with the new post, since
 * that list closed when this screen opened. NoticeStudentActivity publishes a notice the same way
 * through its own title, path and list.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AddDriverSkillActivity extends Activity implements View.OnClickListener {

	String title = "发布技巧";
	String path = "skill/add";
	Class<?> list = CoachDriverSkillActivity.class;
	EditText editTitle, editContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_driver_skill);
		((TextView) findViewById(R.id.add_post_title)).setText(title);
		editTitle = (EditText) findViewById(R.id.add_post_edit_title);
		editContent = (EditText) findViewById(R.id.add_post_edit_content);
		findViewById(R.id.add_post_back).setOnClickListener(this);
		findViewById(R.id.add_post_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_post_send) {
			send();
		} else {
			finish();
		}
	}

	public void send() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("title", editTitle.getText().toString());
		params.add("content", editContent.getText().toString());
		HttpUtils.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				Utils.showToast(LoginUtils.jsonMessage(str, "message"));
				if (LoginUtils.jsonInt(str, "code") == 1) {
					startActivity(new Intent(AddDriverSkillActivity.this, list));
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
