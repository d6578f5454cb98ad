/*
 * Follow response with code and message, the follow, follower and topic_num values as strings,
 * isfollow as an int, and a list of Focu posts. Each Focu carries post and board ids, times,
 * counts, author fields and a list of image strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Focus {
	public String code;
	public List<Focu> data;
	public String message;
	public String follow;
	public String follower;
	public String topic_num;
	public int isfollow;

	public class Focu {
		public String id;
		public String topic_id;
		public String board_id;
		public String title;
		public String creat_time;
		public String last_reply_date;
		public String hits;
		public String replies;
		public String status;
		public String recommendAdd;
		public List<String> images;
		public String user_id;
		public String user_nick_name;
		public String vote;
		public String board_name;
		public String hot;
		public String image;

	}
}
