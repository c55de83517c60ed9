/*
 * Lets a user add or edit one exam record for a student, and delete an existing one. onCreate
 * binds the views, reads the student id from the intent and, when the intent marks an edit,
 * preloads the form. The fields ExamTime, Subject, IsSuccess, IsPay and RetestFee hold the state
 * that the click handlers and dialogs change and that postToNetwork sends. Saving posts to
 * exam/addOrUpdate and deleting posts to exam/del. On a reply code of 1, both return result code 2
 * to the caller and finish.
 */
package com.alvebex.cjxc.activity.homepage.Student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.dialog.DateDialog;
import com.alvebex.cjxc.dialog.SelectDialog;
import com.alvebex.cjxc.utils.DictionaryUtils;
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
import org.json.JSONTokener;

public class ModifyMessageActivity extends Activity implements View.OnClickListener {

	TextView btn_back, btn_confirm;
	RelativeLayout btn_examTime, btn_subject, btn_isSuccess;
	TextView tv_examTime, tv_subject, tv_isSuccess;
	ImageView btn_isPay;
	EditText et_retestFee;
	LinearLayout layout_isSuccess;
	Button btn_delete;
	
	/**
	 * Form state sent by postToNetwork. Subject and IsPay are kept as strings of their codes and
	 * IsSuccess as 0 or 1. Id stays empty unless an existing record was passed in.
	 */
	String ExamTime = "";
	String Subject = "";
	int IsSuccess = 0;
	String UserId = "";
	String IsPay = "0";
	String RetestFee = "";
	String Id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_message);

		// Views must be bound before update() writes into them, or its setText calls would hit
		// null fields.
		findViewById();
		UserId = getIntent().getStringExtra("userId");
		update();
	}

	public void findViewById() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_confirm = (TextView) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_examTime = (RelativeLayout) findViewById(R.id.btn_examTime);
		btn_examTime.setOnClickListener(this);
		tv_examTime = (TextView) findViewById(R.id.text_examTime);
		btn_subject = (RelativeLayout) findViewById(R.id.btn_subject);
		btn_subject.setOnClickListener(this);
		tv_subject = (TextView) findViewById(R.id.text_subject);
		btn_isSuccess = (RelativeLayout) findViewById(R.id.btn_isSuccess);
		btn_isSuccess.setOnClickListener(this);
		tv_isSuccess = (TextView) findViewById(R.id.text_isSuccess);
		btn_isPay = (ImageView) findViewById(R.id.btn_isPay);
		btn_isPay.setOnClickListener(this);
		et_retestFee = (EditText) findViewById(R.id.retestFee);
		layout_isSuccess = (LinearLayout) findViewById(R.id.layout_isSuccess);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
	}
	
	// Fills the form from the intent when editing an existing record
	public void update() {
		// Only type1 == 1 counts as an edit. Any other value, including a missing extra (default
		// 0), keeps the field defaults and does not make the delete button visible here.
		int type = getIntent().getIntExtra("type1", 0);
		if (type == 1) {
			Id = getIntent().getStringExtra("id");
			ExamTime = getIntent().getStringExtra("examTime");
			// The subject arrives as an int and is turned into its string code, e.g. 3 becomes
			// "3", matching the string codes that Subject() stores.
			Subject = getIntent().getIntExtra("subject", 0) + "";
			IsSuccess = getIntent().getIntExtra("isSuccess", 0);
			IsPay = getIntent().getStringExtra("isPay");
			RetestFee = getIntent().getStringExtra("retestFee");
			// Only the text before the first space is shown, so a value like "day time" displays
			// as "day". postToNetwork later sends whatever this view shows, not the full ExamTime.
			tv_examTime.setText(ExamTime.split(" ")[0]);
			tv_subject.setText(getIntent().getStringExtra("subjectDesc"));
			tv_isSuccess.setText(getIntent().getStringExtra("isSuccessDesc"));
			// The extra section is visible only while the record is marked not passed (0), the
			// same rule IsSuccess() applies after a choice.
			if (IsSuccess == 0) {
				layout_isSuccess.setVisibility(View.VISIBLE);
			} else {
				layout_isSuccess.setVisibility(View.GONE);
			}
			// "1" shows the selected image and anything else the unselected one; the toggle in
			// onClick flips between these two states.
			if (IsPay.equals("1")) {
				btn_isPay.setImageResource(R.drawable.button_select);
			} else {
				btn_isPay.setImageResource(R.drawable.button_unselect);
			}
			et_retestFee.setText(RetestFee);
			btn_delete.setVisibility(View.VISIBLE);
		}
	}

	private void postToNetwork() {
		// The date and fee are read back from the views at send time, so changes made in the date
		// dialog and the text field are picked up. The other values come from the fields set by
		// the dialogs and the toggle.
		ExamTime = tv_examTime.getText().toString();
		RetestFee = et_retestFee.getText().toString();
		RequestParams params = new RequestParams();
		params.put("token", CJXCApplication.token);
		params.put("studentUid", UserId);
		params.put("id", Id);
		params.put("examTime", ExamTime);
		params.put("subject", Subject);
		params.put("isSuccess", IsSuccess + "");
		params.put("isPay", IsPay);
		params.put("retestFee", RetestFee);
		CJXCApplication.debug(params.toString());
		// The reply goes to handler. When no record was passed in, the same endpoint is sent an
		// empty id.
		HttpUtils.post("exam/addOrUpdate", params, handler);
	}

	/**
	 * Shared save callback. It always shows the server's message, and only on code 1 does it set
	 * result code 2 and close. A reply that is not valid JSON is only logged.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String result = HttpUtils.parseString(responseBody);
			try {
				JSONObject obj = new JSONObject(result);
				Utils.showToast(obj.getString("message"));
				if (obj.getInt("code") == 1) {
					Intent intent = new Intent();
					ModifyMessageActivity.this.setResult(2, intent);
					ModifyMessageActivity.this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			Utils.showToast("保存失败");

		}
	};

	/**
	 * Removes the record identified by Id, which is filled only when editing; update() makes the
	 * delete button visible in that case.
	 */
	public void delete() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("id", Id);
		HttpUtils.post("exam/del", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = HttpUtils.parseString(responseBody);
				int code = LoginUtils.jsonInt(result, "code");
				String message = LoginUtils.jsonMessage(result, "message");
				if (code == 1) {
					Intent intent = new Intent();
					ModifyMessageActivity.this.setResult(2, intent);
					ModifyMessageActivity.this.finish();
					// The toast is shown after finish() with fixed text. The server's own message
					// is shown only for other codes.
					Utils.showToast("删除成功");
				} else {
					Utils.showToast(message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.showToast("删除失败");
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_confirm:
			postToNetwork();
			break;
		case R.id.btn_delete:
			delete();
			break;
		case R.id.btn_examTime:
			// The dialog writes the chosen date straight into tv_examTime, which postToNetwork
			// reads back.
			DateDialog.DateDialog(this, getWindowManager(), tv_examTime);
			break;
		case R.id.btn_subject:
			Subject();
			break;
		case R.id.btn_isSuccess:
			IsSuccess();
			break;
		case R.id.btn_isPay:
			// Flips IsPay between "0" and "1" and swaps the image to match; a value other than
			// these two changes nothing.
			if (IsPay.equals("0")) {
				btn_isPay.setImageResource(R.drawable.button_select);
				IsPay = "1";
			} else if (IsPay.equals("1")) {
				btn_isPay.setImageResource(R.drawable.button_unselect);
				IsPay = "0";
			}
			break;
		}
	}

	public void Subject() {
		// The examSubject dictionary is a JSON string whose dicts array holds code/value pairs,
		// and each pair is copied into a map for the dialog. A parse error is logged and leaves
		// the list with whatever entries were read before it.
		String level = DictionaryUtils.selectValue(ModifyMessageActivity.this,
				"examSubject");
		JSONTokener jsonTokener = new JSONTokener(level);
		final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String items = jsonObject.getString("dicts");
			JSONArray jsonArray = new JSONArray(items);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("code", json.getString("code"));
				map.put("value", json.getString("value"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		WindowManager wm = getWindowManager();

		SelectDialog.SelectDialog(ModifyMessageActivity.this, wm,
				list, "科目",
				new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
					@Override
					public void onClick(View v) {
						// Only the confirm button commits. SelectDialog.Item is used as the index
						// of the chosen entry; its code goes to Subject and its label to the view.
						if (v.getId() == R.id.dialog_confirm && list.size() == 0) SelectDialog.selectDialogAdapter.dismiss();
						if (v.getId() == R.id.dialog_confirm && list.size() != 0) {
							SelectDialog.selectDialogAdapter.dismiss();
							Subject = (String) list.get(SelectDialog.Item).get("code");
							tv_subject.setText((String) list.get(SelectDialog.Item)
									.get("value"));
						}
					}
				});
	}

	public void IsSuccess() {
		final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Fixed yes/no options paired by index with codes 1 and 0, so choosing the first entry
		// sets IsSuccess to 1.
		String[] values = { "是", "否" };
		String[] codes = { "1", "0" };
		for (int i = 0; i < values.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("code", codes[i]);
			map.put("value", values[i]);
			list.add(map);
		}

		WindowManager wm = getWindowManager();

		SelectDialog.SelectDialog(ModifyMessageActivity.this, wm,
				list, "是否通过",
				new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.dialog_confirm) {
							SelectDialog.selectDialogAdapter.dismiss();
							// The string code is parsed back to an int: 1 hides the extra section
							// and 0 shows it.
							IsSuccess = Integer.parseInt((String) list
									.get(SelectDialog.Item).get("code"));
							tv_isSuccess.setText((String) list.get(SelectDialog.Item)
									.get("value"));
							if (IsSuccess == 1) {
								layout_isSuccess.setVisibility(View.GONE);
							} else {
								layout_isSuccess.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

}
