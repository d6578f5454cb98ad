/*
 * Tracking response with several status strings and a list of Logistic steps, each with time,
 * ftime, context and location.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Logistics {
	public String message;
	public String state;
	public String nu;
	public String ischeck;
	public String com;
	public String condition;
	public String status;
	public List<Logistic> data;

	public class Logistic {
		public String time;
		public String ftime;
		public String context;
		public String location;
	}
}
