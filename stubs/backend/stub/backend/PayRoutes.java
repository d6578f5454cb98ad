package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/*
 * Back-end stand-in (not part of the app): the payment service. The app's payment screens
 * (wxapi.WXPayEntryActivity for shop orders, PayActivity for used-car orders) send one payment
 * request here; this machine has no payment service, so the answer is always "not paid": no
 * parameter, key or setting makes an order paid, and no order's pay_status is ever changed.
 *
 * POST http://pay.example/payment/pay (form)
 *   order_id   the order to pay (required)
 *   total_fee  the amount in yuan, e.g. "1188.0" (required, more than 0)
 *   pay_type   "wxpay" or "alipay" (required)
 *   user_id    the payer (optional)
 * Reply: {"message": "未支付", "trade_state": "NOTPAY", "order_id", "total_fee", "pay_type"};
 * a request missing a field gets trade_state "NOTPAY" too, with the message saying what is wrong
 * ("订单号不能为空", "支付金额不正确", "请选择支付方式"). Each request is kept in the "payment"
 * section's "requests" list (in memory only).
 */
final class PayRoutes {

	private PayRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray requests = b.list("payment", "requests");

		b.route("/payment/pay", req -> {
			String order = req.param("order_id", "");
			String type = req.param("pay_type", "");
			String message = "未支付";
			BigDecimal fee = null;
			try {
				fee = new BigDecimal(req.param("total_fee", "").trim());
			} catch (NumberFormatException e) {
				// not an amount
			}
			if (order.isEmpty()) {
				message = "订单号不能为空";
			} else if (fee == null || fee.signum() <= 0) {
				message = "支付金额不正确";
			} else if (!"wxpay".equals(type) && !"alipay".equals(type)) {
				message = "请选择支付方式";
			}
			JSONObject r = Backend.obj("message", message, "trade_state", "NOTPAY", "order_id", order,
					"total_fee", req.param("total_fee", ""), "pay_type", type);
			JSONObject kept = new JSONObject(true);
			kept.putAll(r);
			kept.put("user_id", req.param("user_id", ""));
			kept.put("time", Backend.now());
			requests.add(kept);
			return r;
		});
	}
}
