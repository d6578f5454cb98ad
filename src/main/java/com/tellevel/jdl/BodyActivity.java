/*
 * Shows one article in a WebView, along with its related articles, related models, a comment
 * thread, like and favourite controls, and share menus. initView reads the Normal extra named
 * "data" and derives the article key id. getBodyData posts that key, and setView turns the
 * response into an HTML page that the WebView loads. Image taps in the page go through the "jdl"
 * JavaScript bridge and the Handler hand to a photo viewer. Comments and their total come from GET
 * requests on the shared Volley queue, which is started in onStart and stopped in onStop. New
 * comments are written in a bottom dialog with an emoji pager and posted by addComment.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellevel.jdl.adapters.ArtsAdapter;
import com.tellevel.jdl.adapters.CommentsAdapter;
import com.tellevel.jdl.adapters.CommentsAdapter.Delete;
import com.tellevel.jdl.adapters.CommentsAdapter.IVoteAndReplay;
import com.tellevel.jdl.adapters.ModelsAdapter;
import com.tellevel.jdl.bean.ArticleCommentData;
import com.tellevel.jdl.bean.ArticleCommentModel;
import com.tellevel.jdl.bean.Bodys;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.CommentAddModel;
import com.tellevel.jdl.bean.CommentTimesModel;
import com.tellevel.jdl.bean.Href;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.emoji.ChatEmoji;
import com.tellevel.jdl.emoji.FaceAdapter;
import com.tellevel.jdl.emoji.FaceConversionUtil;
import com.tellevel.jdl.emoji.ViewPagerAdapter;
import com.tellevel.jdl.utils.GsonRequest;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.ListViewForScrollView;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.MyScrollView;
import com.tellevel.jdl.utils.MyScrollView.OnScrollChangedListener;
import com.tellevel.jdl.utils.OnHttpRequestCallback;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.StringUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;
import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint({ "NewApi", "HandlerLeak", "SetJavaScriptEnabled" })
public class BodyActivity extends Activity implements OnClickListener {
	// Base of the public share link. initView appends the article key and a slash to build urls,
	// which every share action uses as its target.
	private static String str = "http://moto-news.example/index.php/detail/article/";

	// id is the article key sent with every article, comment and favourite request. aid is taken
	// from the detail response and used only for likes. uid is set to "0" when a like is sent
	// without a login.
	private String id, aid, uid;
	private String urls;
	private String url = "http://www.moto-news.example/api/article/detail";
	// Static, so a text size picked in one article carries over to the next BodyActivity opened in
	// the same process. setView reapplies it each time the page is built.
	private static WebSettings.TextSize webbody = WebSettings.TextSize.NORMAL;
	WebSettings webSettings;
	private String deleteall = "http://www.moto-news.example/api/articlecomment/delete_all";
	private ImageView imageJudge, imageLike, imageShare, imageViewLike,
		imageLikes,ivTop;
	private TextView tvLike, tvCancel, tvOk, tvBock;
	private Dialog showdialog, logindialog;
	private GridView shareGridView;
	private MyScrollView scrollView;
	ProgressBar bar;
	protected RequestQueue mQueue;
	LinearLayout allLayout;
	private FrameLayout body_fullView;

	private myWebChromeClient webchromeclient;
	private String string = "http://www.moto-news.example/api/like/index";
	// Sent as the "op" field of every like post, always as the string "2".
	private int op = 2;
	private String type = "collect_article";
	private WebView bodyWebView;

	private LinearLayout layout, layouts, linear;
	private List<Normal> artsList = new ArrayList<Normal>();
	private List<Brand> modelsList = new ArrayList<Brand>();
	private ListViewForScrollView artsListView, modelsListView;
	private ArtsAdapter artsAdapter;
	private ModelsAdapter modelsAdapter;
	private Normal normal;
	private ImageView magnify, nvariant, shrink;
	private ListViewForScrollView commentsListView;
	private static final int OPEN = 101;
	// Message code that InputHandler answers by dismissing the comment dialog; addComment sends it
	// after a successful post.
	private static final int CLOSE = 102;
	private ImageView publish;
	private TextView count;
	private CommentsAdapter commentsAdapter;
	/** 评论列表的数据 */
	private List<ArticleCommentData> commentDatas = new ArrayList<ArticleCommentData>();
	/** 评论总数 */
	private static final String getCommentTimes = "http://www.moto-news.example/api/articlecomment/comment_total?";
	/** 评论接口 */
	private String urlGetComment = "http://www.moto-news.example/api/articlecomment/comment_get?";
	private static String[] shareName = { "朋友圈", "微信", "QQ好友", "QQ空间", "微博" };
	private static int[] shareImage = { R.drawable.pengyouquan, R.drawable.weixin,
			R.drawable.qqfriend, R.drawable.qzone, R.drawable.weibo };
	// Page number sent as "page" with each comment list request; it starts at 1.
	private int page = 1;
	private int commentsAmount;
	/** 插入评论 */
	private static final String urlAddComment = "http://www.moto-news.example/api/articlecomment/comment_post";
	/** 评论点赞 */
	private static final String commentUpvote = "http://www.moto-news.example/api/articlecomment/comment_upvote";
	/** 评论删除 */
	private static final String commentDelete = "http://www.moto-news.example/api/articlecomment/comment_delete";
	// Empty for a top-level comment (the publish button clears it). Otherwise it holds the id of
	// the comment being replied to. addComment sends it only when it is non-empty.
	private String reply_comment_id;
	GsonRequest<ArticleCommentModel> gsonRequest;
	GsonRequest<CommentTimesModel> gsonRequests;
	StringRequest stringRequest;
	//点赞
	private LinkedHashMap<String, Boolean> judge = new LinkedHashMap<String, Boolean>();
	MediaPlayer player;
	BadgeView bg;
	// Toggle for the comment-count badge: 1 means the next tap jumps down to the comments, 2 means
	// the next tap returns to the top.
	private int j=1;
	// Non-null only while a page video is shown full screen in body_fullView; xCustomViewCallback
	// must be told when that view is hidden.
	private View xCustomView;
	private CustomViewCallback xCustomViewCallback;
	// Lets the back key tell whether it should leave full-screen video instead of closing the
	// page.
	public boolean inCustomView() {
		return (xCustomView != null);
	}
	// Delegates to the chrome client so the same teardown runs whether the back key or the page
	// ends full screen, then forces portrait again.
	public void hideCustomView() {
		webchromeclient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	// initView must run first, because it reads the intent extra and sets id, which the three
	// requests below put in their parameters. The adapters are created after the requests are
	// queued. Volley delivers results on the main thread only after onCreate returns, so the
	// adapters exist by the time any result arrives.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.body_activity);
		initView();
		getBodyData();
		getComments(true);
		getCommentsTimes();
		artsAdapter = new ArtsAdapter(this, artsList);
		artsListView.setAdapter(artsAdapter);
		modelsAdapter = new ModelsAdapter(this, modelsList);
		modelsListView.setAdapter(modelsAdapter);
		commentsAdapter = new CommentsAdapter(this, commentDatas);
		commentsListView.setAdapter(commentsAdapter);
		// The adapter reports a delete tap by row position, and the position is resolved against
		// commentDatas only after the user confirms.
		commentsAdapter.setDelete(new Delete() {
			
			@Override
			public void del(int position) {
				initDel(position);
			}
		});
		onDeleteListView();
		onIvoteAndReplay();
		initOnItemClick();
	}
	// Asks for confirmation first and checks the login state only when "yes" is pressed, so
	// logging in while the dialog is open still counts.
	protected void initDel(final int position) {
		Builder bu = new Builder(this);
		bu.setMessage("是否删除这条评论")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				if (PreUtils.isLogin()) {
					deleteComment(position);
				} else {
					ToastUtils.showTextToast("请先登录！");
				}
			}
		});
		bu.setNegativeButton("否", null);
		bu.create().show();
		
		
	}
	protected void del(int position) {
		Map<String, String> m =new HashMap<String, String>();
		m.put("user_id", commentDatas.get(position).user_id);
		HttpUtil.getPostResult(deleteall, m, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					Mess msgs=JSON.parseObject(mes, Mess.class);
					if (msgs.msg != null && msgs.msg.equals("删除成功")) {
						getComments(true);
						getCommentsTimes();
						
					}
					ToastUtils.showTextToast(msgs.msg);
				} catch (Exception e) {
				}
			}
		});
	}
	// A related article opens another BodyActivity on top of this one, carrying the same Normal
	// extra, so pages can stack. A related model opens ModelsActivity with request code 0, a code
	// that onActivityResult does not act on.
	private void initOnItemClick() {
		artsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(BodyActivity.this, BodyActivity.class);
				if (artsList != null && artsList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", artsList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// The slide animation runs even when the list is empty and nothing was started.
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		modelsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(BodyActivity.this,
						ModelsActivity.class);
				if (modelsList != null && modelsList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", modelsList.get(position));
					intent.putExtras(bundle);
					startActivityForResult(intent,0);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}
	// Restarts the queue that onStop stopped. When logged in, it re-checks the favourite state
	// without showing a toast; otherwise it hides the "favourited" icon. It then restores the like
	// state from preferences.
	@Override
	protected void onStart() {
		super.onStart();
		mQueue.start();
		if (PreUtils.isLogin()) {
			addFavorite(false, false);
		} else {
			imageViewLike.setVisibility(View.GONE);
		}
		String judgejson=PreUtils.getAddList();
		if (!TextUtils.isEmpty(judgejson)) {
			// The saved map is rebuilt with Gson, whose JSON true values come back as Boolean, so
			// later put(id, true) calls keep the same value type.
			judge = new Gson().fromJson(judgejson,  new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
			  // judges becomes true when the map contains this article's id and at least one
			  // entry, not necessarily this one, is true. onPageFinished reads judges to show the
			  // "already liked" icon.
			  if(judge.containsKey(normal.id)&&judge.containsValue(true)){
				judges=true;
			 }
		}
	}
	// The intent must carry a Normal under "data", since normal is used without a null check.
	// Every view lookup and listener is set here before any request result can touch them.
	@SuppressLint("SdCardPath") private void initView() {
		mQueue = Volley.newRequestQueue(this);
		// The emoji text file is loaded off the main thread; showDiscussDialog later reads the
		// emoji lists this fills.
		new Thread(new Runnable() {
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		// Screen height in pixels, used by the scroll listener as the point where the back-to-top
		// button appears.
		height=Utils.getScreenHeight(this);
		normal = (Normal) getIntent().getSerializableExtra("data");
		// ext_id takes precedence over id as the article key whenever it is present, and the share
		// link below is built from the chosen key.
		if (normal.ext_id!=null) {
			id=normal.ext_id;
		}else{
			id = normal.id;
		}
		urls = str + id + "/";
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tvBock = (TextView) findViewById(R.id.image_body_back);
		imageJudge = (ImageView) findViewById(R.id.imageview_no_login);
		imageViewLike = (ImageView) findViewById(R.id.imageview_login_like);
		imageViewLike.setVisibility(View.GONE);
		imageJudge.setOnClickListener(this);
		imageViewLike.setOnClickListener(this);
		imageShare = (ImageView) findViewById(R.id.imageview_share);
		imageLike = (ImageView) findViewById(R.id.body_inolike);
		imageLikes = (ImageView) findViewById(R.id.body_ilike);
		imageLike.setVisibility(View.GONE);
		imageLikes.setVisibility(View.GONE);
		tvBock.setOnClickListener(this);
		imageJudge.setOnClickListener(this);
		imageShare.setOnClickListener(this);
		imageLike.setOnClickListener(this);
		imageLikes.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		magnify = (ImageView) findViewById(R.id.webview_magnify);
		nvariant = (ImageView) findViewById(R.id.webview_nvariant);
		shrink = (ImageView) findViewById(R.id.webview_shrink);
		// Each of the three size buttons stores its size in webbody, applies it, and reloads the
		// cached html so the page lays out again. They rely on setView having already set
		// webSettings and html.
		magnify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webbody = WebSettings.TextSize.LARGER;
				webSettings.setTextSize(webbody);
				bodyWebView.loadDataWithBaseURL("about:blank",html,"text/html", "UTF-8",null);
				}
		});
		nvariant.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webbody = WebSettings.TextSize.NORMAL;
				webSettings.setTextSize(webbody);	
				bodyWebView.loadDataWithBaseURL("about:blank",html,"text/html", "UTF-8",null);
			}
		});
		shrink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webbody = WebSettings.TextSize.SMALLER;
				webSettings.setTextSize(webbody);
				bodyWebView.loadDataWithBaseURL("about:blank",html,"text/html", "UTF-8",null);
			}
		});
		ivTop=(ImageView) findViewById(R.id.body_dingbu);
		ivTop.setVisibility(View.GONE);
		ivTop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				
			}
		});
		// Past half a screen the top button replaces the size buttons. For example, with a
		// 1920-pixel screen they swap once the scroll offset t reaches 960, and swap back below
		// it.
		scrollView.setOnScrollChangedListener(new OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl,
					int oldt) {
				if (t>=height/2) {
					ivTop.setVisibility(View.VISIBLE);
					magnify.setVisibility(View.GONE);
					nvariant.setVisibility(View.GONE);
					shrink.setVisibility(View.GONE);
				}else{
					ivTop.setVisibility(View.GONE);
					magnify.setVisibility(View.VISIBLE);
					nvariant.setVisibility(View.VISIBLE);
					shrink.setVisibility(View.VISIBLE);
				}
			}
		});
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		bodyWebView = (WebView) findViewById(R.id.body_webview);
		tvLike = (TextView) findViewById(R.id.body_like);
		image = new UMImage(this, R.drawable.logo);
		allLayout = (LinearLayout) findViewById(R.id.body_all);
		wxLayout = (LinearLayout) findViewById(R.id.body_weixin);
		// These three inline share rows build the same share as the share-menu grid, fixed to one
		// platform each. bodyTitle is null until setView has run.
		wxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
					new ShareAction(BodyActivity.this).withTitle("骑迹分享："+bodyTitle)
						.withText("来自骑迹摩托app").withMedia(image).withTargetUrl(urls)
						.setPlatform(platform).setCallback(umShareListener).share();
			}
		});
		pyqLayout = (LinearLayout) findViewById(R.id.body_pyq);
		pyqLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
	            new ShareAction(BodyActivity.this).withTitle("骑迹分享："+bodyTitle)
					.withText("来自骑迹摩托app").withMedia(image).withTargetUrl(urls)
					.setPlatform(platform).setCallback(umShareListener).share();
			}
		});
		wbLayout = (LinearLayout) findViewById(R.id.body_weibo);
		wbLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SHARE_MEDIA platform = SHARE_MEDIA.SINA;
					new ShareAction(BodyActivity.this).withTitle("骑迹分享："+bodyTitle)
						.withText("来自骑迹摩托app").withMedia(image).withTargetUrl(urls)
						.setPlatform(platform).setCallback(umShareListener).share();
			}
		});
		
		layout = (LinearLayout) findViewById(R.id.xg_linear);
		layouts = (LinearLayout) findViewById(R.id.xgche_linear);
		// The related-article and related-model sections stay invisible, still taking space, until
		// onPageFinished finds their lists non-empty.
		layout.setVisibility(View.INVISIBLE);
		layouts.setVisibility(View.INVISIBLE);
		artsListView = (ListViewForScrollView) findViewById(R.id.xg_body_listview);
		modelsListView = (ListViewForScrollView) findViewById(R.id.xgche_body_listview);
		commentsListView = (ListViewForScrollView) findViewById(R.id.comments);
		publish = (ImageView) findViewById(R.id.publish);
		count = (TextView) findViewById(R.id.count);
		count.setOnClickListener(this);
		// The badge sits on the count view and shows commentsAmount through refreshCommentTimes.
		bg=new BadgeView(this);
		bg.setTargetView(count);
		bg.setBackground(6, Color.RED);
		bg.setTextSize(9);
		publish.setOnClickListener(this);
		body_fullView=(FrameLayout) findViewById(R.id.body_fullView);
	}

	// Posts the article key as the only form field "id". The loading dialog is closed by setView
	// on success, or by the error listener once the retry also fails.
	private void getBodyData() {
		MyDialog.show(this, "文章加载中", true, null);
		stringRequest = new StringRequest(Method.POST, url,
				new Listener<String>() {

					@Override
					public void onResponse(String res) {
						setView(res);
					}
				}, new ErrorListener() {
					// The flag lives in this listener instance, so only the first failure
					// re-queues the same request. A second failure closes the dialog and leaves
					// the page empty.
					private boolean ju = true;

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (ju) {
							ju = false;
							mQueue.add(stringRequest);
							mQueue.start();
						} else {
							MyDialog.stop();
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
		mQueue.add(stringRequest);
		mQueue.start();
	}
	private void initJsoup(String html)
	{
		
			Document d2=Jsoup.parse(html);
			Elements media=d2.getElementsByTag("a");
			
			String href = null;
			strList.clear();
			for (Iterator  iterator = media.iterator(); iterator.hasNext();) {
				Element ee=(Element) iterator.next();
				hrefurl=ee.attr("href");
				href=null;
				if (hrefurl.length()>4) {
				String part = hrefurl.substring(2,hrefurl.length()-2);
				part = part.replace("&", ",").replace("/", "").replace("\\", "").replace("jindongli:virtual?", "");
				part = "{"+part+"\"}";	
				href=part.replace("=", ":\"").replace(",", "\",");
				}
				if (href!=null) {
				try {
					Href h= JSON.parseObject(href, Href.class);
					strList.add(h);
				} catch (Exception e) {
				}
				}
			}
	
		
	}
	String hrefurl=null;
	List<Href> strList=new ArrayList<Href>();
	// Parses the detail response into the body fields and the two related lists, then builds the
	// page. A parse exception is swallowed, so a bad response leaves bodyCotent as it was.
	private void setView(String str) {
		MyDialog.stop();
		try {
			by = JSON.parseObject(str, Bodys.class);
			if (by != null && by.data != null) {
				aid = by.data.id;
				likePeople = by.data.like_people;
				bodyCotent = by.data.content;
				bodyTitle = by.data.title;
				bodyTime = by.data.creat_time;
				bodySource = by.data.source;
				bodyAuthor = by.data.author;
				if (by.data.models != null) {
					modelsList.clear();
					modelsList.addAll(by.data.models);
					modelsAdapter.notifyDataSetChanged();
				}
				if (by.data.arts != null) {
					artsList.clear();
					artsList.addAll(by.data.arts);
					artsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		}
		// Nothing is rendered when no content arrived; the loading dialog has already been closed
		// above.
		if (bodyCotent == null) {
			return;
		}
		// Links are downgraded from https to http, and an empty paragraph is inserted between
		// images that follow each other directly.
		String content = bodyCotent.replace("https", "http").replace("/><img src", "/><p><span style=\"font-size:18px;\"></span></p>\r\n\r\n<img src");
		// Each replace inserts its attributes right after "img ", and the result still starts with
		// "img ", so the next replace lands in front of the previous one. For example, "<img
		// src=x>" becomes "<img style='100%'width='100%' onclick=... height=''src=x>".
		content = content.replace("img ", "img height=''");
		content = content.replace("img ", "img width='100%' onclick=\"getImages(getAttribute('src')) \"");
		// Both iframe edits chain the same way, ending as "iframe height='220dp'width='100%'"
		// followed by the original attributes.
		content = content.replace("iframe ", "iframe width='100%'");
		content = content.replace("iframe ", "iframe height='220dp'");
		content = content.replace("img ", "img style='100%'");
		String MINE_TYPE = "text/html";
		// The inline getImages script joins the src of every image in the page, each followed by
		// ";", and then appends the tapped image's raw src. It passes the whole string to
		// window.jdl.showSource, so the last segment always names the tapped image.
		html = "<html><head><script type='text/javascript'>"
            + "function getImages(url) {"
            + "var obs = document.getElementsByTagName(\"img\");"
            + "var s = \"\";"
            + "for(var i = 0; i < obs.length; i++) {"
            + "s = s + obs[i].src + \";\"" 
            + "}"
            + "window.jdl.showSource(s + url);"
            +"}"
            + "</script>"
            + "<meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no' /></head>" + "<body>"
			+ "<p align='center'>" + "<font size=4px >" + bodyTitle + "</font>" + "</p>" + "<font color = #5f5f5f >"+ bodyTime +"</font>"
			+ "<br><p><font style='line-height:1.5'>" + content + "</font></p>" + "<font size=3px >" + "来源:" + bodySource + "&nbsp&nbsp&nbsp"
			+ "作者:" + bodyAuthor + "</font>" + "</body></html>";
		webSettings = bodyWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
		webSettings.setLoadWithOverviewMode(true);
		//支持多窗口
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadsImagesAutomatically(true);
		// Network images are held back until onProgressChanged reports 100, so the text shows
		// first. blockLoading marks that this hold is still pending.
		webSettings.setBlockNetworkImage(true);
		webSettings.setTextSize(webbody);
		blockLoading = true;  
		// The page is loaded from the string with "about:blank" as its base, so only absolute
		// image and link URLs resolve.
		bodyWebView.loadDataWithBaseURL("about:blank",html,MINE_TYPE, "UTF-8",null);
		webchromeclient=new myWebChromeClient();
		bodyWebView.setWebChromeClient(webchromeclient);
		bodyWebView.setWebViewClient(new MyWebViewClient());
		// The object is registered under "jdl", the name the page script calls through window.jdl.
		bodyWebView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void showSource(String img)
            {
            	// The viewer opens 200 ms later rather than at once. If shouldOverrideUrlLoading
            	// runs in that window, as when the tapped image sits inside a link, it clears hler
            	// and the Handler skips the viewer.
            	hler = true;
           			Message msg = new Message();
           			msg.what = 2; 
           			msg.obj = img; 
           			hand.sendMessageDelayed(msg, 200);            	
            }
            // Any earlier player is stopped and dropped before a new one is made, so at most one
            // clip plays. Failures in data source, prepare or start are only logged, and onDestroy
            // stops whatever is still playing.
            public void goItem(String url, String parentId, String type) {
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
        }, "jdl");
		
	}
	private void initJson(String s){
		try {
			JSONObject jObject=new JSONObject(s).getJSONObject("data");
			if (!jObject.isNull("models")) {
				
				modelsList.clear();
				modelsList.addAll(by.data.models);
				modelsAdapter.notifyDataSetChanged();
			}
			if (!jObject.isNull("arts")) {
				artsList.clear();
				artsList.addAll(by.data.arts);
				artsAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	LinearLayout wxLayout, pyqLayout, wbLayout;
	UMImage image;

	// Routes link taps from the article page and reveals the surrounding layout once the page has
	// loaded.
	private class MyWebViewClient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		    return super.shouldInterceptRequest(view, url);
		}
		/**
		 * Any certificate error cancels that load instead of proceeding.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) 
		{ 
			handler.cancel();
		}
		/**
		 * Links containing "jindongli" go to initUrl. Web links open in OtherActivity with the
		 * link and a source label. Every other scheme is handed to the system as ACTION_VIEW.
		 * Every path returns true, so the WebView itself never navigates away from the article.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				hler = false;
				if (url.contains("jindongli")) {
					initUrl(url);
				}else if (url.startsWith("http")||url.startsWith("https")) {
					Intent intent = new Intent(BodyActivity.this, OtherActivity.class);
					
					Bundle bundle = new Bundle();  
			        bundle.putString("tag","");
			        bundle.putString("source","文章外链");
			        
			        bundle.putString("link",url);
			        intent.putExtras(bundle); 
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
					return true;
				}
			}
			// A scheme that no installed app handles throws; the exception is ignored and the tap
			// does nothing.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				
			}
			return true;
		}

		/**
		 * Runs after every load, including the reloads from the size buttons. It refreshes the
		 * like count, shows the like icon that matches judges, and reveals each related section
		 * only when its list has entries.
		 */
		public void onPageFinished(WebView view, String url) {
			tvLike.setText(likePeople);
			imageLike.setVisibility(View.VISIBLE);
			allLayout.setVisibility(View.VISIBLE);
			if(judges){
				imageLike.setVisibility(View.GONE);
				imageLikes.setVisibility(View.VISIBLE);
			}
			if (artsList.size() > 0) {
				layout.setVisibility(View.VISIBLE);
			}

			if (modelsList.size() > 0) {
				layouts.setVisibility(View.VISIBLE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	String likePeople;
	Bodys by;
	String html;
	String bodyCotent = null;
	String bodyTitle = null;
	String bodyTime = null;
	String bodySource = null;
	String bodyAuthor = null;
	private boolean judges=false;
	boolean hler = true;
	// Runs on the main thread. It expects msg.obj in the form "src1;src2;...;tapped" built by
	// getImages, and does nothing when hler was cleared by a link tap.
	private Handler hand = new Handler() { 
	    public void handleMessage(Message msg) { 
	    	if (hler) {
				
			
	    	// Example: "a.jpg;b%20c.jpg;b c.jpg" gives currentImg "b c.jpg" and tupian [a.jpg,
	    	// b%20c.jpg]. The loop URL-decodes each entry before comparing, so position becomes 1
	    	// even though the resolved src is percent-encoded. If no entry matches, position stays
	    	// 0.
	    	List<String> imgs = Arrays.asList(((String) msg.obj).split(";"));
	    	String currentImg = imgs.get(imgs.size()-1);
	    	ArrayList<String> tupian = new ArrayList<String>();
	    	int position = 0;
	    	for(int i = 0; i < imgs.size()-1; i++) {
	    		tupian.add(imgs.get(i));
	    		try {
					if(URLDecoder.decode(imgs.get(i), "UTF-8").equals(currentImg)){
						position = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
				// The viewer gets the full image list plus the index of the tapped one; it is not
				// started when the list is empty.
				Intent intent = new Intent(BodyActivity.this,
						BigPhotoActivity.class);
				if (tupian != null && tupian.size() > 0) {
					intent.putStringArrayListExtra("tupian", tupian);
					intent.putExtra("position", position);
					
					startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			
			return;
	    }
	    }
	};
	class MyJavascriptInterface {  
	      
		@JavascriptInterface
	    public void showSource(String img) {  
	    	List<String> imgs = Arrays.asList(img.split(";"));
	    	String currentImg = imgs.get(imgs.size()-1);
	    	ArrayList<String> tupian = new ArrayList<String>();
	    	int position = 0;
	    	for(int i = 0; i < imgs.size()-1; i++) {
	    		tupian.add(imgs.get(i));
	    		try {
					if(URLDecoder.decode(imgs.get(i), "UTF-8").equals(currentImg)){
						position = i;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    	int size=0;
	    	if (strList!=null) {
			 size=strList.size();
			}
			Intent intent = new Intent(BodyActivity.this,
					BigPhotoActivity.class);
			if (tupian != null && tupian.size() > 0) {
				intent.putStringArrayListExtra("tupian", tupian);
				intent.putExtra("position", position);
				
				startActivity(intent);
			}
			overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);

	    }
	}
	boolean blockLoading = false;  
// Handles prompts, console messages, full-screen video and the loading bar for the article
// WebView.
public class myWebChromeClient extends WebChromeClient{

		@Override
	  public boolean onJsPrompt(WebView view, String url, String message,
		            String defaultValue, JsPromptResult result) {
			boolean res;
			// A prompt whose message is exactly "abc" is confirmed at once without showing any
			// dialog; all other prompts get the default handling.
			if ("abc".equals(message)) {
				result.confirm();
				res = true;
			} else {
				res = super.onJsPrompt(view, url, message, defaultValue, result);
			}
			return res;
		}
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			boolean res;
			res=super.onConsoleMessage(consoleMessage);
			return res;
		}
		private View xprogressvideo;
	    @Override
	    public View getVideoLoadingProgressView() {
	        // The loading view is inflated once and then reused for every video that buffers.
	        if (xprogressvideo == null) {
	            xprogressvideo = View.inflate(BodyActivity.this,R.layout.video_loading_progress,null);
	        }
	        return xprogressvideo;
	    }
	    /** 视频播放全屏 **/
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The screen turns landscape and the article view is hidden before the check below, so
			// a second request made while a video is already full screen still leaves those two
			// changes in place.
			BodyActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			bodyWebView.setVisibility(View.GONE);
			// 如果已有全屏视图，直接结束本次请求
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The video surface is hosted in body_fullView, and the callback is kept so
			// onHideCustomView can report the exit.
			body_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			body_fullView.setVisibility(View.VISIBLE);
		}
		   @Override
		    public void onHideCustomView() {
		        // 视频全屏播放按返回页面被单击时触发该方法
		       if (xCustomView == null)// 不是全屏播放状态 
		            return; 

		        BodyActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        xCustomView.setVisibility(View.GONE);
		        body_fullView.removeView(xCustomView);
		        xCustomView = null;
		        body_fullView.setVisibility(View.GONE);
		        xCustomViewCallback.onCustomViewHidden();
		        bodyWebView.setVisibility(View.VISIBLE);
		    }
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);

			// At 100 the image hold from setView is lifted once and the bar is hidden. Below 100
			// the bar is shown again if needed and moved to the new value.
			if (progress == 100) {
				if (blockLoading) {
	                webSettings.setBlockNetworkImage(false);  
	                blockLoading = false;  
	            } 
				bar.setVisibility(View.GONE);
			} else {
				if (View.GONE == bar.getVisibility())
					bar.setVisibility(View.VISIBLE);
				bar.setProgress(progress);
			}
		}
	}

	// Only shows a toast for each share stage; onActivityResult forwards results to the share API
	// so these callbacks can fire.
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
	// A long press on a comment row opens the delete confirmation; returning true stops a normal
	// click from also firing.
	private void onDeleteListView(){
		commentsListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showDelete(position);
				return true;
			}
		});
	}
	
	protected void showDelete(final int position) {
		Builder bu=new Builder(this);
		bu.setMessage("是否删除自己的本条评论")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				if (PreUtils.isLogin()) {
					deleteComment(position);
				} else {
					ToastUtils.showTextToast("请先登录！");
				}
				
			}
		});
		bu.setNegativeButton("否", null);
		bu.create().show();
		
		
	}
	// Sends the logged-in user id with the comment id. On "ok" it reloads the list from scratch
	// and the total. On "fail" it says only the author may delete. Other replies and parse errors
	// show nothing.
	protected void deleteComment(int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",PreUtils.getUserId());
		map.put("comment_id", commentDatas.get(position).comment_id);
		HttpUtil.getPostResult(commentDelete, map , new GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					Mess msgs=JSON.parseObject(message, Mess.class);
					if (msgs.msg != null) {
						if (msgs.msg.equals("ok")) {
							getComments(true);
							getCommentsTimes();
							ToastUtils.showTextToast("删除成功!");
						}else if (msgs.msg.equals("fail")) {
							ToastUtils.showTextToast("不是自己的评论不可删除!");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	// Wires the adapter's vote and reply buttons, which report row positions, to the upvote
	// request and the comment dialog.
	private void onIvoteAndReplay() {
		commentsAdapter.setmIVoteAndReplay(new IVoteAndReplay() {

			@Override
			public void vote(int position) {
				ArticleCommentData data = commentDatas.get(position);
				if (PreUtils.isLogin()) {
					setCommentsUpvote(data.comment_id);
				} else {
					ToastUtils.showTextToast("暂未登陆，不能点赞!");
				}

			}

			@Override
			public void replay(int position) {
				ArticleCommentData data = commentDatas.get(position);
				// A row without a comment_id leaves reply_comment_id at whatever value it held
				// before.
				if (!TextUtils.isEmpty(data.comment_id)) {
					reply_comment_id = data.comment_id;
				}
				if (PreUtils.isLogin()) {
					showDiscussDialog();
				} else {
					ToastUtils.showTextToast("暂未登陆，不能回复!");
				}
			}

		});
	}

	int height;
	// One handler serves every view registered with this activity and dispatches on view id.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_body_back:
			finish();
			break;
		case R.id.imageview_share:
			showShare();
			break;
		case R.id.imageview_login_like:
			addFavorite(true, true);
			break;
		case R.id.imageview_no_login:
			if (!PreUtils.isLogin()) {
				showLoginDialog(1);
			} else {
				addFavorite(true, true);
			}
			break;
		// The icon swap and count change happen before any reply, since getBodyLike ignores the
		// response. A logged-out user likes as uid "0".
		case R.id.body_inolike:
			imageLike.setVisibility(View.GONE);
			imageLikes.setVisibility(View.VISIBLE);
			if (PreUtils.isLogin()) {
				getBodyLike(aid, PreUtils.getUserId());
			} else {
				uid = "0";
				getBodyLike(aid, uid);
			}
			// The shown count is the loaded like_people plus one, e.g. "12" becomes "13". The id
			// is then saved to the persisted map, so the liked icon survives a reopen.
			tvLike.setText(String.valueOf(Integer.valueOf(likePeople)+ 1));
			judge.put(normal.id, true);
			PreUtils.saveAddList(new Gson().toJson(judge));
			
			break;
		case R.id.body_ilike:
			ToastUtils.showTextToast("您已经点过赞了，不要太贪心哦!");
			break;
		case R.id.publish:
			reply_comment_id = "";
			if (PreUtils.isLogin()) {
				showDiscussDialog();
			} else {
				showLoginDialog(2);
			}
			break;
		case R.id.count:
			// First tap: the list's screen position, minus the scroll view's measured height, plus
			// the screen height, minus 160 dp gives the scroll step, clamped at 0. For example,
			// 2000 - 1800 + 1920 - 480 (160 dp at density 3) = 1640. The fullScroll that follows
			// then goes to the very bottom. Second tap: back to the top.
			if(j==1){
			int[] children = new int[2];
			commentsListView.getLocationOnScreen(children);
			int distance = children[1] - scrollView.getMeasuredHeightAndState() + Utils.getScreenHeight(BodyActivity.this) - Utils.convertDpToPixel(BodyActivity.this, 160);
			if (distance < 0) {
				distance = 0;
			}
			scrollView.smoothScrollBy(0, distance);
			j=2;
			scrollView.fullScroll(View.FOCUS_DOWN);//回到最底部
			}
			else if (j==2) {
				j=1;
				scrollView.fullScroll(View.FOCUS_UP);
			}
			
			break;
		default:
			break;
		}
	}
	public String addfavorite="http://www.moto-news.example/api/collect/add";
	// Posts the user id, type "collect_article" and article key. j and i both true is a user tap
	// and shows a toast. The (false, false) call from onStart posts once, then calls again with
	// (true, false), which updates the icons without a toast.
	public void addFavorite(final boolean j, final boolean i) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("type", type);
		map.put("id", id);
		HttpUtil.getPostResult(addfavorite, map, new GetResult() {

			@Override
			public void getMessage(String message) {
				// 两个标志都为 false 时再提交一次，按其结果静默刷新图标
				if ((j ? false :true ) & (i ? false :true)) {
					addFavorite(true, false);
				} else {
					try {
						Mess msgs = JSON.parseObject(message, Mess.class);
						if (msgs!=null&&msgs.msg!=null) {
							
						
						// "取消收藏!" shows the not-favourited icon and "ok" shows the favourited one;
						// any other reply leaves both icons as they are.
						if (msgs.msg.equals("取消收藏!")) {
							imageJudge.setVisibility(View.VISIBLE);
							imageViewLike.setVisibility(View.GONE);
							if (j & i) {
								ToastUtils.showTextToast(msgs.msg);
							}
						} else if (msgs.msg.equals("ok")) {
							imageJudge.setVisibility(View.GONE);
							imageViewLike.setVisibility(View.VISIBLE);
							if (j & i) {
								ToastUtils.showTextToast("收藏成功！");
							}
						}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}
	// Fire-and-forget: the reply is ignored, because the like has already been shown and saved
	// locally.
	private void getBodyLike(String aid, String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		map.put("uid", uid);
		map.put("op", String.valueOf(op));
		HttpUtil.getPostResult(string, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
			}
		});

	}

	// Builds the share grid from the parallel arrays shareName and shareImage; an item's index is
	// also the position that initGridView maps to a platform. The dialog opens at the bottom, full
	// width.
	public void showShare() {
		View shareLayout = View.inflate(this, R.layout.show_share_layout,null);
		shareGridView = (GridView) shareLayout.findViewById(R.id.show_share_gridview);
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("myimage", shareImage[i]);
			map.put("myname", shareName[i]);
			lists.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, lists,R.layout.show_share_item, new String[] { "myimage", "myname" },
				new int[] { R.id.share_image, R.id.share_textview });
		shareGridView.setAdapter(simpleAdapter);
		initGridView();
		showdialog = new Dialog(this, R.style.transparentFrameWindowStyles);
		showdialog.setContentView(shareLayout, new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
		Window window = showdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the window to the bottom of the screen, where it
		// sits at its wrapped height.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		showdialog.onWindowAttributesChanged(wl);
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}

	// Grid positions 0 to 4 follow the order of shareName, so reordering either array means
	// changing this switch to match.
	private void initGridView() {
		shareGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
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
				}
					new ShareAction(BodyActivity.this).withTitle("骑迹分享："+bodyTitle)
						.withText("来自骑迹摩托app").withMedia(image).withTargetUrl(urls)
						.setPlatform(platform).setCallback(umShareListener).share();
			}
		});
	}

	@SuppressLint("InflateParams")
	private void showLoginDialog(int num) {
		View lay = View.inflate(this, R.layout.head_dialogs, null);
		TextView textView = (TextView) lay.findViewById(R.id.head_dialog_judge);
		if (num == 1) {
			textView.setText("您还未登录！无法收藏。是否登录？");
		} else if (num == 2) {
			textView.setText("您还未登录！无法评论。是否登录？");
		}
		logindialog = new AlertDialog.Builder(this).create();
		logindialog.setCancelable(false);
		logindialog.show();
		// The custom layout is set after show(), because the window of an AlertDialog gets its own
		// content when it is first shown.
		logindialog.getWindow().setContentView(lay);
		logindialog.setCanceledOnTouchOutside(true);
		initButtons(lay);

	}
	private void initButtons(View lay) {
		tvCancel = (TextView) lay.findViewById(R.id.textview_cancels);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logindialog.dismiss();
			}
		});
		tvOk = (TextView) lay.findViewById(R.id.textview_oks);
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BodyActivity.this, LoginActivity.class);
				// Login is started with request code 3; on RESULT_OK, onActivityResult only
				// refreshes the comment list display.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				logindialog.dismiss();
			}
		});
	}

	/**
	 * 获得评论次数
	 */
	private void getCommentsTimes() {
		// Sends art_id as a query string and parses data.total as an integer into commentsAmount
		// for the badge. Each failure shows the error and re-queues the same request, so retries
		// go on until one succeeds or the queue is stopped or cancelled.
		Map<String, String> map = new HashMap<>();
		map.put("art_id", id);
		String urlRequest = getCommentTimes + StringUtils.getStringByMap(map);
		gsonRequests = new GsonRequest<CommentTimesModel>(this, urlRequest, CommentTimesModel.class,
						new OnHttpRequestCallback<CommentTimesModel>() {
					
					@Override
					public void onSucceed(CommentTimesModel result) {
						commentsAmount = Integer.parseInt(result.data.total);
						refreshCommentTimes();
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFail(String error) {
						if (!TextUtils.isEmpty(error)) {
							ToastUtils.showTextToast(error);
						}
						mQueue.add(gsonRequests.sendGet());
						mQueue.start();

					}
				});
		mQueue.add(gsonRequests.sendGet());
		mQueue.start();
	}
	@SuppressLint("UseValueOf")
	public void initUrl(String url) {
		String href="{"+url.replace("jindongli://virtual?", "").replace("&", ",").replace("/", "")+"\"}";	
		String urlop=href.replace("=", ":\"").replace(",", "\",");
		try {
			Href h= JSON.parseObject(urlop, Href.class);
			if (h!=null&&h.type!=null) {
				
			
				// "art" opens another article page, "video" opens VideoActivity with a Normal
				// holding only the id, and "pro" and "topic" pass the id or tid as the "id" extra.
				// "act", "red" and "reply" start nothing.
				if (h.type.equals("art")) {
					Normal art=new Normal();
					art.id=h.id;
					Intent intent = new Intent(BodyActivity.this,
							BodyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", art);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (h.type.equals("pro")) {
					Intent intent = new Intent(BodyActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("id", h.id);
					startActivity(intent);
				}else if (h.type.equals("video")) {
					Normal video=new Normal();
					video.id=h.id;
					Intent intent = new Intent(BodyActivity.this,VideoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", video);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (h.type.equals("act")) {
				}else if (h.type.equals("red")) {
					
				}else if (h.type.equals("topic")) {
					Intent intent = new Intent(BodyActivity.this,
							PostDetailActivity.class);
					intent.putExtra("id", h.tid);
					startActivity(intent);
				}else if (h.type.equals("reply")) {
					
				}else if (h.type.equals("coupon")) {
					// The coupon id is kept so a claim can resume after login; onActivityResult
					// calls initCoupon with it when request code COUPON returns OK.
					couponid = h.id;
					if (PreUtils.isLogin()) {
						initCoupon(h.id);
					}else{
						Intent intent = new Intent(BodyActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, COUPON);
					}
				}
			
			// The slide animation runs for any link that has a type, including types that start
			// nothing.
			overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
			}
		} catch (Exception e) {
		}
	
	}
	private static final int COUPON = 110;
	String couponid=null;
	private String receiveurl="http://shop.moto-news.example/mobile/jdl_shop/bonus/receive";
	// Posts the user id and coupon type id, closes the dialog once a reply arrives, and shows the
	// server's message whatever it says.
	protected void initCoupon(String id) {
		MyDialog.show(this, "领取中", true, null);
		Map<String, String> map =new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("type_id",id);
		HttpUtil.getPostResult(receiveurl, map, new GetResult() {
			
			@Override
			public void getMessage(String mes) {
				try {
					MyDialog.stop();
					Models ms=JSON.parseObject(mes, Models.class);
					if (ms!=null&&ms.message!=null) {
						if (ms.message.equals("领取成功")) {
							
						}
						ToastUtils.showTextToast(ms.message);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/** 刷新评论次数显示 */
	private void refreshCommentTimes() {
		bg.setText(String.valueOf(commentsAmount));
	}

	/**
	 * 获取评论列表
	 */
	private void getComments(boolean judge) {
		// Asks for page "page" with 300 items in "tree" form. The boolean parameter hides the like
		// map field of the same name inside this method. When it is true, the list is emptied
		// before the new rows are added, so reloads do not duplicate rows.
		int page_size = 300;
		String list_type = "tree";
		Map<String, String> map = new HashMap<>();
		map.put("art_id", id);
		map.put("page", String.valueOf(page));
		map.put("page_size", String.valueOf(page_size));
		map.put("list_type", list_type);
		gsonRequest = new GsonRequest<ArticleCommentModel>(this, urlGetComment + StringUtils.getStringByMap(map),
				ArticleCommentModel.class, new OnHttpRequestCallback<ArticleCommentModel>() {
					
					@Override
					public void onSucceed(ArticleCommentModel result) {
						if (judge) {
							commentDatas.clear();
						}
						commentDatas.addAll(result.data);
						commentsAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFail(String error) {
						if (!TextUtils.isEmpty(error)) {
							ToastUtils.showTextToast(error);
						}
						// As with the total request, each failure re-queues the same request, with
						// no limit on the number of retries.
						mQueue.add(gsonRequest.sendGet());
						mQueue.start();

					}
				});
		mQueue.add(gsonRequest.sendGet());
		mQueue.start();
	}

	/**
	 * 点赞
	 * 
	 * @param comment_id
	 */
	private void setCommentsUpvote(String comment_id) {
		Map<String, String> map = new HashMap<>();
		map.put("uid", PreUtils.getUserId());
		map.put("comment_id", comment_id);
		HttpUtil.getPostResult(commentUpvote , map , new GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					Mess msgss=JSON.parseObject(message, Mess.class);
					if (msgss.msg != null) {
						if (msgss.msg.equals("OK")) {
							getComments(true);
						}else if (msgss.msg.equals("fail")) {
							ToastUtils.showTextToast("您已点过赞！");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 增加评论
	 */
	private void addComment(String comment) {
		Map<String, String> map = new HashMap<>();
		map.put("uid", PreUtils.getUserId());
		map.put("art_id", id);
		if (!TextUtils.isEmpty(reply_comment_id)) {
			map.put("reply_comment_id", reply_comment_id);
		}
		map.put("comment", comment);
		int[] children = new int[2];
		commentsListView.getLocationOnScreen(children);
		int distance = children[1] - scrollView.getMeasuredHeightAndState() + Utils.getScreenHeight(BodyActivity.this) - Utils.convertDpToPixel(BodyActivity.this, 160);
		if (distance < 0) {
			distance = 0;
		}
		scrollView.smoothScrollBy(0, distance);
		HttpUtil.getPostResult(urlAddComment , map , new GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					CommentAddModel model = new Gson().fromJson(message, CommentAddModel.class);
					// On code "200", it hides the keyboard if the layout listener saw it open,
					// adds one to the local total instead of re-asking the server, reloads the
					// list and closes the dialog after 150 ms.
					if (model != null && TextUtils.equals(model.code, "200")) {
						if (isInputShow) {
							imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
						}
						commentsAmount = commentsAmount + 1;
						getComments(true);
						refreshCommentTimes();
						new InputHandler().sendEmptyMessageDelayed(CLOSE, 150);
						ToastUtils.showTextToast("评论成功！");
					}else {
						ToastUtils.showTextToast("评论失败！");
					}
				} catch (Exception e) {
				}
			}
		});
	}

	// Installs a 16-character limit and a filter that strips spaces from inserted text. Filters
	// only act on later edits, so text already in the field is not changed.
	public static void inputFilterSpace(EditText edit){
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16), new InputFilter() {

			@Override
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dst, int dstart, int dend) {
				if (src.length() >= 1) {
					char [] temp = src.toString().toCharArray();
					char[] result = new char[temp.length];
					int index = 0;
					for (int i = 0; i < temp.length; i ++) {
						char c = temp[i];
						if (c != ' ') {
							result[index ++] = c;
						}
					}
					return String.valueOf(result).trim();
				}
				// null keeps the input unchanged, which is what happens for deletions, whose
				// source is empty.
				return null;
			}
		}});
	}
	private BottomDialog dialog;
	View discussView;
	// 关于表情
	private List<View> pageViews = new ArrayList<View>();
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	private List<List<ChatEmoji>> emojis = new ArrayList<List<ChatEmoji>>();
	private List<FaceAdapter> faceAdapters = new ArrayList<FaceAdapter>();
	// Index of the emoji page on screen; item clicks use it to find the adapter of the page that
	// was tapped.
	private int current = 0;
	CheckBox faceCheckBox;
	/** 软键盘管理类 */
	private InputMethodManager imm;
	/** 讨论框的输入框 */
	EditText discuss_content;
	TextView send;
	// Last seen screen y of the dialog content. Starting at -1 makes the first layout report the
	// keyboard as hidden.
	private float bottomY = -1;
	private boolean	isInputShow = false;
	LinearLayout linearLayout;
	/**
	 * 创建表情选择对话框
	 */
	private void createExpressionDialog() {
		pageViews.clear();
		pointViews.clear();
		faceAdapters.clear();
		current = 0;
		for (int i = 0; i < emojis.size(); i++) {
			GridView gridview = new GridView(this);
			gridview.setNumColumns(7);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			gridview.setAdapter(adapter);
			faceAdapters.add(adapter);
			pageViews.add(gridview);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current)
							.getItem(arg2);
					// The delete icon removes one character before the cursor, or a whole
					// bracketed code when that character is "]". For example, "hi[smile]" with the
					// cursor at 9 deletes from index 2 to 9, leaving "hi".
					if (emoji.getId() == R.drawable.face_del_icon) {
						int selection = discuss_content.getSelectionStart();
						String text = discuss_content.getText().toString();
						if (selection > 0) {
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2)) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								discuss_content.getText().delete(start, end);
								return;
							}
							discuss_content.getText().delete(selection - 1,
									selection);
						}
					}
					// Emojis with text are appended at the end of the field as a span that shows
					// the image.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {
						SpannableString spannableString = FaceConversionUtil
								.getInstace().addFace(BodyActivity.this,
										emoji.getId(), emoji.getCharacter());
							discuss_content.append(spannableString);
					}
				}
			});
		}
		linear.removeAllViews();// 先清除, 以免造成重复绘制点
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The first dot starts selected to match page 0; onPageSelected moves the highlight as
			// pages change.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.ps);
			} else {
				imageView.setBackgroundResource(R.drawable.pp);
			}
			linear.addView(imageView);
			pointViews.add(imageView);
		}
		viewpager.setAdapter(new ViewPagerAdapter(pageViews));
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				current = arg0;
				for (int i = 0; i < pointViews.size(); i++) {
					if (arg0 == i) {
						pointViews.get(i).setBackgroundResource(R.drawable.ps);
					} else {
						pointViews.get(i).setBackgroundResource(R.drawable.pp);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	ViewPager viewpager;
	/**
	 * 评论输入的对话框
	 */
	private void showDiscussDialog() {
		emojis = FaceConversionUtil.getInstace().emojiLists;
		dialog = new BottomDialog(BodyActivity.this);
		discussView = View.inflate(this, R.layout.bottom_comment_view, null);
		discuss_content = (EditText) discussView.findViewById(R.id.discuss_content);
		faceCheckBox = (CheckBox) discussView.findViewById(R.id.face_checkbox);
		send = (TextView) discussView.findViewById(R.id.send);
		linearLayout = (LinearLayout) discussView.findViewById(R.id.linears);
		viewpager = (ViewPager) discussView.findViewById(R.id.vp_contains);
		linear = (LinearLayout) discussView.findViewById(R.id.iv_image);
		faceCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean is) {
				// Checking the box builds the emoji pager and hides the keyboard if it is open;
				// unchecking only hides the pager. Tapping the text field hides the pager too.
				if (is) {
					createExpressionDialog();
					if (isInputShow) {
						imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
					}
					linearLayout.setVisibility(View.VISIBLE);
				}else {
					linearLayout.setVisibility(View.GONE);
				}
			}
		});
		discuss_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				linearLayout.setVisibility(View.GONE);
			}
		});
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Send is disabled before posting so repeated taps do not post twice. The text
				// watcher enables it again on the next edit, and an empty field only shows a
				// toast.
				send.setEnabled(false);
				inputFilterSpace(discuss_content);
				if (discuss_content.getText().length() > 0) {
					addComment(discuss_content.getText().toString().trim());
				}else if (discuss_content.getText().length() <= 0) {
					ToastUtils.showTextToast("内容不能为空!");
				}
			}
		});
		discuss_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The send button is grey and disabled while the field is empty, and coloured and
			// enabled otherwise.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					send.setTextColor(getResources().getColor(R.color.sort_car_divider_gray));
					send.setEnabled(false);
				} else {
					send.setTextColor(getResources().getColor(R.color.seek_bar_blues));
					send.setEnabled(true);
				}
			}
		});
		
		dialog.setContentView(discussView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// An open keyboard pushes the dialog upward, so a smaller y than the last layout means the
		// keyboard is showing. For example, a y of 1700 followed by 900 sets isInputShow to true;
		// the same or a larger y clears it.
		discussView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				discussView.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				if (bottomY > y) {
					isInputShow = true;
				}else {
					isInputShow = false;
				}
				bottomY = y;
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (arg1 == RESULT_OK) {
			switch (arg0) {
			case 3:
				commentsAdapter.notifyDataSetChanged();
				break;
			case COUPON:
				initCoupon(couponid);
				break;
			}
			
		}
		super.onActivityResult(arg0, arg1, arg2);
		UMShareAPI.get(this).onActivityResult(arg0, arg1, arg2);
	}
	
	// Every way of closing the page uses the reverse slide, since the back key and the back button
	// both go through finish.
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	@Override  
    protected void onResume() { 
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); 
        MobclickAgent.onResume(this); 
        try {    
            Class.forName("android.webkit.WebView")   
                    .getMethod("onResume", (Class[]) null)   
                    .invoke(bodyWebView, (Object[]) null);   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        bodyWebView.onResume();   
        bodyWebView.resumeTimers();   
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        StatSDKService.onPageStart(this, bodyTitle, "YOUR_BAIDU_STAT_APP_KEY");
        StatService.onResume(this);
    }  
    
    @Override  
    protected void onPause() {   
        super.onPause();    
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); 
        MobclickAgent.onPause(this); 
        try {   
            Class.forName("android.webkit.WebView")   
                    .getMethod("onPause", (Class[]) null)   
                    .invoke(bodyWebView, (Object[]) null);   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        bodyWebView.onPause();   
        bodyWebView.pauseTimers();   
        
        StatSDKService.onPageEnd(this, bodyTitle, "YOUR_BAIDU_STAT_APP_KEY");
        StatService.onPause(this);
    }  
	
	@Override
	public void onStop() {
		super.onStop();
		mQueue.stop();
	}
	
	private class TouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
				if (scrollY + height == scrollViewMeasuredHeight) {
					page ++;
					getComments(false);
				}
				break;
			}
			return false;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.stop();
			player = null;
		}
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		body_fullView.removeAllViews();
		if (bodyWebView != null){
			bodyWebView.loadUrl("about:blank");
			bodyWebView.stopLoading();
			bodyWebView.setWebChromeClient(null);
			bodyWebView.setWebViewClient(null);
			bodyWebView.destroy();
			bodyWebView = null;
		}
		Glide.get(this).clearMemory();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}else{
				finish();
			}
		}
        return false;
	}
	// Created fresh for each use, so it must be built on the main thread, as it is in the comment
	// response callback.
	private class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	// Dialog pinned to the bottom at its wrapped height. Its width comes from the theme's
	// layout_width and falls back to MATCH_PARENT.
	private class BottomDialog extends Dialog {
		public BottomDialog(Context context) {
			super(context, R.style.BottomSheet_Dialog);
		}

		public BottomDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height = LayoutParams.WRAP_CONTENT;
	        params.gravity = Gravity.BOTTOM;
	        // The styled array is recycled in finally so it is released even if reading the
	        // dimension throws.
	        TypedArray a = getContext().obtainStyledAttributes(new int[] {android.R.attr.layout_width});
	        try{
	            params.width = a.getLayoutDimension(0, WindowManager.LayoutParams.MATCH_PARENT);
	        } finally {
	            a.recycle();
	        }
			if(params != null){
				getWindow().setAttributes(params);
			}
		}
	}
	
}
