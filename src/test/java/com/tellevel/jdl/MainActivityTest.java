/*
 * Robolectric tests of the main screen's tabs. Each test starts the back end, builds MainActivity,
 * clicks tabs found by their label under R.id.main_tabs, and idles the main looper through
 * TestSupport.await. The helper shown then reports which fragment is on screen, and it also
 * asserts that exactly one is visible. So every check covers both the right page and the absence
 * of a leftover page.
 */
package com.tellevel.jdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tellevel.jdl.fragments.CommunityFragment;
import com.tellevel.jdl.fragments.LectCarFragment;
import com.tellevel.jdl.fragments.MyFragment;
import com.tellevel.jdl.fragments.RecommendFragmet;
import com.tellevel.jdl.fragments.StoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The launcher starts the main screen on 推荐; each tab then shows its own page, and only that one. */
	@Test
	public void launcherShowsFirstTabAndEachTabShowsItsPage() {
		// The back end runs before the activity is built, because setup() creates the activity and
		// its first tab right away.
		TestSupport.backend();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves the manifest's launcher activity the way a launcher would, from an
		// ACTION_MAIN/CATEGORY_LAUNCHER intent limited to this package, and takes the first match.
		String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)
				.get(0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), name);
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// With a condition that is always true, await idles the main looper once and returns,
		// which lets posted fragment work run before the check.
		TestSupport.await(() -> true);
		assertEquals(RecommendFragmet.class, shown(main));

		// tabs and pages are parallel arrays, so label i must bring up pages[i]. 推荐 comes last, so
		// the loop also checks going back to the first page after the others were shown.
		String[] tabs = { "选车", "社区", "商城", "我的", "推荐" };
		Class<?>[] pages = { LectCarFragment.class, CommunityFragment.class, StoreFragment.class, MyFragment.class,
				RecommendFragmet.class };
		for (int i = 0; i < tabs.length; i++) {
			TestSupport.findByText(main.findViewById(R.id.main_tabs), tabs[i]).performClick();
			TestSupport.await(() -> true);
			// The tab label is the assertion message, so a failure names the tab whose page was
			// wrong.
			assertEquals(tabs[i], pages[i], shown(main));
		}
	}

	/** Recreated (a rotation), the main screen shows the page of its tab, and only that one. */
	@Test
	public void recreatedShowsOnePage() {
		TestSupport.backend();
		// The controller is kept rather than the activity because recreate() replaces the
		// activity, and main.get() then returns the new instance.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.findByText(main.get().findViewById(R.id.main_tabs), "社区").performClick();
		TestSupport.await(() -> true);
		main.recreate();
		TestSupport.await(() -> true);
		assertEquals(CommunityFragment.class, shown(main.get()));
	}

	/**
	 * Collects the classes of fragments that are visible and whose view is shown, skipping null
	 * entries in the manager's list. It asserts there is exactly one and returns it.
	 */
	private static Class<?> shown(FragmentActivity main) {
		List<Class<?>> shown = new ArrayList<Class<?>>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible() && f.getView().isShown()) {
				shown.add(f.getClass());
			}
		}
		assertTrue("one page shown: " + shown, shown.size() == 1);
		return shown.get(0);
	}
}
