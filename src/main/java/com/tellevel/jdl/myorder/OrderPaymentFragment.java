/*
 * Lists the user's unpaid orders and offers view, pay and cancel actions on each row.
 * getOrderPayment posts the user id and page, parses the reply into OrderAlls, refills notpayList
 * in place for PaymentAdapter, which shares it, and notifies the adapter. Row taps and the view
 * callback go through init, which opens order details for result, and a RESULT_OK return under
 * ORDERDETAILS reloads. cancelOrder shows a dialog, posts the order id, dismisses the dialog once
 * a reply arrives and reloads on the server's delete-success message; flush lets the host reload.
 */
package com.tellevel.jdl.myorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.OrderDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.PaymentAdapter;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.OrderAll;
import com.tellevel.jdl.beans.OrderAlls;
import com.tellevel.jdl.utils.DialogUtils;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class OrderPaymentFragment extends Fragment {
	ListView payListView;
	private PaymentAdapter payAdapter;
	/**
	 * Sent as the page parameter; nothing here changes it, so every load asks for page 1.
	 */
	int page = 1;
	private ImageView myPayImage;
	private String cancelorder = "https://shop.example/mobile/app_shop/user/cancel_order";
	private String notpayment = "https://shop.example/mobile/app_shop/user/not_pay_order_list";
	/**
	 * Shared by reference with PaymentAdapter; loads clear and refill it instead of replacing it.
	 */
	private List<OrderAll> notpayList = new ArrayList<OrderAll>();
	/**
	 * The only request code handled in onActivityResult.
	 */
	private static final int ORDERDETAILS = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_all_fragment, null);
		initView(view);
		getOrderPayment(page);
		payAdapter = new PaymentAdapter(getActivity(), notpayList);
		payListView.setAdapter(payAdapter);
		payAdapter.setPayment(new PaymentAdapter.Payment() {

			@Override
			public void view(int position) {
				init(position);
			}

			@Override
			public void pay(int position) {
				Intent intent = new Intent(getActivity(),
						WXPayEntryActivity.class);
				if (notpayList != null && notpayList.size() > 0) {
					Bundle bundle = new Bundle();
					// total_fee is parsed as a double, e.g. "30.00" becomes 30.0; a non-numeric
					// value throws NumberFormatException. Payment is started without a request
					// code, so returning from it does not reload.
					bundle.putDouble("price",
							Double.parseDouble(notpayList.get(position).total_fee));
					bundle.putString("orderid", notpayList.get(position).order_id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
			}

			@Override
			public void cancel(int position) {
				cancelOrder(position);
			}
		});
		return view;
	}

	public void flush() {
		getOrderPayment(page);
	}

	protected void cancelOrder(int position) {
		// The dialog opened here is dismissed first in the reply callback, before parsing, so it
		// closes on success and on failure alike.
		DialogUtils.showEmptyDialog(getActivity());
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		// position must still index notpayList as last loaded.
		map.put("order_id", notpayList.get(position).order_id);
		HttpUtil.getPostResult(cancelorder, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					DialogUtils.dismissDialog();
					Mess msg = JSON.parseObject(message, Mess.class);
					if (msg != null) {
						// Only this exact delete-success text counts; any other message toasts a
						// failure, and a null parse result shows nothing.
						if (msg.message != null && msg.message.equals("删除成功")) {
							getOrderPayment(page);
							// The reloaded rows arrive through getOrderPayment's own callback;
							// this notify redraws the current contents.
							payAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.showTextToast("取消订单失败!");
						}
					}
				} catch (Exception e) {
					ToastUtils.showTextToast("取消订单失败!");
				}
			}
		});
	}

	private void initView(View view) {
		myPayImage = (ImageView) view.findViewById(R.id.my_order_all_image);
		payListView = (ListView) view.findViewById(R.id.my_order_all_listview);
		payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				init(position);
			}
		});
	}

	protected void init(int position) {
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		int number = 0;
		// The row is read only inside the non-empty check, so an empty list just applies the
		// transition.
		if (notpayList != null && notpayList.size() > 0) {
			OrderAll orderall = notpayList.get(position);
			// Quantities "2", "2" and "1" give a "total" of "5"; "subtotal" is goods_count as
			// received.
			for (int i = 0; i < orderall.goods_list.size(); i++) {
				number += Integer.valueOf(orderall.goods_list.get(i).goods_number);
			}
			Bundle bundle = new Bundle();
			bundle.putString("id", orderall.order_id);
			bundle.putString("subtotal", orderall.goods_count);
			bundle.putString("total", String.valueOf(number));
			bundle.putString("status", orderall.pay_status);
			bundle.putString("order_status", orderall.order_status);
			intent.putExtras(bundle);
			startActivityForResult(intent, ORDERDETAILS);
		}
		getActivity().overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	private void getOrderPayment(int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(notpayment, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {

				try {
					// Cleared before parsing, so a reply that fails to parse leaves an empty list
					// and a failure toast, without changing the image.
					notpayList.clear();
					OrderAlls orderalls = JSON.parseObject(message,
							OrderAlls.class);
					if (orderalls != null) {
						if (orderalls.message != null
								&& orderalls.message.equals("ok")) {
							if (orderalls.data != null) {
								notpayList.addAll(orderalls.data);
								myPayImage.setVisibility(View.GONE);
							}
						} else {
							myPayImage.setVisibility(View.VISIBLE);
						}
						payAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					payAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("获取数据失败！");
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled, and of those only ORDERDETAILS reloads.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ORDERDETAILS:
				getOrderPayment(page);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
