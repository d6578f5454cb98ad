/*
 * Shows the user's orders that are waiting to be reviewed. It posts the user id and a page number
 * to the no_comment endpoint and puts the parsed orders into teList, which the ToEvaluateAdapter
 * draws. The adapter's submit callback gives a position into teList and opens ToEvaluateActivity
 * with that order's goods list and order number. toEvaluate() lets the host reload the list.
 */
package com.tellevel.jdl.myorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ToEvaluateActivity;
import com.tellevel.jdl.adapters.ToEvaluateAdapter;
import com.tellevel.jdl.beans.ToEvaluate;
import com.tellevel.jdl.beans.ToEvaluates;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待评价Fragment
 *
 */
@SuppressLint("NewApi")
public  class ToEvaluateFragment extends Fragment {
	/**
	 * Page sent with each request; this class never changes it from 1.
	 */
	int  page=1;
	private String nocomment = "https://shop.example/mobile/shop_api/user/no_comment";
	//用于展示待评价
	private ListView toListView;
	/**
	 * Rows behind the adapter, rebuilt by getToEvaluate; submit positions index into it.
	 */
	private List<ToEvaluate>  teList=new ArrayList<ToEvaluate>();
	private ToEvaluateAdapter toEvaluateAdapter;
	private ImageView teImageView;
	
	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_all_fragment,null);
		initView(view);
		getToEvaluate(page);
		//适配器
		toEvaluateAdapter=new ToEvaluateAdapter(getActivity(), teList);
		toListView.setAdapter(toEvaluateAdapter);
		//自定义监听
		toEvaluateAdapter.setToSubmit(new ToEvaluateAdapter.ToSubmit() {
			
			@Override
			public void submit(int position) {
				Intent intent = new Intent(getActivity(),ToEvaluateActivity.class);
				// The entry is read before the size check, so the position must already be valid
				// here.
				ToEvaluate te=teList.get(position);
				 if (teList!=null&&teList.size()>0) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("goodslist", te.goods_list);
					bundle.putString("order_sn",te.order_sn);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				 getActivity().
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		return view;
	}
	   //返回刷新
	public void  toEvaluate(){
		getToEvaluate(page);
	}

	private void initView(View view) {
		toListView=(ListView) view.findViewById(R.id.my_order_all_listview);
		teImageView=(ImageView) view.findViewById(R.id.my_order_all_image);
	}
	/**
	 * Clears the rows on any reply and keeps the server's order. A reply with a null message is
	 * skipped, leaving the list empty. The empty-state image shows when the message is "暂无数据",
	 * even if data was added just before. Exceptions are caught with no toast.
	 */
	private void getToEvaluate(int page){
		Map<String, String> map=new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(nocomment, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					
				
					teList.clear();
					toEvaluateAdapter.notifyDataSetChanged();
					ToEvaluates toEvaluates=JSON.parseObject(message, ToEvaluates.class);
					if (toEvaluates!=null&&toEvaluates.message!=null) {
						if (toEvaluates.data!=null) {
							teList.addAll(toEvaluates.data);
							teImageView.setVisibility(View.GONE);
						} 
						toEvaluateAdapter.notifyDataSetChanged();
						if (toEvaluates.message.equals("暂无数据")) {
							teImageView.setVisibility(View.VISIBLE);
						}
						
					}
				
				} catch (Exception e) {
				}
				
			}
		});
	}
}
