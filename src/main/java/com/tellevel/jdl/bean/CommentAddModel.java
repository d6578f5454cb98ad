/*
 * Response for adding a comment; its data arrives as a plain string.
 */
package com.tellevel.jdl.bean;

public class CommentAddModel extends BaseModel {
    public String data;
}
