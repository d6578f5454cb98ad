/*
 * Serializable recommendation entry with a show type, an id, a title, a model id and cover images
 * held both as a list and as three separate thumb fields.
 */
package com.tellevel.jdl.bean;

import java.io.Serializable;
import java.util.List;

public class Recommodel implements Serializable {
	public String showtype; 	// 显示类型(0,1,2)
	public String id; 	// 信息ID
	public String title; 	
	public List<String> thumbs; 	// 封面图片
	public String modelid; 	// 车型ID
	public String thumb1; 	// 封面图片1
	public String thumb2; 	// 封面图片2
	public String thumb3; 	// 封面图片3

}
