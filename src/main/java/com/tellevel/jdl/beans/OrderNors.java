/*
 * Product page reply: one OrderNor plus lists of pictures, Spe specs, linked goods and Bouns
 * entries.
 */
package com.tellevel.jdl.beans;

import com.tellevel.jdl.bean.Bouns;

import java.util.List;

public class OrderNors {
	public OrderNor normal;
	public String cart_num;
	public String message;
	public List<Picturess> picture;
	public List<Spe> spe;
	public List<Linked> linked_goods;
	public List<Bouns> bonus_list;
	public String activity;
}
