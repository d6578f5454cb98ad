/*
 * Holds one reply: message, code, file name, type, an image list and a count string.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Mesg {
	public String message;
	public String code;
	public String filename;
	public String type;
	public List<String> img;
	public String msg;
	public String num;
	
}
