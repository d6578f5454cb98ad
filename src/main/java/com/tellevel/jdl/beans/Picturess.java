/*
 * One image entry: an id with thumb and img strings.
 */
package com.tellevel.jdl.beans;

public class Picturess {
	public String img_id;
	public String thumb;
	public String img;
}
