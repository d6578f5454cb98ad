/*
 * Shared static state for posting: bList rebuilds iList from mList by shrinking and encoding each
 * selected image in order, so iList entry i belongs to mList entry i, and max records how many
 * there are.
 */
package com.tellevel.jdl.album;

import com.tellevel.jdl.ImageNum;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时选中的图片：mList是选中的图片，iList是它们压缩后的Base64字符串（上传用，顺序相同）。
 */
public class Bimp {
	/** 选中的张数 */
	public static int max = 0;
	public static List<ImageItem> mList = new ArrayList<ImageItem>();
	public static List<String> iList = new ArrayList<String>();

	/**
	 * 把选中的图片压缩并转成Base64，放进iList
	 */
	public static void bList() {
		iList.clear();
		max = mList.size();
		for (int i = 0; i < mList.size(); i++) {
			iList.add(ImageNum.bitmapToBase64(ImageNum.getSmallBitmap(mList.get(i)
					.getImagePath())));
		}
	}
}
