/*
 * Lists the goods of one order that await review, taken from the "goodslist" and "order_sn"
 * extras. Tapping an item's submit control opens ShoppCommentActivity with that item's goods id,
 * thumbnail and name plus the order number, or shows a toast when the order number is empty.
 * initView must run before the adapter is built because it loads goodsList.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.adapters.ToEvProAdapter;
import com.tellevel.jdl.beans.GoodsList;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("NewApi")
public class ToEvaluateActivity extends Activity {
	private ListView listView;
	private TextView imageview;
	List<GoodsList> goodsList;
	ToEvProAdapter tAdapter;
	String order_sn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_evaluate_products_activity);
		initView();
		tAdapter = new ToEvProAdapter(this, goodsList);
		listView.setAdapter(tAdapter);
		tAdapter.setToSubmits(new ToEvProAdapter.ToSubmits() {

			@Override
			public void submits(int position) {
				Intent intent = new Intent(ToEvaluateActivity.this,
						ShoppCommentActivity.class);// 跳转到评论页面
				// Nothing opens when goodsList is null or empty.
				if (goodsList != null && goodsList.size() > 0) {
					if (TextUtils.isEmpty(order_sn)) {
						ToastUtils.showTextToast("订单好不能为空");
					} else {
						// position indexes goodsList directly.
						GoodsList gl = goodsList.get(position);
						Bundle bundle = new Bundle();
						// goods_id is stored with putSerializable, so the comment screen finds it
						// under "id" as a Serializable.
						bundle.putSerializable("id", gl.goods_id);
						bundle.putString("goods_thumb", gl.goods_thumb);
						bundle.putString("goods_name", gl.goods_name);
						bundle.putString("order_sn", order_sn);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				// The transition is applied whether or not a screen was started.
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);// 跳转到界面的动画，由右往左移动
			}
		});
	}

	private void initView() {
		// Unchecked cast of the serialized extra; it is null if the caller sent none.
		goodsList = (List<GoodsList>) getIntent().getSerializableExtra(
				"goodslist");
		order_sn = getIntent().getStringExtra("order_sn");
		imageview = (TextView) findViewById(R.id.to_epp_back);
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToEvaluateActivity.this.finish();
			}
		});
		listView = (ListView) findViewById(R.id.to_ep_listview);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);// 跳转到界面的动画
	}

	// 统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
