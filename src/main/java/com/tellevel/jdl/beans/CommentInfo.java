/*
 * Comment totals, all Strings, including count and each *_count field, plus a message.
 */
package com.tellevel.jdl.beans;

public class CommentInfo {
	public String count;
	public String medium;
	public String bad;
	public String favorable;
	public String medium_count;
	public String bad_count;
	public String favorable_count;
	public String message;
}
