/*
 * One line of an order confirmation, with each price, count and time kept as a string.
 */
package com.tellevel.jdl.bean;

/**
 * 活动帖确认订单列表
 */
public class ConfirmAn {
	public String num;
	public String price;
	public String oldprice;
	public String standard;
	public String totalPrice;
	public String time;
	public String subtotal;
	public String total;
	public String number;
	public String name;
	public String thumb;

}
