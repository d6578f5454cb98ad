/*
 * Lists the promotions held in the static ImageNum.pList and counts down to the end of the first
 * one. Tapping a row opens ProductDetailsActivity with that row's id. When the list has items,
 * initView calls initTime, which splits the time left into days, hours, minutes and seconds, shows
 * them and starts a TimeCount. The TimeCount redraws the same values each second and shares the
 * days/hours/minutes/seconds fields with initTime. onDestroy cancels the timer.
 */
package com.tellevel.jdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevel.jdl.adapters.PromotionAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionActivity extends Activity {
	TextView prBack;
	// 四时间数
	TextView pday,phour,pminute,psecond;
	ListView pListView;
	PromotionAdapter pAdapter;
	TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_activity);
		
		initView();
		
		// The adapter reads the same static list that the click handler indexes, so row positions
		// match list indexes.
		pAdapter = new PromotionAdapter(PromotionActivity.this, ImageNum.pList);
		
		pListView.setAdapter(pAdapter);
		
		pListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PromotionActivity.this,
						ProductDetailsActivity.class);
				// With an empty list no screen opens, although the slide animation below still
				// runs.
				if (ImageNum.pList != null && ImageNum.pList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", ImageNum.pList
							.get(position).id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.right_to_left_in,
						R.anim.right_to_left_out);
			}
		});
	}
	
	/**
	 * 获取当前系统时间（毫秒，精确到秒）
	 */
	public static long getTime() {
		// Formatting to whole seconds and parsing back drops the milliseconds, so 12:00:00.750
		// becomes 12:00:00.000. If parsing fails, the unrounded time is returned.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String data = sdf.format(date);
		try {
			date = sdf.parse(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	/**
	 * Last values shown. initTime sets them and onTick updates them, so each view is redrawn only
	 * when its value changes.
	 */
	int days;
	int hours;
	int minutes;
	int seconds;

	private void initView() {
		prBack = (TextView) findViewById(R.id.promotion_back);
		prBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pday = (TextView) findViewById(R.id.promotion_day);
		phour = (TextView) findViewById(R.id.promotion_hour);
		pminute = (TextView) findViewById(R.id.promotion_minute);
		psecond = (TextView) findViewById(R.id.promotion_second);
		pListView = (ListView) findViewById(R.id.promotion_listview);
		// The countdown uses the first item, so it is skipped when the list is empty.
		if(ImageNum.pList != null && ImageNum.pList.size()>0){
			initTime();
		}
	}
	
	private void initTime() {
		// The end date is read as whole seconds, matched against getTime()/1000.
		String endDate = ImageNum.pList.get(0).promote_end_date;
		try {
			// s is seconds remaining. A non-numeric end date throws here, and the empty catch
			// leaves the views blank and starts no timer.
			int s = Integer.valueOf(endDate)
					- (int) (getTime() / 1000);
			
			// 促销活动未结束
			if (s >= 0) {
				// 天数
				days = s / (60 * 60 * 24);
				// 小时数
				hours = (s - days * 60 * 60 * 24) / (60 * 60);
				// 分钟数
				minutes = (s - days * 60 * 60 * 24 - hours * 60 * 60) / 60;
				// 秒数
				seconds = (s - days * 60 * 60 * 24 - hours * 60 * 60) % 60;

			}
			// For s = 93784: days = 1, hours = (93784-86400)/3600 = 2, minutes = (7384-7200)/60 =
			// 3, seconds = 184 % 60 = 4, shown as 1天 02 03 04. If s is negative, the fields keep
			// their defaults of 0.
			pday.setText(days+"天");
			if (hours < 10) {
				// 00:00:00
				phour.setText("0" + hours);
			} else {
				phour.setText("" + hours);
			}
			if (minutes < 10) {
				// 00:00:00
				pminute.setText("0" + minutes);
			} else {
				pminute.setText("" + minutes);
			}
			if (seconds < 10) {
				// 00:00:00
				psecond.setText("0" + seconds);
			} else {
				psecond.setText("" + seconds);
			}
			// s * 1000L is computed as a long, so the millisecond total cannot overflow int.
			time = new TimeCount(s * 1000L, 1000L);// 构造CountDownTimer对象
			time.start();// 开始计时
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from writing to the views of a destroyed activity.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
	/**
	 * onFinish is empty, so the display stays at the values from the last tick.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {// 计时完毕时触发
			
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Same split as in initTime, applied to the milliseconds left and truncated to whole
			// seconds.
			int s = (int) (millisUntilFinished / 1000);
			int day = s / (60 * 60 * 24);
			int hour = (s - day * 60 * 60 * 24) / (60 * 60);
			int minute = (s - day * 60 * 60 * 24 - hour * 60 * 60) / 60;
			int second = (s - day * 60 * 60 * 24 - hour * 60 * 60) % 60;
			// The day, hour and minute views are redrawn only when their value changes; the
			// seconds view is redrawn on every tick.
			if(days != day){
				days = day;
				pday.setText(day + "天");
			}
			if(hours != hour){
				hours = hour;
				if (hour < 10) {
					// 00:00:00
					phour.setText("0" + hour);
				} else {
					phour.setText("" + hour);
				}
			}
			if(minutes != minute){
				minutes = minute;
				if (minute < 10) {
					// 00:00:00
					pminute.setText("0" + minute);
				} else {
					pminute.setText("" + minute);
				}
			}
			if (second < 10) {
				// 00:00:00
				psecond.setText("0" + second);
			} else {
				psecond.setText("" + second);
			}
		}
	}
}
