/*
 * A row of tabs of equal width with a coloured bar under the chosen one. addTab appends a tab
 * view; tapping a tab or calling setCurrentTab(index) moves the bar there and tells the
 * OnSelectedListener: OnSelected for that tab and OnNoSelected for each other tab.
 */
package com.alvebex.cjxc.utils.kyindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class KyIndicator extends LinearLayout {

	private OnSelectedListener listener;
	private final Paint barPaint = new Paint();
	private int barHeight = 4;
	private int current = -1;

	public KyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		barPaint.setColor(0xff3fafff);
	}

	public void setBarHeight(int px) {
		barHeight = px;
		invalidate();
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	public void setOnSelectedListener(OnSelectedListener l) {
		listener = l;
	}

	public void addTab(View tab) {
		final int index = getChildCount();
		addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
	}

	public void setCurrentTab(int index) {
		current = index;
		if (listener != null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (i != index) {
					listener.OnNoSelected(getChildAt(i), i);
				}
			}
			listener.OnSelected(getChildAt(index), index);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (current >= 0 && current < getChildCount()) {
			View tab = getChildAt(current);
			canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), barPaint);
		}
	}
}
