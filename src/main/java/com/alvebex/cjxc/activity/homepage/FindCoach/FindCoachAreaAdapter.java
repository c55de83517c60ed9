/*
 * Shows area names as a list of bordered text items, drawing a position as selected when its entry
 * in map_status is 1. map_status is keyed by the position written as a string. It is held by
 * reference from the caller, so its current values decide the styling each time a row is drawn.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.HashMap;
import java.util.List;

public class FindCoachAreaAdapter extends BaseAdapter {
    /*context*/
    private Context context;
    /*列表数据*/
    private List<HashMap<String, Object>> list;
    HashMap<String, Object> map_status;

    public FindCoachAreaAdapter(Context context,
                                List<HashMap<String, Object>> list,
                                HashMap<String, Object> map_status) {
        this.context = context;
        this.list = list;
        this.map_status = map_status;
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
            convertView = mInflater.inflate(R.layout.item_zjl_area, null);

            // Gives every cell not yet marked a 0 entry, so that a cell bound later finds its own.
            for (int i = 0; i < list.size(); i++) {
                if (!map_status.containsKey(String.valueOf(i))) map_status.put(String.valueOf(i), 0);
            }
        }

        TextView text = (TextView) convertView.findViewById(R.id.item_area);
        text.setText((String) list.get(position).get("name"));

        // The entry must exist and be an Integer or unboxing throws. A value of 1 gives blue text
        // and border; any other value gives grey.
        if ((int) map_status.get(String.valueOf(position)) == 1) {
            text.setTextColor(Color.rgb(40, 170, 250));
            text.setBackgroundResource(R.drawable.zjl_shape_border_blue);
        } else {
            text.setBackgroundResource(R.drawable.zjl_shape_border_grey);
            text.setTextColor(Color.rgb(101, 101, 101));
        }

        return convertView;
    }
}
