/*
 * Lists all of the user's orders and lets each row be opened, refunded, paid, cancelled or
 * tracked. getOrderAllData posts the user id and page, parses the reply into OrderAlls and refills
 * allList, which MyOrderAllAdapter shares by reference, before notifying the adapter. Row taps and
 * the adapter's view callback both go through init, which totals item quantities and opens order
 * details for result; refund is also opened for result, and a RESULT_OK return from either reloads
 * the list. cancelOrder posts the order id and, on the server's delete-success message, reloads
 * and shows a toast; allFlush lets the host reload.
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
import com.tellevel.jdl.LogisticsActivity;
import com.tellevel.jdl.OrderDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.RefundActivity;
import com.tellevel.jdl.adapters.MyOrderAllAdapter;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.OrderAll;
import com.tellevel.jdl.beans.OrderAlls;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class OrderAllFragment extends Fragment {

	private ImageView myOrderImage;
	private ListView orderListView;
	private MyOrderAllAdapter orderAdapter;
	/**
	 * Request code matched in onActivityResult; it and ORDERDETAIL both trigger the same reload.
	 */
	private static final int REFUND = 9;
	/**
	 * Sent as the page parameter; nothing here changes it, so every load and reload asks for page
	 * 1.
	 */
	int page = 1;
	private String cancelorder = "https://shop.example/mobile/app_shop/user/cancel_order";
	private String orderall = "https://shop.example/mobile/app_shop/user/order_list";
	/**
	 * Shared with the adapter; each response clears and refills it in place so the adapter sees
	 * the change.
	 */
	private List<OrderAll> allList = new ArrayList<OrderAll>();
	private static final int ORDERDETAIL = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_all_fragment, null);
		initView(view);
		getOrderAllData(page);
		orderAdapter = new MyOrderAllAdapter(getActivity(), allList);
		orderListView.setAdapter(orderAdapter);
		// Runs after the adapter is created because it registers the action callbacks on
		// orderAdapter.
		initInterface();
		return view;
	}

	private void initInterface() {
		orderAdapter.setOrders(new MyOrderAllAdapter.Orders() {

			@Override
			public void view(int position) {
				init(position);
			}

			@Override
			public void refund(int position) {
				Intent intent = new Intent(getActivity(), RefundActivity.class);
				if (allList != null && allList.size() > 0) {
					intent.putExtra("order_id", allList.get(position).order_id);
					// Started for result so a RESULT_OK return from the refund screen reloads the
					// list.
					startActivityForResult(intent, REFUND);
				}
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
			}

			@Override
			public void pay(int position) {
				Intent intent = new Intent(getActivity(),
						WXPayEntryActivity.class);
				if (allList != null && allList.size() > 0) {
					Bundle bundle = new Bundle();
					// total_fee is parsed as a double, e.g. "12.50" is sent as 12.5; a non-numeric
					// value throws NumberFormatException. Payment is started without a request
					// code, so returning from it does not reload here.
					bundle.putDouble("price",
							Double.parseDouble(allList.get(position).total_fee));
					bundle.putString("orderid", allList.get(position).order_id);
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

			@Override
			public void Logis(int position) {
				Intent intent = new Intent(getActivity(),
						LogisticsActivity.class);
				Bundle bundle = new Bundle();
				// The whole OrderAll goes in as a Serializable extra, so OrderAll has to stay
				// serializable for this call to compile.
				bundle.putSerializable("data", allList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
			}

		});
	}

	/**
	 * Shared by row taps and the adapter's view callback so both open the same details screen.
	 */
	protected void init(int position) {
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		int number = 0;
		OrderAll orderall = allList.get(position);
		if (allList != null && allList.size() > 0) {
			// Quantities "1" and "4" give a "total" of "5"; "subtotal" is goods_count passed
			// through as received. A non-numeric goods_number throws NumberFormatException.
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
			startActivityForResult(intent, ORDERDETAIL);
		}
		// The transition is applied even when no screen was started.
		getActivity().overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	public void allFlush() {
		getOrderAllData(page);
	}

	protected void cancelOrder(int position) {

		Map<String, String> map = new HashMap<String, String>();
		// The order id is read when cancel is pressed, so position must still index allList as
		// last loaded.
		map.put("order_id", allList.get(position).order_id);
		map.put("user_id", PreUtils.getUserId());
		HttpUtil.getPostResult(cancelorder, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					Mess msg = JSON.parseObject(message, Mess.class);
					if (msg != null) {
						// Success is only this exact message; any other message toasts a failure,
						// and a null parse result shows nothing.
						if (msg.message != null && msg.message.equals("删除成功")) {
							// getOrderAllData refills allList in its own callback; the notify here
							// redraws with whatever allList holds at this point.
							getOrderAllData(page);
							orderAdapter.notifyDataSetChanged();
							ToastUtils.showTextToast("取消订单成功!");
						} else {
							ToastUtils.showTextToast("取消订单失败!");
						}
					}
				} catch (Exception e) {
					// Any exception while parsing or handling the reply is reported as a failed
					// cancel.
					ToastUtils.showTextToast("取消订单失败!");
				}
			}
		});

	}

	private void initView(View view) {
		myOrderImage = (ImageView) view.findViewById(R.id.my_order_all_image);
		orderListView = (ListView) view
				.findViewById(R.id.my_order_all_listview);
		// A row tap opens the same details screen as the adapter's view callback.
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				init(position);
			}
		});
	}

	private void getOrderAllData(int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(orderall, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					// Cleared before parsing, so a reply that fails to parse leaves the list
					// empty, and the catch then shows the empty image.
					allList.clear();
					OrderAlls orderalls = JSON.parseObject(message,
							OrderAlls.class);
					if (orderalls != null) {
						if (orderalls.message != null
								&& orderalls.message.equals("ok")) {
							if (orderalls.data != null) {
								allList.addAll(orderalls.data);
								myOrderImage.setVisibility(View.GONE);
							}
						} else {
							myOrderImage.setVisibility(View.VISIBLE);
						}
						orderAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					myOrderImage.setVisibility(View.VISIBLE);
					orderAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled, and super is called only in that case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REFUND:

				getOrderAllData(page);
				break;
			case ORDERDETAIL:
				getOrderAllData(page);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
