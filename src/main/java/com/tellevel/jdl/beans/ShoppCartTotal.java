/*
 * Cart totals; goods_price and total_number are ints, while goods_amount, market_price and saving
 * stay Strings.
 */
package com.tellevel.jdl.beans;

public class ShoppCartTotal {
	public String real_goods_count;
	public String virtual_goods_count;
	public String goods_amount;
	public String save_rate;
	public String market_price;
	public String saving;
	public int goods_price;
	public int total_number;
}
