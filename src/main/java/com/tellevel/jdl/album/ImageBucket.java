/*
 * Holds one image folder: its name, its images and a count.
 */
package com.tellevel.jdl.album;

import java.util.List;

/**
 * 专辑模块：文件夹，相簿，图片的实体类。
 */
public class ImageBucket {

	/** 文件夹中所有图片(ImageItem)的集合 */
	public List<ImageItem> imageList;
	public String bucketName;
	
	public int count = 0;
}
