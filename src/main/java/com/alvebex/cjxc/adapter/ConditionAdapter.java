/*
 * Shows one row per condition key, each with an optional title and a grid of that key's options
 * drawn by ConditionFragAdapter. Tapping an option makes it the only selected one in its group, or
 * clears the group if it was already selected, then redraws the whole list. Selection lives on the
 * option objects inside the map passed in, so the caller reads the choices from there.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.ConditionKey;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConditionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Options per key. Lookups use the ConditionKey objects from keys, so they depend on how
	 * ConditionKey implements equals and hashCode.
	 */
	private HashMap<ConditionKey, List<DictionarySyncChild>> map;
	private ArrayList<ConditionKey> keys;

	public ConditionAdapter(Context context, ArrayList<ConditionKey> keys,
			HashMap<ConditionKey, List<DictionarySyncChild>> map) {
		this.context = context;
		this.map = map;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConditionKey key = keys.get(position);
		
		ViewHolder holder;
		if (convertView == null) {// 解决item错乱的问题
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_condition, null);// 动态将view布局加载到adapter中
			holder = new ViewHolder();
			holder.txtWord = (TextView) convertView.findViewById(R.id.txt_word);
			holder.gvCondition = (GridView) convertView
					.findViewById(R.id.gv_condition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A title of "-1" hides the title view, although its text is still set below.
		if (key.getTitle().equals("-1")) {
			holder.txtWord.setVisibility(View.GONE);// 当标题是-1时，标题这部分不显示
		} else {
			holder.txtWord.setVisibility(View.VISIBLE);
		}
		holder.txtWord.setText(key.getTitle());
		// A new grid adapter is built on every bind, so each grid reflects the current select
		// flags.
		holder.gvCondition.setAdapter(new ConditionFragAdapter(context,map
				.get(key)));
		holder.gvCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped flag is read before the group is cleared, which makes a second tap on
				// a selected option turn it off. Example: with A selected, tapping B leaves only B
				// selected, and tapping B again leaves none.
				boolean isSelect = map.get(key).get(position).isSelect();
				for (DictionarySyncChild item : map.get(key)) {
					item.setIsSelect(false);
				}
				if (isSelect) {
					map.get(key).get(position).setIsSelect(false);
				} else {
					map.get(key).get(position).setIsSelect(true);
				}
				// Refreshes this outer adapter, which rebinds the rows and builds new grid
				// adapters showing the changed flags.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView txtWord;
		GridView gvCondition;
	}

}
