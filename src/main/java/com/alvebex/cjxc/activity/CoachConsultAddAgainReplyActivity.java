/*
 * Posts a coach's follow-up text to the same POST_ConsultSend URL as the first reply screen,
 * sharing its layout, title and flow. The only difference is that the id read from the consultId
 * extra is sent under replyId instead of id. Commit sends the request and, once it finishes,
 * opens the consultation list and finishes this screen. The response message, or a network-error
 * text when there is no body, is shown as a toast.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachConsultAddAgainReplyActivity extends Activity implements View.OnClickListener{
	private EditText editText;
	private TextView titleName;
	private RelativeLayout backRe;
	private TextView sendButton;
	private ImageButton title_back_botton;
	String	code;
	//咨询id
	String Id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcoach_student_consult_add);
		Intent intent = getIntent();
		// The extra is read once, so changing it after creation has no effect on the post.
		Id = intent.getStringExtra("consultId");
		init();
	}
	private void init() {
		backRe = (RelativeLayout)findViewById(R.id.title_back_botton_re);
		titleName = (TextView)findViewById(R.id.title_name);
		editText = (EditText)findViewById(R.id.fcs_add_Edit);
		sendButton = (TextView)findViewById(R.id.title_commit);
		backRe.setOnClickListener(this);
		titleName.setText("回复咨询");
		sendButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back starts a new consultation list screen and finishes this one rather than simply
		// popping back.
		case R.id.title_back_botton_re:
			Intent intent1 = new Intent(this,CoachConsultActivity.class);
			startActivity(intent1);
			CoachConsultAddAgainReplyActivity.this.finish();
			break;
		case R.id.title_commit:
			// The request is started first; the screen switch waits until it finishes.
			postConsultSend();
			break;
		}
	}
	private void postConsultSend(){
		String url = URLUtils.POST_ConsultSend;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(CoachConsultAddAgainReplyActivity.this, "accessToken");
		params.put("token",token);
		// The text is sent exactly as typed; an empty box still produces a post.
		String contentText = editText.getText().toString();
		params.put("content", contentText);
		// replyId is the key that sets this post apart from the first reply screen, which sends
		// the same value under id.
		params.put("replyId", Id);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler sendHttp = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body on success is reported with the same network-error text as a failure
				// with no body.
				if (responseBody!=null) {
					try {
						String result = new String(responseBody,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						code = jsonObject.optString("code");
						String msg = jsonObject.optString("message");
						Toast.makeText(CoachConsultAddAgainReplyActivity.this,msg, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(CoachConsultAddAgainReplyActivity.this, "网络错误",Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failure bodies are parsed the same way as success bodies. Only the message is
				// shown, and a body that is not JSON shows no toast at all.
				if (responseBody!=null) {
					try {
						String result = new String(responseBody,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						code = jsonObject.optString("code");
						String msg = jsonObject.optString("message");
						Toast.makeText(CoachConsultAddAgainReplyActivity.this,msg, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(CoachConsultAddAgainReplyActivity.this, "网络错误",Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFinish() {
				Intent intent = new Intent(CoachConsultAddAgainReplyActivity.this,CoachConsultActivity.class);
				startActivity(intent);
				CoachConsultAddAgainReplyActivity.this.finish();
			}
		};
		httpClient.post(url, params, sendHttp); //发送一个Post请求
	}
	
}
