/*
 * Lets the user rate and write a comment on one purchased product, then posts it. The product id,
 * thumbnail, name and order number come from the launching Intent. The thumbnail and name fill the
 * header. A rating-bar listener and a text watcher keep the rank and content fields current.
 * submitComment checks those fields and posts them through HttpUtil. Only a reply message of
 * "添加成功" returns RESULT_OK to the caller and closes the screen.
 */
package com.tellevel.jdl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tellevel.jdl.beans.Mess;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物 评论商品
 */
@SuppressLint("NewApi")
public class ShoppCommentActivity extends Activity {
	/**
	 * Endpoint that submitComment posts the comment form to.
	 */
	public String shoppcomment = "http://shop.example/mobile/shop/comment/add_comment";// 添加评论
	private TextView tvBack, textView, tvName;
	private RatingBar ratingBar;
	private ImageView scimageview;
	private EditText editText;
	String goods_id, goodsthumb, goodsname;
	String ordersn = null;
	Intent intent = null;
	/**
	 * Starts at 5, which initView also shows on the bar. If the user never moves the bar,
	 * String.valueOf sends it as "5.0".
	 */
	float rank = 5;
	/**
	 * Stays null until the first edit. The watcher stores the text trimmed, so input made only of
	 * spaces still fails the empty check in submitComment.
	 */
	String content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopp_comment_activity);
		initView();
	}

	private void initView() {
		// Kept so the same Intent is handed back through setResult when the comment is accepted.
		intent = getIntent();// 传值带回
		goods_id = getIntent().getStringExtra("id");
		goodsthumb = getIntent().getStringExtra("goods_thumb");
		goodsname = getIntent().getStringExtra("goods_name");
		ordersn = getIntent().getStringExtra("order_sn");
		tvBack = (TextView) findViewById(R.id.shoppcomment_back);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShoppCommentActivity.this.finish();
			}
		});
		textView = (TextView) findViewById(R.id.shoppcomment_textview);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitComment();
			}
		});

		scimageview = (ImageView) findViewById(R.id.sc_imageview);
		// skipMemoryCache(true) keeps Glide from reusing an in-memory copy, and the placeholder
		// shows until the image loads.
		Glide.with(this).load(goodsthumb).skipMemoryCache(true)
				.placeholder(R.drawable.tmp).into(scimageview);
		tvName = (TextView) findViewById(R.id.sc_name);
		ratingBar = (RatingBar) findViewById(R.id.sc_ratingbar);
		ratingBar.setRating(rank);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Takes every change, whether or not fromUser is true, so a later
						// setRating would also overwrite rank.
						rank = rating;
					}
				});
		tvName.setText(goodsname);
		editText = (EditText) findViewById(R.id.shopp_comment_edittext);
		editText.addTextChangedListener(new TextWatcher() {// 对editText的状态改变做监视

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// 获取编辑框输入数据
						content = s.toString().trim();
					}
				});
	}

	protected void submitComment() {
		// Checks run in this order, and only the first failing one shows a toast; nothing is sent
		// unless all three pass.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showTextToast("评论内容不能为空！");
		} else if (TextUtils.isEmpty(goods_id)) {
			ToastUtils.showTextToast("商品id不能为空");
		} else if (TextUtils.isEmpty(ordersn)) {
			ToastUtils.showTextToast("订单号不能为空");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", PreUtils.getUserId());
			// A half-star rating is sent as is; for example 3.5 becomes "3.5".
			map.put("rank", String.valueOf(rank));
			map.put("goods_id", goods_id);
			map.put("user_name", PreUtils.getNickName());
			map.put("content", content);
			map.put("order_sn", ordersn);
			HttpUtil.getPostResult(shoppcomment, map, new HttpUtil.GetResult() {

				@Override
				public void getMessage(String message) {
					// A reply that fastjson cannot parse, or any other exception in this callback,
					// ends in the generic failure toast.
					try {
						Mess msg = JSON.parseObject(message, Mess.class);
						if (msg != null && msg.message != null) {
							// Only this exact message counts as success. Any other message is just
							// shown, and the screen stays open for another try.
							if (msg.message.equals("添加成功")) {
								editText.setText("");
								// The result is set before finish so that it reaches the calling
								// activity.
								setResult(RESULT_OK, intent);
								ShoppCommentActivity.this.finish();
							}
							// The server's message is shown both on success and on a refusal.
							ToastUtils.showTextToast(msg.message);
						}
					} catch (Exception e) {
						ToastUtils.showTextToast("评论提交失败，请稍后重试");
					}
				}
			});
		}
	}

	/**
	 * Adds the exit animation to every close, both from the back label and after a successful
	 * submit.
	 */
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

	public void onResume() {
		super.onResume();
		// The MobclickAgent calls in onResume and onPause are paired so the analytics library sees
		// each visit to this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
