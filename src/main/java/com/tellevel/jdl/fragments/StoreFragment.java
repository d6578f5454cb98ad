/*
 * Builds the shop home screen from one POST request whose JSON reply fills a banner pager, a
 * category grid, promotion cards with a countdown, new and hot product grids, the cart badge and a
 * floating coupon ball. onCreateView wires the views in initView, then getMerchandise sends the
 * request, and pull-to-refresh sends it again. A successful reply clears every list, refills it,
 * tells the adapters and saves the lists as JSON in PreUtils. A failed request restores those
 * saved lists and re-queues the same request once. storeHandler drives both the banner's
 * eight-second auto-advance and the two-second end of a refresh.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.CommodityActivity;
import com.tellevel.jdl.CouponActivity;
import com.tellevel.jdl.ImageNum;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.OtherActivity;
import com.tellevel.jdl.ProductDetailsActivity;
import com.tellevel.jdl.PromotionActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.ShoppSearchActivity;
import com.tellevel.jdl.ShoppingCartActivity;
import com.tellevel.jdl.adapters.NewAndHotAdapter;
import com.tellevel.jdl.adapters.StoreAdapter;
import com.tellevel.jdl.beans.Best;
import com.tellevel.jdl.beans.CartHead;
import com.tellevel.jdl.beans.Catrec;
import com.tellevel.jdl.beans.NewAndHot;
import com.tellevel.jdl.beans.Promotion;
import com.tellevel.jdl.utils.MyScrollView;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ScrollviewRefreshable;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.TouchBall;
import com.tellevel.jdl.utils.Utils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.jauker.widget.BadgeView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class StoreFragment extends Fragment{
	
	// Content root; hidden while a pull-to-refresh runs and shown again by the FIRST message, and
	// its background follows the scroll position.
	private LinearLayout storeLayout;
	private ScrollviewRefreshable mRefreshable;
	// Message code that ends the pull-to-refresh; SECOND advances the banner.
	private static final int FIRST = 0x01;
	private StorePagerAdapter pagerAdapter;// 头部viewpager适配器
	private NewAndHotAdapter newAdapter;//新品适配器
	private NewAndHotAdapter hotAdapter;//热卖适配器
	private GridView storeGridView;
	private TextView storeEarch;//搜索框
	private LinearLayout linear;
	private LinearLayout linearlayout;
	TextView tvday;
	TextView tvhour;
	TextView tvminute;
	TextView tvsecond;
	private ImageView cartImage;//购物车
	private ImageView xiaoxi;//消息
	private RelativeLayout relativeLayout;
	ViewPager viewPager;//banner
	private MyScrollView scrollview;//滚动
	RequestQueue mQueue;
	// Kept in a field so the error listener can add this same request to the queue again.
	private StringRequest string;
	// Static user name used as both account and password by the chat sign-up and login; set in
	// getChat before either call.
	private static String name = null;
	private String psw = null;
	// These lists are the data behind the adapters, so they are cleared and refilled in place
	// rather than replaced.
	private List<Best> bestList=new ArrayList<>();//banner轮播图片
	private List<Promotion> proList=new ArrayList<>();//促销商品
	private List<NewAndHot> newList=new ArrayList<>();//新品
	private List<NewAndHot> hotList=new ArrayList<>();//热卖
	// Index 0 of this list is a local placeholder entry added in onResponse, so grid positions
	// match list indexes.
	private List<Catrec>    catrecList=new ArrayList<>();//店内商品
	private LinearLayout newLayout;
	private LinearLayout hotLayout;
	private GridView newGridView;
	private GridView hotGridView;
	private String storeUrl="http://shop.example/mobile/shop/index";
	// Screen width in pixels, used to size the banner.
	int width;
 	// Title and link for the floating coupon ball, filled from each successful reply; the ball
 	// opens nothing while link is empty.
 	String title=null;
    String link=null;
	// One ImageView per banner image; the pager adapter takes its pages from this list, not from
	// bestList.
	private List<View> content=new ArrayList<>();//布局
	// Dot indicators, one per entry in content, in the same order.
	private List<ImageView> pointList=new ArrayList<>();
	private static final int SECOND = 0x02;
	// Runs on the main thread, so both cases can touch views directly.
	private Handler storeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FIRST:
				//结束刷新
				mRefreshable.finishRefresh();
				storeLayout.setVisibility(View.VISIBLE);
				break;
			case SECOND:
				// The pager count is Integer.MAX_VALUE when there is more than one image, so
				// moving one item forward keeps wrapping through the images.
				viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
				// Re-posting itself keeps the banner advancing every eight seconds until onDestroy
				// removes SECOND.
				storeHandler.sendEmptyMessageDelayed(SECOND, 8000);
				break;
			}
		}
	};
	// Red count badge attached to the cart icon; its text comes from cart_num in the reply.
	BadgeView badge;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fetch starts only after initView, because the response handler uses the adapters and
		// views created there.
		View view = inflater.inflate(R.layout.store_fragment, null);
		initView(view);
		getMerchandise();
		return view;
	}

	private void initView(View view) {
		// A queue per fragment view; onStop stops it and onDestroy cancels the requests tagged
		// with this fragment.
		mQueue = Volley.newRequestQueue(getActivity());
		width = Utils.getScreenWidth(getActivity());
		mRefreshable = (ScrollviewRefreshable) view.findViewById(R.id.refresh_root);//下拉刷新
		mRefreshable.setRefreshListener(new ScrollviewRefreshable.RefreshListener() {
			@Override
			public void onRefresh(ScrollviewRefreshable view) {
				// The new request and the two-second FIRST message are independent, so the layout
				// reappears after two seconds even if the reply has not arrived yet.
				getMerchandise();
				storeLayout.setVisibility(View.GONE);
				storeHandler.sendEmptyMessageDelayed(FIRST, 2000);
			}
		});
		
		storeLayout = (LinearLayout) view.findViewById(R.id.store_layout);
		storeEarch=(TextView) view.findViewById(R.id.store_editText_search);//搜索框
		storeEarch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),ShoppSearchActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		
		cartImage=(ImageView) view.findViewById(R.id.store_cart_imageview);//购物车
		// The badge wraps the cart icon; background corner size 8 and text size 10 are the values
		// this code passes.
		badge =new BadgeView(getActivity());
		badge.setTargetView(cartImage);
		badge.setBackground(8, Color.RED);
		badge.setTextSize(10);
		cartImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a logged-in user reaches the cart; others are sent to the login screen, and
				// both paths use the same slide animation.
				if (PreUtils.isLogin()) {//判断是否登录
					Intent intent=new Intent(getActivity(),ShoppingCartActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		xiaoxi=(ImageView) view.findViewById(R.id.store_cart_xiaoxi);//消息
		xiaoxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initChat();
			}
		});
		
		// 裹住GridView的滚动
		scrollview = (MyScrollView) view.findViewById(R.id.store_scrollview);
		scrollview
				.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
					@Override
					public void onScrollChanged(ScrollView who, int l, int t, int oldl,
							int oldt) {
						// Scroll offset 0 or 1 counts as the top: the header stays transparent
						// there and turns grey once the content moves further.
						if (t <= 1 && t >= 0) {
							storeLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
						} else if (t > 1) {
							storeLayout.setBackgroundColor(Color.parseColor("#e8e8e8"));
						}
					}
				});
		
		relativeLayout = (RelativeLayout) view.findViewById(R.id.store_relativelayout);//banner的ad
		viewPager=new ViewPager(getActivity());
		// Height is width/15*8 with integer division first; for a width of 1080 that gives 72*8 =
		// 576 pixels, about an 8:15 ratio.
		viewPager.setLayoutParams(new AbsListView.LayoutParams(width, width/15*8));
		pagerAdapter=new StorePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// First auto-advance message; handleMessage then keeps re-posting it.
		storeHandler.sendEmptyMessageDelayed(SECOND, 8000);//自动滚动
		
		//GridView
		storeGridView = (GridView) view.findViewById(R.id.store_gridview);//店内商品图片
		linear = (LinearLayout) view.findViewById(R.id.store_linear);//隐藏显示布局
		linearlayout = (LinearLayout) view.findViewById(R.id.store_linearlayout);//展示主题促销
		tvday=(TextView) view.findViewById(R.id.store_day);
		tvhour=(TextView) view.findViewById(R.id.store_hour);
		tvminute=(TextView) view.findViewById(R.id.store_minute);
		tvsecond=(TextView) view.findViewById(R.id.store_second);
		newLayout = (LinearLayout) view.findViewById(R.id.new_layout);//新品
		hotLayout = (LinearLayout) view.findViewById(R.id.hot_layout);//热卖
		newGridView = (GridView) view.findViewById(R.id.store_cart_new_gridview);
		hotGridView = (GridView) view.findViewById(R.id.store_cart_hot_gridview);
		
		// The pager is created in code and added to the banner container, which later also
		// receives the dot row from initBottom.
		relativeLayout.addView(viewPager);
		// Listeners and adapters must be set before getMerchandise runs, because the reply calls
		// notifyDataSetChanged on these adapters.
		initViewPager();
		initListener();
		
		ball=(TouchBall) view.findViewById(R.id.ball);
		ball.setOnDragViewClickListener(new TouchBall.onDragViewClickListener() {
			@Override
			public void onDragViewClick() {
				Intent intent=new Intent(getActivity(),CouponActivity.class);
				// The coupon screen opens only when the last reply carried a link; the transition
				// animation runs either way.
				if (!TextUtils.isEmpty(link)) {
					intent.putExtra("title",title);
					intent.putExtra("link", link);
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		
	}

	//悬浮球
	TouchBall ball;
	
	//登陆环信
	protected void initChat() {
		// A logged-out user is sent to login for a result; onActivityResult then calls getChat
		// when login returns RESULT_OK with code LOGIN.
		if (PreUtils.isLogin()) {
			getChat();
		}else{
			Intent intent=new Intent(getActivity(),LoginActivity.class);
			startActivityForResult(intent, LOGIN);
			getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		}
		
	}

	// The chat client first creates an account named after the app user, with the name as
	// password, then logs in.
	private void getChat() {
		name=PreUtils.getUserName();
		ToastUtils.showTextToast("环信客服启动中……");
		// An error whose message is exactly "user already exist" is treated like success and goes
		// on to login; any other error stops here.
		ChatClient.getInstance().createAccount(name,name, new com.hyphenate.helpdesk.callback.Callback() {
			@Override
			public void onSuccess() {
				initLogin();
			}

			@Override
			public void onError(int i, final String s) {
				if(s.equals("user already exist")){//账号已经存在，直接登录
					initLogin();;
				}
			}

			@Override
			public void onProgress(int i, String s) {
			}
		});
		
	}

	// 登陆
		protected void initLogin() {
			// Same pattern as account creation: the error text "User is already login" is taken as
			// already signed in and opens the chat.
			ChatClient.getInstance().login(name, name, new  com.hyphenate.helpdesk.callback.Callback() {
				@Override
				public void onSuccess() {
					initSuccess();
				}
				@Override
				public void onError(int i, String s) {
					if(s.equals("User is already login")){//账号已经登录，直接进入客服
						initSuccess();;
					}
				}
				@Override
				public void onProgress(int i, String s) {
				}
			});

		}
		
		protected void initSuccess() {
			// The chat screen opens only if the client reports a previous login; otherwise nothing
			// happens.
			if (ChatClient.getInstance().isLoggedInBefore()) {//判断账号是否登录过，如果没登录过，需要先登录，登录成功后跳转客服聊天
				Intent intent=new IntentBuilder(getActivity())
				.setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
				.build();
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		}
		
	// Only keeps the dots in step with the page; the banner pages themselves come from
	// initViewPager(List).
	private void initViewPager() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int size = pointList.size();
				for (int i = 0; i < size; i++) {
					// The pager position is unbounded, so it is reduced modulo the image count;
					// with 3 images, position 7 lights dot 1.
					if (i == position % content.size()) {
						pointList.get(i).setBackgroundResource(R.drawable.ps);
					} else {
						pointList.get(i).setBackgroundResource(R.drawable.pp);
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
	
	StoreAdapter storeAdapter;
	private void initListener() {

		// The adapters keep the list objects given here, which is why onResponse clears and
		// refills those lists instead of assigning new ones.
		storeAdapter=new StoreAdapter(getActivity(), catrecList);
		storeGridView.setAdapter(storeAdapter);
		
		newAdapter = new NewAndHotAdapter(getActivity(), newList);
		newGridView.setAdapter(newAdapter);
		
		hotAdapter = new NewAndHotAdapter(getActivity(), hotList);
		hotGridView.setAdapter(hotAdapter);
		// 商品分类的跳转
		storeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
               // Position 0 is the placeholder entry added in onResponse, so it opens the cars
               // screen instead of a category.
               if (arg2 == 0) {
            	Intent intent =new Intent(getActivity(),CarsActivity.class);
            	startActivity(intent);
               }else if (catrecList != null && catrecList.size()>0) {
					Intent intent = new Intent(getActivity(),
							CommodityActivity.class);
					Bundle bundle = new Bundle();
					// Positions from 1 on read the category id from the same list the adapter
					// shows; the placeholder keeps the indexes aligned.
					bundle.putString("catid", catrecList.get(arg2).cat_id);
					intent.putExtras(bundle);
					startActivity(intent);
               }
			getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		// 新品跳转
		newGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						ProductDetailsActivity.class);
				// An empty list means there is nothing to open; only the transition animation
				// runs.
				if (newList != null && newList.size()>0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", newList.get(arg2).id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		// 热卖跳转
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						ProductDetailsActivity.class);
				if (hotList != null && hotList.size()>0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", hotList.get(arg2).id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		
	}

	
	// 请求数据
	private void getMerchandise() {
		// Sends user_id as a POST form field; both listeners run on the main thread, so they
		// update views directly.
		string = new StringRequest( Request.Method.POST, storeUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							// fastjson maps the whole reply onto CartHead; a parse failure lands
							// in the catch below and shows a toast.
							CartHead cartHeads = JSON.parseObject(s, CartHead.class);
							// All lists are cleared before the status check, so a reply with
							// another message leaves the lists empty.
							catrecList.clear();
							proList.clear();
							bestList.clear();
							newList.clear();
							hotList.clear();
							if (cartHeads != null && cartHeads.message != null) {
								// Only the exact success text fills the screen; "请求失败" shows a
								// failure toast, and any other message does nothing further.
								if (cartHeads.message.equals("请求成功")) {
									if (!TextUtils.isEmpty(cartHeads.cart_num) ) {
										badge.setText(cartHeads.cart_num);									
									}
									
									// is_bonus 1 shows the floating ball and 0 hides it; any other
									// value leaves it as it was, while the image still loads.
									if (cartHeads.is_bonus==1) {
										ball.setVisibility(View.VISIBLE);
									}else if (cartHeads.is_bonus==0) {
										ball.setVisibility(View.GONE);
									}
									Glide.with(getActivity()).load(cartHeads.bonus_img).into(ball);
									
									//店内商品图片
									if (cartHeads.cat_rec!=null ) {
										
										// A local entry with only a name is inserted first; the
										// grid click handler sends position 0 to the cars screen.
										Catrec  c=new Catrec();
										c.cat_name="二手车";
										catrecList.add(c);
										
										catrecList.addAll(cartHeads.cat_rec);
										storeAdapter.notifyDataSetChanged();
									}
									
									//主体促销
									 if (cartHeads.promotion_list!=null) {
										proList.addAll(cartHeads.promotion_list);	
										// The promotion list is also published through a static
										// field in ImageNum for use outside this fragment.
										ImageNum.pList=proList;
										
										// proList is never null here, so this only tests whether
										// the reply had any promotions.
										if (proList!=null && proList.size()>0) {
										initPromotion(proList);													
										 linear.setVisibility(View.VISIBLE);
										}else{
											//隐藏促销主题
											linear.setVisibility(View.GONE);
										}
									}
									
									title = cartHeads.title;
									link = cartHeads.link;
									
									//banner图片
									if (cartHeads.best!=null) {
										bestList.addAll(cartHeads.best);
									}
								 // The safe items are appended after the best items, so they
								 // appear in the banner after them, and they are also published in
								 // ImageNum.bList.
								 if (cartHeads.safe !=null) {
										 ImageNum.bList=cartHeads.safe;
										bestList.addAll(cartHeads.safe);
									 }
								 // The banner is rebuilt on every successful reply, even when both
								 // lists were missing and bestList is empty.
								 initViewPager(bestList);
								 
								 //新品
								 if (cartHeads.news!=null && cartHeads.news.size()>0) {
									 // The first new and hot items carry the reply's activity
									 // field, which the note marks as the countdown field.
									 cartHeads.news.get(0).activity=cartHeads.activity;//倒计时字段
									newList.addAll(cartHeads.news);
									newAdapter.notifyDataSetChanged();
								 }
								 //热卖
								 if (cartHeads.hot!=null && cartHeads.hot.size()>0) {
									 cartHeads.hot.get(0).activity=cartHeads.activity;//倒计时字段
									hotList.addAll(cartHeads.hot);
									hotAdapter.notifyDataSetChanged();
								}
								 //保存主页数据
								 if (catrecList!=null && catrecList.size()>0) {
									 PreUtils.saveCatrec(new Gson().toJson(catrecList));
									}
								 if (bestList!=null && bestList.size()>0) {
									 PreUtils.saveBest(new Gson().toJson(bestList));
								}
								 if (newList!=null && newList.size()>0) {
									 PreUtils.saveNew(new Gson().toJson(newList));
								}else{
									// An empty new or hot list hides its whole section; nothing
									// here shows it again on a later reply.
									newLayout.setVisibility(View.GONE);
								}
								 if (hotList!=null && hotList.size()>0) {
									 PreUtils.saveHot(new Gson().toJson(hotList));
								}else{
									hotLayout.setVisibility(View.GONE);
								}
								}else if (cartHeads.message.equals("请求失败")) {
									ToastUtils.showTextToast("数据请求失败！");
								}
							}
						} catch (Exception e) {
							// Any exception while applying the reply ends in this toast, leaving
							// the lists in whatever state they reached.
							ToastUtils.showTextToast("数据异常，请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					// Listener state: judge allows the cache restore until some cached list has
					// been loaded, and ju allows a single re-send.
					boolean judge=true;
					boolean ju=true;
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Each non-empty saved list replaces its in-memory list and sets judge to
						// false, so later errors from this request skip the cache.
						if (judge) {
							try {
								
								String best=PreUtils.getBest();
								if (!TextUtils.isEmpty(best)) {
									bestList.clear();
								bestList.addAll(JSON.parseArray(best,Best.class));
								
									 if (bestList!=null && bestList.size()>0) {
										 initViewPager(bestList);
									 }
									judge=false;
								}
								
								String catrec=PreUtils.getCatrec();
								if (!TextUtils.isEmpty(catrec)) {
									catrecList.clear();
									catrecList.addAll(JSON.parseArray(catrec,Catrec.class));
									storeAdapter.notifyDataSetChanged();
								judge=false;
								}
							
								String news=PreUtils.getNew();
								if (!TextUtils.isEmpty(news)) {
									newList.clear();
									newList.addAll(JSON.parseArray(news, NewAndHot.class));
									newAdapter.notifyDataSetChanged();
								judge=false;
								}
								
								String hot=PreUtils.getHot();
								if (!TextUtils.isEmpty(hot)) {
									hotList.clear();
									hotList.addAll(JSON.parseArray(hot, NewAndHot.class));
									hotAdapter.notifyDataSetChanged();
									judge=false;
								}
								
							} catch (Exception e) {
								
							}
						}
						if (ju) {
							// Re-queues the same request object once; if it fails again, ju is
							// already false and nothing more is sent.
							mQueue.add(string);
							mQueue.start();
							ju=false;
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", PreUtils.getUserId());
				return map;
			}
		};
		// The tag lets onDestroy cancel this request with cancelAll(this).
		string.setTag(this);
		mQueue.add(string);
		mQueue.start();
	}
	
	// Shows the countdown to the first promotion's end time, starts a ticking timer, and rebuilds
	// one clickable card per promotion.
	@SuppressLint("SimpleDateFormat")
	protected void initPromotion(List<Promotion> proList) {
		try {
			// The end date must parse as an integer number of seconds; otherwise the catch skips
			// the whole countdown and only the cards are built.
			String str=proList.get(0).promote_end_date;
			Integer inte=Integer.valueOf(str);
			// Seconds left equals end time minus now in seconds, using getTime for now.
			int time=inte-(int)(getTime()/1000);
			// When the end time has passed, the fields keep their earlier values, which start at
			// 0, and the labels show those.
			if (time>=0) {
				   // For 93784 seconds left: day 1, hour (93784-86400)/3600 = 2, minute 184/60 =
				   // 3, second 184%60 = 4, shown as "1天 02 03 04".
				   day=time/(24*60*60);
		           hour=(time-day*3600*24)/3600;
		           minute=(time-day*3600*24-hour*3600)/60;
		           second=(time-day*3600*24-hour*3600)%60;
			}
			   
	         tvday.setText(day+"天");
	         if (hour<10) {
	        	tvhour.setText("0"+hour);
			}else{
				tvhour.setText(""+hour);
			}
	         
	         if (minute<10) {
	        	 tvminute.setText("0"+minute);
			}else{
				 tvminute.setText(""+minute);
			}
	         if (second<10) {
	        	tvsecond.setText("0"+second);
			}else{
				tvsecond.setText(""+second);
			}
	         // Cancelling the previous timer keeps two timers from writing the labels after a
	         // refresh.
	         if (timeCount!=null) {
	        	 timeCount.cancel();
	         }
	         // Seconds are turned into milliseconds as a long, with one tick per second.
	         timeCount=new TimeCount(time*1000L, 1000);
	         timeCount.start();
		} catch (Exception e) {}
		
		// Cleared first because every successful reply calls this again.
		linearlayout.removeAllViews();
		for (int i = 0; i < proList.size(); i++) {
			View view = View.inflate(getActivity(), R.layout.promotion_layout, null);
			ImageView mImageView = (ImageView) view.findViewById(R.id.pro_layout_image);
			TextView mTextView = (TextView) view.findViewById(R.id.pro_layout_price);
			TextView pro_layout_oldprice = (TextView) view.findViewById(R.id.pro_layout_oldprice);
			Glide.with(getActivity()).load(proList.get(i).goods_img)
			        .skipMemoryCache(true).into(mImageView);
			// Prices drop ".00" for display, so "99.00" shows as "￥99" while "99.50" is unchanged.
			mTextView.setText("￥" + proList.get(i).promote_price.replace(".00",""));
			pro_layout_oldprice.setText("￥" + proList.get(i).shop_price.replace(".00", ""));
			// Strike-through marks the original price next to the promotion price.
			pro_layout_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent  = new Intent(getActivity(), PromotionActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			});
			linearlayout.addView(view);
		}
	}

	// Last values shown by the countdown; onTick compares against them to rewrite only changed
	// labels.
	int day,hour,minute,second;
	TimeCount timeCount;
	// Ticks once a second and splits the remaining time into days, hours, minutes and seconds with
	// the same arithmetic as initPromotion.
	class TimeCount extends CountDownTimer { 
		public TimeCount(long millisInFuture, long countDownInterval) {
			//millisInFuture表示一共倒计时多久,uintervalMillis每隔多久走一步
			super(millisInFuture, countDownInterval);
		}

		@Override   
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining milliseconds are cut to whole seconds, so 59999 ms counts as 59 seconds.
			int time=(int)(millisUntilFinished/1000);
			int d=time/(24*60*60);
	        int h=(time-d*3600*24)/3600;
	        int m=(time-d*3600*24-h*3600)/60;
	        int s=(time-d*3600*24-h*3600)%60;
	        // Day, hour and minute labels change only when their value changes; seconds are
	        // written on every tick.
	        if (day!=d) {
	        	day=d;
	        	tvday.setText(day+"天");
			}
	        
	        if (hour!=h) {
	        	hour=h;
	        	if (hour<10) {
	        		tvhour.setText("0"+hour);
				}else{
					tvhour.setText(""+hour);
				}
	        }
	        
	        if (minute!=m) {
	        	minute=m;
	        	if (minute<10) {
	        		tvminute.setText("0"+minute);
				}else{
					tvminute.setText(""+minute);
				}
	        	
	        }
	        if (s<10) {
	        	tvsecond.setText("0"+s);
			}else{
				tvsecond.setText(""+s);
				
			}
		}
	}

	// Returns the current time in milliseconds with the millisecond part removed, because
	// formatting to whole seconds and parsing back drops it.
	@SuppressLint("SimpleDateFormat") 
	public static long getTime() {
		Date date=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String data=sdf.format(date);
		try {
			// On a parse failure the stack trace is printed and the unrounded current date is
			// used.
			date=sdf.parse(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

    //轮询
	protected void initViewPager(List<Best> bestList) {
		// Rebuilds every banner page from the given list; the adapter reads content, so it is
		// notified after the loop.
		content.clear();
		for (int i = 0; i < bestList.size(); i++) { 
			ImageView  imageView=new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String str;
			// Items with no img fall back to thumb, which lets the same list hold both kinds of
			// entries.
			if (bestList.get(i).img!= null) {
				str=bestList.get(i).img;
			}else{
				str=bestList.get(i).thumb;
			}
			// Picasso loads each image into its own ImageView, scaled to fill the page.
			Picasso.with(getActivity()).load(str).noFade().into(imageView);
			content.add(imageView);
			
		}
		pagerAdapter.notifyDataSetChanged();
		// Dots are only built when there is at least one image.
		if (content!=null && content.size()>0) {
			initBottom(content);	
		}
	}
	
    // Serves an endless banner by mapping each pager position onto the shared content views with
    // modulo.
    private class StorePagerAdapter extends PagerAdapter {  
    	
        public Object instantiateItem(final ViewGroup container, int position) {  
        	// The same ImageView object is reused for every position that maps to it.
        	View view=content.get(position % content.size());
        	if (view.getParent() != null) {// 两三张图时同一张图也是相邻页的，先从原页取下
        		((ViewGroup) view.getParent()).removeView(view);
        	}
        	 try {
                 ((ViewPager) container).addView(view);
             } catch (Exception e) {
                 e.printStackTrace();
             }
        	 
        	 // The click target uses bestList at the same modulo index, which lines up with
        	 // content because both are built from the same list.
        	 final Best  best=bestList.get(position % bestList.size());
        	 view.setOnClickListener(new View.OnClickListener() {
				@Override
                public void onClick(View v) {
					if (bestList != null && bestList.size() > 0) {
						// Entries with a link open the web page screen; entries without one open
						// product details by id.
						if (best.link!=null) {
							Intent intent=new Intent(getActivity(),OtherActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("tag", "");
							bundle.putString("source", "保险");
							bundle.putString("link", best.link);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
						Intent intent = new Intent(container.getContext(),ProductDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", best.id);
						intent.putExtras(bundle);
						startActivity(intent);
						}
					}
					getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			});
            return view;
        }  
  
        @Override  
        public int getCount() {  
            // More than one image gives an effectively endless count for looping; one image or
            // none returns the real size, so that banner does not loop.
            return (content.size()>1 )?Integer.MAX_VALUE:content.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object obj) {  
            // Pages are the views themselves, so identity comparison is enough.
            return view == obj;  
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
        	// 图片不多于同时留着的页数时，这张图还在另一留着的页上，不移除
        	if (content.size() > 2 * ((ViewPager) container).getOffscreenPageLimit() + 1) {
        		((ViewPager) container).removeView(content.get(position % content.size()));  
        	}
        }  
    } 
      //轮播位置标记 小亮点
      private void initBottom(List<View> content) {
    	// Builds a new row of dots aligned to the bottom of the banner, with the first dot lit.
    	LinearLayout  point = new LinearLayout(getActivity());
  		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
  		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  		point.setGravity(Gravity.CENTER_HORIZONTAL);
  		point.removeAllViews();
  		// The old dot views are dropped from pointList, so onPageSelected only updates the dots
  		// built here.
  		pointList.clear();
  		for (int i = 0; i < content.size(); i++) {
  			ImageView imageDot = new ImageView(getActivity());
  			if (i == 0) {
  				imageDot.setBackgroundResource(R.drawable.ps);
  			} else {
  				imageDot.setBackgroundResource(R.drawable.pp);
  			}
  			pointList.add(imageDot);
  		   point.addView(imageDot);
  		}
  		// The dot row is laid over the banner because both sit in the same RelativeLayout.
  		relativeLayout.addView(point, params);
  	}
      

      @Override
	public void onResume() {
		super.onResume();
  		// Page start and end for the statistics libraries are paired in onResume and onPause under
  		// the page name "商城".
  		StatSDKService.onPageStart(getActivity(), "商城", "YOUR_STAT_APP_KEY");//手动采集
		StatService.onResume(this);
	}
  	 
  	 @Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "商城", "YOUR_STAT_APP_KEY");//手动采集
		StatService.onPause(this);
	}

	
     @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
     	 // Only a successful result is handled; the login result code LOGIN restarts the chat
     	 // flow.
     	 if (resultCode == Activity.RESULT_OK) {
 			switch (requestCode) {
 			case LOGIN:
 				getChat();
 				break;

 			}
 			super.onActivityResult(requestCode, resultCode, data);
     	 }
     }
     
     // Request code for the login screen started from initChat.
     public static final int LOGIN=20;
     
	@Override
	public void onStop() {
		super.onStop();
		// Stops the queue while the fragment is not visible; getMerchandise calls start again on
		// the next fetch.
		mQueue.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels tagged requests, stops the banner loop and cancels the countdown so none of them
		// touch views after the fragment is destroyed.
		mQueue.cancelAll(this);
		storeHandler.removeMessages(SECOND);
		if (timeCount!=null) {
			timeCount.cancel();
		}
	}
}
