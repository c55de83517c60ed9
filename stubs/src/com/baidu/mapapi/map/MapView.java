/* Stand-in for the Baidu map SDK's MapView: the real one renders map tiles with a native library
 * that can't be had here. This one draws a plain background with the BaiduMap's markers and
 * my-location dot on it, and turns touches into the map's touch, drag, long-press and marker-tap
 * events. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				map.tap((int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longPress((int) e.getX(), (int) e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				map.pan(-distanceX, -distanceY);
				return true;
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Lifecycle calls: nothing runs in the background to pause, resume or release. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touch(event);
		gestures.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
		for (Marker m : map.markers) {
			canvas.drawBitmap(m.icon.bitmap, null, map.iconBounds(m), paint);
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			Point p = map.getProjection().toScreenLocation(new LatLng(d.latitude, d.longitude));
			paint.setColor(Color.rgb(0x33, 0x99, 0xff));
			canvas.drawCircle(p.x, p.y, 12, paint);
		}
	}
}
