/*
 * Time slots of the chosen day in BookingActivity: time range, subject and note of each slot.
 * A slot whose status is 1 (open) shows a booking button that reports the row to the activity
 * through ListItemClickHelp; any other slot shows the student's booking state instead, from
 * aptStatus: -1 waiting for the coach, 1 accepted, 0 refused, 2 expired, else full. After a
 * booking the activity sets status and aptStatus to -1, so the row then shows as waiting.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingTimeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private ListItemClickHelp callback;

	public BookingTimeAdapter(Context context, ArrayList<HashMap<String, Object>> list,
			ListItemClickHelp callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View item = LayoutInflater.from(context).inflate(R.layout.item_booking_time, null);
		HashMap<String, Object> map = list.get(position);
		((TextView) item.findViewById(R.id.txt_time)).setText(map.get("startTime") + "-"
				+ map.get("endTime"));
		((TextView) item.findViewById(R.id.txt_subject)).setText((String) map.get("subject"));
		((TextView) item.findViewById(R.id.txt_note)).setText((String) map.get("note"));
		TextView txtStatus = (TextView) item.findViewById(R.id.txt_status);
		final TextView btnBooking = (TextView) item.findViewById(R.id.btn_booking);
		if ((Integer) map.get("status") == 1) {
			txtStatus.setVisibility(View.GONE);
			btnBooking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(item, parent, position, btnBooking.getId());
				}
			});
		} else {
			btnBooking.setVisibility(View.GONE);
			String aptStatus = (String) map.get("aptStatus");
			if ("-1".equals(aptStatus)) {
				txtStatus.setText("待确认");
			} else if ("1".equals(aptStatus)) {
				txtStatus.setText("预约成功");
			} else if ("0".equals(aptStatus)) {
				txtStatus.setText("预约失败");
			} else if ("2".equals(aptStatus)) {
				txtStatus.setText("预约过期");
			} else {
				txtStatus.setText("已约满");
			}
		}
		return item;
	}
}
