/*
 * A city or district from area/listCity and the location screens (Gson row): name, code and pinYin,
 * the letter group the city list is sorted and sectioned by.
 */
package com.alvebex.cjxc.bean;

public class City {
	private String name;
	private String code;
	private String pinYin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPinYin() {
		return pinYin;
	}
}
