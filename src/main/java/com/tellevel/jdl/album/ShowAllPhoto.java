/*
 * Shows the images of one folder in a grid and lets the user tick them into the shared selection
 * list Bimp.mList, up to PublicWay.num entries. initView wires the header buttons, then runs init,
 * initListener and isShowOkBt in that order, because the listeners need the adapter that init
 * creates. Each navigation reuses the Intent that started this activity and only changes its
 * target class, so its extras carry forward.
 */
package com.tellevel.jdl.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tellevel.jdl.EachClubActivity;
import com.tellevel.jdl.R;

import java.util.ArrayList;
import java.util.List;

public class ShowAllPhoto extends Activity {
	private GridView gridView;
	private ProgressBar progressBar;
	private AlbumAdapter albumAdapter;
	private TextView cancel, back, preview, headTitle;
	/**
	 * Static list the grid shows; it is only read here, and grid positions index into it.
	 */
	public static List<ImageItem> dataList = new ArrayList<ImageItem>();
	private TextView okButton;
	private Intent intent;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		initView();
	}

	private void initView() {
		PublicWay.activityList.add(this);
		back = (TextView) findViewById(R.id.showallphoto_back);
		cancel = (TextView) findViewById(R.id.showallphoto_cancel);
		preview = (TextView) findViewById(R.id.showallphoto_preview);
		okButton = (TextView) findViewById(R.id.showallphoto_ok_button);
		headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
		intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		// A name longer than 8 characters keeps its first 9 and gains "...", so a 12-character
		// name shows 9 characters plus "...". The folderName extra must not be null.
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel drops the whole shared selection before it returns to EachClubActivity.
				Bimp.mList.clear();
				intent.setClass(ShowAllPhoto.this, EachClubActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new BackListener(intent));
		preview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Bimp.mList.size() > 0) {
					// This extra goes on the shared intent, so it stays on it for any later
					// navigation from this screen.
					intent.putExtra("position", "2");
					intent.setClass(ShowAllPhoto.this, GalleryActivity.class);
					startActivity(intent);
				}
			}
		});
		init();
		initListener();
		isShowOkBt();
	}

	private void init() {
		// A broadcast with this action only redraws the grid from the current lists. The receiver
		// is kept in a field so that onDestroy can unregister it.
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				albumAdapter.notifyDataSetChanged();
			}
		}, filter);
		progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		// The adapter gets the same shared selection list that the tick handler edits, so ticks
		// and the list stay in step.
		albumAdapter = new AlbumAdapter(this, dataList, Bimp.mList);
		gridView.setAdapter(albumAdapter);
		okButton = (TextView) findViewById(R.id.showallphoto_ok_button);
	}

	private void initListener() {
		albumAdapter
				.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked, Button chooseBt) {
						// At the limit a new tick is undone. With PublicWay.num at 9 and 9 items
						// selected, ticking a tenth unchecks it, hides its marker and shows a
						// toast, and the list stays as it was. Unticking still works.
						if (Bimp.mList.size() >= PublicWay.num && isChecked) {
							chooseBt.setVisibility(View.GONE);
							toggleButton.setChecked(false);
							Toast.makeText(ShowAllPhoto.this, "超出可选图片张数",
									200).show();
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.mList.add(dataList.get(position));
							okButton.setText("完成("
									+ Bimp.mList.size() + "/100)");
						} else {
							chooseBt.setVisibility(View.GONE);
							Bimp.mList.remove(dataList.get(position));
							okButton.setText("完成("
									+ Bimp.mList.size() + "/100)");
						}
						isShowOkBt();
					}
				});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is disabled first, so a second tap cannot start EachClubActivity
				// again before finish takes effect.
				okButton.setClickable(false);
				intent.setClass(ShowAllPhoto.this, EachClubActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Both branches set the same "count/100" label. Only the colours differ: white when something
	 * is selected and light grey when the list is empty.
	 */
	public void isShowOkBt() {
		if (Bimp.mList.size() > 0) {
			okButton.setText("完成"
					+ "(" + Bimp.mList.size() +"/100)");
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else {
			okButton.setText("完成"
					+ "(" + Bimp.mList.size() +"/100)");
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/**
	 * Holds the activity's shared intent and retargets it to ImageFile on click.
	 */
	private class BackListener implements View.OnClickListener {
		Intent intent;

		public BackListener(Intent intent) {
			this.intent = intent;
		}

		public void onClick(View v) {
			intent.setClass(ShowAllPhoto.this, ImageFile.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			intent.setClass(ShowAllPhoto.this, ImageFile.class);
			startActivity(intent);
		}
		// The method returns false for every key, including back.
		return false;
	}

	/**
	 * Refreshes the done label on return, because another screen can change the shared list while
	 * this one is stopped.
	 */
	protected void onRestart() {
		isShowOkBt();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in init, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}
}
