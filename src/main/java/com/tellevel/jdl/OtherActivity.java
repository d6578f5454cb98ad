/*
 * Shows a web page passed in through the intent in a WebView, under a title bar with a back
 * control and a share button. initView reads the link, tag and source extras, configures and loads
 * the WebView, and registers a JavaScript object named jdl whose goItem lets the page play audio
 * through one MediaPlayer. The share button opens a dialog near the bottom of the screen whose
 * grid positions map to share platforms. Lifecycle methods keep analytics and WebView timers in
 * step with the activity, and onDestroy releases the player, the dialog and the WebView.
 */
package com.tellevel.jdl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class OtherActivity extends Activity {
	private TextView tvReturn, tvTitle;
	private WebView otherWebView;
	private ImageView ivShare;
	boolean blockLoading = false;
	// Filled from the intent extras "link", "tag" and "source" in initView; url is both the page
	// loaded and the target URL of every share.
	String url = null, tag = null, source = null;
	WebSettings webSettings;
	// Guarded by the activity's monitor, because goItem runs on the WebView's JavaScript bridge
	// thread while onDestroy runs on the UI thread.
	MediaPlayer player;

	// Static, so the dialog and grid outlive this instance; onDestroy nulls them.
	private static Dialog showdialog;
	private static GridView showShareGridView;
	// Parallel to shareImage and to the switch in initGridView: index i gives the label, the icon
	// and the platform.
	private static String[] shareName = new String[] { "朋友圈", "微信", "QQ好友", "QQ空间", "微博" };
	private static int[] shareImage = { R.drawable.pengyouquan, R.drawable.weixin, R.drawable.qqfriend, R.drawable.qzone, R.drawable.weibo };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_activity);
		initView();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		url = getIntent().getStringExtra("link");
		tag = getIntent().getStringExtra("tag");
		source = getIntent().getStringExtra("source");
		tvReturn = (TextView) findViewById(R.id.other_return);
		tvReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherActivity.this.finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.other_title);
		tvTitle.setText(source);
		ivShare = (ImageView) findViewById(R.id.other_share);
		ivShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toptencarShare();
			}
		});
		otherWebView = (WebView) findViewById(R.id.other_webview);
		webSettings = otherWebView.getSettings();
		// The suffix is appended with no separator.
		String USER_AGENT_STRING = webSettings.getUserAgentString() + "Rong/2.0";
		webSettings.setUserAgentString(USER_AGENT_STRING);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// The later call replaces the LOAD_NO_CACHE set above, so LOAD_DEFAULT is the mode in
		// effect.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadsImagesAutomatically(true);
		otherWebView.loadUrl(url);
		// On API 19 and up the WebView is drawn on a hardware layer while a translation to 0 runs,
		// and the listener drops back to no layer when it ends.
		if (Build.VERSION.SDK_INT >= 19) {
			otherWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			ObjectAnimator animator = ObjectAnimator.ofFloat(otherWebView, View.TRANSLATION_X, 0);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					otherWebView.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			animator.start();
		}
		otherWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so such pages are not shown.
				handler.cancel();
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean canLoadMore;
				// Any scheme other than http or https returns true, so the WebView does not load
				// it and nothing here handles it; http and https links are loaded into this same
				// view.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					canLoadMore = true;
				} else {
					view.loadUrl(url);
					canLoadMore = false;
				}
				return canLoadMore;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

				return super.shouldInterceptRequest(view, url);
			}
		});
		// Exposed to page scripts as window.jdl; only methods marked @JavascriptInterface are
		// callable.
		otherWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void goItem(String link, String id, String tags) {
				// Each call first stops and releases any player already running, so at most one
				// stream plays at a time.
				synchronized (OtherActivity.this) {
					if (player != null) {
						player.stop();
						player.release();
						player = null;
					}
					// Only the tag "audio", in any letter case, starts playback; other tags just
					// stop the current audio.
					if (tags.equalsIgnoreCase("audio")) {
						try {
							player = new MediaPlayer();
							player.setDataSource(link);
							// prepare blocks until the source is ready; if any step throws, the
							// player is released and nulled so onDestroy and later calls do not
							// touch it.
							player.prepare();
							player.start();
						} catch (Exception e) {
							e.printStackTrace();
							if (player != null) {
								player.release();
								player = null;
							}
						}
					}
				}
			}
		}, "jdl");
	}

	// Reports the outcome of each share as a toast that names the platform.
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showTextToast(platform + " 分享成功！");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showTextToast(platform + " 分享失败！");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showTextToast(platform + " 取消分享！");
		}
	};

	public void toptencarShare() {
		View view = View.inflate(OtherActivity.this, R.layout.show_share_layout, null);

		/** 九宫格GridView */
		showShareGridView = (GridView) view.findViewById(R.id.show_share_gridview);
		// One map per platform, keyed "myimage" and "myname", which SimpleAdapter binds to
		// share_image and share_textview; shareImage must hold at least as many entries as
		// shareName.
		List<Map<String, Object>> shareList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareName.length; i++) {
			Map<String, Object> temp = new HashMap<String, Object>();
			temp.put("myimage", shareImage[i]);
			temp.put("myname", shareName[i]);
			shareList.add(temp);
		}
		SimpleAdapter shareSimperAdapter = new SimpleAdapter(OtherActivity.this, shareList, R.layout.show_share_item, new String[] { "myimage", "myname" }, new int[] { R.id.share_image, R.id.share_textview });
		showShareGridView.setAdapter(shareSimperAdapter);
		initGridView();
		/** 九宫格GridView */

		showdialog = new Dialog(OtherActivity.this, R.style.transparentFrameWindowStyle);
		// Content spans the width and wraps its height; the window attributes below repeat this
		// and move the dialog.
		showdialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = showdialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y equals the display height, which pushes the dialog to the bottom edge; x of 0 keeps it
		// horizontally at the start.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		showdialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}

	private void initGridView() {
		// Built once per dialog and reused for every tap as the shared image.
		UMImage image = new UMImage(this, R.drawable.logo);
		showShareGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SHARE_MEDIA sharemedia = null;
				// Positions 0 to 4 follow the order of shareName and shareImage; a position
				// outside that range leaves sharemedia null.
				switch (position) {
				case 0:
					sharemedia = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case 1:
					sharemedia = SHARE_MEDIA.WEIXIN;
					break;
				case 2:
					sharemedia = SHARE_MEDIA.QQ;
					break;
				case 3:
					sharemedia = SHARE_MEDIA.QZONE;
					break;
				case 4:
					sharemedia = SHARE_MEDIA.SINA;
					break;
				default:
					break;
				}
				// Shares the page URL with the source in the title and a fixed text; the result
				// arrives in umShareListener.
				new ShareAction(OtherActivity.this).withTitle("劲动力分享：" + source).withText("来自劲动力摩托app").withMedia(image).withTargetUrl(url).setPlatform(sharemedia).setCallback(umShareListener).share();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the platform apps back to the share library so its callbacks fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		try {
			// Calls onResume by reflection and then directly; a reflective failure is printed and
			// ignored, so the direct calls still run.
			otherWebView.getClass().getMethod("onResume").invoke(otherWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		otherWebView.onResume();
		otherWebView.resumeTimers();
		// Any orientation other than landscape is replaced with portrait on each resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		try {
			otherWebView.getClass().getMethod("onPause").invoke(otherWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		otherWebView.onPause();
		otherWebView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same monitor as goItem, so playback cannot start while the player is being released
		// here.
		synchronized (this) {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		}
		if (showdialog != null) {
			showdialog.dismiss();
			showdialog = null;
		}
		// Clearing the statics stops them holding views of this destroyed activity.
		showShareGridView = null;
		if (otherWebView != null) {
			// Stops loading and detaches both clients before destroy, so no callback reaches the
			// finished activity; the field is then nulled.
			otherWebView.loadUrl("");
			otherWebView.stopLoading();
			otherWebView.setWebChromeClient(null);
			otherWebView.setWebViewClient(null);
			otherWebView.destroy();
			otherWebView = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the closing uses the left_to_right_out slide instead of
		// the default transition.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
