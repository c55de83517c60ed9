/*
 * A GridView for grids placed inside list rows or ScrollViews.
 * It measures itself as tall as all its rows, so it shows every row inside a scrolling parent
 * instead of scrolling on its own.
 */
package com.alvebex.cjxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
