/*
 * Fills a ranking list with one row per map in list. Each row shows a name, an avatar, and two
 * sets of three study-hour figures taken from the map's "subTwo" and "subThree" strings. The
 * adapter keeps the caller's list by reference, so row count and contents follow that list
 * whenever the ListView asks.
 */
package com.alvebex.cjxc.activity.me.RankingList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.HashMap;
import java.util.List;

public class StudentRankingAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;

    private List<HashMap<String, Object>> list;


	/**
	 * The Context is used both for the inflater and for the avatar loaders in getView. list must
	 * be non-null because getCount reads its size directly.
	 */
	public StudentRankingAdapter(Context context,List<HashMap<String, Object>>list ) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
        this.list=list;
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
		// A new row is inflated for every position and has no parent, so convertView is never
		// reused.
		View buttomV = mInflater.inflate(R.layout.item_student_ranking, null);

		TextView item_name = (TextView) buttomV
				.findViewById(R.id.item_name);
        item_name.setText((String)list.get(position).get("name"));
         ImageView  item_tx=(ImageView)buttomV
                        .findViewById(R.id.item_tx);
            // When the key is non-empty, the avatar is loaded through ShowPictureCache. Otherwise
            // an icon is generated from the row's name and numeric id.
            String key= (String)list.get(position).get("key");
         if (!key.equals("")){
               ShowPictureCache.ImageLoaderCache(context,key,"", item_tx);
         }else {
             String name=(String)list.get(position).get("name");
             String id=(String)list.get(position).get("id");
             // posi stays 0 when id is empty; for example, id "12" gives 12. Integer.parseInt
             // throws NumberFormatException on a non-numeric id.
             int posi=0;
             if (!id.equals("")){
                   posi=Integer.parseInt(id);
             }

             item_tx.setImageBitmap(FontIcon.getFontIcon(context,47,47,name,17,posi));

          }

		 // Each of the three labels passes this same subTwo string to LoginUtils.jsonMessage with
		 // a different field name, then wraps the result between a label prefix and the 学时 suffix.
		 // The subThree block below repeats this for the second set of views.
		 String  subTwo=(String)list.get(position).get("subTwo");

		  TextView item_learningTime2 = (TextView) buttomV
				.findViewById(R.id.item_learningTime2);
		item_learningTime2.setText("已学："
						+LoginUtils.jsonMessage(subTwo,"learningTime")+"学时");

		TextView item_remainingTime2= (TextView) buttomV
				.findViewById(R.id.item_remainingTime2);
		item_remainingTime2.setText("剩余："
				+LoginUtils.jsonMessage(subTwo,"remainingTime")+"学时");
		TextView item_timeout2= (TextView) buttomV
				.findViewById(R.id.item_timeout2);
	    item_timeout2.setText("超时："
		  +LoginUtils.jsonMessage(subTwo,"timeout")+"学时");



		 String  subThree=(String)list.get(position).get("subThree");

		 TextView item_learningTime3 = (TextView) buttomV
				.findViewById(R.id.item_learningTime3);
		item_learningTime3.setText("已学："
						+LoginUtils.jsonMessage(subThree,"learningTime")+"学时");

		TextView item_remainingTime3= (TextView) buttomV
				.findViewById(R.id.item_remainingTime3);
		item_remainingTime3.setText("剩余："
				+LoginUtils.jsonMessage(subThree,"remainingTime")+"学时");
		TextView item_timeout3= (TextView) buttomV
				.findViewById(R.id.item_timeout3);
		item_timeout3.setText("超时："
				+LoginUtils.jsonMessage(subThree,"timeout")+"学时");





		 return buttomV;
	}
}
