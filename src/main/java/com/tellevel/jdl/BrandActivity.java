/*
 * Lists car brands in a paging grid, using the filters passed in the intent: price, look style,
 * country, output and cylinder count. getBrandData posts those filters and the page number to the
 * filter endpoint and adds the reply's entries to brandList, which BrandAdapter also uses. The
 * first load replaces the list; load-more appends to it and steps the page counter back if the
 * request fails. A tapped brand goes to ModelsActivity as a Serializable extra, and the image disk
 * cache is cleared on a background thread when the screen is destroyed.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.jdl.adapters.BrandAdapter;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.Brands;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.MyGridView;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 品牌
 */
@SuppressLint("NewApi")
public class BrandActivity extends Activity{

	private MyGridView bGridView;
	private BrandAdapter brandAdapter;
	/**
	 * Created in initView, before the first request and before the adapter receives this same
	 * list.
	 */
	private List<Brand> brandList;
	private TextView imageBack;
	
	private String url="http://www.store.example/api/models/filter";
	private int page=1;
	private String price="";
	private String lookstyle="";
	private String country="";
	private String conf_output="";
	private String cylindernum="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.brand_activity);
		
		
		initView();
		
		// true marks a fresh load, which clears the list before adding; load-more passes false so
		// that rows are appended.
		getBrandData(page, price, lookstyle, country, conf_output, cylindernum, true);
		
		brandAdapter = new BrandAdapter(this, brandList);
		bGridView.setAdapter(brandAdapter);
		
		bGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(BrandActivity.this, ModelsActivity.class);
				
				if (brandList!=null && brandList.size()>0) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("data", (Serializable) brandList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		
		bGridView.setonRefreshListener(new MyGridView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {

			}
			
			@Override
			public void onLoadingMore() {
				// The page is advanced before the request; onLoadFailed steps it back, so if page
				// 3 fails the counter returns to 2 and the next scroll asks for page 3 again.
				page++;
				getBrandData(page, price, lookstyle, country, conf_output, cylindernum, false);
				// Called right after the request is issued, not inside its callback.
				bGridView.onLoadComplete();
			}
		});
		
	}
	
	private void getBrandData(int page,String price,String lookstyle,
			String country,String conf_output,String cylindernum,final boolean ju){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("price", price);
		map.put("lookstyle", lookstyle);
		map.put("country", country);
		map.put("conf_output", conf_output);
		map.put("cylindernum", cylindernum);
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					
					// The loading dialog opened in initView is closed on every reply, whether it
					// succeeds or fails.
					MyDialog.stop();
					
					if (ju) {
						brandList.clear();
					}
					
					Brands brands=new Gson().fromJson(message, Brands.class);
					// A reply with no data block counts as a failure, the same as a parse
					// exception.
					if (brands!=null && brands.data!=null) {
						
						brandList.addAll(brands.data.list);
						
						brandAdapter.notifyDataSetChanged();
					
					} else {
						onLoadFailed(ju);
					}
				} catch (Exception e) {
					onLoadFailed(ju);
				}
			}
		});
		
	}
	
	/**
	 * Only load-more failures roll the page back, since the first load never advanced it.
	 */
	private void onLoadFailed(boolean ju){
		if (!ju) {
			page--;
		}
		ToastUtils.showTextToast("加载失败");
	}
	
	private void initView(){
		
		MyDialog.show(this, "车型加载中", true, null);
		
		price=getIntent().getStringExtra("price");
		lookstyle=getIntent().getStringExtra("lookstyle");
		country=getIntent().getStringExtra("country");
		conf_output=getIntent().getStringExtra("conf_output");
		cylindernum=getIntent().getStringExtra("cylindernum");
		
		// Missing or empty extras become empty strings, so each filter key is still posted with a
		// value.
		if (TextUtils.isEmpty(price)) {
			price="";
		}
		if (TextUtils.isEmpty(lookstyle)) {
			lookstyle="";
		}
		if (TextUtils.isEmpty(country)) {
			country="";
		}
		if (TextUtils.isEmpty(conf_output)) {
			conf_output="";
		}
		if (TextUtils.isEmpty(cylindernum)) {
			cylindernum="";
		}
		
		brandList=new ArrayList<Brand>();
		
		imageBack=(TextView)findViewById(R.id.image_back_left);
		bGridView=(MyGridView)findViewById(R.id.brand_gridview);
		
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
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
		MobclickAgent.onResume(this);
		StatSDKService.onPageStart(this, "选车", "YOUR_BAIDU_APP_KEY"); 		//Android手动统计
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatSDKService.onPageEnd(this, "选车", "YOUR_BAIDU_APP_KEY"); 		//Android手动统计
		StatService.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The disk cache is cleared off the main thread, because Glide's clearDiskCache must not
		// run on it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Glide.get(BrandActivity.this).clearDiskCache();
			}
		}).start();
	}
	
}
