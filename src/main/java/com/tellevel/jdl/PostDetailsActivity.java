/*
 * Shows one forum thread whose id comes from the launching Intent, loading it page by page through
 * Volley POST requests into postList, which PostDeatilsAdapter renders in a MyListView. The page-1
 * response supplies the topic itself plus the board id, total reply count, author and follow
 * state, and later pages append replies. Replying, liking, following, deleting and pinning go
 * through HttpUtil.getPostResult, and most successful actions reload from page 1. Actions that
 * need a login open LoginActivity for a result and resume in onActivityResult by request code. A
 * bottom dialog holds the reply editor with an emoji pager, and a share sheet sends the thread
 * link through the share SDK.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tellevel.jdl.adapters.PostDeatilsAdapter;
import com.tellevel.jdl.adapters.PostDeatilsAdapter.Focus;
import com.tellevel.jdl.adapters.PostDeatilsAdapter.Header;
import com.tellevel.jdl.adapters.PostDeatilsAdapter.Headers;
import com.tellevel.jdl.adapters.PostDeatilsAdapter.Likes;
import com.tellevel.jdl.adapters.PostDeatilsAdapter.Replay;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.PostDetails;
import com.tellevel.jdl.bean.PostDetails.PostList;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.emoji.ChatEmoji;
import com.tellevel.jdl.emoji.FaceAdapter;
import com.tellevel.jdl.emoji.FaceConversionUtil;
import com.tellevel.jdl.emoji.ViewPagerAdapter;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.MyDialog;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.MyListView.OnRefreshListener;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.jauker.widget.BadgeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class PostDetailsActivity extends Activity {
	/**
	 * Board id, null until a page-1 response sets it from posts.boardId; it is sent with replies,
	 * the moderator check and pin requests.
	 */
	String fid = null;
	/**
	 * Prefix only; initView appends the thread id to build url, the link that gets shared.
	 */
	public String shareurl = "https://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=webapp/detail&id=";
	/**
	 * Last page requested; reloads reset it to 1 and load-more pre-increments it.
	 */
	int page = 1;

	private InputMethodManager imm;
	RequestQueue mQueue;

	/**
	 * Queried by getFounder with type 3 to learn whether the current user moderates this board.
	 */
	private String founderurl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	/**
	 * True only after the server confirms moderator status; it decides whether list taps offer
	 * comment deletion.
	 */
	boolean ban = false;
	ImageView imageWrite;
	private ImageView imageMore;

	private String likeurl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/zan";

	private String focusurl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/follow";

	/**
	 * Topic author's user id from page 1, used for follow requests and when opening the author's
	 * profile.
	 */
	String followuid = null;
	private String deleteurl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	/**
	 * replycontent, reply_id, reply_name and reply_time are filled by the Replay callback when the
	 * user answers a specific floor, and replay() sends them as the quoted context.
	 */
	String replycontent = null;
	String reply_id = null;
	String reply_name = null;
	String reply_time = null;

	/**
	 * User id of the floor author being answered, sent as reply_userid.
	 */
	String replyid = null;
	/**
	 * Thread id taken from the Intent extra "id"; every thread request keys on it.
	 */
	private String id = null;
	/**
	 * Reply mode: true posts a new follow-up through reattachment(), false answers a floor through
	 * replay(); after a floor reply it is set back to true.
	 */
	private boolean ju = true;

	public String url = null;

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to resume the action
	 * that needed a login or a return from another screen.
	 */
	private static final int LOGIN = 9;
	static final int TOP = 11;
	private static final int FOCUS = 111;
	private static final int FOCUSS = 112;

	private static final int LIKE = 113;

	private PostDeatilsAdapter postAdapter;
	private MyListView postListView;
	private ImageView imageShare;
	private TextView postBack;
	private TextView postReply;
	private EditText postEdit;
	TextView tvCount;

	Intent intent;

	BadgeView bg;

	private BottomDialog dg;

	private GridView shareGridView;

	/**
	 * Toggle for tvCount taps, alternating between jumping to list position 2 and back to the top.
	 */
	boolean count = true;

	String delurl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";

	public String topurl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";

	private String replyurl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/topicadmin";

	/**
	 * Shared with the adapter as the same list object: after a page-1 load index 0 holds the topic
	 * and the replies follow in server order.
	 */
	List<PostDetails.PostList> postList = new ArrayList<PostList>();
	private String posturl = "http://shop.motoforum.example/discuz/mobcent/app/web/index.php?r=forum/postlist";
	private String title = null;
	/**
	 * posts.total_num from page 1; shown on the badge and compared with postList.size() - 1 to
	 * decide when load-more stops.
	 */
	int number = 0;
	private static String[] shareName = { "朋友圈", "微信", "QQ好友", "QQ空间", "微博" };
	private static int[] shareImage = { R.drawable.pengyouquan, R.drawable.weixin, R.drawable.qqfriend, R.drawable.qzone,
			R.drawable.weibo };

	/**
	 * topic.follow from page 1: 0 sends a follow request, 1 an unfollow; the initial -1 matches
	 * neither, so follow taps do nothing before the topic has loaded.
	 */
	int ks = -1;
	String icon = null;
	String nickname = null;

	// 以下为表情相关
	CheckBox faceCheck;
	LinearLayout faceLayout;
	ViewPager faceVp;
	// 表情页指示小圆点的容器
	LinearLayout faceLay;
	Dialog dia;
	private Dialog dialog;
	// 保存每一页的布局
	private List<View> pageViews = new ArrayList<View>();
	// 页面指示小圆点
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	// 每页表情的适配器
	private List<FaceAdapter> faceAdapters = new ArrayList<FaceAdapter>();
	// 表情集合，按页添加到一个集合中，相当于二维数组
	private List<List<ChatEmoji>> emojis = new ArrayList<List<ChatEmoji>>();
	// 当前表情页
	private int current = 0;

	private Dialog showdialog;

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
	 * Most recent thread and moderator requests; both are tagged with this activity so onDestroy
	 * can cancel them.
	 */
	StringRequest request,string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_details_activity);
		initView();
		// The request is asynchronous, so the adapter can be created afterwards; the response
		// fills postList, the same list the adapter holds, and only notifies the adapter when it
		// already exists.
		getPostDetails(page, true);

		postAdapter = new PostDeatilsAdapter(PostDetailsActivity.this, postList);
		postListView.setAdapter(postAdapter);
		postAdapter.notifyDataSetChanged();
		initInterface();
		postListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Pull-to-refresh only closes the indicator and does not reload the thread.
				postListView.onRefreshComplete();
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onLoadingMore() {

				// The minus one discounts the topic at index 0. Example: total_num 25 with the
				// topic plus 25 replies loaded gives 25 == 25, so the footer closes with the
				// end-of-list toast.
				if (number == postList.size() - 1) {
					postListView.onLoadComplete();
					ToastUtils.showTextToast("到底了");

				} else {
					// Pre-increment moves to the next page before the request, and false keeps the
					// already loaded items so the new page is appended.
					getPostDetails(++page, false);
					// The loading footer is closed after a fixed two-second wait rather than when
					// the response arrives; the response handler also notifies the adapter on its
					// own.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(2 * 1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							postAdapter.notifyDataSetChanged();

							postListView.onLoadComplete();

						}
					}.execute();

				}

			}
		});

	}

	/**
	 * POSTs user id, board id and type 3; the more button is shown only when the reply message
	 * equals the exact moderator text. Parse failures and network errors are swallowed, leaving
	 * ban and the button unchanged.
	 */
	private void getFounder() {

		string = new StringRequest(Method.POST, founderurl, new Listener<String>() {

			@Override
			public void onResponse(String res) {
				
				try {
					Mess me = JSON.parseObject(res, Mess.class);
					if (me != null) {
						if (me.message.equals("此用户是版主")) {
							ban = true;
							imageMore.setVisibility(View.VISIBLE);
						} else {
							ban = false;
							imageMore.setVisibility(View.GONE);

						}

					}
				} catch (Exception e) {
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", PreUtils.getUserId());
				map.put("fid", fid);
				map.put("type", String.valueOf(3));

				return map;
			}

		};
		string.setTag(this);
		mQueue.add(string);
		mQueue.start();
	}

	/**
	 * Turns on StrictMode: every thread-policy violation is logged, and every VM-policy violation
	 * is logged and then kills the process through penaltyDeath.
	 */
	public static void struct() {
		StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
		StrictMode.setThreadPolicy(builder.detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(
				new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().penaltyDeath().build());
	}

	/**
	 * Connects the adapter's row callbacks (floor reply, author taps, follow, like) and the list's
	 * item taps to this activity's request methods.
	 */
	private void initInterface() {
		postAdapter.setReplay(new Replay() {

			@Override
			public void replay(int position) {
				// A new reply dialog is opened first; ju is then set to false so its send button
				// answers this floor instead of posting a follow-up.
				initWrite();
				PostList post = postList.get(position);
				ju = false;// 回复楼

				// Joins every reply_content entry's infor in order; the i == 0 branch starts from
				// an empty string so text from an earlier floor is overwritten.
				for (int i = 0; i < post.reply_content.size(); i++) {
					replycontent = (i == 0 ? "" : replycontent) + post.reply_content.get(i).infor;

				}

				replyid = post.reply_id;
				reply_id = post.reply_posts_id;
				reply_name = post.reply_name;
				// posts_date is parsed by getStrTime as epoch milliseconds and reduced to a
				// yyyy-MM-dd date.
				reply_time = getStrTime(post.posts_date);
				// Flag 2 is InputMethodManager.SHOW_FORCED; toggling brings up the keyboard for
				// the new editor.
				imm.toggleSoftInput(2, 0);

			}

		});

		postListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ban) {
					// List positions run one ahead of postList, so position 3 deletes postList[2];
					// positions 0 and 1 are skipped, keeping the topic at index 0 out of reach.
					if (position > 1) {
						initDelete(position - 1);
					}
				}

			}
		});

		postAdapter.setHeader(new Header() {

			@Override
			public void head() {
				Intent intent = new Intent(PostDetailsActivity.this, FocusActivity.class);
				intent.putExtra("id", followuid);
				intent.putExtra("name", nickname);
				intent.putExtra("image", icon);

				// FOCUSS returns here; a RESULT_OK reloads from page 1 so the follow state shown
				// in the header is current.
				startActivityForResult(intent, FOCUSS);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});

		postAdapter.setHeaders(new Headers() {

			@Override
			public void heads(int position) {
				Intent intent = new Intent(PostDetailsActivity.this, FocusActivity.class);
				PostList pl = postList.get(position);
				intent.putExtra("id", pl.reply_id);

				intent.putExtra("name", pl.reply_name);
				intent.putExtra("image", pl.icon);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});

		postAdapter.setFocus(new Focus() {

			@Override
			public void focu() {

				if (PreUtils.isLogin()) {
					// ks decides the direction: 0 follows, 1 unfollows; without a login the FOCUS
					// result repeats this choice after signing in.
					if (ks == 0) {
						initFocus(true);
					} else if (ks == 1) {
						initFocus(false);
					}

				} else {
					Intent intent = new Intent(PostDetailsActivity.this, LoginActivity.class);

					startActivityForResult(intent, FOCUS);
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			}
		});

		postAdapter.setLikes(new Likes() {

			@Override
			public void like() {
				// Without a login the LIKE request code makes onActivityResult call initLike once
				// the login succeeds.
				if (PreUtils.isLogin()) {
					initLike();
				} else {

					Intent intent = new Intent(PostDetailsActivity.this, LoginActivity.class);
					startActivityForResult(intent, LIKE);
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			}
		});

	}

	/**
	 * Sends user id, thread id and user name; only the exact like-success message triggers a
	 * page-1 reload, but any non-null message is toasted.
	 */
	protected void initLike() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("tid", id);
		map.put("user_name", PreUtils.getUserName());
		HttpUtil.getPostResult(likeurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {

				try {
					Models ms = JSON.parseObject(mes, Models.class);

					if (ms != null) {
						if (ms.message != null) {
							if (ms.message.equals("点赞成功")) {
								page = 1;
								getPostDetails(page, true);

							}
							ToastUtils.showTextToast(ms.message);
						}
					}

				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * k true sends type 1 (follow), false type 2 (unfollow); either success message reloads page 1
	 * so ks is refreshed from the server.
	 */
	protected void initFocus(boolean k) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("followuid", followuid);

		if (k) {
			map.put("type", String.valueOf(1));
		} else {
			map.put("type", String.valueOf(2));
		}

		HttpUtil.getPostResult(focusurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {

				try {
					Models ms = JSON.parseObject(mes, Models.class);

					if (ms != null) {
						if (ms.message != null) {
							if (ms.message.equals("关注成功") || ms.message.equals("取消关注成功")) {
								page = 1;
								getPostDetails(page, true);
							}
							ToastUtils.showTextToast(ms.message);
						}
					}

				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Confirmation dialog; position is already an index into postList, converted by the item-click
	 * handler.
	 */
	protected void initDelete(final int position) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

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
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Identifies the comment by thread id plus the row's reply_posts_id; only the exact
	 * delete-success message reloads from page 1.
	 */
	protected void delete(int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", id);
		map.put("pid", postList.get(position).reply_posts_id);

		HttpUtil.getPostResult(deleteurl, map, new GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg != null) {
						ToastUtils.showTextToast(msg.message);
						if (msg.message != null) {
							if (msg.message.equals("删除评论成功")) {
								page = 1;
								getPostDetails(page, true);
							}

						}
					}

				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Floor reply: sends the typed text with the quoted floor fields gathered by the Replay
	 * callback. Empty text only toasts. On failure postReply stays disabled until the TextWatcher
	 * re-enables it when the text changes.
	 */
	protected void replay() {

		String replymessage = postEdit.getText().toString();
		if (TextUtils.isEmpty(replymessage)) {
			ToastUtils.showTextToast("评论内容不能为空！");
		} else {

			// reply_id, reply_userid, reply_name, reply_time and reply_content come from the last
			// Replay callback; they are null if no floor was chosen yet.
			Map<String, String> map = new HashMap<String, String>();
			map.put("fid", fid);
			map.put("tid", id);
			map.put("author", PreUtils.getNickName());
			map.put("user_id", PreUtils.getUserId());
			map.put("message", replymessage);
			map.put("reply_id", reply_id);
			map.put("reply_userid", replyid);
			map.put("reply_name", reply_name);
			map.put("reply_time", reply_time);
			map.put("reply_content", replycontent);
			HttpUtil.getPostResult(replyurl, map, new GetResult() {
				@Override
				public void getMessage(String mes) {
					try {
						Mess msg = JSON.parseObject(mes, Mess.class);

						if (msg != null) {
							if (msg.message != null) {
								// On the exact success message the button is re-enabled, the
								// thread reloads from page 1 and the editor is cleared.
								if (msg.message.equals("回复成功")) {
									postReply.setEnabled(true);
									page = 1;
									getPostDetails(page, true);
									postEdit.setText("");
								}
							}
							ToastUtils.showTextToast(msg.message);
						} else {
							ToastUtils.showTextToast("回复失败");
						}

					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Order matters: mQueue must exist before any request, and id must be read before url is built
	 * from it.
	 */
	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		intent = getIntent();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		id = getIntent().getStringExtra("id");
		url = shareurl + id;
		postBack = (TextView) findViewById(R.id.post_details_back);

		postBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Returning RESULT_OK with the original Intent lets the caller refresh its list.
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		imageMore = (ImageView) findViewById(R.id.posted_details_more);
		// Hidden until getFounder confirms moderator status, so only moderators reach pin and
		// delete.
		imageMore.setVisibility(View.GONE);
		imageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initMore();
			}
		});

		postListView = (MyListView) findViewById(R.id.post_deatails_listview);
		imageWrite = (ImageView) findViewById(R.id.post_deatails_writing);

		imageWrite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The writing icon always starts a new follow-up to the thread, not a floor reply.
				ju = true;
				initWrite();
			}
		});

		tvCount = (TextView) findViewById(R.id.post_deatails_count);

		tvCount.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (count) {
					// Position 2 is the first row after the topic area; each tap flips between
					// there and the top.
					postListView.setSelection(2);
					count = false;
				} else {
					postListView.setSelection(0);
					count = true;
				}

			}
		});

		imageShare = (ImageView) findViewById(R.id.posted_details_share);
		imageShare.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showShare();
			}
		});

		// Badge on tvCount; its number is set when page 1 arrives.
		bg = new BadgeView(this);
		bg.setTargetView(tvCount);
		bg.setBackground(6, Color.RED);
		bg.setTextSize(9);

	}

	/**
	 * Builds a fresh bottom dialog on every call, so postEdit, postReply and the emoji views are
	 * rebound to the newest dialog's layout, and later send and emoji code reads those.
	 */
	@SuppressLint("InlinedApi")
	public void initWrite() {
		dg = new BottomDialog(PostDetailsActivity.this);

		// Emoji data is loaded off the main thread; createFaceDialog reads the result later, when
		// the emoji box is checked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 在后台加载文本
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();

		View view = View.inflate(this, R.layout.post_details_view, null);
		postEdit = (EditText) view.findViewById(R.id.post_deatails_edittext);
		postReply = (TextView) view.findViewById(R.id.post_deatails_reply);
		postEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is enabled only while the editor holds text.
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
				// The dialog is dismissed before sending; its views remain referenced, so a login
				// detour can still read the typed text in onActivityResult.
				dg.dismiss();
				faceLayout.setVisibility(View.GONE);

				if (PreUtils.isLogin()) {
					// Disabled while a request is in flight to block a second send; the response
					// handlers decide when it comes back.
					postReply.setEnabled(false);
					if (ju) {
						reattachment();
					} else {
						replay();
						ju = true;
					}
				} else {
					Intent intent = new Intent(PostDetailsActivity.this, LoginActivity.class);
					startActivityForResult(intent, LOGIN);
					overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
				imm.toggleSoftInput(2, 0);
			}
		});

		dg.setContentView(view);
		dg.setCanceledOnTouchOutside(true);
		dg.show();
		initFace(view);
	}

	/**
	 * Moderator menu shown as a full-width dialog; setting y to the screen height pushes it to the
	 * bottom edge.
	 */
	protected void initMore() {
		View view = View.inflate(this, R.layout.post_details_more, null);
		
		dia = new Dialog(this, R.style.transparentFrameWindowStyles);
		dia.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以屏幕左上角为原点，设置x、y初始值
		wl.width = LayoutParams.MATCH_PARENT; // 设置宽度
		wl.height = LayoutParams.WRAP_CONTENT;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();

		Button top = (Button) view.findViewById(R.id.pd_more_top);
		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// true pins the thread, false unpins it; each button also closes the menu.
				initTop(true);
				dia.dismiss();
			}
		});

		Button cancelTop = (Button) view.findViewById(R.id.pd_more_canceltop);
		cancelTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initTop(false);
				dia.dismiss();
			}
		});

		Button delete = (Button) view.findViewById(R.id.pd_more_deletel);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePost();
				dia.dismiss();

			}
		});

		Button cancel = (Button) view.findViewById(R.id.more_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
	}

	/**
	 * Deletes the whole thread by id; on the exact success message it returns RESULT_OK to the
	 * caller and finishes.
	 */
	protected void deletePost() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", id);
		HttpUtil.getPostResult(delurl, map, new GetResult() {

			@Override
			public void getMessage(String mes) {

				try {
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg != null) {
						ToastUtils.showTextToast(msg.message);
						if (msg.message != null) {
							if (msg.message.equals("删除帖子成功")) {
								ToastUtils.showTextToast(msg.message);
								setResult(RESULT_OK, intent);
								finish();
							}

						} 
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * The parameter ju hides the field of the same name: true sends type 7 (pin), false type 8
	 * (unpin). Either success message finishes with RESULT_OK; the toast is still shown
	 * afterwards.
	 */
	public void initTop(boolean ju) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("fid", fid);

		if (ju) {
			map.put("type", String.valueOf(7));
		} else {
			map.put("type", String.valueOf(8));
		}
		map.put("tid", id);
		HttpUtil.getPostResult(topurl, map, new GetResult() {

			@Override
			public void getMessage(String me) {
				try {
					Mess msg = JSON.parseObject(me, Mess.class);
					if (msg != null) {
						if (msg.message != null) {
							if (msg.message.equals("取消置顶帖子成功")) {

								setResult(RESULT_OK, intent);
								finish();

							} else if (msg.message.equals("置顶帖子成功")) {
								setResult(RESULT_OK, intent);
								finish();

							}
							ToastUtils.showTextToast(msg.message);

						}

					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Binds the emoji controls inside the given dialog layout; each check of the box rebuilds the
	 * emoji pages.
	 */
	private void initFace(View view) {
		// 表情方面

		faceCheck = (CheckBox) view.findViewById(R.id.postdetail_face);
		faceLayout = (LinearLayout) view.findViewById(R.id.postdetail_layout);
		faceVp = (ViewPager) view.findViewById(R.id.postdetail_vp);
		faceLay = (LinearLayout) view.findViewById(R.id.postdetail_ig_layout);

		faceCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					faceLayout.setVisibility(View.VISIBLE);
					createFaceDialog();

				} else {
					faceLayout.setVisibility(View.GONE);
				}

			}
		});

		// Tapping the editor hides the emoji panel so the keyboard can take its place.
		postEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faceLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * New follow-up to the thread with an empty subject. Unlike replay(), it re-enables the button
	 * on success, on a null parse result and on any exception.
	 */
	protected void reattachment() {
		String message = postEdit.getText().toString();

		if (TextUtils.isEmpty(message)) {
			ToastUtils.showTextToast("评论内容不能为空");
		} else {

			Map<String, String> map = new HashMap<String, String>();
			map.put("fid", fid);
			map.put("tid", id);
			map.put("author", PreUtils.getNickName());
			map.put("user_id", PreUtils.getUserId());
			map.put("subject", "");
			map.put("message", message);

			HttpUtil.getPostResult(replyurl, map, new GetResult() {

				@Override
				public void getMessage(String message) {

					try {
						Mess msg = JSON.parseObject(message, Mess.class);
						if (msg != null) {
							ToastUtils.showTextToast(msg.message);
							if ("跟帖成功".equals(msg.message)) {
								page = 1;
								getPostDetails(page, true);
								postEdit.setText("");
								postReply.setEnabled(true);
							}
						} else {
							postReply.setEnabled(true);
						}
					} catch (Exception e) {
						postReply.setEnabled(true);
					}
				}
			});
		}

	}

	/**
	 * The parameters page and ju hide the fields: ju true clears postList before adding the
	 * response, false appends. The loading dialog stays until a response or an error arrives.
	 */
	private void getPostDetails(final int page, final boolean ju) {

		MyDialog.show(this, "帖子加载中", true, null);
		request = new StringRequest(Method.POST, posturl, new Listener<String>() {

			@Override
			public void onResponse(String res) {

				try {
					MyDialog.stop();
					if (ju) {
						// Clearing happens before parsing, so a response that fails to parse
						// leaves the list empty.
						postList.clear();
					}
					PostDetails posts = JSON.parseObject(res, PostDetails.class);

					if (posts != null) {
						if (page == 1) {
							// The topic is added first so it sits at index 0, ahead of the
							// replies.
							postList.add(posts.topic);
							if (posts.topic != null) {
								title = posts.topic.title;
								followuid = posts.topic.user_id;
								icon = posts.topic.icon;
								nickname = posts.topic.user_nick_name;

								// Cached author data feeds the header callbacks, and ks drives
								// follow and unfollow.
								ks = posts.topic.follow;

							}
							fid = posts.boardId;
							number = posts.total_num;
							bg.setText(String.valueOf(number));

							if (PreUtils.isLogin()) {
								// Runs only after fid is set, because the moderator check posts
								// it.
								getFounder();
							}
						}
						if (posts.list != null) {
							postList.addAll(posts.list);
						}

						if (postAdapter != null) {
							postAdapter.notifyDataSetChanged();
						}
					}

				} catch (Exception e) {
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyDialog.stop();

			}
		}) {
			@Override
			public Map<String, String> getParams() {

				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				// uid is sent only when logged in.
				if (PreUtils.isLogin()) {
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

	/**
	 * Reads the string as epoch milliseconds and formats it in the default time zone; "0" gives
	 * 1970-01-01 in UTC. Non-numeric input throws NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String time) {
		Date date = new Date(Long.valueOf(time));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(date);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case LOGIN:
			if (resultCode == RESULT_OK) {
				// Repeats the send that was interrupted by the login, using the ju mode that was
				// active when it was pressed.
				if (ju) {
					reattachment();
				} else {
					replay();
					ju = true;
				}
				// After logging in, the moderator status may have changed, so it is checked again.
				if (PreUtils.isLogin()) {
					getFounder();
				}
			}
			break;

		case FOCUS:
			if (resultCode == RESULT_OK) {
				if (PreUtils.isLogin()) {
					if (ks == 0) {
						initFocus(true);
					} else if (ks == 1) {
						initFocus(false);
					}

				}
			}
			break;
		case FOCUSS:
			if (resultCode == RESULT_OK) {
				page = 1;
				getPostDetails(page, true);
			}
			break;
		case LIKE:
			if (resultCode == RESULT_OK) {
				initLike();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Rebuilds all pages from the emoji lists: each inner list becomes one 7-column grid page, and
	 * faceAdapters keeps the pages' adapters in page order for lookups by current.
	 */
	private void createFaceDialog() {
		emojis = FaceConversionUtil.getInstace().emojiLists;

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
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is looked up through the current page's adapter; onPageSelected
					// keeps current in step with the visible page.
					ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
					// 如果点击了最后一个回退按钮,则调用删除键事件
					if (emoji.getId() == R.drawable.face_del_icon) {

						int selection = postEdit.getSelectionStart();
						String text = postEdit.getText().toString();
						// When the character before the cursor is ']', the whole bracketed code is
						// removed. Example: "hi[smile]" with the cursor at 9 finds '[' at 2 and
						// deletes 2..9, leaving "hi"; otherwise one character goes.
						if (selection > 0) {
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2)) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								postEdit.getText().delete(start, end);
								return;
							}
							postEdit.getText().delete(selection - 1, selection);
						}
					}
					// Items with a character code are appended as an image span built by
					// FaceConversionUtil.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {

						SpannableString spannableString = FaceConversionUtil.getInstace().addFace(
								PostDetailsActivity.this, emoji.getId(), emoji.getCharacter());

						postEdit.append(spannableString);

					}
				}

			});
		}

		faceLay.removeAllViews();

		// One indicator dot per page; the first starts highlighted because current is reset to 0.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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
			public void onPageSelected(int position) {
				// Records the page for the item lookup and highlights only the matching dot.
				current = position;
				for (int i = 0; i < pointViews.size(); i++) {
					if (position == i) {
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

	/**
	 * Builds the share grid from shareName and shareImage, two arrays whose indexes must stay
	 * aligned with the switch in initGridView, then shows it as a bottom dialog.
	 */
	public void showShare() {
		View shareLayout = View.inflate(this, R.layout.show_share_layout, null);
		shareGridView = (GridView) shareLayout.findViewById(R.id.show_share_gridview);

		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("myimage", shareImage[i]);
			map.put("myname", shareName[i]);
			lists.add(map);

		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, lists, R.layout.show_share_item,
				new String[] { "myimage", "myname" }, new int[] { R.id.share_image, R.id.share_textview });
		shareGridView.setAdapter(simpleAdapter);
		initGridView();
		showdialog = new Dialog(this, R.style.transparentFrameWindowStyles);
		showdialog.setContentView(shareLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = showdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以屏幕左上角为原点，设置x、y初始值
		wl.width = LayoutParams.MATCH_PARENT; // 设置宽度
		wl.height = LayoutParams.WRAP_CONTENT;
		showdialog.onWindowAttributesChanged(wl);
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}

	private void initGridView() {

		UMImage image = new UMImage(this, R.drawable.logo);
		shareGridView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SHARE_MEDIA share_MEDIA = null;
				// Grid position selects the platform in shareName order; any other position leaves
				// it null.
				switch (position) {
				case 0:
					share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;

				case 1:
					share_MEDIA = SHARE_MEDIA.WEIXIN;
					break;
				case 2:
					share_MEDIA = SHARE_MEDIA.QQ;
					break;
				case 3:
					share_MEDIA = SHARE_MEDIA.QZONE;
					break;
				case 4:
					share_MEDIA = SHARE_MEDIA.SINA;
					break;

				default:
					break;
				}

				// title is null before page 1 loads, so the shared title carries "null" until
				// then.
				new ShareAction(PostDetailsActivity.this).withTitle("风驰分享：" + title).withText("来自风驰摩托app")
						.withMedia(image).withTargetUrl(url).setPlatform(share_MEDIA)
						.setCallback(umShareListener).share();

			}
		});
	}

	/**
	 * Every finish, including after delete, pin and back, plays the slide-out animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Request dispatch follows visibility: started here, stopped in onStop.
		mQueue.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		mQueue.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every queued request tagged with this activity, then tears down the adapter's
		// WebView so it stops loading.
		mQueue.cancelAll(this);

		if (postAdapter != null && postAdapter.views != null && postAdapter.views.webView != null) {
			postAdapter.views.webView.loadUrl("about:blank");
			postAdapter.views.webView.stopLoading();
			postAdapter.views.webView.setWebChromeClient(null);
			postAdapter.views.webView.setWebViewClient(null);
			postAdapter.views.webView.destroy();
			postAdapter.views.webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back button view: RESULT_OK with the original Intent, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bottom sheet dialog used for the reply editor: full width unless the theme says otherwise,
	 * wrapped height, anchored to the bottom.
	 */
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
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.BOTTOM;

			// layout_width is read from the dialog's theme, defaulting to MATCH_PARENT; the
			// TypedArray is recycled in finally even if the read fails.
			TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.layout_width });
			try {
				params.width = a.getLayoutDimension(0, WindowManager.LayoutParams.MATCH_PARENT);
			} finally {
				a.recycle();
			}
			if (params != null) {
				getWindow().setAttributes(params);
			}
		}
	}
}
