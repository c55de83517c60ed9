/* Stand-in for the Alibaba OSS SDK's OSSServiceProvider: a small working replacement that gives the
 * one shared OSSService. Objects live at http://host/bucket/key on the host set on the service. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSServiceProvider {

	private static final OSSService service = new OSSService() {
		private String host;

		@Override
		public OSSBucket getOssBucket(String bucketName) {
			return new OSSBucket(bucketName);
		}

		@Override
		public OSSData getOssData(OSSBucket bucket, String key) {
			return new OSSData(host, bucket, key);
		}

		/** The replacement needs no context: uploads go through HttpURLConnection. */
		@Override
		public void setApplicationContext(Context context) {
		}

		@Override
		public void setGlobalDefaultHostId(String hostAndPort) {
			host = hostAndPort;
		}
	};

	public static OSSService getService() {
		return service;
	}
}
