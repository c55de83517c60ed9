/*
 * The external storage root, with a trailing "/".
 */
package com.alvebex.cjxc.utils;

import android.os.Environment;

public class FileUtils {

	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
	}

	public String getSDPATH() {
		return SDPATH;
	}
}
