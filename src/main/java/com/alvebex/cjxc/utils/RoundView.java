/*
 * A red dot badge on a target layout (the icon's RelativeLayout): the dot is added as the target's
 * child in its top right corner, hidden until show(); hide() hides it again. A new RoundView on the
 * same target takes the place of the one before, so only the newest dot is there.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RoundView extends View {

	public RoundView(Context context, View target) {
		super(context);
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(0xffff3b30);
		setBackgroundDrawable(dot);
		setVisibility(GONE);
		ViewGroup group = (ViewGroup) target;
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			if (group.getChildAt(i) instanceof RoundView) {
				group.removeViewAt(i);
			}
		}
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		group.addView(this, lp);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
