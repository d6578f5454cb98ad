/*
 * One search hit: goods ids, name, images and price as Strings.
 */
package com.tellevel.jdl.beans;

public class ShoppSearch {
	public String goods_thumb;
	public String goods_id;
	public String goods_name;
	public String cat_id;
	public String goods_img;
	public String shop_price;
}
