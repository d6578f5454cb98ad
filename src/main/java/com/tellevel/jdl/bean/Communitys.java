/*
 * Post list response with several Community lists and paging values. has_next, number, page and
 * total_num are ints, while code, rs and errcode stay strings.
 */
package com.tellevel.jdl.bean;

import java.util.List;

public class Communitys {
    public String code;
    public String rs;
    public String errcode;

    public int has_next;

    public int number;

    public List<Community> list;


    public int total_num;
    public int page;

    // 搜索结果
    public List<Community> topic_list;


    public List<Community> goods_list;


    public List<Community> topTopicList;

    public List<Community> data;
    public String message;


    public class Topic {
        public String id;
        public String title;
    }
}
