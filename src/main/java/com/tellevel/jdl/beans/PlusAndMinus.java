/*
 * Cart quantity reply; goods_number and total_number are ints defaulting to 0, and the rest are
 * Strings.
 */
package com.tellevel.jdl.beans;

public class PlusAndMinus {
	public String title;
	public String goods_subtotal;
	public String rec_id;
	public String error;
	public String cart_info;
	public String message;
	public int goods_number;
	public String total_desc;
	public int total_number;
}
