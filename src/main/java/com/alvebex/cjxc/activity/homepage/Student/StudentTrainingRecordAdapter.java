/*
 * Binds the student's own training-record maps to rows, as CoachTrainingRecordAdapter does for the
 * coach: a date header only where the date differs from the row above (so the list must arrive in
 * date order), the time, the content with its hours and a read-only rating from "evalCoach". Each
 * row also shows the coach: avatar by "key" (or a font icon from the name), "name" and "place".
 */
package com.alvebex.cjxc.activity.homepage.Student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.HashMap;
import java.util.List;

public class StudentTrainingRecordAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;

	public StudentTrainingRecordAdapter(Context context, List<HashMap<String, Object>> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_student_training_record, null);
			viewHolder = new ViewHolder();
			viewHolder.item_head = (LinearLayout) convertView.findViewById(R.id.item_head);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.txtSubject = (TextView) convertView.findViewById(R.id.txt_subject);
			viewHolder.txtPlace = (TextView) convertView.findViewById(R.id.txt_place);
			viewHolder.item_ratingBar = (RatingBar) convertView.findViewById(R.id.item_ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		String date = (String) map.get("date");
		if (position > 0 && date.equals(list.get(position - 1).get("date"))) {
			viewHolder.item_head.setVisibility(View.GONE);
		} else {
			viewHolder.item_head.setVisibility(View.VISIBLE);
			viewHolder.txtDate.setText(date);
		}
		String name = (String) map.get("name");
		String key = (String) map.get("key");
		if (key != null && !key.equals("")) {
			ShowPictureCache.ImageLoaderCache(context, key, "", viewHolder.imgIcon);
		} else {
			viewHolder.imgIcon.setImageBitmap(FontIcon.getFontIcon(context, 43, 43, name, 17));
		}
		viewHolder.txtName.setText(name);
		viewHolder.txtTime.setText((String) map.get("timeDesc"));
		viewHolder.txtSubject.setText(map.get("contentDesc") + "(" + map.get("learningTime") + "学时)");
		viewHolder.txtPlace.setText((String) map.get("place"));
		viewHolder.item_ratingBar.setRating((Integer) map.get("evalCoach"));
		return convertView;
	}

	class ViewHolder {
		LinearLayout item_head;
		TextView txtDate;
		ImageView imgIcon;
		TextView txtName;
		TextView txtTime;
		TextView txtSubject;
		TextView txtPlace;
		RatingBar item_ratingBar;
	}
}
