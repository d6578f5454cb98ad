package com.tellevel.jdl.bean;

/**
 * A name/value row of a model's summary, or one choice of a product's spec (id, label, image).
 */
public class Values {
	public String name;
	public String value;
	public String id;
	public String label;
	public String image;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
