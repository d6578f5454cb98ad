/*
 * Adds a SortCarData payload, carrying one int count, to the BaseModel fields.
 */
package com.tellevel.jdl.bean;

public class SortCatModel extends BaseModel {
	public SortCarData data;
}
