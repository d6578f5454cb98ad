/*
 * Serializable record for one dealer offer. It combines the dealer's id, logo, name, phone and
 * address with price fields, start and end time strings, a score and lat and lng, all stored as
 * strings.
 */
package com.tellevel.jdl.bean;

import java.io.Serializable;

public class PriceMarket implements Serializable {
	public String id; // 经销商ID
	public String logo; // 经销商LOGO
	public String name; // 经销商名称
	public String title; // 狸圈内显示名称
	public String cover; // 狸圈内显示封面
	public String tel; // 经销商联系电话
	public String creat_time; // 创建时间
	public String pprice; // 平日价格
	public String oprice; // 口碑价
	public String address; // 经销商详细地址
	public String dealer_id;
	public String place;
	public String reducestep;
	public String city;
	public String juli;
	public String stocktype;
	public String saletype;
	public String stime;
	public String etime;
	/**
	 * Coordinates are strings, so callers must parse lat and lng before using them as numbers.
	 */
	public String lat;
	public String lng;
	public String score;
}
