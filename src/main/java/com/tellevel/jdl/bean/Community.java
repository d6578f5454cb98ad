/*
 * Flat record for one post or list item, used by every list in Communitys. Most fields are strings
 * even when they hold counts or flags, such as hits, replies, top and hot. images is the only list
 * field, while imageList is a single string.
 */
package com.tellevel.jdl.bean;

import java.util.ArrayList;

public class Community {
    public String id;
    public String topic_id;
    public String board_id;
    public String title;
    public String creat_time;
    public String last_reply_date;
    public String hits;
    public String replies;
    public String status;
    public String recommendAdd;
    public String subject;
    public String image;
    public String tid;
    public String board_name;
    public String vote;
    public String hot;
    public String userAvatar;
    public String top;
    public String isHasRecommendAdd;

    public String rankname;
    public String ratio;
    public String essence;

    public String userTitle;



    public String user_nick_name;
    public String img;
    public String sourceWebUrl;
    public String pic_path;

    public ArrayList<String> images;

    public String verify;

    public String type;
    public String ju;
    public String imageList;
    public String special;

    public String gender;


}
