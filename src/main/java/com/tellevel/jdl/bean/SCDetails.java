/*
 * Holds a response whose single data object describes one listing: content lines, price, mileage,
 * phone, plate address, tax and transfer states and description, all strings except the content
 * list.
 */
package com.tellevel.jdl.bean;

import java.util.List;

/*点击二手车后获取详细信息*/
public class SCDetails {
	public String message;
	public String code;
	public SCDetail data;
	public class SCDetail{
		public List<String> content;
		public String is_tax;
		public String transfer;
		public String start_time;
		public String info;
		public String is_transfer;
		public String plate_address;
		public String price;
		public String tel;
		public String mileage;
		public String title;
		public String mfd;
		public String description;
		public String license;
	}
}
