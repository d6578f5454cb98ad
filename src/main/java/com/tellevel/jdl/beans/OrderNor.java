/*
 * Full product record with every field a String, including prices, stock counts, dates and is_*
 * flags; it is the normal field of both OrderNors and ProductDeatil.
 */
package com.tellevel.jdl.beans;

public class OrderNor {
	public String goods_id;
	public String goods_name;
	public String goods_sn;
	public String click_count;
	public String brand_id;
	public String goods_number;
	public String goods_weight;
	public String warn_number;
	public String goods_brief;
	public String goods_desc;
	public String goods_thumb;
	public String goods_img;
	public String original_img;
	public String is_real;
	public String extension_code;
	public String is_on_sale;
	public String is_alone_sale;
	public String is_shipping;
	/**
	 * promote_price, promote_start_date and promote_end_date are independent Strings; nothing here
	 * checks a promotion window.
	 */
	public String promote_price;
	public String promote_start_date;
	public String promote_end_date;
	public String gmt_end_time;
	public String shop_price;
	public String market_price;
	public String integral;
	public String add_time;
	public String seller_note;
	public String rank_price;
	public String is_promote;
	public String cat_id;
	public String last_update;
	public String give_integral;
	public String suppliers_id;
	public String rank_integral;
	public String sort_order;
	/**
	 * The is_* flags are Strings, so a check compares text rather than a boolean.
	 */
	public String is_delete;
	public String is_best;
	public String is_new;
	public String is_hot;
	public String is_check;
	public String keywords;
	public String goods_type;
	public String comment_rank;
	/**
	 * shop_price_formated and promote_price_org are kept apart from shop_price and promote_price,
	 * not derived from them.
	 */
	public String shop_price_formated;
	public String promote_price_org;
	public String provider_name;
	public String goods_brand;
	public String measure_unit;
	public String bonus_type_id;
	public String bonus_money;
	public String spec;
	public String goods_name_style;
	public String watermark_img;
}
