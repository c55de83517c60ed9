/*
 * Shows a coach's profile and lets each field be edited in place. On creation it binds the views,
 * posts the token to coach/getMyFull and fills the text rows and thumbnails from the returned
 * items object. Tapping a row either starts another activity for a result, or opens an in-place
 * choice or date dialog whose confirm posts one key and value to coach/update through confirm().
 * Photos are taken or picked, the avatar is cropped, then the file is uploaded and the result
 * comes back through mHandler by message what, which records the key, dismisses the progress
 * dialog and shows the local image. The result code handed back on leaving, resultCode1, starts at
 * 9 and becomes 10 after certain edits.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.login.CustomProgressDialog;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectArea.SelectAreaActivity;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectPicture.CropImageActivity;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectPicture.SelectDialog;
import com.alvebex.cjxc.activity.me.PersonalInfo.SelectPicture.SelectDialog.SelectDialogListener;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.dialog.DateDialog.DateDialogAdapter;
import com.alvebex.cjxc.dialog.DateDialog.DateDialogAdapter.DateDialogAdapterListener;
import com.alvebex.cjxc.dialog.SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener;
import com.alvebex.cjxc.utils.BitmapHelper;
import com.alvebex.cjxc.utils.DictionaryUtils;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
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

import static com.alvebex.cjxc.dialog.DateDialog.Day;
import static com.alvebex.cjxc.dialog.DateDialog.Month;
import static com.alvebex.cjxc.dialog.DateDialog.Year;
import static com.alvebex.cjxc.dialog.SelectDialog.Item;
import static com.alvebex.cjxc.dialog.SelectDialog.SelectDialog;
import static com.alvebex.cjxc.dialog.SelectDialog.selectDialogAdapter;

/**
 * 个人信息
 * 
 */
public class PersonalInfoActivity extends Activity implements OnClickListener {

	TextView btn_back;
	/**
	 * Tappable rows. init registers each one with this activity as its click listener, and onClick
	 * tells them apart only by view id, so a new row needs both a listener in init and a case in
	 * onClick.
	 */
	RelativeLayout p_name, p_nickname, p_idnum, p_sex, p_age, p_birthplace, p_starttime, p_coachid, p_area, p_school, p_register_address, 
		p_training_field_name, p_training_field_area, p_culture, p_smoking;
	/**
	 * Rows for the avatar and the document pictures; each opens a camera-or-gallery chooser rather
	 * than a text editor.
	 */
	RelativeLayout p_tx, p_coach, p_workCert;
	LinearLayout p_id_positive;
	RelativeLayout p_id_negative;
	/**
	 * Value views for the rows. show() fills them from the server reply, and later result
	 * callbacks or dialog callbacks overwrite one view at a time.
	 */
	TextView r_sex, r_age, r_birthplace, r_starttime,r_name, r_nickname, r_phone;
	/**
	 * Thumbnails for the avatar and the four document pictures. show() fills them through the
	 * image cache, and mHandler replaces one with the decoded local file after its upload
	 * succeeds.
	 */
	ImageView p_return_tx, p_return_id_positive, p_return_id_negative, p_return_coach, p_return_workCert;
	TextView r_idnum, r_coachid,r_area, r_school, r_register_address, 
		r_training_field_name, r_training_field_area, r_culture, r_smoking, r_authentication;
	/**
	 * resultCode1 是 后退键 是否执行刷新下属界面
	 */
	int resultCode1 = 9;
	/**
	 * requestCode 是启动修改个人信息界面时使用的请求码
	 */
	private int requestCode;
	ImageButton s_share;
	/**
	 * Server codes kept beside the display text. For age, education level, birthplace and area the
	 * code is what confirm() posts back, while the paired text field is what the view shows.
	 */
	String ageCode = "",birthplaceCode = "",areaCode = "",cultureCode = "";
	/**
	 * Last known profile values as text, all empty until show() parses the reply. A JSON null
	 * arrives as the string "null", which is why show() compares against that word. Several edit
	 * paths assign these before the server answers, so they can differ from what is saved.
	 */
	String Name = "",Nickname = "",Sex = "",Age = "",Phone = "",Birthplace =  "",IdNum = "",
			StartTime = "",TeachYear = "",CoachId = "",Area = "",School = "",RegisterAddress = "",
					TrainingFieldName = "",TrainingFieldArea = "",Culture = "",Smoking = "",Authentication = "",
							PictureKey = "",IDPositive = "",IDCardReverse = "",CoachCert = "",WorkCert = "";
	/**
	 * Smoking flag in the 1 or 0 form, the same codes offered by smokingAlertDialog and read from
	 * isSmoking in show().
	 */
	int smoking;
	
	/**
	 * 存放图片路径
	 */
	String  tx_path,id_positive_path, id_negative_path, coach_path, workCert_path;
	/**
	 * One Intent to ChangePersonalInfoActivity, reused for every text edit and also passed to
	 * setResult on leaving. Each edit overwrites its "text" and "InputType" extras, so only the
	 * last edit's values are still on it when it is returned.
	 */
	Intent mIntent;
	/**
	 * Progress dialog shown while an upload runs; every branch of mHandler, including the failure
	 * branch, dismisses it.
	 */
	ProgressDialog dialog = null;
	/**
	 * Receives upload results on the main thread. It is assigned at the start of
	 * onActivityResult, which builds a new instance on each call.
	 */
	Handler mHandler;
	/**
	 * Kept in a field so the dialog's own click listener can dismiss it after a confirm.
	 */
	DateDialogAdapter dateDialogAdapter;
	/**
	 * Holds the chooser currently open, so its button listener can dismiss it; each select method
	 * replaces it with a new dialog.
	 */
	SelectDialog selectDialog;
	/**
	 * token
	 */
	String token = "";
	
	/**
	 * Request codes for the picture flows: PHONE codes are camera captures and IMG codes are
	 * gallery picks. They must stay distinct from 0 (text edits), 1 (area) and 10000 (birthplace)
	 * used in onClick, because onActivityResult branches on these numbers.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	/**
	 * Request code for CropImageActivity; only the avatar goes through cropping, the document
	 * pictures are uploaded without it.
	 */
	private static final int FLAG_MODIFY_FINISH = 7;
	private static final int FLAG_ID_POSITIVE_PHONE = 8;
	private static final int FLAG_ID_POSITIVE_IMG = 9;
	private static final int FLAG_ID_NEGATIVE_PHONE = 10;
	private static final int FLAG_ID_NEGATIVE_IMG = 11;
	private static final int FLAG_COACH_PHONE = 12;
	private static final int FLAG_COACH_IMG = 13;
	private static final int FLAG_WORKCERT_PHONE = 14;
	private static final int FLAG_WORKCERT_IMG = 15;
	
	/** 拍照保存的文件名,以时间戳为名 */
	String localTempImageFileName = "";
	/** SD卡根目录 */
	File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/** 本地图片存储的文件夹的名称 */
	String IMAGE_PATH = "CJXC";
	/** 本地图片存储的File */
	File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/** 截图保存目录的File */
	File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "data");

	/**
	 * The parsed items object from the latest successful coach/getMyFull reply.
	 */
	JSONObject jsonObject1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog is created before init and show, so it already exists when any
		// upload branch in onActivityResult calls dialog.show().
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", "");
		}
		setContentView(R.layout.me_personal_info);
		dialog = new CustomProgressDialog(this, "正在上传...");
		// init must run before show(), because the response callback in show() writes straight
		// into the view fields that init looks up.
		init();
		show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	/**
	 * init
	 */
	public void init(){
		// Looks up every row, value view and thumbnail by id; the casts must match the layout's
		// view types, for example the ID front row is a LinearLayout while the others are
		// RelativeLayouts.
		btn_back = (TextView) findViewById(R.id.btn_back);
		p_name = (RelativeLayout) findViewById(R.id.personal_info_name);
		p_nickname = (RelativeLayout) findViewById(R.id.personal_info_nickname);
		p_idnum = (RelativeLayout) findViewById(R.id.personal_info_idnum);
		p_sex = (RelativeLayout) findViewById(R.id.personal_info_sex);
		p_age = (RelativeLayout) findViewById(R.id.personal_info_age);
		p_birthplace = (RelativeLayout) findViewById(R.id.personal_info_birthplace);
		p_starttime = (RelativeLayout) findViewById(R.id.personal_info_starttime);
		p_coachid = (RelativeLayout) findViewById(R.id.personal_info_coach_id);
		p_area = (RelativeLayout) findViewById(R.id.personal_info_area);
		p_school = (RelativeLayout) findViewById(R.id.personal_info_school);
		p_register_address = (RelativeLayout) findViewById(R.id.personal_info_register_address);
		p_training_field_name = (RelativeLayout) findViewById(R.id.personal_info_training_field_name);
		p_training_field_area = (RelativeLayout) findViewById(R.id.personal_info_training_field_area);
		p_culture = (RelativeLayout) findViewById(R.id.personal_info_culture);
		p_smoking = (RelativeLayout) findViewById(R.id.personal_info_smoking);
		p_tx = (RelativeLayout) findViewById(R.id.personal_info_tx);
		p_id_positive = (LinearLayout) findViewById(R.id.personal_info_id_positive);
		p_id_negative = (RelativeLayout) findViewById(R.id.personal_info_id_negative);
		p_coach = (RelativeLayout) findViewById(R.id.personal_info_coach);
		p_workCert = (RelativeLayout) findViewById(R.id.personal_info_workCert);
		// All rows share this activity as their listener; the dispatch by id happens in onClick.
		btn_back.setOnClickListener(this);
		p_name.setOnClickListener(this);
		p_nickname.setOnClickListener(this);
		p_idnum.setOnClickListener(this);
		p_sex.setOnClickListener(this);
		p_age.setOnClickListener(this);
		p_birthplace.setOnClickListener(this);
		p_starttime.setOnClickListener(this);
		p_coachid.setOnClickListener(this);
		p_area.setOnClickListener(this);
		p_school.setOnClickListener(this);
		p_register_address.setOnClickListener(this);
		p_training_field_name.setOnClickListener(this);
		p_training_field_area.setOnClickListener(this);
		p_culture.setOnClickListener(this);
		p_smoking.setOnClickListener(this);
		p_tx.setOnClickListener(this);
		p_id_positive.setOnClickListener(this);
		p_id_negative.setOnClickListener(this);
		p_coach.setOnClickListener(this);
		p_workCert.setOnClickListener(this);
		
		s_share = (ImageButton) findViewById(R.id.personal_info_share);
		s_share.setOnClickListener(this);
		
		// Value views that show() and the edit callbacks write into.
		r_idnum = (TextView) findViewById(R.id.personal_info_return_idnum);
		r_sex = (TextView) findViewById(R.id.personal_info_return_sex);
		r_age = (TextView) findViewById(R.id.personal_info_return_age);
		r_birthplace = (TextView) findViewById(R.id.personal_info_return_birthplace);
		r_starttime = (TextView) findViewById(R.id.personal_info_return_starttime);
		r_coachid = (TextView) findViewById(R.id.personal_info_return_coach_id);
		r_area = (TextView) findViewById(R.id.personal_info_return_area);
		r_school = (TextView) findViewById(R.id.personal_info_return_school);
		r_register_address = (TextView) findViewById(R.id.personal_info_return_register_address);
		r_training_field_name = (TextView) findViewById(R.id.personal_info_return_training_field_name);
		r_training_field_area = (TextView) findViewById(R.id.personal_info_return_training_field_area);
		r_culture = (TextView) findViewById(R.id.personal_info_return_culture);
		r_smoking = (TextView) findViewById(R.id.personal_info_return_smoking);
		r_authentication = (TextView) findViewById(R.id.personal_info_return_authentication);
		r_name = (TextView) findViewById(R.id.personal_info_return_name);
		r_nickname = (TextView) findViewById(R.id.personal_info_return_nickname);
		r_phone = (TextView) findViewById(R.id.personal_info_return_phone);
		
		// Thumbnail views; PrivateImageLoaderCache and mHandler both draw into these.
		p_return_tx = (ImageView) findViewById(R.id.personal_info_return_tx);
		p_return_id_positive = (ImageView) findViewById(R.id.personal_info_return_id_positive);
		p_return_id_negative = (ImageView) findViewById(R.id.personal_info_return_id_negative);
		p_return_coach = (ImageView) findViewById(R.id.personal_info_return_coach);
		p_return_workCert = (ImageView) findViewById(R.id.personal_info_return_workCert);
		
		// The target class is fixed once here; onClick only swaps the extras before each launch.
		mIntent = new Intent();
		mIntent.setClass(this ,ChangePersonalInfoActivity.class);
	}
	
	/**
	 * 加载默认信息
	 */
	public void show(){
			// Sends only the token. The reply's code must be 1 before any field is read; any other
			// code just shows the reply's message as a toast and leaves the views as they are.
			RequestParams params = new RequestParams();
	        params.add("token", CJXCApplication.token);// *token
	        HttpUtils.post("coach/getMyFull", params, new AsyncHttpResponseHandler() {

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                // code and message are pulled from the raw body with LoginUtils.jsonMessage
	                // before the full parse, so a reply with a non-1 code is never parsed further.
	                String result = HttpUtils.parseString(responseBody);
	                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
	                String message = LoginUtils.jsonMessage(result, "message");
	                if (code == 1) {
						try {
							// The items member is read as a string and parsed a second time with a
							// new tokener, so it must hold a JSON object for the cast to succeed.
							JSONTokener jsonTokener = new JSONTokener(result);
							JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
							String items = jsonObject.getString("items");
							JSONTokener jsonTokener1 = new JSONTokener(items);
							jsonObject1 = (JSONObject) jsonTokener1.nextValue();
							Name = jsonObject1.getString("name");
							Nickname = jsonObject1.getString("nickname");
							Sex = jsonObject1.getString("sex");
							// avatar is re-parsed the same way and its key becomes PictureKey,
							// which decides below between the cached image and a generated name
							// icon.
							String avatar = jsonObject1.getString("avatar");
							if(!avatar.equals("null")){
								JSONTokener jsonTokener2 = new JSONTokener(avatar);
								JSONObject jsonObject3 = (JSONObject) jsonTokener2.nextValue();
								PictureKey =  jsonObject3.getString("key");
							}
							// getString on a JSON null yields the string "null", so these checks
							// leave a document key empty when the server has no picture; an empty
							// key means no thumbnail request is made further down.
							if(!jsonObject1.getString("idCardPositive").equals("null")){
								IDPositive = LoginUtils.jsonMessage(jsonObject1.getString("idCardPositive"), "key");
							}
							if(!jsonObject1.getString("idCardReverse").equals("null")){
								IDCardReverse = LoginUtils.jsonMessage(jsonObject1.getString("idCardReverse"), "key");
							}
							if(!jsonObject1.getString("coachCertImage").equals("null")){
								CoachCert = LoginUtils.jsonMessage(jsonObject1.getString("coachCertImage"), "key");
							}
							if(!jsonObject1.getString("workCertImage").equals("null")){
								WorkCert = LoginUtils.jsonMessage(jsonObject1.getString("workCertImage"), "key");
							}
							// Age and education level are each kept as a description (shown in the
							// view) and a code (posted back when edited).
							Age = jsonObject1.getString("ageDesc");
							ageCode = jsonObject1.getString("age");
							Phone = jsonObject1.getString("loginName");
							birthplaceCode = jsonObject1.getString("nativePlaceCode");
							Birthplace = jsonObject1.getString("nativePlace");
							IdNum = jsonObject1.getString("idCard");
							StartTime = jsonObject1.getString("firstJobTime");
							// Only the text before the first space is kept, so a date followed by
							// a time shows as the date alone; text with no space stays whole.
							String[] strarray=StartTime.split(" ");
							StartTime = strarray[0];
							TeachYear = jsonObject1.getString("coachYear");
							CoachId = jsonObject1.getString("coachCertNo");
							// An empty array leaves areaCode and Area unchanged, which is empty on
							// first load; otherwise only the first element's code and name are
							// used, even if the array holds more.
							if(!jsonObject1.getString("area").equals("[]")){
								JSONArray jsonArray = new JSONArray(jsonObject1.getString("area"));

								JSONObject jsonObject2 = jsonArray.getJSONObject(0);
								areaCode = jsonObject2.getString("code");
								Area = jsonObject2.getString("name");
							}
							School = jsonObject1.getString("schoolName");
							RegisterAddress = jsonObject1.getString("signUpAddr");
							TrainingFieldName = jsonObject1.getString("trainingAddr");
							TrainingFieldArea = jsonObject1.getString("trainingArea");
							cultureCode = jsonObject1.getString("eduLevel");
							Culture = jsonObject1.getString("eduLevelDesc");
							// Read as an int, in the same 1 or 0 form that smokingAlertDialog
							// posts back.
							smoking = jsonObject1.getInt("isSmoking");
							Smoking = jsonObject1.getString("isSmokingDesc");
							// Any isAuth value other than 0 is shown as authenticated.
							int auth = jsonObject1.getInt("isAuth");
							if(auth == 0){
								Authentication = "未认证";
							}else{
								Authentication = "已认证";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The view update runs even after a JSONException, using whatever fields
						// were assigned before the failing key and the earlier values for all the
						// rest.
						r_name.setText(Name);
						// Fields equal to "null" are skipped so the view keeps its layout text
						// instead of showing that word; name, phone, area, smoking and
						// authentication are set without this check.
						if(!Nickname.equals("null")){
							r_nickname.setText(Nickname);
						}
						if(!Sex.equals("null")){
							r_sex.setText(Sex);
						}
						if(!Age.equals("null")){
							r_age.setText(Age);
						}
						r_phone.setText(Phone);
						if(!Birthplace.equals("null")){
							r_birthplace.setText(Birthplace);
						}
						if(!IdNum.equals("null")){
							r_idnum.setText(IdNum);
						}
						if(!StartTime.equals("null")){
							r_starttime.setText(StartTime);
						}
						if(!CoachId.equals("null")){
							r_coachid.setText(CoachId);
						}
						r_area.setText(Area);
						if(!School.equals("null")){
							r_school.setText(School);
						}
						if(!RegisterAddress.equals("null")){
							r_register_address.setText(RegisterAddress);
						}
						if(!TrainingFieldName.equals("null")){
							r_training_field_name.setText(TrainingFieldName);
						}
						if(!TrainingFieldArea.equals("null")){
							r_training_field_area.setText(TrainingFieldArea);
						}
						if(!Culture.equals("null")){
							r_culture.setText(Culture);
						}
						r_smoking.setText(Smoking);
						r_authentication.setText(Authentication);
						
						// With no avatar key a 42 by 42 icon is drawn from Name; otherwise the
						// image loader fetches the picture by its key.
						if (PictureKey.equals("")) {
							p_return_tx.setImageBitmap(FontIcon.getFontIcon(PersonalInfoActivity.this, 42, 42, Name, 17));
						} else {
							ShowPictureCache.ImageLoaderCache(PersonalInfoActivity.this, PictureKey, "", p_return_tx);
						}
						
						// Document pictures go through the private loader with the "@200w" suffix,
						// and each is requested only when its key was found above.
						if (!IDPositive.equals("")) {
							ShowPictureCache.PrivateImageLoaderCache(PersonalInfoActivity.this, IDPositive, "@200w", p_return_id_positive);
	                    }
						
						if (!IDCardReverse.equals("")) {
							ShowPictureCache.PrivateImageLoaderCache(PersonalInfoActivity.this, IDCardReverse, "@200w", p_return_id_negative);
	                    }
						
						if (!CoachCert.equals("")) {
							ShowPictureCache.PrivateImageLoaderCache(PersonalInfoActivity.this, CoachCert, "@200w", p_return_coach);
	                    }
						if (!WorkCert.equals("")) {
							ShowPictureCache.PrivateImageLoaderCache(PersonalInfoActivity.this, WorkCert, "@200w", p_return_workCert);
	                    }
	                } else {
	                    // A reply with a code other than 1 shows the server's message and changes
	                    // nothing.
	                    Utils.showToast(message);
	                }
	            }

	            // A network failure leaves every view as it was and shows no message.
	            @Override
	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	            }
	        });
	    }

	@Override
	public void onClick(View view) {
		// Every case either starts an activity for a result, opens a dialog, or finishes; nothing
		// is saved directly in this method.
		switch (view.getId()) {
		// The back button and the back key in onKeyDown do the same thing: hand resultCode1 and
		// mIntent to the caller and finish.
		case R.id.btn_back:
			setResult(resultCode1, mIntent);
			finish();
			break;
		case R.id.personal_info_tx:
			selectTx();
			break;
		// Text fields all go to ChangePersonalInfoActivity with request code 0; the InputType
		// number tells that screen which field it edits and comes back as inputType, so 7 here
		// lands in the name branch of onActivityResult.
		case R.id.personal_info_name://姓名
			requestCode = 0;
			int name = 7;
			// The current value is sent as "text", so the edit screen opens with what is shown
			// now.
			mIntent.putExtra("text", Name);
			mIntent.putExtra("InputType", name);
			startActivityForResult(mIntent,requestCode);
			break;
		case R.id.personal_info_nickname://昵称
			requestCode = 0;
			int nickname = 8;
			mIntent.putExtra("text", Nickname);
			mIntent.putExtra("InputType", nickname);
			startActivityForResult(mIntent,requestCode);
			break;
		case R.id.personal_info_sex://性别
			sexAlertDialog();
			break;
		case R.id.personal_info_age://年龄
			ageAlertDialog();
			break;
		case R.id.personal_info_birthplace://出生地
			// The birthplace picker uses request code 10000, but onActivityResult recognises its
			// reply by result code 3, not by this number.
			Intent intent = new Intent(this, SelectAddressActivity.class);
			startActivityForResult(intent, 10000);
			break;
		case R.id.personal_info_idnum://身份证号
			requestCode = 0;
			// InputType 1 makes onActivityResult write the returned text into r_idnum and IdNum.
			int idNum = 1;
			mIntent.putExtra("text", IdNum);
			mIntent.putExtra("InputType", idNum);
			startActivityForResult(mIntent,requestCode);
			break;
		case R.id.personal_info_starttime://从业时间
			// r_starttime is passed in so the date dialog's success callback can write into it.
			DateDialog(this, getWindowManager(),r_starttime);
			break;
		case R.id.personal_info_coach_id://教练证号
			requestCode = 0;
			int coachid = 2;
			mIntent.putExtra("text", CoachId);
			mIntent.putExtra("InputType", coachid);
			startActivityForResult(mIntent,requestCode);
			break;
		case R.id.personal_info_area://教练区域
			// The area picker replies with result code 4, which onActivityResult handles by
			// posting the district code.
			startActivityForResult(new Intent(this, SelectAreaActivity.class), 1);
			break;
		case R.id.personal_info_school://学校
			requestCode = 0;
			int school = 3;
			mIntent.putExtra("text", School);
			mIntent.putExtra("InputType", school);
			startActivityForResult(mIntent,requestCode);
			break;
		case R.id.personal_info_register_address://报名地址
			requestCode = 0;
			int register_address = 4;
			mIntent.putExtra("text", RegisterAddress);
			mIntent.putExtra("InputType", register_address);
			startActivityForResult(mIntent,requestCode);
			break;
		case R.id.personal_info_training_field_name://培训基地名称
			requestCode = 0;
			int training_field_name = 5;
			mIntent.putExtra("text", TrainingFieldName);
			mIntent.putExtra("InputType", training_field_name);
			startActivityForResult(mIntent,requestCode);
			break;
		case R.id.personal_info_training_field_area://培训基地区域
			requestCode = 0;
			int training_field_area = 6;
			mIntent.putExtra("text", TrainingFieldArea);
			mIntent.putExtra("InputType", training_field_area);
			startActivityForResult(mIntent,requestCode);
			break;
		// Sex, age, education level and smoking are picked in place and saved at once, without
		// opening another activity.
		case R.id.personal_info_culture://文化程度
			cultureAlertDialog();
			break;
		case R.id.personal_info_smoking://是否吸烟
			smokingAlertDialog();
			break;
		// Each of the four document rows opens the camera-or-gallery chooser wired to its own pair
		// of request codes.
		case R.id.personal_info_id_positive://身份证正面
			selectIDPositive();
			break;
		case R.id.personal_info_id_negative://身份证反面
			selectIDNegative();
			break;
		case R.id.personal_info_coach://教练证
			selectCoach();
			break;
		case R.id.personal_info_workCert://工作证明
			selectWorkCert();
			break;
		default:
			break;
		}

	}
	/**
	 * 从子界面返回后更新个人信息
	 * 
	 * resultCode = 1 为从 ChangePersonalInfoActivity 返回，按 InputType 替换文本并给个人信息赋值
	 * InputType 1为身份证号、2为教练证号、3为学校、4为报名地址、5为基地名称、6为基地区县、7为真实姓名、8为昵称
	 * 
	 * resultCode = 3 为出生地，resultCode = 4 为教练区域，其余为选择或拍摄图片后裁剪、上传
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		mHandler = createHandler();
		// Branches first on result codes (1 for a text edit, 3 for birthplace, 4 for area) and
		// then on request codes paired with RESULT_OK for the picture flows.
		if(resultCode == 1){
			int code = data.getExtras().getInt("code");
			// 从修改个人信息界面返回 - 解析被修改个人信息
			int inputType = data.getExtras().getInt("inputType");
			// A code of 0 from the edit screen means nothing to apply; any other value copies
			// return_info into the view and field chosen by inputType.
			if(code != 0){
				 String return_info = data.getStringExtra("return_info"); 
				// No request is sent from here; the returned text is only mirrored into the view
				// and the matching field.
				if(return_info != null){
					if(inputType == 1){
						r_idnum.setText(return_info);
						IdNum = return_info;
					}else if(inputType == 2){
						r_coachid.setText(return_info);
						CoachId = return_info;
					}else if(inputType == 3){
						r_school.setText(return_info);
						School = return_info;
					}else if(inputType == 4){
						r_register_address.setText(return_info);
						RegisterAddress = return_info;
					}else if(inputType == 5){
						r_training_field_name.setText(return_info);
						TrainingFieldName = return_info;
					}else if(inputType == 6){
						r_training_field_area.setText(return_info);
						TrainingFieldArea = return_info;
					}else if(inputType == 7){
						r_name.setText(return_info);
						Name = return_info;
						// Among the text edits, only a name change sets resultCode1 to 10.
						resultCode1 = 10;
					}else if(inputType == 8){
						r_nickname.setText(return_info);
						Nickname = return_info;
					}
				}
			}
		}
		
		// Birthplace code and name are stored before the request, so these fields change even if
		// the server rejects the update; the view follows only on success.
		if (resultCode == 3) {
				 birthplaceCode = data.getStringExtra("citycode");
				 Birthplace = data.getStringExtra("city");
				// Posts the city code under the key nativePlace.
				confirm("coach/update","nativePlace",birthplaceCode,new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = HttpUtils.parseString(responseBody);
		                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
		                if (code == 1) {
		                	// "city" is read again from the result Intent captured by this
		                	// callback, which is why the data parameter is final.
		                	r_birthplace.setText(data.getStringExtra("city"));
		                	Utils.showToast("修改成功");
		                	resultCode1 = 10;
		                } else {
		                	Utils.showToast("修改失败");
		                }
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Utils.showToast("网络连接失败");
					}
				});
			}
		// Area posts only the district code; on success the view shows the city and district names
		// joined with nothing between them.
		if (resultCode == 4) {
				areaCode = data.getStringExtra("districtcode");
				confirm("coach/update","area",String.valueOf(areaCode),new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = HttpUtils.parseString(responseBody);
		                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
		                if (code == 1) {
		                	r_area.setText(data.getStringExtra("city") + data.getStringExtra("district"));
		                	Utils.showToast("修改成功");
		                } else {
		                	Utils.showToast("修改失败");
		                }
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						
					}
				});
			}
		/*
		 * 调用相册返回
		 * requestCode = FLAG_CHOOSE_IMG
		 */
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			// Gallery avatar: a URI with an authority (a content URI) is resolved to a file path
			// through the MediaStore DATA column, and any other URI uses its own path. Either path
			// is sent to CropImageActivity with FLAG_MODIFY_FINISH.
			if(data != null){
				 Uri uri = data.getData(); 
		            if(!TextUtils.isEmpty(uri.getAuthority())){
		                //查询选择图片  
		                Cursor cursor = getContentResolver().query(  
		                        uri,   
		                        new String[] { MediaStore.Images.Media.DATA },   
		                        null,   
		                        null,   
		                        null);   
		                // A null cursor returns from the whole method, so no crop is started for
		                // this call.
		                if (null == cursor) {  
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();  
		                    return;  
		                }  
		                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		                if (!cursor.moveToFirst() || columnIndex < 0) {
		                    cursor.close();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
		                    return;
		                }
		                // Only the first row's path is used.
		                String path = cursor.getString(columnIndex);   
		                cursor.close();  
		                Log.i("ddd", "path=" + path);
		                Intent intent = new Intent(this, CropImageActivity.class);
		    			intent.putExtra("path", path);
		    			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		            }else{
		                Log.i("ddd", "path=" + uri.getPath());
		                Intent intent = new Intent(this, CropImageActivity.class);
		    			intent.putExtra("path", uri.getPath());
		    			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		            } 
			}
		}

		/*
		 * 调用照像返回
		 * requestCode = FLAG_CHOOSE_PHONE
		 */
		else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// Camera avatar: the capture intent wrote the photo to FILE_PIC_SCREENSHOT under
			// localTempImageFileName, so the same file is rebuilt here from that field and sent to
			// cropping.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}
		/*
		 * 生成截图返回
		 * requestCode = FLAG_MODIFY_FINISH
		 */
		else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			
			if (data != null) {
				// The cropped file path is kept in tx_path so mHandler can decode and show it once
				// the upload reports success.
				tx_path = data.getStringExtra("path");
				token = LoginPreferencesUtils.selectValue(this, "accessToken");
                // A random UUID plus ".jpg" gives each upload its own object name, placed under
                // "user/" for the avatar.
                String filekey = UUID.randomUUID().toString() + ".jpg";
                try {
                    // The progress dialog is shown before the upload starts; mHandler dismisses
                    // it.
                    dialog.show();
                    // This call runs on the main thread, unlike the document uploads. The number 1
                    // passed here lines up with the what == 1 branch of mHandler.
                    FileNetworkUtils.asyncUploadImage1(tx_path, "supercar", "user/" + filekey, mHandler, 1, 0);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
			}
			
		}
		/*
		 * 调用相册返回
		 * requestCode = FLAG_ID_POSITIVE_IMG
		 */
		if (requestCode == FLAG_ID_POSITIVE_IMG && resultCode == RESULT_OK) {
			// ID front from the gallery: the progress dialog is shown first, then the path is
			// looked up and BitmapHelper.getimage plus the upload run on a new thread, with the
			// resulting path stored in id_positive_path for mHandler.
			dialog.show();
			if(data != null){
				final Uri uri = data.getData(); 
		            if(!TextUtils.isEmpty(uri.getAuthority())){
		                //查询选择图片  
		                Cursor cursor = getContentResolver().query(  
		                        uri,   
		                        new String[] { MediaStore.Images.Media.DATA },   
		                        null,   
		                        null,   
		                        null);   
		                if (null == cursor) {  
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();  
		                    return;  
		                }  
		                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		                if (!cursor.moveToFirst() || columnIndex < 0) {
		                    cursor.close();
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
		                    return;
		                }
		                String path = cursor.getString(columnIndex);   
		                cursor.close(); 
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Gallery branches pass false as the last argument; camera
								// branches pass true.
								id_positive_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    // ID pictures use "supercarprivate" and the "coach/idcard/"
				                    // prefix; the number 2 lines up with the ID front branch of
				                    // mHandler.
				                    FileNetworkUtils.asyncUploadImage1(id_positive_path, "supercarprivate", "coach/idcard/" + filekey, mHandler, 2, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		    			
		            }else{
		                // A URI without an authority already carries a file path, so no query is
		                // needed.
		                String path = uri.getPath();
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								id_positive_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    FileNetworkUtils.asyncUploadImage1(id_positive_path, "supercarprivate", "coach/idcard/" + filekey, mHandler, 2, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		            } 
			}
		}
		/*
		 * 调用照像返回
		 * requestCode = FLAG_ID_POSITIVE_PHONE
		 */
		else if (requestCode == FLAG_ID_POSITIVE_PHONE && resultCode == RESULT_OK) {
			// ID front from the camera reads the temp file named at launch in selectIDPositive.
			dialog.show();
			File f1 = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
        	
			//开始上传
			new Thread(new Runnable() {
				
				@Override
				public void run() {
		        	// The camera branch passes true to BitmapHelper.getimage, unlike the gallery
		        	// branches.
		        	id_positive_path = BitmapHelper.getimage(PersonalInfoActivity.this, f1.getAbsolutePath(), true);
         		    String filekey = UUID.randomUUID().toString() + ".jpg";
        		    try {
        		    	FileNetworkUtils.asyncUploadImage1(id_positive_path, "supercarprivate", "coach/idcard/" + filekey, mHandler, 2, 0);
        		    } catch (FileNotFoundException e) {
        		        e.printStackTrace();
        		    }
				}
			}).start();
		}

		
		/*
		 * 调用相册返回
		 * requestCode = FLAG_ID_NEGATIVE_IMG
		 */
		if (requestCode == FLAG_ID_NEGATIVE_IMG && resultCode == RESULT_OK) {
			// Same flow as the front side, but the path goes into id_negative_path and the number
			// 3 is passed.
			dialog.show();
			if(data != null){
				final Uri uri = data.getData(); 
		            if(!TextUtils.isEmpty(uri.getAuthority())){
		                //查询选择图片  
		                Cursor cursor = getContentResolver().query(  
		                        uri,   
		                        new String[] { MediaStore.Images.Media.DATA },   
		                        null,   
		                        null,   
		                        null);   
		                if (null == cursor) {  
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();  
		                    return;  
		                }  
		                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		                if (!cursor.moveToFirst() || columnIndex < 0) {
		                    cursor.close();
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
		                    return;
		                }
		                String path = cursor.getString(columnIndex);   
		                cursor.close();
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								id_negative_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    // The number 3 lines up with the ID back branch of mHandler;
				                    // the prefix is shared with the front side.
				                    FileNetworkUtils.asyncUploadImage1(id_negative_path, "supercarprivate", "coach/idcard/" + filekey, mHandler, 3, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		    			
		            }else{
		                String path = uri.getPath();
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								id_negative_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    FileNetworkUtils.asyncUploadImage1(id_negative_path, "supercarprivate", "coach/idcard/" + filekey, mHandler, 3, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		            } 
			}
		}
		/*
		 * 调用照像返回
		 * requestCode = FLAG_ID_NEGATIVE_PHONE
		 */
		else if (requestCode == FLAG_ID_NEGATIVE_PHONE && resultCode == RESULT_OK) {
			// ID back from the camera reads the temp file named at launch in selectIDNegative.
			dialog.show();
			File f2 = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
        	
			//开始上传
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					id_negative_path = BitmapHelper.getimage(PersonalInfoActivity.this, f2.getAbsolutePath(), true);
         		  String filekey = UUID.randomUUID().toString() + ".jpg";
        		    try {
        		    	FileNetworkUtils.asyncUploadImage1(id_negative_path, "supercarprivate", "coach/idcard/" + filekey, mHandler, 3, 0);
        		    } catch (FileNotFoundException e) {
        		        e.printStackTrace();
        		    }
				}
			}).start();
		}

		// Coach certificate from the gallery uses the "coach/cert/" prefix and the number 4, with
		// the path kept in coach_path.
		if (requestCode == FLAG_COACH_IMG && resultCode == RESULT_OK) {
			dialog.show();
			if(data != null){
				final Uri uri = data.getData(); 
		            if(!TextUtils.isEmpty(uri.getAuthority())){
		                //查询选择图片  
		                Cursor cursor = getContentResolver().query(  
		                        uri,   
		                        new String[] { MediaStore.Images.Media.DATA },   
		                        null,   
		                        null,   
		                        null);   
		                if (null == cursor) {  
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();  
		                    return;  
		                }  
		                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		                if (!cursor.moveToFirst() || columnIndex < 0) {
		                    cursor.close();
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
		                    return;
		                }
		                String path = cursor.getString(columnIndex);   
		                cursor.close(); 
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								coach_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    FileNetworkUtils.asyncUploadImage1(coach_path, "supercarprivate", "coach/cert/" + filekey, mHandler, 4, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		    			
		            }else{
		                String path = uri.getPath();
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								coach_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    FileNetworkUtils.asyncUploadImage1(coach_path, "supercarprivate", "coach/cert/" + filekey, mHandler, 4, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		            } 
			}
		}
		/*
		 * 调用照像返回
		 * requestCode = FLAG_COACH_PHONE
		 */
		else if (requestCode == FLAG_COACH_PHONE && resultCode == RESULT_OK) {
			dialog.show();
			File f3 = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
        	
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					coach_path = BitmapHelper.getimage(PersonalInfoActivity.this, f3.getAbsolutePath(), true);
         		  String filekey = UUID.randomUUID().toString() + ".jpg";
        		    try {
        		    	FileNetworkUtils.asyncUploadImage1(coach_path, "supercarprivate", "coach/cert/" + filekey, mHandler, 4, 0);
        		    } catch (FileNotFoundException e) {
        		        e.printStackTrace();
        		    }
				}
			}).start();
		}

		// Work certificate from the gallery shares the "coach/cert/" prefix with the coach
		// certificate, passes 5 and keeps its path in workCert_path.
		if (requestCode == FLAG_WORKCERT_IMG && resultCode == RESULT_OK) {
			dialog.show();
			if(data != null){
				final Uri uri = data.getData(); 
		            if(!TextUtils.isEmpty(uri.getAuthority())){
		                //查询选择图片  
		                Cursor cursor = getContentResolver().query(  
		                        uri,   
		                        new String[] { MediaStore.Images.Media.DATA },   
		                        null,   
		                        null,   
		                        null);   
		                if (null == cursor) {  
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();  
		                    return;  
		                }  
		                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		                if (!cursor.moveToFirst() || columnIndex < 0) {
		                    cursor.close();
		                    dialog.dismiss();
		                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
		                    return;
		                }
		                String path = cursor.getString(columnIndex);   
		                cursor.close(); 
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								workCert_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    FileNetworkUtils.asyncUploadImage1(workCert_path, "supercarprivate", "coach/cert/" + filekey, mHandler, 5, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		    			
		            }else{
		                String path = uri.getPath();
		                new Thread(new Runnable() {
							
							@Override
							public void run() {
								workCert_path = BitmapHelper.getimage(PersonalInfoActivity.this, path, false);
				          		  String filekey = UUID.randomUUID().toString() + ".jpg";
				                try {
				                    FileNetworkUtils.asyncUploadImage1(workCert_path, "supercarprivate", "coach/cert/" + filekey, mHandler, 5, 0);
				                } catch (FileNotFoundException e) {
				                    e.printStackTrace();
				                }
							}
						}).start();
		            } 
			}
		}
		/*
		 * 调用照像返回
		 * requestCode = FLAG_WORKCERT_PHONE
		 */
		else if (requestCode == FLAG_WORKCERT_PHONE && resultCode == RESULT_OK) {
			// Work certificate from the camera reads the temp file named at launch in
			// selectWorkCert.
			dialog.show();
			File f4 = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
        	
			//开始上传
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					workCert_path = BitmapHelper.getimage(PersonalInfoActivity.this, f4.getAbsolutePath(), true);
         		  String filekey = UUID.randomUUID().toString() + ".jpg";
        		    try {
        		    	FileNetworkUtils.asyncUploadImage1(workCert_path, "supercarprivate", "coach/cert/" + filekey, mHandler, 5, 0);
        		    } catch (FileNotFoundException e) {
        		        e.printStackTrace();
        		    }
				}
			}).start();
		}
		
	}

	/**
	 * Builds the handler that receives upload results.
	 */
	private Handler createHandler() {
		// Created on the main thread, so handleMessage runs there and can touch views. It is
		// rebuilt at the start of each onActivityResult call, before any branch starts its work.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what values 1 to 5 stand for the avatar and the four documents; each records the
				// uploaded name in msg.obj with the matching type string "1" to "5", then shows
				// the local file that was uploaded.
				if (msg.what == 1) {
	                FileNetworkUtils.updatePictureInfo(PersonalInfoActivity.this, "supercar", (String) msg.obj, "1");
					dialog.dismiss();
                    Toast.makeText(PersonalInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // Shows the cropped local file rather than downloading the upload, and sets
                    // resultCode1 to 10 for the avatar change.
                    Bitmap b=BitmapFactory.decodeFile(tx_path);
                    p_return_tx.setImageBitmap(b);
                    resultCode1 = 10;
				}else if (msg.what == 2) {
	                FileNetworkUtils.updatePictureInfo(PersonalInfoActivity.this, "supercarprivate", (String) msg.obj, "2");
					dialog.dismiss();
                    Toast.makeText(PersonalInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    Bitmap b=BitmapFactory.decodeFile(id_positive_path);
                    p_return_id_positive.setImageBitmap(b);
				}else if (msg.what == 3) {
	                FileNetworkUtils.updatePictureInfo(PersonalInfoActivity.this, "supercarprivate", (String) msg.obj, "3");
					dialog.dismiss();
                    Toast.makeText(PersonalInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    Bitmap b=BitmapFactory.decodeFile(id_negative_path);
                    p_return_id_negative.setImageBitmap(b);
				}else if (msg.what == 4) {
	                FileNetworkUtils.updatePictureInfo(PersonalInfoActivity.this, "supercarprivate", (String) msg.obj, "4");
	                Bitmap b=BitmapFactory.decodeFile(coach_path);
                    p_return_coach.setImageBitmap(b);
					dialog.dismiss();
                    Toast.makeText(PersonalInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    
				}else if (msg.what == 5) {
	               FileNetworkUtils.updatePictureInfo(PersonalInfoActivity.this, "supercarprivate", (String) msg.obj, "5");
	                Bitmap b=BitmapFactory.decodeFile(workCert_path);
                   p_return_workCert.setImageBitmap(b);
					dialog.dismiss();
                   Toast.makeText(PersonalInfoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                   
				}else if (msg.what == 0) {
					dialog.dismiss();
					Toast.makeText(PersonalInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		};
	}
	
	/**
	 * 信息确定
	 * @param url 链接
	 * @param key 添加字段
	 * @param value 数值
	 * @param responseHandler 回调
	 */
	public void confirm(String url,String key,String value,AsyncHttpResponseHandler responseHandler){
		// Builds a form with the token plus one field and posts it to coach/update. The caller's
		// handler decides what to do with the reply, and every caller in this class treats code 1
		// as success.
		RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);// *token
        params.add(key, value);
        HttpUtils.post("coach/update", params, responseHandler);
	}
	
	/**
	 * Shows the three-button chooser: button1 captures with the camera into a timestamp-named
	 * file, button2 opens the gallery, and button3 only closes the dialog.
	 */
	public void selectTx(){
		
		selectDialog = new SelectDialog(this, R.style.NoticeDialog1, new SelectDialogListener() {

			@Override
			public void onClick(View v) {
				try {
					if (v.getId() == R.id.button1) {
						// Camera capture needs mounted external storage because the output file
						// lives there; without it the dialog closes and nothing is launched.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Intent intent;
							try {
								localTempImageFileName = "";
							    // The name is the current time in milliseconds, so 42 would give
							    // "42.png". It is kept in a field so the result branch can find
							    // the same file; avatar photos use .png, the document choosers
							    // .jpg.
							    localTempImageFileName = String.valueOf(new Date().getTime())+".png";
							    File filePath = FILE_PIC_SCREENSHOT;
							    // Creates the CJXC/data folder under external storage the first
							    // time it is needed.
							    if (!filePath.exists()) {
							    	filePath.mkdirs();
							    }
							    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								
								intent.putExtra("orientation", 0);
								// EXTRA_OUTPUT makes the camera write the full image to this file,
								// which is why the camera result branches read the file instead of
								// data.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								intent.putExtra("code", 0);
								startActivityForResult(intent, FLAG_CHOOSE_PHONE);
							
							} catch (ActivityNotFoundException e) {
								
							}
							
						}
						// The chooser closes whether or not the camera was launched.
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button2) {
						Intent intent = new Intent();
					    
					    // 开启Pictures画面Type设定为image
					    intent.setAction(Intent.ACTION_PICK); 

					    // 取得相片后返回本画面
					    intent.setType("image/*"); 
					    startActivityForResult(intent, FLAG_CHOOSE_IMG);
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button3) {
						selectDialog.dismiss();
					}
				}catch (Exception e) {
					// Any exception from launching is printed and the dialog stays as it is.
					e.printStackTrace();
				}
			}

		});
		// The layout is set before show and the width afterwards, stretching the dialog to the
		// full screen width.
		selectDialog.setContentView(R.layout.dialog_select_picture);
		selectDialog.show();
		WindowManager windowManager = this.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高 
		WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes(); 
		// Display.getWidth is in pixels, so the dialog spans the whole screen.
		lp.width = (int) (display.getWidth());
		selectDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Same chooser as selectTx, but it launches with the ID front request codes and a .jpg temp
	 * name.
	 */
	public void selectIDPositive(){
		
		selectDialog = new SelectDialog(this, R.style.NoticeDialog1, new SelectDialogListener() {

			@Override
			public void onClick(View v) {
				try {
					if (v.getId() == R.id.button1) {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Intent intent;
							try {
								localTempImageFileName = "";
							    localTempImageFileName = String.valueOf(new Date().getTime())+".jpg";
							    File filePath = FILE_PIC_SCREENSHOT;
							    if (!filePath.exists()) {
							    	filePath.mkdirs();
							    }
							    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								intent.putExtra("code", 0);
								startActivityForResult(intent, FLAG_ID_POSITIVE_PHONE);
							
							} catch (ActivityNotFoundException e) {
								
							}
							
						}
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button2) {
						Intent intent = new Intent();
					    
					    // 开启Pictures画面Type设定为image
					    intent.setAction(Intent.ACTION_PICK); 

					    // 取得相片后返回本画面
					    intent.setType("image/*"); 
					    startActivityForResult(intent, FLAG_ID_POSITIVE_IMG);
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button3) {
						selectDialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		selectDialog.setContentView(R.layout.dialog_select_picture);
		selectDialog.show();
		WindowManager windowManager = this.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高 
		WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes(); 
		lp.width = (int) (display.getWidth());
		selectDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Same chooser, wired to FLAG_ID_NEGATIVE_PHONE and FLAG_ID_NEGATIVE_IMG.
	 */
	public void selectIDNegative(){
		
		selectDialog = new SelectDialog(this, R.style.NoticeDialog1, new SelectDialogListener() {

			@Override
			public void onClick(View v) {
				try {
					if (v.getId() == R.id.button1) {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Intent intent;
							try {
								localTempImageFileName = "";
							    localTempImageFileName = String.valueOf(new Date().getTime())+".jpg";
							    File filePath = FILE_PIC_SCREENSHOT;
							    if (!filePath.exists()) {
							    	filePath.mkdirs();
							    }
							    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								intent.putExtra("code", 0);
								startActivityForResult(intent, FLAG_ID_NEGATIVE_PHONE);
							
							} catch (ActivityNotFoundException e) {
								
							}
							
						}
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button2) {
						Intent intent = new Intent();
					    
					    // 开启Pictures画面Type设定为image
					    intent.setAction(Intent.ACTION_PICK); 

					    // 取得相片后返回本画面
					    intent.setType("image/*"); 
					    startActivityForResult(intent, FLAG_ID_NEGATIVE_IMG);
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button3) {
						selectDialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		selectDialog.setContentView(R.layout.dialog_select_picture);
		selectDialog.show();
		WindowManager windowManager = this.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高 
		WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes(); 
		lp.width = (int) (display.getWidth());
		selectDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Same chooser, wired to FLAG_COACH_PHONE and FLAG_COACH_IMG.
	 */
	public void selectCoach(){
		
		selectDialog = new SelectDialog(this, R.style.NoticeDialog1, new SelectDialogListener() {

			@Override
			public void onClick(View v) {
				try {
					if (v.getId() == R.id.button1) {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Intent intent;
							try {
								localTempImageFileName = "";
							    localTempImageFileName = String.valueOf(new Date().getTime())+".jpg";
							    File filePath = FILE_PIC_SCREENSHOT;
							    if (!filePath.exists()) {
							    	filePath.mkdirs();
							    }
							    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								intent.putExtra("code", 0);
								startActivityForResult(intent, FLAG_COACH_PHONE);
							
							} catch (ActivityNotFoundException e) {
								
							}
							
						}
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button2) {
						Intent intent = new Intent();
					    
					    // 开启Pictures画面Type设定为image
					    intent.setAction(Intent.ACTION_PICK); 

					    // 取得相片后返回本画面
					    intent.setType("image/*"); 
					    startActivityForResult(intent, FLAG_COACH_IMG);
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button3) {
						selectDialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		selectDialog.setContentView(R.layout.dialog_select_picture);
		selectDialog.show();
		WindowManager windowManager = this.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高 
		WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes(); 
		lp.width = (int) (display.getWidth());
		selectDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Same chooser, wired to FLAG_WORKCERT_PHONE and FLAG_WORKCERT_IMG.
	 */
	public void selectWorkCert(){
		
		selectDialog = new SelectDialog(this, R.style.NoticeDialog1, new SelectDialogListener() {

			@Override
			public void onClick(View v) {
				try {
					if (v.getId() == R.id.button1) {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Intent intent;
							try {
								localTempImageFileName = "";
							    localTempImageFileName = String.valueOf(new Date().getTime())+".jpg";
							    File filePath = FILE_PIC_SCREENSHOT;
							    if (!filePath.exists()) {
							    	filePath.mkdirs();
							    }
							    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								intent.putExtra("code", 0);
								startActivityForResult(intent, FLAG_WORKCERT_PHONE);
							
							} catch (ActivityNotFoundException e) {
								
							}
							
						}
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button2) {
						Intent intent = new Intent();
					    
					    // 开启Pictures画面Type设定为image
					    intent.setAction(Intent.ACTION_PICK); 

					    // 取得相片后返回本画面
					    intent.setType("image/*"); 
					    startActivityForResult(intent, FLAG_WORKCERT_IMG);
						selectDialog.dismiss();
					} else if (v.getId() == R.id.button3) {
						selectDialog.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		selectDialog.setContentView(R.layout.dialog_select_picture);
		selectDialog.show();
		WindowManager windowManager = this.getWindowManager(); 
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高 
		WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes(); 
		lp.width = (int) (display.getWidth());
		selectDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Options come from the locally stored "sex" dictionary: its dicts array becomes a list of
	 * code and value maps, and a JSON error leaves the list with whatever entries were read before
	 * it.
	 */
	public void sexAlertDialog(){
		String level = DictionaryUtils.selectValue(this, "sex");
		JSONTokener jsonTokener = new JSONTokener(level);
		final List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		try {
			// The stored dictionary must be a JSON object whose dicts member holds the array.
			String json = ((JSONObject) jsonTokener.nextValue()).getString("dicts");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                HashMap<String,Object> item1 = new HashMap<String,Object>();
                item1.put("code", jsonObject1.getString("code"));
                item1.put("value", jsonObject1.getString("value"));
                list.add(item1);
            }
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		WindowManager windowManager = this.getWindowManager(); 
		// SelectDialog is the statically imported helper that shows the list; the listener reads
		// the choice through the static Item index and closes through selectDialogAdapter.
		SelectDialog(this, windowManager, list, "性别", new SelectDialogAdapterListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_confirm) {
					// Sex posts the display value, not its code, unlike age and education level;
					// Sex is set before the server answers.
					Sex = (String) list.get(Item).get("value");
					selectDialogAdapter.dismiss();
					confirm("coach/update","sex",Sex,new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = HttpUtils.parseString(responseBody);
			                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
			                String message = LoginUtils.jsonMessage(result, "message");
			                if (code == 1) {
			                	// Success shows the new value and sets resultCode1 to 10; a
			                	// failure shows the server's message.
			                	r_sex.setText(Sex);
			                	Utils.showToast("修改成功");
			                	resultCode1 = 10;
			                } else {
			            	    Utils.showToast(message);
			                }
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
						}
					});
				}
			}
		});
	}
	
	/**
	 * Same dictionary flow under the "age" key: the code is posted and the description is shown.
	 */
	public void ageAlertDialog(){
		String level = DictionaryUtils.selectValue(this, "age");
		JSONTokener jsonTokener = new JSONTokener(level);
		final List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		try {
			String json = ((JSONObject) jsonTokener.nextValue()).getString("dicts");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                HashMap<String,Object> item1 = new HashMap<String,Object>();
                item1.put("code", jsonObject1.getString("code"));
                item1.put("value", jsonObject1.getString("value"));
                list.add(item1);
            }
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		WindowManager windowManager = this.getWindowManager(); 
		SelectDialog(this, windowManager, list, "年龄", new SelectDialogAdapterListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_confirm) {
					// Both the code and the text are stored before the request, so they change
					// even if the server rejects it.
					ageCode = (String) list.get(Item).get("code");
					Age = (String) list.get(Item).get("value");
					selectDialogAdapter.dismiss();
					confirm("coach/update","age",ageCode,new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = HttpUtils.parseString(responseBody);
			                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
			                String message = LoginUtils.jsonMessage(result, "message");
			                if (code == 1) {
			                	// Unlike sex, a successful age change leaves resultCode1
			                	// unchanged.
			                	r_age.setText(Age);
			                	Utils.showToast("修改成功");
			                } else {
			            	    Utils.showToast(message);
			                }
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
						}
					});
				}
			}
		});
	}

	/**
	 * Same dictionary flow under the "eduLevel" key, posting the code as eduLevel.
	 */
	public void cultureAlertDialog(){
		String level = DictionaryUtils.selectValue(this, "eduLevel");
		JSONTokener jsonTokener = new JSONTokener(level);
		final List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		try {
			String json = ((JSONObject) jsonTokener.nextValue()).getString("dicts");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                HashMap<String,Object> item1 = new HashMap<String,Object>();
                item1.put("code", jsonObject1.getString("code"));
                item1.put("value", jsonObject1.getString("value"));
                list.add(item1);
            }
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		WindowManager windowManager = this.getWindowManager(); 
		SelectDialog(this, windowManager, list, "文化程度", new SelectDialogAdapterListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_confirm) {
					cultureCode = (String) list.get(Item).get("code");
					Culture = (String) list.get(Item).get("value");
					selectDialogAdapter.dismiss();
					confirm("coach/update","eduLevel",cultureCode,new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = HttpUtils.parseString(responseBody);
			                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
			                String message = LoginUtils.jsonMessage(result, "message");
			                if (code == 1) {
			                	r_culture.setText(Culture);
			                	Utils.showToast("修改成功");
			                } else {
			            	    Utils.showToast(message);
			                }
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
						}
					});
				}
			}
		});
	}
	
	/**
	 * Options are built here rather than from a dictionary: index 0 is 是 with code 1 and index 1
	 * is 否 with code 0, so choosing 否 posts "0".
	 */
	public void smokingAlertDialog(){
		final List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		String[] value = {"是","否"};
		int[] code = {1,0};
		for (int i = 0; i < value.length; i++) {
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("code", code[i]);
			item.put("value", value[i]);
			list.add(item);
		}
		WindowManager windowManager = this.getWindowManager(); 
		SelectDialog(this, windowManager, list, "是否吸烟", new SelectDialogAdapterListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_confirm) {
					// The codes were stored as Integer objects, so this cast only works while the
					// list keeps them as Integer.
					smoking = (Integer)list.get(Item).get("code");
					Smoking = (String) list.get(Item).get("value");
					selectDialogAdapter.dismiss();
					// The int is turned back into text for the form, matching the isSmoking int
					// read in show().
					confirm("coach/update","isSmoking",String.valueOf(smoking),new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = HttpUtils.parseString(responseBody);
			                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
			                String message = LoginUtils.jsonMessage(result, "message");
			                if (code == 1) {
			                	r_smoking.setText(Smoking);
			                	Utils.showToast("修改成功");
			                } else {
			            	    Utils.showToast(message);
			                }
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
						}
					});
				}
			}
		});
	}
	
    /**
     * 从业时间选择
     */
    public void DateDialog(final Context context, final WindowManager windowManager, final TextView tv) {
        // The dialog is kept in dateDialogAdapter so its own listener can dismiss it when confirm
        // is pressed.
        dateDialogAdapter = new DateDialogAdapter(context, R.style.EWMDialog, new DateDialogAdapterListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.dialog_confirm) {
                        dateDialogAdapter.dismiss();
                        // The picked parts come from DateDialog's static Year, Month and Day and
                        // are joined with hyphens as stored, with no padding added here. StartTime
                        // is set before the request; the view changes only on success.
                        StartTime = Year + "-" + Month + "-" + Day;
                        confirm("coach/update","firstJobTime",StartTime,new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String result = HttpUtils.parseString(responseBody);
				                int code = Integer.parseInt(LoginUtils.jsonMessage(result, "code"));
				                String message = LoginUtils.jsonMessage(result, "message");
				                if (code == 1) {
				                	// Writes into the view passed in, which onClick supplies as
				                	// r_starttime, and sets resultCode1 to 10.
				                	tv.setText(StartTime);
				                	Utils.showToast("修改成功");
                                    resultCode1 = 10;
				                } else {
				            	    Utils.showToast(message);
				                }
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								
							}
						});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        dateDialogAdapter.setContentView(R.layout.dialog_select_time);
        Window localWindow = dateDialogAdapter.getWindow();
        // Gravity is set before show to anchor the dialog at the bottom; the width is stretched
        // after show, as with the choosers.
        localWindow.setGravity(Gravity.BOTTOM);
        dateDialogAdapter.show();
        Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高 
        WindowManager.LayoutParams lp = dateDialogAdapter.getWindow().getAttributes(); 
		lp.width = (int) (display.getWidth());
        dateDialogAdapter.getWindow().setAttributes(lp);
	}

    /**
     * 退出键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first press counts; repeats from a held key (count above 0) fall through to the
    	// default handling.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    		setResult(resultCode1, mIntent);
            finish();
            return true;
        }
        // Keys other than back are left to the default Activity handling.
        return super.onKeyDown(keyCode,event);
    }

}
