/*
 * Same fields as Best minus link and img, plus promotion, activity and an int sham_sales_count,
 * which Commodity keeps as a String.
 */
package com.tellevel.jdl.beans;

public class NewAndHot {
	public String goods_img;
	public String goods_style_name;
	public String shop_price;
	public String name;
	public String short_name;
	public String short_style_name;
	public String id;
	public String promotion;
	public String mysc;
	public String sc;

	public String thumb;

	public String url;
	public String market_price;
	public String promote_price;
	public String sales_count;
	public String brief;
	public String activity;
	public String original_img;
	public int sham_sales_count;

}
