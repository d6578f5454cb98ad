/*
 * Checks a remote version endpoint, offers an update and downloads and installs the package.
 * checkUpdate queues a Volley request, and its response goes through isUpdate, which compares the
 * server version with the installed versionCode and may open the notice dialog. Confirming opens a
 * progress dialog and starts a background thread running initDownLoad, which streams the file into
 * the download folder on external storage. That thread reports through mHandler, which moves the
 * progress bar and, at end of stream, calls installApk. The fields name, mSavePath, progress and
 * cancelUpdate are shared between these steps and threads.
 */
package com.tellevel.jdl.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellevel.jdl.R;
import com.tellevel.jdl.bean.Update;
import com.tellevel.jdl.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class UpdateManager {

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private String updateurl = "https://update.example/banben.php";
	private String mSavePath;//下载安装包储存路径
	/**
	 * Written by the download thread and read by mHandler when it updates the progress bar.
	 */
	private int progress;//下载进度
	/**
	 * Set when the user taps the text in the progress dialog, and checked by the download loop
	 * after each written chunk.
	 */
	private boolean cancelUpdate = false;

	private Context mContext;//上下文
	private ProgressBar mProgress;
	private Dialog dialog;
	private String name;

	/**
	 * Bound to the looper of the thread that constructs UpdateManager. The download thread posts
	 * DOWNLOAD and DOWNLOAD_FINISH here, so the progress bar and the install intent are handled on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD:
					mProgress.setProgress(progress);
					break;
				case DOWNLOAD_FINISH:
					installApk();
					break;
				default:
					break;
			}
		};
	};
	
	 RequestQueue mQueue;//请求队列
	 StringRequest stringRequest;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新版本，若有新版本则提示更新
	 * @param requestQueue 请求队列
	 * @param judge 启动判断、手动判断
	 */
	public void checkUpdate(RequestQueue requestQueue, final boolean judge) {
		mQueue = requestQueue;
		stringRequest = 
				new StringRequest(updateurl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
							// The name is kept in a field because initDownLoad and installApk read
							// the file name from the field, not from their parameters.
							Update up = JSON.parseObject(response, Update.class);
							if (up != null) {
								name = up.name;
								// judge only controls whether the "already latest" and
								// parse-failure toasts appear; an available update always opens
								// the dialog.
								isUpdate(up.version, name,up.url,judge);
							}
						}catch(Exception e){
							if(judge){
								ToastUtils.showTextToast("检查更新失败！");
							}
						}
					}
				}, new Response.ErrorListener() {
					// A per-listener flag. The first failure re-adds the same request once, and a
					// second failure shows the network-error toast whatever judge is.
					boolean j = true;	
					@Override
					public void onErrorResponse(VolleyError error) {
						if(j){
							mQueue.add(stringRequest);
							j = false;
						}else{
							ToastUtils.showTextToast("网络错误！");
						}			
					}
					
				});
		mQueue.add(stringRequest);
		mQueue.start();
	}
	
	
	/**
	 * 判断是否需要更新
	 * @param serviceCode 服务器版本
	 * @param name 安装包名称
	 * @param url 安装包下载地址
	 * @param judge 启动判断、手动判断
	 */
	private void isUpdate(int serviceCode, String name, String url,boolean judge) {
		int versionCode = getVersionCode(mContext);
		// Example: server version 12 against installed 11 opens the dialog. With 11 or lower, the
		// only effect is a toast, and only when judge is true.
		if (serviceCode > versionCode) {
			noticeDialog(name, url);
		}else if(judge){
			ToastUtils.showTextToast("已经是最新版本！");
		}
		// The queue is stopped once a decision is made, so requests still queued after it are not
		// processed.
		mQueue.stop();
		mQueue.cancelAll(this);
	}

	/**
	 * 获取当前安装版本号
	 * @param context 上下文
	 * @return versionCode 当前安装应用的versionCode
	 */
	private int getVersionCode(Context context) {
		// Stays 0 if the hard-coded package is not found, so any server version above 0 offers an
		// update.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					"com.tellevel.jdl", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 弹出更新提示对话框
	 * @param name 安装包名称
	 * @param url 安装包下载地址
	 */
	private void noticeDialog(final String name, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，是否立即更新?");
		// Confirming moves on to the download dialog, while Cancel only closes the prompt.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				downloadDialog(name,url);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog notice = builder.create();
		notice.show();
	}

	/**
	 * 弹出更新数据文件下载对话框
	 * @param name 安装包名称
	 * @param url 安装包下载地址
	 */
	private void downloadDialog(final String name, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("正在更新");

		final View view = View.inflate(mContext, R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		TextView tvUpdate = (TextView) view.findViewById(R.id.update_textview);
		tvUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the dialog and sets cancelUpdate. The loop then stops without sending
				// DOWNLOAD_FINISH, so nothing is installed.
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		builder.setView(view);

		dialog = builder.create();
		dialog.show();
		
		// The download runs off the calling thread. The dialog closes once initDownLoad returns,
		// whether the download finished, was cancelled or failed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDownLoad(url);
				dialog.dismiss();
			}
		}).start();
	}

	protected void initDownLoad(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// When external storage is not mounted, nothing is downloaded and the method
				// returns quietly.
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				mSavePath = sdpath + "download";
				URL url2 = new URL(url);
				conn = (HttpURLConnection) url2
						.openConnection();
				conn.connect();

				// This is the divisor for progress. Example: 51200 bytes read of 102400 gives
				// (int)(0.5 * 100) = 50.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(mSavePath, name);
				// Rejects a server-supplied name that resolves outside the download folder. The
				// thrown exception reaches the catch below like any other failure.
				if (!isInside(file, apkFile)) {
					is.close();
					conn.disconnect();
					throw new IOException("Invalid file name: " + name);
				}
				fos = new FileOutputStream(apkFile);
				int count = 0;

				byte[] buf = new byte[1024 * 2];

				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);

					// The progress update is sent before the end-of-stream check, so the bar is
					// refreshed on the final pass too.
					mHandler.sendEmptyMessage(DOWNLOAD);

					// read returns -1 at end of stream. That ends the loop and asks mHandler to
					// install the file.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			// Any failure, including a bad file name, opens a fixed web address in a browser
			// instead.
			e.printStackTrace();
			// 下载失败时改为打开浏览器下载
			Uri uri = Uri.parse("http://url.cn/41ZcPwo");    
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);    
			mContext.startActivity(intent);
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException ignored) {
			}
			try {
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
			if (conn != null) conn.disconnect();
		}

	}

	private static boolean isInside(File base, File file) throws IOException {
		// Appending the separator keeps sibling folders out. For example, /sdcard/download2/a.apk
		// does not start with /sdcard/download/, so it fails.
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private void installApk() {
		// Rebuilds the path from the shared fields and returns silently if the file is missing or
		// resolves outside the download folder.
		File apkfile = new File(mSavePath, name);
		if (!apkfile.exists()) {
			return;
		}
		try {
			if (!isInside(new File(mSavePath), apkfile)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type asks the system to open the package
		// installer for the downloaded file.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
