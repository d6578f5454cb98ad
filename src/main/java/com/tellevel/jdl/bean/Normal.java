package com.tellevel.jdl.bean;

import java.io.Serializable;

public class Normal implements Serializable {
	public String id; // ID
	public String type; // 信息类型(4:新闻 1:车展信息 2: 活动 3: 降价信息 5抄车 6:磨合方法)
	public String exerinfo_id; // 车展信息ID
	public String reduceinfo_id; // 降价信息ID
	public String cover; // 封面
	public String title; // 标题
	public String logo; // 车型标志
	public String model; // 车型
	public String price; // 参考价格
	public String number; // 车展信息往期ID
	public String expiration; // 信息是否过期
	public String tag; // 标签
	public String name; // 车展或活动或降价名
	public String source; // 新闻来源(4)
	public String applynumber; // 报名人数(2,3)
	public String readcount; // 阅读数量(4)
	public String cost; // 费用(3)
	public String starttimefrom; // 开始时间(3)
	public String starttimeto; // 结束时间(3)
	public String tid;
	public String creat_time;
	public String recomment;
	public String link;
	public String fid;
	public String arttype;
	public String art;
	public String ext_id;
	public String play_count;
	public String thumb;
	public String like_people;
	public String publish_time;
	public String isad;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
