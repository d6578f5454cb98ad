/*
 * Orders keys by String.compareTo, that is, by UTF-16 code unit.
 */
package com.tellevel.jdl.utils;

import java.util.Comparator;

/**
 * 按首字母排序的 TreeMap 键比较器
 */
public class MapKeyComparator implements Comparator<String> {

	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}
}
