/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory: wraps a bitmap as a marker icon. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
