/*
 * Renders one row per student of a schedule day from maps holding "name", "evalCoach" and "key".
 * getView inflates a row, sets the name, shows either the unrated label or a rating bar, and loads
 * the avatar through ShowPictureCache.
 */
package com.alvebex.cjxc.activity.homepage.myschedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.HashMap;
import java.util.List;

/**
 * 每日日程安排详情适配器
 */
public class ScheduleDetailsAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    Context context;
	    List<HashMap<String, Object>> list;

	    /**
	     * The list is kept by reference, so changes made by the caller show up after a data-set
	     * refresh.
	     */
	    public ScheduleDetailsAdapter(Context context, List<HashMap<String, Object>> list) {
	        this.context = context;
	        this.list = list;
	    }

	    @Override
	    public int getCount() {
	        return list.size();
	    }

	    @Override
	    public Object getItem(int position){
	        // Always returns null, so code that needs row data must index the list directly.
	        return null;
	    }

	    @Override
	    public long getItemId(int position){
	        return position;
	    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, and convertView is not reused.
            View layout_item_student = mInflater.inflate(R.layout.item_schedule_details_student, null);
             ((TextView)(layout_item_student.findViewById(R.id.xy_name))).setText((String) list.get(position).get("name"));
			//评价
			int evalCoach = (Integer) list.get(position).get("evalCoach");
			// Each map must hold an Integer under "evalCoach". A value of 0 shows the xy_wpj label
			// and hides the bar; any other value, such as 3, hides the label and shows three
			// stars.
			if (evalCoach == 0) {
				 (layout_item_student.findViewById(R.id.xy_wpj)).setVisibility(View.VISIBLE);
				(layout_item_student.findViewById(R.id.xy_ratingbar)).setVisibility(View.GONE);
			} else {
				 (layout_item_student.findViewById(R.id.xy_wpj)).setVisibility(View.GONE);
				 (layout_item_student.findViewById(R.id.xy_ratingbar)).setVisibility(View.VISIBLE);
				((RatingBar)(layout_item_student.findViewById(R.id.xy_ratingbar))).setRating(evalCoach);
			}
			//头像
			String url=(String) list.get(position).get("key");
			ImageView tx=(ImageView)layout_item_student.findViewById(R.id.xy_tx);
			// The avatar reference stored under "key" is passed as the image url for tx.
			ShowPictureCache.ImageLoaderCache(context,url,"",tx);
	        return layout_item_student;
	    }

}
