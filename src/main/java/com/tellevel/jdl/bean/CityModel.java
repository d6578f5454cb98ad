package com.tellevel.jdl.bean;

/**
 * City entry whose id, name and pinyin are all strings.
 */
public class CityModel {
    public String id;
    public String city;
    public String pinyin;

}
/*
data	(ARRAY）
{
    id    (城市id),
    city    (城市名称）,
    pinyin  (城市拼音）
}*/
