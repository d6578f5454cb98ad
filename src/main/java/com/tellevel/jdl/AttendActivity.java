/*
 * Shows a forum activity post as an HTML page in a WebView. It posts the thread id tid to the
 * activity-detail endpoint and, on a success reply, wraps the returned subject and body into a
 * page. The ju extra drives two choices: "yes" hides the join bar and keeps link navigation inside
 * this WebView. Any other value leaves the join button, which opens FormsActivity with tid, and
 * sends each link to OtherActivity. Network images stay blocked until the page reports full
 * progress.
 */
package com.tellevel.jdl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.bean.AttendData;
import com.tellevel.jdl.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 参与活动html5文章详情
 */
public class AttendActivity extends Activity{

	TextView tvBack;
	TextView tvJoinOk;
	ProgressBar bar;
	WebView webView;
	String tid=null;
	String ju;
	WebSettings webSettings;
	RelativeLayout layout;
	private String eventurl="http://shop.store.example/discuz/mobcent/app/web/index.php?r=forum/activitydetail";
	/**
	 * True while network images are held back; the progress callback lifts the block at 100 and
	 * resets this flag so the block is lifted only once.
	 */
	boolean blockLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.attend_activity);
		
		initView();
		
		getAttend();
	}

	private void initView(){
		
		// Both extras are used later as well; ju is dereferenced with equals here and in the link
		// handler, so the launcher must supply it.
		tid=getIntent().getStringExtra("tid");
		ju=getIntent().getStringExtra("ju");
		
		tvBack=(TextView)findViewById(R.id.attend_back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		layout=(RelativeLayout)findViewById(R.id.attend_relaive);
		
		if (ju.equals("yes")) {
			layout.setVisibility(View.GONE);
		}
		
		tvJoinOk=(TextView)findViewById(R.id.attend_ok);
		tvJoinOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AttendActivity.this, FormsActivity.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		
		bar=(ProgressBar)findViewById(R.id.attend_myProgressBar);
		webView=(WebView)findViewById(R.id.attend_webview);
		
	}
	
	private void getAttend(){
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", tid);
		HttpUtil.getPostResult(eventurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					
					AttendData event=JSON.parseObject(mes, AttendData.class);
					// A different message, a null data block or a parse exception leaves the
					// WebView empty and shows the user nothing.
					if (event!=null && event.message!=null && event.message.equals("获取成功")) {
						
						if (event.data!=null) {
							initWebView(event.data);
						}
					}
					
				} catch (Exception e) {
				}
				
			}
		});
		
	}

	@SuppressLint("NewApi")
	protected void initWebView(AttendData.Attends data) {
		
		// 解决手机图片过大的问题
		String replace=data.message;
		// Inserts an empty paragraph between the end of one tag and a directly following image.
		String replace1=replace.replace("/><img src", "/><p><span style=\"font-size:18px;\"></span></p>\r\n\r\n<img src");
		// Every "img " occurrence gets full-width sizing and an onclick that calls getImages with
		// the image's src.
		String replace2=replace1.replace("img ", "img width='100%' onclick=\"getImages(getAttribute('src')) \"");
		// The subject is HTML-escaped, with null treated as empty, while the body is inserted as
		// it is.
		String html="<html><head>" +
			        "<meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no' />" +
			        "</head><body><p align='center'><font size=4px >"+ TextUtils.htmlEncode(data.subject == null ? "" : data.subject) +"</font></p>"+ replace2 +"</body></html>";
		
		// 含iframe时先用硬件层动画一次，使webview滑动流畅
		if (replace2.contains("iframe")) {
			// The hardware layer is removed again in onAnimationEnd, so it lasts only as long as
			// this zero-distance translation.
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			ObjectAnimator animator = ObjectAnimator.ofFloat(webView, View.TRANSLATION_X, 0);
			animator.addListener(new AnimatorListenerAdapter() {
			        @Override
			        public void onAnimationEnd(Animator animation) {
			            webView.setLayerType(View.LAYER_TYPE_NONE, null);
			        }
			    });
			animator.start();
		}
		
		webSettings=webView.getSettings();
		
		// 启用缓存机制
		webSettings.setAppCacheEnabled(true);
		// 存储
        webSettings.setDomStorageEnabled(true);
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 不使用WebView内置的缩放组件
		webSettings.setBuiltInZoomControls(false);
		// 布局算法
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 设置此属性，可任意比例缩放。大视图模式
	    webSettings.setUseWideViewPort(true);
	    // 和setUseWideViewPort(true)一起解决网页自适应问题
	    webSettings.setLoadWithOverviewMode(true);
	    // 多窗口
	    webSettings.setSupportMultipleWindows(true);
	    // 自动加载图片
	    webSettings.setLoadsImagesAutomatically(true);
	    //不显示网络图像(重要)
		webSettings.setBlockNetworkImage(true);
		//无图标志设置为true
	    blockLoading = true;
		// Images are still blocked when loading starts; the chrome client set next lifts the block
		// once loading completes.
		webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
		webView.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // At 100 the image block is lifted and the bar is hidden; below 100 the bar is
                // shown again if it was hidden and set to the value, so 40 shows 40.
                if(progress == 100){
                	if (blockLoading) {
                        webSettings.setBlockNetworkImage(false);
                        blockLoading = false;
                    }
                	bar.setVisibility(View.GONE);
                }else{
                    if(View.GONE == bar.getVisibility()){
                    	bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(progress);
                }
            }
		});
		
		webView.setWebViewClient(new  WebViewClient(){
			@Override
			//设置跳转由自己控制
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never follows a link by itself; for
				// "yes" it loads the URL explicitly.
				if (ju.equals("yes")) {
					view.loadUrl(url);
				}else {
					Intent intent=new Intent(AttendActivity.this, OtherActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("tag", "");
					bundle.putString("source", "文章外链");
					bundle.putString("link", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
				return true;
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
	
}
