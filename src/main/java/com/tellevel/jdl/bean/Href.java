/*
 * Target record made of the option, id, type, fid and tid strings.
 */
package com.tellevel.jdl.bean;

public class Href {

	public String option;
	public String id;
	public String type;
	public String fid;
	public String tid;
}
