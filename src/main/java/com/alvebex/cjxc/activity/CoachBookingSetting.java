/*
 * Lets the user switch a no-disturb setting for bookings on or off. onCreate first posts a query
 * for the current value and then binds the views. The reply is delivered later on the main thread,
 * by which time initView has set the two button fields that its handler toggles. Exactly one of
 * the start and close buttons is visible at a time. Pressing one stores "1" or "0" in the static
 * on field, posts it, shows a non-cancelable confirmation dialog and swaps the buttons without
 * waiting for the server.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.view.DistrubDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachBookingSetting  extends Activity  implements View.OnClickListener{

	AsyncHttpResponseHandler asyncHttpResponseHandler;
	private TextView titleName;
	private RelativeLayout backRe;
	private TextView settingButton,settingButtonClose;
	/**
	 * Static and shared across instances; onClick assigns it just before postAppointNoDisturbYes
	 * reads it as the "on" parameter.
	 */
	public static String  on;
	/**
	 * Each dialog is kept in its own field so that its listener can dismiss that same instance.
	 */
	DistrubDialog distrubDialog,distrubDialog1;
	private  ImageButton  backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_setting);
		
		postAppointGetNoDisturb();
		initView();
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("预约设置");
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);
		settingButton = (TextView) findViewById(R.id.booking_setting_start);
		settingButtonClose = (TextView) findViewById(R.id.booking_setting_close);
		
		backRe.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		settingButtonClose.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_botton_re:
			finish();
			break;
			
		case R.id.booking_setting_start:
			on = "1";
			postAppointNoDisturbYes();
			DistrubDialog1();
			// The buttons are swapped without waiting for the server; if the request fails, only a
			// toast appears and the visible button is not switched back.
			settingButton.setVisibility(View.GONE);
			settingButtonClose.setVisibility(View.VISIBLE);
			break;
			
		case R.id.booking_setting_close:
			on = "0";
			postAppointNoDisturbYes();
			DistrubDialog();
			settingButtonClose.setVisibility(View.GONE);
			settingButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Queries the current setting, sending only the token. The reply's top-level "noDisturb"
	 * string decides which button shows.
	 */
	private void postAppointGetNoDisturb()
	{
		String url = URLUtils.POST_APPOINTGETNODISTURB;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		
		params.put("token", token);
		
		AsyncHttpClient client = new AsyncHttpClient();
		asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					String noDisturb = jsonObject.optString("noDisturb");
					// Only an exact "0" shows the start button. "1", any other value, or a missing
					// field (optString gives an empty string) shows the close button instead. For
					// example, {"noDisturb":"1"} hides the start button and shows the close
					// button.
					if (noDisturb.equals("0")) {
						settingButtonClose.setVisibility(View.GONE);
						settingButton.setVisibility(View.VISIBLE);
					}else {
						settingButton.setVisibility(View.GONE);
						settingButtonClose.setVisibility(View.VISIBLE);
					}
				} 
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
				
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Toast.makeText(CoachBookingSetting.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(CoachBookingSetting.this.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		client.post(url,params, asyncHttpResponseHandler);
	}

	
	/**
	 * Posts the token and the current on value. A successful reply is only logged, so the user
	 * sees nothing from this request unless it fails; a failure toasts the server message, or the
	 * network-error text when the failure has no body.
	 */
	private void postAppointNoDisturbYes()
	{
		String url = URLUtils.POST_APPOINTDISTURB;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		
		params.put("token", token);
		params.put("on", on);
		
		AsyncHttpClient client = new AsyncHttpClient();
		asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					Log.i("resultqwer", result);
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					Log.i("code321", code);
					String message = jsonObject.optString("message");;
					
				} 
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
				
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						
						Toast.makeText(CoachBookingSetting.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(CoachBookingSetting.this.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();;
				}
			}
		};
		client.post(url,params, asyncHttpResponseHandler);
	}
	
	/**
	 * Shown after turning the setting on, using the distrub_dialog1 layout. Because
	 * setCancelable(false) is applied, the back key cannot close the dialog, and only the
	 * distrub_yes view dismisses it.
	 */
	public void DistrubDialog1() {
		distrubDialog1 = new DistrubDialog(CoachBookingSetting.this, R.style.NoticeDialog,
				new DistrubDialog.DistrubDialogListener() {
					@Override
					public void onClick(View v) {
						try {
							switch (v.getId()) {
							case R.id.distrub_yes:
								distrubDialog1.dismiss();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		distrubDialog1.setContentView(R.layout.distrub_dialog1);
		distrubDialog1.show();
		distrubDialog1.setCancelable(false);
	}
	
	/**
	 * Mirror of DistrubDialog1 for turning the setting off: it uses the distrub_dialog layout,
	 * cannot be cancelled, and is closed only by distrub_yes.
	 */
	public void DistrubDialog() {
		distrubDialog = new DistrubDialog(CoachBookingSetting.this, R.style.NoticeDialog,
				new DistrubDialog.DistrubDialogListener() {
					@Override
					public void onClick(View v) {
						try {
							switch (v.getId()) {
							case R.id.distrub_yes:
								distrubDialog.dismiss();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		distrubDialog.setContentView(R.layout.distrub_dialog);
		distrubDialog.show();
		distrubDialog.setCancelable(false);
	}

}
