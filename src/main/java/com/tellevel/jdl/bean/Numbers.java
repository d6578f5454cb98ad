/*
 * Wraps a single int, num, and nothing else.
 */
package com.tellevel.jdl.bean;

/**
 * 添加新闻收藏返回对象
 *
 */
public class Numbers {

	public int num;
}
