/*
 * Hosts five order tabs (all, awaiting payment, awaiting shipment, awaiting receipt, awaiting
 * review) as fragments in a ViewPager, with a row of text labels above it. A tab label tap or a
 * programmatic jump goes through getCurrentItem, which moves the pager and calls that fragment's
 * refresh method. Page changes drive showCurrentView, which colours the active label using
 * imageIsChoseList as the selection state. The starting tab comes from the "intent" extra, and
 * both exit paths return RESULT_OK with the launching intent.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tellevel.jdl.adapters.MyPagerAdapter;
import com.tellevel.jdl.myorder.DropShippFragment;
import com.tellevel.jdl.myorder.OrderAllFragment;
import com.tellevel.jdl.myorder.OrderPaymentFragment;
import com.tellevel.jdl.myorder.StayReceiptFragment;
import com.tellevel.jdl.myorder.StayReceiptFragment.Verfirys;
import com.tellevel.jdl.myorder.ToEvaluateFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyOrderActivity extends BaseActivity implements OnClickListener {
	private TextView myorderBack;
	/**
	 * 全部
	 */
	private TextView myOrderAll;
	/**
	 * 待付款
	 */
	private TextView myOrderPayment;
	/**
	 * 待发货
	 */
	private TextView myDropshipp;
	/**
	 * 待收货
	 */
	private TextView myOrderStayreceipt;
	/**
	 * 待评论
	 */
	private TextView myOrderEvaluate;
	/**
	 * Labels in tab order, where index i matches fragmentList index i and imageIsChoseList index
	 * i.
	 */
	private List<TextView> tvList;
	
	/**
	 * 全部订单界面
	 */
	OrderAllFragment myOrderAllFragent;
	/**
	 * 待付款界面
	 */
	OrderPaymentFragment myOrderPaymentFragment;
	/**
	 * 待发货界面
	 */
	DropShippFragment dropShippingFragment;
	/**
	 * 待收货界面
	 */
	StayReceiptFragment stayReceiptFragment;
	/**
	 * 待评论界面
	 */
	ToEvaluateFragment myToEvaluateFragment;
	
    private ViewPager myOrderViewPager;
    private List<Fragment> fragmentList;
    /**
     * Parallel selection flags for the labels; showCurrentView keeps exactly one of them true.
     */
    private List<Boolean> imageIsChoseList;
    /**
     * Starting tab index read from the "intent" extra; 0 means the first tab.
     */
    int number = 0;
    Intent intent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		initView();
		
		myOrderViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
                fragmentList));
		// Using the page count as the limit keeps every fragment alive, so the refresh calls in
		// initShow reach fragments that stay created.
		myOrderViewPager.setOffscreenPageLimit(fragmentList.size());
		// Tab 0 is already highlighted by initView, so only a nonzero start needs work. For
		// example, number 3 moves the pager to the awaiting-receipt page, refreshes it, and
		// colours its label.
		if(number > 0){
			getCurrentItem(number);
			// Called directly because the page-change listener is not registered until
			// initListener runs below.
			showCurrentView(number);
		}
		initListener();
	}
	private void initListener() {
		myOrderViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Recolouring happens here for swipes and for label taps, since getCurrentItem
				// only moves the pager and refreshes.
				showCurrentView(position);
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
	}

	private void initView(){
		intent = getIntent();
		// Bundle.getInt returns 0 when the key is absent, which opens the first tab.
		number = getIntent().getExtras().getInt("intent");
		myorderBack = (TextView) this.findViewById(R.id.myorder_back);
		myorderBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the intent this screen was started with, so the caller receives the
				// original extras back.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		myOrderAll = (TextView) this.findViewById(R.id.my_order_all);
		myOrderPayment = (TextView) this.findViewById(R.id.my_order_payment);
		myDropshipp = (TextView) this.findViewById(R.id.my_dropshipping);
		myOrderStayreceipt = (TextView) this.findViewById(R.id.my_order_stayreceipt);
		myOrderEvaluate = (TextView) this.findViewById(R.id.my_order_evaluate);
		
		myOrderAll.setOnClickListener(this);
		myOrderPayment.setOnClickListener(this);
		myDropshipp.setOnClickListener(this);
		myOrderStayreceipt.setOnClickListener(this);
		myOrderEvaluate.setOnClickListener(this);
		tvList = new ArrayList<TextView>();
		// The first label starts in the highlight colour to match the true flag at index 0 below.
		myOrderAll.setTextColor(Color.parseColor("#0098f6"));
		tvList.add(myOrderAll);
		tvList.add(myOrderPayment);
		tvList.add(myDropshipp);
		tvList.add(myOrderStayreceipt);
		tvList.add(myOrderEvaluate);
		
		imageIsChoseList = new ArrayList<Boolean>();
		imageIsChoseList.add(true);
		imageIsChoseList.add(false);
		imageIsChoseList.add(false);
		imageIsChoseList.add(false);
		imageIsChoseList.add(false);
		
		
		myOrderViewPager = (ViewPager) this.findViewById(R.id.my_order_viewpager);
		
		addFragment();
		
	}
	
	
	private void addFragment() {
		fragmentList = new ArrayList<Fragment>();
		myOrderAllFragent = new OrderAllFragment();
		myOrderPaymentFragment = new OrderPaymentFragment();
		dropShippingFragment = new DropShippFragment();
		stayReceiptFragment = new StayReceiptFragment();
		myToEvaluateFragment = new ToEvaluateFragment();

		fragmentList.add(myOrderAllFragent);
		fragmentList.add(myOrderPaymentFragment);
		fragmentList.add(dropShippingFragment);
		fragmentList.add(stayReceiptFragment);
		fragmentList.add(myToEvaluateFragment);
		
		// When the awaiting-receipt fragment reports a confirmation, the screen jumps to the
		// review tab (index 4) and refreshes it.
		stayReceiptFragment.setVerfirys(new Verfirys() {
			
			@Override
			public void onVerfiry() {
				getCurrentItem(4);
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Stays -1 for an id not in the switch; in that case initShow takes its default branch and
		// refreshes nothing.
		int number = -1;
		switch (v.getId()) {
		case R.id.my_order_all:
			number = 0;
			break;
		case R.id.my_order_payment:
			number = 1;
			break;
		case R.id.my_dropshipping:
			number = 2;
			break;
		case R.id.my_order_stayreceipt:
			number = 3;
			break;
		case R.id.my_order_evaluate:
			number = 4;
			break;
		default:
			break;
		}
		getCurrentItem(number);
	}
	
	public void getCurrentItem(int position) {
		// The pager is moved only when the page changes, but the refresh below runs every time, so
		// tapping the active tab reloads it.
		if (myOrderViewPager.getCurrentItem() != position) {
			myOrderViewPager.setCurrentItem(position);
		}
		
		initShow(position);
		
	}
	private void showCurrentView(int position) {
		// Resets every flagged label to black before marking the new one, which keeps a single
		// highlighted label.
		for (int i = 0; i < imageIsChoseList.size(); i++) {
			if (imageIsChoseList.get(i)) {
				tvList.get(i).setTextColor(Color.parseColor("#000000"));
				imageIsChoseList.set(i, false);
			}
			
		}
		imageIsChoseList.set(position, true);
		tvList.get(position).setTextColor(Color.parseColor("#0098f6"));
	}
	private void initShow(int position){
		// Each index calls a different refresh method on its fragment; the null checks guard calls
		// made before addFragment has run.
		switch (position) {
		case 0:
			if (myOrderAllFragent != null) {
				myOrderAllFragent.allFlush();
			}
			break;
		case 1:
			if (myOrderPaymentFragment != null) {
				myOrderPaymentFragment.flush();
			}
			break;
		case 2:
			if (dropShippingFragment != null) {
				dropShippingFragment.onDrop();
			}
			break;
		case 3:
			if (stayReceiptFragment != null) {
				stayReceiptFragment.onStayReceipt();
			}
			break;
		case 4:
			if (myToEvaluateFragment != null) {
				myToEvaluateFragment.toEvaluate();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled here so it returns the same result as the back label instead of the
			// default cancel.
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	@Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics library under its class name; onPause closes the
        // same page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
