/*
 * Holds one page of Radio items together with the total page count as an int.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Radios {
	public int totalpage;
	public List<Radio> list;
}
