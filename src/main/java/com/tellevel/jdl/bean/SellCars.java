/*
 * Holds a response whose data lists sale entries. Each SellCar has the same fields as
 * SecondCar.Second except that is_open takes the place of is_jdl, and the two are separate types.
 */
package com.tellevel.jdl.bean;

import java.util.List;

/*获取个人出售的二手车列表*/
public class SellCars {
	public String message; 
	public String code; 
	public List<SellCar> data;
	public class SellCar{
		public String id;
		public String is_sale;
		public String img;
		public String mileage;
		public String authentication;
		public String title;
		public String start_time;
		public String mfd;
		public String price;
		public String cat_name;
		public String is_open;
		public String address;
		public String new_price;
		public String is_tax;
		public String plate_address;
	}
}
