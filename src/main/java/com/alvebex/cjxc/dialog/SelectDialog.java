/*
 * Presents a titled single-wheel picker at the bottom of the screen, stretched to the screen
 * width, listing each map's "value" text in full at size 25. Scrolling stores the wheel index in
 * the static Item, which onCreate resets to 0. The confirm button only forwards its click to the
 * caller's listener, which can read Item and look the entry up in its own list.
 */
package com.alvebex.cjxc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.myschedule.view.LoopListener;
import com.alvebex.cjxc.activity.homepage.myschedule.view.LoopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDialog {
    /**
     * Points at the most recently built dialog; each call overwrites it.
     */
    public static SelectDialogAdapter selectDialogAdapter;
    public static PopupWindow menuWindow;
    public static LayoutInflater inflater = null;
    public static View View;
    public static String str;
    /**
     * Position in the caller's list, because list1 keeps the list's order; this counter is
     * separate from SelectAddressDialog.Item.
     */
    public static int Item;
    SelectDialogAdapter.SelectDialogAdapterListener listener;

    /**
     * 选择对话框
     */
    public static void SelectDialog(final Context context, final WindowManager windowManager, List<HashMap<String, Object>> list, String title, SelectDialogAdapter.SelectDialogAdapterListener listener) {
        selectDialogAdapter = new SelectDialogAdapter(context, R.style.EWMDialog, title, list, listener);
        // Set before show(), because onCreate, run by show(), finds R.id.select_time, R.id.title
        // and R.id.dialog_confirm in this layout.
        selectDialogAdapter.setContentView(R.layout.dialog_select_time);
        selectDialogAdapter.getWindow().setGravity(Gravity.BOTTOM);
        selectDialogAdapter.show();
        Display d = windowManager.getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = selectDialogAdapter.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth()); //宽度设置为屏幕宽度
        selectDialogAdapter.getWindow().setAttributes(p);     //设置生效
    }

    public static class SelectDialogAdapter extends Dialog implements View.OnClickListener {

        Context context;
        ViewFlipper viewFlipper;
        View view;
        TextView dialog_confirm;
        TextView tv_title;
        String title;
        List<HashMap<String, Object>> list;
        private SelectDialogAdapterListener listener;

        /**
         * Leaves context, list and listener null, which onCreate and onClick rely on, so the
         * five-argument constructor is the usable one.
         */
        public SelectDialogAdapter(Context context) {
            super(context);

        }

        public SelectDialogAdapter(Context context, int theme, String title, List<HashMap<String, Object>> list, SelectDialogAdapterListener listener) {
            super(context, theme);
            this.context = context;
            this.title = title;
            this.list = list;
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            viewFlipper = (ViewFlipper) findViewById(R.id.select_time);
            view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_select, null);
            View = view;
            LoopView loopView = (LoopView) view.findViewById(R.id.select);
            ArrayList<String> list1 = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                // Values go in untruncated; a "value" that is not a String fails on this cast.
                list1.add((String) list.get(i).get("value"));
            }
            loopView.setArrayList(list1);
            loopView.setNotLoop();
            loopView.setPosition(0);
            loopView.setTextSize(25);
            // Kept in step with setPosition(0), so a wheel the user never touches reports the
            // first entry.
            Item = 0;
            loopView.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    Item = item;
                }
            });

            // Replaces whatever the flipper held with the freshly inflated wheel and animates it
            // in.
            viewFlipper.removeAllViews();
            Animation animation = AnimationUtils.loadAnimation(
                    context, R.anim.push_up_in_fast);

            viewFlipper.setInAnimation(animation);
            viewFlipper.addView(view, 0);

            animation.setFillAfter(true);
            viewFlipper.showNext();

            tv_title = (TextView) findViewById(R.id.title);
            tv_title.setText(title);

            dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
            if (dialog_confirm != null) {
                dialog_confirm.setOnClickListener(this);
                dialog_confirm.requestFocus();
            }

        }

        @Override
        public void onClick(View v) {
            // Every click on the confirm view goes straight to the caller's listener; nothing here
            // dismisses the dialog.
            listener.onClick(v);
        }

        public interface SelectDialogAdapterListener {
            public void onClick(View v);
        }

    }
}
