/*
 * Turns four parallel String arrays into list rows, one per startTime entry, and fills each row's
 * text views from the same position in every array.
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class PurchaseRecordsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private String[] buyTime;
	private String[] startTime;
	private String[] endTime;
	private String[] price;

	public PurchaseRecordsAdapter(Context context, String[] buyTime, String[] startTime, String[] endTime,
			String[] price) {
		this.context = context;
		this.buyTime = buyTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.price = price;
	}

	@Override
	public int getCount() {
		// The row count comes from startTime alone; buyTime, endTime and price are indexed by the
		// same position, so a shorter one throws ArrayIndexOutOfBoundsException.
		return startTime.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so rows are identified by position only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.purchase_records_item, null);
		((TextView) view.findViewById(R.id.purchase_records_item_buyTime)).setText(buyTime[position]);
		((TextView) view.findViewById(R.id.purchase_records_item_startTime)).setText(startTime[position]);
		((TextView) view.findViewById(R.id.purchase_records_item_endTime)).setText(endTime[position]);
		((TextView) view.findViewById(R.id.purchase_records_item_price)).setText(price[position]);
		return view;
	}
}
