/*
 * Shows coach search results from maps holding "coachName" and "key"; each row has a name, a head
 * image loaded by ShowPictureCache and a setting button. A tap on the button goes to the
 * ListItemClickHelp callback passed to the constructor, so the owner decides what the button does.
 * Rows reuse a holder stored in the view's tag.
 */
package com.alvebex.cjxc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.ListItemClickHelp;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingCoachAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> list;

    private Context mContext;
    private LayoutInflater mInflater;

    ListItemClickHelp callback;

    public SettingCoachAdapter(Context context, ArrayList<HashMap<String, Object>> list, ListItemClickHelp callback) {

        this.mContext = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getView reads list directly and relies on this.
        return list == null ? 0 : list.size();

    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHoler viewHoler;

        if (convertView == null) {
            viewHoler = new ViewHoler();
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_search_coach_list, null);

            viewHoler.nameTv = (TextView) convertView.findViewById(R.id.item_search_coash_name);
            viewHoler.settingButton = (TextView) convertView.findViewById(R.id.item_search_coash_button);
            viewHoler.headImage = (ImageView) convertView.findViewById(R.id.item_search_coash_image);
            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHoler) convertView.getTag();
        }

        String key = (String) list.get(position).get("key");

        viewHoler.nameTv.setText((String) list.get(position).get("coachName"));

        new FileNetworkUtils();

        ShowPictureCache.ImageLoaderCache(mContext, key, "", viewHoler.headImage);

        // Final copies let the listener report this bind's row view, parent and position; the
        // listener is replaced on every bind, so a recycled row reports its current position.
        final View view = convertView;
        final int p = position;
        final ViewGroup parent1 = parent;
        final int button = viewHoler.settingButton.getId();
        viewHoler.settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button's view id goes in as the last argument so the callback can tell which
                // control was tapped.
                callback.onClick(view, parent1, p, button);
            }
        });


        return convertView;
    }

    public class ViewHoler {
        TextView nameTv;
        ImageView headImage;
        TextView settingButton;
    }
}
