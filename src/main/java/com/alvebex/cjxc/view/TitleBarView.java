/*
 * A blue title bar built in code: a left button, a centred title, a centred pair of tab titles
 * (left and right) and a right button. setCommonTitle sets the visibility of those four parts in
 * that order. A tab title that is disabled is drawn as the chosen one (white background, blue
 * text); an enabled one is plain white text, so callers mark the shown tab by disabling it.
 */
package com.alvebex.cjxc.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarView extends RelativeLayout {

	private static final int BLUE = 0xff3fafff;

	private final TextView btnLeft;
	private final TextView title;
	private final LinearLayout tabs;
	private final TextView titleLeft;
	private final TextView titleRight;
	private final TextView btnRight;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(BLUE);
		setMinimumHeight(dp(48));
		int pad = dp(12);

		btnLeft = text("返回", 16);
		btnLeft.setPadding(pad, 0, pad, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(btnLeft, lp);

		title = text("", 18);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(title, lp);

		tabs = new LinearLayout(context);
		titleLeft = tab();
		titleRight = tab();
		tabs.addView(titleLeft, new LinearLayout.LayoutParams(dp(80), dp(30)));
		tabs.addView(titleRight, new LinearLayout.LayoutParams(dp(80), dp(30)));
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(tabs, lp);

		btnRight = text("+", 24);
		btnRight.setPadding(pad, 0, pad, 0);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(btnRight, lp);
	}

	/** Visibilities (View.VISIBLE/GONE...) of the left button, title, tab titles and right button. */
	public void setCommonTitle(int left, int center, int centerTabs, int right) {
		btnLeft.setVisibility(left);
		title.setVisibility(center);
		tabs.setVisibility(centerTabs);
		btnRight.setVisibility(right);
	}

	public void setTitleLeft(int resId) {
		titleLeft.setText(resId);
	}

	public void setTitleRight(int resId) {
		titleRight.setText(resId);
	}

	public TextView getTitleLeft() {
		return titleLeft;
	}

	public TextView getTitleRight() {
		return titleRight;
	}

	public void setBtnRightOnclickListener(View.OnClickListener l) {
		btnRight.setOnClickListener(l);
	}

	/** The right button: the anchor for the bar's drop-down menu. */
	public View getView() {
		return btnRight;
	}

	private TextView text(String s, int sp) {
		TextView tv = new TextView(getContext());
		tv.setText(s);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private TextView tab() {
		TextView tv = text("", 15);
		tv.setTextColor(new ColorStateList(
				new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{BLUE, 0xffffffff}));
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(0xffffffff));
		bg.addState(new int[]{}, new ColorDrawable(BLUE));
		tv.setBackgroundDrawable(bg);
		return tv;
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
