package com.tellevel.jdl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tellevel.jdl.AboutUsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

/** Settings, about with the update check, feedback and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private JSONObject update;

	@Before
	public void setUp() {
		update = TestSupport.backend().section("my").getJSONObject("update");
	}

	@After
	public void tearDown() {
		update.put("version", 1);
	}

	@Test
	public void aboutChecksForUpdate() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("当前版本：V1.0", ((android.widget.TextView) about.findViewById(R.id.about_version)).getText().toString());

		about.findViewById(R.id.about_update).performClick();
		TestSupport.await("the newest-version toast", () -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

		update.put("version", 2);
		about.findViewById(R.id.about_update).performClick();
		TestSupport.await("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertEquals("软件更新", shadowOf(offer).getTitle().toString());
	}
}
