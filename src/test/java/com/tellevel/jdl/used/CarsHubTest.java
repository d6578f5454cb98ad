/*
 * Walks the hub's first tab from the list to a car page and on to a deposit order, then checks the
 * car page's picture pager. The deposit flow goes from the notice dialog to the order sheet and
 * then the payment screen. Each rejected attempt is checked by the orders table keeping its size.
 * Both tests start from a seeded backend; the first logs in user 1001, whose id is then found on
 * the placed order.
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
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tellevel.jdl.BigPhotoActivity;
import com.tellevel.jdl.CarsActivity;
import com.tellevel.jdl.PayActivity;
import com.tellevel.jdl.R;
import com.tellevel.jdl.SecondCarDetailsActivity;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The used-car hub's recommended cars (CarsFragment), a car's page and its deposit. */
@RunWith(RobolectricTestRunner.class)
public class CarsHubTest {

	@Test
	public void recommendedCarsComeByPageAndACarsDepositGoesToPaymentNotPaid() {
		TestSupport.backend();
		TestSupport.login("1001");
		CarsActivity hub = Robolectric.buildActivity(CarsActivity.class).setup().get();
		// The fragment at index 0 has a ListView as its whole view; two rows come first, and four
		// after dragging up.
		ListView lv = (ListView) hub.getSupportFragmentManager().getFragments().get(0).getView();
		awaitRows(lv, 2);
		View first = row(lv, 0);
		assertEquals("川崎 Ninja 400 2020款", text(first, R.id.sc_item_title));
		assertEquals("深圳/2020-07-01/6000公里", text(first, R.id.sc_item_address));
		assertEquals("3.68万", text(first, R.id.sc_item_price));
		assertEquals("新车指导价:4.98万", text(first, R.id.sc_item_newprice));
		Used.dragUp(lv);
		awaitRows(lv, 4);
		assertEquals("本田 CBR650F 2017款", text(row(lv, 2), R.id.sc_item_title));

		// Data row 2 is the car with id 2, and the Intent it starts is reused to build the details
		// screen.
		Used.clickRow(lv, 2);
		Intent open = started(hub, SecondCarDetailsActivity.class);
		assertEquals("2", open.getStringExtra("id"));
		assertEquals("1", open.getStringExtra("is_sale"));
		SecondCarDetailsActivity car = Robolectric.buildActivity(SecondCarDetailsActivity.class, open).setup().get();
		View page = car.getWindow().getDecorView();
		awaitText(page, R.id.scd_title, "本田 CBR650F 2017款");
		assertEquals("5.2万", text(page, R.id.scd_price));
		assertEquals("实表里程：15000公里\n\n出厂日期：2017-02-01\n\n上牌时间：2017-04-18\n\n能否外迁：不能\n\n"
				+ "是否带牌出售：是\n\n能否过户：能\n", text(page, R.id.scd_all));
		assertEquals("车辆描述：通勤用车，车况良好，轮胎去年新换。", text(page, R.id.scd_describe));
		// A 1/3 counter must appear somewhere inside the picture area.
		assertNotNull(TestSupport.findByText(car.findViewById(R.id.scd_layout), "1/3"));

		// the deposit: the notice, then the buyer's name and phone; without a phone nothing is ordered
		int before = Used.list("orders").size();
		car.findViewById(R.id.scd_pay).performClick();
		dialog().findViewById(R.id.hint_pay_ok).performClick();
		// dialog() returns the latest dialog, which after the notice's OK is the order sheet.
		View sheet = dialog();
		assertEquals("支付金额：2000", text(sheet, R.id.scf_price));
		((EditText) sheet.findViewById(R.id.scf_name)).setText("王大力");
		sheet.findViewById(R.id.scf_ok).performClick();
		awaitToast("手机号不能为空");
		assertEquals(before, Used.list("orders").size());

		// The rejected sheet is not reused; the flow starts again from the pay button.
		car.findViewById(R.id.scd_pay).performClick();
		dialog().findViewById(R.id.hint_pay_ok).performClick();
		sheet = dialog();
		((EditText) sheet.findViewById(R.id.scf_name)).setText("王大力");
		((EditText) sheet.findViewById(R.id.scf_phone)).setText("13800138000");
		sheet.findViewById(R.id.scf_ok).performClick();
		awaitToast("提交订单成功，请尽快支付");
		assertTrue(TestSupport.sentOverTls("api.example/mobile/shop/article/done"));
		Intent pay = started(car, PayActivity.class);
		// The price extra is a double read with a tolerance, while the stored total_fee is a
		// two-decimal string.
		assertEquals(2000.0, pay.getExtras().getDouble("price"), 0.001);
		JSONObject placed = Used.order(pay.getStringExtra("orderid"));
		assertEquals("1001", placed.getString("user_id"));
		assertEquals("1", placed.getString("type"));
		assertEquals("2", placed.getString("goods_id"));
		assertEquals("2000.00", placed.getString("total_fee"));
		Used.payNotPaid(pay);
	}

	/**
	 * Pictures are tapped at pager pages 1, 2, 3, 2, 1, 0. The expected position is p % 3, so page
	 * 3 maps to picture 0; -1 would mean the extra was missing.
	 */
	@Test
	public void eachOfThreePicturesIsShown() {
		TestSupport.backend();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SecondCarDetailsActivity.class).putExtra("id", "2")
				.putExtra("is_sale", "1");
		SecondCarDetailsActivity car = Robolectric.buildActivity(SecondCarDetailsActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) car.findViewById(R.id.scd_layout)).getChildAt(0);
		// Waits until the pager's adapter holds more than one page, because the pictures load
		// after the screen is built.
		TestSupport.await("the three pictures", () -> pager.getAdapter().getCount() > 1);
		for (int p : new int[] { 1, 2, 3, 2, 1, 0 }) {
			TestSupport.shownPage(pager, p).performClick();
			assertEquals(p % 3, started(car, BigPhotoActivity.class).getIntExtra("position", -1));
		}
	}
}
