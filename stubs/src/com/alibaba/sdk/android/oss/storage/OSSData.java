/* Stand-in for the Alibaba OSS SDK's OSSData: one object of a bucket. Its URL is
 * http://host/bucket/key; upload() puts the bytes set with setData there with a blocking HTTP PUT. */
package com.alibaba.sdk.android.oss.storage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSData {

	private final String host;
	private final OSSBucket bucket;
	private final String key;
	private byte[] data;
	private String contentType;

	public OSSData(String host, OSSBucket bucket, String key) {
		this.host = host;
		this.bucket = bucket;
		this.key = key;
	}

	/** The object's URL; the objects are served unsigned, so the key and expiry add nothing to it. */
	public String getResourceURL(String accessKey, int expireSeconds) {
		return "http://" + host + "/" + bucket.getName() + "/" + key;
	}

	public void setData(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	/** Blocks until the server answers; a non-2xx answer throws IOException. */
	public void upload() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(getResourceURL(null, 0)).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("OSS upload of " + bucket.getName() + "/" + key + " answered HTTP " + code);
			}
		} finally {
			conn.disconnect();
		}
	}
}
