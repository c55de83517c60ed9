/* Stand-in for the Baidu map SDK's Projection: converts between screen pixels of the MapView and
 * coordinates. The stand-in map has a fixed scale around its current centre. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	/** Degrees per screen pixel, about 2 m a pixel. */
	static final double DEGREES_PER_PIXEL = 0.00002;

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		LatLng c = map.center;
		return new LatLng(c.latitude - (point.y - map.view.getHeight() / 2.0) * DEGREES_PER_PIXEL,
				c.longitude + (point.x - map.view.getWidth() / 2.0) * DEGREES_PER_PIXEL);
	}

	public Point toScreenLocation(LatLng latLng) {
		LatLng c = map.center;
		return new Point((int) Math.round(map.view.getWidth() / 2.0 + (latLng.longitude - c.longitude) / DEGREES_PER_PIXEL),
				(int) Math.round(map.view.getHeight() / 2.0 - (latLng.latitude - c.latitude) / DEGREES_PER_PIXEL));
	}
}
