/*
 * Fills a swipe-enabled contact list where each entry is a letter header, a new-friends entry or a
 * real contact, told apart by id. Headers use the word layout, and the other entries use the
 * contact layout. Only real contacts may slide right to reach a delete button. A delete posts the
 * id to the server and shows a progress dialog until the reply; on success the owning fragment,
 * which must be a ContactsFragment, reloads the list.
 */
package com.alvebex.cjxc.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Contact;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.fragment.ContactsFragment;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.HttpUtils;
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

public class MailListContactAdapter extends SlideBaseAdapter {

	private Context context;
    private Fragment fragment;
	private ArrayList<Contact> list;
	/**
	 * One dialog is created in the constructor and shared by every delete request from this
	 * adapter.
	 */
	private CustomProgressDialog dialog = null;

	public MailListContactAdapter(Context context, Fragment fragment,
			ArrayList<Contact> list) {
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

		final Contact model = list.get(position);
		View view ;

		// Id "-2" marks a letter header, whose pinyin field holds the header text.
		if (model.getId().equals("-2")) {
			// The row comes from the inherited createConvertView for this position, and the
			// convertView argument is not used.
			view = createConvertView(position);

			TextView txtWord = (TextView) view.findViewById(R.id.txt_word);

			txtWord.setText(model.getPinYin());
		} else {
			view = createConvertView(position);

			TextView txtDelete = (TextView) view.findViewById(R.id.txt_delete);
			TextView txtName = (TextView) view.findViewById(R.id.txt_name);
			TextView txtCharactor = (TextView) view.findViewById(R.id.txt_charactor);
			RoundImageView imgIcon = (RoundImageView) view.findViewById(R.id.img_icon);
			// Placeholder picture, kept unless a remote avatar loads.
			imgIcon.setImageResource(R.drawable.lxr_xdhy);

			// Id "-1" marks the new-friends entry, which gets a fixed label and no type
			// description.
			if(model.getId().equals("-1")){
				txtCharactor.setVisibility(View.GONE);
				txtName.setText(R.string.contact_new_friend);
			}else{
				txtCharactor.setVisibility(View.VISIBLE);
				txtName.setText(model.getName());
				txtCharactor.setText(model.getTypeDesc());
				// A remote avatar is loaded only when the bucket and the key are both non-empty,
				// and it is requested at width 86.
				if(model.getAvatar() != null && !model.getAvatar().getBucket().equals("") && !model.getAvatar().getKey().equals("")){
					model.getAvatar().setWidth("86");
					String url = FileNetworkUtils.getImageUrlByWidth(model.getAvatar());
					if(url != null && !url.equals("")){
						Utils.loadNetworkImageWithDefaultImage((Activity) context, imgIcon, url);
					}
				}
			}
			// findViewById returns null when the row has no such view, so the listener is attached
			// only when the delete button exists.
			if(txtDelete != null){
				txtDelete.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						deleteFromNetwork(model.getId());
					}
				});
			}
		}
		return view;
	}

	@Override
	public int getFrontViewId(int position) {
		Contact model = list.get(position);
		// The layout chosen here must match the branch getView takes for the same id.
		return model.getId().equals("-2") ? R.layout.item_mail_list_word
				: R.layout.item_mail_list_contact;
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
		Contact model = list.get(position);
		// Headers and the new-friends entry cannot slide, so only real contacts expose delete.
		return (model.getId().equals("-2") || model.getId().equals("-1")) ? SlideListView.SlideMode.NONE : SlideListView.SlideMode.RIGHT;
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
		// The session token and the contact id go as form fields to the contact/del endpoint.
		params.put("token", CJXCApplication.token);
		params.put("friendId", id);
		HttpUtils.post("contact/del", params, handler);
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
				// whatever the code. Unparseable JSON is only printed, and the dialog has already
				// been closed.
				if (obj.getInt("code") == 1) {
                       ((ContactsFragment) fragment).getFromNetwork();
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
