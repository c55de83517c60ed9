/*
 * Turns each map in the list into one freshly inflated schedule row. It fills the time, type and
 * content text and colours the type label by its numeric scheType. It builds comma-joined student
 * names from two JSON array strings and attaches a popup menu. Each menu choice is passed back
 * with the row position through ListItemClickHelp. The list is held by reference, so getCount and
 * getView follow whatever it contains when they run.
 */
package com.alvebex.cjxc.activity.homepage.myschedule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.myschedule.newpopupmenu.MenuItem;
import com.alvebex.cjxc.activity.homepage.myschedule.newpopupmenu.PopupMenu;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排课记录列表的适配器，使用item_schedule_setting布局.
 *
 */
public class ScheduleSettingAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Each map must hold String values under timeDesc, scheTypeDesc, contentDesc and note, an
     * Integer under scheType, and JSON array strings of objects with a name under aptStudentList
     * and noAptStudentList.
     */
    List<HashMap<String, Object>> list;
    /**
     * Receives the menu choices made on every row.
     */
    ListItemClickHelp callback;

    public ScheduleSettingAdapter(Context context,
                                  List<HashMap<String, Object>> list, ListItemClickHelp callback) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = mInflater.inflate(R.layout.item_schedule_setting, null);

        TextView item_timeDesc = (TextView) view.findViewById(R.id.item_timeDesc);
        item_timeDesc.setText((String) list.get(position).get("timeDesc"));

        TextView item_scheTypeDesc = (TextView) view.findViewById(R.id.item_scheTypeDesc);
        // The cast and unboxing need an Integer here: a missing key or a value of another type
        // throws, and the row is not built.
        int scheType = (Integer) list.get(position).get("scheType");
        // Types 1, 2 and 3 each get their own text colour, and any other value keeps the colour
        // from the layout.
        if (scheType == 1) {
            item_scheTypeDesc.setTextColor(Color.rgb(40, 170, 250));
        } else if (scheType == 2) {
            item_scheTypeDesc.setTextColor(Color.rgb(30, 198, 101));
        } else if (scheType == 3) {
            item_scheTypeDesc.setTextColor(Color.rgb(255, 123, 16));
        }
        item_scheTypeDesc.setText((String) list.get(position).get("scheTypeDesc"));

        TextView item_contentDesc = (TextView) view.findViewById(R.id.item_contentDesc);
        item_contentDesc.setText((String) list.get(position).get("contentDesc"));

        LinearLayout layout_note = (LinearLayout) view.findViewById(R.id.layout_note);
        final LinearLayout layout_AptStudentList = (LinearLayout) view.findViewById(R.id.layout_AptStudentList);
        LinearLayout layout_noAptStudentList = (LinearLayout) view.findViewById(R.id.layout_noAptStudentList);
        TextView item_note = (TextView) view.findViewById(R.id.item_note);
        final TextView item_AptStudentList = (TextView) view.findViewById(R.id.item_AptStudentList);
        TextView item_noAptStudentList = (TextView) view.findViewById(R.id.item_noAptStudentList);

        // At first, type 3 shows the note and hides the second student list, while other types
        // hide the note and show both lists. The JSON step below then sets the final visibility of
        // each list from whether its array is empty.
        if (scheType == 3) {
            layout_note.setVisibility(View.VISIBLE);
            item_note.setText((String) list.get(position).get("note"));
            layout_noAptStudentList.setVisibility(View.GONE);
            layout_AptStudentList.setVisibility(View.VISIBLE);
        } else {
            layout_note.setVisibility(View.GONE);
            layout_AptStudentList.setVisibility(View.VISIBLE);
            layout_noAptStudentList.setVisibility(View.VISIBLE);
        }


        String Name1;
        String Name;

        try {
            String aptStudentList = (String) list.get(position).get("aptStudentList");
            JSONArray jsonArray = new JSONArray(aptStudentList);

            if (jsonArray.length() == 0) {
                layout_AptStudentList.setVisibility(View.GONE);
            } else {
                layout_AptStudentList.setVisibility(View.VISIBLE);
            }
            Name1 = "";
            // Names are joined with a full-width comma and no trailing separator, so names A, B, C
            // give "A，B，C" and an empty array gives an empty string.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");

                if (i < jsonArray.length() - 1)
                    Name1 = Name1 + name + "，";
                else
                    Name1 = Name1 + name;

            }
            item_AptStudentList.setText(Name1);

            // This is reached only if the first string parsed without error. A JSONException above
            // skips this part, so the second name field is left unset.
            String noAptStudentList = (String) list.get(position).get("noAptStudentList");
            JSONArray jsonArray1 = new JSONArray(noAptStudentList);


            if (jsonArray1.length() == 0) {
                layout_noAptStudentList.setVisibility(View.GONE);
            } else {
                layout_noAptStudentList.setVisibility(View.VISIBLE);
            }
            Name = "";
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                String name = jsonObject.getString("name");

                if (i < jsonArray1.length() - 1)
                    Name = Name + name + "，";
                else
                    Name = Name + name;

            }
            item_noAptStudentList.setText(Name);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //菜单选项
        final PopupMenu menu = new PopupMenu(context);
        menu.setScheType(scheType);
        // The position is captured as final, so each row's listener reports the row it was built
        // for.
        menu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                callback.onClick(item, position);
            }
        });
        // The items get ids 0, 1 and 2. The student item with id 1 is added only for types 1 and
        // 2, so other rows offer just the message and delete items.
        menu.add(0, R.string.menu_message).setIcon(context.getResources().getDrawable(R.drawable.rc_bg_message));
        if (scheType == 1 || scheType == 2) {
            menu.add(1, R.string.menu_student).setIcon(context.getResources().getDrawable(R.drawable.rc_bg_xy));
        }
        menu.add(2, R.string.menu_delete).setIcon(context.getResources().getDrawable(R.drawable.rc_bg_detele));

        TextView btn_more = (TextView) view.findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show(v);

            }
        });


        return view;
    }


    /**
     * Implemented by the adapter's owner, which gets the chosen menu item and the zero-based row
     * position.
     */
    public interface ListItemClickHelp {
        void onClick(MenuItem item, int position);
    }

}
