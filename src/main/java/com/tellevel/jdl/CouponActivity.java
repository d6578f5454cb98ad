package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.bean.Href;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends Activity {
	TextView cpBack, cpTitle;
	WebView cpWebView;
	ImageView share;

	/**
	 * Both values come from the launching intent and may be null; link is used both as the page to
	 * load and as the shared target URL.
	 */
	String title = null;
	String link = null;

	private GridView shareGridView;
	private Dialog showdialog;
	/**
	 * Parallel to shareImage: index i gives one grid cell's label and icon, and the same index is
	 * the position that initGridView maps to a share platform, so all three must stay in the same
	 * order.
	 */
	private static String[] shareName = { "朋友圈", "微信", "QQ好友", "QQ空间", "微博" };
	private static int[] shareImage = { R.drawable.pengyouquan,
			R.drawable.weixin, R.drawable.qqfriend, R.drawable.qzone,
			R.drawable.weibo, };

	/**
	 * Receives the share SDK's progress callbacks and reports each outcome as a toast that
	 * includes the platform name.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		public void onStart(SHARE_MEDIA platform) {
			ToastUtils.showTextToast("开始分享");
		}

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
	/**
	 * Request code for the login screen started by initUrl; onActivityResult matches on it to
	 * resume the pending coupon claim.
	 */
	private static final int COUPON = 110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity);
		initView();
	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		link = getIntent().getStringExtra("link");
		cpBack = (TextView) findViewById(R.id.coupon_back);
		cpBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cpTitle = (TextView) findViewById(R.id.coupon_title);
		if (title != null) {
			cpTitle.setText(title);
		}
		share = (ImageView) findViewById(R.id.coupon_share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		cpWebView = (WebView) findViewById(R.id.coupon_webview);
		initWebView(link);
	}

	public void showShare() {
		View shareLayout = View.inflate(this, R.layout.show_share_layout, null);
		shareGridView = (GridView) shareLayout
				.findViewById(R.id.show_share_gridview);
		// Each map becomes one grid cell; the SimpleAdapter binds the "myimage" key to share_image
		// and the "myname" key to share_textview.
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("myimage", shareImage[i]);
			map.put("myname", shareName[i]);
			lists.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, lists,
				R.layout.show_share_item, new String[] { "myimage", "myname" },
				new int[] { R.id.share_image, R.id.share_textview });
		shareGridView.setAdapter(simpleAdapter);
		initGridView();
		// A new dialog is built on every tap; only the latest one is kept in showdialog, so
		// onDestroy dismisses only that one.
		showdialog = new Dialog(this, R.style.transparentFrameWindowStyles);
		showdialog.setContentView(shareLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得window窗口
		Window window = showdialog.getWindow();
		// 设置窗口动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 获得窗口属性
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口宽度为充满全屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口高度为包裹内容
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗口
		showdialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}

	private void initGridView() {
		// The logo image is created once here and reused by every share from this grid.
		UMImage image = new UMImage(this, R.drawable.logo);
		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SHARE_MEDIA platform = null;
				// Positions 0 to 4 follow shareName: 0 maps to WeChat Moments and 4 to Weibo. The
				// grid has exactly five cells, so the default branch is not reached.
				switch (position) {
				case 0:
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case 1:
					platform = SHARE_MEDIA.WEIXIN;
					break;
				case 2:
					platform = SHARE_MEDIA.QQ;
					break;
				case 3:
					platform = SHARE_MEDIA.QZONE;
					break;
				case 4:
					platform = SHARE_MEDIA.SINA;
					break;
				default:
					break;
				}
				new ShareAction(CouponActivity.this)
						.withTitle("劲动力分享："+title)
						.withText("来自劲动力摩托app")
						.withMedia(image)
						.withTargetUrl(link)
						.setPlatform(platform)
						.setCallback(umShareListener).share();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final String link) {
		/**
		 * WebSettings类 简述 用户域Webkit中web视图的设置 总体描述 可以实现原生UI提供的web视图的设置管理
		 * 如果之前没有设定，将会有一个合理的缺省设置
		 */
		webSettings = cpWebView.getSettings();
		// 设置这个web视图是否可以执行javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//页面调用window.open打开新窗口
		webSettings.setDomStorageEnabled(true);
		// 缓存方式：
		// LOAD_CACHE_ELSE_NETWORK 使用缓存，即使缓存过期也要加载(但如果是资源类的，比如图片，js，css，过期则不可用)，缓存不存在则从网络加载
		// LOAD_CACHE_ONLY 只使用缓存数据
		// LOAD_DEFAULT 根据cache-control决定是否从网络上取数据
		// LOAD_NO_CACHE 不使用缓存,只从网络获取数据
		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		// 设置是否支持缩放
		webSettings.setSupportZoom(true);
		// 不使用内置缩放控件
		webSettings.setBuiltInZoomControls(false);
		 //适应屏幕，内容将自动缩放  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //自适应屏幕
		webSettings.setUseWideViewPort(true);  //支持viewport
		webSettings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小 
		webSettings.setSupportMultipleWindows(true);//是否支持多窗体
		webSettings.setLoadsImagesAutomatically(true);
		// 先阻塞网络图片，页面加载完成后再放开
		webSettings.setBlockNetworkImage(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The load starts before the clients below are attached.
		cpWebView.loadUrl(link);
		/**
		 * WebViewClient类 
		 * 简述 帮助WebView处理一些请求通知之类 总述 主要处理按键事件和页面加载完毕的一些通知消息
		 */
		cpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The method returns true for every URL, so the WebView itself never navigates
				// away from the coupon page. Links with other schemes are simply dropped.
				if (url != null) {
					if (url.startsWith("jindongli://")) {
						initUrl(url);
					} else if (url.startsWith("http:") || url.startsWith("https:")) {
						// An outside link opens in OtherActivity with the fixed source label, and
						// the coupon page stays underneath.
						Intent intent = new Intent(CouponActivity.this,OtherActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tag", "");
						bundle.putString("source", "文章外链");
						bundle.putString("link", url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
						return true;
					}
				}
				return true;
			}
		});
		cpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					// onProgressChanged can report 100 more than once, and blockLoading limits
					// this work to the first time.
					if (blockLoading) {
						webSettings.setBlockNetworkImage(false);
						int height = view.getMeasuredHeight();
						// A measured height of zero is treated as a blank render, so the link is
						// loaded again. Otherwise the current height is kept as a minimum so the
						// view does not collapse.
						if (height == 0) {
							cpWebView.loadUrl(link);
						} else {
							cpWebView.setMinimumHeight(height);
						}
						blockLoading = false;
					}
				}
			}
		});
	}

	boolean blockLoading = true;

	WebSettings webSettings;

	protected void initUrl(String url) {
		String json2 = url.replace("jindongli://virtual?", "");
		json2 = json2.replace("&", ",");
		json2 = json2.replace("/", "");
		String json1 = "{" + json2 + "\"}";
		json1 = json1.replace("=", ":\"");
		json1 = json1.replace(",", "\",");
		try {
			// Keys are left unquoted, so this depends on fastjson accepting unquoted field names.
			// Any parse error is caught and logged, and nothing happens in the UI.
			Href hf = JSON.parseObject(json1, Href.class);
			if (hf != null) {
				if (hf.type != null) {
					if (hf.type.equals("pro")) {
						Intent intent = new Intent(this,
								ProductDetailsActivity.class);
						intent.putExtra("id", hf.id);
						startActivity(intent);
					} else if (hf.type.equals("coupon")) {
						// The coupon id is kept so the claim can be retried after the login round
						// trip in onActivityResult.
						couponid = hf.id;
						if (PreUtils.isLogin()) {
							initCoupon(hf.id);
						} else {
							Intent intent = new Intent(this, LoginActivity.class);
							startActivityForResult(intent, COUPON);
						}
					}
					// The slide transition runs whenever type is non-null, even when it matches
					// neither "pro" nor "coupon" and no activity was started.
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}
		} catch (Exception e) {
			Log.e("CouponActivity", "initUrl parse failed: " + url, e);
		}
	}

	/**
	 * 领取优惠券
	 */
	String couponid = null;
	private String receiveurl = "http://shop.example/mobile/app_shop/bonus/receive";

	/**
	 * Shows a progress dialog, then POSTs the user id and coupon type id. The server's message is
	 * shown as a toast whether the claim succeeded or failed.
	 */
	protected void initCoupon(String id) {
		MyDialog.show(this, "领取中", true, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("type_id", id);
		HttpUtil.getPostResult(receiveurl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					// The progress dialog is stopped first, so it closes even if parsing then
					// throws.
					MyDialog.stop();
					Models ms = JSON.parseObject(mes, Models.class);
					if (ms != null) {
						if (ms.message != null) {
							if (ms.message.equals("领取成功")) {

							}
							ToastUtils.showTextToast(ms.message);
						}
					}
				} catch (Exception e) {
					Log.e("CouponActivity", "coupon response parse failed", e);
					ToastUtils.showTextToast("领取失败");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login resumes the claim. If the user backs out, couponid stays set but
		// nothing is retried.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case COUPON:
				initCoupon(couponid);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also forwarded to the share SDK so that platform login and share
		// callbacks can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (showdialog != null) {
			showdialog.dismiss();
			showdialog = null;
		}
		// The clients are detached before destroy, so no callback reaches this activity after it
		// is gone. The field is then nulled to release the view.
		if (cpWebView != null) {
			cpWebView.loadUrl("");
			cpWebView.stopLoading();
			cpWebView.setWebChromeClient(null);
			cpWebView.setWebViewClient(null);
			cpWebView.destroy();
			cpWebView = null;
		}
	}

	@Override
	public void finish() {
		// The custom transition is applied after super.finish(), and it runs for both the back
		// button and any other finish call.
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}
}
