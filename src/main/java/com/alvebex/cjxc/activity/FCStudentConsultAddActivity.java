/*
 * Lets a user write a consultation to a coach and send it. The coach id and name come from the
 * intent under "id" and "coashName1"; the commit button posts the text with the stored token and
 * the coach id, and both the commit and back buttons start a new FCStudentConsultActivity with
 * "id" and "coashName" before finishing this screen. The server's message, or a network-error
 * toast, is shown from the request callbacks.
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

/**
 *  Description: 约见浏览学员的咨询详情界面中的增加界面
 */
public class FCStudentConsultAddActivity extends Activity implements View.OnClickListener{
	
	private TextView titleName;
	private TextView sendButton;
	private RelativeLayout backRe;
	private ImageButton title_back_botton;
	private EditText editText;
	private TextView commit;
    /**
     * Id is sent as coachId; Name is only passed back to the list screen.
     */
    String Id,Name;
    String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcoach_student_consult_add);
		
		Id = getIntent().getStringExtra("id");// 接收教练ID
		// Matches the key the list screen uses when opening this one, which differs from the
		// "coashName" key it is returned under.
		Name = getIntent().getStringExtra("coashName1");// 接收教练姓名
		init();
		
	}

	/**
	 * 内件初始化
	 */
	private void init() {
		backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);
		titleName = (TextView) findViewById(R.id.title_name);
		sendButton = (TextView) findViewById(R.id.notice_student_send);
		editText = (EditText)findViewById(R.id.fcs_add_Edit);
		commit =(TextView) findViewById(R.id.title_commit);
		titleName.setText("编辑咨询文本");
		backRe.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_botton_re:
			  //返回到咨询详情页面
			Intent i1 =new Intent(FCStudentConsultAddActivity.this,FCStudentConsultActivity.class);
			
			// "coashName" is the key FCStudentConsultActivity reads for its title.
			i1.putExtra("id", Id);
			i1.putExtra("coashName", Name);
			startActivity(i1);
			finish();

			break;
		case R.id.title_commit:

			// The post is only queued here; the list screen is started once the request finishes.
			postConsultSend();

			break;
			
		}
		
	}

	// 提交咨询
	private void postConsultSend() {
		String url = URLUtils.POST_ConsultSend;
		RequestParams params = new RequestParams();

		String token = LoginPreferencesUtils.selectValue(
				FCStudentConsultAddActivity.this, "accessToken");

		params.put("token", token);
		// Sent as typed, with no length check, so an empty box posts empty content.
		String contentText=editText.getText().toString();
		params.put("content", contentText);
		params.put("coachId", Id);
		

		AsyncHttpClient httpClient = new AsyncHttpClient();
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// A success with a body toasts the server's message; a success with no body still
				// shows the network-error toast.
				if (responseBody != null) {

					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
                        
						Toast.makeText(FCStudentConsultAddActivity.this, message,
								Toast.LENGTH_SHORT).show();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(FCStudentConsultAddActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				// A failure with a JSON body shows the server's message; a non-JSON body is caught
				// by JSONException and shows nothing.
				if (responseBody != null) {

					String result;
					try {
						result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);

						// 错误信息
						code = jsonObject.optString("code");
						String message = jsonObject.optString("message");

						Toast.makeText(FCStudentConsultAddActivity.this,
								message, Toast.LENGTH_SHORT).show();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(FCStudentConsultAddActivity.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				Intent i =new Intent(FCStudentConsultAddActivity.this,FCStudentConsultActivity.class);
				
				i.putExtra("id", Id);
				i.putExtra("coashName", Name);
				startActivity(i);
				finish();
			}
		};
		// Returns at once; either callback runs after the response arrives.
		httpClient.post(url, params, httpResponseHandler);
	}
	
}
