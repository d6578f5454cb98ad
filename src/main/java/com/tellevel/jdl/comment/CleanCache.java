/*
 * Measures and empties the app's internal cache directory, and the external one when external
 * storage is mounted. Both operations walk the directory tree recursively: sizing adds up file
 * lengths, and clearing deletes each subfolder's contents before the subfolder itself. The byte
 * total is then rounded into a short text ending in K, M or G.
 */
package com.tellevel.jdl.comment;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理：内部缓存目录和外部缓存目录(SD卡挂载时)
 */
public class CleanCache {

	/**
	 * 缓存总大小，如 "12.34K"、"3.2M"：数字保留至多两位小数，末位是单位(K/M/G)
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// A null external cache directory adds 0, because getFolderSize treats null as empty.
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除内部和外部缓存目录里的全部文件(目录本身保留)
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	private static void deleteDir(File dir) {
		// A null directory, or a listing that returns null, means there is nothing to delete.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Contents are removed first because File.delete fails on a directory that is not
				// empty.
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		File[] children = file == null ? null : file.listFiles();
		if (children == null) {
			return 0;
		}
		long size = 0;
		for (File child : children) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	/**
	 * 字节数转为K/M/G，小于1K的也按K计，如 "0.49K"
	 */
	private static String getFormatSize(long size) {
		// For example, 500 bytes is about 0.488K and shows as "0.49K", and 5242880 bytes is 5120K,
		// which becomes "5M".
		double kiloByte = size / 1024d;
		if (kiloByte < 1024) {
			return format(kiloByte) + "K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return format(megaByte) + "M";
		}
		return format(megaByte / 1024) + "G";
	}

	private static String format(double value) {
		// Rounds half up to two places. stripTrailingZeros drops zeros such as those in 50.00, and
		// toPlainString keeps the result from showing as 5E+1, so the text reads "50".
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)
				.stripTrailingZeros().toPlainString();
	}
}
