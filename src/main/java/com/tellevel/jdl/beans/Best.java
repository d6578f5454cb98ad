/*
 * Public String fields only, with no behavior; price and count fields such as shop_price and
 * sales_count are Strings, so callers must parse them before any arithmetic.
 */
package com.tellevel.jdl.beans;

public class Best {
	public String goods_img;
	public String goods_style_name;
	public String shop_price;
	public String name;
	public String short_name;
	public String short_style_name;
	public String id;
	public String link;
	public String mysc;
	public String sc;

	public String thumb;

	public String img;
	public String url;
	public String market_price;
	public String promote_price;
	public String sales_count;
	public String brief;
	public String original_img;
}
