/*
 * Category entry with String fields plus a private goods_list of GoodsList items.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class Catrec {
	public String cat_id;
	public String cat_name;
	public String cat_image;
	public String url;
	private List<GoodsList> goods_list;
	public String child_id;
}
