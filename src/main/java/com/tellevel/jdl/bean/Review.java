/*
 * Holds a response whose data nests, two non-static levels deep, a config of name, thumbnail,
 * style, price and conf_ specification strings. Beside the config, data keeps a dealers string, a
 * gallery list, an md5 string and an id.
 */
package com.tellevel.jdl.bean;

import java.util.List;

/**
 * 车型详情
 * 
 */
public class Review {
	public String msg;
	public String code;
	public Revie data;
	public class Revie{
		public Rev config;
		public String dealers;
		public List<String> gallery;
		public String md5;
		public String id;
		public class Rev{
			public String name;
			public String thumb;
			public String lookstyle;
			public String price;
			public String conf_full_weight;
			public String conf_official_jin;
			public String conf_output;
			public String conf_maxpower;
			public String conf_maxnm;
			public String conf_accelerated_sec;
			public String conf_min_price;
			public String conf_guide_price;
		}
	}
}
