package com.tellevel.jdl.beans;

/**
 * A brand in the category filter. The sort grid reuses it, with brand_id holding "ASC" or "DESC".
 */
public class Brands {
	public String brand_id;
	public String brand_name;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
}
