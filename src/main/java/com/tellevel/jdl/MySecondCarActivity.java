/*
 * Shows the user's second-hand car orders in one list and switches it between cars bought and cars
 * on sale with a radio group. onCreate starts two POST requests. Their callbacks refill the shared
 * buyList and sellList in place and notify whichever adapter exists, so the adapters pick up new
 * data without being rebuilt. On bought rows, the adapter's pay callback opens the payment screen
 * with the order's fee and id. Its refund callback opens a dialog whose confirm button posts the
 * typed reason and reloads bought cars on success. The ju flag records which list is showing so
 * that row clicks know which list a position refers to.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.BuyCarAdapter;
import com.tellevel.jdl.adapters.BuyCarAdapter.Pays;
import com.tellevel.jdl.adapters.BuyCarAdapter.Refunds;
import com.tellevel.jdl.adapters.SellCarAdapter;
import com.tellevel.jdl.bean.BuyCars;
import com.tellevel.jdl.bean.BuyCars.BuyCar;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.SellCars;
import com.tellevel.jdl.bean.SellCars.SellCar;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的二手爱车
 * BuyCars.class
 * BuyCarAdapter.class
 * SellCars.class
 * SellCarAdapter.class
 */
public class MySecondCarActivity extends Activity {
	ListView mscListView;
	TextView mscBack,buyCar,sellCar;
	EditText etRef;
	/**
	 * Page number sent with the bought-car request; nothing in this class changes it from 1.
	 */
	int page = 1;
	RadioGroup radio;
	BuyCarAdapter buyAdapter;
	SellCarAdapter sellAdapter;
	/**
	 * True while the bought list is attached and false for the on-sale list; the row click handler
	 * reads it to decide what a tapped position means.
	 */
	boolean ju=true;
	/**
	 * Holds the latest refund dialog so that its cancel and confirm listeners can dismiss it.
	 */
	Dialog dialog;
	private String refundurl = "https://shop.example/mobile/jdl_shop/article/order_return";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_scar_activity);
		initView();
		// Both requests start before any adapter exists. The bought-car callback notifies
		// buyAdapter, which is assigned just below. The on-sale callback skips notifying until the
		// sell tab builds its adapter.
		getBuyCar();
		getSellCar();
		/**
		 * 默认显示 购买的二手车，同时发送网络请求获取 出售的二手车
		 */
		buyAdapter = new BuyCarAdapter(this, buyList);
		mscListView.setAdapter(buyAdapter);
		mscListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only on-sale rows open the detail screen, which gets the tapped car's id, title
				// and is_sale; bought rows act through their own pay and refund buttons.
				if (!ju) {
					Intent intent = new Intent(MySecondCarActivity.this,
							SecondCarDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", sellList.get(position).id);
					bundle.putString("title", sellList.get(position).title);
					bundle.putString("is_sale", sellList.get(position).is_sale);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}

		});

		
		// 退款
		buyAdapter.setRefunds(new Refunds() {

			@Override
			public void ref(int position) {
				initRef(position);
			}

		});
		//去付款
		buyAdapter.setPays(new Pays() {

			@Override
			public void pay(int position) {
				initPay(position);
			}

		});
	}
	//调取支付接口
	protected void initPay(int position) {
		Intent intent = new Intent(this, PayActivity.class);
		Bundle b = new Bundle();
		// total_fee arrives as text and must parse as a number, e.g. "12.50" becomes 12.5;
		// otherwise parseDouble throws.
		b.putDouble("price", Double.parseDouble(buyList.get(position).total_fee));
		b.putString("orderid", buyList.get(position).order_id);
		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}
	//退款    
	protected void initRef(final int position) {
		// Builds a new refund dialog from the layout on each call and re-points etRef at this
		// dialog's field, so initRefund reads the reason just typed.
		View view = View.inflate(this, R.layout.msc_refunds_layout, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyles);
		dialog.setContentView(view, new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);// 动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window vertically by the display height and spans it across the full width;
		// a tap outside the dialog closes it.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = AbsListView.LayoutParams.MATCH_PARENT;
		wl.height = AbsListView.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		etRef = (EditText) view.findViewById(R.id.msc_et_refunds);
		TextView tvCancel = (TextView) view.findViewById(R.id.msc_footer_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		TextView tvOk = (TextView) view.findViewById(R.id.msc_footer_ok);
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the dialog is dismissed; if the reason is empty,
				// initRefund only shows a toast and the dialog still closes.
				initRefund(position);
				dialog.dismiss();
			}

		});
	}

	
	//退款
	protected void initRefund(int position) {
		String name = buyList.get(position).name;
		String refund_note = etRef.getText().toString();
		if (TextUtils.isEmpty(refund_note)) {
			ToastUtils.showTextToast("退款理由不能为空");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", PreUtils.getUserId());
			map.put("order_id", buyList.get(position).order_id);
			// Joins the car name and the reason with a bar, e.g. name "Sedan" and reason
			// "scratched" give "Sedan|scratched".
			map.put("refund_note", name + "|" + refund_note);
			HttpUtil.getPostResult(refundurl, map, new GetResult() {

				@Override
				public void getMessage(String mes) {
					try {
						Models m = JSON.parseObject(mes, Models.class);
						if (m!=null&&m.msg!=null) {
							// Only this exact server text counts as success and triggers a reload
							// of bought cars; any non-null message is then shown as a toast, and
							// parse errors are swallowed.
							if (m.msg.equals("申请提交成功，等待确认！")) {
								getBuyCar();
							}
							ToastUtils.showTextToast(m.msg);
						}
					} catch (Exception e) {}
				}
				
			});
			
		}
	}

	/**
	 * Binds the back button, the list view and the tab switcher.
	 */
	private void initView() {
		mscBack = (TextView) findViewById(R.id.my_scar_back);
		mscBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		mscListView = (ListView) findViewById(R.id.my_scar_listview);
		radio = (RadioGroup) findViewById(R.id.my_scar_radio);
		radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.my_scar_buycar:
					ju = true;
					// the adapter of onCreate, which has the pay and refund buttons' listeners
					mscListView.setAdapter(buyAdapter);
					break;
				case R.id.my_scar_sellcar:
					ju = false;
					// A fresh adapter wraps the same sellList on each switch, so it shows whatever
					// the last on-sale response put there.
					sellAdapter = new SellCarAdapter(MySecondCarActivity.this,
							sellList);
					mscListView.setAdapter(sellAdapter);
					break;
				}
			}
		});
	}
	
	
	/**
	 * 购买
	 */

	private String buyurl = "https://shop.example/mobile/jdl_shop/article/order_list";
	private List<BuyCar> buyList = new ArrayList<BuyCar>();

	/**
	 * Shows a loading dialog, posts the user id and page, then replaces buyList's contents with
	 * the response's data.
	 */
	private void getBuyCar() {
		MyDialog.show(this, "数据加载中", true, null);
		Map<String, String> m = new HashMap<String, String>();
		m.put("user_id", PreUtils.getUserId());
		m.put("page", String.valueOf(page));
		HttpUtil.getPostResult(buyurl, m, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					// The list is cleared before parsing, so an unparsable or empty response
					// leaves it empty; the finally block closes the loading dialog in every case.
					buyList.clear();
					BuyCars msc = JSON.parseObject(mes, BuyCars.class);
					if (msc!=null &&msc.data!=null) {
						buyList.addAll(msc.data);
					}
					buyAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				} finally {
					MyDialog.stop();
				}
			}

		});
	}

	/**
	 * 销售中
	 */
	String sellurl = "http://shop.example/mobile/jdl_shop/article/mylist";
	private List<SellCar> sellList = new ArrayList<SellCar>();

	/**
	 * Fetches the user's listed cars with is_open set to 1 and refills sellList in place, with no
	 * loading dialog.
	 */
	private void getSellCar() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("is_open", "1");
		HttpUtil.getPostResult(sellurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					sellList.clear();
					SellCars msc = JSON.parseObject(mes, SellCars.class);
					if (msc!=null &&msc.data!=null) {
						sellList.addAll(msc.data);
					}
				} catch (Exception e) {
				} finally {
					// sellAdapter stays null until the sell tab is first chosen; an adapter
					// created later reads the already filled list.
					if (sellAdapter != null) {
						sellAdapter.notifyDataSetChanged();
					}
				}
			}

		});
	}
	
	@Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }
}
