package com.tellevel.jdl.bean;

import java.io.Serializable;

/**
 * Serializable so it can be placed in an Intent or Bundle. Every field is a String, so type
 * compares as "1", "2" or "3", and lookstyle as "0" or "1".
 */
public class Brand implements Serializable{
	public String id;// (车型ID),
	/**
	 * type	(1 For 车型，2 For 车系，3 For 车品牌）
	 */
	public String type;
	/**
	 * brand_banner	品牌横屏图）
	 */
	public String brand_banner;

	public String brand_id;//	(车品牌ID）,
	public String logo;//	(品牌小Logo),
	public String name;//	(车型名称），
	public String thumb;//	(车型缩略图）,
	public String price;//	(车型价格）,
	public String title;	//(车型中文名）,
	public String model;//	(车型英文名）,
	public String ext_id;//	(二级车系ID）,
	public String url;	//(h5链接地址）,
	public String lookstyle;//(共享推广0 或者帖子点击1）,
	public String brand_logo;//	(品牌大Logo),
	public String brand_name;//	（车型品牌英文名)
	public String maxprice;
	public String minprice;
	public String brand_desc;
	public String goods_num;
	public String issale;//是否可购买
}
