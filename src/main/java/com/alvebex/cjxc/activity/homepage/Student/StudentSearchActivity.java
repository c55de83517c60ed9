/*
 * Searches students by free text and lists the matches. A TextWatcher keeps IsCancel in step with
 * whether the field is empty. The single action button then either closes the screen or calls
 * getData, which posts the text to student/list, flattens the reply into list and hands it to
 * StudentSearchAdapter. Tapping a row opens MyStudentDetailActivity for that student's userId.
 */
package com.alvebex.cjxc.activity.homepage.Student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu.SwipeMenuListView;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSearchActivity extends Activity implements View.OnClickListener {

	SwipeMenuListView mListView;
	ImageButton btn_delete;
	Button btn_search;
	EditText editText;
	List<HashMap<String, Object>> list;
	/**
	 * True while the field is empty; starts true to match the initial cancel label.
	 */
	Boolean IsCancel = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_search);

		findViewById();
	}

	public void findViewById() {
		mListView = (SwipeMenuListView) findViewById(R.id.sListView);
		btn_delete = (ImageButton) findViewById(R.id.delete_button);
		btn_delete.setOnClickListener(this);
		btn_search = (Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		// Starts as the cancel label because the field starts empty.
		btn_search.setText("取消");
		editText = (EditText) findViewById(R.id.search_edit);
		// The button cancels while the field is empty and searches otherwise
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit re-labels the button: empty text means cancel and any text means
				// search.
				if (s.length() == 0) {
					btn_search.setText("取消");
					IsCancel = true;
				} else {
					btn_search.setText("搜索");
					IsCancel = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			if (IsCancel) {
				finish();
				// Passing 0 for both animations closes the screen with no transition.
				overridePendingTransition(0, 0);
			} else {
				getData();
			}
			break;
		case R.id.delete_button:
			// Clearing the text fires onTextChanged, which switches the button back to cancel. The
			// list is then replaced by an empty adapter so old results disappear.
			editText.setText("");
			
			list = new ArrayList<HashMap<String, Object>>();
			mListView.setAdapter(new StudentSearchAdapter(
					StudentSearchActivity.this, list));
			
			break;
		}
	}

	public void getData() {
		String searchPara = editText.getText().toString();
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		// The field text is sent as typed, including any leading or trailing spaces.
		params.add("searchPara", searchPara);
		HttpUtils.post("student/list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(result, "code");
				String message = LoginUtils.jsonMessage(result, "message");
				if (code == 1) {
					String items = LoginUtils.jsonMessage(result, "items");
					try {
						// A fresh list is built for each reply, so results do not pile up across
						// searches. The click listener reads this field, so positions match the
						// adapter set below.
						list = new ArrayList<HashMap<String, Object>>();
						JSONArray jsonArray = new JSONArray(items);
						for (int i = 0; i < jsonArray.length(); i++) {
							// items is an array of groups, each with its own rows array. All rows
							// are flattened into one list in order, e.g. groups of 2 and 3 rows
							// give 5 entries.
							String child = jsonArray.getJSONObject(i)
									.getString("rows");
							JSONArray jsonArray1 = new JSONArray(child);
							for (int j = 0; j < jsonArray1.length(); j++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObject = jsonArray1
										.getJSONObject(j);
								map.put("userId",
										jsonObject.getString("userId"));
								// avatar is itself a JSON string and only its key is kept. The
								// adapter uses that key to choose between a loaded picture and a
								// generated icon.
								map.put("key",
										LoginUtils.jsonMessage(
												jsonObject.getString("avatar"),
												"key"));
								map.put("name", jsonObject.getString("name"));
								map.put("sex", jsonObject.getString("sex"));
								// The phone column shows the loginName value.
								map.put("phone", jsonObject.getString("loginName"));
								list.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Set even when parsing failed part way, so the rows read before the error are
					// still shown.
					mListView.setAdapter(new StudentSearchAdapter(
							StudentSearchActivity.this, list));
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position,
										long id) {
									Intent intent = new Intent(StudentSearchActivity.this, MyStudentDetailActivity.class);
									intent.putExtra("id", (String) list.get(position).get("userId"));
									startActivity(intent);
								}
							});
					
				} else {
					Utils.showToast(message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.showToast("搜索失败，请稍后重试");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen the same way as cancel, without animation. Repeats from a held
		// key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
