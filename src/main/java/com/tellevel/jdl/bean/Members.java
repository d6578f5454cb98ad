/*
 * Holds a response with a message, a code and a list of member entries; each entry keeps profile
 * and activity values, including counts, as strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Members {
	public String message;
	public String code;
	public List<Member> list;
	public class Member{
		public String uid;
		public String username;
		public String level;
		public String description;
		public String privacy;
		public String iscreater;
		public String status;
		public String lastupdate;
		public String joindateline;
		public String threads;
		public String replies;
		public String avatar;
	}
}
