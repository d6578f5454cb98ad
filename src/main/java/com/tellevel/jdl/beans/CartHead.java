/*
 * Groups several product lists (Best, NewAndHot, Catrec and Promotion) with strings; is_bonus is
 * the only int, while cart_num is a String.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class CartHead {
	public String title;
	public String message;
	public List<Best> best;
	public List<Best> safe;
	public List<NewAndHot> hot;
	public List<Catrec> cat_rec;
	public String activity;
	public List<NewAndHot> news;
	public String link;
	public String bonus_img;
	public String cart_num;
	public List<Promotion> promotion_list;
	public int is_bonus;
}
