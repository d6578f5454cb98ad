/*
 * Static helpers that downscale image files into bitmaps and encode bitmaps as Base64 strings,
 * plus static fields that hold shared state. bList walks the selected images in numlist, shrinks
 * each one through getSmallBitmap, and writes Base64 JPEG strings into list in the same order, so
 * numlist has to be filled before bList is called. title, label, fid, pList and bList are plain
 * static holders that keep their values until something overwrites them.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.tellevel.jdl.album.ImageItem;
import com.tellevel.jdl.beans.Best;
import com.tellevel.jdl.beans.Promotion;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageNum {

	public static List<ImageItem> numlist = new ArrayList<ImageItem>();
	public static List<String> list = new ArrayList<String>();

	/**
	 * 根据传入的路径加载图片并压缩获取图片的大小
	 * 
	 * @param path
	 *            图片路径
	 * @return bitMap
	 * @throws Exception
	 */
	public static Bitmap revitionImageSize(String path) throws Exception {
		// The first pass reads only the image size. The loop then finds the smallest shift i at
		// which both sides are at most 1000: for 3000x2000, i=0 gives 3000 and i=1 gives 1500, but
		// i=2 gives 750x500, so the sample size is 2^2=4. The file is opened again because the
		// first decode used up the stream.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				break;
			}
			i += 1;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	@SuppressLint("UseSparseArrays")
	public static void bList() {
		// Clearing first keeps list index-aligned with numlist. A file that cannot be decoded adds
		// a null entry, because bitmapToBase64 returns null for a null bitmap.
		list.clear();
		for (int i = 0; i < numlist.size(); i++) {
			String bList = bitmapToBase64(ImageNum.getSmallBitmap(numlist.get(i)
					.getImagePath()));
			list.add(bList);
		}

	}

	/**
	 * bitmap类型转换为字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] b = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into long output, and the string keeps them.
				result = Base64.encodeToString(b, Base64.DEFAULT);

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String toString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG output ignores the quality value, so this encoding is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appicon = baos.toByteArray();// 生成png图片的字节数组
		return Base64.encodeToString(appicon, Base64.DEFAULT);
	}

	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// The target is 540x600; calculateInSampleSize picks the reduction.
		options.inSampleSize = calculateInSampleSize(options, 540, 600);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The loop starts at quality 80, and one pass lowers it to 30, after which scale < 50 ends
		// it. The method returns the decoded bitmap, not these bytes, so the size that callers get
		// comes from inSampleSize.
		int scale = 80;
		bitmap.compress(Bitmap.CompressFormat.JPEG, scale, os);
		// 质量不能降到0以下
		while (os.toByteArray().length / 1024 > 90 && scale >= 50) {
			os.reset();
			scale = scale - 50;
			bitmap.compress(Bitmap.CompressFormat.JPEG, scale, os);
			ByteArrayOutputStream osa = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, osa);
			if (osa.toByteArray().length / 1024 > 80) {
				osa.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, osa);
			}
		}
		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Traced with a 1080x1920 image: the height ratio is round(1920/600)=3 and the width ratio
		// is round(1080/540)=2, so the smaller ratio 2 is taken. That gives 2+1=3, log2(3)≈1.58,
		// rounded up to 2, and 2^2+1=5. Images already within 540x600 keep the starting value of
		// 3.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 3;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			final double multiple = 1;
			double mul = inSampleSize + multiple;
			double logMul = Math.log(mul) / Math.log(2);
			inSampleSize = (int) Math.pow(2, Math.ceil(logMul)) + 1;
		}
		return inSampleSize;
	}

	/**
	 * Static holders that keep their values across screens until they are reassigned.
	 */
	public static String title = null;
	public static String label = null;
	public static String fid = null;

	public static List<Promotion> pList = new ArrayList<Promotion>();
	public static List<Best> bList = new ArrayList<Best>();
}
