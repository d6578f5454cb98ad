/*
 * Full order record in one flat class: ids, status codes, recipient address, shipping, payment,
 * fees and times. Every field is a String and there is no behavior, so nothing checks or converts
 * values on the way in.
 */
package com.tellevel.jdl.beans;

public class OrderDetail {
	public String order_id;
	public String order_sn;
	public String user_id;
	public String user_name;
	public String order_status;
	public String shipping_status;
	public String pay_status;
	/**
	 * Recipient fields from consignee to best_time mirror the names used in Address and Consignee,
	 * so values can be copied field by field.
	 */
	public String consignee;
	public String address;
	public String country;
	public String province;
	public String city;
	public String district;
	public String sign_building;
	public String email;
	public String zipcode;
	public String tel;
	public String mobile;
	public String best_time;
	public String postscript;
	public String shipping_id;
	public String shipping_name;
	public String pay_id;
	public String pay_name;
	/**
	 * how_oos and how_surplus pair with how_oos_name and how_surplus_name further down; each
	 * member of a pair is stored separately.
	 */
	public String how_oos;
	public String how_surplus;
	public String pack_name;
	public String card_name;
	public String card_message;
	public String inv_payee;
	public String inv_content;
	/**
	 * Amounts are Strings; summing them, for example goods_amount plus shipping_fee, needs parsing
	 * first, since + on Strings would join the text.
	 */
	public String goods_amount;
	public String shipping_fee;
	public String insure_fee;
	public String pay_fee;
	public String pack_fee;
	public String card_fee;
	public String money_paid;
	public String surplus;
	public String integral;
	public String integral_money;
	public String bonus;
	public String order_amount;
	public String from_ad;
	public String referer;
	public String add_time;
	public String confirm_time;
	public String pay_time;
	public String shipping_time;
	public String pack_id;
	public String card_id;
	public String bonus_id;
	public String invoice_no;
	public String extension_code;
	public String extension_id;
	public String to_buyer;
	public String pay_note;
	public String agency_id;
	public String inv_type;
	public String tax;
	public String is_separate;
	public String parent_id;
	public String discount;
	/**
	 * Each formated_* field is a separate String beside its raw amount; nothing here derives one
	 * from the other, so setting one leaves the other unchanged.
	 */
	public String formated_goods_amount;
	public String formated_discount;
	public String formated_tax;
	public String formated_shipping_fee;
	public String formated_insure_fee;
	public String formated_pack_fee;
	public String formated_card_fee;
	public String formated_total_fee;
	public String formated_money_paid;
	public String formated_bonus;
	public String formated_integral_money;
	public String formated_surplus;
	public String formated_order_amount;
	public String formated_add_time;
	/**
	 * Flags like exist_real_goods, allow_update_address and pay_online are Strings, not booleans,
	 * so tests compare text.
	 */
	public String exist_real_goods;
	public String how_oos_name;
	public String how_surplus_name;
	public String total_fee;
	public String handler;
	public String allow_update_address;
	public String pay_desc;
	public String pay_online;
	public String formated_pay_fee;
	public String log_id;
	public String mobile_pay;
	public String mobile_order;
}
