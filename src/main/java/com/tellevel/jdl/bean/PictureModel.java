/*
 * Adds a PictureData payload, holding four picture categories, to the BaseModel fields.
 */
package com.tellevel.jdl.bean;

public class PictureModel extends BaseModel{  
	public PictureData data;
}
