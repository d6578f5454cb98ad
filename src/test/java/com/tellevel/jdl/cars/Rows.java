package com.tellevel.jdl.cars;

import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** What a list shows, read from its adapter: one value per data row (header and footer rows skipped). */
final class Rows {

	private Rows() {
	}

	static <T> List<String> of(AdapterView<?> list, Class<T> type, Function<T, String> field) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (type.isInstance(item)) {
				out.add(field.apply(type.cast(item)));
			}
		}
		return out;
	}
}
