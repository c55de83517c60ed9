/*
 * Builds one row per message map, showing the title, the content, the date part of createTime and
 * an avatar. When the row's "key" is non-empty, the avatar is loaded through ShowPictureCache with
 * that key. Otherwise a 60 by 60 icon is drawn from the name with FontIcon. The list is kept by
 * reference, so rows the fragment adds appear on notifyDataSetChanged.
 */
package com.alvebex.cjxc.activity.me.InfoManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class InfoManagerAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<HashMap<String,Object>> list;
    private Context context;
    public InfoManagerAdapter(Context context, List<HashMap<String,Object>> list) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // A new view is inflated for every row; convertView is never reused.
        View view = mInflater.inflate(R.layout.item_info_manager, null);

        String title = (String)list.get(position).get("title");
        TextView title_text = (TextView) view.findViewById(R.id.item_title);
        title_text.setText(title);

        String content = (String)list.get(position).get("content");
        TextView content_text = (TextView) view.findViewById(R.id.item_content);
        content_text.setText(content);

        String createTime = (String)list.get(position).get("createTime");
        TextView create_text = (TextView) view.findViewById(R.id.item_time);
        // Keeps the text before the first space of createTime; a value with no space is shown
        // whole.
        create_text.setText(createTime.split(" ")[0]);

        String name = (String)list.get(position).get("name");
        ImageView tx_img = (ImageView)view.findViewById(R.id.item_tx);
        // Caps the avatar width at 60 dp, converted to pixels for this device.
        tx_img.setMaxWidth(Utils.dip2px(context,60));
        String key = (String)list.get(position).get("key");
        // "key" comes from the logo object the fragment reads for each row; a non-empty key loads
        // that picture.
        if(!key.equals("")){
            ShowPictureCache.ImageLoaderCache(context,key,"",tx_img);
        }else{
            // With no key, a bitmap is drawn from the sender's name, with the same 60 by 60 size
            // as the dp cap above.
            tx_img.setImageBitmap(FontIcon.getFontIcon(context,60,60,name,17));
        }

        return view;
    }
}
