/*
 * Search reply: a message string plus a list of ShoppSearch hits.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class ShoppSearchs {
	public String message;
	public List<ShoppSearch> data;
}
