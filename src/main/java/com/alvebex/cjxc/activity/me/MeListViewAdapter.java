/*
 * Builds the rows of a menu list, each showing an icon and a title taken from two parallel arrays
 * by position, and attaches a RoundView message badge to every row. Each getView call reads an int
 * stored under key "MENUM" in the "MENUM" shared preferences, and the badge on the row at position
 * 1 is shown only when that value is above zero. Every badge created is also appended to the
 * public static list, so all adapter instances share one collection of badges.
 */
package com.alvebex.cjxc.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.RoundView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的中心listview适配器
 *
 */
public class MeListViewAdapter extends BaseAdapter {

    /**
     * Shared by every instance and never cleared here; getView keeps one badge per row position,
     * replacing the earlier badge when the same row is drawn again.
     */
    public static List<RoundView> list = new ArrayList<RoundView>();

    private LayoutInflater mInflater = null;
    private int[] pic;
    private String[] text;
    private Context context;
    static int meNum;
    int count;

    public static class MYViewHolder {

        RelativeLayout re;
        RoundView badge;

        public RoundView getBadge() {
            return badge;
        }

        public void setBadge(RoundView badge) {
            this.badge = badge;
        }

    }

    public MeListViewAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public MeListViewAdapter(Context context, int[] pic,
                             String[] text) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pic = pic;
        this.text = text;
        this.context = context;
    }

    public int getCount() {
        return text.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each call builds a
        // fresh holder and a fresh badge.
        View view = mInflater.inflate(R.layout.item_wdzx_listview, null);
        MYViewHolder holder = new MYViewHolder();
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(
                "MENUM", Context.MODE_PRIVATE);
        // count is never assigned here, so the fallback is 0 and a missing preference key hides
        // the badge on row 1.
        meNum = sharedPreferences.getInt("MENUM", count);
        ((ImageView) view.findViewById(R.id.item_icon)).setImageResource(pic[position]);
        holder.re = (RelativeLayout) view.findViewById(R.id.me_listview_re);
        ((TextView)view.findViewById(R.id.item_title)).setText(text[position]);
        holder.badge = new RoundView(context, holder.re);// 实例化消息提示控件
        if (position < list.size()) {
            list.set(position, holder.badge);
        } else {
            list.add(holder.badge);
        }
        // Only the second row (position 1) reacts to the stored count; badges on other rows are
        // never shown or hidden here.
        if (position == 1) {
            if (meNum > 0) {
                holder.badge.show();// 显示消息提示
            } else {
                holder.badge.hide();// 隐藏消息提示
            }
        }
        return view;
    }

    public class MeAdpterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Message.obtain();
        }

    }

    
}
