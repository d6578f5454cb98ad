/*
 * Collects a forum post (title, a cropped cover, optional body text, and pictures with captions)
 * and publishes it in two stages. On release, each base64 payload in mList, with the cover at
 * index 0 and then the pictures, is posted to the image upload endpoint as its own request.
 * Replies fill urlMap while the handler drives a percent dialog. Once every index has replied, the
 * picture fragments are joined in key order into url, and initRelease posts the HTML body and the
 * cover filename to the forum endpoint. The attempt counter ties each reply to the run that sent
 * it, and the static Bimp lists shared with the album screens are cleared on destroy.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.tellevel.jdl.album.AlbumActivity;
import com.tellevel.jdl.album.Bimp;
import com.tellevel.jdl.album.GalleryActivity;
import com.tellevel.jdl.album.ImageFile;
import com.tellevel.jdl.album.ImageItem;
import com.tellevel.jdl.bean.Mesg;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyProgress;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostedActivity extends Activity {
	private static final int PHOTOS_CAMERA = 1110;
	private static final int PHOTOS_GALLERY = 1111;
	private static final int PHOTOS_CUT = 1112;
	private static final int LABEL = 21;
	/**
	 * Name of the file in the external storage root that a PHOTOS_CAMERA result is cropped from.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	EditText etTitle;
	ImageView ivCover;
	EditText tvEdit;
	TextView tvLabel;
	TextView tvRelease;
	ImageView text;
	ImageView picture;
	TextView allPicture;
	TextView allPhoto;
	ImageView close;
	PopupWindow popupWindow;
	ListView listView;
	GridAdapter adapter;
	RequestQueue mQueue;
	StringRequest request;
	private String fid = null;
	String subjuct = null;
	String message = null;
	/**
	 * Base64 payloads of the current release, cover first. initPut reads it again for a retry, and
	 * the completion check compares against its size.
	 */
	public static List<String> mList = new ArrayList<String>();
	@SuppressLint("UseSparseArrays")
	Map<Integer, String> hashMap = new HashMap<Integer, String>();
	private String baseurl = "http://app.example/mobile/jdl_shop/user/uploadfile";
	List<String> strList = new ArrayList<String>();
	String url = null;
	private String oneurl = "http://app.example/mobile/jdl_shop/user/uploadimg";
	@SuppressLint("UseSparseArrays")
	Map<Integer, String> urlMap = new HashMap<Integer, String>();
	TextView tv;
	MyProgress pro;
	Dialog dg;
	TextView cancel;
	String image = null;
	/**
	 * total starts at 1 so the percent division has a nonzero divisor before the count message
	 * arrives.
	 */
	float total = 1;
	float single = 0;
	/**
	 * Upload run counter. Each initPut callback remembers the value it was sent under.
	 */
	int attempt = 0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				total = (Integer) msg.obj;
				break;
			case 2:
				single = (Integer) msg.obj;
				break;
			}
			// For example, total 4 and single 3 give 75%. The dialog closes when the two are
			// equal, as at 4 of 4.
			int d = (int) ((single / total) * 100);
			tv.setText(d + "%");
			pro.setProgress(d);
			if (single == total) {
				dg.dismiss();
			}
		}
	};
	private String releaseurl = "http://app.example/discuz/mobcent/app/web/index.php?r=forum/topicadmin";
	String coverimage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posted_activity);
		initView();
	}

	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		hashMap.clear();
		fid = getIntent().getStringExtra("fid");
		close = (ImageView) findViewById(R.id.posted_colse);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRelease = (TextView) findViewById(R.id.posted_release);
		tvRelease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Falls back to the static ImageNum.fid when the intent carried no fid.
				if (TextUtils.isEmpty(fid)) {
					fid = ImageNum.fid;
				}
				subjuct = etTitle.getText().toString();
				message = tvEdit.getText().toString();
				// Checks run in order: title present, at most 20 characters (a 21-character title
				// is rejected), a forum id, then a cover.
				if (TextUtils.isEmpty(subjuct)) {
					ToastUtils.showTextToast("标题不能为空");
				} else if (subjuct.length() > 20) {
					ToastUtils.showTextToast("标题字数不能超出20个");
				} else if (TextUtils.isEmpty(fid)) {
					ToastUtils.showTextToast("请选择标签");
				} else {
					if (!TextUtils.isEmpty(coverimage)) {
						// Disabling the button keeps a second tap from starting a parallel upload.
						// stopUpload or the release reply turns it back on.
						tvRelease.setEnabled(false);
						// mList is static and rebuilt on every release: the cover goes at index 0,
						// then each Bimp.iList entry at index i+1. iList is encoded again from the
						// pictures shown, so one removed in the preview is not uploaded.
						mList.clear();
						mList.add(coverimage);
						Bimp.bList();
						for (int i = 0; i < Bimp.iList.size(); i++) {
							mList.add(Bimp.iList.get(i));
						}
						if (mList.size() >= 1) {
							initUpLoad();
						}
					} else {
						ToastUtils.showTextToast("封面图不能为空");
					}
				}
			}
		});
		View view = View.inflate(this, R.layout.posted_header, null);
		initHeader(view);
		listView = (ListView) findViewById(R.id.posted_listview);
		listView.addHeaderView(view);
		// The adapter wraps the shared Bimp.mList itself, so changes made by the album screens
		// appear once notifyDataSetChanged runs in onRestart.
		adapter = new GridAdapter(this, Bimp.mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PostedActivity.this,
						GalleryActivity.class);
				intent.putExtra("position", "1");
				// The header view takes position 0, so picture n sits at position n+1 and
				// subtracting 1 gives its list index.
				intent.putExtra("ID", position - 1);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		text = (ImageView) findViewById(R.id.posted_text);
		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvEdit.setVisibility(View.VISIBLE);
			}
		});
		picture = (ImageView) findViewById(R.id.posted_picture);
		picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow(picture);
			}
		});
	}

	private void initHeader(View view) {
		tvLabel = (TextView) view.findViewById(R.id.posted_view_label);
		tvLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String label = tvLabel.getText().toString();
				// Tapping the placeholder opens the label picker. After a pick the text reads
				// "label x", and a tap then restores the placeholder; only the text changes here.
				if (label.contains("#")) {
					Intent intent = new Intent(PostedActivity.this,
							LabelActivity.class);
					startActivityForResult(intent, LABEL);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				} else if (label.contains("x")) {
					tvLabel.setText("#添加标签#");
				}
			}
		});
		// The label chooser is shown only when the intent gave no fid.
		if (TextUtils.isEmpty(fid)) {
			tvLabel.setVisibility(View.VISIBLE);
		} else {
			tvLabel.setVisibility(View.GONE);
		}
		etTitle = (EditText) view.findViewById(R.id.posted_view_title);
		ivCover = (ImageView) view.findViewById(R.id.posted_view_cover);
		ivCover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The picked image is sent on to crop().
				startActivityForResult(intent, PHOTOS_GALLERY);
			}
		});
		tvEdit = (EditText) view.findViewById(R.id.posted_view_edit);
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Shows a dialog that back and outside touches cannot close. Only cancel or a completed count
	 * closes it.
	 */
	public void initUpLoad() {
		View view = View.inflate(this, R.layout.upload_dialog, null);
		dg = new AlertDialog.Builder(this).create();
		dg.setCancelable(false);
		dg.show();
		dg.getWindow().setContentView(view);
		dg.setCanceledOnTouchOutside(false);
		tv = (TextView) view.findViewById(R.id.upload_text);
		pro = (MyProgress) view.findViewById(R.id.upload_pgsBar);
		cancel = (TextView) view.findViewById(R.id.upload_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog and ignores the replies of the uploads already queued.
				stopUpload();
			}
		});
		// Sends the item count as total after 100 ms. For a cover plus 3 pictures, total becomes
		// 4.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = mList.size();
		handler.sendMessageDelayed(msg, 100);
		tv.setText("0%");
		pro.setProgress(0);
		// url restarts as empty, urlMap is cleared and single is reset, so an earlier attempt
		// leaves nothing in the assembled body or the progress.
		url = "";
		urlMap.clear();
		single = 0;
		// All requests are sent at once and their replies can arrive in any order, so results are
		// gathered by key rather than appended.
		for (int i = 0; i < mList.size(); i++) {
			initPut(mList.get(i), i, true);
		}
	}

	private void init() {
	}

	/**
	 * Bumping attempt makes every callback captured under an older run return at once, so late
	 * replies change nothing.
	 */
	private void stopUpload() {
		attempt++;
		dg.dismiss();
		tvRelease.setEnabled(true);
	}

	/**
	 * Uploads one payload under its index. ju true allows a single resend; the resend passes
	 * false.
	 */
	private void initPut(String base64, final int index, final boolean ju) {
		// Snapshot of the run number, compared when the reply arrives.
		final int run = attempt;
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		map.put("base64", base64);
		map.put("num", String.valueOf(index));
		HttpUtil.getPostResult(oneurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				if (run != attempt) {
					return;
				}
				try {
					Mesg mg = JSON.parseObject(mes, Mesg.class);
					if (mg != null && mg.msg != null) {
						if (mg.msg.equals("上传成功")) {
							String iurl = null;
							// Index 0 is the cover. Its filename becomes the post image, and its
							// urlMap entry is null, so it adds nothing to the body.
							if (mg.num != null && mg.num.equals("0")) {
								image = mg.filename;
							} else {
								iurl = "<img src=\""
										+ mg.filename
										+ "\" width=\"100%\"/>\r\n\r\n"
										+ "<p><span style=\"font-size:18px;\">"
										+ htmlText(hashMap.get(index - 1))
										+ "</span></p>\r\n\r\n";
							}
							// The key comes from the reply's num, not from the index this request
							// was sent with.
							urlMap.put(Integer.valueOf(mg.num), iurl);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = urlMap.size();
							handler.sendMessageDelayed(msg, 100);
							// For example, with 3 payloads, once urlMap holds keys 0, 1 and 2, the
							// fragments for 1 and 2 are appended in that order and the null at 0
							// is skipped.
							if (mList.size() == urlMap.size()) {
								for (int i = 0; i < urlMap.size(); i++) {
									if (urlMap.get(i) != null) {
										url += urlMap.get(i);
									}
								}
								initRelease();
							}
						} else if (ju) {
							// A reply other than success resends the same item once; a second one
							// ends the attempt like a reply that fails to parse.
							initPut(mList.get(index), index, false);
						} else {
							stopUpload();
							ToastUtils.showTextToast("上传失败");
						}
					}
				} catch (Exception e) {
					stopUpload();
					ToastUtils.showTextToast("上传失败");
				}
			}
		});
	}

	/**
	 * Wraps the optional escaped body text and the joined picture fragments in an HTML document,
	 * then posts it along with the author, user id, subject and cover filename.
	 */
	protected void initRelease() {
		String html;
		// url starts out empty and holds only the picture entries
		if (TextUtils.isEmpty(message)) {
			html = "<html><body>"
					+ url
					+ "</body></html>";
		} else {
			html = "<html><body><p><span style=\"font-size:18px;\">"
					+ htmlText(message)
					+ "</span></p>\r\n\r\n"
					+ url
					+ "</body></html>";
		}
		// image is set only by the reply for index 0.
		if (TextUtils.isEmpty(image)) {
			ToastUtils.showTextToast("封面图不能为空");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fid", fid);
			map.put("author", PreUtils.getNickName());
			map.put("user_id", PreUtils.getUserId());
			map.put("subject", subjuct);
			map.put("image", image);
			map.put("message", html);
			HttpUtil.getPostResult(releaseurl, map, new GetResult() {

				@Override
				public void getMessage(String mes) {
					// The button is re-enabled on any reply, before the reply is parsed.
					tvRelease.setEnabled(true);
					try {
						Mess msg = JSON.parseObject(mes, Mess.class);
						if (msg != null && msg.message != null) {
							if (msg.message.equals("发帖成功")) {
								ToastUtils.showTextToast(msg.message);
								// Returns the starting intent with RESULT_OK to the caller before
								// closing.
								setResult(RESULT_OK, getIntent());
								finish();
							} else if (msg.message.equals("无权发帖")) {
								initHint();
							} else {
								ToastUtils.showTextToast(msg.message);
							}
						}
					} catch (Exception e) {
						ToastUtils.showTextToast("发帖失败");
					}
				}
			});
		}
	}

	/**
	 * Escapes HTML special characters so a caption or body text cannot break the generated markup.
	 */
	private static String htmlText(String text) {
		// A null caption becomes empty text.
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	/**
	 * Compresses at JPEG quality 100 into memory and encodes the bytes. Returns null for a null
	 * bitmap or when an IOException occurs.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				result = Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Shows a dialog with an OK button that closes it. Back does not close it, but a touch outside
	 * does.
	 */
	protected void initHint() {
		View v = View.inflate(this, R.layout.each_club_hint, null);
		final Dialog d = new AlertDialog.Builder(this).create();
		d.setCancelable(false);
		d.show();
		d.getWindow().setContentView(v);
		d.setCanceledOnTouchOutside(true);
		TextView hint = (TextView) v.findViewById(R.id.hint_ok);
		hint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK are ignored, and super is called only on this branch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOS_CAMERA:
				if (hasSdcard()) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				} else {
					ToastUtils.showTextToast("未找到存储卡，无法存储照片！");
				}
				break;
			case PHOTOS_GALLERY:
				if (data != null) {
					Uri uri = data.getData();
					crop(uri);
				}
				break;
			case PHOTOS_CUT:
				// The bitmap is in the extras because crop asks the cropper for return-data.
				Bitmap bitmap = data.getParcelableExtra("data");
				ivCover.setImageBitmap(bitmap);
				// Stores the cover as a data URI string, and it is uploaded in that form as mList
				// entry 0.
				coverimage = "data:image/jpg;base64," + bitmapToBase64(bitmap);
				break;
			case LABEL:
				// The label text gets a trailing " x" so the next tap clears it.
				if (ImageNum.label != null) {
					tvLabel.setText(ImageNum.label + " x");
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks the system cropper for a 2:1 selection scaled to 360 by 180 pixels and returned as data
	 * under PHOTOS_CUT.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTOS_CUT);
	}

	private void showPopWindow(View view) {
		int width = Utils.getScreenWidth(this);
		View v = View.inflate(this, R.layout.posted_popup, null);
		// The popup is sized from the screen width. A 1080-pixel screen gives 360 by 270.
		popupWindow = new PopupWindow(v, width / 3, width / 4, true);
		// Alpha 1 keeps the window fully opaque, so the background is never dimmed.
		backgroundAlpha(1f);
		popupWindow.setContentView(v);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view);
		allPicture = (TextView) v.findViewById(R.id.all_picture);
		allPhoto = (TextView) v.findViewById(R.id.all_photo);
		allPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostedActivity.this,
						AlbumActivity.class);
				intent.putExtra("judge", "all");
				startActivity(intent);
				overridePendingTransition(R.anim.below_to_upward_in,
						R.anim.below_to_upward_out);
				popupWindow.dismiss();
			}
		});
		allPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PostedActivity.this, ImageFile.class));
				overridePendingTransition(R.anim.below_to_upward_in,
						R.anim.below_to_upward_out);
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// A touch on the popup content dismisses it. Returning false leaves the event unconsumed.
		v.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				return false;
			}
		});
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private List<ImageItem> list;
		private Activity activity;
		ImageView image;
		EditText edit;

		public GridAdapter(Activity activity, List<ImageItem> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Shows at most 20 rows; a list of 25 items still displays 20.
			return list.size() < 20 ? list.size() : 20;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated on every call, so each row view carries exactly one
			// watcher.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.posted_item, parent, false);
			image = (ImageView) convertView.findViewById(R.id.posted_item_image);
			edit = (EditText) convertView.findViewById(R.id.posted_item_edit);
			final ImageItem it = list.get(position);
			if (it != null) {
				Glide.with(activity).load(it.getImagePath()).into(image);
				edit.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String str = s.toString();
						// Empty text removes this row's caption from hashMap. The item itself gets
						// the empty text.
						if (str.length() > 0) {
							hashMap.put(position, s.toString());
						} else {
							hashMap.remove(position);
						}
						it.setText(str);
					}
				});
				// Restoring the text after the watcher is attached fires afterTextChanged, which
				// puts the caption back into hashMap for this position.
				if (!TextUtils.isEmpty(it.getText())) {
					edit.setText(it.getText());
				}
			}
			return convertView;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including close, back and a successful post, uses this exit animation.
		overridePendingTransition(R.anim.slide_null, R.anim.upward_to_below_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds rows from Bimp.mList after returning from the album or gallery screens.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the shared picture selection so the next post starts with none.
		if (Bimp.mList != null && Bimp.mList.size() > 0) {
			Bimp.mList.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			finish();
			// Back is consumed here and closes the popup before finishing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
