/*
 * Pictures on OSS. asyncUploadImage1 uploads a local file to bucket/key on a background thread and
 * then sends the handler a Message whose what is okWhat (obj = key) or, when the upload fails,
 * failWhat; asyncUploadImage does the same into the public bucket "supercar" with what 1 / 0. Both
 * open the file first, so a missing file throws FileNotFoundException before anything starts.
 * updatePictureInfo tells the backend (URLManager.SAVEIMAGE) which object is the user's picture of
 * the given type ("1" avatar, "2"/"3" ID card front/back, "4" coach certificate, "5" work
 * certificate). getImageUrlByWidth builds the URL of an avatar's object scaled to its width.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Avatar;
import com.alvebex.cjxc.manager.URLManager;
import com.alvebex.cjxc.oss.ALiYun;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

public class FileNetworkUtils {

	static final String accessKey = "YOUR_OSS_ACCESS_KEY";

	public static void asyncUploadImage(String path, String key, Handler handler) throws FileNotFoundException {
		asyncUploadImage1(path, "supercar", key, handler, 1, 0);
	}

	public static void asyncUploadImage1(final String path, String bucket, final String key, final Handler handler,
			final int okWhat, final int failWhat) throws FileNotFoundException {
		final FileInputStream in = new FileInputStream(path);
		ALiYun.settingOSS(CJXCApplication.getContext());
		OSSService ossService = OSSServiceProvider.getService();
		final OSSData ossData = ossService.getOssData(ossService.getOssBucket(bucket), key);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						data.write(buffer, 0, n);
					}
					ossData.setData(data.toByteArray(), URLConnection.guessContentTypeFromName(path));
					ossData.upload();
					msg.what = okWhat;
					msg.obj = key;
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = failWhat;
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts token, bucket, key and type; a refusal is shown as a toast.
	 */
	public static void updatePictureInfo(Context context, String bucket, String key, String type) {
		RequestParams params = new RequestParams();
		params.add("token", LoginPreferencesUtils.selectValue(context, "accessToken"));
		params.add("bucket", bucket);
		params.add("key", key);
		params.add("type", type);
		HttpUtils.post(URLManager.SAVEIMAGE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = HttpUtils.parseString(responseBody);
				if (LoginUtils.jsonInt(result, "code") != 1) {
					Utils.showToast(LoginUtils.jsonMessage(result, "message"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * The URL of the avatar's object at its width ("key@<width>w"); null when it has no bucket or key.
	 */
	public static String getImageUrlByWidth(Avatar avatar) {
		if (avatar.getBucket() == null || avatar.getBucket().equals("") || avatar.getKey() == null
				|| avatar.getKey().equals("")) {
			return null;
		}
		ALiYun.settingOSS(CJXCApplication.getContext());
		OSSService ossService = OSSServiceProvider.getService();
		return ossService.getOssData(ossService.getOssBucket(avatar.getBucket()), avatar.getKey() + "@" + avatar.getWidth() + "w")
				.getResourceURL(accessKey, 60 * 60);
	}
}
