/*
 * Plays a web video page in landscape full screen by loading the "url" extra into a WebView with
 * JavaScript and DOM storage turned on. When the page asks for its own full-screen view, the
 * WebChromeClient moves that view into the fullView frame and hides the WebView. The view and its
 * callback stay in fields until onHideCustomView or the back key puts the WebView back.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 全屏播放视频：横屏加载视频页面(VideoActivity传来的iframe地址"url")
 */
@SuppressLint("SetJavaScriptEnabled")
public class FullActivity extends Activity {
	private WebView fullWebView;
	private FrameLayout fullView;
	/**
	 * Non-null only while the page's full-screen view is shown; both chrome callbacks and
	 * onKeyDown test it.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private WebChromeClient chromeClient;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag and landscape orientation are set before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.full_acitivity);
		url = getIntent().getStringExtra("url");
		TextView tvBack = (TextView) findViewById(R.id.full_back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fullView = (FrameLayout) findViewById(R.id.full_view);
		fullWebView = (WebView) findViewById(R.id.full_webview);
		WebSettings ws = fullWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// A wide viewport together with overview mode scales the page to the screen width.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		fullWebView.setWebViewClient(new WebViewClient());
		chromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// A second request while a view is already shown is refused at once by telling its
				// callback the view was hidden.
				if (xCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				fullView.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				fullView.setVisibility(View.VISIBLE);
				fullWebView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onHideCustomView() {
				if (xCustomView == null) {
					return;
				}
				fullView.removeView(xCustomView);
				xCustomView = null;
				fullView.setVisibility(View.GONE);
				// The callback is told only after the view has been removed and the frame hidden,
				// so the page leaves its full-screen state against the restored layout.
				xCustomViewCallback.onCustomViewHidden();
				fullWebView.setVisibility(View.VISIBLE);
			}
		};
		fullWebView.setWebChromeClient(chromeClient);
		fullWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先退出网页里的全屏画面
		if (keyCode == KeyEvent.KEYCODE_BACK && xCustomView != null) {
			chromeClient.onHideCustomView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		fullWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		fullWebView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fullView.removeAllViews();
		// Loading about:blank and detaching both clients before destroy stops playback and any
		// further callbacks into this activity.
		fullWebView.loadUrl("about:blank");
		fullWebView.stopLoading();
		fullWebView.setWebChromeClient(null);
		fullWebView.setWebViewClient(null);
		fullWebView.destroy();
	}
}
