/*
 * Holds one picture from the media store as an id and a path, plus a caption. Equality and hashing
 * use the id and path, so lists can match separate instances of the same picture. getBitmap
 * decodes a downsampled copy once and caches it in a transient field, so the bitmap is not
 * serialized and is decoded again after deserialization.
 */
package com.tellevel.jdl.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 相册中的一张图片：媒体库里的id和文件路径，发帖时填写的图片说明。
 * 两张图片的id和路径相同即为同一张（从选择列表中移除时按此比较）。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageId;
	private String imagePath;
	private String text;
	/** 缩小后的图片，第一次getBitmap时从文件读出 */
	private transient Bitmap bitmap;

	public ImageItem(String imageId, String imagePath) {
		this.imageId = imageId;
		this.imagePath = imagePath;
	}

	public String getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 读出图片，长宽都缩到1000像素以内
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int sample = 1;
			// sample doubles until both sides fit within 1000. For example, 4000x3000 gives
			// 2000x1500 at 2 and 1000x750 at 4, so sample ends at 4.
			while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageItem)) {
			return false;
		}
		ImageItem item = (ImageItem) o;
		// String.valueOf turns null into "null", so null fields compare without an exception, and
		// two items with null ids match on that field.
		return String.valueOf(imageId).equals(String.valueOf(item.imageId))
				&& String.valueOf(imagePath).equals(String.valueOf(item.imagePath));
	}

	@Override
	public int hashCode() {
		// Uses the same two strings as equals, so equal items get equal hashes.
		return String.valueOf(imageId).hashCode() * 31 + String.valueOf(imagePath).hashCode();
	}
}
