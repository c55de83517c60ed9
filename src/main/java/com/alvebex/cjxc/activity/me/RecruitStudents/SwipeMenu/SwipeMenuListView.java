/*
 * A ListView whose rows can show a menu: with a SwipeMenuCreator set, each row gets, to the right
 * of the adapter's view, the items the creator puts in its SwipeMenu, hidden until that row is
 * swiped to the left (a swipe to the right hides it again; one row shows its menu at a time).
 * Tapping a menu item hides the menu and calls the OnMenuItemClickListener with the row's position,
 * the row's menu and the item's index. Without a creator the rows are the adapter's own views.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private MenuAdapter menuAdapter;
	int openPosition = -1;
	private float downX;
	private float downY;
	private boolean swiping;
	private final int slop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		listener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	private void showMenu(int position) {
		openPosition = position;
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
		} else if (action == MotionEvent.ACTION_MOVE && !swiping && creator != null) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > 2 * slop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
				swiping = true;
				showMenu(dx < 0 ? pointToPosition((int) downX, (int) downY) : -1);
				// The list must not take this gesture as a scroll or a tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (swiping) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view, then the menu items. */
	private static class Row extends LinearLayout {
		View content;
		View menu;
		int position;

		Row(Context context) {
			super(context);
		}
	}

	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (creator == null) {
				return inner.getView(position, convertView, parent);
			}
			final Row row;
			if (convertView instanceof Row) {
				row = (Row) convertView;
			} else {
				row = new Row(getContext());
				final SwipeMenu menu = new SwipeMenu();
				creator.create(menu);
				LinearLayout menuView = new LinearLayout(getContext());
				for (int i = 0; i < menu.items.size(); i++) {
					SwipeMenuItem item = menu.items.get(i);
					View itemView = item.makeView();
					final int index = i;
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showMenu(-1);
							if (listener != null) {
								listener.onMenuItemClick(row.position, menu, index);
							}
						}
					});
					menuView.addView(itemView, new LinearLayout.LayoutParams(item.width,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				row.menu = menuView;
				row.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			View content = inner.getView(position, row.content, parent);
			if (content != row.content) {
				if (row.content != null) {
					row.removeView(row.content);
				}
				row.content = content;
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				int height = lp != null && lp.height >= 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
				row.addView(content, 0, new LinearLayout.LayoutParams(0, height, 1));
			}
			row.position = position;
			row.menu.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			return row;
		}
	}
}
