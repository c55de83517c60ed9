/*
 * A coach's public profile, the "items" of coach/getBase (Gson target; field names are the JSON keys).
 * isAuth and isFriend are 1 for yes, totalEval is the star count.
 */
package com.alvebex.cjxc.bean;

public class Coach {
	private Avatar avatar;
	private String name;
	private String coachYear;
	private String nativePlace;
	private String sex;
	private int isAuth;
	private int isFriend;
	private int totalEval;

	public Avatar getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getCoachYear() {
		return coachYear;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public String getSex() {
		return sex;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public int getTotalEval() {
		return totalEval;
	}
}
