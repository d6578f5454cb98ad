/*
 * Holds a response whose data list gives, per user, an id, a nickname, an avatar and an int follow
 * value.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class MyFocus {
	public String message;
	public String code;
	public List<MyFocu> data;
	public class MyFocu{
		public String user_id;
		public int follow;
		public String nickname;
		public String avatar;
	}
}
