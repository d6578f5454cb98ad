/*
 * Shows one forum post and its paged replies. The post id comes from the launching intent; page
 * requests go through a Volley queue, the first floor is rendered as HTML in a WebView, and
 * replies fill a ListView through PostDeatilAdapter. A bottom-sheet composer sends either a
 * follow-up to the post or a reply to a chosen comment, picked by the shared ju flag. Like,
 * follow, pin, post delete and comment delete go through HttpUtil and reload page 1 on a success
 * message. Actions that need login open LoginActivity with a request code, and onActivityResult
 * resumes them; a separate moderator check shows the more menu and enables comment deletion.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellevel.jdl.adapters.PostDeatilAdapter;
import com.tellevel.jdl.adapters.PostDeatilAdapter.Headers;
import com.tellevel.jdl.adapters.PostDeatilAdapter.Replay;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.PostDetails;
import com.tellevel.jdl.bean.PostDetails.PostList;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.blur.GlideCircleTransform;
import com.tellevel.jdl.emoji.ChatEmoji;
import com.tellevel.jdl.emoji.FaceAdapter;
import com.tellevel.jdl.emoji.FaceConversionUtil;
import com.tellevel.jdl.emoji.ViewPagerAdapter;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.jauker.widget.BadgeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Jsoup;

//帖子详情
@SuppressLint("NewApi")
public class PostDetailActivity extends Activity {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to resume the
	 * action that needed a login (FOCUS, LIKE, LOGIN) or to reload after the author page (FOCUSS).
	 */
	private static final int FOCUS =111;//关注
	private static final int FOCUSS=112;//关注用户
	private static final int LIKE=113;//点赞
	private static final int LOGIN=9;//登录

	//分享界面内容
	private GridView shareGridView;
	private Dialog showdialog;
	/**
	 * Parallel arrays: index i of each describes one share cell, and the order must match the
	 * position switch in initGridView (0 to 4).
	 */
	private static String[] shareName={"朋友圈","微信","QQ好友","QQ空间","微博"};
	private static int[] shareImage={R.drawable.pengyouquan,R.drawable.weixin,R.drawable.qqfriend,R.drawable.qzone,R.drawable.weibo};

	/**
	 * webView renders the first floor; webViews is only looked up in initView.
	 */
	WebView webView, webViews;
	WebSettings ws;
	TextView tvNick,tvTime,tvLevel,tvLike,tvCount;
	ImageView header,xi;
	ImageView tvOwner;
	private TextView postBack;
	ImageView imageWrite;
	private ListView postListView;
	private PostDeatilAdapter postAdapter;
	private EditText postEdit;
	private TextView postReply;
	private InputMethodManager imm;
	private Dialog dialog;
	private BottomDialog dg;
	private ImageView imageMore,imageShare;
	Dialog dia;
	ScrollView sview;
	//获取intent
	Intent intent;
	RequestQueue mQueue;
	StringRequest request,string;
	/**
	 * Board id, taken from boardId in the page-1 response; the moderator check, replies,
	 * follow-ups and pinning all send it.
	 */
	String fid=null;
	public String shareurl="https://app.example/discuz/mobcent/app/web/index.php?r=webapp/detail&id=";
	/**
	 * Current reply page; callers reset it with the page = 1 assignment inside the call, so later
	 * scroll loads continue from 2.
	 */
	int page=1;//分页加载
	private String founderurl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	/**
	 * True only after the server reports the current user as moderator; it gates comment deletion
	 * on item click.
	 */
	boolean ban=false;
	//点赞的url
	private String likeurl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/zan";
	//关注用户url
	private String focusurl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/follow";
	/**
	 * User id of the post's author, from the page-1 topic, sent as followuid when following.
	 */
	String followuid=null;
	private String deleteurl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	//回复的信息
	String replycontent=null;
	/**
	 * Target of a comment reply, filled by the adapter's reply callback: reply_id holds the
	 * comment's post id, replyid is sent as reply_userid.
	 */
	String reply_id=null;
	String reply_name=null;
	String reply_time=null;
	String replyid=null;
	private String id=null;
	/**
	 * Composer mode: true sends a follow-up through reattachment, false sends a comment reply
	 * through replay and is then set back to true.
	 */
	private boolean ju=true;
	public  String url=null;
	/**
	 * Counts ACTION_MOVE events since the last finger-up, so a plain tap never triggers the
	 * bottom-of-page check.
	 */
	private int index=0;
	/**
	 * Toggles whether the next tap on the count badge jumps to the bottom or back to the top.
	 */
	boolean count=true;
	//删除帖子
	String delurl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	public String topurl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	//回复帖子的接口
	private String replyurl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/topicadmin";
	//保存帖子详情
	List<PostList>postList=new ArrayList<>();
	//帖子详情接口
	private String posturl="http://app.example/discuz/mobcent/app/web/index.php?r=forum/postlist";
	private String title=null;
	/**
	 * total_num from page 1; when postList.size() reaches it the scroll loader stops asking for
	 * more.
	 */
	int number=0;
	/**
	 * Author follow state from page 1: -1 before loading, 0 makes a tap call initFocus(true), 1
	 * calls initFocus(false), and any other value does nothing.
	 */
	int ks=-1;
	String icon=null;
	String nickname=null;
	/**
	 * Starts true so the WebView's first full load runs with network images blocked; the first
	 * 100% progress unblocks them, reloads once and clears it.
	 */
	boolean block=true;
	BadgeView bg;
	/**
	 * Built page kept so the WebChromeClient can load the same markup again after images are
	 * unblocked.
	 */
	String html=null;
	/**
	 * Rank colour and badge flag written by initLevel; an unknown rank leaves the previous values
	 * in place.
	 */
	String color="#ff0000";
	boolean showBadge=false;
	//表情
	CheckBox faceCheck;
	LinearLayout faceLayout;
	/**
	 * Emoji panel state rebuilt by createFaceDialog: one GridView page, one dot and one adapter
	 * per emoji page, at matching indices.
	 */
	private List<View> pageViews = new ArrayList<>();
	ViewPager faceVp;
	LinearLayout faceLay;
	private List<ImageView> pointViews=new ArrayList<>();
	private List<FaceAdapter> faceAdapters=new ArrayList<>();
	private List<List<ChatEmoji>> emojis=new ArrayList<>();
	/**
	 * Index of the emoji page on screen, set by onPageSelected and used to pick the adapter when
	 * an emoji is tapped.
	 */
	private int current=0;
	/**
	 * initView has to run first because it creates mQueue and reads the post id. The adapter is
	 * attached after the request is queued, but Volley delivers responses on the main thread, so
	 * no response can arrive before onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail_activity);

			initView();//初始化界面
			getPostDetail(page, true);//获取帖子详情
			postAdapter=new PostDeatilAdapter(this, postList);
			postListView.setAdapter(postAdapter);
			initInterface();
		
	}
	//获取版主接口
	private void getFounder() {
		// Moderator check: posts user_id, fid and type 3. An exact match on the moderator message
		// sets ban and shows the more button; any other message clears both. Network and parse
		// failures leave the earlier state as it was.
		string=new StringRequest(Method.POST, founderurl, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				try {
					Mess me=JSON.parseObject(res,Mess.class);
					if(me!=null){
						if(me.message.equals("此用户是版主")){
							ban=true;
							imageMore.setVisibility(View.VISIBLE);
						}else{
							ban=false;
							imageMore.setVisibility(View.GONE);
						}

					}
				}catch (Exception e){

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}){

			@Override
			protected Map<String, String> getParams() {
				Map<String, String>map=new HashMap<>();
				map.put("user_id", PreUtils.getUserId());
				map.put("fid", fid);
				map.put("type", String.valueOf(3));
				return map;
			}

		};
		// Tagged with the activity so cancelAll(this) in onDestroy drops it.
		string.setTag(this);
		mQueue.add(string);
		mQueue.start();
	}

	//adapter接口
	private void initInterface() {
		// A comment's reply button sets up reply mode: it opens a fresh composer, copies the
		// comment's target fields and forces the keyboard open.
		postAdapter.setReplay(new Replay() {

			@Override
			public void replay(int position) {
				initWrite();
				PostList post=postList.get(position);
				ju=false;
				replycontent=null;
				// Joins the comment's content pieces in order; the i==0 test replaces the initial
				// null with "", so pieces "a","b" give "ab". An empty list leaves replycontent
				// null.
				for(int i=0;i<post.reply_content.size();i++){
					replycontent=(i==0?"":replycontent)+post.reply_content.get(i).infor;
				}
				replyid=post.reply_id;
				reply_id=post.reply_posts_id;
				reply_name=post.reply_name;
				// posts_date must be epoch milliseconds as a decimal string, because getStrTime
				// parses it with Long.valueOf.
				reply_time=getStrTime(post.posts_date);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				
			}
		});
		postListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only moderators get the delete prompt; for other users a row tap does nothing.
				if(ban){
					initDelete(position);
				}
			}
		});
		// Tapping a commenter's avatar opens that user's page without expecting a result, unlike
		// the post header, which uses FOCUSS.
		postAdapter.setHeaders(new Headers() {

			@Override
			public void heads(int position) {
				Intent intent=new Intent(PostDetailActivity.this,FocusActivity.class);
				PostList pl=postList.get(position);
				intent.putExtra("id", pl.reply_id);
				intent.putExtra("name", pl.reply_name);
				intent.putExtra("image",pl.icon);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);

			}
		});
	}
	//点赞接口
	protected void initLike() {
		// Sends a like for this post id. On the exact success message it reloads page 1, clearing
		// the list, so the like icon and count redraw; any server message is toasted.
		Map<String, String>map=new HashMap<>();
		map.put("user_id", PreUtils.getUserId());
		map.put("tid",id);
		map.put("user_name", PreUtils.getUserName());
		HttpUtil.getPostResult(likeurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Models ms=JSON.parseObject(mes, Models.class);
					if(ms!=null&&ms.message!=null){
						if(ms.message.equals("点赞成功")){
							// The assignment also resets the page field, so scroll paging restarts
							// after this reload.
							getPostDetail(page = 1, true);
						}

						ToastUtils.showTextToast(ms.message);
					}
				}catch (Exception e){

				}
			}
		});
	}
	//关注接口
	protected void initFocus(boolean k) {
		// k true sends type 1 and false sends type 2; the author icon's click maps ks 0 to true.
		// Either success message reloads page 1 so the icon and ks update.
		Map<String, String>map=new HashMap<>();
		map.put("uid", PreUtils.getUserId());
		map.put("followuid", followuid);
		if(k){
			map.put("type", String.valueOf(1));
		}else{
			map.put("type", String.valueOf(2));
		}
		HttpUtil.getPostResult(focusurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Models ms=JSON.parseObject(mes, Models.class);
					if(ms!=null&&ms.message!=null){
						if(ms.message.equals("关注成功")||ms.message.equals("取消关注成功")){
							getPostDetail(page = 1, true);
						}

						ToastUtils.showTextToast(ms.message);
					}
				}catch (Exception e){

				}
			}
		});
	}
	//删除评论
	protected void initDelete(final int position) {
		// Confirmation before deleting a comment; the captured position is read only when OK is
		// pressed.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("删除提醒");
		builder.setMessage("是否删除该评论?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.setCancelable(false);
		dialog=builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Deletes one comment by post id and the comment's reply_posts_id; position indexes whatever
	 * postList holds at that moment, which a reload may have replaced.
	 */
	protected void delete(final int position) {
		Map<String, String>map=new HashMap<>();
		map.put("tid", id);
		map.put("pid", postList.get(position).reply_posts_id);
		HttpUtil.getPostResult(deleteurl, map, new GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					Mess msg=JSON.parseObject(mes, Mess.class);
					if(msg!=null){
						ToastUtils.showTextToast(msg.message);
						if(msg.message!=null&&msg.message.equals("删除评论成功")){
							getPostDetail(page = 1, true);
						}
					}
				}catch (Exception e){

				}
			}
		});
	}
	//对自己，或者其他人的评论进行回复
	protected void replay() {
		// Sends the composer text as a reply, along with the target fields that the adapter
		// callback stored. On success it re-enables send, clears the editor and reloads page 1.
		String replymessage=postEdit.getText().toString();
		if(TextUtils.isEmpty(replymessage)){
			ToastUtils.showTextToast("评论内容不能为空！");
		}else{
			Map<String, String>map=new HashMap<>();
			map.put("fid", fid);
			map.put("tid", id);
			map.put("author", PreUtils.getNickName());
			map.put("user_id", PreUtils.getUserId());
			map.put("message", replymessage);
			map.put("reply_id", reply_id);
			map.put("reply_userid",replyid );
			map.put("reply_name",reply_name );
			map.put("reply_time",reply_time );
			map.put("reply_content",replycontent );
			HttpUtil.getPostResult(replyurl, map, new GetResult() {
				@Override
				public void getMessage(String mes) {
					try {
						Mess msg=JSON.parseObject(mes ,Mess.class);
						if(msg!=null&&msg.message!=null&&msg.message.equals("回复成功")){
							postReply.setEnabled(true);
							getPostDetail(page = 1, true);
							postEdit.setText("");
						}
						// With no parsed object the fallback text is shown; otherwise the server's
						// message is toasted whether it succeeded or not.
						ToastUtils.showTextToast(msg==null?"回复失败":msg.message);
					}catch (Exception e){

					}
				}
			});
	 }
		
	}
	
	
	

	//初始化界面
	private void initView() {
		//获取队列
		mQueue=Volley.newRequestQueue(this);
		//初始化intent
		intent=getIntent();
		// Wires the static layout. The queue and post id set here are needed by every request that
		// follows, and the share URL is the share prefix with the post id appended.
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘管理器
		id=getIntent().getStringExtra("id");
		url=shareurl+id;
		postBack=(TextView) findViewById(R.id.post_detail_back);
		postBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow, the back key and a successful delete or pin all return RESULT_OK
				// with the launching intent.
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		imageMore=(ImageView) findViewById(R.id.posted_detail_more);//更多按钮
		// Stays hidden until getFounder confirms the moderator role.
		imageMore.setVisibility(View.GONE);
		imageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initMore();
			}
		});
		sview=(ScrollView) findViewById(R.id.post_detail_scroll);
	// Infinite scroll. On finger-up after a drag, the bottom counts as reached when the child's
	// measured height is at most scrollY plus viewport height; for example, 3000 <= 1800 + 1200
	// loads the next page. Returning false lets the ScrollView handle the gesture itself.
	sview.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				index++;
				break;
			case MotionEvent.ACTION_UP:
				if(index>0) {
					index=0;
					ScrollView scrollView = (ScrollView) v;
					//用于获取子view
					View view = scrollView.getChildAt(0);
					int scrollY = scrollView.getScrollY();
					int scrollViewHeight = scrollView.getHeight();

					if (view.getMeasuredHeight() <= (scrollY + scrollViewHeight)) {
						//滑动到底部，加载下一页
						if (number == postList.size()) {
							ToastUtils.showTextToast("到底了");
						} else {
							// The pre-increment advances the page field before the request, and
							// false makes the response append instead of clear.
							getPostDetail(++page, false);
						}
					}
				}
				break;
			}
			return false;
		}
	});

		header=(ImageView) findViewById(R.id.post_detail_head);
		xi=(ImageView) findViewById(R.id.post_detail_xiaoimage);
		tvNick=(TextView) findViewById(R.id.post_detail_nick);
		tvOwner=(ImageView) findViewById(R.id.post_detail_owner);
		tvLevel=(TextView) findViewById(R.id.post_detail_level);
		tvTime=(TextView) findViewById(R.id.post_detail_time);
		webView=(WebView) findViewById(R.id.post_detail_webview);
		webViews=(WebView) findViewById(R.id.post_detail_webviews);
		tvLike=(TextView) findViewById(R.id.post_detail_like);
		postListView=(ListView) findViewById(R.id.post_deatail_listview);
		imageWrite=(ImageView) findViewById(R.id.post_deatail_writing);
		imageWrite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initWrite();
			}
		});
		tvCount=(TextView) findViewById(R.id.post_deatail_count);
		// Each tap on the reply count alternates between jumping to the bottom (replies) and back
		// to the top.
		tvCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(count){
					sview.fullScroll(ScrollView.FOCUS_DOWN);
					count=false;
				} else{
					sview.fullScroll(ScrollView.FOCUS_UP);
					count=true;
				}
			}
		});
		
		imageShare=(ImageView) findViewById(R.id.posted_detail_share);
		imageShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		// Red badge on the count view; getPostDetail puts the total reply count into it on page 1.
		bg=new BadgeView(this);
		bg.setTargetView(tvCount);
		bg.setBackground(6, Color.RED);
		bg.setTextSize(9f);
	}
	
	//写帖子接口
	public void initWrite() {
		// Builds a new bottom-sheet composer on every call, replacing the postEdit, postReply and
		// emoji-view fields, so older dialogs no longer receive updates. The emoji table is parsed
		// on a background thread so that createFaceDialog can later read emojiLists.
		dg = new BottomDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		View view = View.inflate(this, R.layout.post_details_view, null);
		postEdit = (EditText) view.findViewById(R.id.post_deatails_edittext);
		postReply = (TextView) view.findViewById(R.id.post_deatails_reply);
		postEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only while the editor holds text.
				if (TextUtils.isEmpty(s.toString())) {
					postReply.setEnabled(false);
				} else {
					postReply.setEnabled(true);
				}
			}
		});
		postReply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dg.dismiss();
				faceLayout.setVisibility(View.GONE);
				if (PreUtils.isLogin()) {
					// Disabled before sending to block a double submit; the success and failure
					// callbacks enable it again.
					postReply.setEnabled(false);
					if (ju) {
						reattachment();
					} else {
						replay();
						// Back to follow-up mode, so a composer opened from the write button posts
						// to the thread.
						ju = true;
					}
				} else {
					Intent intent = new Intent(PostDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, LOGIN);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
				// Without login, the editor keeps its text, and onActivityResult for LOGIN sends
				// it in the mode stored in ju.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

			}
		});

		dg.setContentView(view);
		dg.setCanceledOnTouchOutside(true);
		dg.show();
		// Must follow setContentView and the postEdit assignment, because initFace looks up views
		// in this inflated layout and sets a listener on postEdit.
		initFace(view);
	}

	//更多按钮接口
	protected void initMore() {
		// Moderator action sheet with pin, unpin, delete post and cancel; each action button also
		// dismisses the sheet.
		View view=View.inflate(this, R.layout.post_details_more, null);
		dia=new Dialog(this, R.style.transparentFrameWindowStyles);
		dia.setContentView(view, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window=dia.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Putting y at the display height pushes the window to the bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dia.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dia.setCanceledOnTouchOutside(true);
		dia.show();
		Button top=(Button) view.findViewById(R.id.pd_more_top);
		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initTop(true);
				dia.dismiss();
			}
		});
		Button cancelTop=(Button) view.findViewById(R.id.pd_more_canceltop);
		cancelTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initTop(false);
				dia.dismiss();
			}
		});
		Button delete=(Button) view.findViewById(R.id.pd_more_deletel);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePost();
				dia.dismiss();
			}
		});
		Button cancel=(Button) view.findViewById(R.id.more_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
	}
	//删除帖子
	protected void deletePost() {
		// Deletes the whole post by id; the exact success message closes the screen with
		// RESULT_OK.
		Map<String, String>map=new HashMap<>();
		map.put("tid", id);
		HttpUtil.getPostResult(delurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Mess msg=JSON.parseObject(mes, Mess.class);
					if(msg!=null){
						ToastUtils.showTextToast(msg.message);
						if(msg.message!=null&&msg.message.equals("删除帖子成功")){
							ToastUtils.showTextToast(msg.message);
							setResult(RESULT_OK,intent);
							finish();
						}
					}
				}catch (Exception e){

				}
			}
		});
	}
	//置顶接口
	public void initTop(boolean ju) {
		// The parameter shadows the ju field: true sends type 7 (pin) and false sends type 8
		// (unpin). Either success message closes the screen with RESULT_OK.
		Map<String, String>map=new HashMap<>();
		map.put("user_id",PreUtils.getUserId());
		map.put("fid", fid);
		if(ju){
			map.put("type", String.valueOf(7));
		}else{
			map.put("type", String.valueOf(8));
		}

		map.put("tid", id);
		HttpUtil.getPostResult(topurl, map, new GetResult() {
			@Override
			public void getMessage(String me) {
				try {
					Mess msg=JSON.parseObject(me, Mess.class);
					if(msg!=null&&msg.message!=null){
						if(msg.message.equals("取消置顶帖子成功")){
							setResult(RESULT_OK,intent);
							finish();
						}else if(msg.message.equals("置顶帖子成功")){
							setResult(RESULT_OK,intent);
							finish();
						}
						ToastUtils.showTextToast(msg.message);

					}
				}catch ( Exception  e){

				}
			}
		});
	}
	
	//初始化表情
	private void initFace(View view) {
		// Checking the emoji box shows the panel and rebuilds its pages each time; unchecking or
		// tapping the editor hides it.
		faceCheck=(CheckBox) view.findViewById(R.id.postdetail_face);
		faceLayout=(LinearLayout) view.findViewById(R.id.postdetail_layout);
		faceVp=(ViewPager) view.findViewById(R.id.postdetail_vp);
		faceLay=(LinearLayout) view.findViewById(R.id.postdetail_ig_layout);
		faceCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
				if(ischeck){
					faceLayout.setVisibility(View.VISIBLE);
					//加载表情的库
					createFaceDialog();
				}else{
					faceLayout.setVisibility(View.GONE);
				}
			}
		});
		postEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faceLayout.setVisibility(View.GONE);
			}
		});
	}
	
	//跟帖
	protected void reattachment() {
		// Posts the editor text as a follow-up to the thread with an empty subject. A missing
		// message or an exception toasts failure and re-enables send.
		String message=postEdit.getText().toString();
		if(TextUtils.isEmpty(message)){
			ToastUtils.showTextToast("评论内容不能为空");
		}else{
			Map<String, String>map=new HashMap<>();
			map.put("fid", fid);
			map.put("tid", id);
			map.put("author", PreUtils.getNickName());
			map.put("user_id", PreUtils.getUserId());
			map.put("subject","");
			map.put("message", message);
			HttpUtil.getPostResult(replyurl, map, new GetResult() {
				@Override
				public void getMessage(String message) {
					try {
						Mess msg=JSON.parseObject(message, Mess.class);
						if(msg==null||msg.message==null){
							ToastUtils.showTextToast("跟帖失败");
							postReply.setEnabled(true);
							return;
						}
						ToastUtils.showTextToast(msg.message);
						if(msg.message.equals("跟帖成功")){
							getPostDetail(page = 1, true);
							postEdit.setText("");
							postReply.setEnabled(true);
						}
					}catch (Exception e){
						ToastUtils.showTextToast("跟帖失败");
						postReply.setEnabled(true);
					}
				}
			});
		}
	}

	//获取帖子详情
	private void getPostDetail(final int page,final boolean ju) {
		// Loads one page of the post under a loading dialog. ju true (reload) clears postList
		// before adding; false appends the next page. Only page 1 refreshes the topic header, fid,
		// total and badge, and runs the moderator check when logged in. getParams reads the page
		// parameter, not the field.
		MyDialog.show(this, "帖子加载中", true, null);
		request=new StringRequest(Method.POST, posturl, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {
				try {
					MyDialog.stop();
					if(ju){
						// The clear happens inside the response, so the old rows stay visible
						// until new data arrives.
						postList.clear();
					}

					PostDetails posts=JSON.parseObject(res, PostDetails.class);
					if(posts!=null){
						if(page==1){
							if(posts.topic!=null){
								initTopic(posts.topic);
								title = posts.topic.title;
								followuid=posts.topic.user_id;
								icon=posts.topic.icon;
								nickname=posts.topic.user_nick_name;
								ks=posts.topic.follow;
							}
							fid=posts.boardId;
							number=posts.total_num;
							bg.setText(String.valueOf(number));
							if(PreUtils.isLogin()){
								getFounder();
							}
						}
						// A page with no list leaves postList unchanged, but the adapter is still
						// notified.
						if(posts.list != null) postList.addAll(posts.list);
						if(postAdapter!=null)postAdapter.notifyDataSetChanged();
					}
				}catch (Exception e){

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyDialog.stop();
			}
		}) {

			@Override
			public Map<String, String> getParams() {
				Map<String, String> map=new HashMap<>();
				map.put("id", id);
				// uid is added only for a logged-in user.
				if(PreUtils.isLogin()){
					map.put("uid", PreUtils.getUserId());
				}
				map.put("page", String.valueOf(page));
				return map;
			}
		};
		request.setTag(this);
		mQueue.add(request);
		mQueue.start();
	}

	//布局
	protected void initTopic(final PostList post) {
		// Fills the first-floor header: an uncached round avatar that opens the author page for
		// FOCUSS, the name, follow icon, rank, date, the HTML body and the like button.
		Glide.with(PostDetailActivity.this).load(post.icon).placeholder(R.drawable.touxiang)
		.diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
		.dontAnimate()
		.skipMemoryCache(true)
		.bitmapTransform(new GlideCircleTransform(PostDetailActivity.this)).into(header);
		header.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PostDetailActivity.this,FocusActivity.class);
				intent.putExtra("id", followuid);
				intent.putExtra("name", nickname);
				intent.putExtra("image", icon);
				startActivityForResult(intent, FOCUSS);
				overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
			}
		});
		if(post.user_nick_name!=null){
			// Names longer than 7 characters are cut: "abcdefghij" shows as "abcdefg…".
			if(post.user_nick_name.length()>7){
				tvNick.setText(post.user_nick_name.substring(0,7)+"…");
			}else{
				tvNick.setText(post.user_nick_name);
			}
			tvOwner.setVisibility(View.VISIBLE);
		}
		// follow 0 and 1 pick the two icons; any other value leaves 0 as the resource.
		int image=0;
		if(post.follow==0){
			image=R.drawable.tieziguanzhu;
		}else if(post.follow==1){
			image=R.drawable.yiguanzhu;
		}
		Glide.with(PostDetailActivity.this).load(image).skipMemoryCache(true)//不缓存
		.diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(tvOwner);
		tvOwner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ks is read at click time, so a follow after a reload uses the refreshed state.
				if(PreUtils.isLogin()){
					if(ks==0){
						initFocus(true);
					}else if(ks==1){
						initFocus(false);
					}
				}else{
					Intent intent = new Intent(PostDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, FOCUS);
					overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
				}
			}
		});
		if(post.rankname!=null){
			initLevel(post.rankname);
		}
		tvTime.setText("第一楼" + "   " + getStrTime(post.create_date));
		initWebView(post);
		Drawable drawable = null;
		if (post.is_zan == 1) {
			drawable = getResources().getDrawable(
					R.drawable.dianzan_top);

		} else if (post.is_zan == 0) {
			drawable = getResources().getDrawable(
					R.drawable.dianzan);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvLike.setCompoundDrawables(drawable, null, null, null);
		tvLike.setText(post.recommendAdd);
		tvLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(PreUtils.isLogin()){
					initLike();
				}else{
					Intent intent = new Intent(PostDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, LIKE);
					overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
				}
			}
		});
	}
	
	//获取html源码
	private String getHtml(PostList post) {
		// Whitelist-cleans the post HTML and strips the html/body wrappers. It puts an empty
		// paragraph between images that directly follow one another, and makes every img full
		// width and clickable through getImages. Iframes get full width and a fixed height, and
		// the HTML-escaped title is prepended (the literal text "null" when missing).
		String content = Jsoup.clean(post.htmlcontent, VideoActivity.contentWhitelist()).replace("<html>", "").replace("<body>", "")
				.replace("</body>", "").replace("</html>", "").replace("/><img src","/><p><span style=\"font-size:18px;\"></span></p>\r\n\r\n<img src");
		content = content.replace("img ",
				"img width='100%' onclick=\"getImages(getAttribute('src')) \"");
		content = content.replace("iframe ","iframe width='100%'");
		content = content.replace("iframe width='100%'","iframe width='100%' height='220dp' ");
		// Tags already rewritten above still contain "img ", so height='' is inserted right after
		// each tag name as well.
		content = content.replace("img ", "img height=''");
		String n = "<p align='center'><font size=4px>"+(post.title==null?"null":TextUtils.htmlEncode(post.title))+"</font></p>" + content;
		// getImages joins every img src with ";" and appends the tapped URL; with images a and b
		// and b tapped, App.showSource receives "a;b;b".
		String htmls = "<html><head>" +
				"<script type='text/javascript'>"
				+ "function getImages(url) {" +
				"var obs = "
				+ "document.getElementsByTagName(\"img\");" +
				"var s = \"\";" +
				"for(var i = 0; i < obs.length; i++) {" +
				"s = s + obs[i].src + \";\"" +
				"}" +
				"window.App.showSource(s + url);" +
				"}" +
				"</script>" +
				"<meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no' />" +

				"</head><body>" + n +
				"</body>"
				+ "</html>";
		return htmls;
	}
	
	//webview加载图片
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final PostList post) {
		// JavaScript is enabled for the image click handler and the App bridge. The HTML is loaded
		// against about:blank with network images blocked; the chrome client unblocks them and
		// reloads once the first load completes.
		html=getHtml(post);
		ws = webView.getSettings();
		// 支持javascript
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAppCacheEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setCacheMode(ws.LOAD_DEFAULT);
		//扩大比例的缩放
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportMultipleWindows(true);

		ws.setLoadsImagesAutomatically(true);
		ws.setBlockNetworkImage(true);

		webView.loadDataWithBaseURL(
				"about:blank",
				html,  "text/html", "UTF-8", null);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Asks the page for its body height; App.resize then sizes the WebView to its
				// content inside the ScrollView.
				webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
				super.onPageFinished(view, url);
				tvLike.setVisibility(View.VISIBLE);
				postListView.setVisibility(View.VISIBLE);
				int all=webView.getMeasuredHeight();


			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView arg0, String url) {
				// Every link the page tries to open goes to OtherActivity; returning true keeps
				// the WebView from navigating.
				Intent intents=new Intent(PostDetailActivity.this, OtherActivity.class);
				Bundle bund=new Bundle();
				bund.putString("tag", "");
				bund.putString("source", "帖子外链");
				bund.putString("link", url);
				intents.putExtras(bund);
				startActivity(intents);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
				return true;
			}


		});

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			//webview加载完成图片
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The block flag limits this to one pass; without it, the reload would reach 100%
				// again and reload forever.
				if(newProgress== 100&&block){
					ws.setBlockNetworkImage(false);
					view.loadDataWithBaseURL(
							"about:blank", html,  "text/html", "UTF-8", null);
					block=false;
					int all=webView.getMeasuredHeight();
				}
			}
		});

		webView.addJavascriptInterface(new Object() {

			@SuppressWarnings("unused")
			@android.webkit.JavascriptInterface
			public void showSource(String img) {
				// Receives the string built by getImages: the last piece is the tapped URL and the
				// others are all image URLs.
				List<String> imgs = Arrays.asList(img.split(";"));
				// 获取网页中的所有图片, javascript已处理好, 只传过来图片的url, 用;分割
				String currentImg = imgs.get(imgs.size() - 1);
				// 最后一个是当前点击的图片url, 取出来判断哪一个是大图
				ArrayList<String> tupian = new ArrayList<String>();
				int position=0;
				// position ends as the last index whose URL-decoded value equals the tapped URL,
				// or 0 if none match; "a;b;b" gives list [a, b] and position 1. Entries that fail
				// to decode are still listed.
				for (int i = 0; i < imgs.size() - 1; i++) {
					tupian.add(imgs.get(i));
					try{
						if(URLDecoder.decode(imgs.get(i),"UTF-8").equals(currentImg)){
							position=i;
						}
					}catch (Exception e){
						continue;
					}
				}

				Intent intent=new Intent(PostDetailActivity.this, BigPhotoActivity.class);
				if(tupian!=null&&tupian.size()>0){
					intent.putStringArrayListExtra("tupian", tupian);
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}

			@SuppressWarnings("unused")
			@android.webkit.JavascriptInterface
			public void resize(float height) {
				PostDetailActivity.this.resize(height);
			}
		}, "App");

	}

	/**
	 * Converts the page height from CSS pixels to device pixels, e.g. 500 at density 2 gives 1000
	 * px, with full screen width. It is posted to the UI thread because bridge calls arrive on a
	 * WebView background thread.
	 */
	@JavascriptInterface
	public void resize(final float height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.setLayoutParams(new LinearLayout.LayoutParams(getResources()
						.getDisplayMetrics().widthPixels, (int) (height * getResources()
						.getDisplayMetrics().density)));
			}
		});
	}
	
	/**
	 * Maps a rank name to a text colour and to whether the extra badge image is shown. The span
	 * covers the first 5 characters of "·" plus the rank, which is the whole text for the
	 * four-character names listed here.
	 */
	private void initLevel(String rank) {
		tvLevel.setVisibility(View.VISIBLE);
		SpannableStringBuilder title = new SpannableStringBuilder("·" + rank);
		if (rank.equals("实习骑士")) {
			color = "#ff0000";
			showBadge=false;
		} else if (rank.equals("普通骑士")) {
			color = "#ffa500";
			showBadge=false;
		} else if (rank.equals("中级骑士")) {
			color = "#e4e418";
			showBadge=true;
		} else if (rank.equals("资深骑士")) {
			color = "#47B147";
			showBadge=true;
		} else if (rank.equals("荣誉骑士")) {
			color = "#007fff";
			showBadge=true;
		} else if (rank.equals("终极骑士")) {
			color = "#0000ff";
			showBadge=true;
		} else if (rank.equals("领袖骑士")) {
			color = "#8b00ff";
			showBadge=true;
		}
		if(showBadge){
			xi.setVisibility(View.VISIBLE);
		}else{
			xi.setVisibility(View.GONE);
		}
		title.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0,
				5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvLevel.setText(title);
	}

	/**
	 * time is epoch milliseconds as a decimal string, formatted as yyyy-MM-dd in the device time
	 * zone; text that is not a number makes Long.valueOf throw NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		SimpleDateFormat simple=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date(Long.valueOf(time));
		String dates = simple.format(date);
		return dates;
	}

	/**
	 * Only RESULT_OK resumes anything. LOGIN sends the pending composer text in the stored mode
	 * and then rechecks the moderator role; FOCUS repeats the follow toggle, FOCUSS reloads page 1
	 * and LIKE sends the like.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGIN:
				if(ju){
					reattachment();
				}else{
					replay();
					ju=true;
				}
				if(PreUtils.isLogin()){
					getFounder();
				}
				break;
			case FOCUS:
				if(PreUtils.isLogin()){
					if(ks==0){
						initFocus(true);
					}else if(ks==1){
						initFocus(false);
					}
				}
				break;
			case FOCUSS:

				getPostDetail(page = 1, true);
				break;
			case LIKE:
				initLike();
				break;

			default:
				break;
			}
		}
	}
	
	
	//表情
	private void createFaceDialog() {
		// Builds one 7-column GridView per emoji page plus one indicator dot per page, then pages
		// them with a ViewPager. The lists are cleared first because this runs on every check of
		// the emoji box.
		emojis=FaceConversionUtil.getInstace().emojiLists;
		pageViews.clear();
		pointViews.clear();
		faceAdapters.clear();

		for (int i = 0; i <emojis.size(); i++) {
			GridView gridview = new GridView(this);
			gridview.setNumColumns(7);

			// 每页表情放入GridView, 再放入集合
			FaceAdapter adapter=new FaceAdapter(this,emojis.get(i));
			gridview.setAdapter(adapter);
			faceAdapters.add(adapter);
			pageViews.add(gridview);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is relative to the page on screen, so the adapter is picked by
					// current rather than by this grid.
					ChatEmoji exp=(ChatEmoji) faceAdapters.get(current).getItem(position);
					if (exp.getId() == R.drawable.face_del_icon) {
						int selection = postEdit.getSelectionStart();
						String text = postEdit.getText().toString();
						if (selection > 0) {
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2)) {
								// 光标前是表情时整体删除
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								if (start >= 0) {
									postEdit.getText().delete(start, end);
									return;
								}
							}
							postEdit.getText().delete(selection - 1, selection);
						}
					}
					// Emojis with a character code are appended as an image span built by
					// FaceConversionUtil.
					if (!TextUtils.isEmpty(exp.getCharacter())) {
						SpannableString spannableString = FaceConversionUtil.getInstace()
								.addFace(PostDetailActivity.this, exp.getId(),
										exp.getCharacter());
						postEdit.append(spannableString);
					}
				}
			});
		}
		faceLay.removeAllViews();
		for (int i = 0; i <pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			// The first dot starts highlighted to match page 0; onPageSelected moves the
			// highlight.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.ps);
			} else {
				imageView.setBackgroundResource(R.drawable.pp);
			}
			faceLay.addView(imageView);
			pointViews.add(imageView);
		}
		faceVp.setAdapter(new ViewPagerAdapter(pageViews));
		faceVp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				current=position;
				for (int i = 0; i < pointViews.size(); i++) {
					if (position == i) {
						pointViews.get(i).setBackgroundResource(R.drawable.ps);
					} else {
						pointViews.get(i).setBackgroundResource(R.drawable.pp);
					}
				}
			}
		});
	}
	
	
	
	//弹出对话框
	@SuppressLint("InflateParams")
	public void showShare() {
		// Bottom share sheet built from the parallel name and icon arrays, positioned like the
		// moderator sheet.
		View shareLayout=View.inflate(this, R.layout.show_share_layout, null);
		shareGridView=(GridView) shareLayout.findViewById(R.id.show_share_gridview);
		List<Map<String, Object>>lists=new ArrayList<Map<String, Object>>();
		for(int i=0;i<shareName.length;i++){
			Map<String,Object>map=new HashMap<String, Object>();
			map.put("myimage", shareImage[i]);
			map.put("myname", shareName[i]);
			lists.add(map);
		}
		SimpleAdapter simpleAdapter=new SimpleAdapter(this, lists, R.layout.show_share_item, 
				new String[]{"myimage","myname"}, new int[]{R.id.share_image,R.id.share_textview});
		shareGridView.setAdapter(simpleAdapter);
		initGridView();
		showdialog=new Dialog(this, R.style.transparentFrameWindowStyles);
		showdialog.setContentView(shareLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window=showdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		showdialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();

	}
	//GridView Item点击事件分享
	private void initGridView() {
		// Maps the tapped cell to a share platform and shares the post title, a fixed text, the
		// app logo and the share URL set in initView.
		final UMImage image=new UMImage(this, R.drawable.logo);
		shareGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SHARE_MEDIA platform=null;

				switch (position) {
					case 0:
						platform=SHARE_MEDIA.WEIXIN_CIRCLE;
						break;
					case 1:
						platform=SHARE_MEDIA.WEIXIN;
						break;
					case 2:
						platform=SHARE_MEDIA.QQ;
						break;
					case 3:
						platform=SHARE_MEDIA.QZONE;
						break;
					case 4:
						platform=SHARE_MEDIA.SINA;
						break;
					default:
						break;
				}
				new ShareAction(PostDetailActivity.this)
						.withTitle("飞驰分享："+title)
						.withText("来自飞驰摩托app")
						.withMedia(image)
						.withTargetUrl(url)
						.setPlatform(platform)
						.setCallback(umShareListener)
						.share();
			}
		});
	}
	//分享结果回调
	private UMShareListener umShareListener = new UMShareListener() {
		// Toasts each stage of a share, with the platform name in the message.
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
	 * Bottom-anchored dialog for the composer. Height wraps content, and width comes from the
	 * theme's layout_width, defaulting to MATCH_PARENT; the TypedArray is recycled in finally.
	 */
	private class BottomDialog extends Dialog {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.BOTTOM;
			TypedArray ta = getContext().obtainStyledAttributes(new int[] { android.R.attr.layout_width });  
	        try {  
	        	layoutParams.width = ta.getLayoutDimension(0, LayoutParams.MATCH_PARENT);  
	        } finally {  
	            ta.recycle();  
	        }

			if (layoutParams != null) {
				getWindow().setAttributes(layoutParams);
			}
		}

		public BottomDialog(Context context) {
			super(context, R.style.BottomSheet_Dialog);
		}

		public BottomDialog(Context context, int theme) {
			super(context, theme);
		}
	}

	/**
	 * Every close path goes through here and gets the same exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}



	/**
	 * The queue runs only while the activity is visible; requests added while stopped wait until
	 * start runs again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mQueue.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		mQueue.stop();
	}

	/**
	 * Cancels requests tagged with this activity so no callback touches destroyed views. It then
	 * blanks, stops, detaches and destroys the content WebView and nulls the field.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(this);
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}






	/**
	 * The back key returns RESULT_OK with the launching intent, like the on-screen back arrow;
	 * every other key is handled by the default behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_OK,intent);
				finish();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;

	}
}
