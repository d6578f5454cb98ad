/*
 * One comment record as public fields; comment_rank is an int, while ids, times and status stay
 * Strings.
 */
package com.tellevel.jdl.beans;

public class CommentContent {
	public String comment_id;
	public String comment_type;
	public String id_value;
	public String email;
	public String user_name;
	public String content;
	public int comment_rank;
	public String add_time;
	public String ip_address;
	public String status;
	public String parent_id;
	public String user_id;
}
