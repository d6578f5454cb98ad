/*
 * One spec group: name, attr_type and a list of Values.
 */
package com.tellevel.jdl.beans;

import com.tellevel.jdl.bean.Values;

import java.util.List;

public class Spe {
	public String name;
	public String attr_type;
	public List<Values> values;
}
