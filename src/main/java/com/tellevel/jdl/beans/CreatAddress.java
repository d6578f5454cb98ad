/*
 * Three Province lists, for province, city and district, plus a message.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class CreatAddress {
	public String message;
	public List<Province> province;
	public List<Province> city;
	public List<Province> district;
}
