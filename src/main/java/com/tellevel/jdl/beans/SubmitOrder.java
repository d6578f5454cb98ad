/*
 * Order submission reply; all six fields are Strings.
 */
package com.tellevel.jdl.beans;

public class SubmitOrder {
	public String message;
	public String order_sn;
	public String goods_amount;
	public String goods_des;
	public String pay_id;
	public String order_title;
}
