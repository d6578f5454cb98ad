/*
 * Order list response with message and error. Each BuyCar holds order ids, the add, pay and
 * shipping times, three status fields and the total fee, all as strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class BuyCars {
	public List<BuyCar> data;
	public String message;
	public String error;

	public class BuyCar {
		public String name;
		public String order_id;
		public String order_sn;
		public String add_time;
		public String pay_time;
		public String shipping_time;
		public String order_status;
		public String shipping_status;
		public String pay_status;
		public String total_fee;
		public String img;
		public String type;

	}
}
