/*
 * Hosts two child fragments, CarFragment and FashionFragment, in a ViewPager with two tab labels
 * above it. initView collects the labels in tvList and builds the fragment list before
 * onCreateView hands that list to MyPagerAdapter, so the adapter receives a filled list. Tapping a
 * label moves the pager. Every page change recolours the labels, keeping the tvList index and the
 * page index in step.
 */
package com.tellevel.jdl.fragments;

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

public class StrideFragment extends Fragment implements View.OnClickListener {
    CarFragment carFragment;
    FashionFragment fashionFragment;
    private TextView sCatto;
    private TextView sFashion;
    /**
     * Index order must match sfragment: index 0 is the car label and index 1 is the fashion label.
     */
    private List<TextView> tvList;
    private List<Fragment> sfragment;
    private ViewPager findViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stride_fragment, null);

        initView(view);
        findViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
                sfragment));
        initListener();
        return view;
    }

    private void initListener() {
        findViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int j = 0; j < tvList.size(); j++) {
                    TextView textView = tvList.get(j);
                    // Every label is reset to the inactive colour first, so only the selected
                    // page's label stays highlighted after the loop.
                    textView.setTextColor(Color.parseColor("#5f5f5f"));
                }
                TextView textView = tvList.get(i);
                textView.setTextColor(Color.parseColor("#3d74e0"));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initView(View view) {
        sCatto = (TextView) view.findViewById(R.id.stride_carto);
        sFashion = (TextView) view.findViewById(R.id.stride_fashion);

        tvList = new ArrayList<>();
        // The first label starts highlighted because the pager opens on page 0.
        sCatto.setTextColor(Color.parseColor("#3d74e0"));
        tvList.add(sCatto);
        tvList.add(sFashion);
        sCatto.setOnClickListener(this);
        sFashion.setOnClickListener(this);
        findViewPager = (ViewPager) view.findViewById(R.id.find_viewpager);
        addFragment();
    }

    private void addFragment() {
        sfragment = new ArrayList<Fragment>();
        carFragment = new CarFragment();
        fashionFragment = new FashionFragment();
        sfragment.add(carFragment);
        sfragment.add(fashionFragment);
    }

    @Override
    public void onClick(View view) {
        // Only the two labels register this listener, so currentItem ends as 0 or 1; a change of
        // page then triggers onPageSelected, which recolours the labels.
        int currentItem = -1;
        switch (view.getId()) {
            case R.id.stride_carto:
                currentItem = 0;

                break;
            case R.id.stride_fashion:
                currentItem = 1;

                break;
        }
        findViewPager.setCurrentItem(currentItem);
    }
}
