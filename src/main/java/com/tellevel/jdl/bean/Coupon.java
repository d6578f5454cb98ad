/*
 * Small record of option, type and id strings. It is a separate type from the nested
 * Coupons.Coupon.
 */
package com.tellevel.jdl.bean;

public class Coupon {
	public String option;
	public String type;
	public String id;
}
