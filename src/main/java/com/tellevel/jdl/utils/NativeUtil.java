package com.tellevel.jdl.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class NativeUtil {
	/**
	 * JPEG quality of the compressed copy.
	 */
	private static final int QUALITY = 50;

	/**
	 * Writes the bitmap as a JPEG file at filePath, replacing any file there.
	 */
	public static void compressBitmap(Bitmap bitmap, String filePath) throws IOException {
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
