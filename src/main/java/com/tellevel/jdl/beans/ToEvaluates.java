/*
 * Reply holding a message and a list of ToEvaluate orders.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class ToEvaluates {
	public String message;
	public List<ToEvaluate> data;
}
