/*
 * Builds one row per service from three parallel arrays and forwards each row's button click to
 * the AddListItemClickHelp callback. The row count comes from title, so content and price are read
 * at the same positions and must be at least as long.
 */
package com.alvebex.cjxc.activity.me.PersonalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class AddPersonalServiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private String[] title;
	private String[] content;
	private String[] price;
	private AddListItemClickHelp callback;

	public AddPersonalServiceAdapter(Context context, String[] title, String[] content, String[] price,
			AddListItemClickHelp callback) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.price = price;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item object; the callback receives the position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and never reuses convertView, so the ViewHolder only
		// groups this row's views locally.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mInflater.inflate(R.layout.add_personal_service_item, null);
		ViewHolder holder = new ViewHolder();
		holder.item_title = (TextView) view.findViewById(R.id.add_personal_service_item_title);
		holder.item_title.setText(title[position]);
		holder.item_content = (TextView) view.findViewById(R.id.add_personal_service_item_content);
		holder.item_content.setText(content[position]);
		holder.item_price = (TextView) view.findViewById(R.id.add_personal_service_item_price);
		// The price is shown with the ￥ sign in front, so "20" becomes ￥20.
		holder.item_price.setText("￥" + price[position]);
		holder.item_button = (Button) view.findViewById(R.id.add_personal_service_item_button);
		// Final copies let the click listener pass this row's view, parent, position and button id
		// to callback.onClick; the host activity uses the position to pick the dialog title.
		final View itemView=view;
		final ViewGroup itemParent=parent;
final int itemPosition=position;
final int buttonId=holder.item_button.getId(); 
		holder.item_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.onClick(itemView, itemParent, itemPosition,buttonId);
			}
		});
		return view;
	}

	public static class ViewHolder {
		TextView item_title;
		TextView item_content;
		TextView item_price;
		Button item_button;
	}
}
