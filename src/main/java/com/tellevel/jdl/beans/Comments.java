/*
 * Holds only a list of CommentContent records under the field content.
 */
package com.tellevel.jdl.beans;

import java.util.List;

public class Comments {
	public List<CommentContent> content;
}
