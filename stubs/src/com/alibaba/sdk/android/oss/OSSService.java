/* Stand-in for the Alibaba OSS SDK's OSSService: the object-storage service the app reaches through
 * OSSServiceProvider.getService(), configured with a context and a host, handing out buckets and
 * objects. */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public interface OSSService {

	OSSBucket getOssBucket(String bucketName);

	OSSData getOssData(OSSBucket bucket, String key);

	void setApplicationContext(Context context);

	/** Host (and port) every object URL is built on, e.g. "oss.server.example:18080". */
	void setGlobalDefaultHostId(String hostAndPort);
}
