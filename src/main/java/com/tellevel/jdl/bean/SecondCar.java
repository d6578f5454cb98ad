/*
 * Holds one page of listing entries with an int total and a cat list of Cat entries. Each Second
 * keeps its price, new price, mileage, addresses, image, and sale, tax and authentication states
 * as strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class SecondCar{
	public String message; 
	public String code; 
	public List<Second> data;
	public int total;
	public List<Cat> cat;
	public class Second{
		public String is_tax;
		public String address;
		public String mfd;
		public String img;
		public String new_price;
		public String title;
		public String mileage;
		public String id;
		public String price;
		public String plate_address;
		public String start_time;
		public String cat_name;
		public String authentication;
		public String is_sale;
		public String is_jdl;
	}
}
