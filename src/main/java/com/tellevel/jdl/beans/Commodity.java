/*
 * One product entry with public fields only; every field is a String, including prices, counts and
 * type, so numeric use requires parsing, and a field never set stays null.
 */
package com.tellevel.jdl.beans;

public class Commodity {
	public String goods_img;
	public String goods_style_name;
	public String shop_price;
	public String name;
	public String goods_name;
	public String goods_id;
	public String goods_brief;
	public String sc;
	public String mysc;
	public String goods_thumb;
	public String favorable_count;
	public String promotion;
	public String sham_sales_count;
	public String promote_price;
	public String sales_count;
	public String comment_count;
	public String type;
	public String market_price;
}
