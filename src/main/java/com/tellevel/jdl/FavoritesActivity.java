/*
 * Shows the user's saved favourites as five swipeable pages, with a row of five tab labels and an
 * edit toggle above them. The pages and the tab labels are built in the same order, so a page
 * index and a tab index always name the same category. Taps on a tab move the pager through a
 * static method, and swipes recolour the tabs through the page listener. The edit button flips a
 * flag and tells four of the page fragments to enter or leave their edit state. Leaving the screen
 * by any finish call plays a slide-out animation.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tellevel.jdl.adapters.MyPagerAdapter;
import com.tellevel.jdl.myfavorite.MyBodyFragment;
import com.tellevel.jdl.myfavorite.MyBrandFragment;
import com.tellevel.jdl.myfavorite.MyDealerFragment;
import com.tellevel.jdl.myfavorite.MyEventFragment;
import com.tellevel.jdl.myfavorite.MyVideoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class FavoritesActivity extends FragmentActivity implements OnClickListener {
	
	 /**
	  * Static so that setCurrentView can be called without an instance; it is cleared in
	  * onDestroy.
	  */
	 private static ViewPager myFavoritesViewPager;
	 private TextView	myFavoritesBrand,myFavoritesBody,myFavoritesDealer,myFavoritesActivity,myFavoritesVideo;
	 private List<TextView> tvlist;
	 private List<Fragment> favoritesList;
	 private TextView myFavoriteBack;
	 private TextView myEdit;
	 private MyBrandFragment myBrandFragment;
	 private MyBodyFragment myBodyFragment;
	 private MyDealerFragment myDealerFragment;
	 private MyEventFragment myEventFragment;
	 private MyVideoFragment myVideoFragment;
	 /**
	  * Whether the pages are in delete mode; flipped each time the edit button is tapped.
	  */
	 private boolean isEditor = false;
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		initView();
		// initView must run first: it fills favoritesList and finds the pager this line uses.
		myFavoritesViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),favoritesList));
		// With five fragments the limit is 5, so every page stays alive while the user switches
		// tabs.
		myFavoritesViewPager.setOffscreenPageLimit(favoritesList.size());
		myFavoritesViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int  position) {
				// Greys every tab before highlighting the selected one, so exactly one tab is blue
				// after each page change.
				for (int i = 0; i < tvlist.size(); i++) {
					tvlist.get(i).setTextColor(Color.argb(255, 95, 95, 95));
				}
				tvlist.get(position).setTextColor(Color.argb(255, 61, 116, 224));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	
	//显示删除
	public void showDelete(){
		isEditor = true;
	}
	
	//隐藏删除
	public void closeDelete(){
		isEditor = false;
	}
	
	private void initView() {
		myFavoriteBack = (TextView) findViewById(R.id.image_myfavorite_backs);
		myFavoriteBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FavoritesActivity.this.finish();
			}
		});
		
		myEdit = (TextView) findViewById(R.id.myfavorite_edits);
		myEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping while editing ends the edit state and sets the label back. Tapping
				// otherwise starts it and labels the button as done. The event fragment is not
				// told in either case.
				if(isEditor){
					closeDelete();
					myEdit.setText("编辑");
					myBrandFragment.resetBrandFinish();
					myBodyFragment.resetBodyFinish();
					myDealerFragment.resetDealerFinish();
					myVideoFragment.resetVideoFinish();
				}else{
					showDelete();
					myEdit.setText("完成");
					myBrandFragment.resetBrandEdit();
					myBodyFragment.resetBodyEdit();
					myDealerFragment.resetDealerEdit();
					myVideoFragment.resetVideoEdit();
				}
			}
		});
		
		myFavoritesBrand  = (TextView) findViewById(R.id.myFavorites_brand);
		myFavoritesBody = (TextView) findViewById(R.id.myFavorites_body);
		myFavoritesDealer = (TextView) findViewById(R.id.myFavorites_dealer);
		myFavoritesActivity = (TextView) findViewById(R.id.myFavorites_activity);
		myFavoritesVideo = (TextView) findViewById(R.id.myFavorites_video);
		
		myFavoritesBrand.setOnClickListener(this);
		myFavoritesBody.setOnClickListener(this);
		myFavoritesDealer.setOnClickListener(this);
		myFavoritesActivity.setOnClickListener(this);
		myFavoritesVideo.setOnClickListener(this);
		
		tvlist = new ArrayList<TextView>();
		// The first tab starts highlighted because the pager opens on page 0 and onPageSelected
		// does not fire for that initial page.
		myFavoritesBrand.setTextColor(Color.argb(255, 61, 116, 224));
		// The order added here must match the order in addFragment: brand, body, dealer, activity,
		// video map to indexes 0 to 4.
		tvlist.add(myFavoritesBrand);
		tvlist.add(myFavoritesBody);
		tvlist.add(myFavoritesDealer);
		tvlist.add(myFavoritesActivity);
		tvlist.add(myFavoritesVideo);
		
		myFavoritesViewPager = (ViewPager) findViewById(R.id.myfavorites_viewpager);
		
		addFragment();
	}
	
	/**
	 * Builds the five page fragments and keeps a field for each, so the edit toggle can reach them
	 * directly.
	 */
	private void addFragment() {
		
		favoritesList = new ArrayList<Fragment>();
		myBrandFragment = new MyBrandFragment();
		myBodyFragment  = new MyBodyFragment();
		myDealerFragment = new MyDealerFragment();
		myEventFragment = new MyEventFragment();
		myVideoFragment = new MyVideoFragment();
		favoritesList.add(myBrandFragment);
		favoritesList.add(myBodyFragment);
		favoritesList.add(myDealerFragment);
		favoritesList.add(myEventFragment);
		favoritesList.add(myVideoFragment);
		
	}
	
    /**
     * Every path that finishes this screen, including the back button, goes through here and plays
     * the slide-out animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
    }

	/**
	 * Maps each tab id to its page index, for example the dealer tab to 2, which is its place in
	 * tvlist and favoritesList.
	 */
	public void onClick(View v) {
		int m;
		switch (v.getId()) {
		case R.id.myFavorites_brand:
			m = 0;
			setCurrentView(m);
			break;
		case R.id.myFavorites_body:
			m = 1;
			setCurrentView(m);
			break;
		case R.id.myFavorites_dealer:
			m = 2;
			setCurrentView(m);
			break;
		case R.id.myFavorites_activity:
			m = 3;
			setCurrentView(m);
			break;
		case R.id.myFavorites_video:
			m = 4;
			setCurrentView(m);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing when the pager is gone or already on the requested page, so a tap on the
	 * current tab causes no page change.
	 */
	public static void setCurrentView(int itemPosition) {
		if(myFavoritesViewPager != null && myFavoritesViewPager.getCurrentItem() != itemPosition) {
			myFavoritesViewPager.setCurrentItem(itemPosition);
		}
	}
	
	/*
	 * 统计
	 */
	public void onResume() {
		super.onResume();
		// Pairs each resume with the onPause call below, so the analytics library can record the
		// visible time of this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pager is cleared only when it belongs to this instance, so a newer instance that has
		// already stored its own pager keeps it.
		if (myFavoritesViewPager != null && myFavoritesViewPager.getContext() == this) {
			myFavoritesViewPager = null;
		}
	}
	
}
