/*
 * Binds each booking map to a newly inflated row. It shows either a cached avatar image or an icon
 * drawn from the name, formats the date as month and day, and styles the row by its status. Only
 * rows with status -1 show a cancel button, which forwards the tap to the ListItemClickHelp
 * callback. The adapter keeps the caller's list object, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.HashMap;
import java.util.List;

public class MyBookingAdapter extends BaseAdapter {
	/**
	 * Same list object the constructor receives, not a copy.
	 */
	private List<HashMap<String, Object>> List;
	private LayoutInflater mInflater; // 执行器，将layout转为view
	private ListItemClickHelp callback;
	private Context context;
	public MyBookingAdapter(Context context, List<HashMap<String, Object>> List,
			ListItemClickHelp callback) {
		this.mInflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.context = context;
		this.List = List;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return List.size();
	}

	@Override
	public Object getItem(int position) {
		return List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new view is inflated on every call, and convertView is never reused. It is final so
		// the click listener can pass it back.
		final View item = mInflater.inflate(R.layout.item_my_booking_content,
				null);
		String name = (String) List.get(position).get("name");
		String key = (String) List.get(position).get("key");

		ImageView img_tx = (ImageView) item.findViewById(R.id.item_tx);
		// An empty key draws a 43 by 43 font icon from the name instead of loading an image.
		if (!key.equals("")) {
			ShowPictureCache.ImageLoaderCache(context, key, "", img_tx);
		} else {
			img_tx.setImageBitmap(FontIcon.getFontIcon(context, 43, 43, name,
					17));
		}

		TextView tv_name = (TextView) item.findViewById(R.id.item_name);
		tv_name.setText(name);

		TextView tv_subject = (TextView) item.findViewById(R.id.item_subject);
		tv_subject.setText("(" + List.get(position).get("contentDesc") + ")");

		TextView tv_date = (TextView) item.findViewById(R.id.item_date);
		String time = (String) List.get(position).get("date");
		// The date is split on '-' and must have at least three parts, or indexing throws; for
		// example "…-05-03" becomes "05月03日".
		tv_date.setText(time.split("-")[1] + "月" + time.split("-")[2] + "日");

		TextView tv_time = (TextView) item.findViewById(R.id.item_time);
		tv_time.setText((String) List.get(position).get("timeDesc"));

		TextView tv_place = (TextView) item.findViewById(R.id.item_place);
		tv_place.setText((String) List.get(position).get("place"));
		
		ImageView img_place = (ImageView) item.findViewById(R.id.icon_place);
		
		final RelativeLayout btn_cancel = (RelativeLayout) item
				.findViewById(R.id.item_btn);
		TextView tv_status = (TextView) item.findViewById(R.id.item_status);

		// Unboxed from the Integer the activity stored. Status -1 is cancellable, 0 greys the row
		// and shows the reason in the place field, 1 marks it green, and 2 greys it. Any other
		// value keeps the layout defaults.
		int status = (Integer) List.get(position).get("status");
		if (status == -1) {
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the list view as the widget and the button's id as which, so
							// the activity knows which row to cancel.
							callback.onClick(item, parent, position,
									btn_cancel.getId());
						}
					});
		}else {
		if (status == 0) {
			btn_cancel.setVisibility(View.GONE);
			tv_status.setText("预约失败");
			tv_status.setTextColor(Color.rgb(153, 153, 153));
			tv_name.setTextColor(Color.rgb(153, 153, 153));
			tv_subject.setTextColor(Color.rgb(153, 153, 153));
			tv_date.setTextColor(Color.rgb(153, 153, 153));
			tv_time.setTextColor(Color.rgb(153, 153, 153));
			img_place.setVisibility(View.GONE);
			tv_place.setText("拒绝理由：" + List.get(position).get("reason") + "");
		} else if (status == 1) {
			btn_cancel.setVisibility(View.GONE);
			tv_status.setText("预约成功");
			tv_status.setTextColor(Color.rgb(0, 196, 124));
		} else if (status == 2) {
			btn_cancel.setVisibility(View.GONE);
			tv_status.setText("预约过期");
			tv_status.setTextColor(Color.rgb(153, 153, 153));
			tv_name.setTextColor(Color.rgb(153, 153, 153));
			tv_subject.setTextColor(Color.rgb(153, 153, 153));
			tv_date.setTextColor(Color.rgb(153, 153, 153));
			tv_time.setTextColor(Color.rgb(153, 153, 153));
		}
	}
		return item;
	}
}
