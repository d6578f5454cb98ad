/*
 * Builds the "My" tab: a profile header (avatar, nickname, post/follow/fan counts), a five-cell
 * order-status grid with a count badge on each cell, and a ten-cell menu grid of account features.
 * onCreateView calls initView, which wires the header click listeners and then initFooter to build
 * both grids; onStart refreshes the logged-in header, reports the push alias and reloads counts
 * each time the fragment becomes visible. Most entries check PreUtils.isLogin() and, when logged
 * out, open the login screen with a request code that onActivityResult later maps back to the
 * screen the user first tapped. The Volley queue mQueue is shared by the order-count requests,
 * stopped in onStop and restarted by getNumber.
 */
package com.tellevel.jdl.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.tellevel.jdl.AccountActivity;
import com.tellevel.jdl.AfterSalesActivity;
import com.tellevel.jdl.CompareActivity;
import com.tellevel.jdl.FavoritesActivity;
import com.tellevel.jdl.HistoryActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.MessageActivity;
import com.tellevel.jdl.MyApplyActivity;
import com.tellevel.jdl.MyCouponActivity;
import com.tellevel.jdl.MyFansActivity;
import com.tellevel.jdl.MyFocusActivity;
import com.tellevel.jdl.MyOrderActivity;
import com.tellevel.jdl.MyPostActivity;
import com.tellevel.jdl.MySecondCarActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SettingActivity;
import com.tellevel.jdl.WeChatActivity;
import com.tellevel.jdl.bean.Focus;
import com.tellevel.jdl.bean.Numbers;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its views, adapters and request queue; only the jpush counter and the share
 * arrays are static and shared by every instance.
 */
@SuppressLint({ "NewApi", "HandlerLeak" 	})
public class MyFragment extends Fragment
{
	ImageView circleImage;
	// tvPost, tvFocus and tvFans are filled by getFocus from the server's topic, follow and
	// follower counts; tvNickName and tvLoginRegister swap visibility between the logged-in and
	// logged-out header.
	TextView tvNickName,tvLoginRegister,tvPost,tvFocus,tvFans;
	private static final String psw = "PASSWORD_PLACEHOLDER";
	GridView inGv,myGv;
	LinearLayout mylayout;

	// Holds the most recent order-count request; every FooterAdapter row overwrites it, so it only
	// points at the last request queued.
	StringRequest request;
	private Dialog ndialog;
	//分享Dialog
	private Dialog showdialog;
	//分享平台
	private GridView shareGridView;
	//分享平台名称
	private static String[] shareName= {"朋友圈","微信","QQ好友","QQ空间","微博"};
	//分享平台图标
	private static int[] shareImage = {R.drawable.pengyouquan,R.drawable.weixin,R.drawable.qqfriend,R.drawable.qzone,R.drawable.weibo};
	//底下菜单封装得ｌｉｓｔ
	private String[] myName =
			{"我的收藏","对比车型","浏览历史","我的报名","我的消息","我的二手车","微信公众号","优惠券","分享我们","设置"};
	// Parallel to myName: SimAdapter shows myImage[i] at grid position i, and the click switch in
	// initFooter relies on this same order (0 favourites through 9 settings), so both arrays and
	// the switch must change together.
	private int[] myImage =
			{R.drawable.shoucang,R.drawable.duibi,R.drawable.lishi,R.drawable.baoming,R.drawable.xiaox,R.drawable.twocar,R.drawable.publicwechat,
					R.drawable.coupon,R.drawable.fenxi,R.drawable.shezhi};
	//	引入得适配器
	FooterAdapter footerAdapter;
	SimAdapter simple;
	BitmapUtils utils;
	//  回调intent
	private static final int TO_ORDER = 14;
	// Request codes for startActivityForResult; onActivityResult switches on them, so each value
	// must stay distinct. The codes used when launching the login screen make onActivityResult
	// open the feature the user first tapped. SETTING is also used for the public-account screen,
	// so an OK result from either one resets the header to the logged-out look.
	private static final int SETTING = 15;
	private static final int TO_LOGIN = 16;
	private static final int MYSCAR = 17;
	private static final int MESSAGE = 18;
	private static final int MESSAGES = 19;
	private static final int MYORDER = 20;
	private static final int MYPOST = 9;
	private static final int APPLY = 8;
	private static final int MYFOCUS = 22;

	private static final int MYFANS = 23;
	private static final int COUPON = 24;

	RequestQueue mQueue;
	// Page number sent with the follow-count request; nothing in this class changes it, so it
	// stays 1.
	int page = 1;
	boolean result = false;
	// Five order statuses; initView copies them into list, which backs FooterAdapter, and
	// orderImage is parallel to them. A cell's position also becomes status_num in getNumber.
	private String[] orderName ={"待付款","待发货","待收货","待评价","退款/货"};
	private int[] orderImage={R.drawable.daifu,R.drawable.daifa,R.drawable.daishou,R.drawable.daiping,R.drawable.tuikuan};


	// Backing data for FooterAdapter; SimAdapter has its own field of the same name that shadows
	// this one.
	List<String>list=new ArrayList<String>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.my_fragment, null);
		// initView must run before any lifecycle callback that touches the header views or mQueue,
		// so it is done while the view is created.
		initView(view);
		return view;
	}
	String islogin=null;
	String useravatar=null;
	String focusurl="http://shop.motoapp.example/discuz/mobcent/app/web/index.php?r=user/follow";
	@Override
	public void onStart()
	{
		super.onStart();
		// onStart runs on every return to this tab, so the header and counts are rebuilt after the
		// user leaves other screens. The logged-out look is not restored here; onActivityResult
		// does that for the SETTING code.
		if(PreUtils.isLogin())
		{
			if(PreUtils.getUserAvatar()!=null)
				showAvatars(PreUtils.getUserAvatar());
			tvNickName.setVisibility(View.VISIBLE);
			tvLoginRegister.setVisibility(View.GONE);
			String username=PreUtils.getNickName();
			tvNickName.setText(TextUtils.isEmpty(username)?"昵称":username);
			// jpush counts server replies to the alias report and is shared by all instances.
			// Example: first onStart with jpush 0 calls init, a reply makes it 1, the next onStart
			// calls init again, and after a second reply jpush is 2 and later onStart calls skip
			// it. Calls made before a reply arrives also pass this check.
			if(jpush<2)
				init();
			getFocus();
		}
		// Refreshing the adapters makes the grids bind their rows again, which fires a new count
		// request per order cell and a new notice-count request for menu cell 4.
		if(footerAdapter!=null)
		{
			footerAdapter.notifyDataSetChanged();
		}
		if(simple!=null)
		{
			simple.notifyDataSetChanged();
		}
	}



	// Posts the user id and page, parses the reply as Focus and writes the three header counts. A
	// null parse or any exception leaves the previous texts unchanged, since the catch block is
	// empty.
	private void getFocus() {
		Map<String, String>map=new HashMap<String, String>();
		map.put("uid", PreUtils.getUserId());
		map.put("page", String.valueOf(page));
		HttpUtil.getPostResult(focusurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Focus fs=JSON.parseObject(mes, Focus.class);
					if (fs!=null) {
						tvPost.setText("帖子："+fs.topic_num);
						tvFocus.setText("关注："+fs.follow);
						tvFans.setText("粉丝："+fs.follower);
					}
				} catch (Exception e) {
				}

			}
		});

	}
	// 极光推送别名上报成功的次数，所有实例共用
	static int jpush=0;
	// Sends the user id and stored push id to jpushurl only when both are non-null, and bumps
	// jpush in the reply callback. The alias is set on the push library with the user id in every
	// call; the result code is not acted on, as both switch branches only break.
	private void init()
	{

		String id=PreUtils.getUserId();
		String jid=PreUtils.getJpush();
		if(id!=null&&jid!=null)
		{
			Map<String, String>map=new HashMap<String, String>();
			map.put("user_id", id);
			map.put("byname", jid);
			HttpUtil.getPostResult(jpushurl, map, new HttpUtil.GetResult() {

				@Override
				public void getMessage(String message) {
					jpush++;
				}
			});
		}



		JPushInterface.setAlias(getActivity(), id,new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {

				switch (code) {
				case 0:
					break;

				default:
					break;
				}

			}
		});
	}
	// Loads the avatar URL as a bitmap into circleImage with no fade-in; skipMemoryCache(true)
	// makes each call load it again instead of reusing the in-memory copy, and the default head
	// image shows until the load finishes.
	public void showAvatars(String avatar)
	{

		Glide.with(getActivity()).load(avatar).asBitmap().dontAnimate().skipMemoryCache(true).placeholder(R.drawable.touxiang).into(circleImage);

	}

	// Builds both grids: the order-status grid over list and the menu grid over strlist, each with
	// its own click switch that maps a position to a screen.
	private void initFooter(View v)
	{
		inGv = (GridView) v.findViewById(R.id.my_footer_gridview);

		footerAdapter = new FooterAdapter(getActivity());
		inGv.setAdapter(footerAdapter);
		inGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent=null;
				if(PreUtils.isLogin()){
					// Positions 0–3 are the pay, ship, receive and review statuses and open the
					// order list; position 4 is refunds and opens after-sales. A logged-out user
					// always gets the login screen.
					if(position<4){
						intent=new Intent(getActivity(), MyOrderActivity.class);
					}else{
						intent=new Intent(getActivity(), AfterSalesActivity.class);
					}
				}else{
					intent=new Intent(getActivity(), LoginActivity.class);
				}
				// Positions 0–3 send tab extras 1–4 to the order list (0 is used by the "all
				// orders" row in initView); position 4 sends none. The extra is also put on the
				// login intent when logged out.
				switch (position)
				{
				case 0:
					intent.putExtra("intent", 1);
					break;
				case 1:
					intent.putExtra("intent", 2);
					break;
				case 2:
					intent.putExtra("intent", 3);
					break;
				case 3:
					intent.putExtra("intent", 4);
					break;
				default:
					break;
				}
				// Only the logged-in path uses MYORDER, so coming back from the order list
				// rebuilds the grid and refetches counts; the login screen here is started without
				// a result code, so nothing is opened after logging in.
				if(PreUtils.isLogin())
					startActivityForResult(intent,MYORDER );
				else
					startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		myGv = (GridView) v.findViewById(R.id.footer_gridviews);
		// Cleared before refilling so that a recreated view does not add the ten names a second
		// time.
		strlist.clear();
		for (int i = 0; i < myName.length; i++) {
			strlist.add(myName[i]);
		}
		simple = new SimAdapter(getActivity(), strlist);
		myGv.setAdapter(simple);
		myGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// Each case matches the myName entry at that index. Case 0 opens favourites when
				// logged in and browsing history otherwise, without the name extra that case 2
				// passes.
				switch (position)
				{
				case 0:
					if(PreUtils.isLogin()){
						// 我的收藏
						Intent intent = new Intent(getActivity(), FavoritesActivity.class);
						startActivity(intent);
					}else{
						// 跳转浏览记录
						Intent intent = new Intent(getActivity(), HistoryActivity.class);
						startActivity(intent);
					}
					break;
				case 1:

					// 对比车型
					Intent intent = new Intent(getActivity(), CompareActivity.class);
					startActivity(intent);
					break;
				case 2:
					//浏览历史

					Intent fs = new Intent(getActivity(), HistoryActivity.class);
					fs.putExtra("name", "浏览记录");
					startActivity(fs);
					break;

				case 3:
					if(PreUtils.isLogin())
					{
						//我的报名
						Intent intents = new Intent(getActivity(), MyApplyActivity.class);
						startActivity(intents);
					}else
					{
						Intent intennt = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(intennt,APPLY);
					}

					break;
				case 4:
					if(PreUtils.isLogin())
					{
						//我的消息
						Intent message = new Intent(getActivity(), MessageActivity.class);
						startActivityForResult(message,MESSAGES);
					}else
					{
						Intent message = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(message,MESSAGE);
					}
					break;
				case 5:

					if(PreUtils.isLogin())
					{
						//我的二手车
						Intent secondcar = new Intent(getActivity(), MySecondCarActivity.class);
						startActivity(secondcar);
					}else
					{
						Intent secondcar = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(secondcar, MYSCAR);
					}
					break;
				// Uses the SETTING code, so an OK result from this screen runs the same header
				// reset as returning from settings.
				case 6:
					//微信公众号
					Intent wechat=new Intent(getActivity(), WeChatActivity.class);
					startActivityForResult(wechat, SETTING);
					break;
				case 7:
					if(PreUtils.isLogin())
					{
						Intent coupo=new Intent(getActivity(), MyCouponActivity.class);
						startActivity(coupo);
					}else
					{
						Intent to_login=new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(to_login, COUPON);
					}
					break;
					//分享
				case 8:
					showShare();
					break;
					//设置
				case 9:
					Intent setting=new Intent(getActivity(), SettingActivity.class);
					startActivityForResult(setting, SETTING);
					break;

				default:
					break;
				}
				// Applied after every tap, including the share case, which opens a dialog rather
				// than an activity.
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);

			}
		});
	}


	// Builds a new share dialog on each call. The SimpleAdapter maps the "myimage" and "myname"
	// keys of each row to share_image and share_textview, in shareName order.
	public void showShare()
	{
		View shareLayout=View.inflate(getActivity(), R.layout.show_share_layout, null);
		shareGridView = (GridView)shareLayout.findViewById(R.id.show_share_gridview);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < shareName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("myimage", shareImage[i]);
			map.put("myname", shareName[i]);
			listItems.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				getActivity(), listItems,
				R.layout.show_share_item, new String[] { "myimage",
				"myname" }, new int[] { R.id.share_image,
				R.id.share_textview });
		shareGridView.setAdapter(simpleAdapter);

		// shareGridView must be assigned above before this call, because initGridView sets its
		// click listener.
		initGridView();
		showdialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyles);
		showdialog.setContentView(shareLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 設置window属性
		Window window = showdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		showdialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		showdialog.setCanceledOnTouchOutside(true);
		showdialog.show();
	}
	// Each cell maps to a platform in shareName order (0 Moments, 1 WeChat, 2 QQ, 3 Qzone, 4
	// Weibo). Every share carries the app logo, a fixed title and text and the urls link, and
	// reports its outcome through umShareListener.
	private void initGridView()
	{
		final UMImage image=new UMImage(getActivity(), R.drawable.logo);
		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				SHARE_MEDIA platform = null;
				switch (position) {
				case 0:
					platform =SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case 1:
					platform =SHARE_MEDIA.WEIXIN;
					break;
				case 2:
					platform =SHARE_MEDIA.QQ;
					break;
				case 3:
					platform =SHARE_MEDIA.QZONE;
					break;
				case 4:
					platform =SHARE_MEDIA.SINA;
					break;

				default:
					break;
				}
				new ShareAction(getActivity()).withTitle("摩途分享：让0.9亿摩友的摩托生活从指间开始，随心所欲的地玩、乐、购、晒您的拧动人生！").withText("来自摩途摩托app").withMedia(image).withTargetUrl(urls).setPlatform(platform).setCallback(umShareListener).share();

			}
		});

	}

	// Posts the user id with type "2" to numberurl, parses the reply as Numbers and writes its num
	// onto the badge. Unlike initNumber, a count of 0 is shown as "0".
	protected void getNum(final BadgeView bg) {
		Map<String, String>map=new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("type", "2");
		HttpUtil.getPostResult(numberurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				Numbers num=JSON.parseObject(mes, Numbers.class);
				if (num!=null) {
					int b=num.num;
					bg.setText(new StringBuilder(String.valueOf(b)).toString());
				}
			}
		});

	}

	// Sends a Volley POST whose form fields come from getParams: the user id and status_num set to
	// the grid position (0–4). The request is tagged with this fragment, so onDestroy's
	// cancelAll(this) drops it, and start() runs after each add so that a queue stopped in onStop
	// runs again.
	public void getNumber(final int position, final BadgeView badge)
	{

		request=new StringRequest(Request.Method.POST, numurl, new Response.Listener<String>() {

			@Override
			public void onResponse(String res) {

				initNumber(res,badge);

			}
		}, new  Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 登录状态下请求失败则重新请求
				if(PreUtils.isLogin()){
					getNumber(position, badge);
				}
			}
		}){
			// Volley calls this when it builds the request body; position is captured from the
			// enclosing call.
			protected Map<String,String> getParams() {    
				Map<String, String> map = new HashMap<String, String>(); 
				map.put("user_id", PreUtils.getUserId());
				map.put("status_num", String.valueOf(position));
				return map;    
			};};
			request.setTag(this);

			mQueue.add(request);
			mQueue.start();

	}


	String numberText=null;
	int numberValue=-1;
	// Reads the "number" string from the reply and puts it on the badge unless it is "0", so an
	// empty status shows no badge text. Example: {"number":"3"} sets "3"; {"number":"0"} leaves
	// the badge blank. A malformed reply logs its JSONException and changes nothing.
	protected void initNumber(String res, BadgeView badge)
	{
		try {
			JSONObject json=new JSONObject(res);
			numberText = json.getString("number");	
			numberValue=Integer.valueOf(numberText); 

			if(!numberText.equals("0")){
				badge.setText(numberText);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	String nickeditname=null;
	String nickurl="http://shop.motoapp.example/mobile/app_shop/user/edit_username";
	String url="http://www.motoapp.example/api/user/modify_nickname";
	// mQueue is created first because the order grid built by initFooter at the end binds rows
	// that call getNumber, which adds to that queue.
	private void initView(View view)
	{
		mQueue = Volley.newRequestQueue(getActivity());
		circleImage = (ImageView) view.findViewById(R.id.circleimage);
		circleImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both branches use TO_LOGIN, so returning with OK from either the account screen
				// or the login screen refreshes the avatar and the order grid.
				if(PreUtils.isLogin())
				{
					Intent account = new Intent(getActivity(), AccountActivity.class);
					startActivityForResult(account, TO_LOGIN);
				}else
				{
					Intent login = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(login, TO_LOGIN);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);

			}
		});

		tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
		tvNickName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(PreUtils.isLogin())
				{
					changeNickname();
				}else
				{
					ToastUtils.showTextToast("您还未登陆,请先登录");
				}
			}
		});

		tvLoginRegister = (TextView) view.findViewById(R.id.login_register);
		// Cleared before the order names are added below, so that a recreated view does not
		// duplicate the five statuses.
		list.clear();
		tvLoginRegister.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, TO_LOGIN);
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		for (int i = 0; i < orderName.length; i++) 
		{
			list.add(orderName[i]);
		}

		tvPost = (TextView) view.findViewById(R.id.my_head_post);
		tvPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(getActivity(), MyPostActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent, MYPOST);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
			}
		});
		tvFocus = (TextView) view.findViewById(R.id.my_head_focus);
		tvFocus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(getActivity(), MyFocusActivity.class);
					// Sends an empty uid extra; how the follow screen reads it is decided there.
					intent.putExtra("uid", "");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent, MYFOCUS);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
			}
		});
		tvFans = (TextView) view.findViewById(R.id.my_head_fans);
		tvFans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(getActivity(), MyFansActivity.class);
					intent.putExtra("uid", "");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent, MYFANS);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
		// The "all orders" row: a logged-in user opens the order list with tab extra 0; otherwise
		// login runs with TO_ORDER, and onActivityResult opens all orders if the login succeeded.
		mylayout = (LinearLayout) view.findViewById(R.id.my_layout);
		mylayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(PreUtils.isLogin())
				{
					Intent order = new Intent(getActivity(), MyOrderActivity.class);
					order.putExtra("intent", 0);
					startActivityForResult(order, MYORDER);
				}else{
					Intent order = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(order, TO_ORDER);
				}
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
			}
		});
		initFooter(view);
	}


	// Shows a dialog for a new nickname. show() runs before the window's content is replaced with
	// the inflated layout, so the buttons are found in that layout. nickeditname is reset to "" so
	// that text typed in an earlier dialog is not submitted again.
	protected void changeNickname() {
		View lay=View.inflate(getActivity(), R.layout.nickname, null);
		ndialog = new Dialog(getActivity());
		ndialog.setTitle("修改昵称:");
		ndialog.setCancelable(false);
		ndialog.show();
		ndialog.getWindow().setContentView(lay);
		ndialog.setCanceledOnTouchOutside(true);
		EditText nickEditText=(EditText) lay.findViewById(R.id.nickname_judge);
		nickeditname="";
		TextView nicknameCancel=(TextView) lay.findViewById(R.id.nickname_cancels);
		TextView nicknameOk=(TextView) lay.findViewById(R.id.nickname_ok);
		nickEditText.addTextChangedListener(new TextWatcher() {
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
				// Keeps nickeditname equal to the field's full text after every edit, so the OK
				// handler reads the current value.
				nickeditname=s.toString();
			}
		});

		nicknameCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ndialog.dismiss();
			}
		});
		nicknameOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name only shows a toast; the dialog is dismissed after either branch.
				if(TextUtils.isEmpty(nickeditname)){
					ToastUtils.showTextToast("昵称不能为空！");
				}else{
					modifyNickname(nickeditname);
				}
				ndialog.dismiss();
			}
		});
	}

	// Sends the new name to two endpoints on their own; each reply saves the name and updates the
	// header only on its own success message ("modified successfully" or "nickname modified
	// successfully"). So the local name changes if either reply succeeds; other messages or parse
	// errors change nothing.
	protected void modifyNickname(final String net) {
		Map<String, String>map=new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("username", net);
		HttpUtil.getPostResult(nickurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String message) {
				try {
					Mess msgs = JSON.parseObject(message, Mess.class);
					if(msgs.msg!=null){
						if(msgs.msg.equals("修改成功")){
							ToastUtils.showTextToast(msgs.msg);
							PreUtils.saveNickName(net);
							tvNickName.setText(net);
						}else if(msgs.msg.equals("用户名不能为空")){
							ToastUtils.showTextToast(msgs.msg);
						}
					}
				} catch (Exception e) {
				}

			}
		});

		Map<String, String>maps=new HashMap<String, String>();
		maps.put("userid", PreUtils.getUserId());
		maps.put("nickname", net);
		HttpUtil.getPostResult(url, maps, new HttpUtil.GetResult() {
			@Override
			public void getMessage(String message) {
				try {
					Mess msgs = JSON.parseObject(message, Mess.class);
					if(msgs.msg!=null){
						if(msgs.msg.equals("修改昵称成功")){
							ToastUtils.showTextToast(msgs.msg);
							PreUtils.saveNickName(net);
							tvNickName.setText(net);
						}else if(msgs.msg.equals("修改昵称失败")){
							ToastUtils.showTextToast(msgs.msg);
						}
					}
				} catch (Exception e) {
				}

			}
		});

	}

	// The ten menu names copied from myName in initFooter; it backs SimAdapter and is passed again
	// when the MESSAGES result rebuilds that adapter.
	private List<String>strlist=new ArrayList<String>();

	// Only RESULT_OK is handled; any other result leaves the screen unchanged.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Activity activity = getActivity();
		if (resultCode == activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case SETTING:
				//设置完回调
				tvLoginRegister.setVisibility(View.VISIBLE);
				tvNickName.setVisibility(View.GONE);
				circleImage.setImageResource(R.drawable.touxiang);
				if(footerAdapter!=null)
					inGv.setAdapter(footerAdapter);
				break;
			// The header switches to logged in only if an avatar URL is stored. The order adapter
			// is rebuilt so counts are fetched for the user who just logged in.
			case TO_LOGIN:
				if(PreUtils.getUserAvatar()!=null)
				{
					showAvatars(PreUtils.getUserAvatar());
					tvLoginRegister.setVisibility(View.GONE);
					tvNickName.setVisibility(View.VISIBLE);
				}
				footerAdapter=new FooterAdapter(getActivity());
				inGv.setAdapter(footerAdapter);
				break;
			// A new adapter rebinds every order cell, so counts changed on the order screen are
			// fetched again.
			case MYORDER:
				footerAdapter=new FooterAdapter(getActivity());
				inGv.setAdapter(footerAdapter);
				footerAdapter.notifyDataSetChanged();
				break;
			case MYSCAR:
				startActivity(new Intent(getActivity(), MySecondCarActivity.class));
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);

				break;
			case MESSAGE:
				startActivity(new Intent(getActivity(), MessageActivity.class));
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				break;
			// Rebuilding the menu adapter rebinds cell 4, so its notice badge is fetched again
			// after the messages screen.
			case MESSAGES:
				simple=new SimAdapter(getActivity(), strlist); 
				myGv.setAdapter(simple);
				break;
			case APPLY:
				startActivity(new Intent(getActivity(), MyApplyActivity.class));
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				break;
			case MYPOST:
				startActivity(new Intent(getActivity(), MyPostActivity.class));
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				break;
			case MYFOCUS:
				Intent focus=new Intent(getActivity(), MyFocusActivity.class);
				startActivity(focus);
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				break;
			case MYFANS:
				startActivity(new Intent(getActivity(), MyFansActivity.class));
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				break;
			case COUPON:
				startActivity(new Intent(getActivity(), MyCouponActivity.class));
				getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
				break;
			// Login is checked again here, so the order list opens only if a user is now logged
			// in.
			case TO_ORDER:
				if(PreUtils.isLogin())
				{
					Intent order = new Intent(getActivity(), MyOrderActivity.class);
					order.putExtra("intent", 0);
					startActivity(order);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	// Shows a toast naming the platform for each outcome: success, error or cancel.
	private UMShareListener umShareListener=new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA mPlatform)
		{
			ToastUtils.showTextToast(mPlatform+" 分享成功！");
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

	// Menu grid adapter over the list passed in (strlist). The constructor also assigns the outer
	// BitmapUtils field.
	class SimAdapter extends BaseAdapter {
		private Activity activity;
		private List<String> list;

		public SimAdapter(Activity activity, List<String> list) {
			super();
			this.activity = activity;
			this.list = list;
			utils=new BitmapUtils(activity);	}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.order_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each icon is built as an img tag whose src is the drawable's resource id, and the
			// ImageGetter parses that id back to load it. Example: position 2 gives src set to
			// myImage[2]'s id; parseInt returns that id and the drawable is drawn at its own size.
			// Positions past myImage's length get no icon.
			holder.tvName.setText(list.get(position));
			for (int i = 0; i < myImage.length; i++) 
			{
				if (position==i) {
					String html="<img src=\""+myImage[i]+"\"/>";
					holder.tvImage.setText(Html.fromHtml(html, new Html.ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							int rId=Integer.parseInt(source);
							Drawable drawable=getResources().getDrawable(rId);
							drawable.setBounds(0, 0,
									drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							return drawable;
						}
					}, null));
				}
			}
			// Cell 4 is "my messages": each bind attaches a new badge to its icon and fills it
			// from getNum.
			if(position==4){
				BadgeView bg = new BadgeView(activity);
				bg.setTargetView(holder.tvImage);
				bg.setBackground(8, Color.RED);
				bg.setTextSize(10);
				getNum(bg);
			}
			return convertView;
		}
		class ViewHolder {
			@ViewInject(R.id.order_my_image)
			TextView tvImage;
			@ViewInject(R.id.order_my_name)
			TextView tvName;
		}
	}
	// Order-status grid adapter over the outer list field. Each bind attaches a new badge to the
	// icon and calls getNumber with the position as the status, so every bind sends one count
	// request.
	class FooterAdapter extends BaseAdapter
	{
		private Activity activity;

		public FooterAdapter(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return list.size();

		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.order_items, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position));
			for (int i = 0; i < orderImage.length; i++) 
			{
				if (position==i) {
					String html="<img src=\""+orderImage[i]+"\"/>";
					holder.tvImage.setText(Html.fromHtml(html, new Html.ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							int rId=Integer.parseInt(source);
							Drawable drawable=getResources().getDrawable(rId);
							drawable.setBounds(0, 0,
									drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
							return drawable;
						}
					}, null));
				}
			}
			BadgeView badge = new BadgeView(activity);
			badge.setTargetView(holder.tvImage);
			badge.setBackground(8, Color.RED);
			badge.setTextSize(10);
			getNumber(position, badge);
			return convertView;
		}
		class ViewHolder {
			@ViewInject(R.id.order_my_images)
			TextView tvImage;
			@ViewInject(R.id.order_my_names)
			TextView tvName;
		}

	}
	@Override
	public void onStop()
	{
		super.onStop();
		// Pauses the queue while the tab is hidden; the next getNumber call starts it again.
		mQueue.stop();
	}
	private String urls="http://a.app.qq.com/o/simple.jsp?pkgname=com.tellevel.jdl";
	public String jpushurl="http://shop.motoapp.example/mobile/app_shop/jpush/add";
	private String numberurl="http://shop.motoapp.example/discuz/mobcent/app/web/index.php?r=forum/notice";
	public String numurl="http://shop.motoapp.example/mobile/app_shop/user/order_number";
	@Override
	public void onResume() {
		// The page-start call here and the page-end call in onPause must use the same page name
		// and key so the stats library pairs them.
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "我的", "YOUR_STAT_APP_KEY");
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "我的", "YOUR_STAT_APP_KEY");
		StatService.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the order-count requests tagged in getNumber, so their callbacks do not reach
		// badges of a destroyed view.
		mQueue.cancelAll(this);
	}

}
