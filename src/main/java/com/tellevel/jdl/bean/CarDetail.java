/*
 * Car record with name, logo, country and recommend fields. Status and firstchar arrive as
 * strings, so compare them as strings.
 */
package com.tellevel.jdl.bean;

public class CarDetail {
    public String id;
    public String name;
    public String logo;
    public String description;
    public String country;
    public String recommend;
    public String firstchar;//首汉字的拼音
    public String status;    //1 有效  0 无效（默认有效)
    public String creat_time;
    public String creat_user;
    public String nationality;

}
