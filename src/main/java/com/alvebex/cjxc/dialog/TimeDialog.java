/*
 * Shows a bottom-anchored, full-width dialog with two wheels: hours 00 to 23, starting at the
 * current hour, and minutes 00 or 30, starting at 00. Confirming writes "HH:MM" into the given
 * TextView. The wheels pass their picks through the static fields Hour1 and Min1, which the
 * confirm handler reads. onCreate seeds both fields, so confirming without scrolling still gives a
 * full value. Because the state is static, opening another dialog overwrites the values of the
 * previous one.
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

public class  TimeDialog {
	 public static LayoutInflater inflater = null;
	
	 public static TimeDialogAdapter timeDialogAdapter;
	 public static View View;
	 public static PopupWindow menuWindow;
		
	public static String str;
	public static String Time;
	public static String Hour1;
	public static String Min1;

	/**
	 * 选择时间dialog
	 * 
	 */
	public static void TimeDialog(final Context context ,WindowManager windowManager ,final TextView tv){
		// Only the confirm button's id is handled, and clicks from any other view fall through the
		// switch without effect.
		timeDialogAdapter = new TimeDialogAdapter(context,R.style.EWMDialog, new TimeDialogAdapter.TimeDialogAdapterListener() {
			@Override
			public void onClick(View v) {
				try {
				switch (v.getId()) {
				case R.id.dialog_confirm :
					timeDialogAdapter.dismiss();
					// Built from the last wheel picks, so hour 9 with the second minute item gives
					// "09:30".
					Time = Hour1 + ":" + Min1;
					tv.setText(Time);
					break;
				}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
		});
		// The content view must be set before show(), because show() runs onCreate, which looks up
		// R.id.select_time and R.id.dialog_confirm in this layout.
		timeDialogAdapter.setContentView(R.layout.dialog_select_time);
		timeDialogAdapter.getWindow().setGravity(Gravity.BOTTOM);
		timeDialogAdapter.show();
		Display d = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = timeDialogAdapter.getWindow().getAttributes();
		// The width is set after show() and made equal to the display width, so the bottom-gravity
		// dialog spans the screen.
		lp.width = d.getWidth();
		timeDialogAdapter.getWindow().setAttributes(lp);
	}
	

	/**
	 * A Dialog that builds its time wheels in onCreate and hands every click on its confirm button
	 * to the listener given at construction.
	 */
	public static class TimeDialogAdapter extends Dialog implements
			android.view.View.OnClickListener {
		private View view;
		TextView dialog_confirm;
		ViewFlipper viewFlipper;
		Context context;
		
		/**
		 * This constructor leaves context and listener unset, so onCreate and onClick depend on
		 * the three-argument constructor.
		 */
		public TimeDialogAdapter(Context context) {
			super(context);
		}

		public TimeDialogAdapter(Context context, int theme,
				TimeDialogAdapterListener listener) {
			super(context, theme);
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			viewFlipper = (ViewFlipper) findViewById(R.id.select_time);
			// The wheel layout is inflated separately and placed into the ViewFlipper below, not
			// into the dialog content directly.
			view = LayoutInflater.from(context).inflate(R.layout.dialog_time1, null);
			TimeDialog.View = view;
			Calendar c = Calendar.getInstance();
			// 获取小时
			final int Hour = c.get(Calendar.HOUR_OF_DAY);
			// 获取分钟
		    int minute = c.get(Calendar.MINUTE);
		    LoopView hour = (LoopView) view.findViewById(R.id.hour);
			ArrayList<String> list = new ArrayList();
	        // The list index equals the hour, so setPosition(Hour) lands on the current hour, and
	        // values under ten are zero-padded: 7 becomes "07" and 15 stays "15".
	        for (int i = 0; i < 24; ++i) { // 时
	        	if(i<10){
	        		list.add("0" + i);
	        	}else{
	            list.add("" + i);
	        	}
	        }
	        hour.setArrayList(list);
	        hour.setNotLoop();
	        hour.setPosition(Hour);
	        hour.setTextSize(25);
	        // Seeded in the same padded form as the list entries, so an unscrolled confirm at 8
	        // o'clock yields "08".
	        if(Hour<10){
	        	Hour1 = "0" + Hour;
	        }else{
	        	Hour1 = "" + Hour;
	        }
	        hour.setListener(new LoopListener() {
	            @Override
	            public void onItemSelect(int item) {
	            	 // The wheel reports an index, which is mapped back to the padded string.
	            	 Hour1 = list.get(item);
	            }
	        });
	        LoopView mins = (LoopView) view.findViewById(R.id.mins);
			ArrayList<String> list_min = new ArrayList();
	        	// Only two minute choices exist, so the selected time is always on the hour or the
	        	// half hour.
	        	list_min.add("00");
	        	list_min.add("30");
	        mins.setArrayList(list_min);
	        mins.setNotLoop();
	        mins.setPosition(0);
	        mins.setTextSize(25);
	        // Matches setPosition(0) above, so the initial Min1 is "00" whatever the current
	        // minute is.
	        Min1 = list_min.get(0);
	        mins.setListener(new LoopListener() {
	            @Override
	            public void onItemSelect(int item) {
	            	 Min1 = list_min.get(item);
	            }
	        });
			// The flipper is cleared first so that it holds only this wheel view, and showNext
			// then brings it in with the push-up animation.
			viewFlipper.removeAllViews();

			Animation set;
			set = AnimationUtils.loadAnimation(context, R.anim.push_up_in_fast);
			viewFlipper.setInAnimation(set);
			viewFlipper.addView(view, 0);
			set.setFillAfter(true);
			
			viewFlipper.showNext();
			dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
			// The null check lets onCreate finish if the layout has no confirm button, in which
			// case no click is ever forwarded.
			if (dialog_confirm != null) {
				dialog_confirm.setOnClickListener(this);
				dialog_confirm .requestFocus();
			}
		}

		@Override
		public void onClick(View v) {
			// All clicks are delegated, and the listener decides by view id what to do.
			listener.onClick(v);
		}

		private TimeDialogAdapterListener listener;

		public interface TimeDialogAdapterListener {
			public void onClick(View v);
		}
	}
}
