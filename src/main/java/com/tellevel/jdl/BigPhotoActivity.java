/*
 * Full-screen image viewer. The intent supplies a list of picture addresses ("tupian") and a
 * starting index. A ViewPager shows one zoomable PhotoView per address, and a counter such as
 * "3/7" follows the selected page. Tapping a picture closes the screen.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图：tupian 为图片地址列表，position 为先显示的一张；左右滑动切换，双指缩放，点击图片返回
 */
public class BigPhotoActivity extends Activity {
	private ViewPager bigViewPager;
	private TextView bigNumber;
	private ArrayList<String> tupian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_photo_activity);
		tupian = getIntent().getStringArrayListExtra("tupian");
		// Defaults to the first picture when no index is passed.
		int position = getIntent().getIntExtra("position", 0);
		bigViewPager = (ViewPager) findViewById(R.id.big_photo_viewpager);
		bigNumber = (TextView) findViewById(R.id.big_photo_number);
		bigViewPager.setAdapter(new BigPhotoAdapter());
		bigViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bigNumber.setText((position + 1) + "/" + tupian.size());
			}
		});
		// Jumps to the start page without the scroll animation.
		bigViewPager.setCurrentItem(position, false);
		// Set directly because the page listener fires only when the selection changes. With
		// position 0 the pager is already on item 0, so the counter would otherwise not be filled.
		// Example: 7 pictures, position 0 gives "1/7".
		bigNumber.setText((bigViewPager.getCurrentItem() + 1) + "/" + tupian.size());
	}

	private class BigPhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tupian.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object of each page is the PhotoView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(BigPhotoActivity.this);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			// The tmp placeholder shows until Glide has loaded the address at this index.
			Glide.with(BigPhotoActivity.this).load(tupian.get(position)).placeholder(R.drawable.tmp).into(photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page view the pager no longer keeps, so only the nearby PhotoViews stay
			// attached.
			container.removeView((View) object);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
