/*
 * Shows the user's coupons, fetched once by user_id into cList, which CouponAdapter is given at
 * construction and shows after notifyDataSetChanged. A reply counts only when its message is 获取成功.
 * In that case the list is replaced, and the empty image appears if no coupons came back.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.CouponAdapter;
import com.tellevel.jdl.bean.Coupons;
import com.tellevel.jdl.bean.Coupons.Coupon;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券：可用、已使用、已过期
 */
public class MyCouponActivity extends Activity {

	private TextView couponBack;
	private ListView couponListView;
	private ImageView imageEmpty;
	private List<Coupon> cList = new ArrayList<Coupon>();
	private CouponAdapter cAdapter;
	private String url = "http://shop.motoapp.example/mobile/app_shop/user/bonus_list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoupon_activity);
		couponBack = (TextView) findViewById(R.id.mycoupon_back);
		couponBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageEmpty = (ImageView) findViewById(R.id.mycoupon_image);
		couponListView = (ListView) findViewById(R.id.mycoupon_listview);
		cAdapter = new CouponAdapter(this, cList);
		couponListView.setAdapter(cAdapter);
		getCoupons();
	}

	private void getCoupons() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					// A reply that fails to parse is swallowed and changes nothing on screen.
					Coupons cps = JSON.parseObject(mes, Coupons.class);
					if (cps != null && cps.message != null && cps.message.equals("获取成功")) {
						cList.clear();
						// A null data array leaves the list cleared, which then shows the empty
						// image.
						if (cps.data != null) {
							cList.addAll(cps.data);
						}
						cAdapter.notifyDataSetChanged();
						if (cList.size() <= 0) {
							imageEmpty.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
