/*
 * Lets the user pick images from every album in one grid and tracks the picks in the shared
 * ImageNum.numlist. initView loads the buckets through AlbumHelper, flattens their images into the
 * static list and binds the adapter, which is given the same selection list; initListener then
 * updates that selection and the counter label on each toggle. Back clears the selection before
 * closing, while tapping the counter calls ImageNum.bList() and closes with the selection kept.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tellevel.jdl.album.AlbumAdapter;
import com.tellevel.jdl.album.AlbumHelper;
import com.tellevel.jdl.album.ImageBucket;
import com.tellevel.jdl.album.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends Activity {

	/**
	 * Static, so the loaded buckets outlive this activity instance.
	 */
	public static List<ImageBucket> allList;
	static List<ImageItem> list = new ArrayList<ImageItem>();
	
	private AlbumAdapter albumAdapter;
	
	TextView seName;
	TextView seBack;
	GridView seGrid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_activity);
		initView();
		initListener();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		seBack = (TextView) findViewById(R.id.select_back);
		seBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageNum.numlist.clear();
				finish();
			}
		});
		
		seGrid = (GridView) findViewById(R.id.select_gridview);
		seName = (TextView) findViewById(R.id.select_num);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(this);
		allList = helper.getImagesBucketList(false);
		// Cleared first because list is static; reopening the screen would otherwise append every
		// image a second time.
		list.clear();
		for (int i = 0; i < allList.size(); i++) {
			list.addAll(allList.get(i).imageList);
		}
		albumAdapter = new AlbumAdapter(this, list, ImageNum.numlist);
		seGrid.setAdapter(albumAdapter);
		seName.setText((str(ImageNum.numlist)));
	}

	/**
	 * 监听
	 */
	private void initListener() {
		albumAdapter
				.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
					
					@Override
					public void onItemClick(ToggleButton toggleButton, int position,
							boolean isChecked, Button chooseBt) {
						// The toggle and check mark are reset, then the mark is shown again only
						// for a checked item, which is also added to the selection; unchecking
						// removes the item and keeps the mark hidden.
						toggleButton.setChecked(false);
						chooseBt.setVisibility(View.GONE);
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							ImageNum.numlist.add(list.get(position));
							seName.setText((str(ImageNum.numlist)));
						} else {
							ImageNum.numlist.remove(list.get(position));
							chooseBt.setVisibility(View.GONE);
							seName.setText((str(ImageNum.numlist)));
						}
					}
				});
		seName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageNum.bList();
				finish();
			}
		});
	}
	
	/**
	 * Builds the counter label from the selection size, for example three picks give 完成(3).
	 */
	public String str(List<ImageItem> list){
		return "完成("+list.size()+")";
	}

	/**
	 * 关闭
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

}
