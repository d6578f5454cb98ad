/*
 * Wraps one OrderNor under normal, the same field OrderNors uses.
 */
package com.tellevel.jdl.beans;

public class ProductDeatil {
	public OrderNor normal;
}
