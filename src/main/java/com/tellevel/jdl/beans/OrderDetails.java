/*
 * Wraps one OrderDetail with error and message, and holds its items in goods_list.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class OrderDetails {
	public OrderDetail data;
	public String error;
	public String message;

	public List<GoodsList> goods_list;
}
