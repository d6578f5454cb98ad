/*
 * Hosts an AttendFragment in the blank_content container, below a back button that closes the
 * screen.
 */
package com.tellevel.jdl;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tellevel.jdl.fragments.AttendFragment;

/**
 * 俱乐部活动：放活动列表（AttendFragment）的页面
 */
public class BlankActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_activity);
		TextView back = (TextView) findViewById(R.id.blank_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After recreation the fragment manager restores the earlier AttendFragment by itself.
		// Adding only on a fresh start avoids a second copy stacked in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.blank_content, new AttendFragment()).commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_null, R.anim.left_to_right_out);
	}
}
