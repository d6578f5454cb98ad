/*
 * Holds a msg and a data object that wraps a list of Normal results.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Search {
	public String msg;
	public Sear data;
	public class Sear{
		public List<Normal> list;
	}
}
