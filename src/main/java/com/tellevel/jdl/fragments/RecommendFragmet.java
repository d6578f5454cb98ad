/*
 * Hosts four child fragments in a ViewPager, with a row of tappable titles and four indicator
 * images. Tapping title i smooth-scrolls the pager to page i. The pager's page-selected callback
 * then calls showCurrentView, which moves the white highlight to the indicator at that index, so
 * taps and swipes end in the same state. choseList keeps one flag per indicator, and the first
 * starts highlighted. The search icon opens SearchActivity.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.jdl.R;
import com.tellevel.jdl.SearchActivity;
import com.tellevel.jdl.adapters.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐，fragment
 */
@SuppressLint("NewApi")
public class RecommendFragmet extends Fragment {
    private TextView[] titles;
    private LinearLayout layout;
    private ImageView choose1, choose2, choose3, choose4;
    /**
     * Marks which indicator is highlighted; it has the same length and order as imageList and the
     * pager pages.
     */
    private List<Boolean> choseList;
    private List<ImageView> imageList;
    private ViewPager rViewPager;
    private List<Fragment> fragments;

    PlattsFragment plattsFragment;
    MediaFragment mediaFragment;
    NewCarFragment newCarFragment;
    StrideFragment strideFragment;
    private ImageView imageSearch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_fragment, null);
        initView(view);
        // The child fragment manager keeps the pages nested in this fragment's lifecycle.
        rViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments));
        return view;
    }

    private void initListener() {
        rViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                showCurrentView(index);
            }
        });
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initView(View view) {
        layout = (LinearLayout) view.findViewById(R.id.relinearLayout);
        choose1 = (ImageView) view.findViewById(R.id.imageView_choose1);
        choose2 = (ImageView) view.findViewById(R.id.imageView_choose2);
        choose3 = (ImageView) view.findViewById(R.id.imageView_choose3);
        choose4 = (ImageView) view.findViewById(R.id.imageView_choose4);
        choseList = new ArrayList<>();
        choseList.add(true);
        choseList.add(false);
        choseList.add(false);
        choseList.add(false);
        imageList = new ArrayList<>();
        imageList.add(choose1);
        imageList.add(choose2);
        imageList.add(choose3);
        imageList.add(choose4);
        rViewPager = (ViewPager) view.findViewById(R.id.recommend_viewpager);
        imageSearch = (ImageView) view.findViewById(R.id.image_search);
        //搜索
        imageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Started with request code 0 and a right-to-left slide transition.
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
            }
        });
        // Every child of the title row is cast to TextView, and child i moves the pager to page i.
        int titleCount = layout.getChildCount();
        titles = new TextView[titleCount];
        for (int i = 0; i < titleCount; i++) {
            final int k = i;
            titles[i] = (TextView) layout.getChildAt(i);
            titles[i].setTag(i);
            titles[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getCurrentView(k);
                }
            });
        }
        addFragment();
        initListener();
    }

    /**
     * Pages are added in the same order as the titles and indicators.
     */
    private void addFragment() {
        fragments = new ArrayList<>();

        plattsFragment = new PlattsFragment();
        mediaFragment = new MediaFragment();
        newCarFragment = new NewCarFragment();
        strideFragment = new StrideFragment();

        fragments.add(plattsFragment);
        fragments.add(mediaFragment);
        fragments.add(newCarFragment);
        fragments.add(strideFragment);
    }

    public void getCurrentView(int index) {
        // Selecting the page already shown is skipped, and the pager moves only when the index
        // differs.
        if (rViewPager.getCurrentItem() != index) {
            rViewPager.setCurrentItem(index, true);
        }
    }

    /**
     * Clears every highlighted indicator to fully transparent, then marks and whitens the one at
     * index. index must be 0 to 3, the size of choseList, or set throws.
     */
    public void showCurrentView(int index) {
        for (int i = 0; i < choseList.size(); i++) {
            if (choseList.get(i)) {
                imageList.get(i).setBackgroundColor(Color.argb(0, 61, 116, 207));
                choseList.set(i, false);
            }
        }
        choseList.set(index, true);
        imageList.get(index).setBackgroundColor(0xffffffff);
    }

}
