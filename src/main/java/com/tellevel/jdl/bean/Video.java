package com.tellevel.jdl.bean;

import java.io.Serializable;

public class Video implements Serializable{
	public String id; 		// 视频ID
	public String title; 		 // 视频标题
	public String thumb;		 // 封面
	public String creat_time; 	// 创建时间
	public String play_count; 	// 播放量
}
