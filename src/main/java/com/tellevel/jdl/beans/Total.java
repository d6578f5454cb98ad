/*
 * A single String field, real_goods_count, with no other state.
 */
package com.tellevel.jdl.beans;

public class Total {
	public String real_goods_count;
}
