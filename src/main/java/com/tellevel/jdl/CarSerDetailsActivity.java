/*
 * Shows one used-car service item. On creation it reads the item id from the launching intent,
 * posts it to the details endpoint, and fills a looping image pager, the title, the price, a
 * struck-through old price and an HTML description web view from the response. Tapping an image in
 * the pager or in the description opens a full-screen viewer with the full image list and the
 * tapped index. The pay button needs a login, then opens a bottom dialog for name and phone;
 * confirming posts an order and, on the expected success message, opens the payment screen. Title
 * and price are set only by the details response, so ordering before it arrives fails validation.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.beans.OrderNor;
import com.tellevel.jdl.beans.OrderNors;
import com.tellevel.jdl.beans.Picturess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Jsoup;

/**
 *二手车服务详情界面
 */
public class CarSerDetailsActivity extends Activity {

	ImageView csdPhone,csdPay; 
	EditText etName,etPhone;
	
	/**
	 * Details endpoint; getCSDData posts the item id here.
	 */
	String url = "http://shop.example/mobile/jdl_shop/goods/info";//详情接口

	WebSettings webSettings;					//webview
	/**
	 * True only between the first description load, which has network images blocked, and the
	 * single reload that unblocks them in onProgressChanged.
	 */
	boolean blockLoading = false;				//webview
	
	TextView csdTitle, csdPrice, csdBack,tv,csdoldPrice;
	Dialog dialog;
	
	/**
	 * Screen width in pixels; it sizes the square pager, each page image and the page counter
	 * badge.
	 */
	int widths;
	
	String id = null;							//标识
	String title = null;						//车名称
	String price = null;						//价格
	
	OrderNor orderNormal; 
	BitmapUtils utils;
	
	WebView webView;
	ViewPager viewPager;
	private CSDAdapter csdAdapter;
	
	private RelativeLayout rLayout;
	
	/**
	 * Filled from the details response; it gives both the pager pages and the URL list handed to
	 * the full-screen viewer.
	 */
	private List<Picturess> pictureList = new ArrayList<Picturess>();	//大小图
	
	/**
	 * One ImageView per picture, kept at the same index as pictureList; the adapter reuses these
	 * views for every virtual page.
	 */
	private List<View> content = new ArrayList<View>();
	
	/**
	 * Request code for the login screen; onActivityResult uses it to reopen the purchase dialog
	 * after a successful login.
	 */
	private static final int CSD = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_serdetails_activity);
		
		initView();			//初始化界面
		getCSDData();		//初始化数据
	}


	private void initView() {
		id = getIntent().getStringExtra("id");
		utils = new BitmapUtils(this);

		csdBack = (TextView) findViewById(R.id.car_serd_back);
		csdBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		csdTitle = (TextView) findViewById(R.id.car_serd_title);
		csdPrice = (TextView) findViewById(R.id.car_serd_price);
		csdoldPrice = (TextView) findViewById(R.id.car_serd_oldprice);
		
		webView = (WebView) findViewById(R.id.car_serd_webview);
		
		csdPay = (ImageView) findViewById(R.id.car_serd_pay);
		csdPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-in user goes straight to the dialog; otherwise login runs first and
				// onActivityResult continues the purchase.
				if (PreUtils.isLogin()) {			//判断登录
					initSubmit();
				} else {
					Intent intent = new Intent(CarSerDetailsActivity.this,LoginActivity.class);
					startActivityForResult(intent, CSD);
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			}
		});
		csdPhone = (ImageView) findViewById(R.id.car_serd_phone);
		csdPhone.setOnClickListener(new OnClickListener() {		//打电话
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once with no confirmation screen, which needs the
				// CALL_PHONE permission on the device.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-12345678"));
				startActivity(intent);
			}
		});
		
		
		widths = Utils.getScreenWidth(this);			//获取屏幕宽度
		rLayout = (RelativeLayout) findViewById(R.id.car_serd_layout);
		
		tv = new TextView(this);			//页卡数量
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(25);
		tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_detail_textview));
		// The counter badge is a square one seventh of the screen width, pinned to the
		// bottom-right corner with a 30px right margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widths/7, widths/7);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.rightMargin = 30;
		tv.setLayoutParams(lp);
		
		viewPager = new ViewPager(this);
		// The pager is square (width by width), so images are shown as squares.
		viewPager.setLayoutParams(new AbsListView.LayoutParams(widths, widths));
		rLayout.addView(viewPager);
		rLayout.addView(tv,lp);
		
		csdAdapter = new CSDAdapter();
		viewPager.setAdapter(csdAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions run far past the image count because the adapter loops, so the modulo
				// maps them back; for 3 images, position 7 gives 7 % 3 + 1 = 2, shown as "2/3".
				// The size check avoids dividing by zero before any images load.
				if (content.size() > 0) {
					tv.setText((position % content.size() + 1)+"/"+content.size());
				}
			}
		});
		
	}
	
	/**
	 * 购买信息填写界面
	 */
	protected void initSubmit() {
		// The dialog is built anew on each call, and etName and etPhone are rebound to its fields,
		// which initPayOk reads later.
		View view = View.inflate(this, R.layout.second_car_footer, null);
		dialog = new Dialog(this,R.style.transparentFrameWindowStyles);
		dialog.setContentView(view, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the display height pushes the window to the bottom edge, so it opens
        // as a full-width bottom sheet.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView tvBody = (TextView) view.findViewById(R.id.scf_body);
        tvBody.setText("车辆名称："+title);
        etName = (EditText) view.findViewById(R.id.scf_name);
        etPhone = (EditText) view.findViewById(R.id.scf_phone);
        TextView tvprice = (TextView) view.findViewById(R.id.scf_price);
        tvprice.setText("支付金额："+price);
        TextView tvCancel = (TextView) view.findViewById(R.id.scf_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        TextView tvOk = (TextView) view.findViewById(R.id.scf_ok);
        tvOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// initPayOk reads the fields before the dismiss, and it submits asynchronously;
				// the dialog closes even when validation only shows a toast.
				initPayOk();			//提交订单接口
				dialog.dismiss();
			}
		});
	}
	
	
	private String submiturl = "https://shop.example/mobile/jdl_shop/article/done";
    
    /**
     * 提交订单
     */
	protected void initPayOk() {
		String real_name = etName.getText().toString();			//真实姓名
		String phone =  etPhone.getText().toString();			// 电话
		
		// Checks run in a fixed order and only the first failure is shown. id comes from the
		// intent; title and price come from the details response and stay null until it arrives.
		if (TextUtils.isEmpty(id)) {
			ToastUtils.showTextToast("二手车id不能为空");
		} else if (TextUtils.isEmpty(title)) {
			ToastUtils.showTextToast("二手车名称不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtils.showTextToast("手机号不能为空");
		} else if (TextUtils.isEmpty(real_name)) {
			ToastUtils.showTextToast("真实姓名不能为空");
		} else if (TextUtils.isEmpty(price)) {
			ToastUtils.showTextToast("车服务价格不能为空");
		} else {
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", PreUtils.getUserId());
			map.put("id", id);
			map.put("name", title);
			map.put("real_name", real_name);
			map.put("tel", phone);
			map.put("price", price);
			// Type 2 is sent with every order from this screen; its meaning is defined by the
			// server.
			map.put("type",String.valueOf(2));
			
			HttpUtil.getPostResult(submiturl, map,new GetResult() {
				

				@Override
				public void getMessage(String mes) {
					try {
						// A null parse or a null message shows nothing; only parse and handling
						// exceptions reach the catch-all toast.
						Models ms = JSON.parseObject(mes, Models.class);
						if (ms!=null) {
							if (ms.message!=null) {
								// Success is detected by an exact match on the server's message
								// text, so any change in wording falls through to showing that
								// message as an error.
								if (ms.message.equals("提交订单成功")) {
				        			ToastUtils.showTextToast("提交订单成功，请尽快支付");
				            		Intent intent = new Intent(CarSerDetailsActivity.this, PayActivity.class);
									Bundle bundle = new Bundle();
									// The price string is parsed here; a value that is not numeric
									// throws and is reported by the catch below as an order
									// failure.
									bundle.putDouble("price", Double.parseDouble(price));			//支付金额
									bundle.putString("orderid", ms.order_id);					//订单号
									intent.putExtras(bundle);
				            		startActivity(intent);
				            		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
								}else {
									ToastUtils.showTextToast(ms.message);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showTextToast("订单处理失败，请到我的订单中查看");
					}
				}
			});
			
		}
	}
    
    
	/**
	 * Runs once from onCreate. The loading dialog is shown here and stopped as the first step of
	 * the callback, so it closes even if the response cannot be parsed.
	 */
	private void getCSDData() {
		MyDialog.show(this, "数据加载中", true,null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",id);
		
		HttpUtil.getPostResult(url, map,new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					MyDialog.stop();
					
					OrderNors orderNormals = JSON.parseObject(mes, OrderNors.class);
					if (orderNormals != null) {
						if (orderNormals.picture!=null) {
							pictureList.clear();
							pictureList.addAll(orderNormals.picture);					//添加图片
							
							// Rebuilds the pager views; the list is cleared first, so a repeated
							// response replaces the images rather than adding to them.
							initList(pictureList);
						} 
						if (orderNormals.normal!=null) {
							orderNormal = orderNormals.normal;
							// The description HTML goes to the web view before title and price are
							// stored, and an exception there leaves both null, which blocks
							// ordering.
							initWebView(orderNormal.goods_desc);
							
							// title and price are the only source for the purchase dialog and the
							// order request.
							title = orderNormal.goods_name;
							csdTitle.setText(orderNormal.goods_name);			
							price = orderNormal.shop_price;
							csdPrice.setText("￥:"+orderNormal.shop_price);
							
							// The old price loses its unit character and gets a strike-through
							// while keeping anti-aliasing.
							csdoldPrice.setText(orderNormal.market_price.replace("元", ""));
							csdoldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(String goods_desc) {
		// Jsoup cleans the description against the video screen's whitelist. Then a spacer
		// paragraph goes between adjacent images, and each img tag is rewritten to take full width
		// and call getImages with its own src when tapped.
		String goodsdesc = Jsoup.clean(goods_desc, VideoActivity.contentWhitelist()).replace("/><img src", "/><p><span style=\"font-size:18px;\"></span></p>\r\n\r\n<img src").replace("img ", "img width='100%' onclick=\"getImages(getAttribute('src')) \"").replace("img ", "img height=''"); //自适应网页
		// getImages joins every image src with a trailing ";" and then appends the tapped URL, so
		// the bridge receives "a;b;c;" + tapped and can split them apart again.
		final String html = "<html><head><script type='text/javascript'>function getImages(url) {var obs = document.getElementsByTagName(\"img\");var s = \"\";for(var i = 0; i < obs.length; i++) {s = s + obs[i].src + \";\"}window.jdl.showSource(s + url);}</script><meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no' /></head><body>" + goodsdesc + "</body></html>";
		
		
		webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);					// 设置支持放大缩小（支持可以为true）
		webSettings.setBuiltInZoomControls(false);			// 设置是否使用内置缩放控件（使用可以为true）
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadsImagesAutomatically(true);
		// Images are blocked for the first load so the text renders first; blockLoading marks that
		// the single unblock-and-reload is still pending.
		webSettings.setBlockNetworkImage(true);
    	blockLoading = true;
		
		webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);  //获取网页
		
		// Exposed to the page as window.jdl, the name the injected getImages script calls. Only
		// methods annotated @JavascriptInterface can be reached from script.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void showSource(String img) {
				// The last element is always the tapped URL. For "a;b;c;b" the list is [a, b, c,
				// b], currentImg is b, and the loop over the first three finds b at index 1.
				List<String> imgs = Arrays.asList(img.split(";"));			//图片数组
				String currentImg =  imgs.get(imgs.size() - 1);				//当前的图片地址
				ArrayList<String> tupian = new ArrayList<String>();			//所有图片
				int position = 0;
				for (int i = 0; i < imgs.size() - 1; i++) {
					tupian.add(imgs.get(i));				//储存所有图片
					try {
						// Each src is URL-decoded before comparison. On duplicate URLs the last
						// match wins, and with no match position stays 0.
						if (URLDecoder.decode(imgs.get(i),"UTF-8").equals(currentImg)) {		//解码后比较图片地址
							position = i;								//获取位置值
						}
					} catch (Exception e) {
						e.printStackTrace();
					}   
				}
				
				Intent intent = new Intent(CarSerDetailsActivity.this, BigPhotoActivity.class);
        		if (tupian != null && tupian.size() > 0) {
        			intent.putStringArrayListExtra("tupian", tupian);			//图片链接
        			intent.putExtra("position", position);						//位置值
            		startActivity(intent);
            		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        		}
			}
			
		}, "jdl");
		
		webView.setWebChromeClient(new WebChromeClient() {
        	@Override
            public void onProgressChanged(WebView view, int progress) {
            	super.onProgressChanged(view, progress);
            	// At full progress with the block still set, images are unblocked and the same
            	// HTML is loaded once more; clearing the flag first stops this second load from
            	// triggering a third.
            	if (progress == 100) {
            		if (blockLoading) {
            			webSettings.setBlockNetworkImage(false);
            			blockLoading = false;
            			view.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);  //获取网页
					}
				}
            }
        });
		webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Links in the description open in an external app chosen by the system; a
                        // failed launch is only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true keeps the web view on the description page in every case.
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
	}
	
	/**
	 * Builds one square, centre-cropped ImageView per picture, which the looping adapter then
	 * shows.
	 */
	public void initList(List<Picturess> pictureList) {
		content.clear();			//清空数据
		for (int i = 0; i < pictureList.size(); i++) {
			ImageView imageViews = new ImageView(this);
			imageViews.setScaleType(ScaleType.CENTER_CROP); 
			imageViews.setLayoutParams(new AbsListView.LayoutParams(widths, widths));
			// Images are kept in the disk cache but not the memory cache, and RGB_565 uses 2 bytes
			// per pixel against 4 for ARGB_8888, which halves bitmap memory.
			utils.configDefaultLoadingImage(R.drawable.tmppics)
					.configMemoryCacheEnabled(false)
					.configDiskCacheEnabled(true)
					.configDefaultBitmapConfig(Bitmap.Config.RGB_565)   //解决内存溢出
					.display(imageViews, pictureList.get(i).img);
			content.add(imageViews);
			// The adapter is notified after each view is added, so getCount moves from 1 to
			// Integer.MAX_VALUE once a second image exists.
			csdAdapter.notifyDataSetChanged();
		}
		// Resets the counter to the first page after a reload.
		tv.setText(1+"/"+content.size());
	}
	
	public class CSDAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// With two or more images the count is effectively endless, so paging wraps around; 0
			// or 1 images give a real count and no wrapping.
			return content.size() <= 1 ? content.size() : Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Several virtual positions share one View object. If the view still sits on another
			// page, it is detached first, because a view can have only one parent.
			View view = content.get(position % content.size());				//所有的图片
			if (view.getParent() != null) {		//两三张图时同一张图也是相邻页的，先从原页取下
				((ViewGroup) view.getParent()).removeView(view);
			}
			try {
				((ViewPager)container).addView(view);
			} catch (Exception e) {}
			
			// The full URL list is rebuilt on each page creation and captured by that page's click
			// handler.
			final ArrayList<String> tupian = new ArrayList<String>();			//所有图片
			for (int i = 0; i < pictureList.size(); i++) {
				tupian.add(pictureList.get(i).img);								//交易图片
			}
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CarSerDetailsActivity.this, BigPhotoActivity.class);
					intent.putStringArrayListExtra("tupian", tupian);			//图片链接
					// The virtual position is reduced to a real index; for 4 images, position 9
					// opens image 9 % 4 = 1.
					intent.putExtra("position", position % pictureList.size());						//当前值
            		startActivity(intent);
            		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			});
			
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//图片不多于同时留着的页数时，这张图还在另一留着的页上，不移除
			if (content.size() > 2 * ((ViewPager) container).getOffscreenPageLimit() + 1) {
				container.removeView(content.get(position % content.size()));
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation for every close, whether from the back text or the system back
		// key.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK, such as a cancelled login, are ignored entirely, and the
		// superclass is not called for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CSD:		//登录界面返回时进行交易支付
				initSubmit();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
