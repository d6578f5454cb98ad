/*
 * Wraps a single PriceMarket under data, with no code or message fields.
 */
package com.tellevel.jdl.bean;

public class PriceMarkets {
	public PriceMarket data;
}
