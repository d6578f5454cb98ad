/*
 * Searches a brand and model catalogue read from a local JSON file and opens the models screen for
 * the chosen result. initView loads the file once into bList through Gson, then each text change
 * filters bList into list by a case-insensitive substring match, reverses the matches and sets a
 * new adapter on them. Tapping a result sends that Brand, serialized under "data", to
 * ModelsActivity. Any click on the back image or the undo text closes the screen.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellevel.jdl.adapters.ModelSearchAdapter;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.CarListModel;
import com.tellevel.jdl.utils.FileUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class ModelSearchActivity extends Activity implements View.OnClickListener {
	private ImageView imageback;
	private TextView tvUndo;

	private EditText msEditText;
	// bList is the full catalogue and list is the current set of matches; list is shared with the
	// search adapter and refilled on every edit.
	private List<Brand> bList = new ArrayList<Brand>();
	private List<Brand> list = new ArrayList<Brand>();
	GridView gridView;
	private ListView serachListView;
	private ModelSearchAdapter searchAdapter;
	private String mCarListJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);

		initView();

		serachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ModelSearchActivity.this, ModelsActivity.class);
				// With no matches nothing is started, but the transition override below still
				// runs.
				if (list != null && list.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) list.get(position));
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private void initView() {
		imageback = (ImageView) findViewById(R.id.imageview_back);
		tvUndo = (TextView) findViewById(R.id.textview_no);
		msEditText = (EditText) findViewById(R.id.serachview_search);
		gridView = (GridView) findViewById(R.id.s_gridview);
		// The grid stays hidden; results appear only in the list view.
		gridView.setVisibility(View.GONE);
		serachListView = (ListView) findViewById(R.id.search_listview);

		imageback.setOnClickListener(this);
		tvUndo.setOnClickListener(this);

		// The catalogue is loaded before the watcher is attached, so the first keystroke already
		// searches it.
		addData();

		msEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				list.clear();
				String query = s.toString();
				if (query != null && query.length() > 0) {
					String allInitialName = query.toUpperCase();
					for (int i = 0; i < bList.size(); i++) {
						// Name and model are joined with no separator, so for name "Audi" and
						// model "A4" the text "AUDIA4" matches queries "a4" and also "dia", which
						// spans both.
						StringBuilder sb = new StringBuilder(String.valueOf(bList.get(i).name))
								.append(bList.get(i).model);
						boolean is = sb.toString().toUpperCase().contains(allInitialName);
						if (is) {
							list.add(bList.get(i));
						}
					}
					if (list == null || list.size() <= 0) {
						ToastUtils.showTextToast("车型库中无此车型");
					}
					// Reversed so matches from later in the catalogue are shown first.
					Collections.reverse(list);
					searchAdapter = new ModelSearchAdapter(ModelSearchActivity.this, list);
					serachListView.setAdapter(searchAdapter);
				} else if (query.length() == 0) {
					list.clear();
					// Shows the emptied list through the adapter built by the most recent
					// non-empty search.
					searchAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/*
	 * 添加数据
	 */
	private void addData() {
		// If the file content is empty, bList stays empty and every search shows the not-found
		// toast.
		mCarListJson = FileUtils.readTextFileData(this, "car_list.config");
		if (!TextUtils.isEmpty(mCarListJson)) {
			refreshDrawer(mCarListJson);
		}
	}

	private void refreshDrawer(String support_car_list) {
		CarListModel carListModel = new Gson().fromJson(support_car_list,
				CarListModel.class);
		bList.clear();
		if (carListModel != null) {
			if (carListModel.data != null) {
				// The parsed list is added whole and in file order, which the reverse in the
				// search later flips.
				bList.addAll(carListModel.data.list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.imageview_back:

			ModelSearchActivity.this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
			break;

		default:
			break;
		}
		// Runs for every click, so the undo text closes the screen just like the back image;
		// finish then applies its own transition.
		finish();

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is started here and paused in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
