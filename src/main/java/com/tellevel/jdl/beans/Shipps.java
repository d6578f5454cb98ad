/*
 * Message plus an OrderAll list, the same shape as OrderAlls without error.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class Shipps {
	public String message;
	public List<OrderAll> data;
}
