/* Stand-in for the Baidu map SDK's BaiduMap: the controller of a MapView. It keeps the map centre,
 * the my-location data and the markers added to it (which MapView draws over a plain background,
 * there being no map tiles here), and passes touches, long presses and taps on a marker's icon to
 * the listeners set on it. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent motionEvent);
	}

	final MapView view;
	/** Map centre; until a status is set it is Beijing, the Baidu map's own starting point. */
	LatLng center = new LatLng(39.915, 116.404);
	/** Markers in drawing order: ascending zIndex, then order of adding. */
	final List<Marker> markers = new ArrayList<Marker>();
	MyLocationData myLocationData;
	boolean myLocationEnabled;
	private final Projection projection = new Projection(this);
	private OnMapLongClickListener longClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		int i = markers.size();
		while (i > 0 && markers.get(i - 1).zIndex > marker.zIndex) {
			i--;
		}
		markers.add(i, marker);
		view.invalidate();
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.invalidate();
	}

	public Projection getProjection() {
		return projection;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	/** Where a marker's icon is drawn: its bottom centre sits on the marker's position. */
	Rect iconBounds(Marker marker) {
		Point p = projection.toScreenLocation(marker.position);
		Bitmap b = marker.icon.bitmap;
		return new Rect(p.x - b.getWidth() / 2, p.y - b.getHeight(), p.x - b.getWidth() / 2 + b.getWidth(), p.y);
	}

	void touch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}

	/** A tap reaches the marker-click listener with the topmost marker whose icon is under it. */
	void tap(int x, int y) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			if (iconBounds(markers.get(i)).contains(x, y)) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(markers.get(i));
				}
				return;
			}
		}
	}

	void longPress(int x, int y) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	/** A drag by (dx, dy) pixels moves the map with the finger. */
	void pan(float dx, float dy) {
		center = new LatLng(center.latitude + dy * Projection.DEGREES_PER_PIXEL,
				center.longitude - dx * Projection.DEGREES_PER_PIXEL);
		view.invalidate();
	}
}
