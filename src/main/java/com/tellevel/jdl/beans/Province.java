/*
 * One region as an id and a name, used for all three CreatAddress lists.
 */
package com.tellevel.jdl.beans;

public class Province {
	public String region_id;
	public String region_name;
}
