/*
 * Shows one booking fetched from the server by the id passed in the launching Intent's extras, and
 * lets the user accept or reject it. onCreate must bind the views before appointGet posts its
 * request, because the success callback writes straight into those views. Accepting or rejecting
 * stores "1" or "0" in the static accept field, which appointConfirmYes reads when it builds its
 * POST. The screen then returns to CoachBookingActivity at once without waiting for the reply, and
 * the result toast uses the application context so it can still appear after this activity has
 * finished.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.CoachBookingActivity;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.URLUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachBookingDetailActivity extends Activity  implements View.OnClickListener{

	private int resultCode = 0;
	private Activity mActivity = this;
	String Name;
	String Date;
	String Time;
	String Content;
	String Place;
	String Status;
	int int_status;
	TextView name_text;
	TextView date_text;
	TextView time_text;
	TextView content_text;
	TextView place_text;
	TextView status_text;
	ImageButton backButton;
	ImageView headimageView;
	TextView no_text,yes_text;
	String _id;
	AsyncHttpResponseHandler asyncHttpResponseHandler;
	/**
	 * Static, so one value is shared by every instance; onClick sets it immediately before calling
	 * appointConfirmYes, and those two steps must stay in that order or the previous choice would
	 * be sent.
	 */
	public static String accept;
	public static final String srcFileDir = "<your data directory>/";
	private RelativeLayout backRe;
	private LinearLayout statsLinear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_detail);
		setTitleName();
		Intent intent = getIntent();
		// getExtras() returns null when the Intent carries no extras, so a launch without any
		// extras throws here; a missing "id" key only leaves _id null, and that null is then
		// passed to both requests.
		_id = intent.getExtras().getString("id");
		
		// Must run before appointGet, since the response handler sets text on these views and
		// toggles statsLinear.
		findViewById();
		appointGet();
	}
	
	private void setTitleName()
	{
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("预约详情");
	}
	
	/**
	 * Takes no arguments, so it overloads rather than overrides Activity.findViewById(int); every
	 * call inside resolves to the framework method that takes a resource id.
	 */
	public void findViewById()
	{
		headimageView = (ImageView) findViewById(R.id.Coashname_me_imageview_tx);
		statsLinear = (LinearLayout) findViewById(R.id.booking_detail_state_linear);
		name_text = (TextView) findViewById(R.id.Coashname_textview_name);
		date_text = (TextView) findViewById(R.id.booking_detail_date_text);
		time_text = (TextView) findViewById(R.id.bookin_detail_time_text);
		content_text = (TextView) findViewById(R.id.bookin_detail_subject_text);
		place_text = (TextView) findViewById(R.id.bookin_detail_address_text);
		status_text = (TextView) findViewById(R.id.bookin_detail_state_text);
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);
		no_text = (TextView) findViewById(R.id.booking_detail_no);
		yes_text = (TextView) findViewById(R.id.booking_detail_yes);
		
		backRe.setOnClickListener(this);
		yes_text.setOnClickListener(this);
		no_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// All three buttons leave for CoachBookingActivity and finish this screen; only the accept
		// and reject buttons send anything to the server first.
		switch (v.getId()) {
		case R.id.title_back_botton_re:
			intent = new Intent(CoachBookingDetailActivity.this, CoachBookingActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.booking_detail_no:
			// "0" rejects the booking, and the yes branch below sends "1".
			accept = "0";
			// The POST is only queued here; startActivity and finish run immediately afterwards,
			// so the reply arrives after this screen has gone.
			appointConfirmYes();
			intent = new Intent(CoachBookingDetailActivity.this, CoachBookingActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.booking_detail_yes:
			accept = "1";
			appointConfirmYes();
			intent = new Intent(CoachBookingDetailActivity.this, CoachBookingActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * Sends the token, the booking id and the current accept value. Both outcomes show the
	 * server's message field, and a failure with no response body shows a fixed network-error text
	 * instead.
	 */
	public void appointConfirmYes(){
		String url = URLUtils.POST_APPOINTCONFIRM;
		RequestParams params = new RequestParams();
		
		// Reads the token saved in login preferences under "accessToken"; appointGet reads the
		// same key.
		String token = LoginPreferencesUtils.selectValue(CoachBookingDetailActivity.this, "accessToken");
		String id = _id;
		
		params.put("token", token);
		params.put("id", id);
		params.put("accept", accept);
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Replaces the shared handler field, which appointGet also assigns; each request keeps its
		// own handler object, so an earlier request is not affected.
		asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					// optString returns an empty string when "message" is absent, so the toast can
					// appear blank rather than throw.
					Toast.makeText(CoachBookingDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();;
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
						
						Toast.makeText(CoachBookingDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(CoachBookingDetailActivity.this.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();;
				}
			}
		};
		client.post(url,params, asyncHttpResponseHandler);
	}
	
	/**
	 * Fetches the booking detail. The reply must hold an "items" object with name, date, status,
	 * timeDesc, contentDesc, place and an "avatar" object with key and bucket. getString and
	 * getInt throw JSONException for any missing field; that exception is only printed, so the
	 * views keep their layout defaults.
	 */
	private void appointGet()
	{
		String AppointGet_url = URLUtils.POST_APPOINTGET;
		RequestParams params = new RequestParams();
		
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		String id = _id;
		
		params.put("token", token);
		params.put("id", id);
		
		AsyncHttpClient client = new AsyncHttpClient();
		asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String result;
					try {
						result = new String(responseBody, "utf-8");
						Log.i("dd", result);
						JSONObject jsonObject = new JSONObject(result);
						JSONObject object = jsonObject.getJSONObject("items");
						Name = object.getString("name");
						Date = object.getString("date");
						int_status = object.getInt("status");
						Time = object.getString("timeDesc");
						Content = object.getString("contentDesc");
						Place = object.getString("place");
						JSONObject imageObject = object.getJSONObject("avatar");
						String key = imageObject.getString("key");
						String bucket = imageObject.getString("bucket");
						
						// Maps the status code to a label: -1 (not yet reviewed) is the only case
						// that shows the accept/reject row, while 0, 1 and 2 hide it. Any other
						// number leaves Status at its previous value, null on first load, and
						// leaves the row's visibility as the layout set it.
						if (int_status == -1) {
							Status = "未审核";
							statsLinear.setVisibility(View.VISIBLE);
						}else if (int_status == 0) {
							Status = "已拒绝";
							statsLinear.setVisibility(View.GONE);
						}else if (int_status == 1) {
							Status = "已同意";
							statsLinear.setVisibility(View.GONE);
						}else if (int_status == 2) {
							Status = "已过期";
							statsLinear.setVisibility(View.GONE);
						}
						
						name_text.setText(Name);
						date_text.setText(Date);
						time_text.setText(Time);
						content_text.setText(Content);
						place_text.setText(Place);
						status_text.setText(Status);
						// The avatar is loaded only when the key is non-empty; with an empty key
						// the image view keeps whatever the layout gives it.
						if(!key.equals("")){
							//图片缓存
							ShowPictureCache.ImageLoaderCache(CoachBookingDetailActivity.this, key, "", headimageView);
						}
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
						
						Toast.makeText(CoachBookingDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					Toast.makeText(CoachBookingDetailActivity.this.getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();;
				}
			}
		};
		client.post(AppointGet_url, params, asyncHttpResponseHandler);
	}

}
