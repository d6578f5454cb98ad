/*
 * Recipient address fields with the same names as Address, minus status and the three *_num codes;
 * all are Strings, and the class is not Serializable.
 */
package com.tellevel.jdl.beans;

public class Consignee {
	public String address_id;
	public String address_name;
	public String best_time;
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
}
