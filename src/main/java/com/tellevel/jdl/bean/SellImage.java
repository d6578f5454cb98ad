/*
 * Holds a message and a list of image strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class SellImage {
	public String message;
	public List<String> img;
}
