/*
 * A picture stored in OSS, as the server sends it inside rows ({key, bucket, width, heigh}).
 * width is set by the caller before FileNetworkUtils.getImageUrlByWidth builds a sized URL.
 */
package com.alvebex.cjxc.bean;

public class Avatar {
	private String key;
	private String bucket;
	private String width;
	private String heigh;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeigh() {
		return heigh;
	}

	public void setHeigh(String heigh) {
		this.heigh = heigh;
	}
}
