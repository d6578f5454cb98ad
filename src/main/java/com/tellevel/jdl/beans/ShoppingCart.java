/*
 * One cart line; goods_number is an int and subtotal a double, while goods_price and
 * goods_max_number stay Strings.
 */
package com.tellevel.jdl.beans;

public class ShoppingCart {
	public String goods_thumb;
	public String goods_price;
	public String user_id;
	public String goods_attr;
	public String parent_id;
	public String goods_sn;
	public String goods_id;
	public String product_id;
	public String is_gift;
	public String goods_max_number;
	public String extension_code;
	public String goods_attr_id;
	public String market_price;
	public String spec;
	public String session_id;
	public String is_real;
	public String rec_id;
	public String is_shipping;
	public String can_handsel;
	public String goods_name;
	public int goods_number;
	public String pid;
	public String rec_type;
	/**
	 * A double, so adding subtotals can drift: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	public double subtotal;
}
