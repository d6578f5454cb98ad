/*
 * Pages through the bitmaps of the images in Bimp.mList, one PhotoView each, and lets the user
 * delete the page shown. A deletion removes the same index from Bimp.mList and from lists and
 * resets the adapter. It then broadcasts "data.broadcast.action" so AlbumActivity redraws its
 * grid. inits must fill lists before MyPage is built, because the adapter takes its page count
 * then. The "position" extra, a numeric string, sets the first counter; the "ID" int extra picks
 * the starting page, default 0.
 */
package com.tellevel.jdl.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity extends Activity {
	private Intent intent;
	private TextView gyShow, positionTextView, gyBack;
	ImageView gyDelete;
	private int position;
	RelativeLayout photo_relativeLayout;
	/**
	 * Index of the page now shown, 0-based; it is updated on each page change and used by delete.
	 */
	private int location = 0;
	private List<View> lists = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	private MyPage adapter;
	private ViewPagerFixed pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		PublicWay.activityList.add(this);

		initView();
		pager = (ViewPagerFixed) findViewById(R.id.gallery);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based, so page index 0 shows 1.
				location = position;
				isShowOkBt(position + 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		for (int i = 0; i < Bimp.mList.size(); i++) {
			inits(Bimp.mList.get(i).getBitmap());
		}

		adapter = new MyPage(lists);
		pager.setAdapter(adapter);
		int id = intent.getIntExtra("ID", 0);
		pager.setCurrentItem(id);
	}

	private void initView() {
		intent = getIntent();
		position = Integer.parseInt(intent.getStringExtra("position"));

		gyBack = (TextView) findViewById(R.id.gallery_back);
		gyShow = (TextView) findViewById(R.id.gallery_show);
		gyDelete = (ImageView) findViewById(R.id.gallery_del);

		gyBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		gyDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deleting the only remaining image clears everything and closes the screen rather
				// than leaving an empty pager.
				if (lists.size() == 1) {
					Bimp.mList.clear();
					Bimp.max = 0;
					gyShow.setText(Bimp.mList.size() + "/" + Bimp.mList.size());
					finish();
				} else {
					Bimp.mList.remove(location);
					Bimp.max--;
					// Example: with 3 images, deleting on index 1 drops index 1 from both lists,
					// the pager is rebuilt with 2 pages and the counter shows 2/2.
					pager.removeAllViews();
					lists.remove(location);
					adapter.setView(lists);
					gyShow.setText(location + 1 + "/" + Bimp.mList.size());
					adapter.notifyDataSetChanged();
				}

				Intent intent = new Intent("data.broadcast.action");
				sendBroadcast(intent);
			}
		});

		// 显示初始位置
		isShowOkBt(position);
	}

	private void inits(Bitmap bm) {
		if (lists == null)
			lists = new ArrayList<View>();
		PhotoView img = new PhotoView(this);
		// Opaque black behind each image; FIT_XY stretches the bitmap to fill the page.
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		lists.add(img);
	}

	public void isShowOkBt(int position) {
		if (Bimp.mList.size() > 0) {
			// With nothing picked only the colour changes, and the text keeps its last value.
			gyShow.setText(position + "/" + Bimp.mList.size());
			gyShow.setTextColor(Color.WHITE);
		} else {
			gyShow.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	class MyPage extends PagerAdapter {

		private List<View> list;
		/**
		 * Cached page count; setView must be called whenever lists changes, or getCount goes
		 * stale.
		 */
		private int size;

		public MyPage(List<View> list) {
			this.size = ((list == null) ? 0 : list.size());
			this.list = list;
		}

		public void setView(List<View> li) {
			this.list = li;
			size = ((li == null) ? 0 : li.size());
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// which a deletion needs because it shifts indices.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View v, int position, Object object) {
			((ViewPagerFixed) v).removeView(list.get(position % size));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View v, int position) {
			// Position wraps by modulo size; any exception from addView is ignored, and the page
			// view is still returned.
			try {
				((ViewPagerFixed) v).addView(list.get(position % size),
						0);
			} catch (Exception e) {
			}
			return list.get(position % size);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null,R.anim.left_to_right_out);
	}

}
