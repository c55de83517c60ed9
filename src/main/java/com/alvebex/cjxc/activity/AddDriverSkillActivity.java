/*
 * A coach writes a driving-skill post, a title, a text and photos from the album (uploaded to OSS,
 * "supercar", "skill/...", as AddRecruitStudentActivity does), and publishes it with skill/add,
 * the photos' keys joined by commas. The server's message is shown; after a publish the skill list
 * opens again with the new post, since that list closed when this screen opened.
 * NoticeStudentActivity publishes a notice the same way through its own title, path ("notice/...")
 * and list.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.BitmapHelper;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

public class AddDriverSkillActivity extends Activity implements View.OnClickListener {

	String title = "发布技巧";
	String path = "skill/add";
	Class<?> list = CoachDriverSkillActivity.class;
	EditText editTitle, editContent;
	/** The uploaded photos' keys */
	ArrayList<String> keys = new ArrayList<String>();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				keys.add((String) msg.obj);
				showImages();
			} else {
				Utils.showToast("上传失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_driver_skill);
		((TextView) findViewById(R.id.add_post_title)).setText(title);
		editTitle = (EditText) findViewById(R.id.add_post_edit_title);
		editContent = (EditText) findViewById(R.id.add_post_edit_content);
		findViewById(R.id.add_post_back).setOnClickListener(this);
		findViewById(R.id.add_post_send).setOnClickListener(this);
		findViewById(R.id.add_post_image).setOnClickListener(this);
		showImages();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_post_send) {
			send();
		} else if (v.getId() == R.id.add_post_image) {
			Utils.getImageFromAlbum(this);
		} else {
			finish();
		}
	}

	void showImages() {
		((TextView) findViewById(R.id.add_post_image)).setText("添加图片（已有" + keys.size() + "张）");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			final String picked = Utils.getPathFromUri(this, data.getData());
			if (picked == null) {
				Utils.showToast("图片没找到");
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						FileNetworkUtils.asyncUploadImage1(BitmapHelper.getimage(AddDriverSkillActivity.this, picked, false), "supercar",
								path.split("/")[0] + "/" + UUID.randomUUID() + ".jpg", handler, 1, 0);
					} catch (FileNotFoundException e) {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	public void send() {
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("title", editTitle.getText().toString());
		params.add("content", editContent.getText().toString());
		params.add("images", TextUtils.join(",", keys));
		HttpUtils.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = HttpUtils.parseString(responseBody);
				Utils.showToast(LoginUtils.jsonMessage(str, "message"));
				if (LoginUtils.jsonInt(str, "code") == 1) {
					startActivity(new Intent(AddDriverSkillActivity.this, list));
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Utils.showToast("网络错误");
			}
		});
	}
}
