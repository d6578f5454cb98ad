/*
 * Hosts video, live and radio tabs above a ViewPager whose pages are child fragments in that same
 * order. Tapping a tab label moves the pager, and selecting a page recolours the labels so the
 * chosen one is blue and the rest grey. initView must run before the adapter is set, because it
 * builds the fragment list the adapter receives. showMediaHead lets outside code tell the video
 * page to refresh.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MediaFragment extends Fragment implements View.OnClickListener {
	private TextView mVideo,mLive,mRadio;
	private ViewPager mediaViewPager;
	private List<Fragment> mfragment;
	/**
	 * Index i here is the label for page i in mfragment, and the click handler uses the same
	 * numbering.
	 */
	private List<TextView> medialist;
	VideosFragment videosFragment;
	LiveFragment liveFragment;
	RadioFragment radioFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.media_fragment, null);
		initView(view);
		//创建adapter适配器
		mediaViewPager.setAdapter(new MyPagerAdapter(this.getChildFragmentManager(), mfragment));
		initListener();
		return view;
	}

	private void initListener() {
		//pageview滑动监听
		mediaViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// All labels are greyed first, so exactly one label is blue after each selection.
				for (int i = 0; i < medialist.size(); i++) {
					medialist.get(i).setTextColor(Color.argb(0xff, 0x5f, 0x5f, 0x5f));
				}			
				medialist.get(position).setTextColor(Color.argb(0xff, 0x3d, 0x74, 0xe0));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void initView(View view) {
		mVideo=(TextView) view.findViewById(R.id.media_video);
		mLive=(TextView) view.findViewById(R.id.media_live);
		mRadio=(TextView) view.findViewById(R.id.media_radio);
		mediaViewPager=(ViewPager) view.findViewById(R.id.media_viewpager);
		mVideo.setOnClickListener(this);
		mLive.setOnClickListener(this);
		mRadio.setOnClickListener(this);
		medialist=new ArrayList<>();
		// Starts blue to match page 0, which is the first page the pager shows.
		mVideo.setTextColor(Color.argb(0xff, 0x3d, 0x74, 0xe0));
		medialist.add(mVideo);
		medialist.add(mLive);
		medialist.add(mRadio);
		addFragment();

	
	}	
	private void addFragment() {
		mfragment=new ArrayList<>();
		videosFragment=new  VideosFragment();
		liveFragment=new LiveFragment();
		radioFragment=new RadioFragment();
		mfragment.add(videosFragment);
		mfragment.add(liveFragment);
		mfragment.add(radioFragment);
	}
	@Override
	public void onClick(View v) {
		// The three registered ids map to pages 0, 1 and 2.
		int num=-1;
		switch (v.getId()) {
		case R.id.media_video:
			num=0;
			break;
		case R.id.media_live:
			num=1;
			break;
		case R.id.media_radio:
			num=2;
			break;
		}
		// Moving the pager triggers onPageSelected, which recolours the labels.
		mediaViewPager.setCurrentItem(num);
	}
	

	//编号为0时通知视频片段刷新
	public void showMediaHead(int number) {
		
		// Only number 0 has an effect, and the call is skipped if the video fragment has not been
		// created yet.
		switch (number) {
		case 0:
			if (videosFragment!=null) {
				videosFragment.onAllmediaFinish();
			}			
			break;

		default:
			break;
		}
		
	}
	

}
