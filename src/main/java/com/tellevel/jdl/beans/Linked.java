/*
 * A related-goods entry with only String fields, listed under OrderNors.linked_goods.
 */
package com.tellevel.jdl.beans;

public class Linked {
	public String goods_thumb;
	public String promote_price;
	public String goods_img;
	public String short_name;
	public String url;
	public String goods_name;
	public String market_price;
	public String shop_price;
	public String goods_id;
}
