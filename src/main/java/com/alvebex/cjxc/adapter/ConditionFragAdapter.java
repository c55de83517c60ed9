/*
 * Draws one group's options as text cells. A cell is styled red with white text when the option's
 * select flag is set, and grey-bordered otherwise. It only reads the flags, which ConditionAdapter
 * changes on tap before redrawing.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;

import java.util.List;

public class ConditionFragAdapter extends BaseAdapter {

	private Context context;
	private List<DictionarySyncChild> list;

	public ConditionFragAdapter(Context context, List<DictionarySyncChild> list) {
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
		final DictionarySyncChild model = list.get(position);
		
		TextView txt;
		if (convertView == null) {// 解决item错乱的问题
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_condition_frag, null);// 动态将view布局加载到adapter中
			txt = (TextView) convertView.findViewById(R.id.txt_title);
			// The single TextView serves as the tag itself, standing in for a holder object.
			convertView.setTag(txt);
		} else {
			txt = (TextView) convertView.getTag();
		}
		
		// Both background and text colour are set on every bind, so a recycled cell never keeps
		// another option's look.
		if (model.isSelect()) {
			txt.setBackgroundResource(R.drawable.shape_btn_red);
			txt.setTextColor(context.getResources().getColor(R.color.whites));
		} else {
			txt.setBackgroundResource(R.drawable.shape_btn_grey_border);
			txt.setTextColor(context.getResources().getColor(R.color.grey_color));
		}
		txt.setText(model.getValue());
		
		return convertView;
	}


}
