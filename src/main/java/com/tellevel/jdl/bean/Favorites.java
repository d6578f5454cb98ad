/*
 * Response whose data wraps a list of Brand entries.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Favorites extends BaseModels{
	public MyBrand data;

	public class MyBrand {
		public List<Brand> list;

	}
}
