/*
 * Promoted product with price and date range, all Strings with no checking.
 */
package com.tellevel.jdl.beans;

public class Promotion {
	public String id;
	public String goods_img;
	public String goods_name;
	public String shop_price;
	public String promote_price;

	public String promote_start_date;
	public String promote_end_date;
}
