/*
 * Rows of a coach's evaluations: the student's name, the star rating and the date part of
 * createTime, on the same row layout as MyEvaluationAdapter. The list is the caller's and is
 * refilled in place before notifyDataSetChanged.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.CoachEvaluation;

import java.util.ArrayList;

public class CoachEvaluationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CoachEvaluation> list;

	public CoachEvaluationAdapter(Context context, ArrayList<CoachEvaluation> list) {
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
					R.layout.item_my_evaluation_content, null);
		}
		CoachEvaluation model = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(model.getName());
		((RatingBar) convertView.findViewById(R.id.item_ratingBar)).setRating(model.getEvaluation());
		((TextView) convertView.findViewById(R.id.item_time)).setText(model
				.getCreateTime().split(" ")[0]);
		return convertView;
	}
}
