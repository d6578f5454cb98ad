/*
 * Shows an item's reviews in four swipeable pages: all, good, middle and bad. Each page gets the
 * same "id" from the launching Intent. Tapping a label scrolls the ViewPager to that page. Every
 * page change, by tap or swipe, goes through showReviews, which recolours the labels. reviewsList
 * and tvList are parallel lists indexed like the pages, so the highlighted label tracks the
 * current page.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tellevel.jdl.adapters.MyPagerAdapter;
import com.tellevel.jdl.reviews.ReviewsAllFragment;
import com.tellevel.jdl.reviews.ReviewsBadFragment;
import com.tellevel.jdl.reviews.ReviewsGoodFragment;
import com.tellevel.jdl.reviews.ReviewsMiddleFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *	评论activity
 */
@SuppressLint("NewApi")
public class ReviewsActivity extends FragmentActivity implements View.OnClickListener {

	private TextView reviewsAll; // 全部评论
	private TextView reviewsGood; // 好评
	private TextView reviewsMiddle; // 中评
	private TextView reviewsBad;
	private ViewPager reviewsViewPager;
	private List<Fragment> reviewsFragment = new ArrayList<Fragment>();
	/**
	 * Index i matches tvList and page i, and exactly one entry is true.
	 */
	private List<Boolean> reviewsList = new ArrayList<Boolean>(); // 各标签的选中状态
	private TextView reviewsBack;
	private List<TextView> tvList;
	String id = null;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviews_activity);

		initView();
		// initView must run before this, because it finds the ViewPager and fills reviewsFragment.
		reviewsViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), reviewsFragment));
		// A limit of 4 keeps all the pages alive, so swiping back does not recreate fragments.
		reviewsViewPager.setOffscreenPageLimit(reviewsFragment.size());
		reviewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showReviews(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		reviewsBack = (TextView) findViewById(R.id.reviews_back);
		reviewsBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reviewsAll = (TextView) findViewById(R.id.reviews_all);
		reviewsGood = (TextView) findViewById(R.id.reviews_good);
		reviewsMiddle = (TextView) findViewById(R.id.reviews_middle);
		reviewsBad = (TextView) findViewById(R.id.reviews_bad);
		reviewsAll.setOnClickListener(this);
		reviewsGood.setOnClickListener(this);
		reviewsMiddle.setOnClickListener(this);
		reviewsBad.setOnClickListener(this);

		// Page 0 starts selected, so its flag and blue colour are set here by hand instead of
		// through showReviews.
		reviewsList.add(true);
		reviewsList.add(false);
		reviewsList.add(false);
		reviewsList.add(false);
		tvList = new ArrayList<TextView>();
		reviewsAll.setTextColor(Color.argb(255, 61, 116, 224));
		tvList.add(reviewsAll);
		tvList.add(reviewsGood);
		tvList.add(reviewsMiddle);
		tvList.add(reviewsBad);

		reviewsViewPager = (ViewPager) findViewById(R.id.reviews_viewpager);
		addFragment();
	}

	private void addFragment() {
		ReviewsAllFragment reviewsAllFragment = new ReviewsAllFragment(); // 全部评论
		ReviewsGoodFragment reviewsGoodFragment = new ReviewsGoodFragment(); // 好评
		ReviewsMiddleFragment reviewsMiddleFragment = new ReviewsMiddleFragment(); // 中评
		ReviewsBadFragment reviewsBadFragment = new ReviewsBadFragment(); // 差评

		reviewsFragment.add(reviewsAllFragment);
		reviewsFragment.add(reviewsGoodFragment);
		reviewsFragment.add(reviewsMiddleFragment);
		reviewsFragment.add(reviewsBadFragment);
		
		// One Bundle instance is shared by all four fragments, so each one reads the same "id".
		bundle = new Bundle();
		bundle.putString("id", id);
		reviewsAllFragment.setArguments(bundle);
		reviewsGoodFragment.setArguments(bundle);
		reviewsMiddleFragment.setArguments(bundle);
		reviewsBadFragment.setArguments(bundle);
	}

	@Override
	public void onClick(View v) {
		// Only the four labels register this listener, so each tap maps to page 0 through 3.
		int number = -1;
		switch (v.getId()) {
		case R.id.reviews_all: // 全部评论
			number = 0;
			break;
		case R.id.reviews_good: // 好评
			number = 1;
			break;
		case R.id.reviews_middle: // 中评
			number = 2;
			break;
		case R.id.reviews_bad: //差评
			number = 3;
			break;
		default:
			break;
		}
		getCurrentView(number);
	}

	public void getCurrentView(int position) {
		// Skips the scroll when the page is already current, so no page-change event fires.
		if (reviewsViewPager.getCurrentItem() != position) {
			reviewsViewPager.setCurrentItem(position, true);
		}
	}

	protected void showReviews(int position) {

		// Moving from page 0 to page 2, for example, greys label 0 and clears its flag, then turns
		// label 2 blue.
		for (int i = 0; i < reviewsList.size(); i++) {
			if (reviewsList.get(i)) {
				tvList.get(i).setTextColor(Color.argb(255, 95, 95, 95));
				reviewsList.set(i, false);
			}
		}
		reviewsList.set(position, true);
		tvList.get(position).setTextColor(Color.argb(255, 61, 116, 224));
	}
	
	@Override
	public void finish() {
		super.finish();
		// Both the back label and the system back key close the page with the same slide-out
		// animation.
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and stop to the Umeng analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
