/*
 * One button of a swipe menu: a title of some size and colour on a background, a set width wide.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	int width;
	private String title;
	private int titleSize = 16;
	private int titleColor = 0xffffffff;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Title size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	TextView makeView() {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		tv.setTextColor(titleColor);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundDrawable(background);
		return tv;
	}
}
