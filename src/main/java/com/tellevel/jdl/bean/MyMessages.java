/*
 * Holds a response with an int total and a list of message entries; each entry carries its read
 * and show states, time, topic title, author, content and fid and tid strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class MyMessages {
	public String message;
	public String code;
	public int total;
	public List<MyMessage> data;
	public class MyMessage{
		public String id;
		public String type;
		public String is_show;
		public String is_read;
		public String time;
		public String topic_title;
		public String author;
		public String user_id;
		public String content;
		public String fid;
		public String tid;
	}
}
