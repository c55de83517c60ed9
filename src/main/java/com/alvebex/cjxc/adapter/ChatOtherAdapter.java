/*
 * The grid of extra chat actions under the input bar: one cell per icon, with the name at the same
 * index under it (camera and album).
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class ChatOtherAdapter extends BaseAdapter {

	private Context context;
	private int[] icons;
	private String[] names;

	public ChatOtherAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_gridview_item, null);
		}
		((ImageView) convertView.findViewById(R.id.me_gridview_imageview))
				.setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.me_gridview_textview))
				.setText(names[position]);
		return convertView;
	}
}
