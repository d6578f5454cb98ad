/*
 * Shows model search results with the whole of ModelsAdapter's binding and adds no behaviour of
 * its own.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;

import com.tellevel.jdl.bean.Brand;

import java.util.List;

/**
 * 车型搜索结果：与相关车型的行一样
 */
public class ModelSearchAdapter extends ModelsAdapter {

	public ModelSearchAdapter(Activity activity, List<Brand> list) {
		super(activity, list);
	}
}
