/*
 * Wrapper that holds a single Market under data.
 */
package com.tellevel.jdl.bean;

/**
 * 共享车选择经销商
 */
public class Markets {
	public Market data;
}
