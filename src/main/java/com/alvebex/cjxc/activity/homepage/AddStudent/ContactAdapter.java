/*
 * Turns a list of contact maps into rows that show name, number and a tick icon. The icon comes
 * from the status map at index 0 of alist, looked up by the row's number, so it matches whatever
 * ContactActivity has toggled.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
    List<HashMap<String, Object>> list;
    List<HashMap<String, Object>> alist;
    Context context;
    private LayoutInflater mInflater;

    /**
     * Keeps references to the caller's lists, so status changes made through them show up on the
     * next redraw.
     */
    public ContactAdapter(Context c, List<HashMap<String, Object>> list,
            List<HashMap<String, Object>> alist) {
        context = c;
        this.list = list;
        this.alist = alist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not offered as items; callers use their own list and the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not used, so each row is
        // rebuilt from the maps each time it is drawn.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.item_select_contact, null);
        TextView textName = (TextView) v.findViewById(R.id.item_select_contact_name);
        textName.setText((String) list.get(position).get("name"));
        String Number = (String) list.get(position).get("number");
        TextView textPhone = (TextView) v.findViewById(R.id.item_select_contact_phone);
        textPhone.setText(Number);
        // Status 0 shows click2 and 1 shows click1; the number must already be a key in the map at
        // index 0 of alist.
        int int_status = (Integer) (((HashMap) alist.get(0).get(Number)).get("status"));
        if (int_status == 0) {
            ((ImageView) v.findViewById(R.id.item_select_contact_point))
                    .setImageResource(R.drawable.click2);
        } else if (int_status == 1) {
            ((ImageView) v.findViewById(R.id.item_select_contact_point))
                    .setImageResource(R.drawable.click1);
        }
        return v;
    }
}
