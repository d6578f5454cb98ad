/*
 * Response with msg, whose data wraps a list of Market entries.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Dealer {

	public Mar data;
	public String msg;

	public class Mar {
		public List<Market> list;
	}
}
