/*
 * Coupon list response with int code and total. Each nested Coupon holds is_die and is_used as
 * ints and its amounts and dates as strings. The nested class shares its simple name with the
 * top-level Coupon but is a different type.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Coupons {
	public int code;
	public String message;
	public int total;
	public List<Coupon> data;

	public class Coupon {
		public int is_die;
		public int is_used;
		public String order_id;
		public String type_id;
		public String use_start_date;
		public String min_goods_amount;
		public String send_type;
		public String used_time;
		public String type_name;
		public String type_money;
		public String use_end_date;
	}
}
