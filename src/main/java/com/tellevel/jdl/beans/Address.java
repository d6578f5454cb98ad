/*
 * Plain serializable holder for one address: public fields only, every one a String except the int
 * status, so Java serialization can write each field as is.
 */
package com.tellevel.jdl.beans;

import java.io.Serializable;

public class Address implements Serializable {
	public String address_id;
	public String address_name;
	public String best_time;
	public int status;
	public String user_id;
	public String consignee;
	public String email;
	public String mobile;
	public String tel;
	public String address;
	public String zipcode;
	public String sign_building;
	public String country;
	public String province;
	public String city;
	public String district;

	public String province_num;
	public String city_num;
	public String district_num;
}
