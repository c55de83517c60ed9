/*
 * The cities under one letter of the city switcher: one text row per city, showing its value.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;

import java.util.ArrayList;

/**
 * Backs a list view with a caller-owned list of dictionary children: counts and items come
 * straight from that list and ids are positions, so edits to the list show once the view is told
 * its data changed. getView inflates item_city only when no recycled row is given.
 */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DictionarySyncChild> list;

	public CityAdapter(Context context, ArrayList<DictionarySyncChild> list) {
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
		// A recycled row still holds the previous city's text, so the text is overwritten on every
		// call, not only after inflating.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
		}
		((TextView) convertView.findViewById(R.id.txt_city)).setText(list.get(position).getValue());
		return convertView;
	}
}
