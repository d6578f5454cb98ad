/*
 * OrderAll list with message and error strings beside it.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class OrderAlls {
	public List<OrderAll> data;
	public String message;
	public String error;
}
