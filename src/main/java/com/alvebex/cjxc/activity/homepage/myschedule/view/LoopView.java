/*
 * A wheel picker: its items are drawn centred in rows, the chosen one in the middle row between
 * two lines, two rows above and below it in grey. A drag moves the wheel, a fling keeps it turning
 * (LoopTimerTask) and a tap on a row above or below turns it there (MyTimerTask); when it stops it
 * snaps to the nearest row and tells its LoopListener the index of the item in the middle. In loop
 * mode the items wrap around; after setNotLoop() the wheel stops at the first and last item.
 *
 * The wheel's place is positon (the index in the middle when totalScrollY is 0) plus totalScrollY,
 * the pixels turned since then, which grow towards later items; a row is lineSpacing * textHeight
 * pixels tall. The timer tasks change totalScrollY on their thread and post to handler (a
 * MessageHandler): 1000 redraw, 2000 onScrollFinished, 3000 onItemSelected.
 */
package com.alvebex.cjxc.activity.homepage.myschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

public class LoopView extends View {

	private static final int VISIBLE_ROWS = 5;

	ArrayList<String> arrayList = new ArrayList<String>();
	Handler handler;
	boolean isLoop = true;
	float lineSpacing = 1.6F;
	int textHeight;
	int positon;
	int totalScrollY;

	private LoopListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final GestureDetector gestureDetector;
	private Timer timer;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MessageHandler(this);
		paint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xffcccccc);
		setTextSize(16);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				cancelTimer();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				totalScrollY += (int) dy;
				if (!isLoop) {
					float row = rowHeight();
					int min = (int) (-positon * row);
					int max = (int) ((arrayList.size() - 1 - positon) * row);
					totalScrollY = Math.max(min, Math.min(max, totalScrollY));
				}
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				timer = new Timer();
				timer.schedule(new LoopTimerTask(LoopView.this, vy, timer), 0L, 10L);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int rows = Math.round((e.getY() - getHeight() / 2f) / rowHeight());
				int target = getCurrentItem(LoopView.this) + rows;
				if (!isLoop) {
					target = Math.max(0, Math.min(arrayList.size() - 1, target));
				}
				timer = new Timer();
				timer.schedule(new MyTimerTask(LoopView.this, target, timer), 0L, 10L);
				return true;
			}
		});
	}

	/** Replaces the items; the chosen index stays, cut back to the last item of a shorter list. */
	public void setArrayList(ArrayList<String> list) {
		int selected = selectedIndex();
		arrayList = list;
		positon = clamp(selected);
		totalScrollY = 0;
		invalidate();
	}

	public void setNotLoop() {
		isLoop = false;
	}

	/** Puts item i in the middle (the last item if i is past the end); no listener call. */
	public void setPosition(int i) {
		cancelTimer();
		positon = clamp(i);
		totalScrollY = 0;
		invalidate();
	}

	/** Text size in sp. */
	public void setTextSize(int size) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		Paint.FontMetrics fm = paint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		requestLayout();
		invalidate();
	}

	public void setListener(LoopListener l) {
		listener = l;
	}

	/** The item index nearest the middle, not wrapped into the list (the timers count rows with it). */
	static int getCurrentItem(LoopView loopView) {
		return loopView.positon + Math.round(loopView.totalScrollY / loopView.rowHeight());
	}

	/** Snaps the wheel to the nearest row and reports the item there. */
	static void onScrollFinished(LoopView loopView) {
		float row = loopView.rowHeight();
		loopView.totalScrollY = (int) (Math.round(loopView.totalScrollY / row) * row);
		loopView.invalidate();
		loopView.handler.sendEmptyMessage(3000);
	}

	void onItemSelected() {
		if (listener != null && !arrayList.isEmpty()) {
			listener.onItemSelect(selectedIndex());
		}
	}

	private int selectedIndex() {
		int size = arrayList.size();
		if (size == 0) {
			return 0;
		}
		int i = getCurrentItem(this);
		return isLoop ? ((i % size) + size) % size : clamp(i);
	}

	private int clamp(int i) {
		return Math.max(0, Math.min(arrayList.size() - 1, i));
	}

	private float rowHeight() {
		return lineSpacing * textHeight;
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (String s : arrayList) {
			width = Math.max(width, (int) paint.measureText(s));
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (VISIBLE_ROWS * rowHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float row = rowHeight();
		float middle = getHeight() / 2f;
		canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, linePaint);
		canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, linePaint);
		int size = arrayList.size();
		if (size == 0) {
			return;
		}
		int turned = (int) Math.floor(totalScrollY / row);
		float offset = totalScrollY - turned * row;
		Paint.FontMetrics fm = paint.getFontMetrics();
		int around = VISIBLE_ROWS / 2 + 1;
		for (int k = -around; k <= around + 1; k++) {
			int index = positon + turned + k;
			if (isLoop) {
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = middle + k * row - offset;
			paint.setColor(Math.abs(y - middle) < row / 2 ? 0xff333333 : 0xffaaaaaa);
			canvas.drawText(arrayList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// A drag ended without a fling: settle on the nearest row.
			handler.sendEmptyMessage(2000);
		}
		return true;
	}
}
