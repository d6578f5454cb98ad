package com.tellevel.jdl.bean;

public class Recommend {
	public String id; 		// ID
	public String type; 			// 信息类型(4:新闻 1:车展信息 2: 活动 3: 降价信息 5抄车 6:磨合方法)
	public String exerinfo_id; 			// 车展信息ID
	public String cover; 			// 封面
	public String title; 			// 标题
	public String creat_time; 	
}
