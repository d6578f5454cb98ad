/*
 * Shows a paged feed of news rows under a header that holds a looping image carousel with
 * indicator dots and a promotion strip with a countdown. onViewCreated builds the views, then
 * fetches promotions through HttpUtil and the first feed page through a Volley POST that carries
 * page and catid. initPlatts turns each feed response into carousel images (initJson, initBottom)
 * and rows in plattsList, the list NewsAdapter renders. The page and totalpage fields drive
 * pull-down refresh and load-more paging, while pHandler, the TimeCount timer and the request
 * queue keep running until onDestroy stops them. Taps on rows, carousel images or title tabs open
 * a detail activity chosen from the content that was tapped.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.tellevel.jdl.BigPhotoActivity;
import com.tellevel.jdl.BodyActivity;
import com.tellevel.jdl.ImageNum;
import com.tellevel.jdl.ModelsActivity;
import com.tellevel.jdl.OtherActivity;
import com.tellevel.jdl.PromotionActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TitleActivity;
import com.tellevel.jdl.VideoActivity;
import com.tellevel.jdl.adapters.NewsAdapter;
import com.tellevel.jdl.bean.Brand;
import com.tellevel.jdl.bean.NewsData;
import com.tellevel.jdl.bean.Normal;
import com.tellevel.jdl.bean.Recommodel;
import com.tellevel.jdl.beans.NewDate;
import com.tellevel.jdl.beans.NewDates;
import com.tellevel.jdl.beans.PlattsPro;
import com.tellevel.jdl.beans.Promotion;
import com.tellevel.jdl.comment.NetReceiver;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for connectivity changes through NetReceiver.ehList; initView adds the fragment first,
 * and onResume and onPause keep that entry in step with the fragment's visibility.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlattsFragment extends Fragment implements NetReceiver.NetEventHandle{
	
	private String url = "http://www.app-host.example/api/recom/index";
	private RequestQueue requestQueue;
	private MyListView plattsListView;
	// Passed to NewsAdapter in onViewCreated; each fetch clears or appends to this same list in
	// place and then notifies the adapter.
	public List<NewsData> plattsList = new ArrayList<NewsData>();
	private NewsAdapter newsAdapter;
	private LinearLayout layout;
	private ImageView imageview;
	private int width;
	// 分类，默认1
	private int catid = 1;
	private StringRequest stringRequest;
	// 记录页数
	private int page = 1,totalpage;
	private RelativeLayout relative;
	private PlattsPagerAdapter plattsPagerAdapter;
	private TextView[] title; 
	
	// 轮播消息
	private static final int PLATTS = 0x0002;
	
	public ViewPager pViewPager;
	//促销
	String prourl = "http://shop.app-host.example/mobile/shop/index/promotion";
	private List<Promotion> pList=new ArrayList<Promotion>();
	LinearLayout pLinear,hsLayout;
	TextView tvday,tvhour,tvminute,tvsecond;
	// Last shown countdown parts, written by initPromotion and compared by TimeCount.onTick so
	// that only changed fields are redrawn.
	int days,hours,minutes,seconds;
	private TimeCount timeCount;
	// 传递过去的图片数组
	private ArrayList<String> tupian = new ArrayList<String>();

	// pViewPager自动轮播
	private Handler pHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLATTS:
				// getCount is Integer.MAX_VALUE when there are two or more images, so stepping
				// forward never runs off the end.
				pViewPager.setCurrentItem(pViewPager.getCurrentItem() + 1);
				// Each message schedules the next one, advancing the carousel every 7 s. The first
				// message is posted 8 s after initHeader.
				pHandler.sendEmptyMessageDelayed(PLATTS, 7000);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.platts_fragment, container, false);
		return view;
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The queue exists before any request is built; onStop stops it, and every later add is
		// followed by start.
		requestQueue = Volley.newRequestQueue(getActivity());
		// initView must run first: it binds the list, the retry image and the header views that
		// the promotion and feed callbacks write to.
		initView(view);
		getPromotion();
		plattsListView.onHitComPlete();
		// Runs before newsAdapter exists; initPlatts checks for a null adapter, and the adapter
		// created next is given the same plattsList.
		getPlatts(page,true);
		newsAdapter = new NewsAdapter(getActivity(), plattsList);
		plattsListView.setAdapter(newsAdapter);
		initRefreshAndLoad();
		initOnItemClick();
		
	}
	
	// 轮播图数据
	private List<Normal> nList = new ArrayList<Normal>();
	
	private List<View> content = new ArrayList<View>();
	private List<ImageView> pointList = new ArrayList<ImageView>();
	private LinearLayout pointLayout;
	
	private void getPromotion(){
		Map<String, String> map=new HashMap<String, String>();
		HttpUtil.getPostResult(prourl, map, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String mes) {
				try {
					// pList is cleared on every response, so a reply with no promotion_list leaves
					// it empty and initPromotion is skipped.
					pList.clear();
					PlattsPro ps=JSON.parseObject(mes, PlattsPro.class);
					if (ps!=null&&ps.promotion_list!=null) {
						pList.addAll(ps.promotion_list);
					}
					if (pList!=null&&pList.size()>0) {
						initPromotion(pList);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	protected void initPromotion(List<Promotion> proList) {
		// PromotionActivity lists ImageNum.pList
		ImageNum.pList = proList;
		pLinear.setVisibility(View.VISIBLE);
		pLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), PromotionActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		try {
			// promote_end_date is read as whole seconds since the epoch and compared with the
			// current time in seconds; a non-numeric value throws, which skips the countdown but
			// not the product strip built below.
			String str=proList.get(0).promote_end_date;
			int time=(Integer.valueOf(str)-(int)(PlattsFragment.getTime()/1000));
			if (time>=0) {
				// Splits the remaining seconds into parts. For example, 93784 s gives 1 day, then
				// (93784-86400)/3600 = 2 h, (7384-7200)/60 = 3 min and 184 % 60 = 4 s. A past end
				// date leaves the fields at their previous values.
				days = time/(24*60*60);
				hours=(time-(days*3600*24))/(60*60);
				minutes=(time-(days*3600*24)-(hours*3600))/60;
				seconds=((time-(days*3600*24)-(hours*3600))%60);
			}
			tvday.setText(new StringBuilder().append(days).append("天").toString());
			if (hours<10) {
				tvhour.setText("0"+hours);
			}else {
				tvhour.setText(""+hours);
			}
			if (minutes<10) {
				tvminute.setText("0"+minutes);
			}else {
				tvminute.setText(""+minutes);
			}
			if (seconds<10) {
				tvsecond.setText("0"+seconds);
			}else {
				tvsecond.setText(""+seconds);
			}
			// Cancelling the old timer stops two timers from writing to the same text views when
			// promotions load again.
			if (timeCount!=null) {
				timeCount.cancel();
			}
			// Counts down the whole remaining time in one-second ticks, and each tick redraws the
			// fields through onTick.
			timeCount=new TimeCount(time*1000L, 1000);
			timeCount.start();
		} catch (Exception e) {
		}
		
		
		// The strip is rebuilt from scratch with one pro_header_layout per promotion, and every
		// card opens the same PromotionActivity.
		hsLayout.removeAllViews();
		for (int i = 0; i < proList.size(); i++) {
			View view=View.inflate(getActivity(), R.layout.pro_header_layout,null);
			ImageView imageView=(ImageView)view.findViewById(R.id.pro_header_image);
			TextView price=(TextView)view.findViewById(R.id.pro_header_price);
			TextView oldprice=(TextView)view.findViewById(R.id.pro_header_oldprice);
			Glide.with(getActivity()).load(proList.get(i).goods_img).skipMemoryCache(true).into(imageView);
			// Drops a literal ".00", so "199.00" shows as "￥199" while "199.50" is left as it is.
			price.setText("￥"+proList.get(i).promote_price.replace(".00", ""));
			oldprice.setText("￥"+proList.get(i).shop_price.replace(".00", ""));
			// setFlags replaces the paint's flags, so anti-aliasing is set again alongside the
			// strike-through on the old price.
			oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), PromotionActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			});
			hsLayout.addView(view);
		}
	}

	/**
	 * 获取系统时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTime(){
		Date date=new Date();
		String data;
		// Formatting to whole seconds and parsing back drops the milliseconds, so 12:00:00.750
		// becomes 12:00:00.000; if parsing fails, the unrounded time is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		data = sdf.format(date);
		try {
			date= sdf.parse(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	// Estimates the scroll offset by assuming every row is as tall as the first visible one. With
	// first visible position 3, row height 100 and top -40, it returns 40 + 300 = 340. An empty
	// list returns 0.
	public int getScrollY(AbsListView view){
		View c=view.getChildAt(0);
		if (c==null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		return -top+firstVisiblePosition*c.getHeight();
	}
	
	private void initRefreshAndLoad() {
		// 根据列表滚动显示或隐藏标题栏
		plattsListView.setListen(new MyListView.Listen() {
			
			@Override
			public void lis() {
				layout.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void li() {
				layout.setVisibility(View.GONE);
			}
		});
		plattsListView
				.setonRefreshListener(new MyListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 下拉刷新
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// Runs 2 s after the pull on the main thread; the list is cleared
								// only when the page-1 response arrives, and initPlatts notifies
								// the adapter again at that point.
								page = 1;
								getPlatts(page,true);
								newsAdapter.notifyDataSetChanged();
								plattsListView.onRefreshComplete();
							}
						}, 2000);
					}

					@Override
					public void onLoadingMore() {
						// 上拉加载
						if (page>=totalpage) {
							// page equal to totalpage means the last page is already shown, for
							// example page 3 of 3; before any page-1 response totalpage is 0, so
							// this branch is taken.
							plattsListView.onLoadComplete();
							ToastUtils.showTextToast("没有更多数据了！");
						}else {
							// The AsyncTask only waits 2 s off the main thread before ending the
							// loading state, whether or not the appended page has arrived by then.
							page++;
							getPlatts(page,false);
							new AsyncTask<Void, Void, Void>() {
								// 后台处理部分
								@Override
								protected Void doInBackground(Void... params) {
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e){
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									newsAdapter.notifyDataSetChanged();
									plattsListView.onLoadComplete();
								}
							}.execute();
						}
						
					}
				});
	}

	private void initOnItemClick() {
		plattsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsData data = null;
				// Position p maps to plattsList index p-2; positions 0 and 1 select no entry,
				// although the transition animation still runs.
				if (plattsList != null && plattsList.size() > 0 && position >= 2) {
					data = plattsList.get(position-2);
				}
				if (data != null) {
					if (data.recommodel != null) {
						// A gallery recommodel opens its thumbs in BigPhotoActivity starting at
						// the first photo; an empty thumbs list opens nothing.
						if (data.recommodel.showtype != null && data.recommodel.showtype.equals("gallery")) {
							tupian.clear();
							tupian.addAll(data.recommodel.thumbs);
							Intent intent = new Intent(getActivity(), BigPhotoActivity.class);
							if (tupian != null && tupian.size() > 0) {
								intent.putStringArrayListExtra("tupian",
										tupian);
								intent.putExtra("position", 0);
								startActivity(intent);
							}
						}else {
							// Other recommodels are packed into a Brand for ModelsActivity: title,
							// model and name all take recommodel.title, and thumb and logo both
							// take thumb1.
							Brand brand=new Brand();
							brand.ext_id=null;
							brand.id=data.recommodel.modelid;
							brand.title=data.recommodel.title;
							brand.model=data.recommodel.title;
							brand.name=data.recommodel.title;
							brand.thumb=data.recommodel.thumb1;
							brand.logo=data.recommodel.thumb1;
							
							Intent intent = new Intent(getActivity(), ModelsActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("data", brand);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					} else if (data.normal != null) {
						if (data.normal.type!=null&&data.normal.type.equals("video")) {
							Intent intent = new Intent(getActivity(), VideoActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("data", data.normal);
							intent.putExtras(bundle);
							startActivity(intent);
						}else {
							// Rows with neither a link nor a tag open in BodyActivity; all other
							// rows go on to OtherActivity.
							if (data.normal.link==null&&data.normal.tag==null) {
								Intent intent = new Intent(getActivity(), BodyActivity.class);
								Bundle bundle=new Bundle();
								bundle.putSerializable("data", data.normal);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), OtherActivity.class);
								String title,tag;
								// A tag supplies the title and the source; without one the row
								// counts as 直播 and its own title is passed as source. Only 直播, 评测
								// and 其它 start OtherActivity; other tags open nothing.
								if (data.normal.tag!=null) {
									title=data.normal.tag;
									tag=data.normal.source;
								}else {
									title="直播";
									tag=data.normal.title;
								}
								if (title.equals("直播")||title.equals("评测")||title.equals("其它")) {
									Bundle bun=new Bundle();
									bun.putString("tag",title);
									bun.putString("source", tag);
									bun.putString("link", data.normal.link);
									intent.putExtras(bun);
									startActivity(intent);
								}
							}
						}
					}
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
	}
	
	// 初始化view对象
	private void initView(View view) {
		// Added here and again in onResume if it is missing, and removed in onPause.
		NetReceiver.ehList.add(this);
		plattsListView = (MyListView) view.findViewById(R.id.platts_listviews);
		layout = (LinearLayout) view.findViewById(R.id.platts_layout);
		//点击标题打开对应页面
		int count = layout.getChildCount();  
        // Every child of layout is cast to TextView, so the layout must contain only TextViews; a
        // tap passes that child's text and its index k to TitleActivity.
        title = new TextView[count];  
        for(int i=0;i<count;i++){  
        	final int k=i;
            title[i] = (TextView) layout.getChildAt(i);  
            title[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), TitleActivity.class);
					intent.putExtra("title", title[k].getText().toString());
					intent.putExtra("k", k);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			});
        }
		imageview = (ImageView) view.findViewById(R.id.platts_imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showTextToast("数据加载中……");
				// The retry image requests the current page again and clears the list once the
				// response arrives.
				getPlatts(page,true);
			}
		});
		initHeader();
	}

	private void initHeader() {
		width = Utils.getScreenWidth(getActivity());
		View view = View.inflate(getActivity(), R.layout.platts_header, null);
		relative = (RelativeLayout) view.findViewById(R.id.pheader_relative);
		pLinear = (LinearLayout) view.findViewById(R.id.pheader_linear);
		tvday = (TextView) view.findViewById(R.id.pheader_day);
		tvhour = (TextView) view.findViewById(R.id.pheader_hour);
		tvminute = (TextView) view.findViewById(R.id.pheader_minute);
		tvsecond = (TextView) view.findViewById(R.id.pheader_second);
		hsLayout = (LinearLayout) view.findViewById(R.id.pheader_layout);
		// Its height keeps a 16:9 ratio using integer division, so a width of 1080 px gives a
		// height of 607 px.
		pViewPager = new ViewPager(getActivity());
		// 给pViewPager设置比例
		pViewPager.setLayoutParams(new AbsListView.LayoutParams(width,
				width * 9 / 16));
		// 给pViewPager设置适配器
		plattsPagerAdapter = new PlattsPagerAdapter();
		pViewPager.setAdapter(plattsPagerAdapter);
		// 延迟发送消息 --- 轮播
		pHandler.removeMessages(PLATTS);
		// Removing any pending message first keeps a single carousel chain running.
		pHandler.sendEmptyMessageDelayed(PLATTS, 8000);
		// 添加布局
		relative.addView(pViewPager);
		// Runs from initView, before setAdapter in onViewCreated; the header is selectable but
		// carries no data object.
		plattsListView.addHeaderView(view, null, true);
		plattsListView.setHeaderDividersEnabled(false);
		initListener();
	}
	
	// 加监听器
	private void initListener() {
		pViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// The selected page maps to a dot by taking it modulo the dot count, the same
				// modulo the adapter uses for images; with no dots the loop never runs, so the
				// modulo never divides by zero.
				int size = pointList.size();
				for (int i = 0; i < size; i++) {
					if (i == (arg0) % pointList.size()) {
						pointList.get(i).setImageResource(R.drawable.ps);
					} else {
						pointList.get(i).setImageResource(R.drawable.pp);
					}
				}
			}
		});
	}

	public void getPlatts(final int page,final boolean jut) {
		stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						// jut true replaces the rows (first load, refresh, retry) and false
						// appends a later page; the clear happens only on success, so a failed
						// refresh keeps the old rows.
						if (jut) {
							plattsList.clear();
						}
						try {
							initPlatts(page,res);
						} catch (Exception e) {}
					}
				}, new Response.ErrorListener() {
					// jt belongs to this listener instance, so a failed first page is re-queued
					// once and shows the retry image. A failed later page is also re-queued
					// once.
					boolean jt = true;
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (page == 1&&jt) {
							if (plattsListView!=null) {
								plattsListView.onRefreshComplete();
							}
							imageview.setVisibility(View.VISIBLE);
							requestQueue.add(stringRequest);
							requestQueue.start();
							jt=false;
						}
						if (page > 1&&jt) {
							requestQueue.add(stringRequest);
							requestQueue.start();
							jt=false;
						}
					}
				}) {
			// Sent as form fields of the POST body; page is the value captured when this request
			// was built.
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", String.valueOf(page));
				map.put("catid", String.valueOf(catid));
				return map;
			};
		};
		// The tag lets onDestroy cancel every feed request of this fragment with cancelAll(this).
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
		// start is called every time because onStop may have stopped the queue.
		requestQueue.start();
	}
	
	public void initPlatts(int page ,String res) {
		// The body is parsed as NewDates, and its data field holds the page; null data shows the
		// retry image.
		NewDate ne=JSON.parseObject(res,
				NewDates.class).data;
			if (ne != null) {
				imageview.setVisibility(View.GONE);
				nList.clear();
				// Carousel images come from the recommend list of every page, so loading a later
				// page also rebuilds the carousel.
				nList.addAll(ne.recommend);
				initJson(nList);
				// Only page 1 sets totalpage and adds live rows, then top rows, ahead of
				// everything else.
				if (page==1) {
					totalpage=ne.totalpage;
					for (int i = 0; i < ne.live.size(); i++) {
						NewsData live=new NewsData();
						live.setNormal(ne.live.get(i));
						plattsList.add(live);
					}
					for (int i = 0; i < ne.tops.size(); i++) {
						NewsData top=new NewsData();
						top.setNormal(ne.tops.get(i));
						plattsList.add(top);
					}
				}
				// recommodel arrives as a JSON string in which the literal "[]" means none;
				// otherwise it becomes one row placed before the page's normal rows.
				if (ne.recommodel!=null&&!ne.recommodel.equals("[]")) {
					NewsData rec=new NewsData();
					rec.setRecommodel(JSON.parseObject(ne.recommodel, Recommodel.class));
					plattsList.add(rec);
				}
				for (int i = 0; i < ne.normal.size(); i++) {
					NewsData nor=new NewsData();
					nor.setNormal(ne.normal.get(i));
					plattsList.add(nor);
				}
				if (plattsListView!=null) {
					plattsListView.onRefreshComplete();
				}
				if (newsAdapter!=null) {
					newsAdapter.notifyDataSetChanged();
				}
			} else {
				imageview.setVisibility(View.VISIBLE);
			}
			
	}
	
	private void initJson(List<Normal> list) {
		// content holds one ImageView per carousel entry at the same index as in nList, which
		// instantiateItem relies on when it reduces a position modulo both sizes.
		content.clear();
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Picasso.with(getActivity()).load(list.get(i).cover).noFade()
					.into(imageView);
			content.add(imageView);
		}
		if (plattsPagerAdapter != null) {
			plattsPagerAdapter.notifyDataSetChanged();
		}
		// Dots are rebuilt only when there are images, so an empty list keeps the previous dots.
		if (content != null && content.size() > 0) {
			initBottom();
		}
	}

	private void initBottom() {
		pointList.clear();
		// Removing the previous dot row stops reloads from stacking rows in the header; the new
		// row spans the screen width at the bottom of relative, with the first dot selected.
		if (pointLayout != null) {
			relative.removeView(pointLayout);
		}
		LinearLayout point = new LinearLayout(getActivity());
		pointLayout = point;
		point.setGravity(Gravity.CENTER_HORIZONTAL);
		point.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		for (int i = 0; i < content.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			if (i == 0) {
				imageView.setImageResource(R.drawable.ps);
			} else {
				imageView.setImageResource(R.drawable.pp);
			}
			pointList.add(imageView);
			point.addView(imageView);
		}
		relative.addView(point, params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// contains guards against a second entry, because initView already added this fragment
		// when the view was first created.
		if (!NetReceiver.ehList.contains(this)) {
			NetReceiver.ehList.add(this);
		}
		// Page start and page end are reported as a pair under the same page name in onResume and
		// onPause.
		StatSDKService.onPageStart(getActivity(), "新鲜", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		NetReceiver.ehList.remove(this);
		StatSDKService.onPageEnd(getActivity(), "新鲜", "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPause(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// getPlatts and netState start the queue again whenever they add a request.
		requestQueue.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by tag keeps the listeners of pending feed requests from running after
		// destroy.
		requestQueue.cancelAll(this);
		// A null token clears every pending carousel message, which ends the chain.
		pHandler.removeCallbacksAndMessages(null);
		if (timeCount!=null) {
			timeCount.cancel();
		}
	}
	
	/**
	 * pViewPager适配器
	 */
	private class PlattsPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(final android.view.ViewGroup container,
				int position) {
			// The position is reduced modulo the image count, so with 3 images page 7 shows image
			// 1.
			View view = content.get(position % content.size());
			// With two or three images one image is also a neighbouring page's: it moves to this page.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			try {
				((ViewPager) container).addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// nList and content have the same size after initJson, so the same position picks the
			// entry that matches the image.
			final Normal normal = nList.get(position % nList.size());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(container.getContext(),
							BodyActivity.class);
					if (nList != null && nList.size() > 0) {
						Bundle bundle=new Bundle();
						bundle.putSerializable("data", normal);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			// With zero or one image the count is the real size and the carousel does not loop;
			// with more it is effectively endless.
			return content.size() <= 1 ? content.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(android.view.ViewGroup container,
				int position, Object object) {
			// An image of the current list is kept while there are no more images than pages the
			// pager keeps, as another kept page still shows it; one a reload replaced goes.
			if (!content.contains(object) || content.size() > 2 * ((ViewPager) container).getOffscreenPageLimit() + 1) {
				container.removeView((View) object);
			}
		}
	}
	
	/**  
     * 定义一个倒计时的内部类  
     */   
    class TimeCount extends CountDownTimer {  
  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }  
           
        @Override  
        public void onFinish() {  
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {  
            // Recomputes the parts from the remaining milliseconds the same way initPromotion
            // does, redrawing day, hour and minute only when they change and seconds on every
            // tick.
            int time=(int)(millisUntilFinished/1000);
            int day = time/(24*60*60);
			int hour=(time-(day*3600*24))/(60*60);
			int minute=(time-(day*3600*24)-(hour*3600))/60;
			int second=((time-(day*3600*24)-(hour*3600))%60);
			if (days!=day) {
				days=day;
				tvday.setText(new StringBuilder().append(days).append("天").toString());
			}
			if (hours!=hour) {
				hours=hour;
				if (hours<10) {
					tvhour.setText("0"+hours);
				}else {
					tvhour.setText(""+hours);
				}
			}
			if (minutes!=minute) {
				minutes=minute;
				if (minutes<10) {
					tvminute.setText("0"+minutes);
				}else {
					tvminute.setText(""+minutes);
				}
			}
			if (second<10) {
				tvsecond.setText("0"+second);
			}else {
				tvsecond.setText(""+second);
			}
        }
    }

	@Override
	public void netState(NetReceiver.NetState netCode) {
		switch (netCode) {
		case NET_NO:
			ToastUtils.showTextToast("网络断开！");
			break;
		case NET_YES:
			// When the network returns, the most recent request built by getPlatts is queued
			// again, unless it was a later page that has already been appended.
			if (page == 1 || !stringRequest.hasHadResponseDelivered()) {
				requestQueue.add(stringRequest);
				requestQueue.start();
			}
			break;
		default:
			break;
		}
	}
}
