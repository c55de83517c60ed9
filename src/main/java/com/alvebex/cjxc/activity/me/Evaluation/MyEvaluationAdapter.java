/*
 * Turns each evaluation row map into a view showing the student's name, a star rating and the date
 * part of createTime. It keeps the caller's list by reference, so rows the activity appends show
 * up after notifyDataSetChanged.
 */
package com.alvebex.cjxc.activity.me.Evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;

import java.util.HashMap;
import java.util.List;

public class MyEvaluationAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mInflater;
    List<HashMap<String,Object>> list;
    public MyEvaluationAdapter(Context context,List<HashMap<String,Object>> list){
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        View view = mInflater.inflate(R.layout.item_my_evaluation_content,null);
        TextView item_name = (TextView)view.findViewById(R.id.item_name);
        item_name.setText((String)list.get(position).get("name"));

        RatingBar ratingBar = (RatingBar)view.findViewById(R.id.item_ratingBar);
        // The cast needs evaluation stored as an Integer, which is how the activity puts it.
        ratingBar.setRating((Integer)list.get(position).get("evaluation"));

        TextView item_time = (TextView)view.findViewById(R.id.item_time);
        // Keeps only the text before the first space of createTime, so a value like "X Y" shows
        // "X"; a value with no space is shown whole.
        item_time.setText(((String)list.get(position).get("createTime")).split(" ")[0]);
        return view;
    }
}
