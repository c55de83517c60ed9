/*
 * Shows and edits a student's profile. On creation it posts the stored token to fetch the name,
 * nickname, sex, ID number, subject, sign-up time, avatar key and exam records, then fills the
 * views and the exam list. Name, nickname and ID number are edited in ChangePersonalInfoActivity
 * and copied back into the views and string fields only when it returns. Sex, subject and sign-up
 * time are chosen in dialogs and posted one field at a time to "student/update". The avatar goes
 * from camera or gallery to CropImageActivity and then to an asynchronous upload whose outcome
 * arrives through mHandler; resultCode1 is shared by these paths and handed to the caller on exit.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.login.CustomProgressDialog;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectPicture.CropImageActivity;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectPicture.SelectDialog;
import com.alvebex.cjxc.adapter.ExamRecordAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Exam;
import com.alvebex.cjxc.dialog.DateDialog;
import com.alvebex.cjxc.utils.DictionaryUtils;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.NoScrollListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//学员个人信息
public class StudentPersonalInfoActivity extends Activity implements View.OnClickListener {
	private RelativeLayout timeRela;
	// 头像
	ImageView headImage; // 用于显示图片
	private RelativeLayout headImageRelativeLayout;

	/**
	 * Request codes for the picture flow: 5 is the gallery pick, 6 the camera capture and 7 the
	 * cropped image coming back from CropImageActivity; onActivityResult dispatches on them.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;

	// 头像Key
	String key;
	// 昵称
	private TextView nickName;
	// 性别
	private TextView sex;
	// 身份证号
	private TextView personId;
	// 学习科目
	private TextView subject;
	// 报名时间
	TextView regtime;
	// 返回
	TextView btn_back;
	// 姓名
	private TextView name;
	/**
	 * Name of the camera output file under FILE_PIC_SCREENSHOT. It is set when the camera is
	 * launched and read again when it returns, so both ends rebuild the same File.
	 */
	String localTempImageFileName = "";
	// 照相、相册dialog
	SelectDialog selectDialog;
	/**
	 * Held in a field so the dialog's own listener can dismiss it.
	 */
	DateDialog.DateDialogAdapter dateDialogAdapter;
	// 跳转页面
	Intent mIntent;
	// 姓名
	String nameString = "";
	// 昵称
	String nicknameString = "";
	// 性别名称
	String sexString;
	// 性别Code
	String sexCode;
	// 身份证号
	String personIdstring = "";
	// 学习科目Code
	String subjectCode;
	// 跳转Activity的请求码
	private int requestCode;
	// 列表控件

	NoScrollListView lvTextRecord;

	// 本地图片保存路径
	File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	String IMAGE_PATH = "CJXC";
	/**
	 * Resolves to a CJXC folder on external storage; its data subfolder holds camera captures.
	 */
	File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "data");
	Handler mHandler;
	/**
	 * Absolute path of the cropped image, kept so the handler can decode and show it after the
	 * upload succeeds.
	 */
	String tx_path;
	String token = "";
	ProgressDialog dialog = null;
	/**
	 * Result code returned on exit. It stays 8 until a name, sex, sign-up time or avatar change
	 * succeeds, which sets it to 9; nickname, ID number and subject changes leave it as is.
	 */
	int resultCode1 = 8;
	/**
	 * Holds the server's sign-up time after loading, and the hyphen-joined date picked in the
	 * dialog after a change.
	 */
	String SignUpTime = "";

	// 考试记录
	private ArrayList<Exam> list = new ArrayList<Exam>();
	/**
	 * Built once the profile arrives, over the Exam rows parsed from the response.
	 */
	private ExamRecordAdapter adapter;
	/**
	 * Whole rows, so a click anywhere in one opens its editor or dialog.
	 */
	RelativeLayout p_name, p_nickName, p_sex, p_idnum, p_subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getString("localTempImageFileName") != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
		}
		setContentView(R.layout.student_personal_info);
		// Created up front but shown only while the cropped avatar uploads.
		dialog = new CustomProgressDialog(StudentPersonalInfoActivity.this,
				"正在上传...");
		// One Intent is reused for every ChangePersonalInfoActivity launch, with "text" and
		// "InputType" overwritten each time. It is also reused as the result Intent when leaving.
		mIntent = new Intent();
		mIntent.setClass(this, ChangePersonalInfoActivity.class);
		// Views and listeners must be bound before getStudentData, because its callback writes
		// into them.
		getViewId();
		// 获取个人信息
		getStudentData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	/**
	 * Looks up all views and registers this activity as the click listener; the list view gets its
	 * adapter later, in getStudentData.
	 */
	private void getViewId() {
		// 报名时间草控件
		timeRela = (RelativeLayout) findViewById(R.id.student_perinfo_res_time_re);

		// 头像控件
		headImage = (ImageView) findViewById(R.id.student_head_image_choose);
		headImageRelativeLayout = (RelativeLayout) findViewById(R.id.student_head_image_choose_Re);
		// 显示值的控件
		name = (TextView) findViewById(R.id.student_perinfo_name);
		nickName = (TextView) findViewById(R.id.student_perinfo_nickname);
		sex = (TextView) findViewById(R.id.student_perinfo_sex);
		subject = (TextView) findViewById(R.id.student_perinfo_subject);
		regtime = (TextView) findViewById(R.id.student_perinfo_res_time);
		personId = (TextView) findViewById(R.id.student_perinfo_personID);
		btn_back = (TextView) findViewById(R.id.btn_back);
		// 每个草控件
		p_name = (RelativeLayout) findViewById(R.id.personal_name);
		p_nickName = (RelativeLayout) findViewById(R.id.personal_nickName);
		p_sex = (RelativeLayout) findViewById(R.id.personal_sex);
		p_idnum = (RelativeLayout) findViewById(R.id.personal_idnum);
		p_subject = (RelativeLayout) findViewById(R.id.personal_subject);
		// 设置点击

		timeRela.setOnClickListener(this);
		headImageRelativeLayout.setOnClickListener(this);
		subject.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		sex.setOnClickListener(this);

		p_name.setOnClickListener(this);
		p_nickName.setOnClickListener(this);
		p_sex.setOnClickListener(this);
		p_idnum.setOnClickListener(this);
		p_subject.setOnClickListener(this);

		// listview
		lvTextRecord = (NoScrollListView) findViewById(R.id.lv_text_record);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed fall through to default and do
		// nothing.
		int id = v.getId();
		switch (id) {
		// Tapping the sign-up time row opens the date dialog, which writes into regtime.
		case R.id.student_perinfo_res_time_re:
			DateDialog(StudentPersonalInfoActivity.this, getWindowManager(),
					regtime);
			break;
		case R.id.student_head_image_choose_Re:
			selectTx();
			break;
		case R.id.personal_name:
			// Name, nickname and ID number share one editor, and InputType tells it which field: 7
			// is the name, 8 the nickname, 1 the ID number. The editor sends the type back as
			// "inputType" so onActivityResult knows which view to update.
			requestCode = 0;
			int inputType_name = 7;
			mIntent.putExtra("text", nameString);
			mIntent.putExtra("InputType", inputType_name);
			startActivityForResult(mIntent, requestCode);
			break;
		case R.id.personal_nickName:
			requestCode = 0;
			int inputType_nickname = 8;
			mIntent.putExtra("text", nicknameString);
			mIntent.putExtra("InputType", inputType_nickname);
			startActivityForResult(mIntent, requestCode);
			break;
		// Sex and subject open dictionary dialogs that save straight to the server instead of
		// going through the editor.
		case R.id.personal_sex:
		case R.id.student_perinfo_sex:
			sexAlertDialog();
			break;
		case R.id.personal_idnum:
			requestCode = 0;
			int inputType_idNum = 1;
			mIntent.putExtra("text", personIdstring);
			mIntent.putExtra("InputType", inputType_idNum);
			startActivityForResult(mIntent, requestCode);
			break;
		case R.id.personal_subject:
		case R.id.student_perinfo_subject:

			studentPerInfoSubject();
			break;
		case R.id.btn_back:
			// The back button and the back key end with the same setResult, so the caller always
			// gets resultCode1.
			setResult(resultCode1, mIntent);
			finish();
			break;
		default:
			break;
		}
	}

	// 处理修改页面、选图、拍照及裁剪的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 跳转页面返回结果
		if (resultCode == 1) {
			// Editor results are recognised by result code 1, whatever the request code. A nonzero
			// "code" extra means the value was accepted, and inputType picks the view; for
			// example, inputType 8 updates nickName and nicknameString.
			int code = data.getExtras().getInt("code");
			int inputType = data.getExtras().getInt("inputType");
			if (code != 0) {
				String return_info = data.getStringExtra("return_info");
				if (return_info != null) {
					if (inputType == 7) {
						name.setText(return_info);
						nameString = return_info;
						// Of the three editor fields, only a name edit marks the profile as
						// changed.
						resultCode1 = 9;
					} else {
						if (inputType == 8) {
							nickName.setText(return_info);
							nicknameString = return_info;
						} else {
							if (inputType == 1) {
								personId.setText(return_info);
								personIdstring = return_info;
							}
						}
					}
				}
			}

		}
		// Gallery pick. A URI with an authority is a content URI, so the file path is looked up in
		// the MediaStore DATA column; otherwise the URI's own path is used. Both routes hand the
		// path to CropImageActivity under request code 7.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					//查询选择图片  
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					//返回 没找到选择图片  
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", 0).show();
						return;
					}
					//光标移动至开头 获取图片路径  
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (!cursor.moveToFirst() || columnIndex < 0) {
						cursor.close();
						Toast.makeText(this, "图片没找到", 0).show();
						return;
					}
					// Reads the first row only, since the query targets a single image URI.
					String path = cursor.getString(columnIndex);
					cursor.close();

					Log.i("ddd", "path=" + path);

					Intent intent = new Intent(StudentPersonalInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Log.i("ddd", "path=" + uri.getPath());

					Intent intent = new Intent(StudentPersonalInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}

			}
		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == Activity.RESULT_OK) {
			// The camera wrote its image to the file named at launch, so that same name rebuilds
			// the path for cropping.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);

			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == Activity.RESULT_OK && data != null) {

			// Path of the cropped image. A random UUID plus ".jpg" gives a fresh object name under
			// "user/" in "supercar" on each upload.
			tx_path = data.getStringExtra("path");
			token = LoginPreferencesUtils.selectValue(this,
					"accessToken");

			final String uuid = UUID.randomUUID().toString() + ".jpg";
			try {
				// The progress dialog stays up until mHandler receives what 1 or 0.
				dialog.show();
				FileNetworkUtils.asyncUploadImage1(tx_path, "supercar",
						"user/" + uuid, mHandler, 1, 0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		// Receives the upload outcome. what 1 means success, and msg.obj carries a string passed
		// on to updatePictureInfo; what 0 means failure. The handler is reassigned on every
		// onActivityResult call.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					FileNetworkUtils.updatePictureInfo(
							StudentPersonalInfoActivity.this, "supercar",
							(String) msg.obj, "1");
					dialog.dismiss();
					Toast.makeText(StudentPersonalInfoActivity.this, "上传成功",
							Toast.LENGTH_SHORT).show();
					// The avatar is shown from the local cropped file instead of being downloaded
					// again.
					Bitmap b = BitmapFactory.decodeFile(tx_path); // 提供的是图片的绝对路径
					Log.i("tx_path123", tx_path);
					headImage.setImageBitmap(b);
					resultCode1 = 9;
				} else if (msg.what == 0) {
					dialog.dismiss();
					Toast.makeText(StudentPersonalInfoActivity.this, "上传失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

	// 头像的dialog
	public void selectTx() {

		// Builds the picture source dialog: button1 is the camera, button2 the gallery and button3
		// cancel. Each choice dismisses it, and since it is not cancelable these buttons are the
		// only way out.
		selectDialog = new SelectDialog(StudentPersonalInfoActivity.this,
				R.style.NoticeDialog1, new SelectDialog.SelectDialogListener() {

					@Override
					public void onClick(View view) {
						try {
							if (view.getId() == R.id.button1) {
								// The camera is offered only when external storage is mounted;
								// otherwise the click just closes the dialog.
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									try {

										localTempImageFileName = "";
										// The current time in milliseconds names the capture file,
										// so each shot gets a new name.
										localTempImageFileName = String
												.valueOf((new Date()).getTime())
												+ ".png";
										File filePath = FILE_PIC_SCREENSHOT; // 用于获取的临时图片的路径

										// Creates the CJXC/data folder on first use so the camera
										// can write into it.
										if (!filePath.exists()) {
											filePath.mkdirs();
										}

										Intent intent = new Intent(
												"android.media.action.IMAGE_CAPTURE");
										File f = new File(filePath,
												localTempImageFileName);
										Uri u = Uri.fromFile(f);
										intent.putExtra(
												"orientation",
												0);
										// EXTRA_OUTPUT makes the camera write the full image to
										// this file instead of returning a thumbnail.
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT, u);
										intent.putExtra("code", 0);
										startActivityForResult(intent,
												FLAG_CHOOSE_PHONE);

									} catch (ActivityNotFoundException e) {
									}
								}

								selectDialog.dismiss();
							} else {
								if (view.getId() == R.id.button2) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");
									startActivityForResult(intent,
											FLAG_CHOOSE_IMG);
									selectDialog.dismiss();
								} else if (view.getId() == R.id.button3) {
									selectDialog.dismiss();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		selectDialog.setContentView(R.layout.dialog_select_picture);
		selectDialog.setCancelable(false);
		selectDialog.show();
		// Window attributes are changed after show so the dialog spans the full display width.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = selectDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		selectDialog.getWindow().setAttributes(lp);
	}

	// 异步上传的封装
	public void confirm(String url, String key, String value,
			AsyncHttpResponseHandler responseHandler) {
		// Every field update posts the global token plus exactly one key/value pair, for example
		// key "sex" with the chosen code.
		RequestParams params = new RequestParams();

		params.add("token", CJXCApplication.token);
		params.add(key, value);
		HttpUtils.post(url, params, responseHandler);
	}

	// 异步上传数据，单选对话框，性别
	public void sexAlertDialog() {
		// The sex dictionary is stored as JSON: an object whose "dicts" string holds an array of
		// entries with "code" and "value". Each entry becomes a map; on malformed JSON the list
		// keeps whatever entries were parsed before the error.
		String level = DictionaryUtils.selectValue(
				StudentPersonalInfoActivity.this, "sex");

		JSONTokener jsonTokener = new JSONTokener(level);
		final List<HashMap<String, Object>> dictList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

			String json = jsonObject.getString("dicts");
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dictObject = jsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("code", dictObject.getString("code"));
				map.put("value", dictObject.getString("value"));
				dictList.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WindowManager windowManager = getWindowManager();

		com.alvebex.cjxc.dialog.SelectDialog.SelectDialog(StudentPersonalInfoActivity.this, windowManager, dictList,
				"性别", new com.alvebex.cjxc.dialog.SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
					@Override
					public void onClick(View view) {

						if (view.getId() == R.id.dialog_confirm) {
							// Item is the index selected in the shared dialog. The code at that
							// index is sent to the server and the value is shown.
							String Sex = (String) dictList.get(com.alvebex.cjxc.dialog.SelectDialog.Item).get("value");
							sexCode = (String) dictList.get(com.alvebex.cjxc.dialog.SelectDialog.Item)
									.get("code");
							com.alvebex.cjxc.dialog.SelectDialog.selectDialogAdapter.dismiss();
							confirm("student/update", "sex", sexCode,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											String str = HttpUtils
													.parseString(responseBody);
											// A reply code of 1 means the change was saved. Any
											// other code shows the server's message and leaves the
											// label untouched.
											int code = Integer
													.parseInt(LoginUtils
															.jsonMessage(str,
																	"code"));
											String message = LoginUtils
													.jsonMessage(str, "message");
											if (code == 1) {

												sex.setText(Sex);
												Utils.showToast("修改成功");
												resultCode1 = 9;
											} else {
												Utils.showToast(message);
											}
										}

										// A transport failure is ignored, so the label keeps its
										// old value and no message appears.
										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {

										}
									});
						}

					}
				});

	}

	// 异步上传数据，时间对话框，
	public void DateDialog(Context context,
			WindowManager windowManager, final TextView tv) {
		// Builds a bottom-anchored, full-width date picker. On confirm it sends the date and, on
		// success, writes it into tv.
		dateDialogAdapter = new DateDialog.DateDialogAdapter(context,
				R.style.EWMDialog, new DateDialog.DateDialogAdapter.DateDialogAdapterListener() {

					@Override
					public void onClick(View view) {
						try {
							if (view.getId() == R.id.dialog_confirm) {
								dateDialogAdapter.dismiss();

								// Year, month and day are read from DateDialog's static fields and
								// joined with hyphens.
								SignUpTime = DateDialog.Year + "-" + DateDialog.Month + "-" + DateDialog.Day;

								confirm("student/update", "signUpTime",
										SignUpTime,
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													byte[] responseBody) {
												String str = HttpUtils
														.parseString(responseBody);
												int code = Integer
														.parseInt(LoginUtils
																.jsonMessage(
																		str,
																		"code"));
												String message = LoginUtils
														.jsonMessage(str,
																"message");
												if (code == 1) {

													// Writes into the view passed in, which onClick sets
													// to regtime.
													tv.setText(SignUpTime);
													Utils.showToast("修改成功");
													resultCode1 = 9;
												} else {
													Utils.showToast(message);
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {

											}
										});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		dateDialogAdapter.setContentView(R.layout.dialog_select_time);
		dateDialogAdapter.getWindow().setGravity(Gravity.BOTTOM);
		dateDialogAdapter.show();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dateDialogAdapter.getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dateDialogAdapter.getWindow().setAttributes(lp);

	}

	// 异步上传数据，学习科目对话框
	public void studentPerInfoSubject() {
		// Uses the same dictionary parsing as sexAlertDialog, under the "subject" key.
		String level = DictionaryUtils.selectValue(
				StudentPersonalInfoActivity.this, "subject");
		JSONTokener jsonTokener = new JSONTokener(level);
		final List<HashMap<String, Object>> dictList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String json = jsonObject.getString("dicts");
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dictObject = jsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("code", dictObject.getString("code"));
				map.put("value", dictObject.getString("value"));
				dictList.add(map);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WindowManager windowManager = getWindowManager();
		com.alvebex.cjxc.dialog.SelectDialog.SelectDialog(StudentPersonalInfoActivity.this, windowManager, dictList,
				"阶段状态", new com.alvebex.cjxc.dialog.SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
					@Override
					public void onClick(View view) {
						if (view.getId() == R.id.dialog_confirm) {
							// subjectCode is kept in a field; Subject feeds the label only once
							// the server confirms.
							subjectCode = (String) dictList.get(com.alvebex.cjxc.dialog.SelectDialog.Item).get(
									"code");
							String Subject = (String) dictList.get(com.alvebex.cjxc.dialog.SelectDialog.Item).get(
									"value");
							com.alvebex.cjxc.dialog.SelectDialog.selectDialogAdapter.dismiss();
							confirm("student/update", "subject", subjectCode,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											String str = HttpUtils
													.parseString(responseBody);
											int code = Integer
													.parseInt(LoginUtils
															.jsonMessage(str,
																	"code"));
											String message = LoginUtils
													.jsonMessage(str, "message");
											if (code == 1) {
												// Like sex and sign-up time, a subject change makes
												// the Me header reload, as it shows the subject.
												subject.setText(Subject);
												resultCode1 = 9;
												Utils.showToast("修改成功");
											} else {
												Utils.showToast(message);
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {

										}
									});
						}
					}
				});
	}

	// 获取信息
	private void getStudentData() {
		// 请求的url
		String url = URLUtils.POST_STUDENTGETFULL;
		// 提交表单形式
		RequestParams params = new RequestParams();
		// The fetch identifies the student by the global token alone.
		params.put("token", CJXCApplication.token);

		// Uses a fresh client per fetch; the callback fills the views.
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler mAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// Fields read from the response are code, message and, under items:
					// avatar.key, name, nickname, sex, idCard, subjectDesc, signUpTime and exams.
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					Log.i("result123321", result);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");

					if (code == 1) {
						JSONObject items = jsonObject.getJSONObject("items");
						JSONObject avatarObject = items
								.getJSONObject("avatar");
						key = avatarObject.getString("key");
						nameString = items.getString("name");
						nicknameString = items.getString("nickname");
						sexString = items.getString("sex");
						personIdstring = items.getString("idCard");
						String subjectText = items.getString("subjectDesc");
						SignUpTime = items.getString("signUpTime");
						// JSONObject.getString turns a JSON null into the text "null", so that
						// text means there is no sign-up time. Otherwise only the first ten
						// characters are shown.
						if (!SignUpTime.equals("null"))
							regtime.setText(SignUpTime.substring(0, 10));

						String exams = items.getString("exams");
						JSONArray jsonArray = new JSONArray(exams);
						// Each exam's examTime is cut at the first space. Rows are appended to
						// list, which is filled only here.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject examObject = jsonArray.getJSONObject(i);

							Exam exam = new Exam();
							exam.setExamTime(examObject.getString("examTime")
									.split(" ")[0]);
							exam.setSubjectDesc(examObject
									.getString("subjectDesc"));
							exam.setIsSuccess(examObject.getInt("isSuccess"));
							exam.setIsSuccessDesc(examObject
									.getString("isSuccessDesc"));
							list.add(exam);
						}

						adapter = new ExamRecordAdapter(
								StudentPersonalInfoActivity.this, list);
						lvTextRecord.setAdapter(adapter);

						/*
						 * 判断key是否为空，不为空显示照片，为空则显示文字名字
						 */
						if (!key.equals("")) {
							ShowPictureCache.ImageLoaderCache(
									StudentPersonalInfoActivity.this, key, "",
									headImage);
						} else {
							// The fallback icon is drawn 42 by 42 from nameString.
							headImage
									.setImageBitmap(FontIcon.getFontIcon(
											StudentPersonalInfoActivity.this,
											42, 42, nameString,
											Gravity.CENTER));
						}
						name.setText(nameString);
						nickName.setText(nicknameString);
						sex.setText(sexString);
						personId.setText(personIdstring);
						subject.setText(subjectText);

					} else {
						// Any code other than 1 leaves the views unchanged and shows the server's
						// message.
						Utils.showToast(message);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				try {
					// On an HTTP failure the body, if present, is parsed for a message to show;
					// with no body a network error toast appears.
					if (responseBody != null) {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Toast.makeText(
								StudentPersonalInfoActivity.this,
								message,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(StudentPersonalInfoActivity.this,
								"网络错误", Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
		client.post(url, params, mAsyncHttpResponseHandler);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first press of back returns resultCode1, just like the back button, and consumes the
		// key. Repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(resultCode1, mIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
