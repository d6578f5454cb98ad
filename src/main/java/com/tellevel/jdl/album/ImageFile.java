/*
 * Shows the image folders found by AlbumHelper in a grid and hands a tapped folder's bucket name
 * to AlbumActivity in "part" mode. That screen is started for a result with request code ALBUM.
 * When it comes back with RESULT_OK, this screen finishes too, so confirming a selection closes
 * both. Cancel clears Bimp.mList before closing.
 */
package com.tellevel.jdl.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tellevel.jdl.R;

import java.util.List;

public class ImageFile extends Activity {
	GridView gridView;
	private FolderAdapter folderAdapter;
	private TextView cancel, photo, back;
	public List<ImageBucket> allList;
	public static final int ALBUM = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);

		// initView must run first, because it fills allList, which the adapter and the folder
		// callback read.
		initView();
		folderAdapter = new FolderAdapter(this, allList);
		gridView.setAdapter(folderAdapter);
		folderAdapter.setAlbum(new FolderAdapter.Album() {
			public void back(int position) {
				Intent intent = new Intent(ImageFile.this, AlbumActivity.class);
				intent.putExtra("judge", "part");
				intent.putExtra("folderName", allList.get(position).bucketName);
				startActivityForResult(intent, ALBUM);
				overridePendingTransition(R.anim.below_to_upward_in,
						R.anim.below_to_upward_out);
			}
		});
	}

	private void initView() {
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(this);
		allList = helper.getImagesBucketList(false);

		cancel = (TextView) findViewById(R.id.file_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bimp.mList.clear();
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.file_gridview);
		photo = (TextView) findViewById(R.id.file_photo);
		// The file_photo view is shown only when no folders were found.
		if (allList != null && allList.size() > 0)
			photo.setVisibility(View.GONE);
		else
			photo.setVisibility(View.VISIBLE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ALBUM:
				finish();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.upward_to_below_out);
	}

}
