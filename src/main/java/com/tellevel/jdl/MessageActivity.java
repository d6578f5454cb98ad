/*
 * Shows the user's notices in a pull-to-refresh list that loads page by page, and lets the user
 * delete one, mark one read by opening it, or mark all of them at once. Every server call builds a
 * parameter map and goes through HttpUtil.getPostResult to the same address; the requests differ
 * only by their type value. getMessages either replaces or extends the shared mList, stores the
 * server's total in number, and notifies the adapter that wraps mList. Refresh and reload paths
 * reset page to 1 and clear first, while load-more increments page and appends. Both exit paths
 * return RESULT_OK with the starting intent.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellevel.jdl.adapters.MessageAdapter;
import com.tellevel.jdl.bean.Models;
import com.tellevel.jdl.bean.MyMessages;
import com.tellevel.jdl.utils.HttpUtil;
import com.tellevel.jdl.utils.MyListView;
import com.tellevel.jdl.utils.PreUtils;
import com.tellevel.jdl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends Activity {
	/**
	 * The adapter is built over mList itself, so every change to mList must be followed by
	 * notifyDataSetChanged to show up.
	 */
	MessageAdapter mAdapter;
	MyListView mListView;
	TextView mBack;
	TextView tvAll;
	private static final int MESSAGE = 1;
	private String allurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/notice";
	/**
	 * Last page requested; reloads set it back to 1 and load-more increments it, while getMessages
	 * takes its own page parameter, which hides this field inside it.
	 */
	int page = 1;
	private String delurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/notice";
	private String readurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/notice";
	/**
	 * Total count from the most recent list response; onLoadingMore compares it with mList.size()
	 * to decide whether another page exists.
	 */
	int number;
	/**
	 * Set in initView to the Intent that started this activity, then handed back as result data by
	 * both the back button and the back key.
	 */
	Intent intent = null;

	private List<MyMessages.MyMessage> mList = new ArrayList<MyMessages.MyMessage>();
	private String messageurl = "http://shop.example/discuz/mobcent/app/web/index.php?r=forum/notice";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		initView();
		// Requests the first page with clearing, so whatever mList holds is replaced when the
		// reply is handled.
		getMessages(page, true);
		mAdapter = new MessageAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mAdapter.setDelete(new MessageAdapter.Delete() {
			// 删除回调函数
			@Override
			public void del(int position) {
				initDelete(position);// 删除留言的接口
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so item positions are offset by one
				getRead(mList.get(position - 1).id);
				Intent intent = new Intent(MessageActivity.this, PostDetailActivity.class);
				// The clicked notice's tid goes to the detail screen as the "id" extra; its result
				// comes back to onActivityResult under request code MESSAGE.
				intent.putExtra("id", mList.get(position - 1).tid);
				startActivityForResult(intent, MESSAGE);
				MessageActivity.this.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);

			}
		});
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload is posted to run after 2000 ms on this thread's looper; notify and
				// onRefreshComplete run right after the request is sent, and the reply's own
				// callback notifies the adapter again.
				new Handler().postDelayed(new Runnable() {
					public void run() {

						page = 1;
						getMessages(page, true);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}, 2000);
			}

			@Override
			public void onLoadingMore() {
				// With a total of 25 and 25 items loaded, loading stops and a toast is shown; with
				// 20 loaded and page 2, page becomes 3 and that page's items are appended.
				if (number == mList.size()) {
					mListView.onLoadComplete();
					ToastUtils.showTextToast("没有更多数据了！");
				} else {
					page++;
					getMessages(page, false);
					// The task only sleeps 2000 ms off the UI thread, then notifies the adapter
					// and closes the loading footer on the UI thread; it does not wait for the
					// page request itself.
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

						@Override
						protected void onPostExecute(Void result) {
							mAdapter.notifyDataSetChanged();
							mListView.onLoadComplete();
						}
					}.execute();
				}

			}
		});
	}

	/**
	 * 删除消息的接口
	 * 
	 * @param position
	 */
	protected void initDelete(int position) {
		Map<String, String> map = new HashMap<String, String>();
		// The position from the adapter's callback is used directly as an index into mList, with
		// no header offset.
		map.put("notice_id", mList.get(position).id);
		map.put("type", String.valueOf(4));
		HttpUtil.getPostResult(delurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				try {
					Models ms = JSON.parseObject(mes,
							Models.class);
					if (ms != null) {
						if (ms.message != null) {
							// Only the exact success text triggers a reload, but any message is
							// shown. The reload clears the list and starts again from page 1.
							if (ms.message.equals("删除成功")) {
								page = 1;
								getMessages(page, true);
							}
							ToastUtils.showTextToast(ms.message);
						}
					}

				} catch (Exception e) {
					// Any exception while parsing the reply shows a fixed failure toast and leaves
					// the list as it was.
					ToastUtils.showTextToast("删除失败");
				}

			}
		});
	}

	/**
	 * 标记已读消息
	 */
	protected void getRead(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("notice_id", id);
		map.put("type", String.valueOf(3));
		// The reply is ignored; the list is refreshed only when the detail screen returns
		// RESULT_OK.
		HttpUtil.getPostResult(readurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {

			}
		});
	}

	private void initView() {
		intent = this.getIntent();
		mBack = (TextView) findViewById(R.id.message_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageActivity.this.setResult(RESULT_OK, intent);
				finish();

			}
		});
		tvAll = (TextView) findViewById(R.id.message_all);
		tvAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initAll();
			}
		});
		mListView = (MyListView) findViewById(R.id.message_listview);
	}

	protected void initAll() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("type", String.valueOf(5));
		// Uses the stored user id; an exception while parsing the reply is swallowed with no
		// toast.
		HttpUtil.getPostResult(allurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {

				try {
					Models ms = JSON.parseObject(mes,
							Models.class);
					if (ms != null) {
						if (ms.message != null) {
							if (ms.message.equals("设置成功")) {
								// The field page is reset too, so later loads continue from
								// page 1.
								page = 1;
								getMessages(page, true);
							}
							ToastUtils.showTextToast(ms.message);
						}

					}

				} catch (Exception e) {
				}
			}
		});
	}

	private void getMessages(int page, final boolean clearFirst) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreUtils.getUserId());
		map.put("page", String.valueOf(page));
		map.put("type", String.valueOf(1));// 1-------消息列表
		HttpUtil.getPostResult(messageurl, map, new HttpUtil.GetResult() {

			@Override
			public void getMessage(String mes) {
				// Clearing happens inside the callback, so old items stay visible until a reply
				// arrives, and the list is emptied even when that reply then fails to parse.
				if (clearFirst) {
					mList.clear();
				}
				try {
					MyMessages mym = JSON.parseObject(mes, MyMessages.class);

					if (mym != null) {
						// The total is stored even when the data array is null, so load-more may
						// still compare against it.
						number = mym.total;
						if (mym.data != null) {
							mList.addAll(mym.data);
						}
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					mAdapter.notifyDataSetChanged();
					ToastUtils.showTextToast("加载失败");
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MESSAGE:
				// Reloads whatever page value is current with clearing, so after loading up to
				// page 3 the list then holds only page 3's items.
				getMessages(page, true);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		// Overridden so every exit, including both back paths, plays the same slide-out animation.
		super.finish();
		overridePendingTransition(R.anim.slide_null,
				R.anim.left_to_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageActivity.this.setResult(RESULT_OK, intent);
			finish();
			// Returning true consumes the key so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
