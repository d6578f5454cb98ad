/*
 * Car model page for the Brand passed as "data". Four tab fragments receive that Brand through
 * their arguments, a checkbox toggles a favorite, and a counter shows how many models are in the
 * compare list. Favorites, the compare list and browsing history are kept by PreUtils as JSON of a
 * LinkedHashMap keyed by Brand id, and readList parses them back. The summary fragment reports
 * compare changes through the handler, which onResume hands to it each time the page returns.
 */
package com.tellevel.jdl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.fragments.ArticleFragment;
import com.tellevel.jdl.fragments.PrameterFragment;
import com.tellevel.jdl.fragments.SummarizeFragment;
import com.tellevel.jdl.fragments.VideoFragment;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 车型页：综述、参数、文章、视频四个标签，收藏，加入对比的数量；打开即记入浏览记录
 */
public class ModelsActivity extends FragmentActivity implements View.OnClickListener {
	private Brand brand;
	private TextView modelsBack;
	private TextView modelsTitle;
	private TextView modelsCompare;
	private CheckBox modelsFavorite;
	private RadioGroup modelsRadio;
	private SummarizeFragment summarizeFragment;
	private PrameterFragment prameterFragment;
	private ArticleFragment articleFragment;
	private VideoFragment videoFragment;
	private Fragment current;
	private String addfavorite = "http://www.app.example/api/collect/add";

	/**
	 * 综述里加入对比后发来 what=1，obj为对比中的车型数
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showCompareCount((Integer) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.models_activity);
		brand = (Brand) getIntent().getSerializableExtra("data");
		initView();
		summarizeFragment = new SummarizeFragment();
		prameterFragment = new PrameterFragment();
		articleFragment = new ArticleFragment();
		videoFragment = new VideoFragment();
		showTab(summarizeFragment);
		saveScanHistory();
	}

	private void initView() {
		modelsBack = (TextView) findViewById(R.id.models_back);
		modelsBack.setOnClickListener(this);
		modelsTitle = (TextView) findViewById(R.id.models_title);
		// Uses the Brand's title, or its name and model joined by a space when title is null.
		modelsTitle.setText(brand.title != null ? brand.title : brand.name + " " + brand.model);
		modelsCompare = (TextView) findViewById(R.id.models_compare);
		modelsCompare.setOnClickListener(this);
		modelsFavorite = (CheckBox) findViewById(R.id.models_favorite);
		// The checkbox starts from the locally saved favorites map.
		modelsFavorite.setChecked(readList(PreUtils.getFavouriteList()).containsKey(brand.id));
		modelsFavorite.setOnClickListener(this);
		modelsRadio = (RadioGroup) findViewById(R.id.models_radio);
		modelsRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.models_summarize:
					// showTab returns true only when the fragment was already added. The
					// fragment's finish hook therefore runs on revisits and not on first display,
					// when the fragment starts from its arguments.
					if (showTab(summarizeFragment)) {
						summarizeFragment.onSummarizeFinish();
					}
					break;
				case R.id.models_prameter:
					if (showTab(prameterFragment)) {
						prameterFragment.onPrameterFinish();
					}
					break;
				case R.id.models_article:
					if (showTab(articleFragment)) {
						articleFragment.onArticleFinish();
					}
					break;
				case R.id.models_video:
					if (showTab(videoFragment)) {
						videoFragment.onVideoFinish();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 显示一个标签：第一次显示时加入（带上车型，标签页按"date"取），以后只是显示。返回是否已加入过
	 */
	private boolean showTab(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		// Arguments are set only before the first add, since setArguments throws once a fragment
		// is active.
		boolean added = fragment.isAdded();
		if (added) {
			ft.show(fragment);
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("date", brand);
			fragment.setArguments(bundle);
			ft.add(R.id.models_content, fragment);
		}
		ft.commit();
		current = fragment;
		return added;
	}

	/**
	 * 浏览记录：最近看的排在最前
	 */
	private void saveScanHistory() {
		LinkedHashMap<String, Brand> history = new LinkedHashMap<String, Brand>();
		// Example: with history A, B, C, opening B puts B first, then A and C while skipping the
		// old B, giving B, A, C.
		history.put(brand.id, brand);
		for (Map.Entry<String, Brand> entry : readList(PreUtils.getScanHistory()).entrySet()) {
			if (!history.containsKey(entry.getKey())) {
				history.put(entry.getKey(), entry.getValue());
			}
		}
		// The merged map is written back in full, replacing the stored JSON.
		PreUtils.saveScanHistory(new Gson().toJson(history));
	}

	/**
	 * A parse failure is swallowed and yields a new empty map, as does null or empty input.
	 */
	private LinkedHashMap<String, Brand> readList(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Brand>>() {
				}.getType());
			} catch (Exception e) {
			}
		}
		return new LinkedHashMap<String, Brand>();
	}

	private void showCompareCount(int count) {
		modelsCompare.setText("对比(" + count + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.models_back:
			finish();
			break;
		case R.id.models_compare:
			startActivity(new Intent(this, CompareActivity.class));
			overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			break;
		// By the time onClick runs, the checkbox has already toggled, so isChecked is the state
		// the user asked for.
		case R.id.models_favorite:
			// Logged-in users add only on the server; the local favorites map is not touched on
			// this path.
			if (PreUtils.isLogin()) {
				addFavorite();
				break;
			}
			LinkedHashMap<String, Brand> favourite = readList(PreUtils.getFavouriteList());
			if (modelsFavorite.isChecked()) {
				favourite.put(brand.id, brand);
				ToastUtils.showTextToast("收藏成功！");
			} else {
				favourite.remove(brand.id);
				ToastUtils.showTextToast("取消收藏!");
			}
			PreUtils.saveFavouriteList(new Gson().toJson(favourite));
			break;
		default:
			break;
		}
	}

	/**
	 * 登录后收藏在服务器（collect_product，我的收藏的车型），按回复显示
	 */
	private void addFavorite() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("type", "collect_product");
		map.put("id", brand.id);
		HttpUtil.getPostResult(addfavorite, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				try {
					Mess mess = JSON.parseObject(message, Mess.class);
					// The box ends up checked only when the server answers "ok"; any other reply
					// unchecks it and shows its msg as the toast.
					modelsFavorite.setChecked("ok".equals(mess.msg));
					ToastUtils.showTextToast("ok".equals(mess.msg) ? "收藏成功！" : mess.msg);
				} catch (Exception e) {
					// On an unparseable reply the box flips back to its state before the click.
					modelsFavorite.setChecked(!modelsFavorite.isChecked());
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 对比列表可能在对比页里改过：刷新数量，综述重新读取是否已在对比中
		showCompareCount(readList(PreUtils.getCompareList()).size());
		summarizeFragment.setHandler(handler);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
