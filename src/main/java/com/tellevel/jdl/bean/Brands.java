/*
 * Response whose data wraps a list of Brand entries.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Brands extends BaseModels{
	public Bd data;
	public class Bd{
		public List<Brand> list;
	}
}
