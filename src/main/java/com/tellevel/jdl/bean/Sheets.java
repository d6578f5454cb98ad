/*
 * Holds a code, a message and a list of Sheet entries.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Sheets {
	public String code;
	public String message;
	public List<Sheet> data;
}
