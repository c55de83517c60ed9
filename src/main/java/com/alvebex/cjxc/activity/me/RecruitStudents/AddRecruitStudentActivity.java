/*
 * Adds a recruitment package or, with the extras "code" 1 and "map" (the package's values, as
 * RecruitStudentDetailsActivity packs them), edits one: its name, price, description and content
 * are posted to admissions/addOrUpdate with the package id ("" for a new one). The screen always
 * returns an int "code": 1 once the server saved the package, so the caller reloads, else 0.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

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

import java.util.HashMap;

import org.apache.http.Header;

public class AddRecruitStudentActivity extends Activity implements View.OnClickListener {

	static final String[] FIELDS = { "name", "price", "description", "content" };
	EditText[] edits = new EditText[FIELDS.length];
	String id = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recruit_student);
		setResult(RESULT_OK, new Intent().putExtra("code", 0));
		int[] ids = { R.id.recruit_edit_name, R.id.recruit_edit_price, R.id.recruit_edit_description,
				R.id.recruit_edit_content };
		for (int i = 0; i < FIELDS.length; i++) {
			edits[i] = (EditText) findViewById(ids[i]);
		}
		if (getIntent().getIntExtra("code", 0) == 1) {
			HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
			id = (String) map.get("id");
			for (int i = 0; i < FIELDS.length; i++) {
				edits[i].setText((String) map.get(FIELDS[i]));
			}
			((TextView) findViewById(R.id.recruit_add_title)).setText("修改套餐");
		}
		findViewById(R.id.recruit_add_back).setOnClickListener(this);
		findViewById(R.id.recruit_add_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recruit_add_save) {
			save();
		} else {
			finish();
		}
	}

	public void save() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("id", id);
		for (int i = 0; i < FIELDS.length; i++) {
			params.add(FIELDS[i], edits[i].getText().toString());
		}
		HttpUtils.post("admissions/addOrUpdate", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				Utils.showToast(LoginUtils.jsonMessage(str, "message"));
				if (LoginUtils.jsonInt(str, "code") == 1) {
					setResult(RESULT_OK, new Intent().putExtra("code", 1));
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
