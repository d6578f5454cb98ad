/*
 * Cart reply; the inner Shopp is non-static, so creating one needs an outer instance.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class ShoppingCarts {
	public String message;
	public Shopp data;

	public class Shopp {
		public List<ShoppingCart> goods_list;
		public ShoppCartTotal total;
	}
}
