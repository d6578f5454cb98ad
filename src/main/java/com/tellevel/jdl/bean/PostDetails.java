/*
 * Holds a thread page: one topic entry, an int total, forum and image details, and a list of
 * entries that share the topic's PostList type. Each PostList carries post, author and reply
 * fields. Its reply content is a list of type and infor pairs.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class PostDetails {
	public PostList topic;
	public int total_num;
	public String img_url;
	public String icon_url;
	public String forumTopicUrl;
	public String boardId;
	public String forumName;
	public List<PostList> list;

	/**
	 * Non-static inner class, so code that builds a PostList directly needs an existing
	 * PostDetails, as in details.new PostList(); the same holds for PostContent, which needs a
	 * PostList.
	 */
	public class PostList {
		public String title;
		public String activityInfo;
		public String delThread;
		public String extraPanel;
		public String flag;
		public String sortId;
		public String special;
		public String managePanel;
		public String userTitle;
		public String userColor;
		public String content;
		public String relateItem;
		public String essence;
		public String type;
		public String mobileSign;
		public String rateList;
		public String status;
		public String vote;
		public String replies;
		public String hot;
		public String hits;
		public String user_nick_name;
		public String user_id;
		public String level;
		public String top;
		public String poststick;
		public String create_date;
		public String reply_posts_id;
		public String is_favor;
		public String role_num;
		public String gender;
		public String poll_info;
		public String posts_date;
		public String icon;
		/**
		 * is_zan and follow are the only int fields in PostList; every other field is a string or
		 * the reply_content list.
		 */
		public int is_zan;
		public int follow;
		public String reply_id;
		public String rankname;
		public String position;
		public List<PostContent> reply_content;
		public String quote_pid;
		public String htmlcontent;
		public String is_quote;
		public String topic_id;
		public String quote_user_name;
		public String reply_name;
		public String zanList;
		public String recommendAdd;
		public String reply_status;
		public String quote_content;
		public String reply_type;
		public String location;
		public String isFollow;

		public class PostContent {
			public String type;
			public String infor;
		}
	}
}
