/*
 * Adds to BaseModels a data object with an int page count and two separate lists of Normal items.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Videos extends BaseModels{
	public VideoViewData data;
	
	public class VideoViewData{
		public int totalpage;
		public List<Normal> normal;
		public List<Normal> list;
	}
}
