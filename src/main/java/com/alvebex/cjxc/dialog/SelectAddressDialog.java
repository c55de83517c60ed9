/*
 * Shows a titled, full-width dialog at the bottom of the screen with one scroll wheel listing the
 * "value" entry of each map in the caller's list, with long texts shortened for display. The wheel
 * position is kept in the static Item, which is reset to 0 on each creation and updated as the
 * user scrolls. The confirm click goes unchanged to the caller's listener, which can read Item to
 * find the chosen map.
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

public class SelectAddressDialog {
    /**
     * Holds only the most recent dialog; each SelectDialog call replaces the reference.
     */
    public static SelectDialogAdapter selectDialogAdapter;
    public static PopupWindow menuWindow;
    public static LayoutInflater inflater = null;
    public static View View;
    public static String str;
    /**
     * Index into the caller's list, valid because the wheel entries are built in the same order;
     * shared by every dialog of this class.
     */
    public static int Item;
    SelectDialogAdapter.SelectDialogAdapterListener listener;

    /**
     * 选择对话框
     */
    public static void SelectDialog(final Context context, final WindowManager windowManager, List<HashMap<String, Object>> list, String title, SelectDialogAdapter.SelectDialogAdapterListener listener) {
        selectDialogAdapter = new SelectDialogAdapter(context, R.style.EWMDialog, title, list, listener);
        // Reuses the date dialog's layout, which supplies the flipper, title and confirm views
        // that onCreate looks up. It must be set before show() triggers onCreate.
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
         * Leaves context, list and listener null, all of which onCreate or onClick use, so only
         * the five-argument constructor gives a working dialog.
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
                // Each "value" must be a non-null String, since it is cast and its length is read.
                String address = (String) list.get(i).get("value");
                // Texts over 13 characters become their first 12 plus "...", so a 14-character
                // text shows as 15 characters. A text of exactly 13 characters is kept whole.
                if (address.length() > 13){
                    list1.add(address.substring(0,12)+"...");
                }else {
                    list1.add(address);
                }
            }
            loopView.setArrayList(list1);
            loopView.setNotLoop();
            loopView.setPosition(0);
            loopView.setTextSize(20);
            // Matches the wheel's starting position, so confirming without scrolling selects the
            // first entry.
            Item = 0;
            loopView.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    Item = item;
                }
            });

            viewFlipper.removeAllViews();
            Animation animation = AnimationUtils.loadAnimation(
                    context, R.anim.push_up_in_fast);

            viewFlipper.setInAnimation(animation);
            viewFlipper.addView(view, 0);

            animation.setFillAfter(true);
            viewFlipper.showNext();

            // Unlike the confirm button, the title view is used without a null check, so the
            // layout must contain R.id.title.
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
            // The listener decides what confirm does, including whether the dialog is dismissed;
            // nothing here closes it.
            listener.onClick(v);
        }

        public interface SelectDialogAdapterListener {
            public void onClick(View v);
        }

    }
}
