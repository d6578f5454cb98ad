/*
 * Bottom tab host. Five fragments are paired by index with five radio button ids, and only one
 * fragment is visible at a time. Each fragment is added on its first selection, tagged with its
 * class name, and is afterwards only hidden and shown, so its state stays in memory.
 */
package com.tellevel.jdl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.tellevel.jdl.fragments.CommunityFragment;
import com.tellevel.jdl.fragments.LectCarFragment;
import com.tellevel.jdl.fragments.MyFragment;
import com.tellevel.jdl.fragments.RecommendFragmet;
import com.tellevel.jdl.fragments.StoreFragment;

/**
 * 主界面：底部五个标签（推荐、选车、社区、商城、我的）
 */
public class MainActivity extends FragmentActivity {

	RadioGroup tabs;
	/**
	 * Index i here belongs to tabIds[i], so the two arrays must keep the same order and length.
	 */
	Fragment[] fragments = { new RecommendFragmet(), new LectCarFragment(), new CommunityFragment(), new StoreFragment(),
			new MyFragment() };
	int[] tabIds = { R.id.main_tab_recommend, R.id.main_tab_lectcar, R.id.main_tab_community, R.id.main_tab_store,
			R.id.main_tab_my };
	Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		// After recreation the manager has already re-added the old fragments. They are found by
		// their class-name tags, replace the fresh instances in the array, and are hidden so that
		// none overlaps before a tab is chosen.
		if (savedInstanceState != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(fragments[i].getClass().getName());
				if (restored != null) {
					fragments[i] = restored;
					transaction.hide(restored);
				}
			}
			transaction.commit();
		}
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == checkedId) {
						show(fragments[i]);
					}
				}
			}
		});
		// Selecting the first tab goes through the listener above, which calls show for
		// fragments[0].
		tabs.check(R.id.main_tab_recommend);
	}

	private void show(Fragment fragment) {
		// Reselecting the visible tab does nothing.
		if (fragment == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_content, fragment, fragment.getClass().getName());
		}
		transaction.commit();
		current = fragment;
	}
}
