/*
 * Shows the user's orders that are waiting to be received. It posts the user id and a page number
 * to the no_shipped endpoint, parses the reply with fastjson and fills shippList, which the
 * ShippAdapter draws. Row clicks and the adapter's callbacks use a position into shippList to open
 * order details, logistics or refund screens, or to confirm receipt. Confirming receipt goes
 * through a dialog and then posts to the affirm endpoint. The list is reloaded after a successful
 * confirmation and after a RESULT_OK return from the refund or details screen; a confirmation also
 * tells the optional Verfirys listener.
 */
package com.tellevel.jdl.myorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.tellevel.jdl.adapters.ShippAdapter;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.beans.OrderAll;
import com.tellevel.jdl.beans.Shipps;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待收货Fragment
 *
 */
@SuppressLint("NewApi")
public  class StayReceiptFragment extends Fragment {

	/**
	 * Request code for the refund screen; onActivityResult matches it to reload the list.
	 */
	private static final int REFUNDS = 9;//申请退货
	
	/**
	 * Request code for the order-details screen, handled in onActivityResult the same way as
	 * REFUNDS.
	 */
	static final int ORDERS = 11;//详情

	// 用于展示待收货
	private ListView shippListView;

	HttpUtils utils;

	// 待收货图片
	private ImageView srImage;
	/**
	 * Page sent with every list request; this class never changes it from 1, so each reload asks
	 * for the first page.
	 */
	int  page=1;
	//自定义确认收货
			public  Verfirys verfirys;
			public  String verfiry="https://shop.example/mobile/shop_api/user/affirm_received";
	
	/**
	 * Data behind the adapter; getShipping clears and refills it, so the positions given by
	 * callbacks index into its current contents.
	 */
	public List<OrderAll> shippList = new ArrayList<OrderAll>();// 待收货
	private ShippAdapter shippAdapter;

	private String noshipping = "https://shop.example/mobile/shop_api/user/no_shipped";

	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_all_fragment,null);
         initView(view);//初始化
		getShipping(page);
		// 适配器
		shippAdapter = new ShippAdapter(getActivity(), shippList);
		shippListView.setAdapter(shippAdapter);
		//监听  点击条目
		shippListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				init(position);
			}
		});
		//自定义监听
		shippAdapter.setViews(new ShippAdapter.Views() {
			
			@Override
			public void view(int position) {
				init(position);
			}
		});
		//自定义监听   物流
		shippAdapter.setLogistics(new ShippAdapter.Logistics() {
			
			@Override
			public void log(int position) {
				Intent intent = new Intent(getActivity(),LogisticsActivity.class);
				Bundle bundle = new Bundle();
				// The whole OrderAll entry goes to the logistics screen as a serializable extra
				// under "data".
				bundle.putSerializable("data", shippList.get(position));
				intent.putExtras(bundle);
				 startActivity(intent);
				   getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		//自定义监听---申请退货
		shippAdapter.setRefund(new ShippAdapter.Refunds() {
			
			@Override
			public void refund(int position) {
				Intent intent = new Intent(getActivity(),RefundActivity.class);
				 // The refund screen opens only when the list has entries; the transition
				 // animation below runs either way.
				 if (shippList!=null&&shippList.size()>0) {
					intent.putExtra("order_id", shippList.get(position).order_id);
					startActivityForResult(intent, REFUNDS);
				}
				 getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		//自定义 确认收货
		   shippAdapter.setVerifyOrder(new ShippAdapter.VerifyOrder() {
			
			@Override
			public void ok(int position) {
				// Only shipping_status "1" lets the confirm dialog open; any other value shows a
				// toast instead.
				if (shippList.get(position).shipping_status.equals("1")) {
						  showVerify(position);
					  } else {
						  ToastUtils.showTextToast("该商品还未发货，无法确认收货");
					  }

			}
		});
		return view;
	}
	 //订单详情
		protected void init(int position) {
			Intent intent = new Intent(getActivity(),OrderDetailsActivity.class);
			OrderAll orderall=shippList.get(position);
			 int number = 0;
	            if (shippList!=null&&shippList.size()>0) {
	            	//验证个数
	            	 for (int i = 0; i < orderall.goods_list.size(); i++) {
	            		 number += Integer.valueOf(orderall.goods_list.get(i).goods_number);
	            	}
	            	 Bundle bundle = new Bundle();
	            	 bundle.putString("id", orderall.order_id);
	            	 bundle.putString("subtotal", orderall.goods_count);
	                 bundle.putString("total", String.valueOf(number));
	                 bundle.putString("status", orderall.pay_status);//付款状态
	                 bundle.putString("order_status", orderall.order_status);
	                 intent.putExtras(bundle);
	        		 startActivityForResult(intent,ORDERS);
	            }
	        getActivity().
			overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		}
	//返回刷新
	public  void onStayReceipt(){
		if (shippList!=null&&shippList.size()>0) {
			shippList.clear();
		}
		getShipping(page);
	}
	//验证框   确认收货
	protected void showVerify(final int position) {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.logo);
		builder.setTitle("温馨提示");
		builder.setMessage("确认收货后不能退款/货,是否继续？");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initVerify(position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);//按返回键 不关闭窗体
		builder.create().show();
	}

	public  void setVerfirys(Verfirys verfirys) {
		this.verfirys = verfirys;
	}

	/**
	 * Posts the user id and order id. A reply message of exactly "收货失败" is shown as a failure. Any
	 * other non-null message counts as success: it reloads the list and notifies verfirys. A null
	 * reply or null message does nothing, and a parse error shows the failure toast.
	 */
	protected void initVerify(int position) {
		String order_id=shippList.get(position).order_id;
		Map<String, String> map=new  HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("order_id", order_id);
		HttpUtil.getPostResult(verfiry, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					Mess msg=JSON.parseObject(message,Mess.class);
					if (msg!=null) {
						if (msg.message!=null) {
							if (msg.message.equals("收货失败")) {
								ToastUtils.showTextToast(msg.message);
							}else{
									ToastUtils.showTextToast("已收货");
								getShipping(page);
								  if (verfirys != null) {
									  verfirys.onVerfiry();
								  }
							}
						}
					}
					
				} catch (Exception e) {
					ToastUtils.showTextToast("收货失败");
				}
				
			}
		});
		
	}
	//确认收货回调
			public   interface  Verfirys{
				void onVerfiry();
			}
	
	private void initView(View view) {
		   utils = new HttpUtils();
		  srImage=(ImageView) view.findViewById(R.id.my_order_all_image);
	      shippListView = (ListView)view.findViewById(R.id.my_order_all_listview);
		  
	}

	// 定义获取数据
		private void getShipping(int page) {
			Map<String,String> map=new HashMap<String,String>();
			map.put("user_id",PreUtils.getUserId());
			map.put("page",String.valueOf(page));
			HttpUtil.getPostResult(noshipping, map, new HttpUtil.GetResult() {

				@Override
				public void getMessage(String message) {
					try {
						shippList.clear();
						shippAdapter.notifyDataSetChanged();

						Shipps shipps = JSON.parseObject(message, Shipps.class);
						if (shipps != null && shipps.data != null) {
							List<OrderAll> shipp= shipps.data;
							Collections.reverse(shipp);
							shippList.addAll(shipp);
							shippAdapter.notifyDataSetChanged();
							srImage.setVisibility(View.GONE);
						} else if (shipps != null
								&& shipps.message.equals("暂无数据")) {
							
							srImage.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						ToastUtils.showTextToast("获取数据失败！");
					}

				}
			});

		}
	         //订单  返回刷新
			   @Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				   getActivity();
				if (resultCode == Activity.RESULT_OK) {
					switch (requestCode) {
					case REFUNDS:
						getShipping(page);
						break;
					case ORDERS:
						getShipping(page);
						break;
					default:
						break;
					}

					super.onActivityResult(requestCode, resultCode, data);
				}
			}
}
