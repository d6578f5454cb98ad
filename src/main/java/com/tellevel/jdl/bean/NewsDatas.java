/*
 * Adds to BaseModels top, normal and recommend lists, a Recommodel and an int page count, while
 * data nests another pair of normal and recommend lists.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class NewsDatas extends BaseModels{
	public List<Normal> tops;
	public List<Normal> normal;
	public List<Recommend> recommend;
	public Recommodel recommodel;
	public int totalpage;
	public Ndata data;
	
	public class Ndata{
		public List<Normal> normal;
		public List<Recommend> recommend;
	}
}
