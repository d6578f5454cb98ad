/*
 * Wraps a non-static inner MyNewDate holding totalpage and a Normal list.
 */
package com.tellevel.jdl.beans;

import com.tellevel.jdl.bean.Normal;

import java.util.List;

public class MyNewDates {
	public MyNewDate data;

	public class MyNewDate {
		public int totalpage;
		public List<Normal> normal;
	}
}
