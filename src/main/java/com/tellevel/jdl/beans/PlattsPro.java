/*
 * Holds a Promotion list alongside a message string, nothing else.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class PlattsPro {
	public String message;
	public List<Promotion> promotion_list;
}
