/*
 * A ListView that loads more rows at its bottom: with setDoMoreWhenBottom(true), a scroll that
 * comes to rest with the last row on screen calls the listener's onRefreshOrMore(this, false) and
 * shows a "loading" footer until doneMore(). It holds an empty header row, so the adapter's rows
 * start at position 1, as its callers expect (they read list.get(position - 1)).
 */
package com.alvebex.cjxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

	public interface DynamicListViewListener {
		/** refresh is false for a load-more; the result is not used. */
		boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refresh);
	}

	private final TextView footer;
	private DynamicListViewListener listener;
	private boolean doMoreWhenBottom;
	private boolean loading;

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(0xff666666);
		footer.setText("正在加载...");
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setDoMoreWhenBottom(boolean doMore) {
		doMoreWhenBottom = doMore;
	}

	public void setOnMoreListener(DynamicListViewListener l) {
		listener = l;
	}

	/** Ends a load-more: hides the footer so the next scroll to the bottom asks again. */
	public void doneMore() {
		loading = false;
		setFooterHeight(0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (scrollState == SCROLL_STATE_IDLE && doMoreWhenBottom && !loading && listener != null
				&& rows > 0 && getLastVisiblePosition() >= getCount() - 2) {
			loading = true;
			setFooterHeight((int) (48 * getResources().getDisplayMetrics().density));
			listener.onRefreshOrMore(this, false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void setFooterHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footer.getLayoutParams();
		lp.height = height;
		footer.setLayoutParams(lp);
	}
}
