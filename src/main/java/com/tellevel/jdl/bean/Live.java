/*
 * Response whose data holds a page of Liv entries and an int totalpage. Liv is nested two levels
 * deep, inside Li.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Live {
	public String msg;
	public Li data;

	public class Li {
		public List<Liv> list;
		public int totalpage;

		public class Liv {
			public String cover;
			public String id;
			public String creat_time;
			public String title;
			public String link;
			public String like_people;
			public String isad;
		}
	}
}
