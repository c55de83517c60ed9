/*
 * Shows a full-width dialog at the bottom of the screen with year and month wheels, plus a day
 * wheel whose length follows the chosen year and month, and writes the confirmed date into a given
 * TextView. The selection lives in static fields: onCreate seeds Year, Month and Day from today,
 * each wheel listener overwrites its own field, and the confirm click joins them with hyphens. The
 * entry point must set the content layout before show(), because onCreate looks up the flipper and
 * confirm button in that layout.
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
import java.util.Calendar;

public class DateDialog {
    /**
     * 声明时间选择器
     */
    public static DateDialogAdapter dateDialogAdapter;
    public static PopupWindow menuWindow;
    public static LayoutInflater inflater = null;
    public static View View;
    public static String str;
    /**
     * Shared by every dialog built here; onCreate resets them, and the confirm handler reads
     * whatever the wheels last stored.
     */
    public static String Year;
    public static String Month;
    public static String Day;
    public static String Date;

    /**
     * 选择日期对话框
     *
     * @param tv
     */
    public static void DateDialog(final Context context, final WindowManager windowManager, final TextView tv) {
        dateDialogAdapter = new DateDialogAdapter(context, R.style.EWMDialog, new DateDialogAdapter.DateDialogAdapterListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the confirm button acts: it closes the dialog and writes Year-Month-Day
                    // into tv. Clicks on any other view are ignored.
                    if (v.getId() == R.id.dialog_confirm) {
                        dateDialogAdapter.dismiss();
                        Date = Year + "-" + Month + "-" + Day;
                        tv.setText(Date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Must precede show(), since show() runs onCreate, which finds R.id.select_time and
        // R.id.dialog_confirm in this layout.
        dateDialogAdapter.setContentView(R.layout.dialog_select_time);
        dateDialogAdapter.getWindow().setGravity(Gravity.BOTTOM);
        dateDialogAdapter.show();
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dateDialogAdapter.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
        dateDialogAdapter.getWindow().setAttributes(p); // 设置生效
    }

    public static class DateDialogAdapter extends Dialog implements View.OnClickListener {

        Context context;
        ViewFlipper viewFlipper;
        View view;
        TextView dialog_confirm;
        private DateDialogAdapterListener listener;

        /**
         * Leaves context and listener null, yet onCreate inflates with context and onClick calls
         * listener, so only the three-argument constructor gives a working dialog.
         */
        public DateDialogAdapter(Context context) {
            super(context);

        }

        public DateDialogAdapter(Context context, int theme, DateDialogAdapterListener listener) {
            super(context, theme);
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            /**
             * 时间选择器
             */

            viewFlipper = (ViewFlipper) findViewById(R.id.select_time);
            view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_date1, null);
            View = view;
            Calendar calendar = Calendar.getInstance();
            final int curYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1 to get 1–12.
            final int curMonth = calendar.get(Calendar.MONTH) + 1;
            final int curDay = calendar.get(Calendar.DAY_OF_MONTH);
            int cur = calendar.get(Calendar.DAY_OF_MONTH);

            // Month starts without a leading zero (3 stays "3") while Day is padded to two digits
            // ("07"). Later picks on the month wheel store the padded form, such as "03".
            Year = curYear + "";
            Month = curMonth + "";
            if (curDay < 10) {
                Day = "0" + curDay;
            } else {
                Day = curDay + "";
            }

            LoopView loopView = (LoopView) view.findViewById(R.id.year1);
            final ArrayList<String> list = new ArrayList<>();
            // The year wheel spans 1950 to 2050, so index = year − 1950; a current year of 1990
            // opens at index 40.
            for (int i = 1950; i <= 2050; i++) // 设置数据
            {
                list.add(i + "");
            }
            loopView.setArrayList(list);
            loopView.setNotLoop();
            loopView.setPosition(curYear - 1950);
            loopView.setTextSize(25);
            loopView.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    Year = list.get(item);
                    // Changing the year or month rebuilds the day wheel for that month's length
                    // and puts it back on today's day of month; the stored Day follows the wheel.
                    Day(Integer.parseInt(Year), Integer.parseInt(Month), curDay);
                }
            });

            LoopView loopView_month = (LoopView) view.findViewById(R.id.month);
            final ArrayList<String> list_month = new ArrayList<>();
            for (int i = 1; i <= 12; i++) // 设置数据
            {
                if (i < 10) {
                    list_month.add("0" + i);
                } else {
                    list_month.add(i + "");
                }
            }
            loopView_month.setArrayList(list_month);
            loopView_month.setNotLoop();
            loopView_month.setPosition(curMonth - 1);
            loopView_month.setTextSize(25);
            loopView_month.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    Month = list_month.get(item);
                    Day(Integer.parseInt(Year), Integer.parseInt(Month), curDay);
                }
            });
            // Builds the first day wheel; view must already be inflated, because Day looks up
            // R.id.day inside it.
            Day(Integer.parseInt(Year), Integer.parseInt(Month), curDay);

            // Clears the flipper, adds the inflated wheels at index 0 and slides them in with the
            // push-up animation.
            viewFlipper.removeAllViews();
            Animation animation = AnimationUtils.loadAnimation(
                    context, R.anim.push_up_in_fast);

            viewFlipper.setInAnimation(animation);
            viewFlipper.addView(view, 0);

            animation.setFillAfter(true);
            viewFlipper.showNext();


            dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
            // If the layout has no dialog_confirm view, no click ever reaches the listener.
            if (dialog_confirm != null) {
                dialog_confirm.setOnClickListener(this);
                dialog_confirm.requestFocus();
            }
        }

        /**
         * Each call replaces the day wheel's entries and listener with "01" up to the month's last
         * day, for example 29 entries for a leap-year February, positioned at curDay − 1 (the last
         * day when the month is shorter), and makes Day the day shown.
         */
        public void Day(int year, int month, int curDay) {
            LoopView loopView_day = (LoopView) view.findViewById(R.id.day);
            final ArrayList<String> list_day = new ArrayList<>();
            int end_day = getDay(year, month);
            for (int i = 1; i <= end_day; i++) // 设置数据
            {
                if (i < 10) {
                    list_day.add("0" + i);
                } else {
                    list_day.add(i + "");
                }
            }
            loopView_day.setArrayList(list_day);
            loopView_day.setNotLoop();
            loopView_day.setPosition(curDay - 1);
            Day = list_day.get(Math.min(curDay, end_day) - 1);
            loopView_day.setTextSize(25);
            loopView_day.setListener(new LoopListener() {
                @Override
                public void onItemSelect(int item) {
                    Day = list_day.get(item);
                }
            });
        }

        /**
         * Returns 31 or 30, or for February 29 when year is divisible by 4 and 28 otherwise; 1952
         * gives 29 and 1953 gives 28. Within the wheel's 1950–2050 range this matches the
         * calendar, since 2000 is the only century year and it is a leap year.
         */
        private int getDay(int year, int month) {
            int day = 30;
            boolean flag = false;
            switch (year % 4) {
                case 0:
                    flag = true;
                    break;
                default:
                    flag = false;
                    break;
            }
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 2:
                    day = flag ? 29 : 28;
                    break;
                default:
                    day = 30;
                    break;
            }
            return day;
        }

        @Override
        public void onClick(View v) {
            // Forwards every click to the listener; the dialog itself neither closes nor reads the
            // wheels here.
            listener.onClick(v);
        }

        public interface DateDialogAdapterListener {
            public void onClick(View v);
        }
    }
}
