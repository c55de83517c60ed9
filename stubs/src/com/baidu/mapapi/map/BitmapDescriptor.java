/* Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, here just the bitmap that the
 * map stand-in draws. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
