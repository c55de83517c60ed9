/*
 * Lets the coach write a reply to one consultation and post it to the server. onCreate reads the
 * consultation id from the consultId extra, and init wires the back area and the commit text in
 * the title bar. Pressing commit posts the token, the typed content and that id. When the response
 * arrives, the server's message, or a fixed network-error text, is shown as a toast, then the
 * consultation list opens and this screen closes.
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

public class CoachConsultAddActivity extends Activity implements View.OnClickListener{
	//问题内容编辑框
	private EditText editText;
	//标题
	private TextView titleName;
	private RelativeLayout backRe;
	//发送按钮
	private TextView sendButton;
	//返回键
	private ImageButton title_back_botton;
	String	code;
	//问题id
	String Id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcoach_student_consult_add);
		Intent intent = getIntent();
		Id = intent.getStringExtra("consultId");
		init();
	}
	//初始化
	private void init() {
		title_back_botton = (ImageButton)findViewById(R.id.title_back_botton);
		backRe = (RelativeLayout)findViewById(R.id.title_back_botton_re);
		titleName = (TextView)findViewById(R.id.title_name);
		editText = (EditText)findViewById(R.id.fcs_add_Edit);
		sendButton = (TextView)findViewById(R.id.title_commit);
		titleName.setText("回复咨询");
		backRe.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_botton_re:
			// Back starts a fresh consultation list screen rather than only returning, then
			// finishes this one.
			Intent intent1 = new Intent(this,CoachConsultActivity.class);
			startActivity(intent1);
			CoachConsultAddActivity.this.finish();
			break;
		case R.id.title_commit:
			// The post is asynchronous; the list screen is started once the request finishes.
			postConsultSend();
			break;
		}
	}
	private void postConsultSend(){
		String url = URLUtils.POST_ConsultSend;
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token",token);
		// The text is sent exactly as typed; nothing here checks for empty input.
		String contentText = editText.getText().toString();
		params.put("content", contentText);
		// The consultation id is sent under the id key. The follow-up reply screen posts to the
		// same URL but uses replyId instead.
		params.put("id", Id);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler  = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A success callback with a null body gets the same network-error toast as a
				// failure with no body.
				if (responseBody!=null) {
					try {
						String result = new String(responseBody,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						code = jsonObject.optString("code");
						String msg = jsonObject.optString("message");
						Toast.makeText(CoachConsultAddActivity.this,msg, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(CoachConsultAddActivity.this, "网络错误",Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure whose body parses as JSON shows the server's message. A body that is
				// not JSON only prints the stack trace and shows nothing.
				if (responseBody!=null) {
					try {
						String result = new String(responseBody,"utf-8");
						JSONObject jsonObject = new JSONObject(result);
						code = jsonObject.optString("code");
						String msg = jsonObject.optString("message");
						Toast.makeText(CoachConsultAddActivity.this,msg, Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(CoachConsultAddActivity.this, "网络错误",Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFinish() {
				Intent intent = new Intent(CoachConsultAddActivity.this,CoachConsultActivity.class);
				startActivity(intent);
				CoachConsultAddActivity.this.finish();
			}
		};
		httpClient.post(url, params, httpResponseHandler); //发送一个Post请求
	}
	
}
