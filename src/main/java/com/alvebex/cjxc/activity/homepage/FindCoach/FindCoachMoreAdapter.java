/*
 * Renders a list of filter groups, each row a title above a grid of option cells, and passes cell
 * taps to a FindCoachItemClickHelp callback with both the row index and the cell index. Each row
 * map carries a name, a dictType and a value list of option maps. The inner grid adapter colours
 * each cell from the shared MapMore map, keyed by dictType followed by the cell index. The caller
 * therefore controls selection by writing 0 or 1 under those keys and refreshing the lists.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.HashMap;
import java.util.List;

public class FindCoachMoreAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> List;
	/**
	 * Selection state owned by the caller and shared with every grid adapter; it is only read
	 * here, never written.
	 */
	private HashMap<String, Object> MapMore;
	private LayoutInflater mInflater;
	private FindCoachItemClickHelp callback;

	public FindCoachMoreAdapter(Context context,
			List<HashMap<String, Object>> list, HashMap<String, Object> MapMore,
			FindCoachItemClickHelp callback) {
		this.context = context;
		this.List = list;
		this.MapMore = MapMore;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return List.size();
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
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Row views are recycled, so each field below must be set again on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zjl_more_listview,
					null);
		}

		// 题目
		TextView title = (TextView) convertView.findViewById(R.id.item_title);
		String name =(String)List.get(position).get("name");
		// An empty name hides the title. name must be non-null, because equals is called on it.
		if(name.equals("")){
			title.setVisibility(View.GONE);
		}else{
			title.setVisibility(View.VISIBLE);
			title.setText(name);
		}
		
		String dictType= (String) List.get(position).get("dictType");
		// 展开栏目
		List<HashMap<String, Object>> aList = (List<HashMap<String, Object>>)List.get(position).get("value");

		// The value entry must be a list of maps, each holding a value string. A new grid adapter
		// is built on every bind so that it sees this row's dictType.
		GridView gridView = (GridView) convertView
				.findViewById(R.id.item_gradView);
		gridView.setAdapter(new FindCoachGridAdapter(context,
				aList,dictType,MapMore));
		// A copy of the row index is taken here because the click listener's own position
		// parameter is the cell index.
		final int ListPosition=position;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid's id is the cell position, since getItemId returns the position. For
				// example, tapping the third cell of the second row calls onClick(1, parent, view,
				// 2, 2).
				callback.onClick(ListPosition, parent,view, position, (int) id);
			}
		});

		return convertView;
	}

	class FindCoachGridAdapter extends BaseAdapter {

		private Context context;
		private List<HashMap<String, Object>> list;
		private String dictType;
		private HashMap<String, Object> MapMore;

		public FindCoachGridAdapter(Context context,
				List<HashMap<String, Object>> list,String dictType,HashMap<String, Object>MapMore) {
			this.context = context;
			this.list = list;
			this.dictType =dictType;
			this.MapMore=MapMore;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_zjl_more_gridview, null);
			}
			// 名字
			TextView textView = (TextView) convertView
					.findViewById(R.id.item_value);
			textView.setText((String) list.get(position).get("value"));
			// The lookup key is dictType joined to the cell index, so dictType "T" with position 3
			// reads MapMore key "T3". A value of 1 gives blue text and a blue border, 0 or a
			// missing key gives grey, and any other value leaves the recycled cell's colours
			// unchanged.
			Object int_status=MapMore.get(dictType+position);
			if(int_status!=null){
				if((Integer)int_status==0){
					textView.setTextColor(Color.rgb(101, 101, 101));
					textView.setBackgroundResource(R.drawable.zjl_shape_border_grey);
				}else if((Integer)int_status==1){
					textView.setTextColor(Color.rgb(40, 170, 250));
					textView.setBackgroundResource(R.drawable.zjl_shape_border_blue);
				}
				
				
			}else{
				textView.setTextColor(Color.rgb(101, 101, 101));
				textView.setBackgroundResource(R.drawable.zjl_shape_border_grey);
			}

			return convertView;

		}

	}

}
