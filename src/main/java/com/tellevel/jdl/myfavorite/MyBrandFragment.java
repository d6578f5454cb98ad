/*
 * Lists the current user's saved products from the collect lists endpoint and opens a tapped one
 * in ModelsActivity. getBrandData clears myBList, fills it from a fastjson-parsed Favorites reply,
 * and redraws BAdapter. In edit mode each row shows a delete button. The button posts to the add
 * endpoint through getAddData, and one of its replies reloads the list. resetBrandEdit and
 * resetBrandFinish change only the edit flag, while resetFinish refetches the data.
 */
package com.tellevel.jdl.myfavorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.Favorites;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyBrandFragment extends Fragment {
	private ImageView showImageView;
	private ListView bListView;
	/**
	 * Given to BAdapter as its backing list, so clearing or filling it here changes what the
	 * adapter shows.
	 */
	private List<com.tellevel.jdl.bean.Brand> myBList = new ArrayList<Brand>();
	private BAdapter aAdapter;
	private String addurl = "http://www.app.example/api/collect/add";
	private String url = "http://www.app.example/api/collect/lists";
	private boolean isEditor = false;
	/**
	 * Sent as the type field by both requests, so together with the user id it selects the product
	 * collection.
	 */
	private String type = "collect_product";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_brand_fragment, null);
		initView(view);
		// The reply calls aAdapter.notifyDataSetChanged, so it relies on the adapter being created
		// below before the reply is handled.
		getBrandData();
		aAdapter = new BAdapter(getActivity(), myBList);
		bListView.setAdapter(aAdapter);
		return view;
	}

	/**
	 * Both edit toggles call aAdapter, so they must run only after onCreateView.
	 */
	public void resetBrandEdit() {
		isEditor = true;
		aAdapter.notifyDataSetChanged();
	}

	public void resetBrandFinish() {
		isEditor = false;
		aAdapter.notifyDataSetChanged();
	}
	/**
	 * Refetches from the server instead of only redrawing, so rows removed on the server
	 * disappear.
	 */
	public void resetFinish(){
		getBrandData();
	}
	private void initView(View view) {
		showImageView = (ImageView) view.findViewById(R.id.my_brand_imageview);
		bListView = (ListView) view.findViewById(R.id.my_brand_listivew);
		initOnItemClick();
	}

	private void initOnItemClick() {
		bListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ModelsActivity.class);
				if (myBList != null && myBList.size() > 0) {
					Bundle bundle = new Bundle();
					// The row position indexes myBList directly, so position 0 opens the first
					// product.
					bundle.putSerializable("data", (Serializable) myBList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// The transition runs even when the list is empty and nothing was started.
				getActivity().overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}

	private void getBrandData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("type", type);
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String result) {
				try {
					// Cleared before parsing, so any failure below leaves the list empty.
					myBList.clear();
					Favorites favorites = JSON.parseObject(result,
							Favorites.class);
					if (favorites != null && favorites.msg != null) {
						if (favorites.msg.equals("ok")) {
							// A reply with msg "ok" but no data or list adds nothing, and the list
							// stays empty.
							if (favorites.data != null && favorites.data.list != null) {
								myBList.addAll(favorites.data.list);
							}
							// The placeholder is shown only for an "ok" reply that yields no
							// items; a failed or non-ok reply leaves its visibility unchanged.
							if (myBList == null || myBList.size() <= 0) {
								showImageView.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try block, so the list is redrawn even after a parse exception.
				aAdapter.notifyDataSetChanged();
			}
		});
	}

	public class BAdapter extends BaseAdapter {
		private Context context;
		public List<Brand> list;

		public BAdapter(Context context, List<Brand> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and injected into a ViewHolder kept as the tag; recycled rows
			// reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						context).inflate(R.layout.favorite_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Brand data = list.get(position);
		    if(isEditor){
		    	holder.delete.setVisibility(View.VISIBLE);
				// The listener is set again on each bind, so a recycled row deletes the brand it
				// now shows, by that brand's ext_id.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getAddData(data.ext_id);
					}
				});
		    }else{
		    	holder.delete.setVisibility(View.INVISIBLE);
		    }
			if (data != null) {
				holder.tvName.setText(data.title);
				// Loads the logo without Glide's memory cache and shows tmppic until it arrives.
				Glide.with(getActivity())
					 .load(data.logo)
					 .skipMemoryCache(true)
					 .placeholder(R.drawable.tmppic)
					 .into(holder.imageview);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.delete)
			ImageView delete;
			@ViewInject(R.id.favorite_imageview)
			ImageView imageview;
			@ViewInject(R.id.favorite_textview)
			TextView tvName;
		}
	}
	/**
	 * Sends uid, type and the brand's ext_id. An "ok" reply only shows a toast, while the other
	 * recognised message reloads the list and shows its text.
	 */
	private void getAddData(String id) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("type", type);
		map.put("id",id);
		HttpUtil.getPostResult(addurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String result) {
				// Parse errors are caught and ignored, so a bad reply shows nothing and leaves the
				// list unchanged.
				try {
					Mess mess = JSON.parseObject(result, Mess.class);
					if(mess!=null&&mess.msg!=null){
						if(mess.msg.equals("ok")){
							ToastUtils.showTextToast(mess.msg);
						}else if(mess.msg.equals("取消收藏!")){
							getBrandData();
							ToastUtils.showTextToast(mess.msg);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
