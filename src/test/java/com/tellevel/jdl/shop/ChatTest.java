/*
 * Checks that the help-desk chat is started from a product page. awaitChat is shared with
 * StoreHomeTest.
 */
package com.tellevel.jdl.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tellevel.jdl.ProductDetailsActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer-service chat through the Hyphenate help desk (from the home: StoreHomeTest). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Waits for the starting toast, then polls with peek so the wait does not consume the intent,
	 * then takes the started intent and checks it is a SENDTO to the help-desk imto address.
	 */
	static void awaitChat(final Activity a) {
		Shop.awaitToast("环信客服启动中……");
		TestSupport.await("the chat", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, chat.getAction());
		assertEquals("imto://hyphenate/YOUR_SERVICE_IM_NUMBER", chat.getDataString());
	}

	@Test
	public void chatFromProduct() {
		TestSupport.login("1001");
		ProductDetailsActivity a = ProductTest.open("2");
		a.findViewById(R.id.pro_det_airlines).performClick();
		awaitChat(a);
	}
}
