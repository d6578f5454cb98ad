/*
 * Shows one video article in a WebView, with related article and model lists, a like button, a
 * collect button and a share sheet. onCreate reads the item from the intent and posts its id to
 * the detail API; setView parses the reply, fills both lists and renders cleaned HTML into the
 * WebView. A JavaScript bridge named jdl and a delayed Handler turn image taps into a launch of
 * BigPhotoActivity. The chrome client moves a full-screen video into video_fullView and forces
 * landscape. Like state is kept locally as JSON through PreUtils, while collect state is requested
 * from the server on each onStart for logged-in users.
 */
package com.tellevel.jdl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellevel.jdl.adapters.ArtsAdapter;
import com.tellevel.jdl.adapters.ModelsAdapter;
import com.tellevel.jdl.bean.Bodys;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.ListViewForScrollView;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
public class VideoActivity extends Activity implements OnClickListener {
	private String url = "http://www.moto-news.example/api/video/detail";
	private String likeUrl = "http://www.moto-news.example/api/like/video";
	ProgressBar bar;
	private WebView webView;
	WebSettings ws;
	Bodys by;
	private Normal normal; 
	private View xCustomView;
	private CustomViewCallback xCustomViewCallback;
	private myWebChromeClient xwebchromeclient;
	private TextView imageBock;
	private ImageView imageJudge;
	private String id,uid;
	private String vid;
	private ImageView imageViewLike;
	private ImageView imageShare;
	private TextView videoLike;
	String likePeople;
	private ListViewForScrollView videAartsListView;
	private ListViewForScrollView videoModelsListView;
	private LinearLayout videoLayout;
	private LinearLayout videoLayouts;
	private ArtsAdapter artsAdapter;
	private ModelsAdapter modelsAdapter;
	private FrameLayout video_fullView;
	private ImageView imageLike,imageLikes;
	// Sent unchanged as the op parameter of every like request.
	private int op = 2;
	private Dialog dialogs ;
	private TextView tvCancel ;
	private TextView tvOk;
	ImageView full;
	protected RequestQueue mQueue;
	StringRequest stringRequest;
	// Base of the share link; initView appends the item id and a trailing slash to build urls.
	private static String videoUrlPrefix = "http://moto-news.example/index.php/detail/video/";
	private String urls;
	// Sent as the type parameter of every collect request.
	private String type = "collect_video";
	private List<Normal> videoArtsList = new ArrayList<Normal>();
	private List<Brand> videoModelsList = new ArrayList<Brand>();
	// Keys are item ids and values are true once liked; saved as JSON through PreUtils and
	// reloaded in onStart.
	private LinkedHashMap<String, Boolean> judge = new LinkedHashMap<String, Boolean>();
	// Set in onStart from the stored map and read in onPageFinished to show the already-liked icon
	// instead of the like button.
	private boolean judges = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);
		// initView must run first because it creates mQueue and computes id, which getVideoData
		// and its getParams rely on.
		initView();
		getVideoData();
		// The adapters are set after the request is queued, but Volley posts its replies to the
		// main thread, so setView cannot run before onCreate returns and the adapters exist.
		artsAdapter = new ArtsAdapter(VideoActivity.this, videoArtsList);
		videAartsListView.setAdapter(artsAdapter);
		modelsAdapter = new ModelsAdapter(VideoActivity.this, videoModelsList);
		videoModelsListView.setAdapter(modelsAdapter);
		initOnItemClick();
	}
	private void initOnItemClick() {
		videAartsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(VideoActivity.this,BodyActivity.class);
				// The transition below is applied even when the list is empty and no activity was
				// started.
				if (videoArtsList != null && videoArtsList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) videoArtsList.get(position));
					intent.putExtras(bundle);
					VideoActivity.this.startActivity(intent);
				}
				VideoActivity.this.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		videoModelsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(VideoActivity.this,ModelsActivity.class);
				if (videoModelsList != null && videoModelsList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) videoModelsList.get(position));
					intent.putExtras(bundle);
					// Request code 0; onActivityResult only forwards results to the share API.
					VideoActivity.this.startActivityForResult(intent,0);
				}
				VideoActivity.this.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}
	private void getVideoData() {
		// POSTs the form field id; the tag set below lets onDestroy cancel it with
		// cancelAll(this).
		stringRequest = new StringRequest(Request.Method.POST,url,
				 new Response.Listener<String>() {
           @Override   
           public void onResponse(String s) {
        	   setView(s);
           }  
       }, new Response.ErrorListener() {
           // Per-listener flag: the first failure dismisses the loading dialog and queues the same
           // request once more, and any later failure is ignored.
           boolean judgment = true;
           @Override
           public void onErrorResponse(VolleyError volleyError) {
        	   if (judgment) {
        		   MyDialog.stop();
        		   judgment = false;
        		   // retry the request
        		   mQueue.add(stringRequest);
        	   }
           }
       }) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					return map;
				}
				
			};
			stringRequest.setTag(this);
			mQueue.add(stringRequest);
			// onStart also starts the queue and onStop stops it; requests queued while it is
			// stopped wait for the next start.
			mQueue.start();
	}
	@SuppressLint("SdCardPath") private void setView(String s) {
		try {
			by = JSON.parseObject(s, Bodys.class); 
			if (by != null && by.data != null) {
				vid = by.data.id;
				bodyCotent = by.data.content;
				bodyTitle = by.data.title;
				bodyTime = by.data.creat_time;
				bodySource = by.data.source;
				bodyAuthor = by.data.author;
				likePeople = by.data.like_people;
				// A null list in the reply leaves the current list contents and adapter unchanged.
				if (by.data.arts != null) {
					videoArtsList.clear();
					videoArtsList.addAll(by.data.arts);
					artsAdapter.notifyDataSetChanged();
				}
				if (by.data.models != null) {
					videoModelsList.clear();
					videoModelsList.addAll(by.data.models);
					modelsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {}
		// Without content nothing is loaded, so onPageFinished never runs and the like icon and
		// related sections stay hidden.
		if (bodyCotent == null) {
			MyDialog.stop();
			return;
		}
		// Both replace pairs match twice because each first replacement still contains the search
		// text, so "<img src" ends as "<img style='100%' width='100%' onclick=... src" and
		// "<iframe src" as "<iframe height='220dp' width='100%' src". Every "https" in the text,
		// not only in URLs, becomes "http".
		String content = Jsoup.clean(bodyCotent, contentWhitelist()).replace("https","http").replace("img ", "img width='100%' onclick=\"getImages(getAttribute('src')) \"").replace("iframe ", "iframe width='100%'").replace("iframe ", "iframe height='220dp'")
				.replace("img ", "img style='100%'");
				// The head script's getImages joins every img src with ";" and appends the tapped
				// src, then calls window.jdl.showSource; title, time, source and author are
				// escaped because only the content went through the Jsoup whitelist.
				String html = "<html><head><script type='text/javascript'>function getImages(url) {var obs = document.getElementsByTagName(\"img\");var s = \"\";for(var i = 0; i < obs.length; i++) {s = s + obs[i].src + \";\"}window.jdl.showSource(s + url);}</script><meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no' /></head><body><p  align='center'><font size=4px>"
						+ escapeHtml(bodyTitle) + "</font></p><font color = #5f5f5f>"+ escapeHtml(bodyTime) + "</font><br><br>"+ content+ "<font size=3px >来源:"+escapeHtml(bodySource)+"&nbsp&nbsp&nbsp作者:"+escapeHtml(bodyAuthor)+"</font></body></html>";
				// Runs on the assembled page so videourl is set before the user can press the
				// full-screen button.
				initJsoup(html);
		try {
			// hardware layer while the animation runs, no layer afterwards
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			// Animates translationX from its current value back to 0, with the hardware layer kept
			// only while it runs.
			ObjectAnimator animator = ObjectAnimator.ofFloat(webView,
					View.TRANSLATION_X, 0f);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					webView.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			animator.start();
		} catch (Exception e) {}
		ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setSupportZoom(true); 
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportMultipleWindows(true);
		ws.setLoadsImagesAutomatically(true);
		// Network images stay blocked until onProgressChanged reports 100 and clears blockLoading,
		// so text appears before images.
		ws.setBlockNetworkImage(true);
		blockLoading = true;
		webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
		xwebchromeclient = new myWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new myWebViewClient());
		// Registered under the name jdl, which the inline getImages script calls.
		webView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public  void showSource(String img) {
				// Bridge calls arrive off the main thread, so the image list is handed to the
				// Handler, which acts after 200 ms only if hler is still true.
				hler = true;
				Message msg = new Message();
				msg.what=2;
				msg.obj=img;
				hand.sendMessageDelayed(msg, 200);
			}
			// Stops any current player and drops it; for type "audio", compared without case, a
			// new player prepares url synchronously and starts it, and failures are only printed.
			public void goItem(String url, final String parentId, final String type) {
				if (player != null) {
					player.stop();
					player = null;
				}
				if (type.equalsIgnoreCase("audio")) {
					try {
						player = new MediaPlayer();
						player.setDataSource(url);
						player.prepare();
						player.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		},"jdl");
	}
	// Shared by goItem and onDestroy, which stops it when the activity ends.
	MediaPlayer player;
	// Jsoup's relaxed list plus iframe with its size, border and full-screen attributes, iframe
	// src limited to http and https, and a style attribute on every tag.
	public static Whitelist contentWhitelist() {
		return Whitelist.relaxed()
				.addTags("iframe")
				.addAttributes("iframe", "src", "width", "height", "frameborder", "allowfullscreen")
				.addProtocols("iframe", "src", "http", "https")
				.addAttributes(":all", "style");
	}
	// Escapes the five HTML-special characters, so "<b>&" becomes "&lt;b&gt;&amp;"; a null
	// argument becomes the text "null" through String.valueOf.
	private static String escapeHtml(String s) {
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	// Each iframe overwrites videourl, so the last iframe's src wins; with no iframe it stays as
	// it was.
	private void initJsoup(String html) {
		Document doc = Jsoup.parse(html);
		Elements media = doc.getElementsByTag("iframe");
		for (Iterator<Element> iterator = media.iterator(); iterator
				.hasNext();) {
			videourl = iterator.next().attr("src");
		}
	}
	// Read by the full-screen button, which opens FullActivity only when this is non-null.
	String videourl = null;
	String bodyCotent = null;
	String bodyTitle = null;
	String bodyTime = null;
	String bodySource = null;
	String bodyAuthor = null;
	// True from the moment setView blocks network images until the first progress report of 100.
	boolean blockLoading = false;
	// Formats msg, strips "iframe: <" and every ">", and wraps the rest as an iframe tag; for
	// example "iframe: <x>" gives videourl "<iframe src=\"x\" width=\"100%\"/></iframe>".
	private void print(String msg, Object... args) {
		msg = String.format(msg, args);
		msg = msg.replace("iframe: <", "");
		msg = msg.replace(">", "");
		videourl = "<iframe src=\"" + msg + "\" width=\"100%\"/></iframe>";
	}
	// Keeps width - 1 characters plus ".", so the result has exactly width characters; "abcdef"
	// with width 4 gives "abc.". When s is longer, width must be at least 1 or substring throws.
	private static String trim(String s, int width) {
		if (s.length() > width)
			return s.substring(0, width - 1) + ".";
		else
			return s;
	}
	// The JSON keys only decide which lists refresh; the items themselves are copied from by, so
	// by must already hold the same parsed reply.
	private void initJson(String s) {
		try {
			JSONObject jo = new JSONObject(s).getJSONObject("data");
			if (!jo.isNull("arts")) {
				videoArtsList.clear();
				videoArtsList.addAll(by.data.arts);
				artsAdapter.notifyDataSetChanged();
			}
			if (!jo.isNull("models")) {
				videoModelsList.clear();
				videoModelsList.addAll(by.data.models);
				modelsAdapter.notifyDataSetChanged();
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// Shows the loading dialog, which onPageFinished, setView or the error listener later
	// dismisses; the intent must carry a Normal under "data" or the next lines throw.
	private void initView() {
		MyDialog.show(this, "视频加载中", true, null);
		mQueue = Volley.newRequestQueue(this);
		normal = (Normal) getIntent().getSerializableExtra("data");
		// ext_id is preferred over id for every request and for the share link.
		if (normal.ext_id != null) {
			id = normal.ext_id;
		} else {
			id = normal.id;
		}
		// For id "15" this gives videoUrlPrefix followed by "15/".
		urls = videoUrlPrefix + id +"/";
		imageBock = (TextView) findViewById(R.id.image_video_back);
		imageJudge = (ImageView) findViewById(R.id.imageView_video_no_login);
		imageViewLike = (ImageView) findViewById(R.id.imageview_video_login_like);
		// The collect and like icons stay hidden until their state is known from the server or
		// onPageFinished.
		imageViewLike.setVisibility(View.GONE);
		imageJudge.setOnClickListener(this);
		imageViewLike.setOnClickListener(this);
		imageShare = (ImageView) findViewById(R.id.imageView_video_share);
		imageLike = (ImageView) findViewById(R.id.video_imageview_nolike);
		imageLikes = (ImageView) findViewById(R.id.video_imageview_like);
		imageLike.setVisibility(View.INVISIBLE);
		imageLikes.setVisibility(View.INVISIBLE);
		imageLike.setOnClickListener(this);
		imageLikes.setOnClickListener(this);
		imageBock.setOnClickListener(this);
		imageJudge.setOnClickListener(this);
		imageShare.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.myProgressBars);
		webView = (WebView) findViewById(R.id.video_webview);
		videoLike = (TextView) findViewById(R.id.video_like);
		videoLayout = (LinearLayout) findViewById(R.id.video_xg_linear);
		videoLayouts = (LinearLayout) findViewById(R.id.video_xgche_linear);
		// Both related sections are revealed in onPageFinished, only when their list is non-empty.
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayouts.setVisibility(View.INVISIBLE);
		videAartsListView = (ListViewForScrollView) findViewById(R.id.xg_video_listview);
		videoModelsListView = (ListViewForScrollView) findViewById(R.id.xgche_video_listview);
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		full = (ImageView) findViewById(R.id.video_full);
		full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoActivity.this,FullActivity.class);
				if (videourl != null) {
					intent.putExtra("url", videourl);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Restarts the queue that onStop stopped.
		mQueue.start();
		if (PreUtils.isLogin()) {
			// addFavorite(false, false) ignores its reply and sends a second identical request
			// whose reply sets the collect icons without a toast.
			addFavorite(false, false);
		} else {
			imageViewLike.setVisibility(View.GONE);
		}
		String judgejson = PreUtils.getAddList();
		if (!TextUtils.isEmpty(judgejson)) {
			// Gson reads JSON true as Boolean, so containsValue(true) can match; judges becomes
			// true when this item's key is present and the map holds at least one true value.
			judge = new Gson().fromJson(judgejson, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
			if (judge.containsKey(normal.id) && judge.containsValue(true)) {
				judges = true;
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Exit animation runs on every finish, including the back key and the back button.
		overridePendingTransition(R.anim.slide_null,R.anim.left_to_right_out);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_video_back:
			finish();
			break;
		case R.id.imageView_video_no_login:
			// Logged-out users get the login prompt instead of a collect request.
			if (!PreUtils.isLogin()) {
				showLoginDialog();
			} else {
				addFavorite(true, true);
			}
			break;
		case R.id.imageview_video_login_like:
			addFavorite(true, true);
			break;
		case R.id.imageView_video_share:
			showShare();
			break;
		// The icon swap, like request and count increase all happen before any reply; logged-out
		// likes are sent with uid "0".
		case R.id.video_imageview_nolike:
			imageLike.setVisibility(View.GONE);
			imageLikes.setVisibility(View.VISIBLE);
			
			if (PreUtils.isLogin()) {
				 getVideoLikeData(vid,PreUtils.getUserId());
			} else {
				 uid = "0";
				 getVideoLikeData(vid,uid);
			}
			
			// Local increment only, for example likePeople "12" shows "13"; Integer.valueOf throws
			// if likePeople is null or not a number.
			int i = Integer.valueOf(likePeople);
			i++;
			String likeCount = String.valueOf(i);
			videoLike.setText(likeCount);
			
			// Stored under normal.id, which onStart checks, not under id, which may be ext_id.
			judge.put(normal.id, true);
			PreUtils.saveAddList(new Gson().toJson(judge));
			break;
		case R.id.video_imageview_like:
			ToastUtils.showTextToast("您已经点过赞了，不要太贪心哦!");
			break;
		default:
			break;
		}
	}
	public String addfavorite = "http://www.moto-news.example/api/collect/add";
	// Posts uid, type and id; toggle and showToast decide how the reply is used, and the same two
	// flags are passed through to the second call in onStart's chain.
	public void addFavorite(final boolean toggle, final boolean showToast) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("type", type);
		map.put("id", id);
		HttpUtil.getPostResult(addfavorite, map, new GetResult() {
			@Override
			public void getMessage(String message) {
				try {
					// Uses non-short-circuit & on booleans; the branch is taken only when both
					// flags are false.
					if (!toggle & !showToast) {
						addFavorite(false, true);
					} else {
						Mess msg = JSON.parseObject(message, Mess.class);
						if (msg != null && msg.msg != null) {
							// A reply equal to this message shows the not-collected icon, while
							// "ok" shows the collected icon; any other reply changes nothing.
							if (msg.msg.equals("取消收藏!")) {
								imageJudge.setVisibility(View.VISIBLE);
								imageViewLike.setVisibility(View.GONE);
								 if (toggle & showToast) {
									 ToastUtils.showTextToast(msg.msg);
								 }
								 return;
							} else if (msg.msg.equals("ok")) {
								imageJudge.setVisibility(View.GONE);
								imageViewLike.setVisibility(View.VISIBLE);
								if (toggle & showToast) {
									ToastUtils.showTextToast("收藏成功！");
								}
							}
						}
					}
				} catch (Exception e) {}
			}
		});
	}
	private Dialog showdialog;
	private GridView shareGridView;
	// Parallel to myImage, and in the same order as the position switch in initGridView.
	private static String[] myName = { "朋友圈", "微信","QQ好友", "QQ空间","微博"};
	private static int[] myImage = {R.drawable.pengyouquan, R.drawable.weixin,R.drawable.qqfriend,R.drawable.qzone,R.drawable.weibo};
	public void showShare(){
		View shareLayout = View.inflate(this, R.layout.show_share_layout, null);
		shareGridView = (GridView) shareLayout.findViewById(R.id.show_share_gridview);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < myName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("myimage", myImage[i]);
			map.put("myname", myName[i]);
			listItems.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.show_share_item,
						new String[] { "myimage", "myname" }, new int[] {R.id.share_image, R.id.share_textview });
		shareGridView.setAdapter(simpleAdapter);
		initGridView();
		// Bottom sheet: full width, content height, with the y offset taken from the display
		// height.
		showdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		showdialog.setContentView(shareLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = showdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0; // 设置对话框显示的位置
		wl.y = getWindowManager().getDefaultDisplay().getHeight(); // 设置对话框显示的位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置对话框的大小
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		showdialog.onWindowAttributesChanged(wl);
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();// 对话框显示
	}   
	// Only shows a toast naming the platform for success, failure or cancel.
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
	private void initGridView() {
		final UMImage image = new UMImage(VideoActivity.this, R.drawable.logo);
		shareGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// Positions 0 to 4 follow the order of myName; any other position leaves platform
				// null.
				SHARE_MEDIA platform = null;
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
				// bodyTitle is null until the detail reply arrives, in which case string
				// concatenation puts "null" in the title.
				new ShareAction(VideoActivity.this).withTitle("劲动力分享："+bodyTitle)
						.withText("来自劲动力摩托app").withMedia(image).withTargetUrl(urls).setPlatform(platform)
						.setCallback(umShareListener).share();
			}
		});
	}
	// Receives the joined image list posted by the jdl bridge and opens the photo viewer.
	private Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			// hler is set true by showSource just before posting and false by
			// shouldOverrideUrlLoading, so a navigation within the 200 ms delay drops the tap.
			if (hler) {
				String url = (String) msg.obj;
				// For "a.jpg;b.jpg;b.jpg" imgs is [a.jpg, b.jpg, b.jpg], currentImg is b.jpg,
				// tupian is [a.jpg, b.jpg] and position is 1.
				List<String> imgs = Arrays.asList(url.split(";"));
				String currentImg = imgs.get(imgs.size() - 1);
				ArrayList<String> tupian = new ArrayList<String>();
				int position = 0;
				for (int i = 0; i < imgs.size() - 1; i++) {
					tupian.add(imgs.get(i));
					try {
						// Each entry is URL-decoded before it is compared with the raw tapped src;
						// the last match sets position, and with no match it stays 0.
						if (URLDecoder.decode(imgs.get(i), "UTF-8").equals(currentImg)) {
							position = i;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(VideoActivity.this, BigPhotoActivity.class);
				if (tupian != null && tupian.size() > 0) {
					intent.putStringArrayListExtra("tupian", tupian);
					intent.putExtra("position", position);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		}
	};
	// The AlertDialog is shown before setContentView so that the custom layout replaces the window
	// content built on show.
	private void showLoginDialog() {
		View layouts = View.inflate(this, R.layout.head_dialogs, null);
		((TextView)layouts.findViewById(R.id.head_dialog_judge)).setText("您还未登录！无法收藏。是否登录？");
		dialogs = new AlertDialog.Builder(this).create();
		dialogs.setCancelable(false);
		dialogs.show();
		dialogs.getWindow().setContentView(layouts);
		dialogs.setCanceledOnTouchOutside(true);
		initButtons(layouts);
	}
	private void initButtons(View layout) {
		tvCancel = (TextView) layout.findViewById(R.id.textview_cancels);
		tvOk= (TextView) layout.findViewById(R.id.textview_oks);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(VideoActivity.this,LoginActivity.class);
				// A negative request code makes this behave like startActivity, so no result comes
				// back.
				VideoActivity.this.startActivityForResult(intent, -1);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				dialogs.dismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK needs the results of the apps it launches.
		UMShareAPI.get(VideoActivity.this).onActivityResult(requestCode, resultCode, data);
	}
	// Sends vid, uid and op; the reply is ignored.
	private void getVideoLikeData(String vid,String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vid", vid);
		map.put("uid", uid);
		map.put("op", String.valueOf(op));
		HttpUtil.getPostResult(likeUrl, map, new GetResult() {
			@Override
			public void getMessage(String message) {
			}
		});
	}
	// Handles full-screen video, the loading view and page progress for the WebView.
	public class myWebChromeClient extends WebChromeClient {  
		private View xprogressvideo;
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			final JsPromptResult finalRes = result;
			// A prompt whose message is exactly "abc" is confirmed without showing a dialog.
			if ("abc".equals(message)) {
				finalRes.confirm();
				return true;
			} else {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			boolean rlt = super.onConsoleMessage(consoleMessage);
			return rlt;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			webView.setVisibility(View.INVISIBLE);
			// A second custom view while one is shown is refused at once, and the WebView stays
			// invisible.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			video_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			video_fullView.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		@Override
		public void onHideCustomView() {
			// Runs only while a custom view is shown; it restores portrait, removes the view,
			// notifies the WebView and shows it again.
			if (xCustomView != null) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				xCustomView.setVisibility(View.GONE);
				video_fullView.removeView(xCustomView);
				xCustomView = null;
				video_fullView.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once on first request and reused afterwards.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(VideoActivity.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the network images are unblocked once and the bar is hidden; below 100 the
			// bar is shown again if hidden.
			if (newProgress == 100) {
				if (blockLoading) {
					ws.setBlockNetworkImage(false);
					blockLoading = false;
				}
				bar.setVisibility(View.GONE);
			} else {
				if (View.GONE == bar.getVisibility()) {
					bar.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	// Gate for the image Handler; see handleMessage.
	boolean hler = true;
	public class myWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}  
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Clears hler so a pending image tap is dropped. URLs containing "jindongli" go to
			// initUrl and then fall through to the external intent; other http and https URLs load
			// in this WebView.
			if (url != null) {
				hler = false;
				if (url.contains("jindongli")) {
					initUrl(url);
				} else {
					if (url.startsWith("http:") || url.startsWith("https:")) {
						view.loadUrl(url);
						return false;
					}
				}
			}
			// Otherwise allow the OS to handle it
			try {
				// Other schemes, and a null URL, go to the system; failures such as no matching
				// app or a null URL are swallowed.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (Exception ex) {}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MyDialog.stop();
			imageLike.setVisibility(View.VISIBLE);
			videoLike.setText(likePeople);
			if (judges) {
				imageLike.setVisibility(View.INVISIBLE);
				imageLikes.setVisibility(View.VISIBLE);
			}
			if (videoArtsList.size() != 0) {
				videoLayout.setVisibility(View.VISIBLE);
			}
			if (videoModelsList.size() != 0) {
				videoLayouts.setVisibility(View.VISIBLE);
			}
		}  

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public void initUrl(String s) {
	}

	// Restores portrait again after the chrome client hides the custom view.
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		MobclickAgent.onResume(this);
		webView.onResume();
		webView.resumeTimers();
		// Keeps landscape when a full-screen video requested it; otherwise forces portrait.
		if (getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Page statistics are keyed by the article title, which is null before the detail reply
		// arrives.
		StatSDKService.onPageStart(this, bodyTitle, "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause(); 
		MobclickAgent.onPause(this);
		webView.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
		// resumes them.
		webView.pauseTimers();
		StatSDKService.onPageEnd(this, bodyTitle, "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mQueue.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
			player = null;
		}
		// Matches the tag set in getVideoData, so a pending detail request is cancelled.
		mQueue.cancelAll(this);
		video_fullView.removeAllViews();
		if (webView!=null) {
			// Loads a blank page and stops loading before the clients are detached and the WebView
			// is destroyed.
			webView.loadUrl("about:blank");
	        webView.stopLoading();
	        webView.setWebChromeClient(null);
	        webView.setWebViewClient(null);
	        webView.destroy();
	        webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			// Back first leaves full-screen video and only finishes the activity when no custom
			// view is shown.
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else {
				webView.loadUrl("about:blank");
				finish();
			}
		}
		// Any other key is not consumed here.
		return false;
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	// Builds the same image list and position as the Handler, but at once, without the hler check,
	// and it starts the viewer even when the list is empty.
	class MyJavascriptInterface {
		@JavascriptInterface
		public  void showSource(String url) {
			List<String> imgs = Arrays.asList(url.split(";"));
			String currentImg = imgs.get(imgs.size() - 1);
			ArrayList<String> tupian = new ArrayList<String>();
			int position = 0;
			for (int i = 0; i < imgs.size() - 1; i++) {
				tupian.add(imgs.get(i));
				try {
					if (URLDecoder.decode(imgs.get(i), "UTF-8").equals(currentImg)) {
						position = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(VideoActivity.this, BigPhotoActivity.class);
			intent.putStringArrayListExtra("tupian", tupian);
			intent.putExtra("position", position);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		}
	}
}
