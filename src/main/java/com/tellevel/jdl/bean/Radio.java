package com.tellevel.jdl.bean;

import java.io.Serializable;

public class Radio implements Serializable {
	public String id; 	      // 新闻ID
	public String title; 	        // 标题
	public String thumb;	// 封面
	public String duration; 	      // 媒体时间
	public String play_url; 	   // 媒体文件
	public String  durationint; 	   // 时间戳
	public String playcount; 	    // 观看数量
	public String favcount; 	  // 添加收藏数量
}
