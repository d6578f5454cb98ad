/*
 * Lets the user pick images from a grid, up to PublicWay.num, keeping the picks in Bimp.mList. The
 * "judge" extra chooses the mode: "all" gathers every folder's images from AlbumHelper into the
 * static list, while "part" uses whatever that list already holds. initView sorts those images by
 * numeric id, highest first, into itlist and builds the adapter. initListener must follow it, as
 * it uses that adapter and the ok view. A broadcast on "data.broadcast.action", sent by
 * GalleryActivity after a deletion, redraws the grid, and onRestart refreshes the counters.
 */
package com.tellevel.jdl.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tellevel.jdl.R;
import com.tellevel.jdl.utils.NativeUtil;
import com.tellevel.jdl.utils.ToastUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumActivity extends Activity{
	private GridView gridView;
	private AlbumAdapter albumAdapter;
	private TextView name, cancel, preview, back, tv, ok;
	MyReceiver myReceiver;
	/**
	 * Static, so images gathered in an "all" run stay for a later "part" run, which does not
	 * refill this list.
	 */
	static List<ImageItem> list = new ArrayList<ImageItem>();
	/**
	 * Grid data: the items of list ordered by numeric id, highest first.
	 */
	static List<ImageItem> itlist = new ArrayList<ImageItem>();
	public static List<ImageBucket> allList;
	List<File> mList;
	private Intent intent;
	String judge, bucketname = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, filter);

		initView();
		initListener();
		isOk();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.album_photo_back);
		name = (TextView) findViewById(R.id.album_photo_name);
		intent = getIntent();
		judge = getIntent().getStringExtra("judge");

		// The "judge" extra must be present; if it is missing, equals is called on null and
		// throws.
		if (judge.equals("all")) {
			back.setVisibility(View.GONE);
			AlbumHelper helper = AlbumHelper.getHelper();
			helper.init(this);
			allList = helper.getImagesBucketList(false);
			// Bucket order is reversed before flattening, so the last bucket's images come first
			// in list.
			Collections.reverse(allList);

			list.clear();
			for (int i = 0; i < allList.size(); i++) {
				list.addAll(allList.get(i).imageList);
			}
			name.setText("全部照片(" + list.size() + ")");
		} else if (judge.equals("part")) {
			back.setVisibility(View.VISIBLE);
			bucketname = getIntent().getStringExtra("folderName");
			// Names of 8 or more characters are cut to their first 8; the count shown is the size
			// of the static list.
			if (bucketname.length() >= 8)
				name.setText(bucketname.substring(0, 8) + "(" + list.size()
						+ ")");
			else
				name.setText(bucketname + "(" + list.size() + ")");
		}

		// Ids must parse as numbers, or Double.valueOf throws. Example: ids "3", "12", "7" sort to
		// 3, 7, 12, and after the reverse below itlist holds 12, 7, 3.
		Double[] array = new Double[list.size()];
		for (int i = 0; i < list.size(); i++)
			array[i] = Double.valueOf(list.get(i).getImageId());
		Arrays.sort(array);

		itlist.clear();
		for (int i = 0; i < array.length; i++) {
			// Turns the sorted value back into the id string, e.g. id "42" becomes 42.0, then
			// 42L, then "42".
			String s = String.valueOf(array[i].longValue());
			// Each sorted id is matched against every item, so only items whose id string equals
			// that long form get into itlist.
			for (int j = 0; j < list.size(); j++) {
				if (s.equals(list.get(j).getImageId()))
					itlist.add(list.get(j));
			}
		}
		Collections.reverse(itlist);

		cancel = (TextView) findViewById(R.id.album_photo_cancel);
		preview = (TextView) findViewById(R.id.preview);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel drops every pick before leaving.
				Bimp.mList.clear();
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		preview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Preview opens only when something is picked; GalleryActivity parses "position"
				// as the 1-based number its counter starts at.
				if (Bimp.mList.size() > 0) {
					Intent intent = new Intent(AlbumActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}
		});
		
		gridView = (GridView) findViewById(R.id.album_photo_grid);
		tv=(TextView) findViewById(R.id.myText);
		
		ok = (TextView) findViewById(R.id.finish);
		ok.setText(str(Bimp.mList));

		albumAdapter = new AlbumAdapter(this, itlist, Bimp.mList);
		gridView.setAdapter(albumAdapter);
		gridView.setEmptyView(tv);
	}
	
	/**
	 * Writes a compressed JPEG of the bitmap into the external cache dir, named by the current
	 * time; any failure is printed and ignored.
	 */
	public void getStr(Bitmap bitmap) {
		try {
			File file = new File(getExternalCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
			NativeUtil.compressBitmap(bitmap, file.getAbsolutePath());
			file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: 3 picked with PublicWay.num at 20 gives a label ending "(3/20)".
	 */
	public String str(List<ImageItem> datas) {
		return  "完成(" + datas.size() + "/" + PublicWay.num + ")";
	}

	private void initListener() {
		albumAdapter
				.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
					
					@Override
					public void onItemClick(ToggleButton toggleButton,int position, boolean isChecked,Button chooseBt) {
						// At the cap the tap is undone. If the item was already picked, it is
						// removed, which lets the user deselect at the limit; otherwise a toast
						// reports the limit. Example: with 20 of 20 picked, tapping a picked item
						// leaves 19.
						if (Bimp.mList.size() >= PublicWay.num) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData((ImageItem) itlist.get(position))) 
								ToastUtils.showTextToast("超出可选图片张数");
						} else {
							if (isChecked) {
								chooseBt.setVisibility(View.VISIBLE);
								Bimp.mList.add(itlist.get(position));
								ok.setText(str(Bimp.mList));
							} else {
								Bimp.mList.remove(itlist.get(position));
								chooseBt.setVisibility(View.GONE);
								ok.setText(str(Bimp.mList));
							}
							isOk();
						}
					}
				});

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToastUtils.showTextToast("图片添加中……");
				// Both modes run Bimp.bList and close; "part" also returns RESULT_OK, which makes
				// ImageFile close as well.
				if(judge.equals("all")){
					Bimp.bList();
					finish();
				}else if(judge.equals("part")){
					Bimp.bList();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so this exit animation replaces the default one.
		overridePendingTransition(R.anim.slide_null, R.anim.upward_to_below_out);
	}

	/**
	 * Returns false when the item was not picked, leaving the list unchanged.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.mList.contains(imageItem)) {
			Bimp.mList.remove(imageItem);
			ok.setText(str(Bimp.mList));
			return true;
		}
		return false;
	}
	
	/**
	 * Preview text is white when something is picked and black when nothing is.
	 */
	public void isOk() {
		if (Bimp.mList.size() > 0) {
			preview.setTextColor(Color.WHITE);
		} else {
			preview.setTextColor(Color.BLACK);
		}
		ok.setText(str(Bimp.mList));
		ok.setTextColor(Color.WHITE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Picks may have been deleted in GalleryActivity while this screen was stopped.
		isOk();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
	}

	/**
	 * Redraws the grid when GalleryActivity reports that a pick was removed.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			albumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects png, jpg, jpeg and gif files, in any letter case, from DCIM/Camera on external
	 * storage and sorts them newest first.
	 */
	private void initData() {
		mList = new ArrayList<File>();
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/DCIM/Camera";
		File file = new File(path);
		File[] files = file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				String name = pathname.getName().toLowerCase();
				if (name.endsWith(".png") || name.endsWith(".jpg")
						|| name.endsWith(".jpeg") || name.endsWith(".gif")) {
					return true;
				}
				return false;
			}
		});
		for (File f : files)
			mList.add(f);

		Collections.sort(mList, new FileComparator());
		for (int i = 0; i < mList.size(); i++)
			mList.get(i).getPath();

	}

	/**
	 * Returns 1 when the first file is older, which places it after the second, so newer files
	 * come first.
	 */
	private class FileComparator implements Comparator<File> {
		public int compare(File file, File newFile) {
			if (file.lastModified() < newFile.lastModified()) 
				return 1;
			else 
				return -1;
		}
	}

}
