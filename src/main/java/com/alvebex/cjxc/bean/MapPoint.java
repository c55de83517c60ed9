/*
 * A coach near the user, a row of coach/listNear (Gson row): position as lat/lng text, userId, name,
 * star count and avatar for the map marker.
 */
package com.alvebex.cjxc.bean;

public class MapPoint {
	private String userId;
	private String name;
	private String lat;
	private String lng;
	private int totalEval;
	private Avatar avatar;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public int getTotalEval() {
		return totalEval;
	}

	public Avatar getAvatar() {
		return avatar;
	}
}
