/*
 * One payment option; pay_fee and format_pay_fee are separate Strings, and is_cod is text.
 */
package com.tellevel.jdl.beans;

public class PayMent {
	public String pay_id;
	public String pay_code;
	public String pay_name;
	public String pay_fee;
	public String format_pay_fee;
	public String pay_desc;
	public String pay_config;
	public String is_cod;
}
