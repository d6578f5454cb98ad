package com.tellevel.jdl.cars;

import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.bean.Brand;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stub.backend.Backend;

/** Shared by the car-area tests. */
final class Cars {

	private Cars() {
	}

	/** What a list shows, read from its adapter: a field of each data row of a type (headers, footers and null fields skipped). */
	static <T> List<String> rows(AdapterView<?> list, Class<T> type, Function<T, String> field) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			String value = type.isInstance(item) ? field.apply(type.cast(item)) : null;
			if (value != null) {
				out.add(value);
			}
		}
		return out;
	}

	/** A model of the back end's seed data as the app's Brand, the bean that starts a model page. */
	static Brand brand(String id) {
		return JSON.parseObject(Backend.find(TestSupport.backend().list("cars", "models"), "id", id).toJSONString(), Brand.class);
	}
}
