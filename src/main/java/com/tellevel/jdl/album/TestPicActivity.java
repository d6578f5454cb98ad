/*
 * Shows the image folders that AlbumHelper finds in a grid. Tapping one opens AlbumActivity for a
 * result with that folder's name and image list. A RESULT_OK answer to request ALBUM also closes
 * this screen. finish is overridden, so every way of closing, whether the back view or the result
 * path, plays the downward slide animation.
 */
package com.tellevel.jdl.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tellevel.jdl.R;

import java.io.Serializable;
import java.util.List;

/**
 * GridView，ImageBucketAdapter
 */
public class TestPicActivity extends Activity {
	TextView tpBack;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	List<ImageBucket> list;
	public static final int ALBUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucket_activity);
		initView();
	}

	private void initView() {
		helper = AlbumHelper.getHelper();
		helper.init(this);
		// The list is loaded once here and backs both the adapter and the tap handler, so grid
		// positions index it directly.
		list = helper.getImagesBucketList(false);
		tpBack = (TextView) findViewById(R.id.bucket_back);
		tpBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.bucket_gridview);
		adapter = new ImageBucketAdapter(TestPicActivity.this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TestPicActivity.this,
						AlbumActivity.class);
				intent.putExtra("bucketname", list.get(position).bucketName);
				// The image list is sent as a Serializable extra through this cast, so its runtime
				// type must be serializable or putting it on the intent fails.
				intent.putExtra("imagelist",
						(Serializable) list.get(position).imageList);
				startActivityForResult(intent, ALBUM);
				overridePendingTransition(R.anim.below_to_upward_in,
						R.anim.below_to_upward_out);
			}
		});
	}

	/**
	 * The transition is set right after super.finish so that it applies to this close.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.upward_to_below_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful ALBUM result closes this screen as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ALBUM:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
