/*
 * Response whose Body holds one content item's fields, such as title, author and play count, plus
 * two related lists: arts of Normal entries and models of Brand entries.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Bodys {
	public Body data;
	public String code;
	public String msg;

	public class Body {
		public List<Normal> arts;
		public List<Brand> models;
		public String title;
		public String type;
		public String thumb;
		public String content;
		public String source;
		public String creat_time;
		public String author;
		public String id;
		public String like_people;
		public String play_count;
		public String recommend;
	}
}
