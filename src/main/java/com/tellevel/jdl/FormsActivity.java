/*
 * Collects a sign-up form for an event (name, phone, age, sex, ID card number, motorcycle licence)
 * and posts it together with the "tid" extra from the launching intent. Sex and licence are not
 * typed; each is picked from a bottom sheet dialog that writes the label into its TextView, and
 * the sex choice also sets the numeric code that is actually sent. Submitting first checks the
 * stored login state; if there is none, LoginActivity is started for a result, and a RESULT_OK
 * reply to request LOGIN runs the same submit again. A reply whose message is exactly 申请成功 moves
 * on to MyApplyActivity.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.HttpUtil.GetResult;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.tellevel.jdl.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FormsActivity extends Activity implements OnClickListener {
	private EditText etName;
	private EditText etPhone;
	private EditText etAge;
	private EditText etCard;
	private TextView tvSex;
	private TextView tvDriving;
	private TextView tvOk;
	private TextView tvBack;
	/**
	 * Request code that ties the login screen's result back to onActivityResult, where it triggers
	 * a resubmit.
	 */
	private final static int LOGIN = 10;
	public String formsurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/joinactivity";
	/**
	 * Holds the licence picker; its option listeners read this field to dismiss it, and each
	 * showDriving call replaces it with a new dialog.
	 */
	Dialog d;
	TextView tvYesd;
	TextView tvYese;
	TextView tvNo;
	/**
	 * Read once in initView and posted unchanged as "tid"; it stays null if the intent carries no
	 * such extra.
	 */
	String tid = null;
	/**
	 * Stays -1 until a choice is made in the sex picker, which sets 1 for 男 or 2 for 女. Validation
	 * checks the label in tvSex, not this code, and this code is what gets posted.
	 */
	int sex = -1;
	TextView tvNan;
	TextView tvNv;
	/**
	 * Holds the sex picker, replaced on each showSex call, so the option listeners dismiss
	 * whichever dialog was opened last.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_activity);
		
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		tid = getIntent().getStringExtra("tid");
		tvBack = (TextView) findViewById(R.id.forms_back);
		etName = (EditText) findViewById(R.id.forms_name);
		etPhone = (EditText) findViewById(R.id.forms_phone);
		etAge = (EditText) findViewById(R.id.forms_age);
		tvSex = (TextView) findViewById(R.id.forms_sex);
		etCard = (EditText) findViewById(R.id.forms_card);
		tvDriving = (TextView) findViewById(R.id.forms_driving);
		tvOk = (TextView) findViewById(R.id.forms_ok);

		tvBack.setOnClickListener(this);
		tvSex.setOnClickListener(this);
		tvDriving.setOnClickListener(this);
		tvOk.setOnClickListener(this);
	}
	/**
	 * 点击事件切换
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forms_back:
			finish();
			break;
		// 性别
		case R.id.forms_sex:
			showSex();
			break;

		// 驾驶证
		case R.id.forms_driving:
			showDriving();
			break;
		// 完成填写
		case R.id.forms_ok:
			// 判断是否登陆成功
			if (PreUtils.isLogin()) {
				getSubmitForm();
			} else {
				Intent intent = new Intent(FormsActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, LOGIN);
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
			break;
		}

	}

	/**
	 * 提交表单信息
	 */
	private void getSubmitForm() {
		// Raw field text with no trimming, so text made only of spaces passes the empty checks and
		// counts toward the length checks.
		String name = etName.getText().toString();
		String tellphone = etPhone.getText().toString();
		String age = etAge.getText().toString();
		String sexs = tvSex.getText().toString();
		String card = etCard.getText().toString();
		String drive = tvDriving.getText().toString();

		// Checks run in form order and stop at the first failure with one toast. For example, a
		// 10-digit phone such as 1381234567 fails the 11-character check, and the ID card only has
		// to be exactly 18 characters long; its content is not checked.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showTextToast("姓名不能为空！");
		} else if (TextUtils.isEmpty(tellphone)) {
			ToastUtils.showTextToast("电话号码不能为空！");
		} else if (tellphone.length() != 11) {
			ToastUtils.showTextToast("请输入11位电话号码！");
		} else if (TextUtils.isEmpty(age)) {
			ToastUtils.showTextToast("年龄不能为空！");
		} else if (TextUtils.isEmpty(sexs)) {
			ToastUtils.showTextToast("性别不能为空！");
		} else if (TextUtils.isEmpty(card)) {
			ToastUtils.showTextToast("身份证号码不能为空！");
		} else if (card.length() != 18) {
			ToastUtils.showTextToast("请输入18位身份证号");
		} else if (TextUtils.isEmpty(drive)) {
			ToastUtils.showTextToast("有无摩托车驾驶证不能为空！");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tid", tid);
			map.put("name", name);
			map.put("tellphone", tellphone);
			map.put("age", age);
			// Sends the numeric code, not the label, so an unchanged default goes out as "-1".
			map.put("sex", sex + "");
			map.put("card", card);
			map.put("drive", drive);
			// The user id and nickname come from stored preferences, so the server ties the
			// application to the logged-in account.
			map.put("user_id", PreUtils.getUserId());
			map.put("username", PreUtils.getNickName());
			// A parse error shows a failure toast, leaving the form open. Whatever message the server
			// returns is toasted, but only the exact text 申请成功 opens MyApplyActivity and closes
			// this form.
			HttpUtil.getPostResult(formsurl, map, new GetResult() {

				@Override
				public void getMessage(String mes) {
					try {
						Mess msg = JSON.parseObject(mes, Mess.class);
						if (msg != null && msg.message != null) {
							ToastUtils.showTextToast(msg.message);
							if (msg.message.equals("申请成功")) {
								Intent intent = new Intent(FormsActivity.this,
										MyApplyActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.right_to_left_in,
										R.anim.right_to_left_out);
								finish();
							}
						}
					} catch (Exception e) {
						ToastUtils.showTextToast("提交失败，请稍后重试！");
					}

				}
			});
		}
	}

	/**
	 * before submission activities specifications
	 */
	public void initShow() {
		View v = View.inflate(this, R.layout.each_club_hint, null);
		final Dialog d = new AlertDialog.Builder(this).create();
		d.setCancelable(false);
		d.show();
		// The custom layout is set after show() because AlertDialog builds its own content when it
		// is first shown, and that would replace a layout set earlier.
		d.getWindow().setContentView(v);
		d.setCanceledOnTouchOutside(true);

		// 活动规则
		final TextView hint = (TextView) v.findViewById(R.id.hint_ok);
		hint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
	}

	/**
	 * 是否有摩托车驾驶证
	 */
	private void showDriving() {

		View view = View.inflate(this, R.layout.forms_driving_view, null);
		// A new view and dialog are built on each tap, so nothing from an earlier opening is
		// reused.
		d = new Dialog(this, R.style.transparentFrameWindowStyles);
		d.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				Utils.getScreenHeight(this) / 4 * 1));
		Window window = d.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// Setting y to the full display height pushes the sheet down to the bottom edge of the
		// screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// Applies the edited x, y, width and height to the dialog's window.
		d.onWindowAttributesChanged(wl);
		d.setCanceledOnTouchOutside(true);
		d.show();
		tvYesd = (TextView) view.findViewById(R.id.forms_driving_yesd);
		tvYese = (TextView) view.findViewById(R.id.forms_driving_yese);
		tvNo = (TextView) view.findViewById(R.id.forms_driving_no);
		tvYesd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen label is both shown and later posted as "drive"; there is no separate
				// code for the licence as there is for sex.
				tvDriving.setText("D本");
				d.dismiss();
			}
		});
		tvYese.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvDriving.setText("E本");
				d.dismiss();
			}
		});
		tvNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvDriving.setText("无驾驶证");
				d.dismiss();
			}
		});
	}

	/**
	 * 性别
	 */
	private void showSex() {
		View view = View.inflate(this, R.layout.forms_sex_view, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyles);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				Utils.getScreenHeight(this) / 4 * 1));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		tvNan = (TextView) view.findViewById(R.id.forms_sex_nan);
		tvNv = (TextView) view.findViewById(R.id.forms_sex_nv);
		tvNan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSex.setText("男");
				sex = 1;
				dialog.dismiss();
			}
		});
		tvNv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSex.setText("女");
				sex = 2;
				dialog.dismiss();

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; a cancelled login leaves the form as it was, with nothing
		// sent.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case LOGIN:
				getSubmitForm();

				break;
			}
		}
	}

	@Override
	public void finish() {
		// Runs for every exit, including the back button and the close after a successful submit,
		// so each one plays the slide-out animation.
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
