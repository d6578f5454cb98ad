/*
 * Several Normal lists (top, tops, recommend, normal, live and other), with an int totalpage and
 * string status fields.
 */
package com.tellevel.jdl.beans;

import com.tellevel.jdl.bean.Normal;

import java.util.List;

public class NewDate {
	public int totalpage;
	public List<Normal> top;
	public List<Normal> recommend;
	public List<Normal> normal;
	public String code;
	public List<Normal> tops;
	public List<Normal> live;
	public String message;
	public String recommodel;
	public List<Normal> other;
}
