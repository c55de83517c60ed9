/*
 * Turns three parallel string arrays into rows of the mypoints_item layout, one row per entry of
 * title. Row n shows title[n], points[n] and time[n] in its three text views.
 */
package com.alvebex.cjxc.activity.me.Points;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class MyPointsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] title;
	private String[] points;
	private String[] time;
	private Context context;

	public MyPointsAdapter(Context context, String[] title, String[] points,
			String[] time) {
		this.context = context;
		this.title = title;
		this.points = points;
		this.time = time;
	}

	@Override
	public int getCount() {

		// The row count comes from title only; if points or time is shorter, getView throws
		// ArrayIndexOutOfBoundsException at the first position past its end.
		return title.length;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so every row that
		// scrolls into view is built from scratch.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.mypoints_item, null);
		((TextView) view.findViewById(R.id.mypoints_item_title))
				.setText(title[position]);
		((TextView) view.findViewById(R.id.mypoints_item_point))
				.setText(points[position]);
		((TextView) view.findViewById(R.id.mypoints_item_time))
				.setText(time[position]);
		
		return view;
	}
}
