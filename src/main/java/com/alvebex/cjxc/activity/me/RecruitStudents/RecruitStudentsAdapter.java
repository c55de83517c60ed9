/*
 * Builds one row view for each map made by RecruitStudentsActivity. Each row shows the name, the
 * description and the price with a ￥ prefix. Four feature icons are shown according to the integer
 * flags, and four description labels are filled in only when their text is non-empty. The adapter
 * holds the caller's list itself, so getCount always reports that list's current size.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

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

/*
    招生内容自定义ListView
 */
public class RecruitStudentsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The list object passed in by the activity: text keys map to String values and flag keys map
     * to Integer values.
     */
    private List<HashMap<String,Object>> list;
    public RecruitStudentsAdapter(Context context,List<HashMap<String,Object>> list){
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
        // The row id is just its position, so it changes when rows before it are removed.
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is never reused, so each row starts from
     * the layout's defaults; views here only ever need to be made visible, never hidden again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_admissions,null);

        TextView title = (TextView) view.findViewById(R.id.item_title);
        title.setText((String) list.get(position).get("name"));
        TextView description = (TextView) view.findViewById(R.id.item_description);
        description.setText((String) list.get(position).get("description"));
        TextView price = (TextView) view.findViewById(R.id.item_price);
        price.setText("￥"+(String) list.get(position).get("price"));

        // The flags were stored as Integer by the activity's getInt calls and are unboxed here.
        int isFreeTry = (Integer)list.get(position).get("isFreeTry");
        int pickUp = (Integer)list.get(position).get("pickUp");
        int airConditioning = (Integer)list.get(position).get("airConditioning");
        int noReasonRefund = (Integer)list.get(position).get("noReasonRefund");
        // The free-try, pick-up and air-conditioning icons appear only when the flag is exactly 1,
        // while the refund icon appears for any non-zero value; a flag of 2 would show the refund
        // icon but not the pick-up icon.
        if (isFreeTry == 1){
            ImageView free_try = (ImageView) view.findViewById(R.id.item_m);
            free_try.setVisibility(View.VISIBLE);
        }
        if (noReasonRefund != 0){
            ImageView no_reason_refund = (ImageView) view.findViewById(R.id.item_t);
            no_reason_refund.setVisibility(View.VISIBLE);
        }
        if (pickUp == 1){
            ImageView pick_up = (ImageView) view.findViewById(R.id.item_s);
            pick_up.setVisibility(View.VISIBLE);
        }
        if (airConditioning == 1){
            ImageView air_conditioning = (ImageView) view.findViewById(R.id.item_k);
            air_conditioning.setVisibility(View.VISIBLE);
        }

        // Each description label is made visible and filled in only when its text is non-empty; an
        // empty string leaves the label as the layout defines it.
        String carModelDesc = (String)list.get(position).get("carModelDesc");
        if (carModelDesc.length() != 0){
            TextView tv_carModelDesc = (TextView) view.findViewById(R.id.item_carModelDesc);
            tv_carModelDesc.setVisibility(View.VISIBLE);
            tv_carModelDesc.setText(carModelDesc);
        }
        String theClassDesc = (String)list.get(position).get("theClassDesc");
        if (theClassDesc.length() != 0){
            TextView tv_theClassDesc = (TextView) view.findViewById(R.id.item_theClassDesc);
            tv_theClassDesc.setVisibility(View.VISIBLE);
            tv_theClassDesc.setText(theClassDesc);
        }

        String carBrandDesc = (String)list.get(position).get("carBrandDesc");
        if (carBrandDesc.length() != 0){
            TextView tv_carBrandDesc = (TextView) view.findViewById(R.id.item_carBrandDesc);
            tv_carBrandDesc.setVisibility(View.VISIBLE);
            tv_carBrandDesc.setText(carBrandDesc);
        }

        String getLicenseCycleDesc = (String)list.get(position).get("getLicenseCycleDesc");
        if (getLicenseCycleDesc.length() != 0){
            TextView tv_getLicenseCycleDesc = (TextView) view.findViewById(R.id.item_getLicenseCycleDesc);
            tv_getLicenseCycleDesc.setVisibility(View.VISIBLE);
            tv_getLicenseCycleDesc.setText(getLicenseCycleDesc);
        }

        return view;
    }
}
