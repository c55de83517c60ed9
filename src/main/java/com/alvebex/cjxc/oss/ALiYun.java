/*
 * Configures the shared OSS service (OSSServiceProvider.getService()) before pictures are stored
 * or shown: hands it the context and sets the storage host.
 */
package com.alvebex.cjxc.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;

public class ALiYun {

	public static void settingOSS(Context context) {
		OSSService ossService = OSSServiceProvider.getService();
		ossService.setApplicationContext(context);
		ossService.setGlobalDefaultHostId("oss.server.example:18080");
	}
}
