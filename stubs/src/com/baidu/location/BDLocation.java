/* Stand-in for the Baidu location SDK's BDLocation: one location fix as LocationClient hands it to
 * its listeners. */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** Full address, e.g. "广东省广州市天河区天河路385号"; null unless the option asked for it. */
	public String getAddrStr() {
		return addrStr;
	}
}
