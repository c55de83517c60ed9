/*
 * One coach in the coach search results, a row of coach/searchList (Gson row): userId and the
 * sign-up package adminssionsId (the server's spelling), name, description, price and star count.
 */
package com.alvebex.cjxc.bean;

public class FindCoach {
	private String userId;
	private String adminssionsId;
	private String coachName;
	private String desc;
	private double price;
	private int totalEval;
	private Avatar avatar;

	public String getUserId() {
		return userId;
	}

	public String getAdminssionsId() {
		return adminssionsId;
	}

	public String getCoachName() {
		return coachName;
	}

	public String getDesc() {
		return desc;
	}

	public double getPrice() {
		return price;
	}

	public int getTotalEval() {
		return totalEval;
	}

	public Avatar getAvatar() {
		return avatar;
	}
}
