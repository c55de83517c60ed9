/*
 * OSS key of one picture of a notice or skill post: key for the thumbnail, detailKey for the
 * full-size view (the lists put the same key in both).
 */
package com.alvebex.cjxc.model;

public class KeyBean {
	private String key;
	private String detailKey;

	public void setKey(String key) {
		this.key = key;
	}

	public void setDetailKey(String detailKey) {
		this.detailKey = detailKey;
	}
}
