/*
 * Binds the flattened training-record maps to rows. A row shows a date header only when its date
 * differs from the row above, so the list must arrive in date order. Each row shows the time, the
 * content with its hours, and a read-only rating taken from "evalCoach".
 */
package com.alvebex.cjxc.activity.homepage.Student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.HashMap;
import java.util.List;

public class CoachTrainingRecordAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public CoachTrainingRecordAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_training_record_coach, null);
				viewHolder = new ViewHolder();
				viewHolder.item_head=(LinearLayout) convertView.findViewById(R.id.item_head);
				viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
				viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
				viewHolder.txtSubject = (TextView) convertView.findViewById(R.id.txt_subject);
				viewHolder.item_ratingBar = (RatingBar) convertView.findViewById(R.id.item_ratingBar);
				convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String date=(String) list.get(position).get("date");
		// A header shows only when the date changes from the previous row. For dates [d1, d1, d2],
		// rows 0 and 2 show a header and row 1 hides it. A recycled view gets its visibility reset
		// every time.
		if(position > 0 ){
			if(date.equals(String.valueOf(list.get(position-1).get("date")))){
				viewHolder.item_head.setVisibility(View.GONE);
			}else{
				viewHolder.item_head.setVisibility(View.VISIBLE);
				viewHolder.txtDate.setText(date);
			}
		}else{
			viewHolder.item_head.setVisibility(View.VISIBLE);
			viewHolder.txtDate.setText(date);
		}
		viewHolder.txtTime.setText((String)list.get(position).get("timeDesc"));
		viewHolder.txtSubject.setText((String)list.get(position).get("contentDesc") + "(" +list.get(position).get("learningTime") + "学时)");
		// "evalCoach" is stored as an Integer, so it goes through a String to reach a float; for
		// example, 4 becomes 4.0 stars.
		viewHolder.item_ratingBar.setRating(Float.parseFloat(list.get(position).get("evalCoach") +""));
		viewHolder.item_ratingBar.setIsIndicator(true);
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout item_head;
		TextView txtDate;
		TextView txtTime;
		TextView txtSubject;
		RatingBar item_ratingBar;
	}
	
}
