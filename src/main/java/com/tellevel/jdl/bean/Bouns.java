/*
 * One bonus type with its money, minimum goods amount and usage dates, all kept as strings.
 */
package com.tellevel.jdl.bean;

public class Bouns {
	public String type_id;
	public String type_name;
	public String type_money;
	public String send_type;
	public String min_goods_amount;
	public String use_start_date;
	public String use_end_date;
}
