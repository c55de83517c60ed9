/*
 * Builds one row view per coach from the HashMap rows that MyCoachActivity fills. The list is held
 * by reference, so when the activity removes a row and calls notifyDataSetChanged, that row
 * disappears. Each row's set-main and unbind buttons forward to the ListItemClickHelp callback
 * with the row's position and the button's view id, and the callback does the network work.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.ListItemClickHelp;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.HashMap;
import java.util.List;

public class MyCoachAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<HashMap<String ,Object>> list;
    private  Context  context;
    ListItemClickHelp  callback;

    public MyCoachAdapter(Context context, List<HashMap<String ,Object>> list, ListItemClickHelp callback) {
        mInflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        this.context = context;
        // Stored by reference, not copied, so later changes the activity makes to this list show
        // up on the next redraw.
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
        // Each call inflates a fresh row and ignores convertView. All the field values below are
        // read from the map at this position.
        View view = mInflater.inflate(R.layout.item_my_coach,null);
        String name = (String) list.get(position).get("name");
        TextView my_coach_name = (TextView) view.findViewById(R.id.my_coach_name);
        my_coach_name.setText(name);
        ImageView my_coach_tx =(ImageView) view.findViewById(R.id.my_coach_tx);
        String key = (String) list.get(position).get("key");
        // A non-empty avatar key loads the picture through the image cache. An empty key draws a
        // 58 by 58 icon from the coach's name instead.
        if(!key.equals("")) {
            ShowPictureCache.ImageLoaderCache(context,key,"",my_coach_tx);
        }else{
            Bitmap bmp = FontIcon.getFontIcon(context, 58, 58, name, 17);
            my_coach_tx.setImageBitmap(bmp);
        }
        TextView my_coach_coachYear =(TextView) view.findViewById(R.id.my_coach_coachYear);
        String coachYear = (String) list.get(position).get("coachYear");
        my_coach_coachYear.setText(coachYear+"年教龄");

        TextView  my_coach_age = (TextView) view.findViewById(R.id.my_coach_age);
        String age = (String) list.get(position).get("age");
        my_coach_age.setText(age);

        TextView my_coach_nativePlace  =(TextView) view.findViewById(R.id.my_coach_nativePlace);
        String nativePlace = (String) list.get(position).get("nativePlace");
        my_coach_nativePlace.setText(nativePlace);

        TextView  my_coach_collectNum =(TextView) view.findViewById(R.id.my_coach_collectNum);
        String collectNum = (String) list.get(position).get("collectNum");
        my_coach_collectNum.setText(collectNum);

        RatingBar my_coach_ratingBar = (RatingBar) view.findViewById(R.id.my_coach_ratingBar);
        // The activity stored totalEval with getInt, so the value unboxes to int and becomes a
        // whole-star rating.
        int totalEval = (int) list.get(position).get("totalEval");
        my_coach_ratingBar.setRating(totalEval);

        RelativeLayout item_setting_coach = (RelativeLayout) view.findViewById(R.id.item_setting_coach);
        item_setting_coach.setVisibility(View.VISIBLE);
        TextView tv_isMain = (TextView)view.findViewById(R.id.item_tv);
        int isMain = (int) list.get(position).get("isMain");
        // 1 labels the row as main coach and 0 as coach. Any other value leaves the layout's
        // default text.
        if(isMain == 1){
            tv_isMain.setText("主教练");
        }else if(isMain == 0){
            tv_isMain.setText("教练");
        }
        TextView  item_cancel = (TextView) view.findViewById(R.id.item_cancel);
        // These are copied into final locals so the anonymous listeners below can capture the row
        // view, parent, position and button id.
        final View view2 = view;final int  p = position;final int button = item_cancel.getId();final ViewGroup parent1 = parent;
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the unbind button's own id as which, so the activity's switch on
                // R.id.item_cancel runs cancel() for row p.
                callback.onClick(view2,parent1,p,button);
            }
        });
        TextView item_main =(TextView) view.findViewById(R.id.item_main);
        final int  button2 = item_main.getId();

        item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Passes the set-main button's id, so the activity's switch on R.id.item_main runs
               // main() for row p.
               callback.onClick(view2,parent1,p,button2);
            }
        });
        return  view;
    }

}
