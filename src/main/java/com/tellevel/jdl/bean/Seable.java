/*
 * Plain record of an id, name, logo, description, first character and pinyi string, with no logic.
 */
package com.tellevel.jdl.bean;

public class Seable {

	public String id;
	public String name;
	public String logo;
	public String description;
	public String firstchar;
	public String pinyi;
}
