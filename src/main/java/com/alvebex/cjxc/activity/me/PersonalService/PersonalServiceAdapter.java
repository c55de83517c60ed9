/*
 * Rows of PersonalServiceActivity: each service map's name, description, date ("time") and price
 * text ("price", the server's priceDesc).
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.HashMap;
import java.util.List;

public class PersonalServiceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and not copied, so the caller's later changes to the list show up once
	 * notifyDataSetChanged is called; getView casts every value it reads to String, so each value
	 * must be a String or null.
	 */
	private List<HashMap<String, Object>> list;

	public PersonalServiceAdapter(Context context, List<HashMap<String, Object>> list) {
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
		// The id is simply the row's position, so ids move when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new one is inflated only when none is given, with
		// no parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_personal_service, null);
		}
		// All four texts are set on every call so that a recycled row never keeps the values of
		// the row it showed before.
		HashMap<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText((String) map.get("name"));
		((TextView) convertView.findViewById(R.id.txt_description)).setText((String) map
				.get("description"));
		((TextView) convertView.findViewById(R.id.txt_time)).setText((String) map.get("time"));
		((TextView) convertView.findViewById(R.id.txt_price)).setText((String) map.get("price"));
		return convertView;
	}
}
