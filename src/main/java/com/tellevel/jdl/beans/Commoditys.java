/*
 * Product list reply: Commodity data, a message and a Brands list.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class Commoditys {
	public List<Commodity> data;
	public String message;
	public List<Brands> brand;
}
