/*
 * Shows the user's orders that have not yet shipped, loaded by posting the user id and page number
 * and parsing the reply with fastjson into OrderAlls. On a non-null parse the reply's data
 * replaces the contents of dsList, which the adapter shares, and the adapter is told to redraw;
 * the image is shown when the server does not report success. Row taps open order details and the
 * adapter's refund callback opens the refund screen, both for result, so a RESULT_OK return
 * reloads the list; onDrop lets the host trigger the same reload.
 */
package com.tellevel.jdl.myorder;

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
import com.tellevel.jdl.RefundActivity;
import com.tellevel.jdl.adapters.DShippAdapter;
import com.tellevel.jdl.beans.OrderAll;
import com.tellevel.jdl.beans.OrderAlls;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropShippFragment extends Fragment {
	ImageView dsImage;
	ListView dsListView;
	DShippAdapter dsAdapter;
	/**
	 * Sent as the page parameter; nothing here changes it, so every load asks for page 1.
	 */
	int page =1;
	/**
	 * Request codes matched in onActivityResult; REFUND and ORDER both lead to the same reload.
	 */
	private static final int REFUND = 9;
	String dropurl="https://shop.example/mobile/app_shop/user/no_send";
	/**
	 * Handed to DShippAdapter by reference, so the response callback clears and refills this same
	 * list rather than replacing it.
	 */
	private List<OrderAll> dsList=new ArrayList<OrderAll>();
       static final int ORDER=10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.my_order_all_fragment, null);
		initView(view);
	      getDropShippData(page);
		dsAdapter = new DShippAdapter(getActivity(), dsList);
		dsListView.setAdapter(dsAdapter);
		dsAdapter.setRefund(new DShippAdapter.Refund() {
			
			@Override
			public void ref(int position) {
				Intent intent=new Intent(getActivity(), RefundActivity.class);
				// The extra and the launch happen only on a non-empty list; the transition below
				// is applied whether or not a screen was started.
				if(dsList!=null&&dsList.size()>0){
					intent.putExtra("order_id", dsList.get(position).order_id);
					startActivityForResult(intent,REFUND);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		dsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent intent =new Intent(getActivity(), OrderDetailsActivity.class);
			       int number=0;	
			       OrderAll orderall = dsList.get(position);
			       if(dsList!=null&&dsList.size()>0){
			       // Sums the parsed goods_number of every item, e.g. quantities "2" and "3" give
			       // a total of "5", while goods_count is passed on unchanged as the subtotal; a
			       // non-numeric quantity throws NumberFormatException.
			       for (int i = 0; i < orderall.goods_list.size(); i++) {
					number += Integer.valueOf(orderall.goods_list.get(i).goods_number);
				}
			    Bundle bundle =new Bundle();
				   bundle.putString("id",orderall.order_id);
				   bundle.putString("subtotal",orderall.goods_count);
				   bundle.putString("total",String.valueOf(number));
				   bundle.putString("status", orderall.pay_status);
				   bundle.putString("order_status", orderall.order_status);
				   intent.putExtras(bundle);
				   // Started for result under ORDER so a RESULT_OK return reloads the list.
				   startActivityForResult(intent,ORDER);
			       }
			       getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		return view;
	}
	/**
	 * Public hook for the host to reload the first page.
	 */
	public void onDrop() {
		getDropShippData(page);
		
	}
	private void initView(View view) {
		dsListView=(ListView) view.findViewById(R.id.my_order_all_listview);
		dsImage=(ImageView) view.findViewById(R.id.my_order_all_image);
		
	}
	private void getDropShippData(int page){
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(dropurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					// Parsing and the UI updates sit in one try, so a malformed reply only prints
					// a stack trace.
					OrderAlls orderalls=JSON.parseObject(message,OrderAlls.class);
					if(orderalls!=null){
					// Cleared only after a non-null parse, so a reply that fails to parse keeps
					// the old rows.
					dsList.clear();
					// Success is recognized only by this exact message text; any other message, or
					// none, leaves the list empty and shows the image.
					if(orderalls.message!=null&&orderalls.message.equals("获取成功")){
						// With the success message but null data, the list stays empty and the
						// image keeps its previous visibility.
						if(orderalls.data!=null){
						dsList.addAll(orderalls.data);
						dsImage.setVisibility(View.GONE);
						}
					}else{
						dsImage.setVisibility(View.VISIBLE);
					}
					dsAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled; other result codes are ignored.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case REFUND:
				getDropShippData(page);
				break;
			case ORDER:
				getDropShippData(page);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
