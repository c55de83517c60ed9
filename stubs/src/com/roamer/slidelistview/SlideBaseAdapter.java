/* Stand-in for the roamer SlideListView library's SlideBaseAdapter: base of adapters whose rows can
 * slide. Subclasses name each row's front layout, its right back layout and its slide mode, and
 * build rows with createConvertView. A row that slides RIGHT keeps its back view hidden until a left
 * swipe on the row shows it beside the front view; a right swipe, or a tap while it shows, hides it
 * again, and a tap otherwise is the list's item click. */
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {

	private final Context context;

	public SlideBaseAdapter(Context context) {
		this.context = context;
	}

	public abstract int getFrontViewId(int position);

	/** Layout shown by sliding the other way; no row of the app slides that way. */
	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	public abstract SlideListView.SlideMode getSlideModeInPosition(int position);

	/** A new row for position: its front view and, when it slides RIGHT, its hidden back view. */
	protected View createConvertView(int position) {
		boolean slides = getSlideModeInPosition(position) == SlideListView.SlideMode.RIGHT;
		return new SlideRow(context, getFrontViewId(position), slides ? getRightBackViewId(position) : 0);
	}

	static class SlideRow extends LinearLayout {
		/** Null when the row does not slide. */
		private final View back;
		private final int slop;
		private float downX;
		private float downY;
		private boolean swiped;

		SlideRow(Context context, int frontId, int backId) {
			super(context);
			slop = ViewConfiguration.get(context).getScaledTouchSlop();
			LayoutInflater inflater = LayoutInflater.from(context);
			View front = inflater.inflate(frontId, this, false);
			LayoutParams lp = (LayoutParams) front.getLayoutParams();
			lp.width = 0;
			lp.weight = 1;
			addView(front);
			if (backId != 0) {
				back = inflater.inflate(backId, this, false);
				back.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				back.setVisibility(GONE);
				addView(back);
			} else {
				back = null;
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (back == null) {
				return super.onTouchEvent(e);
			}
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				swiped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = e.getX() - downX;
				if (!swiped && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
					swiped = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					back.setVisibility(dx < 0 ? VISIBLE : GONE);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (swiped) {
					break;
				}
				if (back.getVisibility() == VISIBLE) {
					back.setVisibility(GONE);
				} else {
					AbsListView list = (AbsListView) getParent();
					int position = list.getPositionForView(this);
					list.performItemClick(this, position, list.getItemIdAtPosition(position));
				}
				break;
			}
			return true;
		}
	}
}
