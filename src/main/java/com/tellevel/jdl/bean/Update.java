/*
 * Holds an int version with a url and a name, so version checks compare numbers.
 */
package com.tellevel.jdl.bean;

public class Update {
	public int version; 	
	public String url; 	
	public String name; 	
}
