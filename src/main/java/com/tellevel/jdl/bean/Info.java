/*
 * Holds one content string, which is set through the constructor.
 */
package com.tellevel.jdl.bean;

public class Info {
	public String content;

	public Info(String content) {
		this.content = content;
	}
}
