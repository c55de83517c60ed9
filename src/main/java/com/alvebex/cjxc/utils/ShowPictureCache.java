/*
 * Shows pictures through the Universal Image Loader with memory and disk cache. The 4-argument
 * forms load the OSS object key + postfix (an image-service suffix such as "@200w", or "") from
 * the public bucket "supercar" or, for documents, the private bucket "supercarprivate"; the
 * 3-argument form loads a full URL.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alvebex.cjxc.oss.ALiYun;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowPictureCache {

	static final String accessKey = "YOUR_OSS_ACCESS_KEY";

	public static void ImageLoaderCache(Context context, String key, String postfix, ImageView imageView) {
		ImageLoaderCache(context, ossUrl(context, "supercar", key + postfix), imageView);
	}

	public static void PrivateImageLoaderCache(Context context, String key, String postfix, ImageView imageView) {
		ImageLoaderCache(context, ossUrl(context, "supercarprivate", key + postfix), imageView);
	}

	public static void ImageLoaderCache(Context context, String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * The object's URL, valid for an hour.
	 */
	private static String ossUrl(Context context, String bucket, String key) {
		ALiYun.settingOSS(context);
		OSSService ossService = OSSServiceProvider.getService();
		return ossService.getOssData(ossService.getOssBucket(bucket), key).getResourceURL(accessKey, 60 * 60);
	}
}
