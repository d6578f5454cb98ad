/*
 * Lists a model's related articles with MyAdapter's two-layout binding, unchanged.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;

import com.tellevel.jdl.bean.Normal;

import java.util.List;

/**
 * 车型的相关文章：与资讯列表的行一样
 */
public class MyAdapters extends MyAdapter {

	public MyAdapters(Activity activity, List<Normal> list) {
		super(activity, list);
	}
}
