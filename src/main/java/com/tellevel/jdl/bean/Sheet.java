/*
 * Serializable board entry with name, description, id and image strings and an int type.
 */
package com.tellevel.jdl.bean;

import java.io.Serializable;

/**
 * 板块名称 
 */
public class Sheet implements Serializable{
	
	public String board_name;
	public String description;
	public String board_id;
	public String board_img;
	public int type;
}
