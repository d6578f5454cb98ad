/*
 * Shows the user's after-sales return orders. It posts the stored user id and a page number to the
 * return-list endpoint, parses the JSON reply into afList, and AfterAdapter renders that same
 * list. A row tap and the adapter's Views callback both go through init, which opens
 * OrderDetailsActivity for that order. Leaving by the back label or the hardware back key hands
 * RESULT_OK and the launching intent back to the caller. A RESULT_OK coming back for REFUND
 * reloads the list.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.AfterAdapter;
import com.tellevel.jdl.beans.OrderAll;
import com.tellevel.jdl.beans.OrderAlls;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 售后订单
 */
public class AfterSalesActivity extends Activity{

	TextView asBack;
	private ListView asListView;
	AfterAdapter adapter;
	int page=1;
	ImageView image;
	Intent intent=null;
	/**
	 * Request code matched in onActivityResult; a RESULT_OK result with this code reloads the
	 * current page.
	 */
	public static final int REFUND=9;
	private String afterurl="http://shop.store.example/mobile/jdl_shop/user/order_return_list";
	/**
	 * The list handed to AfterAdapter; it is cleared and refilled in place, because the adapter
	 * only sees changes made to this instance.
	 */
	private List<OrderAll> afList=new ArrayList<OrderAll>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.after_sales_activity);
		
		initView();
		
		getAfterData(page);
		
		adapter = new AfterAdapter(this, afList);
		asListView.setAdapter(adapter);
		
		// Lets a view inside an adapter row open the same detail screen as tapping the row.
		adapter.setViews(new AfterAdapter.Views() {
			
			@Override
			public void view(int position) {
				
				init(position);
				
			}
		});
		
		asListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				init(position);
			}
		});

	}
	
	/**
	 * Puts the order's fields into the extras and computes total as the sum of each goods_number
	 * parsed as an integer, so items with 2 and 3 give "5"; subtotal is passed through unchanged
	 * from goods_count.
	 */
	protected void init(int position) {
		Intent intent=new Intent(AfterSalesActivity.this, OrderDetailsActivity.class);
		int number=0;
		OrderAll orderall = afList.get(position);
		if (afList!=null && afList.size()>0) {
			for (int i = 0; i < orderall.goods_list.size(); i++) {
				number+=Integer.valueOf(orderall.goods_list.get(i).goods_number);
			}
			Bundle bundle=new Bundle();
			bundle.putString("id", orderall.order_id);
			bundle.putString("subtotal", orderall.goods_count);
			bundle.putString("total", String.valueOf(number));
			bundle.putString("status", orderall.pay_status);
			bundle.putString("order_status", orderall.order_status);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	// 初始化控件
	private void initView(){
		
		// Kept so that setResult can hand this same intent back when the screen closes.
		intent = getIntent();
		
		asBack=(TextView)findViewById(R.id.after_back);
		
		asBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		asListView=(ListView)findViewById(R.id.after_listview);
		image=(ImageView)findViewById(R.id.after_image);
	
	}
	
	// 获取服务器的数据
	private void getAfterData(int page){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(afterurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					
					// Cleared before parsing so that a reload replaces the rows rather than
					// appending to them.
					afList.clear();
					OrderAlls orderalls=JSON.parseObject(message, OrderAlls.class);
					// Only this exact message text counts as success; any other message shows the
					// empty-state image and toasts the message.
					if (orderalls!=null && orderalls.message.equals("获取成功")) {
						
						image.setVisibility(View.GONE);
						
						List<OrderAll> orderall = orderalls.data;
						
						afList.addAll(orderall);
						
						adapter.notifyDataSetChanged();
						
					}else {
						image.setVisibility(View.VISIBLE);
						ToastUtils.showTextToast(orderalls.message);
					}
					
				} catch (Exception e) {
					// Any exception also falls back to the empty-state image; the null check
					// covers a reply that arrives before onCreate has created the adapter.
					image.setVisibility(View.VISIBLE);
					if (adapter != null) adapter.notifyDataSetChanged();
					
				}
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {   
       // Results other than RESULT_OK are ignored entirely, including the superclass call.
       if (resultCode == RESULT_OK) {   
           switch (requestCode) { 
           case REFUND:
        	   getAfterData(page);
				break;
			default:
				break;
		   }
            
           super.onActivityResult(requestCode, resultCode, data);   
       }   
        
	}
	
	@Override
	public void finish() {
		super.finish();
		// Both ways of closing pass through here, so each close gets the same slide-out animation.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted so the caller receives RESULT_OK, the same as when the back label is
		// tapped.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK,intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
