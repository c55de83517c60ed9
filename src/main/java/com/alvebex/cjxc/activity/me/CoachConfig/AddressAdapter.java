/*
 * Shows a list of address maps, one inflated row per entry, with a numbered note, a main-address
 * label and the address text; each map must hold note and addr as strings and isMain as an
 * Integer.
 */
package com.alvebex.cjxc.activity.me.CoachConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    Context context;
    List<HashMap<String, Object>> list;

    public AddressAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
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
        // A new row is inflated on every call instead of reusing convertView; the note gets its
        // 1-based position as a prefix, so entry 0 with note "Gym" shows "1.Gym".
        convertView = mInflater.inflate(R.layout.item_address, null);
        ((TextView) convertView.findViewById(R.id.item_note)).setText(String.valueOf(position + 1)
                + "." + (String) list.get(position).get("note"));
        TextView tv_isMain = (TextView) convertView.findViewById(R.id.item_isMain);
        // The cast needs an Integer; 1 shows the 主地址 label, 0 clears it, and any other value
        // leaves the layout's text.
        int isMain = (Integer) list.get(position).get("isMain");
        if (isMain == 0) {
            tv_isMain.setText("");
        } else if (isMain == 1) {
            tv_isMain.setText("主地址");
        }
        ((TextView) convertView.findViewById(R.id.item_address)).setText((String) list.get(
                position).get("addr"));
        return convertView;
    }

}
