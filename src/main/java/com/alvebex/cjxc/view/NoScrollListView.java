/*
 * A ListView for lists placed inside ScrollViews or list rows.
 * It measures itself as tall as all its rows, so it shows every row inside a scrolling parent
 * instead of scrolling on its own.
 */
package com.alvebex.cjxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
