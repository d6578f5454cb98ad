/*
 * Builds the community tab: a grid of up to three featured boards plus a trailing "更多" cell, and a
 * horizontal tab strip driving a ViewPager of per-board fragments. One Volley POST fills both:
 * type 1 boards go to vipList and then sheetList for the grid, and type 0 boards follow two fixed
 * tabs in norList, which initOrdinary turns into tab views and fragments by index. Tab clicks and
 * page swipes keep the highlight in step through the parallel tvList and ivList. The post button
 * goes through login or posting with startActivityForResult, and onActivityResult refreshes
 * fragments afterwards.
 */
package com.tellevel.jdl.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.tellevel.jdl.BlankActivity;
import com.tellevel.jdl.ClubActivity;
import com.tellevel.jdl.ClubSheetActivity;
import com.tellevel.jdl.EachClubActivity;
import com.tellevel.jdl.ImageNum;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.PostedActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.adapters.MyPagerAdapter;
import com.tellevel.jdl.bean.Sheet;
import com.tellevel.jdl.bean.Sheets;
import com.tellevel.jdl.frag.DailyFragment;
import com.tellevel.jdl.frag.EightFragment;
import com.tellevel.jdl.frag.ElevenFragment;
import com.tellevel.jdl.frag.FifteenFragment;
import com.tellevel.jdl.frag.FiveFragment;
import com.tellevel.jdl.frag.FourFragment;
import com.tellevel.jdl.frag.NineFragment;
import com.tellevel.jdl.frag.OneFragment;
import com.tellevel.jdl.frag.SevenFragment;
import com.tellevel.jdl.frag.SixFragment;
import com.tellevel.jdl.frag.TenFragment;
import com.tellevel.jdl.frag.ThirteenFragment;
import com.tellevel.jdl.frag.ThreeFragment;
import com.tellevel.jdl.frag.TwelveFragment;
import com.tellevel.jdl.frag.TwoFragment;
import com.tellevel.jdl.frag.ZeroFragment;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区界面处理类
 */
public class CommunityFragment extends Fragment {
	RelativeLayout relative;
	ViewPager viewPager;
	LinearLayout commLayout;
	GridView gridView;
	private HeaderAdapter header;
	private CommPagerAdapter commAdapter;
	/**
	 * Views for the banner pager, read modulo their count by CommPagerAdapter and counted by
	 * initBottom for its dots.
	 */
	private List<View> content = new ArrayList<View>();
	private List<ImageView> pointList = new ArrayList<ImageView>();
	int width;
	/**
	 * Grid data: up to three type 1 boards followed by a synthetic "更多" Sheet, so once filled its
	 * last index is the more entry that the click handler and getView treat specially.
	 */
	private List<Sheet> sheetList = new ArrayList<Sheet>();
	/**
	 * Kept in a field so the error listener can queue the same request object again.
	 */
	private StringRequest string;
	RequestQueue commQueue;
	public String cluburl = "http://forum.example/discuz/mobcent/app/web/index.php?r=forum/forumlist1";
	/**
	 * Type 1 boards in response order, capped at three.
	 */
	List<Sheet> vipList = new ArrayList<Sheet>();
	/**
	 * Tab list: index 0 "推荐" and index 1 "每日更新" are placeholders with no board_id, then every type
	 * 0 board; its index is also the tab index and the fragment index.
	 */
	List<Sheet> norList = new ArrayList<Sheet>();
	/**
	 * tvList and ivList are parallel to norList: the label and underline of the tab at the same
	 * index.
	 */
	private List<TextView> tvList = new ArrayList<TextView>();
	private List<ImageView> ivList = new ArrayList<ImageView>();
	private List<View> viewList = new ArrayList<View>();
	BitmapUtils utils;

	/**
	 * Pager pages, appended in norList order by initFragment.
	 */
	List<Fragment> fList = new ArrayList<Fragment>();

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int LOGIN = 9;
	private static final int POSTED = 10;

	ImageView more;
	TextView tvCreat, tvMore;
	PopupWindow popupWindow;
	HorizontalScrollView hrs;
	LinearLayout layout;

	/**
	 * These hold the fragments made for tab indexes 1 to 15 so onActivityResult can reach them;
	 * they stay null until the header response has been handled.
	 */
	DailyFragment daily;
	OneFragment one;
	TwoFragment two;
	ThreeFragment three;
	FourFragment four;
	FiveFragment five;
	SixFragment six;
	SevenFragment seven;
	EightFragment eight;
	NineFragment nine;
	TenFragment ten;
	ElevenFragment eleven;
	TwelveFragment twelve;
	ThirteenFragment thirt;
	FifteenFragment fift;
	ImageView postedImage;
	ViewPager commvp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.community_fragment, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Screen width in pixels, used for the banner height: for example 1080 gives a 360 pixel
		// high banner.
		width = Utils.getScreenWidth(getActivity());
		// The queue must exist before getHeader, which adds its request to it.
		commQueue = Volley.newRequestQueue(getActivity());
		// The response is delivered later on the main thread, after initView has assigned header,
		// commLayout, commvp and hrs, which onResponse and initOrdinary use.
		getHeader();
		relative = (RelativeLayout) view.findViewById(R.id.community_relative);

		viewPager = new ViewPager(getActivity());
		viewPager.setLayoutParams(new AbsListView.LayoutParams(width, width / 3));
		commAdapter = new CommPagerAdapter();
		viewPager.setAdapter(commAdapter);
		gridView = (GridView) view.findViewById(R.id.header_gridview);

		// The adapter reads sheetList directly, so notifyDataSetChanged after the response is
		// enough to show the boards.
		header = new HeaderAdapter(getActivity());
		gridView.setAdapter(header);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The last index is taken as the "更多" entry, which opens the popup. Other indexes
				// open that board's screen, but only once sheetList has been filled.
				if (position == sheetList.size() - 1) {
					showPopWindow(view);
				} else {
					Intent intent = new Intent(getActivity(),
							EachClubActivity.class);
					// Before the response sheetList is empty, so no board screen is started.
					if (sheetList != null && sheetList.size() > 0) {
						Bundle bundle = new Bundle();
						// The clicked board travels under the key "sheet".
						bundle.putSerializable("sheet", (Serializable) sheetList.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}

					getActivity().overridePendingTransition(
							R.anim.right_to_left_in, R.anim.right_to_left_out);
				}

			}
		});

		hrs = (HorizontalScrollView) view.findViewById(R.id.community_hs);
		commLayout = (LinearLayout) view.findViewById(R.id.community_layout);
		commvp = (ViewPager) view.findViewById(R.id.community_viewpager);
		postedImage = (ImageView) view.findViewById(R.id.community_posted);
		postedImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When not logged in, the LOGIN result continues to the posting screen in
				// onActivityResult.
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(getActivity(),
							PostedActivity.class);
					intent.putExtra("fid", "");
					startActivityForResult(intent, POSTED);
					getActivity().overridePendingTransition(
							R.anim.below_to_upward_in,
							R.anim.below_to_upward_out);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, LOGIN);
					getActivity().overridePendingTransition(
							R.anim.right_to_left_in, R.anim.right_to_left_out);
				}

			}
		});
		initViewPager();
	}

	private void initViewPager() {
		content.clear();
		if (content != null && content.size() > 0) {
			initBottom(content);
		}
	}

	/**
	 * Builds one dot per content view in a new row pinned to the bottom of relative: the first dot
	 * uses ps and the rest pp. pointList is rebuilt from scratch on each call.
	 */
	private void initBottom(List<View> content) {
		LinearLayout point = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		point.setGravity(Gravity.CENTER_HORIZONTAL);
		point.removeAllViews();
		pointList.clear();
		for (int i = 0; i < content.size(); i++) {

			ImageView image = new ImageView(getActivity());

			if (i == 0) {
				image.setBackgroundResource(R.drawable.ps);
			} else {
				image.setBackgroundResource(R.drawable.pp);
			}
			pointList.add(image);
			point.addView(image);
		}

		relative.addView(point, params);

	}

	/**
	 * Posts to cluburl and parses the reply into Sheets. The result is split into the grid list
	 * and the tab list, and initOrdinary builds the tabs from the tab list.
	 */
	private void getHeader() {
		string = new StringRequest(Request.Method.POST, cluburl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						try {

							// The lists are cleared before parsing, so a reply that fails to parse
							// or carries another message leaves them empty and the grid is not
							// notified.
							sheetList.clear();
							vipList.clear();
							norList.clear();

							final Sheets sheets = JSON.parseObject(res,
									Sheets.class);
							if (sheets != null && sheets.message != null
									&& sheets.message.equals("获取成功")) {
								List<Sheet> sht = sheets.data;
								// Example: data types [1,0,1,1,1,0] put entries 0, 2 and 3 into
								// vipList and skip entry 4, the fourth type 1 board.
								for (int i = 0; i < sht.size(); i++) {
									if (sht.get(i).type == 1
											&& vipList.size() < 3) {
										vipList.add(sht.get(i));
									}
								}

								Sheet she = new Sheet();
								she.board_name = "推荐";
								norList.add(she);

								Sheet shes = new Sheet();
								shes.board_name = "每日更新";
								norList.add(shes);

								// After the two placeholders, norList gets entries 1 and 5 for the
								// example above.
								for (int i = 0; i < sht.size(); i++) {
									if (sht.get(i).type == 0) {
										norList.add(sht.get(i));
									}
								}
								// Tabs and fragments are built from norList before sheetList is
								// filled, and they do not depend on it.
								initOrdinary(norList);
								// With three featured boards sheetList has four items, and index 3
								// is "更多".
								sheetList.addAll(vipList);
								Sheet sheet = new Sheet();
								sheet.board_name = "更多";
								sheetList.add(sheet);
								if (header != null) {
									header.notifyDataSetChanged();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// The flag lives in this listener object, which is created on each getHeader
					// call, so each call has its own single retry.
					boolean ju = true;
					@Override
					public void onErrorResponse(VolleyError error) {
						// On an error, the same request is queued again once and the queue
						// restarted; a second error is dropped.
						if (ju) {
							commQueue.add(string);
							commQueue.start();
							ju = false;
						}
					}
				});
		// Tagging with the fragment lets onDestroy cancel this request, including a queued retry,
		// through cancelAll(this).
		string.setTag(this);
		commQueue.add(string);
		commQueue.start();
	}

	/**
	 * For each norList entry, builds a vertical pair of a label and a 5 pixel underline, appends
	 * it to commLayout and creates the matching fragment. It then installs the pager adapter and a
	 * listener that keeps the highlight on the current page.
	 */
	protected void initOrdinary(List<Sheet> list) {

		tvList.clear();
		ivList.clear();
		viewList.clear();
		fList.clear();
		for (int i = 0; i < list.size(); i++) {
			// k captures i so each click listener selects its own page.
			final int k;
			k = i;
			final TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			tv.setPadding(15, 20, 15, 10);
			tv.setText(list.get(i).board_name);

			final ImageView iv = new ImageView(getActivity());
			iv.setMaxWidth(tv.length());
			iv.setPadding(15, 0, 15, 1);
			iv.setMaxHeight(5);
			iv.setMinimumHeight(5);
			iv.setMinimumWidth(tv.length());

			LinearLayout ly = new LinearLayout(getActivity());
			ly.setOrientation(LinearLayout.VERTICAL);
			ly.setPadding(15, 0, 15, 0);
			ly.addView(tv);
			ly.addView(iv);

			// Index 0 starts highlighted in blue, matching the pager's initial page 0.
			if (i == 0) {
				tv.setTextColor(Color.parseColor("#3d74cf"));
				iv.setBackgroundColor(Color.parseColor("#3d74cf"));
			} else {
				tv.setTextColor(Color.parseColor("#929292"));
				iv.setBackgroundColor(Color.parseColor("#ffffff"));

			}
			tvList.add(tv);
			ivList.add(iv);
			commLayout.addView(ly);

			initFragment(i, list.get(i).board_id);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commvp.setCurrentItem(k);
					// The captured tv and iv are the same objects as tvList.get(k) and
					// ivList.get(k). setCurrentItem also fires onPageSelected, which recolours the
					// tabs again.
					for (int j = 0; j < tvList.size(); j++) {
						if (j == k) {
							tv.setTextColor(Color.parseColor("#3d74cf"));
							iv.setBackgroundColor(Color.parseColor("#3d74cf"));
						} else {
							tvList.get(j).setTextColor(
									Color.parseColor("#929292"));
							ivList.get(j).setBackgroundColor(
									Color.parseColor("#ffffff"));
						}
					}
				}
			});
		}
		// Built from the child fragment manager with fList, so page order equals tab order.
		commvp.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fList));
		commvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages 4 and above move the strip one arrow step right, and pages 0 to 3 one step
				// left. For example, swiping from page 3 to page 4 scrolls it right.
				if (position >= 4) {
					hrs.arrowScroll(View.FOCUS_RIGHT);
				} else if (position <= 3) {
					hrs.arrowScroll(View.FOCUS_LEFT);
				}

				// norList and tvList have the same size because both come from the same list in
				// initOrdinary.
				for (int i = 0; i < norList.size(); i++) {
					if (i == position) {

						tvList.get(position).setTextColor(
								Color.parseColor("#3d74cf"));
						ivList.get(position).setBackgroundColor(
								Color.parseColor("#3d74cf"));
					} else {
						tvList.get(i).setTextColor(Color.parseColor("#929292"));
						ivList.get(i).setBackgroundColor(
								Color.parseColor("#ffffff"));
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Grid adapter over the outer sheetList. Its constructor also creates the BitmapUtils stored
	 * in the outer field utils.
	 */
	class HeaderAdapter extends BaseAdapter {

		private Activity activity;

		public HeaderAdapter(Activity activity) {
			this.activity = activity;
			utils = new BitmapUtils(activity);
		}

		@Override
		public int getCount() {
			return sheetList.size();
		}

		@Override
		public Object getItem(int position) {
			return sheetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.community_header_item, null);
				// Fills the holder's @ViewInject fields from the inflated item once. Recycled
				// views reuse the holder through the tag.
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Sheet sheet = sheetList.get(position);
			if (sheet != null) {
				// The last cell always shows the fixed gduo image and the "更多" label, whatever
				// that Sheet holds.
				if (position == sheetList.size() - 1) {
					Glide.with(activity).load(R.drawable.gduo).into(holder.image);
					holder.tvName.setText("更多");
				} else {
					// Other cells load board_img with memory and disk caching turned off, and show
					// clubheader while loading. The config calls change the shared utils on every
					// bind.
					utils.configMemoryCacheEnabled(false)
							.configDefaultLoadingImage(R.drawable.clubheader)
							.configDiskCacheEnabled(false)
							.display(holder.image, sheet.board_img);
					holder.tvName.setText(sheet.board_name);
				}
			}

			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.community_header_image)
			ImageView image;

			@ViewInject(R.id.community_header_textview)
			TextView tvName;
		}

	}

	/**
	 * Maps tab index k to a new fragment: 0 is ZeroFragment, 1 is DailyFragment, and 2 to 15 are
	 * One through Fifteen, each given the board id s. Index 14 gets ThirteenFragment and 15 gets
	 * FifteenFragment. An index above 15 adds nothing, so fList holds at most 16 pages.
	 */
	private void initFragment(int k, String s) {
		switch (k) {
			case 0:
				ZeroFragment zero = new ZeroFragment();
				fList.add(zero);
				break;
			case 1:
				daily = new DailyFragment();
				fList.add(daily);
				break;
			case 2:
				one = new OneFragment();
				one.setId(s);
				fList.add(one);
				break;
			case 3:
				two = new TwoFragment();
				two.setId(s);
				fList.add(two);
				break;
			case 4:
				three = new ThreeFragment();
				three.setId(s);
				fList.add(three);
				break;
			case 5:
				four = new FourFragment();
				four.setId(s);
				fList.add(four);
				break;
			case 6:
				five = new FiveFragment();
				five.setId(s);
				fList.add(five);
				break;
			case 7:
				six = new SixFragment();
				six.setId(s);
				fList.add(six);
				break;
			case 8:
				seven = new SevenFragment();
				seven.setId(s);
				fList.add(seven);
				break;
			case 9:
				eight = new EightFragment();
				eight.setId(s);
				fList.add(eight);
				break;
			case 10:
				nine = new NineFragment();
				nine.setId(s);
				fList.add(nine);
				break;
			case 11:
				ten = new TenFragment();
				ten.setId(s);
				fList.add(ten);
				break;
			case 12:
				eleven = new ElevenFragment();
				eleven.setId(s);
				fList.add(eleven);
				break;
			case 13:
				twelve = new TwelveFragment();
				twelve.setId(s);
				fList.add(twelve);
				break;
			case 14:
				thirt = new ThirteenFragment();
				thirt.setId(s);
				fList.add(thirt);
				break;
			case 15:
				fift = new FifteenFragment();
				fift.setId(s);
				fList.add(fift);
				break;
			default:
				break;
		}
	}

	/**
	 * Endless banner adapter: with two or more views the count is Integer.MAX_VALUE, and positions
	 * wrap by modulo, so with 3 views position 7 shows view 1. With zero or one view the count
	 * equals the size, so no page wraps.
	 */
	private class CommPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = content.get(position % content.size());
			// When positions wrap onto a view that is already attached, addView throws because the
			// view has a parent; the exception is caught and printed.
			try {
				((ViewPager) container).addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public int getCount() {
			return content.size() <= 1 ? content.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same wrapped view that instantiateItem returned for this position.
			container.removeView(content.get(position % content.size()));
		}

	}

	/**
	 * Shows the club menu popup below the clicked grid cell and dims the activity window to 0.7
	 * while it is open. Each of its three entries starts a screen and dismisses the popup.
	 */
	private void showPopWindow(View view) {
		int width = Utils.getScreenWidth(getActivity());
		View v = View.inflate(getActivity(), R.layout.community_popup, null);

		// Integer division runs first: at 1080 pixels wide the popup is 1080/36*13 = 390 wide and
		// 1080/4 = 270 high.
		popupWindow = new PopupWindow(v, width / 36 * 13, width / 4, true);
		backgroundAlpha(0.7f);
		popupWindow.setContentView(v);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view);
		tvCreat = (TextView) v.findViewById(R.id.creat_club);
		tvMore = (TextView) v.findViewById(R.id.more_club);

		tvCreat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ClubSheetActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
				popupWindow.dismiss();
			}
		});

		tvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ClubActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
				popupWindow.dismiss();
			}
		});

		// 俱乐部活动：活动列表（AttendFragment）
		v.findViewById(R.id.club_activity).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BlankActivity.class));
				getActivity().overridePendingTransition(
						R.anim.right_to_left_in, R.anim.right_to_left_out);
				popupWindow.dismiss();
			}
		});

		// Every dismissal, by an entry or by an outside touch, restores full opacity here.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// A touch on the popup's root dismisses it. Returning false leaves the event unconsumed.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				return false;
			}
		});

	}

	/**
	 * Sets the alpha of the activity window's attributes, which fades the whole window behind the
	 * popup.
	 */
	public void backgroundAlpha(float a) {

		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = a;
		getActivity().getWindow().setAttributes(lp);

	}

	/**
	 * Only RESULT_OK results are handled. LOGIN chains into posting under the POSTED code, so a
	 * finished post lands in the POSTED branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
				case LOGIN:
					if (PreUtils.isLogin()) {
						Intent intent = new Intent(getActivity(),
								PostedActivity.class);
						intent.putExtra("fid", "");
						startActivityForResult(intent, POSTED);
						getActivity().overridePendingTransition(
								R.anim.below_to_upward_in,
								R.anim.below_to_upward_out);
					}
					break;
				// After a post, the daily fragment reloads, and the fragment whose board id equals
				// ImageNum.fid gets setId again. For example, if norList.get(5).board_id matches,
				// four.setId is called.
				case POSTED:
					if (daily != null) {
						daily.getDaily();
					}
					// Starts at 2 to skip the two placeholder tabs. TextUtils.isEmpty also covers
					// a null board_id.
					for (int y = 2; y < norList.size(); y++) {
						String s = norList.get(y).board_id;
						if (!TextUtils.isEmpty(s)) {
							if (s.equals(ImageNum.fid)) {
								switch (y) {
									case 2:
										if (one != null) {
											one.setId(s);
										}

										break;
									case 3:
										if (two != null) {
											two.setId(s);
										}
										break;
									case 4:
										if (three != null) {
											three.setId(s);
										}
										break;
									case 5:
										if (four != null) {
											four.setId(s);
										}
										break;
									case 6:
										if (five != null) {
											five.setId(s);
										}
										break;
									case 7:
										if (six != null) {
											six.setId(s);
										}
										break;
									case 8:
										if (seven != null) {
											seven.setId(s);
										}
										break;
									case 9:
										if (eight != null) {
											eight.setId(s);
										}
										break;
									case 10:
										if (nine != null) {
											nine.setId(s);
										}
										break;
									case 11:
										if (ten != null) {
											ten.setId(s);
										}
										break;
									case 12:
										if (eleven != null) {
											eleven.setId(s);
										}
										break;
									case 13:
										if (twelve != null) {
											twelve.setId(s);
										}
										break;
									case 14:
										if (thirt != null) {
											thirt.setId(s);
										}
										break;
									case 15:
										if (fift != null) {
											fift.setId(s);
										}
										break;
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the shared queue when the fragment is no longer visible.
		commQueue.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every request in the queue tagged with this fragment.
		commQueue.cancelAll(this);
	}
}
