/*
 * Writes and reads text files in the app's private files directory and finds an external cache
 * directory. readTextFileData seeds a missing file from the asset of the same name through
 * copyStream, so assets act as defaults until writeTextFileData replaces the file. The string
 * constants hold file names.
 */
package com.tellevel.jdl.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 文件存取
 * 
 */
@SuppressLint("NewApi")
public class FileUtils {

	public static final String ARTICLE_HTML = "article_detail.html";

	public static final String BRAND_LIST_NAME = "brand_list.config";
	public static final String CAR_LIST_NAME = "car_list.config";
	public static final String CITY_LIST = "cityList.json";

	/**
	 * Uses the context's external cache dir when available; if that is null it builds
	 * external-storage/android/data/<package>/cache by hand, and does not create that directory.
	 */
	public static File getCacheDir(Context context) {
		File cacheDir = context.getExternalCacheDir();

		if (cacheDir == null) {
			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "/android/data/"
					+ context.getPackageName() + "/cache");
		}
		return cacheDir;
	}

	/**
	 * 写文件
	 */
	public static void writeTextFileData(Context context, String datapics,
			String context_name) {
		File file1 = new File(context.getFilesDir(), context_name);
		FileOutputStream fOut1 = null;
		try {
			// The old file is deleted first, so the new text replaces the old content instead of
			// being appended to it.
			if (file1.exists()) {
				file1.delete();
			}
			fOut1 = new FileOutputStream(file1);
			fOut1.write(datapics.getBytes());
			fOut1.flush();

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Close errors are only printed, so the caller is never told that a write failed.
			if (fOut1 != null) {
				try {
					fOut1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取文件，不存在时先从assets复制
	 * 
	 * @return
	 */
	public static String readTextFileData(Context context, String context_name) {

		File file1 = new File(context.getFilesDir(), context_name);

		// Stays empty if any step fails, so callers get an empty string, never null.
		String dataPic = "";
		FileOutputStream fOut = null;
		InputStream in = null;
		FileInputStream inStream1 = null;
		try {
			// On the first read of a name, assets/<name> is copied into the files dir; later reads
			// use that copy, so text saved by writeTextFileData is returned from then on.
			if (!file1.exists()) {

				fOut = new FileOutputStream(file1);
				in = context.getResources().getAssets().open(context_name);
				copyStream(in, fOut);
				fOut.flush();

			}
			inStream1 = new FileInputStream(file1);
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8.
			int length1 = inStream1.available();
			byte[] buffer1 = new byte[length1];
			inStream1.read(buffer1);
			dataPic = EncodingUtils.getString(buffer1, "UTF-8");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream1 != null) {
					inStream1.close();
				}
				if (in != null) {
					in.close();
				}
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return dataPic;
	}

	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1; neither stream is flushed or closed here,
		// so the caller owns both.
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
	}
}
