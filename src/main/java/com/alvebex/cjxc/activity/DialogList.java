/*
 * Adapter of DialogListView's list: one centred text row per item string.
 */
package com.alvebex.cjxc.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;

/**
 * Each row is one string of items, which must not be null because getCount reads its length; a
 * row's position serves as its id.
 */
public class DialogList extends BaseAdapter {

	private Context context;
	private String[] items;

	public DialogList(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its text is replaced, so a new row is
		// inflated only when the list has none to give back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_list, null);
		}
		((TextView) convertView.findViewById(R.id.txt_item)).setText(items[position]);
		return convertView;
	}
}
