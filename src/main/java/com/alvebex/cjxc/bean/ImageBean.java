/*
 * An OSS picture reference (key in bucket), written out as {key, bucket} by MyJsonUtills.
 */
package com.alvebex.cjxc.bean;

public class ImageBean {
	private String key;
	private String bucket;

	public String getKey() {
		return key;
	}

	public String getBucket() {
		return bucket;
	}
}
