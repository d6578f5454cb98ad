package com.tellevel.jdl.bean;

public class User {
	public String user_id; 	
	public String username; 	// 用户名
	public String nickname; 	// 姓名
	public String role_id; 	// 角色ID
	public String useravatar; 	 // 头像
	public String creat_time;	// 创建时间
	public String creat_user; 	// 创建人
}
