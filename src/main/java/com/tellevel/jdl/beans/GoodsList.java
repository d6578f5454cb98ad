/*
 * Serializable line-item record, used by OrderAll, OrderDetails, ToEvaluate and Catrec. Every
 * field is a String except the int is_comment, so each field type is serializable.
 */
package com.tellevel.jdl.beans;

import java.io.Serializable;

public class GoodsList implements Serializable {
	public String rec_id;
	public String goods_id;
	public String goods_attr;
	public String goods_name;
	public String goods_sn;
	public String market_price;
	public String goods_price;
	public String goods_number;
	public String is_gift;
	public String is_real;
	public String extension_code;
	public String parent_id;
	public String goods_attr_id;
	public String subtotal;
	public String name;
	public String brief;
	public String thumb;
	public String goods_img;
	public String goods_thumb;
	public String short_name;
	public String promote_price;
	public String shop_price;
	public String tags;
	public String id;
	/**
	 * Defaults to 0 when never set.
	 */
	public int is_comment;
}
