/*
 * A ListView with a pull-down refresh header and a load-more footer. The header is the list's
 * first row (so the adapter's rows start at position 1): dragging down at the top of the list
 * opens it, and releasing it taller than PULL_DISTANCE calls the listener's onRefresh and keeps it
 * open until stopRefresh. The footer, shown once setPullLoadEnable(true), calls onLoadMore when it
 * is tapped or when the list is dragged up past its end, and says "loading" until stopLoadMore.
 */
package com.alvebex.cjxc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60; // dp
	private static final int FOOTER_HEIGHT = 48; // dp

	TextView header;
	TextView footer;
	private IXListViewListener listener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled = false;
	boolean refreshing;
	boolean loading;
	private String refreshTime;
	private final int pullDistance;
	private int headerHeight;
	/** Pixels dragged up while the last row is on screen. */
	private int pullUp;
	private float lastY = -1;
	private float downY;
	private final int touchSlop;
	/** True while a drag is opening or closing the header instead of scrolling the list. */
	private boolean pulling;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		pullDistance = (int) (PULL_DISTANCE * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xff666666);
		addHeaderView(box(header), null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(0xff666666);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(box(footer), null, false);
		updateHeaderText();
		footer.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		ViewGroup.LayoutParams lp = footer.getLayoutParams();
		lp.height = enable ? (int) (FOOTER_HEIGHT * getResources().getDisplayMetrics().density) : 0;
		footer.setLayoutParams(lp);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeaderText();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(pullDistance);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * ListView measures a row whose height is 0 as wrap_content, so the header and footer sit in
	 * a box that gives them their exact height, 0 while closed.
	 */
	private LinearLayout box(TextView view) {
		LinearLayout box = new LinearLayout(getContext());
		box.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		return box;
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = headerHeight;
		header.setLayoutParams(lp);
		updateHeaderText();
	}

	private void updateHeaderText() {
		String state;
		if (refreshing) {
			state = "正在刷新...";
		} else if (headerHeight > pullDistance) {
			state = "松开刷新数据";
		} else {
			state = "下拉刷新";
		}
		header.setText(refreshTime == null ? state : state + "\n上次更新：" + refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = downY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = downY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
						&& (pulling || ev.getRawY() - downY > touchSlop) && (headerHeight > 0 || dy > 0)) {
					if (!pulling) {
						// From here the drag is the header's: the list must not scroll, long-press
						// or take it as a tap.
						pulling = true;
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					// Half the finger's travel, so the header lags behind like a spring.
					setHeaderHeight(headerHeight + (int) (dy / 2));
					return true;
				}
				if (loadEnabled && !loading && getLastVisiblePosition() == getCount() - 1
						&& (pullUp > 0 || dy < 0)) {
					pullUp = Math.max(0, pullUp - (int) dy);
					footer.setText(pullUp > pullDistance ? "松开载入更多" : "查看更多");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (!refreshing) {
					if (refreshEnabled && headerHeight > pullDistance) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				if (pullUp > pullDistance) {
					startLoadMore();
				} else if (!loading) {
					footer.setText("查看更多");
				}
				pullUp = 0;
				if (pulling) {
					pulling = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
