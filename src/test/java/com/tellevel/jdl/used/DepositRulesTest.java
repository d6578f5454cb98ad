/*
 * Checks the two refusals around a car's deposit. A car opened with is_sale "2" hides the deposit
 * bar, and user 1001 ordering car 6 gets a toast with no order added. Both tests build the details
 * screen through open().
 */
package com.tellevel.jdl.used;

import static com.tellevel.jdl.used.Used.awaitText;
import static com.tellevel.jdl.used.Used.awaitToast;
import static com.tellevel.jdl.used.Used.dialog;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tellevel.jdl.R;
import com.tellevel.jdl.SecondCarDetailsActivity;
import com.tellevel.jdl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Who may pay a car's deposit: not for a car that is not for sale, not for one's own car. */
@RunWith(RobolectricTestRunner.class)
public class DepositRulesTest {

	@Test
	public void aCarNotForSaleOffersNoDeposit() {
		TestSupport.backend();
		SecondCarDetailsActivity car = open("4", "川崎 Ninja 400 2020款", "2");
		awaitText(car.getWindow().getDecorView(), R.id.scd_title, "川崎 Ninja 400 2020款");
		assertEquals(View.GONE, car.findViewById(R.id.scd_linearlayout).getVisibility());
	}

	@Test
	public void theSellerCannotOrderHisOwnCar() {
		TestSupport.backend();
		TestSupport.login("1001");
		// Car 6 is among user 1001's own cars for sale, so the sheet is filled correctly and the
		// refusal comes from ownership alone.
		SecondCarDetailsActivity car = open("6", "杜卡迪 Monster 821 2016款", "1");
		awaitText(car.getWindow().getDecorView(), R.id.scd_title, "杜卡迪 Monster 821 2016款");
		int before = Used.list("orders").size();
		car.findViewById(R.id.scd_pay).performClick();
		dialog().findViewById(R.id.hint_pay_ok).performClick();
		((EditText) dialog().findViewById(R.id.scf_name)).setText("王大力");
		((EditText) dialog().findViewById(R.id.scf_phone)).setText("13800138000");
		dialog().findViewById(R.id.scf_ok).performClick();
		awaitToast("不能购买自己出售的车辆");
		// The orders table keeps its size, so the refusal happens before any order is stored.
		assertEquals(before, Used.list("orders").size());
	}

	/** The car's page as the lists open it. */
	private static SecondCarDetailsActivity open(String id, String title, String isSale) {
		// Besides id and is_sale, which CarsHubTest reads off a list click, a title extra is
		// added.
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				SecondCarDetailsActivity.class);
		i.putExtra("id", id);
		i.putExtra("title", title);
		i.putExtra("is_sale", isSale);
		return Robolectric.buildActivity(SecondCarDetailsActivity.class, i).setup().get();
	}
}
