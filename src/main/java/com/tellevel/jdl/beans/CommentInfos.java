/*
 * Wraps one CommentInfo with a message string beside it.
 */
package com.tellevel.jdl.beans;

public class CommentInfos {
	public String message;
	public CommentInfo comment;
}
