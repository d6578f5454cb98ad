/*
 * Response with code and message and two Apply lists, going and pass. Each Apply holds one
 * signup's ids, cost, applied count and start window as strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Applys {

	public String code;
	public String message;
	public List<Apply> going;
	public List<Apply> pass;

	public class Apply {

		public String tid;
		public String number;
		public String title;
		public String cost;
		public String expiration;
		public String thumb;
		public String starttimefrom;
		public String starttimeto;
		public String applynumber;
	}
}
