/*
 * Rows of the friend search: each contact's avatar (or the placeholder picture), name and type
 * description, on the contact row layout of the mail list. The list is the caller's, so rows it
 * adds show after notifyDataSetChanged.
 */
package com.alvebex.cjxc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.Contact;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.Utils;

import java.util.ArrayList;

public class AddFriendTwoTabAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Contact> list;

	public AddFriendTwoTabAdapter(Context context, ArrayList<Contact> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mail_list_contact, null);
		}
		Contact model = list.get(position);
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
		TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
		TextView txtCharactor = (TextView) convertView.findViewById(R.id.txt_charactor);
		txtName.setText(model.getName());
		txtCharactor.setText(model.getTypeDesc());
		imgIcon.setImageResource(R.drawable.lxr_xdhy);
		// As in the mail list: a picture is loaded only when both bucket and key are set.
		if (model.getAvatar() != null && !model.getAvatar().getBucket().equals("")
				&& !model.getAvatar().getKey().equals("")) {
			model.getAvatar().setWidth("86");
			Utils.loadNetworkImageWithDefaultImage((Activity) context, imgIcon,
					FileNetworkUtils.getImageUrlByWidth(model.getAvatar()));
		}
		return convertView;
	}
}
