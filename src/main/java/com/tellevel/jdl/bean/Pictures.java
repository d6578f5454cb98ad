/*
 * Adds to BaseModel an int count and a list of image strings, the same shape as each PictureData
 * category.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Pictures extends BaseModel {
	public int count;
	public List<String> data;
}
