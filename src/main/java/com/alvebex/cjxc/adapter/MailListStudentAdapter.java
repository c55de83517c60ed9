/*
 * Fills a swipe-enabled student list where a userId of "-2" marks a group header and every other
 * entry is a student. Student rows show a photo or a generated icon, the name, a phone number that
 * opens the dialer on tap, and a sex icon. They can slide right to a delete button that posts the
 * id to the server behind a progress dialog; on success the owning fragment, which must be a
 * StudentFragment, reloads the list.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Student;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.fragment.StudentFragment;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.RoundImageView.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MailListStudentAdapter extends SlideBaseAdapter {

	private Context context;
    private Fragment fragment;
	private ArrayList<Student> list;
	/**
	 * One dialog is created in the constructor and shared by every delete request from this
	 * adapter.
	 */
	private CustomProgressDialog dialog = null;

	public MailListStudentAdapter(Context context, Fragment fragment,
			ArrayList<Student> list) {
		super(context);
		this.context = context;
        this.fragment = fragment;
		this.list = list;
		dialog = new CustomProgressDialog(context, context.getString(R.string.progress_dialog_message_02));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Student model = list.get(position);
		View view ;

		// Header rows show the student's type field as their text.
		if (model.getUserId().equals("-2")) {
			// The row comes from the inherited createConvertView for this position, and the
			// convertView argument is not used.
			view = createConvertView(position);

			TextView txtWord = (TextView) view.findViewById(R.id.txt_word);

			txtWord.setText(model.getType());
		} else {
			view = createConvertView(position);

			TextView txtDelete = (TextView) view.findViewById(R.id.txt_delete);
			TextView txtName = (TextView) view.findViewById(R.id.txt_name);
			TextView txtPhone = (TextView) view.findViewById(R.id.txt_phone);
			RoundImageView imgIcon = (RoundImageView) view.findViewById(R.id.img_icon);
			ImageView imgSex = (ImageView) view.findViewById(R.id.img_sex);
			
			// getAvatar must not be null. An empty key draws a 43x43 icon from the name, seeded
			// with the numeric user id, so userId must parse as an int or parseInt throws
			// NumberFormatException.
			String key = model.getAvatar().getKey();
			if(!key.equals("")){
				ShowPictureCache.ImageLoaderCache(context, key, "", imgIcon);
			}else{
				String name = model.getName();
    		    int UserId = Integer.parseInt(model.getUserId()); 
				imgIcon.setImageBitmap(FontIcon.getFontIcon(context, 43, 43, name, 17,UserId));
			}

			txtName.setText(model.getName());
			txtPhone.setText(model.getLoginName());
			
			// Tapping the phone number opens the dialer prefilled with the login name, which does
			// not place the call itself. FLAG_ACTIVITY_NEW_TASK allows starting it from a context
			// that is not an activity.
			txtPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + model.getLoginName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			// The sex text is compared with the localized "male" string, and any other value,
			// including empty, gets the female icon.
			if(model.getSex().equals(context.getResources().getString(R.string.male))){
				imgSex.setImageResource(R.drawable.xy_icon_nan);
			}else{
				imgSex.setImageResource(R.drawable.xy_icon_nv);
			}
			// findViewById returns null when the row has no such view, so the listener is attached
			// only when the delete button exists.
			if (txtDelete != null) {
				txtDelete.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						deleteFromNetwork(model.getUserId());
					}
				});
			}
		}
		return view;
	}

	@Override
	public int getFrontViewId(int position) {
      	Student model = list.get(position);
		// The layout chosen here must match the branch getView takes for the same userId.
		return model.getUserId().equals("-2") ? R.layout.item_mail_list_word
				: R.layout.item_mail_list_student;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.item_mail_list_right;
	}

	@Override
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		Student model = list.get(position);
		// There is no special entry besides headers, so every student row can slide.
		return model.getUserId().equals("-2") ? SlideListView.SlideMode.NONE : SlideListView.SlideMode.RIGHT;
	}

	/**
	 * 网络删除数据
	 * 
	 * @param id
	 */
	private void deleteFromNetwork(String id) {
		// The dialog is shown before the request and dismissed in both success and failure
		// callbacks.
		dialog.show();
		RequestParams params = new RequestParams();
		// The token and the student's userId go as form fields to the student/del endpoint, with
		// the id under the key "id".
		params.put("token", CJXCApplication.token);
		params.put("id", id);
		CJXCApplication.debug("id=" + id);
		HttpUtils.post("student/del", params, handler);
	}

	// 网络删除数据请求回调接口
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			dialog.dismiss();
			String result = HttpUtils.parseString(responseBody);
			try {
				JSONObject obj = new JSONObject(result);
				// Code 1 is taken as success and triggers a reload. The server message is toasted
				// whatever the code, and unparseable JSON is only printed.
				if (obj.getInt("code") == 1) {
                      ((StudentFragment) fragment).getFromNetwork();
				}
				Utils.showToast(obj.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// On failure the dialog closes silently, and the list is left unchanged.
			dialog.dismiss();
		}
	};

}
