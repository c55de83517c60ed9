/*
 * Size of a file, or of a directory with everything under it, in the unit sizeType names
 * (1 B, 2 KB, 3 MB, 4 GB), rounded to two decimals. A missing path has size 0.
 */
package com.alvebex.cjxc.utils;

import java.io.File;

public class FileSizeUtil {

	public static Double getFileOrFilesSize(String path, int sizeType) {
		double size = size(new File(path));
		switch (sizeType) {
		case 2:
			size = size / 1024;
			break;
		case 3:
			size = size / (1024 * 1024);
			break;
		case 4:
			size = size / (1024 * 1024 * 1024);
			break;
		}
		return Math.round(size * 100) / 100.0;
	}

	private static long size(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += size(child);
			}
		}
		return size;
	}
}
