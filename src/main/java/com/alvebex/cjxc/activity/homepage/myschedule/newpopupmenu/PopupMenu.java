/*
 * The "more" menu of a schedule row: its items side by side (each its title on its drawable),
 * popping up just left of the view it is shown from. add(itemId, titleRes) appends an item;
 * tapping one closes the menu and passes that item to the OnItemSelectedListener. setScheType
 * gives the schedule's type, which fixes how many items it has (3 for types 1 and 2, 2 for type 3)
 * and so the menu's width. getLocation(view) gives a view's x and y on the screen.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.newpopupmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}

	private final Context context;
	private final List<MenuItem> items = new ArrayList<MenuItem>();
	private OnItemSelectedListener listener;
	private int scheType;
	private PopupWindow popup;

	public PopupMenu(Context context) {
		this.context = context;
	}

	public void setScheType(int scheType) {
		this.scheType = scheType;
	}

	public MenuItem add(int itemId, int titleRes) {
		MenuItem item = new MenuItem(itemId, context.getString(titleRes));
		items.add(item);
		return item;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		listener = l;
	}

	public void show(View anchor) {
		int itemWidth = (int) (64 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		for (final MenuItem item : items) {
			TextView tv = new TextView(context);
			tv.setText(item.title);
			tv.setTextColor(0xffffffff);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundDrawable(item.icon);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					if (listener != null) {
						listener.onItemSelected(item);
					}
				}
			});
			row.addView(tv, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		int width = (scheType == 3 ? 2 : 3) * itemWidth;
		popup = new PopupWindow(row, width, anchor.getHeight(), true);
		popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popup.setOutsideTouchable(true);
		int[] at = getLocation(anchor);
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, at[0] - width, at[1]);
	}

	public static int[] getLocation(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return location;
	}
}
