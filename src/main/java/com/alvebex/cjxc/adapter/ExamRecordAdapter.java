/*
 * Rows of a student's exam records: exam date (the part before a space), subject and result text.
 * The list is the caller's, so changes show after notifyDataSetChanged.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.Exam;

import java.util.ArrayList;

public class ExamRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Exam> list;

	public ExamRecordAdapter(Context context, ArrayList<Exam> list) {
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
					R.layout.item_exam_record, null);
		}
		Exam exam = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_exam_time)).setText(exam
				.getExamTime().split(" ")[0]);
		((TextView) convertView.findViewById(R.id.txt_subject)).setText(exam.getSubjectDesc());
		TextView txtResult = (TextView) convertView.findViewById(R.id.txt_result);
		txtResult.setText(exam.getIsSuccessDesc());
		// 1 = passed (green), anything else grey.
		txtResult.setTextColor(exam.getIsSuccess() == 1 ? 0xff00c47c : 0xff999999);
		return convertView;
	}
}
