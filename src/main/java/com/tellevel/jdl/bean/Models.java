/*
 * Serializable holder for one model entry (id, name, price, thumbnail, order id), plus the
 * response code, an int total and two message strings.
 */
package com.tellevel.jdl.bean;

import java.io.Serializable;

public class Models implements Serializable{
	public String code; 	
	public int total;
	public String id; 	// 车型ID
	public String name;
	public String price;
	public String model; 		// 车名
	public String thumb;	 // 图片
	public String message;
	public String order_id;
	public String msg;  	
}
