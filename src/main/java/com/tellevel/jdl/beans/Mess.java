/*
 * Catch-all holder of String fields spanning user, order and goods values; goods_number is the
 * only int and reads 0 if never set.
 */
package com.tellevel.jdl.beans;

public class Mess {
	public String user_id;
	public String username;
	public String qty;
	public String message;
	public String creat_time;
	public String result;
	public String err_msg;
	public String filename;
	public String type;
	public String msg;
	public String code;
	public String password;
	public String avatar;
	public String mobile;
	public String wxopenid;
	public String qqopenid;
	public String order_sn;
	public String order_id;
	public String weiboopenid;
	public String goods_sn;
	public int goods_number;
}
