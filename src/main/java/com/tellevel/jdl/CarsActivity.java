/*
 * Hosts four car-section fragments in one container and switches between them with a radio group.
 * All four are added once, with only the first shown. Each radio change commits a new transaction
 * that shows the matching fragment and hides the rest, updates the header title and logs a stats
 * event.
 */
package com.tellevel.jdl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.tellevel.jdl.fragments.BuyFragment;
import com.tellevel.jdl.fragments.CarsFragment;
import com.tellevel.jdl.fragments.SellFragment;
import com.tellevel.jdl.fragments.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class CarsActivity extends FragmentActivity {
	
	private RadioGroup mRadio;
	TextView carsTitle,carsBack;			//顶部标题栏
	/**
	 * Index order sets the tags cars0 to cars3 and the k values used by the radio listener.
	 */
	private List<Fragment> carsList = new ArrayList<Fragment>();		//fragment集合
	CarsFragment carsFragment;
	BuyFragment buyFragment;
	SellFragment sellFragment;
	ServiceFragment serviceFragment;
	/**
	 * A committed transaction cannot be reused, so the radio listener replaces this with a fresh
	 * one before each switch.
	 */
	private FragmentTransaction ft;	//fragment事务
	
	public CarsActivity() {
		this.ft = getSupportFragmentManager().beginTransaction();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cars_activity);
		
		initView();
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		carsBack = (TextView) findViewById(R.id.cars_back);
		carsBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		carsTitle = (TextView) findViewById(R.id.cars_title);
		mRadio = (RadioGroup) findViewById(R.id.cars_radio);
		addFragment();
	}
	
	private void addFragment() {
		
		carsList.clear();							//清空数据
		
		carsFragment = new CarsFragment();			//每日推荐
		buyFragment = new BuyFragment();
		sellFragment = new SellFragment();
		serviceFragment = new ServiceFragment();	//车服务
		
		carsList.add(carsFragment);
		carsList.add(buyFragment);
		carsList.add(sellFragment);
		carsList.add(serviceFragment);
		
		for (int i = 0; i < carsList.size(); i++) {
			// A fragment restored under the same tag after re-creation is removed before its new
			// instance is added, so the container never holds two copies.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("cars" + i);
			if (restored != null) {
				ft.remove(restored);
			}
			ft.add(R.id.cars_layout, carsList.get(i), "cars" + i);
			
			// Only index 0, the daily recommendations, starts visible, matching the title shown
			// before any radio change.
			if (i == 0) {
				ft.show(carsList.get(i));
			} else {			
				ft.hide(carsList.get(i));
			} 
		}
		
		ft.commit();
		
		mRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				ft = getSupportFragmentManager().beginTransaction();
				
				// -1 stays for an unknown id, and then the loop below hides all four fragments.
				int k = -1;
				switch (checkedId) {
				case R.id.recomm_radio:			//每日推荐
					carsTitle.setText("每日推荐");
					k = 0;
					// Each tab logs its own event id with a count of 1 to the stats SDK.
					StatSDKService.onEvent(CarsActivity.this, "radios1", "每日推荐", 1,"YOUR_APP_KEY");
					break;
				case R.id.buy_radio:				//买车
					carsTitle.setText("买车");
					k=1;
					StatSDKService.onEvent(CarsActivity.this, "radios2", "买车", 1,"YOUR_APP_KEY");
					break;
					
				case R.id.sell_radio:			//卖车
					carsTitle.setText("卖车");
					k=2;
					StatSDKService.onEvent(CarsActivity.this, "radios3", "卖车", 1,"YOUR_APP_KEY");
					break;
					
				case R.id.service_radio:			//车服务
					carsTitle.setText("车服务");
					k=3;
					StatSDKService.onEvent(CarsActivity.this, "radios4", "车服务", 1,"YOUR_APP_KEY");
					break;

				default:
					break;
				}
				for (int j = 0; j < carsList.size(); j++) {			//判断fragment
					if (j == k) {
						ft.show(carsList.get(j));
					} else {
						ft.hide(carsList.get(j));
					} 
				}
				ft.commit();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keybool = false;
		// Back closes the screen and then asks the buy fragment to handle its popup. The key is
		// reported as consumed, so the default back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 销毁当前界面按下返回键时
				finish();
				if (buyFragment != null) {
					buyFragment.setPopup();
				}
			keybool = true;
		} else {
			keybool = super.onKeyDown(keyCode, event);
		}
		return keybool;
	}
}
