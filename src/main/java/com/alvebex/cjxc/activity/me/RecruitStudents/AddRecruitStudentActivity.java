/*
 * Adds a recruitment package or, with the extras "code" 1 and "map" (the package's values, as
 * RecruitStudentDetailsActivity packs them), edits one: name, price, description, content, months
 * to the licence, car brand and refund days as text; class and car model from the dictionaries'
 * wheels; the licence city with SelectAddressActivity; the pick-up, free-try and air-conditioning
 * services as check boxes; photos from the album, uploaded to OSS ("supercar", "admissions/...").
 * 保存 posts them to admissions/addOrUpdate with the package id ("" for a new one) and the photos'
 * keys joined by commas; 预览 shows them in RecruitStudentDetailsActivity (code 1, "map") without
 * saving. The screen always returns an int "code": 1 once the server saved the package, so the
 * caller reloads, else 0.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectAddressActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.dialog.SelectDialog;
import com.alvebex.cjxc.utils.BitmapHelper;
import com.alvebex.cjxc.utils.DictionaryUtils;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRecruitStudentActivity extends Activity implements View.OnClickListener {

	/**
	 * The order matches the ids in onCreate; preview and save reach carBrand as index 5 and
	 * noReasonRefund as index 6.
	 */
	static final String[] FIELDS = { "name", "price", "description", "content", "getLicenseCycle", "carBrand", "noReasonRefund" };
	/**
	 * These are sent as "1" or "0"; when editing, a box is checked only when the map holds the
	 * Integer 1, so a missing value or the String "1" leaves it unchecked.
	 */
	static final String[] FLAGS = { "pickUp", "isFreeTry", "airConditioning" };
	static final int PICK_IMAGE = 1, PICK_CITY = 2;
	EditText[] edits = new EditText[FIELDS.length];
	CheckBox[] checks = new CheckBox[FLAGS.length];
	/**
	 * Stays "" for a new package and is set from the map when editing; save sends it either way.
	 */
	String id = "";
	/** Codes and texts of the wheels' and the city picker's choices, by field */
	HashMap<String, String> codes = new HashMap<String, String>(), descs = new HashMap<String, String>();
	/** The uploaded photos' keys, and their local files (those of a saved package are not local) */
	ArrayList<String> keys = new ArrayList<String>(), paths = new ArrayList<String>();
	/**
	 * The local file of the photo whose upload just finished; the done handler sets it right
	 * before it passes the message on, so the key and the path are added as a pair.
	 */
	String uploading;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the new photo's key in obj; any other message counts as a failed
			// upload.
			if (msg.what == 1) {
				keys.add((String) msg.obj);
				paths.add(uploading);
				showImages();
			} else {
				Utils.showToast("上传失败");
			}
		}
	};

	/**
	 * Covers the unchecked casts of the "map" extra and of its "keyList".
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recruit_student);
		// Set before anything else so that leaving by back or after a failed save returns code 0;
		// only a successful save replaces it.
		setResult(RESULT_OK, new Intent().putExtra("code", 0));
		int[] ids = { R.id.recruit_edit_name, R.id.recruit_edit_price, R.id.recruit_edit_description,
				R.id.recruit_edit_content, R.id.recruit_edit_cycle, R.id.recruit_edit_brand, R.id.recruit_edit_refund };
		for (int i = 0; i < FIELDS.length; i++) {
			edits[i] = (EditText) findViewById(ids[i]);
		}
		int[] checkIds = { R.id.recruit_check_pickUp, R.id.recruit_check_freeTry, R.id.recruit_check_air };
		for (int i = 0; i < FLAGS.length; i++) {
			checks[i] = (CheckBox) findViewById(checkIds[i]);
		}
		if (getIntent().getIntExtra("code", 0) == 1) {
			HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
			id = (String) map.get("id");
			for (int i = 0; i < FIELDS.length; i++) {
				// String.valueOf turns values that are not strings, such as numbers, into text.
				edits[i].setText(String.valueOf(map.get(FIELDS[i])));
			}
			for (int i = 0; i < FLAGS.length; i++) {
				checks[i].setChecked(Integer.valueOf(1).equals(map.get(FLAGS[i])));
			}
			// Each picker field keeps its code under its own name and its text under the name plus
			// "Desc".
			for (String f : new String[] { "theClass", "carModel", "licenseCity" }) {
				codes.put(f, (String) map.get(f));
				descs.put(f, (String) map.get(f + "Desc"));
			}
			// Only keys are added here and paths stays empty, so a preview of an edited package
			// shows only the photos picked on this screen.
			keys.addAll((List<String>) map.get("keyList"));
			((TextView) findViewById(R.id.recruit_add_title)).setText("修改套餐");
		}
		showChoices();
		showImages();
		for (int v : new int[] { R.id.recruit_add_back, R.id.recruit_add_save, R.id.recruit_add_preview, R.id.recruit_theClass,
				R.id.recruit_carModel, R.id.recruit_licenseCity, R.id.recruit_add_image }) {
			findViewById(v).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recruit_add_save) {
			save();
		} else if (v.getId() == R.id.recruit_add_preview) {
			preview();
		} else if (v.getId() == R.id.recruit_theClass) {
			choose("theClass", "班型");
		} else if (v.getId() == R.id.recruit_carModel) {
			choose("carModel", "车型");
		} else if (v.getId() == R.id.recruit_licenseCity) {
			startActivityForResult(new Intent(this, SelectAddressActivity.class), PICK_CITY);
		} else if (v.getId() == R.id.recruit_add_image) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
		} else {
			// Only the back button is left in the registered list, so it closes the screen with
			// the result already set.
			finish();
		}
	}

	/** The wheel of a dictionary; its choice is kept and shown. */
	void choose(final String field, String title) {
		final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			// The dictionary is read as JSON with a "dicts" array of code/value pairs; if parsing
			// fails, the wheel still opens with the items read so far, which may be none.
			JSONArray dicts = new JSONObject(DictionaryUtils.selectValue(this, field)).getJSONArray("dicts");
			for (int i = 0; i < dicts.length(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("code", dicts.getJSONObject(i).getString("code"));
				item.put("value", dicts.getJSONObject(i).getString("value"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SelectDialog.SelectDialog(this, getWindowManager(), list, title, new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.dialog_confirm) {
					// SelectDialog.Item is the chosen row's index, so the code and its text always
					// come from the same entry.
					codes.put(field, (String) list.get(SelectDialog.Item).get("code"));
					descs.put(field, (String) list.get(SelectDialog.Item).get("value"));
					SelectDialog.selectDialogAdapter.dismiss();
					showChoices();
				}
			}
		});
	}

	void showChoices() {
		((TextView) findViewById(R.id.recruit_theClass)).setText(desc("theClass", "请选择班型"));
		((TextView) findViewById(R.id.recruit_carModel)).setText(desc("carModel", "请选择车型"));
		((TextView) findViewById(R.id.recruit_licenseCity)).setText(desc("licenseCity", "请选择领证城市"));
	}

	String desc(String field, String none) {
		// Null and empty descriptions both show the placeholder; preview passes "" as the
		// placeholder to get plain empty text.
		return TextUtils.isEmpty(descs.get(field)) ? none : descs.get(field);
	}

	/**
	 * This counts keys, so the saved photos are included: 2 saved plus 1 uploaded here shows 已有3张.
	 */
	void showImages() {
		((TextView) findViewById(R.id.recruit_add_image)).setText("添加图片（已有" + keys.size() + "张）");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city picker answers with result code 3 and the extras "citycode" and "city"; nothing
		// changes without a city code.
		if (requestCode == PICK_CITY && resultCode == 3 && data.getStringExtra("citycode") != null) {
			codes.put("licenseCity", data.getStringExtra("citycode"));
			descs.put("licenseCity", data.getStringExtra("city"));
			showChoices();
		} else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// A URI without an authority gives its path directly; one with an authority is looked
			// up in MediaStore for its file path.
			String path = uri.getPath();
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				// A URI that yields no row stops here, with a message and no upload.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					Utils.showToast("图片没找到");
					return;
				}
				path = cursor.getString(0);
				cursor.close();
			}
			final String picked = path;
			// A one-element array lets the worker thread pass the prepared file's path to the done
			// handler.
			final String[] local = new String[1];
			// Created here, on the main thread, so its messages are handled there; it calls the
			// field handler's handleMessage directly instead of sending it a message.
			final Handler done = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					uploading = local[0];
					handler.handleMessage(msg);
				}
			};
			// Preparing and uploading the picture runs off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					local[0] = BitmapHelper.getimage(AddRecruitStudentActivity.this, picked, false);
					try {
						// Each photo is stored under a new random name in the admissions folder of
						// the supercar bucket; done receives the outcome.
						FileNetworkUtils.asyncUploadImage1(local[0], "supercar", "admissions/" + UUID.randomUUID() + ".jpg", done, 1, 0);
					} catch (FileNotFoundException e) {
						// A missing file is reported the same way as a failed upload.
						done.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	/** The package as RecruitStudentDetailsActivity.preview() reads it: flags as text, photos as local paths. */
	void preview() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < FIELDS.length; i++) {
			map.put(FIELDS[i], edits[i].getText().toString());
		}
		// Overwrites the raw text put in by the loop, so a blank refund field previews as "0".
		map.put("noReasonRefund", number(edits[6]));
		for (int i = 0; i < FLAGS.length; i++) {
			map.put(FLAGS[i], checks[i].isChecked() ? "1" : "0");
		}
		map.put("theClassDesc", desc("theClass", ""));
		map.put("carModelDesc", desc("carModel", ""));
		map.put("licenseCityDesc", desc("licenseCity", ""));
		map.put("carBrandDesc", edits[5].getText().toString());
		// Only photos picked on this screen have local paths, so the preview shows just those.
		map.put("image", TextUtils.join(",", paths));
		map.put("isSale", 0);
		// The id is passed as well, which is "" for a new package.
		startActivity(new Intent(this, RecruitStudentDetailsActivity.class).putExtra("id", id).putExtra("code", 1).putExtra("map", map));
	}

	static String number(EditText edit) {
		// The text is trimmed: "  " gives "0" and " 7 " gives "7".
		return edit.getText().toString().trim().isEmpty() ? "0" : edit.getText().toString().trim();
	}

	public void save() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("id", id);
		for (int i = 0; i < FIELDS.length; i++) {
			// Only noReasonRefund, index 6, is normalised; the other fields are sent exactly as
			// typed.
			params.add(FIELDS[i], i == 6 ? number(edits[i]) : edits[i].getText().toString());
		}
		for (int i = 0; i < FLAGS.length; i++) {
			params.add(FLAGS[i], checks[i].isChecked() ? "1" : "0");
		}
		for (String f : new String[] { "theClass", "carModel", "licenseCity" }) {
			// The pickers' codes are sent, not their displayed texts.
			params.add(f, codes.get(f));
		}
		// Saved and newly uploaded keys go together, for example "k1,k2,k3".
		params.add("images", TextUtils.join(",", keys));
		HttpUtils.post("admissions/addOrUpdate", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				Utils.showToast(LoginUtils.jsonMessage(str, "message"));
				// Only code 1 saves the result code 1 and closes the screen; any other code leaves
				// the screen open showing the server's message.
				if (LoginUtils.jsonInt(str, "code") == 1) {
					setResult(RESULT_OK, new Intent().putExtra("code", 1));
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// After a network failure the screen stays open and the result stays 0.
				Utils.showToast("网络错误");
			}
		});
	}
}
