/*
 * Binds each coach record (a HashMap of strings and Integers) to a reusable list row. The row
 * shows an avatar, name, teaching years, age, native place, price, rating, collect count and a
 * package section. The compare button's state comes from whether TContrastCoachDao already holds a
 * record for the row's adminssionsId, and a click stores one. Four service flags are turned into
 * codes in gList, which a fresh GridViewAdapter shows as a grid of icon badges that cannot be
 * touched.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.TContrastCoach;
import com.alvebex.cjxc.dao.TContrastCoachDao;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindCoachAdapter extends BaseAdapter {
    /*context*/
    private Context context;
    /*列表数据*/
    private List<HashMap<String, Object>> list;
    private LayoutInflater mInflater;
    /*服务项网格数据*/
    List<Integer> gList;

    /**
     * Keeps the caller's list by reference rather than copying it, so every method reads its
     * current contents.
     */
    public FindCoachAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Row data is read straight from list inside getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only carries the compare button so the click listener can reach it; a new one is created on
     * every getView call and is never stored on the row.
     */
    class ViewHolder {
        Button btn_db;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder = new ViewHolder();

        // A recycled row still shows the previous coach's values, so every widget below is set on
        // each call, in every branch.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_find_coach, null);
        }

        String Key = (String) list.get(position).get("key");
        ImageView tx = (ImageView) convertView.findViewById(R.id.item_tx);

        String userId = (String) list.get(position).get("userId");
        String name = (String) list.get(position).get("name");

        // A non-empty key loads the picture through ShowPictureCache. Otherwise a non-empty userId
        // is parsed as an int and passed with the name to FontIcon, which builds a 58x58 bitmap.
        // If both are empty the ImageView is cleared. A null key throws here.
        if (Key.length() != 0) {
            ShowPictureCache.ImageLoaderCache(context, Key, "", tx);
        } else if (!(userId == null || userId.equals(""))) {
            int id = Integer.parseInt(userId);
            tx.setImageBitmap(FontIcon.getFontIcon(context, 58, 58, name, 19, id));
        } else {
            tx.setImageDrawable(null);
        }

        TextView tv_name = (TextView) convertView.findViewById(R.id.item_name);
        tv_name.setText(name);


        String coachYear = (String) list.get(position).get("coachYear");
        TextView tv_coachYear = (TextView) convertView.findViewById(R.id.item_coachYear);
        // An empty coachYear clears the text; a value of "5" displays "5年教龄".
        if (coachYear.equals("")) {
            tv_coachYear.setText("");
        } else {
            tv_coachYear.setText(coachYear + "年教龄");
        }
        TextView tv_age = (TextView) convertView.findViewById(R.id.item_age);
        tv_age.setText((String) list.get(position).get("age"));
        TextView tv_nativePlace = (TextView) convertView.findViewById(R.id.item_nativePlace);
        tv_nativePlace.setText((String) list.get(position).get("nativePlace"));

        String price = (String) list.get(position).get("price");
        TextView tv_price = (TextView) convertView.findViewById(R.id.item_price);
        // Compares against the literal text "null": a price stored as "null" shows "不详", while
        // "120" shows "￥120".
        if (price.equals("null")) {
            tv_price.setText("不详");
        } else {
            tv_price.setText("￥" + price);
        }

        holder.btn_db = (Button) convertView.findViewById(R.id.item_button);
        String adminssionsId = (String) list.get(position).get("adminssionsId");
        // A stored TContrastCoach for this adminssionsId means the coach is already in the
        // comparison.
        TContrastCoachDao cpd = new TContrastCoachDao(context);
        TContrastCoach coach = cpd.get(adminssionsId);

        // Both branches set text, icon, background, colour and clickability, so a recycled row
        // never keeps the other state's look.
        if (coach != null) {
            holder.btn_db.setText("已对比");
            holder.btn_db.setCompoundDrawables(null,null,null,null);
            holder.btn_db.setBackgroundResource(R.drawable.zjl_shape_border_grey);
            holder.btn_db.setTextColor(Color.GRAY);
            holder.btn_db.setClickable(false);
        } else {
            holder.btn_db.setText("对比");
            Drawable img_left = context.getResources().getDrawable(
                    R.drawable.zjl_icon_add);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon's own
            // minimum size is used.
            img_left.setBounds(0, 0, img_left.getMinimumWidth(),
                    img_left.getMinimumHeight());
            holder.btn_db.setCompoundDrawables(img_left, null, null, null);
            holder.btn_db.setTextColor(Color.rgb(44, 168, 247));
            holder.btn_db.setBackgroundResource(R.drawable.zjl_shape_border_blue);
            holder.btn_db.setClickable(true);
            final ViewHolder finalHolder = holder;
            holder.btn_db.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the record from the row's user, adminssionsId, name and picture
                    // fields. position is final, so the listener always reads the row it was
                    // created for.
                    TContrastCoachDao cpd = new TContrastCoachDao(context);
                    TContrastCoach coach = new TContrastCoach();
                    coach.setUserId((String) list.get(position).get("userId"));//用户Id
                    coach.setAdminssionsId((String) list.get(position).get("adminssionsId"));//报名ID
                    coach.setName((String) list.get(position).get("name"));//真实姓名
                    coach.setKey((String) list.get(position).get("key"));//图片名
                    coach.setBucket((String) list.get(position).get("bucket"));//存放照片文件夹
                    coach.setWidth((String) list.get(position).get("width"));//照片宽度
                    coach.setHeigh((String) list.get(position).get("heigh"));//照片高度

                    // The boolean from add decides the outcome. On true, a success toast shows and
                    // the button switches to the grey, unclickable look at once, without waiting
                    // for a redraw. On false, only a failure toast shows and the button stays
                    // active.
                    boolean result = cpd.add(coach);
                    if (result) {
                        Utils.showToast(context.getResources().getString(R.string.
                                coach_contrast_success));
                        finalHolder.btn_db.setText("已对比");
                        finalHolder.btn_db.setCompoundDrawables(null, null, null, null);
                        finalHolder.btn_db.setBackgroundResource(R.drawable.zjl_shape_border_grey);
                        finalHolder.btn_db.setTextColor(Color.GRAY);
                        finalHolder.btn_db.setClickable(false);
                    } else {
                        Utils.showToast(context.getResources().getString(R.string.
                                coach_contrast_fail));
                    }
                }
            });
        }
        RatingBar ratingbar = (RatingBar) convertView.findViewById(R.id.item_ratingBar);
        // totalEval must be stored as an Integer. The cast unboxes it, so a null or a String here
        // throws.
        ratingbar.setRating((int) list.get(position).get("totalEval"));

        TextView tv_collect = (TextView) convertView.findViewById(R.id.item_collect);
        tv_collect.setText((String) list.get(position).get("collectNum"));

        // These four flags must also be Integers in the map, or unboxing throws.
        int pickUp = (int) list.get(position).get("pickUp");//接车：1=提供，0=不提供
        int noReasonRefund = (int) list.get(position).get("noReasonRefund");//1=提供，0=不提供
        int airConditioning = (int) list.get(position).get("airConditioning");
        int isFreeTry = (int) list.get(position).get("isFreeTry");
        String adminssionsName = (String) list.get(position).get("adminssionsName");

        // gList is rebuilt for each row with one badge code per enabled flag, the code of its
        // caption in GridViewAdapter. For example, pickUp=1 and airConditioning=1 give [3,4].
        // noReasonRefund counts for any non-zero value; the other three count only when equal to 1.
        gList = new ArrayList<>();
        if (pickUp == 1) {
            gList.add(3);
        }
        if (noReasonRefund != 0) {
            gList.add(2);
        }
        if (airConditioning == 1) {
            gList.add(4);
        }
        if (isFreeTry == 1) {
            gList.add(1);
        }
        LinearLayout layout_tc = (LinearLayout) convertView.findViewById(R.id.item_tc);

        //套餐
        // The package section is hidden only when the name is null or empty and all four flags
        // are 0.
        if ((adminssionsName == null || adminssionsName.equals("")) && pickUp == 0 && noReasonRefund == 0 &&
                airConditioning == 0 && isFreeTry == 0) {
            layout_tc.setVisibility(View.GONE);
        } else {
            layout_tc.setVisibility(View.VISIBLE);
        }
        TextView tv_tcm = (TextView) convertView.findViewById(R.id.item_tcm);
        tv_tcm.setText(adminssionsName);


        GridView gridView = (GridView) convertView.findViewById(R.id.item_gradView);
        // Each bind gets a new adapter over that row's own gList. The grid is disabled so the
        // badges take no touches and show no pressed state.
        gridView.setAdapter(new GridViewAdapter(context, gList));
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);
        return convertView;
    }

    /**
     * Turns each code in its list into one badge: an icon and a fixed caption.
     */
    class GridViewAdapter extends BaseAdapter {
        /*context*/
        Context context;
        /*列表数据*/
        List<Integer> gList;
        private LayoutInflater mInflater;

        public GridViewAdapter(Context context, List<Integer> gList) {
            this.context = context;
            this.gList = gList;
        }

        @Override
        public int getCount() {
            return gList.size();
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
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_find_coach_gridview, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
            TextView tv = (TextView) convertView.findViewById(R.id.item_desc);
            int type = gList.get(position);
            // A code outside 1 to 4 leaves the inflated or recycled badge view unchanged.
            if (type == 1) {
                icon.setImageResource(R.drawable.zjl_icon_m);
                tv.setText("提供免费课堂一次");
            } else if (type == 2) {
                icon.setImageResource(R.drawable.zjl_icon_t);
                tv.setText("不满意，无理由退款");
            } else if (type == 3) {
                icon.setImageResource(R.drawable.zjl_icon_s);
                tv.setText("提供免费来回接送服务");
            } else if (type == 4) {
                icon.setImageResource(R.drawable.zjl_icon_k);
                tv.setText("有空调车");
            }
            return convertView;
        }
    }

}
