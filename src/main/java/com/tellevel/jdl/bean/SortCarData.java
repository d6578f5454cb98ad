/*
 * Holds a single int count, carried as the data of SortCatModel.
 */
package com.tellevel.jdl.bean;

public class SortCarData {
	public int count;
}
