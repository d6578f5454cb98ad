/*
 * Follows a car service from the hub's fourth tab to its page and to an order placed by a
 * logged-out user. The pay button first asks for a login for result; logging in user 1004 and then
 * delivering that result brings up the order sheet with no notice dialog. A missing name is
 * refused. The full sheet stores an order of type 2, and payment answers not paid.
 */
package com.tellevel.jdl.used;

import static com.tellevel.jdl.used.Used.awaitRows;
import static com.tellevel.jdl.used.Used.awaitText;
import static com.tellevel.jdl.used.Used.awaitToast;
import static com.tellevel.jdl.used.Used.dialog;
import static com.tellevel.jdl.used.Used.row;
import static com.tellevel.jdl.used.Used.started;
import static com.tellevel.jdl.used.Used.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.BigPhotoActivity;
import com.tellevel.jdl.CarSerDetailsActivity;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.LoginActivity;
import com.tellevel.jdl.PayActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.TestSupport;
import com.tellevel.jdl.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Car services (ServiceFragment): the list, a service's page and its order, which needs a login. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void aServiceIsOrderedAfterLoginAndPaymentAnswersNotPaid() {
		TestSupport.backend();
		PreUtils.logout();
		CarsActivity hub = Robolectric.buildActivity(CarsActivity.class).setup().get();
		// Fragment index 3 has the ListView as its view.
		ListView lv = (ListView) Used.tab(hub, R.id.service_radio, 3);
		awaitRows(lv, 3);
		assertEquals("摩托车全面保养", text(row(lv, 0), R.id.car_service_item_name));
		assertEquals("￥199.00", text(row(lv, 1), R.id.car_service_item_price));
		Used.clickRow(lv, 1);
		// Data row 1 is service 902.
		Intent open = started(hub, CarSerDetailsActivity.class);
		assertEquals("902", open.getStringExtra("id"));

		CarSerDetailsActivity service = Robolectric.buildActivity(CarSerDetailsActivity.class, open).setup().get();
		View page = service.getWindow().getDecorView();
		awaitText(page, R.id.car_serd_title, "二手车检测评估");
		// The page shows the price with a colon and the old price bare, unlike the list's ￥199.00.
		assertEquals("￥:199.00", text(page, R.id.car_serd_price));
		assertEquals("299.00", text(page, R.id.car_serd_oldprice));

		// not logged in: the login comes first, then the order sheet
		service.findViewById(R.id.car_serd_pay).performClick();
		Intent login = shadowOf(service).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login is done before the result is delivered, so the screen sees user 1004 when it
		// handles the result.
		TestSupport.login("1004");
		shadowOf(service).receiveResult(login, Activity.RESULT_OK, new Intent());
		// The sheet opens straight away, without the notice that comes before a car deposit.
		View sheet = dialog();
		assertEquals("支付金额：199.00", text(sheet, R.id.scf_price));
		((EditText) sheet.findViewById(R.id.scf_phone)).setText("18600186000");
		int before = Used.list("orders").size();
		sheet.findViewById(R.id.scf_ok).performClick();
		// Only the phone is filled, so the name check refuses the order.
		awaitToast("真实姓名不能为空");
		assertEquals(before, Used.list("orders").size());

		// Now logged in, the pay button goes straight to the sheet.
		service.findViewById(R.id.car_serd_pay).performClick();
		sheet = dialog();
		((EditText) sheet.findViewById(R.id.scf_name)).setText("李响");
		((EditText) sheet.findViewById(R.id.scf_phone)).setText("18600186000");
		sheet.findViewById(R.id.scf_ok).performClick();
		awaitToast("提交订单成功，请尽快支付");
		// Service orders go to the jdl_shop path, unlike the deposit's shop path.
		assertTrue(TestSupport.sentOverTls("shop.example/mobile/jdl_shop/article/done"));
		Intent pay = started(service, PayActivity.class);
		assertEquals(199.0, pay.getExtras().getDouble("price"), 0.001);
		JSONObject placed = Used.order(pay.getStringExtra("orderid"));
		assertEquals("1004", placed.getString("user_id"));
		assertEquals("2", placed.getString("type"));
		assertEquals("902", placed.getString("goods_id"));
		assertEquals("199.00", placed.getString("total_fee"));
		Used.payNotPaid(pay);
	}

	@Test
	public void eachOfTwoPicturesIsShown() {
		TestSupport.backend();
		// Only the id is passed; there is no is_sale extra.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CarSerDetailsActivity.class).putExtra("id", "902");
		CarSerDetailsActivity service = Robolectric.buildActivity(CarSerDetailsActivity.class, open).setup().get();
		ViewGroup top = (ViewGroup) service.findViewById(R.id.car_serd_layout);
		ViewPager pager = (ViewPager) top.getChildAt(0);
		TestSupport.await("the two pictures", () -> pager.getAdapter().getCount() > 1);
		// With two pictures the expected position is p % 2: page 2 gives 0 and page 3 gives 1.
		for (int p : new int[] { 1, 2, 3, 2, 1, 0 }) {
			TestSupport.shownPage(pager, p).performClick();
			assertEquals(p % 2, started(service, BigPhotoActivity.class).getIntExtra("position", -1));
		}
	}
}
