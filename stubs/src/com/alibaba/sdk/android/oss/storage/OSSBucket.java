/* Stand-in for the Alibaba OSS SDK's OSSBucket: a storage bucket, known by its name. */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

	private final String name;

	public OSSBucket(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
