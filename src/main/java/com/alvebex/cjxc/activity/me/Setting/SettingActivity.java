/*
 * Settings screen that routes taps to the password, phone number, help, about and guide screens.
 * It shows the size of an image folder and the result of an update check, and handles cache
 * clearing and logout. The token field mirrors the stored accessToken, reloaded in onCreate and
 * each onResume. An empty token makes the password and phone rows show a login prompt instead of
 * opening their screens. Logout posts to the server; on success it clears the stored values and
 * the in-memory token, then opens the login screen.
 */
package com.alvebex.cjxc.activity.me.Setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.MyKnowWebViewActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.FileSizeUtil;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.version.AppVersion;

import java.io.File;

import org.apache.http.Header;

/**
 * "设置"界面
 * 
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	TextView s_back,tv_cache,tv_version;
	RelativeLayout s_password, s_help, s_about, s_phone, s_cancel
	, s_cache, s_version,zhishi_re;
	/**
	 * Every dialog on this screen is kept in this one field, and building a new dialog replaces
	 * the reference. Listeners call dismiss through the field, so they act on whichever dialog was
	 * built last.
	 */
	CancelBookingDialog cancelBookingDialog;
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_setting);
		token = LoginPreferencesUtils.selectValue(SettingActivity.this,
				"accessToken");
		getId();
		cache();
		update();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means a login completed in LoginActivity takes effect when the user
		// returns, and the password and phone rows then open their screens.
		token = LoginPreferencesUtils.selectValue(SettingActivity.this,
				"accessToken");
	}

	public void getId() {

		s_back = (TextView) findViewById(R.id.me_setting_back);
		s_password = (RelativeLayout) findViewById(R.id.setting_password);
		s_help = (RelativeLayout) findViewById(R.id.me_setting_help);
		s_about = (RelativeLayout) findViewById(R.id.me_setting_about);
		s_phone = (RelativeLayout) findViewById(R.id.setting_phone);
		s_cancel = (RelativeLayout) findViewById(R.id.me_setting_cancel);
		zhishi_re=(RelativeLayout) findViewById(R.id.me_setting_zhishi);
		zhishi_re.setOnClickListener(this);
		s_back.setOnClickListener(this);
		s_password.setOnClickListener(this);
		s_help.setOnClickListener(this);
		s_about.setOnClickListener(this);
		s_phone.setOnClickListener(this);
		s_cancel.setOnClickListener(this);
		s_cache = (RelativeLayout) findViewById(R.id.setting_cache_clear);
		s_cache.setOnClickListener(this);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		s_version = (RelativeLayout) findViewById(R.id.me_setting_version);
		s_version.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
	}

	/**
	 * Measures the CJXC/data/images folder under external storage and shows the result with an MB
	 * label. clear calls this again to refresh the label after emptying the image loader's disk
	 * cache.
	 */
	public void cache() {
		File FILE_SDCARD = Environment.getExternalStorageDirectory();
		String IMAGE_PATH = "CJXC";
		File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
		File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "data/images");
		File f = new File(FILE_PIC_SCREENSHOT, "");
		Double size = FileSizeUtil.getFileOrFilesSize(f.getAbsolutePath(), 3);
		tv_cache.setText("已使用"+size+"MB");
	}

	/**
	 * Runs at creation and again whenever the version row is tapped. When a newer version is
	 * reported, the row text changes and a dialog shows the change log; confirming opens the
	 * update URL with ACTION_VIEW. Otherwise the row shows the version name the check returns. The
	 * fail and error callbacks do nothing, so the row keeps its previous text.
	 */
	public void update() {
		FIR.checkForUpdateInFIR("YOUR_FIR_API_TOKEN",new VersionCheckCallback() {

					@Override
					public void onSuccess(final AppVersion appVersion, final boolean CHECK) {
						Log.i("fir", appVersion + String.valueOf(CHECK));
						if(CHECK){
							tv_version.setText("检测到新版本");
							cancelBookingDialog = new CancelBookingDialog(SettingActivity.this,
									R.style.NoticeDialog,
									appVersion.getChangeLog(),
									new CancelBookingDialog.CancelBookingDialogListener() {
										@Override
										public void onClick(View view) {
											try {
												if(view.getId()==R.id.dialog_cancel_booking_confirm)
												{
													Uri uri = Uri.parse(appVersion.getUpdateUrl());
													Intent it = new Intent( Intent.ACTION_VIEW, uri );
													startActivity( it );
													cancelBookingDialog.dismiss();
												} else if (view.getId() == R.id.dialog_cancel_booking_cancel) 
												{
													cancelBookingDialog.dismiss();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
							cancelBookingDialog.setContentView(R.layout.dialog_update);
							// With cancelable false, the back key does not close the dialog; only
							// its confirm and cancel buttons do.
							cancelBookingDialog.setCancelable(false);
							cancelBookingDialog.show();
						}
						else{
							tv_version.setText(appVersion.getVersionName());
						}
					}

					@Override
					public void onFail(String message, int code) {}

					@Override
					public void onError(Exception e) {}

					@Override
					public void onStart() {}

					@Override
					public void onFinish() {}
				});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.me_setting_back:// 返回
			finish();
			break;
		case R.id.setting_password:// 修改登录密码
			// An empty token means no session. Instead of opening the password screen, a prompt
			// appears whose confirm button opens LoginActivity.
			if (token.equals("")) {
				cancelBookingDialog = new CancelBookingDialog(SettingActivity.this,
						R.style.NoticeDialog, "亲，您还没有登录，请登录",
						new CancelBookingDialog.CancelBookingDialogListener() {
							@Override
							public void onClick(View view) {
								try {
									if (view.getId() == R.id.dialog_cancel_booking_confirm) {
										Intent intent = new Intent(SettingActivity.this,
												LoginActivity.class);
										startActivity(intent);
										cancelBookingDialog.dismiss();

									} else if (view.getId() == R.id.dialog_cancel_booking_cancel) {
										cancelBookingDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
				cancelBookingDialog.setCancelable(false);
				cancelBookingDialog.show();
			} else {
				intent = new Intent(SettingActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.setting_phone:// 修改手机号码
			// Same login prompt as the password row, applied to changing the phone number.
			if (token.equals("")) {
				cancelBookingDialog = new CancelBookingDialog(
						SettingActivity.this, R.style.NoticeDialog,
						"亲，您还没有登录，请登录",
						new CancelBookingDialog.CancelBookingDialogListener() {
							@Override
							public void onClick(View view) {
								try {
									if (view.getId() == R.id.dialog_cancel_booking_confirm) {
										Intent intent = new Intent(
												SettingActivity.this,
												LoginActivity.class);
										startActivity(intent);
										cancelBookingDialog.dismiss();

									} else if (view.getId() == R.id.dialog_cancel_booking_cancel) {
										cancelBookingDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				cancelBookingDialog
						.setContentView(R.layout.dialog_cancel_booking);
				cancelBookingDialog.setCancelable(false);
				cancelBookingDialog.show();
			} else {
				intent = new Intent(SettingActivity.this, ChangeLoginName.class);
				startActivity(intent);
			}
			break;
		case R.id.me_setting_help:// 常见问题
			intent = new Intent(SettingActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.me_setting_about:// 关于我们
			intent = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.me_setting_zhishi://包车宝典
			intent=new Intent(SettingActivity.this,MyKnowWebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.me_setting_version:// 版本
			update();
			break;
		case R.id.setting_cache_clear:// 清除缓存
			clear();
			break;
		case R.id.me_setting_cancel:// 退出当前账号
			exit();
			break;
		default:
			break;
		}

	}

	/**
	 * Asks for confirmation first. On confirm it empties the image loader's disk cache, closes the
	 * dialog, and reruns cache() so the label shows the new size.
	 */
	public void clear() {
		cancelBookingDialog = new CancelBookingDialog(SettingActivity.this,
				R.style.NoticeDialog, "是否确定清理所有的缓存数据？",
				new CancelBookingDialog.CancelBookingDialogListener() {
					@Override
					public void onClick(View view) {
						try {
							if(view.getId()==R.id.dialog_cancel_booking_confirm)
							{
								ImageLoader.getInstance().clearDiskCache();
								cancelBookingDialog.dismiss();
								cache();
							}
							else if (view.getId() == R.id.dialog_cancel_booking_cancel) {
								cancelBookingDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
		cancelBookingDialog.setCancelable(false);
		cancelBookingDialog.show();
	}

	/**
	 * Confirming calls cancel, which leaves the dialog open until the logout reply arrives. Both
	 * the success and failure handlers dismiss it.
	 */
	public void exit() {
		cancelBookingDialog = new CancelBookingDialog(SettingActivity.this,
				R.style.NoticeDialog, "是否退出当前账号？",
				new CancelBookingDialog.CancelBookingDialogListener() {
					@Override
					public void onClick(View view) {
						try {
							if (view.getId() == R.id.dialog_cancel_booking_confirm) {
								cancel();
							} else if (view.getId() == R.id.dialog_cancel_booking_cancel) {
								cancelBookingDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
		cancelBookingDialog.setCancelable(false);
		cancelBookingDialog.show();
	}

	/**
	 * Posts the in-memory token to logout. Any successful HTTP reply is handled as logged out,
	 * whatever the body holds.
	 */
	public void cancel() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		HttpUtils.post("logout", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						String str = HttpUtils.parseString(responseBody);
						LoginUtils.jsonMessage(str, "message");
						cancelBookingDialog.dismiss();
						// Stored values are wiped only when an accessToken is still stored; the
						// in-memory token is cleared in either case.
						if (!LoginPreferencesUtils.selectValue(
								SettingActivity.this, "accessToken").equals("")) {
							LoginPreferencesUtils
									.deleteAllValue(SettingActivity.this);
						}
						CJXCApplication.token = "";
						Intent intent = new Intent(SettingActivity.this,
								LoginActivity.class);
						startActivity(intent);
						// Result code 88 reaches the starting activity only if it started this one
						// for a result.
						setResult(88, new Intent());
						finish();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// On a network failure the session is left unchanged, so the user can try
						// logging out again.
						cancelBookingDialog.dismiss();
						Toast.makeText(SettingActivity.this, "退出失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
