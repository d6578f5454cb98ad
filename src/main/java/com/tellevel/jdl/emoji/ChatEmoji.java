/*
 * Holds one emoji cell for the picker pages and for text conversion: a drawable id, the bracketed
 * text it stands for, and its image name.
 */
package com.tellevel.jdl.emoji;

/**
 * 一个表情：图片资源id、文字形式（如"[微笑]"）和图片名。
 * 删除键的id是R.drawable.face_del_icon，文字为空；补位的空格子id为0，文字为空。
 */
public class ChatEmoji {

	private int id;
	private String character;
	private String faceName;

	public ChatEmoji(int id, String character, String faceName) {
		this.id = id;
		this.character = character;
		this.faceName = faceName;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}

	public String getFaceName() {
		return faceName;
	}
}
