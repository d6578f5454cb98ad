/*
 * Holds just two String ids, pay_id and shipping_id.
 */
package com.tellevel.jdl.beans;

public class Order {
	public String pay_id;
	public String shipping_id;
}
