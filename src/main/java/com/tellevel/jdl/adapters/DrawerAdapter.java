/*
 * Shows one brand's models with the ModelsAdapter row binding and switches in place between the
 * full list and the on-sale list.
 */
package com.tellevel.jdl.adapters;

import android.app.Activity;

import com.tellevel.jdl.bean.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * 选车抽屉里一个品牌的车型：全部或只看在售，行与相关车型的行一样
 */
public class DrawerAdapter extends ModelsAdapter {
	private List<Brand> allList;
	private List<Brand> saleList;
	private List<Brand> shownList;

	public DrawerAdapter(Activity activity, List<Brand> allList, List<Brand> saleList, boolean isSale) {
		// The chosen list is copied so that clearing the shown rows never empties allList or
		// saleList. The private constructor lets that one copy reach both super and the field.
		this(activity, allList, saleList, new ArrayList<Brand>(isSale ? saleList : allList));
	}

	private DrawerAdapter(Activity activity, List<Brand> allList, List<Brand> saleList, List<Brand> shownList) {
		super(activity, shownList);
		this.allList = allList;
		this.saleList = saleList;
		this.shownList = shownList;
	}

	/**
	 * 只显示在售车型
	 */
	public void showSaleList() {
		show(saleList);
	}

	/**
	 * 显示全部车型
	 */
	public void showAllList() {
		show(allList);
	}

	private void show(List<Brand> list) {
		// The list is refilled rather than replaced because ModelsAdapter holds this same object;
		// assigning a new list would leave the rows unchanged.
		shownList.clear();
		shownList.addAll(list);
		notifyDataSetChanged();
	}
}
