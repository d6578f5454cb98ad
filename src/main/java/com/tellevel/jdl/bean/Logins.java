/*
 * Login response with code, msg and the user's record under data, including avatar, role and
 * openid fields for qq, wx and weibo.
 */
package com.tellevel.jdl.bean;

public class Logins {
	public String code;
	public String msg;
	public Login data;

	public class Login {
		public String user_id;
		public String username;
		public String nickname;
		public String password;
		public String useravatar;
		public String qqopenid;
		public String wxopenid;
		public String weiboopenid;
		public String role_id;
		public String creat_time;
		public String creat_user;
		public String from;
	}
}
