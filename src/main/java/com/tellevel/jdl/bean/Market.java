/*
 * Serializable market record, so it can be put into an Intent as an extra. Prices, times, lat and
 * lng are all strings and need parsing before any arithmetic. type and saletype are string flags.
 */
package com.tellevel.jdl.bean;

import java.io.Serializable;

public class Market implements Serializable{
	public String id;
	public String dealer_id;
	/**
	 * type (0 For 商家报名中，1为已报名)
	 */
	public String type;
	public String cover;
	public String title;
	public String name;
	public String oprice;
	public String pprice;
	public String stime;
	public String etime;
	public String stocktype;

	public String creat_time;
	public String place;
	public String address;
	public String juli;
	public String lat;
	public String lng;
	public String ext_id;
	/**
	 * saletype (市场类型，0为直销，1为供货）
	 */
	public String saletype;
	public String city;
	public String score;
	public String reducestep;
	public String tel;
	public String logo;
}
