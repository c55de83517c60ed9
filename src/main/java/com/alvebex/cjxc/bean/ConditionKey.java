/*
 * A coach-search condition: title shown to the user and key, the dictType (or "area"/"isSmoke")
 * that the options and the request parameter go by. Used by identity as a HashMap key.
 */
package com.alvebex.cjxc.bean;

public class ConditionKey {
	private String title;
	private String key;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
