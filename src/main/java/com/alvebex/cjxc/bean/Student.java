/*
 * A student as student/list rows and student/get "items" send it (Gson). In the coach's grouped list a
 * row with userId "-2" is a group header whose type is the group label "name(n)".
 */
package com.alvebex.cjxc.bean;

public class Student {
	private String userId;
	private String name;
	private String sex;
	private String type;
	private String loginName;
	private String subjectDesc;
	private String schoolName;
	private String signUpTime;
	private int isFriend;
	private Avatar avatar;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getSubjectDesc() {
		return subjectDesc;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSignUpTime() {
		return signUpTime;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public Avatar getAvatar() {
		return avatar;
	}
}
