/*
 * Shows the settings screen: a list with a cache-size header, three text rows and a version
 * footer, plus an exit control that logs the user out. initView builds the list and calls
 * initHeader and initFooter before the adapter is set, and initListener maps each list position to
 * an action. Feedback requires login; when not logged in it goes through LoginActivity and
 * continues in onActivityResult. Nickname editing opens a dialog whose confirm button posts the
 * new name to two servers, each of which can save it and close the screen. The exit dialog's
 * buttons are routed to this class's own onClick.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.comment.CleanCache;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 1.设置界面
 */
@SuppressLint("NewApi")
public class SettingActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Row labels for the adapter; they sit at list positions 1 to 3 because the header view takes
	 * position 0.
	 */
	private String[] array = { "意 见 反 馈", "账 户 管 理", "关于星火" };

	/**
	 * Request code for the login screen, matched in onActivityResult to go on to feedback after
	 * signing in.
	 */
	private static final int LOGIN = 10;

	private ListView setListView;
	private TextView settingBack;
	TextView tvExit;
	private Button exitButton, cancelButton;

	private TextView cleanText;
	TextView  version;
	String versionName;
	private String cacheString;
	/**
	 * Exit dialog, dismissed in onClick after either of its buttons is pressed.
	 */
	private Dialog dialog;
	private Dialog nickDialog;

	/**
	 * Latest text typed in the nickname dialog, kept in sync by its TextWatcher and read when
	 * confirming.
	 */
	String nickeditname = null;

	// 修改昵称url
	String nickurl = "http://shop.example/mobile/app_shop/user/edit_username";
	String url = "http://forum.example/api/user/modify_nickname";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initView();
		initListener();
	}

	/**
	 * 监听
	 */
	private void initListener() {
		
		setListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the header: 0 is the cache header, 1 to 3 are the array rows in
				// order, and 4, the footer, matches no case but still runs the transition below.
				switch (position) {
				case 0:
					cleanCacheShow();
					break;
				case 1:
					// Feedback needs a logged-in user; otherwise login is started for a result so
					// onActivityResult can open feedback afterwards.
					if (PreUtils.isLogin()) {
						Intent intent = new Intent(SettingActivity.this,
								SuggestionActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(SettingActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, LOGIN);
					}
					break;

				case 2:
					Intent intent = new Intent(SettingActivity.this,
							AccountActivity.class);
					startActivity(intent);
					break;
				case 3:
					Intent item = new Intent(SettingActivity.this,
							AboutUsActivity.class);
					startActivity(item);
					break;
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}

	/**
	 * 修改昵称
	 */
	protected void changeNickname() {
		View nicklay = View.inflate(this, R.layout.nickname,
				null);
		nickDialog = new Dialog(this);
		nickDialog.setTitle("修改昵称:");
		nickDialog.setCancelable(false);
		nickDialog.show();
		nickDialog.getWindow().setContentView(nicklay);
		nickDialog.setCanceledOnTouchOutside(true);
		nickNameButton(nicklay);
	}
	
	/**
	 * 昵称按键监听
	 */
	private void nickNameButton(View lay) {
		EditText nickEditText = (EditText) lay.findViewById(R.id.nickname_judge);
		// Reset so that confirming without typing counts as empty and is rejected.
		nickeditname = "";
		TextView nicknameCancel = (TextView) lay.findViewById(R.id.nickname_cancels);
		TextView nicknameOk = (TextView) lay.findViewById(R.id.nickname_ok);
		
		nickEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				nickeditname = s.toString();
			}
		});
		
		nicknameCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickDialog.dismiss();
			}
		});
		
		nicknameOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast; the dialog is dismissed in both cases.
				if(TextUtils.isEmpty(nickeditname)){
					ToastUtils.showTextToast("昵称不能为空！");
				}else{
					modifyNickname(nickeditname);
				}
				nickDialog.dismiss();
			}
		});
	}
	
	/**
	 * 修改昵称获取数据
	 */
	protected void modifyNickname(final String net) {
		// 商城修改昵称
		Map<String, String> map = new HashMap<String, String>();
		// Two independent requests follow, one per server, with different parameter names; their
		// replies are handled separately, so either success alone saves the nickname and finishes
		// this activity.
		map.put("user_id", PreUtils.getUserId());
		map.put("username", net);
		HttpUtil.getPostResult(nickurl, map, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				// Replies other than the two matched messages are ignored silently, and a reply
				// that fails to parse shows a failure toast.
				try {
					Mess msgs = JSON.parseObject(message, Mess.class);
					if (msgs.msg != null) {
						if (msgs.msg.equals("修改成功")) {
							ToastUtils.showTextToast(msgs.msg);
							PreUtils.saveNickName(net);
							SettingActivity.this.finish();
						} else if(msgs.msg.equals("用户名不能为空")) {
							ToastUtils.showTextToast(msgs.msg);
						} 
					} 
				} catch (Exception e) {
					ToastUtils.showTextToast("修改昵称失败");
				}
			}
		});
		
		// 论坛修改昵称
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("userid", PreUtils.getUserId());
		maps.put("nickname", net);
		// Same handling as the first request, matching this server's own success and failure
		// messages.
		HttpUtil.getPostResult(url, maps, new HttpUtil.GetResult() {
			
			@Override
			public void getMessage(String message) {
				try {
					Mess msgs = JSON.parseObject(message, Mess.class);
					if (msgs.msg != null) {
						if (msgs.msg.equals("修改昵称成功")) {
							ToastUtils.showTextToast(msgs.msg);
							PreUtils.saveNickName(net);
							SettingActivity.this.finish();
						} else if(msgs.msg.equals("修改昵称失败")) {
							ToastUtils.showTextToast(msgs.msg);
						} 
					} 
				} catch (Exception e) {
					ToastUtils.showTextToast("修改昵称失败");
				}
			}
		});
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		setListView = (ListView) findViewById(R.id.setting_listview);
		settingBack = (TextView) findViewById(R.id.setting_back);
		tvExit = (TextView) findViewById(R.id.setting_exit);

		settingBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreUtils.isLogin()) {
				showDialog();
				} else {
					ToastUtils.showTextToast("您不在登录状态！");
				}
				
			}

		});

		// Header and footer are added before setAdapter, which ListView requires on older platform
		// versions.
		View lay = View.inflate(this, R.layout.setting_header, null);
		View footer = View.inflate(this, R.layout.setting_footer, null);

		initHeader(lay);
		initFooter(footer);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_items, R.id.settingname, array);
		setListView.addHeaderView(lay);
		setListView.addFooterView(footer);
		setListView.setAdapter(adapter);
	}

	/**
	 * 初始化尾部布局
	 */
	private void initFooter(View footer) {
		version = (TextView) footer.findViewById(R.id.set_footer_text);
		
		try {
			// If the lookup fails, versionName stays null and StringBuilder renders it as the text
			// null in the footer.
			versionName =  getPackageManager().getPackageInfo("com.tellevel.jdl", 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		version.setText(new StringBuilder().append(versionName).toString());
	}

	/**
	 * 退出dialog
	 */
	private void showDialog() {
		View layout = View.inflate(this,
				R.layout.exit_choose_dialog, null);
		// prepare the dialog box
		dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// y is set to the display height to push the sheet downward and width to full screen;
		// onWindowAttributesChanged applies these values.
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		initButton(layout);
	}

	/**
	 * 按键监听
	 */
	private void initButton(View layout) {
		exitButton = (Button) layout.findViewById(R.id.button_exit);
		cancelButton = (Button) layout.findViewById(R.id.button_cancel);

		// Both buttons report to this activity's onClick, which tells them apart by id.
		exitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 初始化headerLayout
	 */
	private void initHeader(View lay) {

		cleanText = (TextView) lay.findViewById(R.id.set_clean_textview);
		// Read once here; cleancache later reports this same value in its toast.
		cacheString = CleanCache.getTotalCacheSize(SettingActivity.this);

		if (cacheString!=null) {
			// Drops the digits after the point but keeps the last character, for example 12.34M
			// becomes 12M; a string without a point is shown as is, and null leaves the text
			// unchanged.
			if (cacheString.contains(".")) {
				cleanText.setText(new StringBuilder().append(cacheString
										.substring(
												0,
												cacheString
														.indexOf(String
																.valueOf(".")))).append(
						cacheString.substring(cacheString.length() - 1,
								cacheString.length())).toString());
			}else{
				cleanText.setText(cacheString);
			}
		} 
	}

	/**
	 * 清除缓存Dialog
	 */
	public void cleanCacheShow() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("清除缓存");
		dialog.setMessage("是否清除缓存？");
		dialog.setIcon(R.drawable.logo);
		dialog.setPositiveButton("清除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				cleancache();

			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.create().show();
	}

	/**
	 * 清除缓存
	 */
	public void cleancache() {
		// The header text and cacheString are reset by hand rather than measured again, and the
		// toast uses the value read before clearing.
		CleanCache.clearAllCache(this);
		cleanText.setText("0K");
		ToastUtils.showTextToast("清理掉" + cacheString + "缓存");
		cacheString="0k";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result is handled, and only the LOGIN request acts on it, opening
		// feedback if the user is now logged in.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGIN:
				if (PreUtils.isLogin()) {
					Intent intent = new Intent(SettingActivity.this,
							SuggestionActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left_in,
							R.anim.right_to_left_out);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the exit button has a case: it logs out, returns RESULT_OK with the launching
		// intent and closes; cancel goes straight to the dismiss below, which runs for both.
		switch (v.getId()) {
		/** Dialog点击（cancel，exit） */
		case R.id.button_exit:
			PreUtils.logout();
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		dialog.dismiss();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied on every finish, including those from the nickname replies
		// and the exit button.
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}

	/**
	 * 友盟页面统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Page start and end use the same label so the analytics events pair up.
		StatSDKService.onPageStart(this, "设置", "YOUR_BAIDU_APP_KEY");
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatSDKService.onPageEnd(this, "设置", "YOUR_BAIDU_APP_KEY");
		StatService.onPause(this);
	}
}
