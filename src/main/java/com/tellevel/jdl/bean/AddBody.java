/*
 * Response body whose data wraps a list of Normal entries.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class AddBody extends BaseModels{
	public AddData data;
	public class AddData{
		public List<Normal> list;
	}
}
