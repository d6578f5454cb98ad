/*
 * Adds to BaseModels a data object that holds a recommend list and a plain list, both of Normal
 * items.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Normals extends BaseModels{
	
	public NormalData data;
	public class NormalData{
		public List<Normal> recommend;
		public List<Normal> list;
	}
}
