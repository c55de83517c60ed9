/*
 * One friend in the address book, a row of contact/list and contact/searchFriend (Gson row).
 * type is 0 coach / 1 student; id "-1" and "-2" mark the rows the list adds itself (new friends, letter
 * header); pinYin is the letter group.
 */
package com.alvebex.cjxc.bean;

public class Contact {
	private String id;
	private String name;
	private int type;
	private String typeDesc;
	private String pinYin;
	private Avatar avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public Avatar getAvatar() {
		return avatar;
	}
}
