/*
 * Shows one forum board's topic list under a header for that board, and lets the user refresh,
 * page through, open, delete and create topics. The board comes from a Sheet in the launching
 * intent, and its board_id is sent with every request. Volley POST responses fill ecList, which
 * the CommunityAdapter displays; on page 1 a placeholder row whose topic_id is "id" follows the
 * top topics. On start, a logged-in user on a type 1 board gets a role lookup that decides whether
 * the join button or the members entry with its pending-member badge is shown. Actions that need a
 * login open LoginActivity with a request code, and onActivityResult then continues to the chosen
 * screen or reloads the list.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tellevel.jdl.adapters.CommunityAdapter;
import com.tellevel.jdl.bean.Community;
import com.tellevel.jdl.bean.Communitys;
import com.tellevel.jdl.bean.Members;
import com.tellevel.jdl.bean.Sheet;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.comment.BadgeView;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EachClubActivity extends Activity {
	MyListView ecListView;
	RequestQueue mQueue;
	TextView ecBack;
	TextView tvName;
	ImageView postedImage;
	RelativeLayout headlayout;
	private ImageView ecHImage, ecHJoin;
	private TextView ecHName, ecHTitle, ecHuiy;
	LinearLayout layout;
	StringRequest string;
	StringRequest request;
	/**
	 * Total topic count taken from the page 1 response; onLoadingMore compares it with the loaded
	 * rows to decide whether more pages exist.
	 */
	int number;
	CommunityAdapter ecAdapter;
	String name;
	Sheet sheet;
	BitmapUtils utils;
	/**
	 * Page number last asked for: load-more increments it, refresh and a new post reset it to 1,
	 * and a failed append steps it back by one.
	 */
	int page = 1;
	/**
	 * Set to true only when the role lookup reports a moderator.
	 */
	boolean ju = false;
	String deleteurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/deltopic";
	String fid = null;
	BadgeView badge;
	/**
	 * Board type copied from the Sheet; only the value 1 makes onStart run the role lookup.
	 */
	int type = -1;
	/**
	 * Request codes that onActivityResult switches on to continue after a login or to reload after
	 * a child screen returns.
	 */
	private static final int POSTED = 10;
	private static final int FINISH = 15;
	private static final int JOINCLUB = 11;
	private static final int CLUBMEMBERS = 13;
	private static final int LOGINCLUB = 12;
	private static final int LOGIN = 9;
	private static final int POSTEDETAILS = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.each_club_activity);
		initView();
		// This only queues the request. Volley delivers the response later on the main thread,
		// after the adapter below exists, so the listener's notifyDataSetChanged has an adapter to
		// call.
		getEachClub(page, true);
		ecAdapter = new CommunityAdapter(this, ecList);
		ecListView.setAdapter(ecAdapter);
		ecAdapter.setDelete(new CommunityAdapter.Deletes() {

			@Override
			public void del(int position) {
				initDelete(position);
			}
		});
		init();

	}

	/**
	 * Asks for confirmation before deleting. The dialog cannot be cancelled, so only the Yes and
	 * No buttons close it, and only Yes sends the delete for this row.
	 */
	protected void initDelete(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("删除提醒");
		builder.setMessage("是否删除该帖子?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(position);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", null);
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the row's topic_id as tid. Only the exact success message reloads page 1, replacing
	 * every row; any other message is just shown as a toast, and a reply that fails to parse is
	 * ignored.
	 */
	protected void delete(int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", ecList.get(position).topic_id);
		HttpUtil.getPostResult(deleteurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Mess msg = JSON.parseObject(mes, Mess.class);
					if (msg != null) {
						ToastUtils.showTextToast(msg.message);
						if (msg.message != null
								&& msg.message.equals("删除帖子成功")) {
							page = 1;
							getEachClub(page, true);
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	private void init() {
		ecListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first two rows are list headers
				if (position > 1) {
					if (ecList != null && ecList.size() > 0) {
						// The row index is the list position minus the two headers. The topic id
						// comes from topic_id when it is present and from id otherwise.
						Community c = ecList.get(position - 2);
						String topid;
						if (TextUtils.isEmpty(c.topic_id)) {
							topid = c.id;
						} else {
							topid = c.topic_id;
						}
						// The placeholder row carries "id", so tapping it opens no detail screen.
						if (!topid.equals("id")) {
							Intent intent = new Intent(EachClubActivity.this,
									PostDetailActivity.class);
							intent.putExtra("id", topid);
							startActivityForResult(intent, POSTEDETAILS);
						}
					}
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}
		});
		ecListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The top bar stays hidden during a fixed 2 second delay, then page 1 is asked for
				// again. The notify in run fires before that response arrives; the response
				// listener notifies again once the rows are replaced.
				headlayout.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						getEachClub(page, true);
						ecAdapter.notifyDataSetChanged();
						ecListView.onRefreshComplete();
						headlayout.setVisibility(View.VISIBLE);
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				// ecList holds every loaded row plus the single placeholder, so size minus 1
				// counts real rows. For example, with total_num 25 and 25 rows loaded, the size is
				// 26 and 26 - 1 = 25 matches, so no further page is requested.
				if (number == ecList.size() - 1) {
					ecListView.onLoadComplete();
					Toast.makeText(EachClubActivity.this, "到底了",
							Toast.LENGTH_SHORT).show();
				} else {
					page++;
					getEachClub(page, false);
					// The task only waits 2 seconds before closing the loading footer. The
					// appended rows appear when the response listener notifies the adapter, which
					// may happen before or after this.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							try {

								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						@SuppressWarnings("deprecation")
						@Override
						protected void onPostExecute(Void result) {
							ecAdapter.notifyDataSetChanged();
							ecListView.onLoadComplete();
						}
					}.execute();
				}
			}
		});
		ecListView.setListen(new MyListView.Listen() {

			@Override
			public void lis() {
				// lis makes the top bar opaque white and shows the board title; li sets it to
				// fully transparent (alpha 00) and hides the title.
				headlayout.setBackgroundColor(Color.parseColor("#ffffff"));
				tvName.setVisibility(View.VISIBLE);
			}

			@Override
			public void li() {
				tvName.setVisibility(View.GONE);
				headlayout.setBackgroundColor(Color.parseColor("#00ffffff"));
			}
		});
	}

	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		// The launching intent must carry a Sheet under "sheet". Its board_id becomes fid, which
		// every request sends, and its name and type set the title and the role check.
		sheet = (Sheet) getIntent().getSerializableExtra("sheet");
		fid = sheet.board_id;
		name = sheet.board_name;
		type = sheet.type;
		ecListView = (MyListView) findViewById(R.id.each_club_listview);
		headlayout = (RelativeLayout) findViewById(R.id.each_club_ac_layout);
		ecBack = (TextView) findViewById(R.id.each_club_head_back);
		ecBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvName = (TextView) findViewById(R.id.each_club_ac_title);
		tvName.setText(name);
		ecHJoin = (ImageView) findViewById(R.id.each_club_head_image);
		ecHuiy = (TextView) findViewById(R.id.each_club_head_moderator);
		// Badge attached to the members text view; initNumber fills it with the number of pending
		// members.
		badge = new BadgeView(this, ecHuiy);

		badge.setTextColor(Color.WHITE);
		badge.setBadgeBackgroundColor(Color.RED);
		badge.setTextSize(12);
		ecHJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(EachClubActivity.this,
							JoinClubActivity.class);
					intent.putExtra("fid", fid);
					startActivity(intent);
				} else {
					Intent intent = new Intent(EachClubActivity.this,
							LoginActivity.class);
					// Not logged in: the JOINCLUB code lets onActivityResult open the join screen
					// once the login succeeds.
					startActivityForResult(intent, JOINCLUB);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		ecHuiy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(EachClubActivity.this,
							ClubMembersActivity.class);
					// Without a fid the members screen is not started.
					if (fid != null) {
						intent.putExtra("fid", fid);
						startActivityForResult(intent, CLUBMEMBERS);
					}

				} else {
					Intent intent = new Intent(EachClubActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, LOGINCLUB);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});

		postedImage = (ImageView) findViewById(R.id.each_club_posted);
		postedImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(EachClubActivity.this,
							PostedActivity.class);
					intent.putExtra("fid", fid);
					// POSTED lets onActivityResult reload page 1 after a new post succeeds.
					startActivityForResult(intent, POSTED);
					overridePendingTransition(R.anim.below_to_upward_in,
							R.anim.below_to_upward_out);
				} else {
					Intent intent = new Intent(EachClubActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, LOGIN);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}

			}
		});
		// Must run after the list view and sheet are set above, because the header is added to
		// ecListView and is filled from sheet.
		initHeader();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the role and the buttons are rechecked when the user comes back
		// from login or join screens.
		if (PreUtils.isLogin()) {
			if (type == 1) {
				getFounder();
			}
		}

	}

	private String founderurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";

	/**
	 * Posts user_id, fid and type 3 to ask for the user's role on this board. The reply message
	 * selects which header controls are shown.
	 */
	private void getFounder() {
		string = new StringRequest(Method.POST, founderurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {
							Mess me = JSON.parseObject(res, Mess.class);
							if (me != null) {
								// Moderators see the members entry and badge, members see neither
								// control, and visitors see only the join button. Any other
								// message changes nothing, and a null message is caught by the
								// empty catch.
								if (me.message.equals("此用户是版主")) {
									ecHJoin.setVisibility(View.GONE);
									ecHuiy.setVisibility(View.VISIBLE);
									initNumber();
									ju = true;
								} else if (me.message.equals("此用户是俱乐部会员")) {
									ecHJoin.setVisibility(View.GONE);
									ecHuiy.setVisibility(View.GONE);
									ju = false;
								} else if (me.message.equals("此用户是游客")) {
									ecHJoin.setVisibility(View.VISIBLE);
									ecHuiy.setVisibility(View.GONE);
									ju = false;
								}
							}

						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed role lookup is not resent; the next start looks the role up
						// again.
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
		// The tag lets onDestroy cancel this request. start() is called again because onStop stops
		// the queue.
		string.setTag(this);
		mQueue.add(string);
		mQueue.start();
	}

	/**
	 * Estimates the vertical scroll distance, assuming every row has the first child's height. For
	 * example, first visible position 3, height 100 and top -40 give 40 + 300 = 340.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		} else {
			int firstVisiblePosition = view.getFirstVisiblePosition();
			int top = c.getTop();

			return -top + firstVisiblePosition * c.getHeight();
		}
	}

	private int mLastY;
	private int mFirstItem;

	
	/**
	 * Returns the first visible child's top offset, or 0 when the view or its first child is null.
	 */
	private int getY(AbsListView view) {
		int i=0;
		if(view!=null&&view.getChildAt(0)!=null){
			View top = view.getChildAt(0);
			i=top.getTop();
		}
		return i;
	}
	/**
	 * Adds the board header as a list header and loads board_img into the avatar with memory and
	 * disk caching turned off, showing the tmp drawable until the image arrives.
	 */
	private void initHeader() {
		utils = new BitmapUtils(this);
		View header = View.inflate(this, R.layout.each_club_header, null);
		ecListView.addHeaderView(header);
		layout = (LinearLayout) header.findViewById(R.id.each_club_head_layout);
		ecHImage = (ImageView) header.findViewById(R.id.each_club_head_avatar);
		ecHName = (TextView) header.findViewById(R.id.each_club_head_name);
		ecHTitle = (TextView) header.findViewById(R.id.each_club_head_title);
		utils.configMemoryCacheEnabled(false)
				.configDefaultLoadingImage(R.drawable.tmp)
				.configDiskCacheEnabled(false)
				.display(ecHImage, sheet.board_img);
		// Four board names get their own background. The first two use white text and the last two
		// use dark grey; any other name keeps the layout's defaults.
		if (name.equals("摩旅修行")) {
			ecHName.setTextColor(Color.parseColor("#ffffff"));
			ecHTitle.setTextColor(Color.parseColor("#ffffff"));
			layout.setBackgroundResource(R.drawable.molv);
		} else if (name.equals("东拉西扯")) {
			ecHName.setTextColor(Color.parseColor("#ffffff"));
			ecHTitle.setTextColor(Color.parseColor("#ffffff"));
			layout.setBackgroundResource(R.drawable.donglaxiche);

		} else if (name.equals("摩界美食")) {
			ecHName.setTextColor(Color.parseColor("#454545"));
			ecHTitle.setTextColor(Color.parseColor("#454545"));
			layout.setBackgroundResource(R.drawable.meishi);

		} else if (name.equals("盘车高手")) {
			ecHName.setTextColor(Color.parseColor("#454545"));
			ecHTitle.setTextColor(Color.parseColor("#454545"));
			layout.setBackgroundResource(R.drawable.panche);
		}

		ecHName.setText(sheet.board_name);
		ecHTitle.setText(sheet.description);
	}

	/**
	 * Posts fid and type 4 to the same endpoint as the role lookup to fetch the board's member
	 * list, then sets the badge from it.
	 */
	private void initNumber() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		map.put("type", String.valueOf(4));
		HttpUtil.getPostResult(url, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					nmList.clear();
					Members me = JSON.parseObject(mes, Members.class);

					if (me != null && me.message != null) {
						for (int i = 0; i < me.list.size(); i++) {
							// Only entries whose status is "0" are counted as pending.
							if (me.list.get(i).status.equals("0")) {
								nmList.add(me.list.get(i));
							}
						}
					}

					// A null reply or one with a null message leaves the list empty, which gives a
					// count of 0 and hides the badge. A parse exception skips this call, so the
					// badge keeps its old value even though nmList was cleared.
					init(nmList.size());
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * The badge is hidden first, so a count of 0 or less leaves it hidden. A positive count is
	 * written as the badge text, or added to it if the badge still reports itself shown.
	 */
	protected void init(int count) {
		badge.hide();
		if (count > 0) {
			if (badge.isShown()) {
				badge.increment(count);
			} else {
				badge.setText(String.valueOf(count));
				badge.show();
			}

		}

	}

	Dialog dialog;
	Button posttime, recoverytime, hottime, cancel;
	Dialog di;

	/**
	 * Builds a full-width dialog from each_club_time_dialog. The y offset equal to the display
	 * height pushes it to the bottom, and touching outside it closes it.
	 */
	protected void initTimeRank() {
		View ly = View.inflate(this, R.layout.each_club_time_dialog, null);
		di = new Dialog(EachClubActivity.this, R.style.transparentFrameWindowStyle);
		di.setContentView(ly, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = di.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		di.onWindowAttributesChanged(wl);
		di.setCanceledOnTouchOutside(true);
		di.show();
		posttime = (Button) ly.findViewById(R.id.each_time_posttime);
		recoverytime = (Button) ly.findViewById(R.id.each_time_recoverytime);
		hottime = (Button) ly.findViewById(R.id.each_time_hot);
		cancel = (Button) ly.findViewById(R.id.each_time_cancel);
		// Each of the four buttons only dismisses the dialog.
		posttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				di.dismiss();
			}
		});
		recoverytime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				di.dismiss();
			}
		});
		hottime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				di.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				di.dismiss();
			}
		});
	}

	/**
	 * Pending members found by initNumber; their count drives the badge.
	 */
	List<Members.Member> nmList = new ArrayList<Members.Member>();
	private String url = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/operateforum";
	private String commurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/topiclist";
	/**
	 * Rows shown by the adapter, in order: top topics, then the placeholder on page 1, then the
	 * normal topics. The same list object is shared with the adapter, so it is only cleared and
	 * refilled, never replaced.
	 */
	List<Community> ecList = new ArrayList<Community>();

	/**
	 * judge true replaces the rows and false appends them. The page parameter shadows the field,
	 * and getParams sends this parameter value.
	 */
	private void getEachClub(final int page, final boolean judge) {

		request = new StringRequest(Method.POST, commurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						try {

							if(judge){
							// Clearing here, inside the response, keeps the old rows on screen
							// until the replacement arrives.
							ecList.clear();}
							Communitys comms = JSON.parseObject(res,
									Communitys.class);

							if (comms != null && comms.topTopicList != null) {
								ecList.addAll(comms.topTopicList);
							}
							// Only page 1 adds the placeholder and records total_num, so later
							// pages append below it.
							if (page == 1) {
								// placeholder row between the top topics and the normal list
								Community d = new Community();
								d.topic_id = "id";
								ecList.add(d);
								if (comms != null) {
									number = comms.total_num;
								}

							}
							if (comms != null && comms.list != null) {
								ecList.addAll(comms.list);

							}

						} catch (Exception e) {
						}
						// Runs even after a parse failure, so a cleared list still updates the
						// view.
						ecAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// When the list is being replaced, a failure resets it to only the
						// placeholder row. A failed next page keeps the rows shown and lets the
						// next load-more ask for the same page again.
						if (judge) {
							ecList.clear();
							Community d = new Community();
							d.topic_id = "id";
							ecList.add(d);
						} else {
							EachClubActivity.this.page = page - 1;
						}
						ecAdapter.notifyDataSetChanged();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("board_id", fid);
				map.put("page", String.valueOf(page));
				return map;
			}
		};
		request.setTag(this);
		mQueue.add(request);
		mQueue.start();

	}

	/**
	 * After a login, the request code decides which screen the user goes on to. Other codes reload
	 * the list or refresh the badge when the child screen reports RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGIN:
			// After a successful login the user is sent straight on to the posting screen they
			// asked for.
			if (resultCode == RESULT_OK) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(this, PostedActivity.class);
					intent.putExtra("fid", fid);
					startActivityForResult(intent, POSTED);
					overridePendingTransition(R.anim.below_to_upward_in,
							R.anim.below_to_upward_out);
				}
			}
			break;
		case POSTED:
			// A successful post reloads page 1, replacing the list.
			if (resultCode == RESULT_OK) {
				page = 1;
				getEachClub(page, true);
			}
			break;
		// After a login started from the join button, the join screen opens without waiting for a
		// result.
		case JOINCLUB:
			if (resultCode == RESULT_OK) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(EachClubActivity.this,
							JoinClubActivity.class);
					intent.putExtra("fid", fid);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
			}
			break;
		case LOGINCLUB:
			if (resultCode == RESULT_OK) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(this, ClubMembersActivity.class);
					if (fid != null) {
						intent.putExtra("fid", fid);
						startActivityForResult(intent, CLUBMEMBERS);
					}
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
				// The badge count is refreshed after every successful login result from the
				// members entry, whether or not the members screen was opened.
				initNumber();
			}
			break;
		case CLUBMEMBERS:
			if (resultCode == RESULT_OK) {
				initNumber();
			}
			break;
		case POSTEDETAILS:
			if (resultCode == RESULT_OK) {
				// Reloads with the current page value and replaces the list; the placeholder and
				// total count are set again only when that value is 1.
				getEachClub(page, true);
			}
			break;
		case FINISH:
			if (resultCode == RESULT_OK) {
				// A FINISH result closes this screen as well.
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, including the back text, uses this exit animation.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops dispatching while the screen is hidden; getEachClub and getFounder start the queue
		// again when they add a request.
		mQueue.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the requests tagged with this activity, which covers the topic list and role
		// lookup requests.
		mQueue.cancelAll(this);
	}
}
