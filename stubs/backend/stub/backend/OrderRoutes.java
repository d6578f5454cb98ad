package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/*
 * Back-end stand-in (not part of the app): checkout, the address book and the orders, with their
 * state in the "orders" section of stubs/backend/data.json (regions, addresses, orders). The cart,
 * the products and the reviews are the shop's ("shop" section, ShopRoutes), the coupons a user holds
 * the "my" section's "coupons" (MyRoutes): checkout reads them, placing an order takes its rows out of
 * the cart and uses the coupon, and a review of a received product joins the product's reviews.
 * Order states as the app reads them: pay_status "0" unpaid / "2" paid; shipping_status "0" not
 * shipped / "1" shipped / "2" received; order_status "4" refund or return asked, "7" refunded,
 * otherwise "0" (new) or "1" (confirmed). No route makes an order paid: payment is PayRoutes',
 * which always answers "not paid"; the seeded orders hold the later states.
 */
final class OrderRoutes {

	private static final String PHONE = "^1[3-9]\\d{9}$";
	private static final int PAGE = 10;

	private OrderRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray regions = b.list("orders", "regions");
		final JSONArray addresses = b.list("orders", "addresses");
		final JSONArray orders = b.list("orders", "orders");
		// an order keeps the consignee it was placed with, whatever becomes of the address later
		for (int i = 0; i < orders.size(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.get("consignee") == null) {
				consignee(o, Backend.find(addresses, "address_id", o.getString("address_id")), regions);
			}
		}

		// ---------------------------------------------------------------- regions and addresses

		// CreateAddressActivity: provinces (no parameter), the cities of a province, the districts of a city
		b.route("/jdl_shop/user/province_city_district", req -> {
			JSONObject r = msg("获取成功");
			if (req.param("province") != null) {
				r.put("city", children(regions, req.param("province")));
			} else if (req.param("city") != null) {
				r.put("district", children(regions, req.param("city")));
			} else {
				r.put("province", children(regions, "1"));
			}
			return r;
		});

		// CreateAddressActivity: address_id "0" adds, any other id updates that address of the user
		b.route("/jdl_shop/user/add_address", req -> {
			String user = req.param("user_id", "");
			JSONObject province = Backend.find(regions, "region_id", req.param("province"));
			JSONObject city = Backend.find(regions, "region_id", req.param("city"));
			JSONObject district = Backend.find(regions, "region_id", req.param("district"));
			if (user.isEmpty()) {
				return msg("请先登录");
			} else if (req.param("consignee", "").trim().isEmpty()) {
				return msg("收货人不能为空");
			} else if (!req.param("mobile", "").matches(PHONE)) {
				return msg("手机号码格式不正确");
			} else if (province == null || city == null || district == null
					|| !province.getString("region_id").equals(city.getString("parent_id"))
					|| !city.getString("region_id").equals(district.getString("parent_id"))) {
				return msg("请选择所在地区");
			} else if (req.param("address", "").trim().isEmpty()) {
				return msg("详细地址不能为空");
			}
			JSONObject a;
			String id = req.param("address_id", "0");
			if ("0".equals(id)) {
				a = Backend.obj("address_id", String.valueOf(Backend.nextId(addresses, "address_id", 1)),
						"user_id", user, "status", mine(addresses, user).isEmpty() ? 1 : 0);
				addresses.add(a);
			} else {
				a = Backend.find(addresses, "address_id", id);
				if (a == null || !user.equals(a.getString("user_id"))) {
					return msg("地址不存在");
				}
			}
			a.put("consignee", req.param("consignee").trim());
			a.put("mobile", req.param("mobile"));
			a.put("country", req.param("country", "1"));
			a.put("province_num", province.getString("region_id"));
			a.put("city_num", city.getString("region_id"));
			a.put("district_num", district.getString("region_id"));
			a.put("address", req.param("address").trim());
			return msg("添加成功");
		});

		// MACActivity
		b.route("/shop_api/user/address_list", req -> {
			JSONArray data = new JSONArray();
			for (JSONObject a : mine(addresses, req.param("user_id"))) {
				data.add(address(a, regions));
			}
			JSONObject r = msg("获取成功");
			r.put("data", data);
			return r;
		});

		b.route("/shop_api/user/default_address", req -> {
			JSONObject a = Backend.find(addresses, "address_id", req.param("address_id"));
			if (a == null || !a.getString("user_id").equals(req.param("user_id"))) {
				return msg("设置失败");
			}
			for (JSONObject o : mine(addresses, req.param("user_id"))) {
				o.put("status", o == a ? 1 : 0);
			}
			return msg("设置成功");
		});

		b.route("/shop_api/user/del_address_list", req -> {
			JSONObject a = Backend.find(addresses, "address_id", req.param("address_id"));
			if (a == null || !a.getString("user_id").equals(req.param("user_id"))) {
				return msg("删除失败");
			}
			addresses.remove(a);
			List<JSONObject> rest = mine(addresses, req.param("user_id"));
			if (a.getIntValue("status") == 1 && !rest.isEmpty()) {
				rest.get(0).put("status", 1);
			}
			return msg("删除成功");
		});

		// ---------------------------------------------------------------- checkout

		// ConfirmOrderActivity: the chosen cart rows (goods_list, as the cart hands them over), the
		// address (the one asked for, else the default one), the shipping fee and the usable coupons
		b.route("/shop/flow/checkout", req -> {
			String user = req.param("user_id", "");
			JSONArray rows = JSON.parseArray(req.param("goods_list", "[]"));
			JSONArray goods = new JSONArray();
			BigDecimal amount = BigDecimal.ZERO;
			for (int i = 0; i < rows.size(); i++) {
				JSONObject cart = cartRow(b, user, rows.getJSONObject(i).getString("rec_id"));
				if (cart != null) {
					JSONObject g = goods(cart);
					goods.add(g);
					amount = amount.add(money(g.getString("goods_price")).multiply(new BigDecimal(g.getString("goods_number"))));
				}
			}
			JSONObject a = null;
			if (req.param("address_id") != null) {
				a = Backend.find(addresses, "address_id", req.param("address_id"));
			}
			if (a == null || !user.equals(a.getString("user_id"))) {
				a = defaultAddress(addresses, user);
			}
			JSONObject r = msg(goods.isEmpty() ? "购物车中没有选中的商品" : "获取成功");
			// the app reads consignee as a string: "[]" without an address, else the address as JSON
			r.put("consignee", a == null ? "[]" : JSON.toJSONString(address(a, regions)));
			r.put("shipping_fee", shippingFee(amount).doubleValue());
			r.put("goods_list", goods);
			JSONArray bonus = new JSONArray();
			for (JSONObject c : usableBonus(b, user, goods)) {
				bonus.add(c);
			}
			r.put("is_bouns", bonus.isEmpty() ? 0 : 1);
			r.put("bouns_list", bonus);
			r.put("payment_list", payments());
			return r;
		});

		// ConfirmOrderActivity: places the order of the cart rows rec_id[] at address_id, with an
		// optional coupon; the rows leave the cart
		b.route("/shop/flow/done", req -> {
			String user = req.param("user_id", "");
			JSONArray recs = JSON.parseArray(req.param("rec_id", "[]"));
			JSONObject a = Backend.find(addresses, "address_id", req.param("address_id"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < recs.size(); i++) {
				JSONObject cart = cartRow(b, user, recs.getJSONObject(i).getString("rec_id"));
				if (cart == null) {
					return msg("提交订单失败");
				}
				rows.add(cart);
			}
			if (rows.isEmpty() || a == null || !user.equals(a.getString("user_id"))) {
				return msg("提交订单失败");
			}
			JSONArray goods = new JSONArray();
			BigDecimal amount = BigDecimal.ZERO;
			for (JSONObject cart : rows) {
				JSONObject g = goods(cart);
				g.put("is_comment", 0);
				goods.add(g);
				amount = amount.add(money(g.getString("goods_price")).multiply(new BigDecimal(g.getString("goods_number"))));
			}
			BigDecimal bonus = BigDecimal.ZERO;
			String bonusId = req.param("bonus_id", "");
			if (!bonusId.isEmpty()) {
				JSONObject c = null;
				for (JSONObject u : usableBonus(b, user, goods)) {
					if (bonusId.equals(u.getString("type_id"))) {
						c = u;
					}
				}
				if (c == null) {
					return msg("提交订单失败");
				}
				bonus = money(c.getString("type_money"));
			}
			String id = String.valueOf(Backend.nextId(orders, "order_id", 1));
			if (!bonusId.isEmpty()) {
				useBonus(b, user, bonusId, id);
			}
			long now = Backend.now();
			JSONObject o = Backend.obj("order_id", id,
					"order_sn", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now * 1000))
							+ String.format("%05d", Integer.parseInt(id) + 10000),
					"user_id", user, "order_status", "0", "pay_status", "0", "shipping_status", "0", "add_time", now,
					"address_id", a.getString("address_id"), "shipping_fee", fmt(shippingFee(amount)),
					"bonus", fmt(bonus), "bonus_id", bonusId, "postscript", req.param("postscript", ""),
					"goods_list", goods);
			consignee(o, a, regions);
			orders.add(o);
			for (JSONObject cart : rows) {
				dropCartRow(b, cart);
			}
			JSONObject r = msg("提交订单成功");
			r.put("order_id", id);
			r.put("order_sn", o.getString("order_sn"));
			return r;
		});

		// ---------------------------------------------------------------- order lists

		b.route("/app_shop/user/order_list", req -> list(orders, req, "ok", o -> true));
		b.route("/app_shop/user/not_pay_order_list", req -> list(orders, req, "ok", o -> unpaid(o)));
		b.route("/app_shop/user/no_send", req -> list(orders, req, "获取成功",
				o -> open(o) && paid(o) && "0".equals(o.getString("shipping_status"))));
		b.route("/shop_api/user/no_shipped", req -> {
			JSONObject r = list(orders, req, "获取成功", o -> shipped(o));
			if (!r.containsKey("data")) {
				// an empty list, so that the app empties the rows it shows
				r.put("data", new JSONArray());
			}
			return r;
		});
		b.route("/shop_api/user/no_comment", req -> {
			JSONObject r = list(orders, req, "获取成功", o -> toReview(o));
			if (!r.containsKey("data")) {
				r.put("data", new JSONArray());
			}
			return r;
		});
		b.route("/jdl_shop/user/order_return_list", req -> list(orders, req, "获取成功", o -> !open(o)));

		// MyFragment's badges: the orders to pay, ship, receive, review (status_num 0..3) and after-sales (4)
		b.route("/app_shop/user/order_number", req -> {
			String s = req.param("status_num", "0");
			int n = 0;
			for (JSONObject o : mine(orders, req.param("user_id"))) {
				if ("0".equals(s) ? unpaid(o) : "1".equals(s) ? open(o) && paid(o) && "0".equals(o.getString("shipping_status"))
						: "2".equals(s) ? shipped(o) : "3".equals(s) ? toReview(o) : !open(o)) {
					n++;
				}
			}
			return Backend.obj("message", "获取成功", "number", String.valueOf(n));
		});

		// ---------------------------------------------------------------- one order

		b.route("/shop/user/order_detail", req -> {
			JSONObject o = Backend.find(orders, "order_id", req.param("order_id"));
			if (o == null) {
				return msg("订单不存在");
			}
			BigDecimal goods = goodsAmount(o);
			BigDecimal total = goods.add(money(o.getString("shipping_fee")));
			JSONObject d = Backend.obj("order_id", o.get("order_id"), "order_sn", o.get("order_sn"),
					"user_id", o.get("user_id"), "order_status", o.get("order_status"), "pay_status", o.get("pay_status"),
					"shipping_status", o.get("shipping_status"), "consignee", o.get("consignee"), "mobile", o.get("mobile"),
					"country", "1", "province", o.get("province"), "city", o.get("city"), "district", o.get("district"),
					"address", o.get("address"), "postscript", o.get("postscript"),
					"goods_amount", fmt(goods), "shipping_fee", o.get("shipping_fee"), "bonus", o.get("bonus"),
					"total_fee", fmt(total), "order_amount", fmt(total.subtract(money(o.getString("bonus")))),
					"add_time", String.valueOf(o.getLongValue("add_time")), "formated_add_time", time(o.getLongValue("add_time")));
			JSONObject r = msg("ok");
			r.put("data", d);
			r.put("goods_list", o.getJSONArray("goods_list"));
			return r;
		});

		// the order lists (app_shop) and the order's page (shop) cancel an unpaid order of the user
		Backend.Handler cancel = req -> {
			JSONObject o = Backend.find(orders, "order_id", req.param("order_id"));
			if (o == null || !o.getString("user_id").equals(req.param("user_id")) || !unpaid(o)) {
				return msg("删除失败");
			}
			orders.remove(o);
			if (o.getString("bonus_id") != null && !o.getString("bonus_id").isEmpty()) {
				useBonus(b, o.getString("user_id"), o.getString("bonus_id"), null);
			}
			return msg("删除成功");
		};
		b.route("/app_shop/user/cancel_order", cancel);
		b.route("/shop/user/cancel_order", cancel);

		// StayReceiptFragment: only a shipped order can be received
		b.route("/shop_api/user/affirm_received", req -> {
			JSONObject o = Backend.find(orders, "order_id", req.param("order_id"));
			if (o == null || !o.getString("user_id").equals(req.param("user_id")) || !shipped(o)) {
				return msg("收货失败");
			}
			o.put("shipping_status", "2");
			o.put("tracking_received", time(Backend.now()));
			return msg("收货成功");
		});

		// LogisticsActivity: the carrier code and the tracking history, newest first
		b.route("/app_shop/user/order_tracking", req -> {
			JSONObject o = Backend.find(orders, "order_id", req.param("order_id"));
			if (o == null || !o.getString("user_id").equals(req.param("user_id"))
					|| "0".equals(o.getString("shipping_status")) || o.getString("shipping_com") == null) {
				return Backend.obj("message", "暂无物流信息", "com", "", "data", new JSONArray());
			}
			JSONArray data = new JSONArray();
			if (o.getString("tracking_received") != null) {
				data.add(Backend.obj("time", o.getString("tracking_received"), "context", "已签收，签收人：本人"));
			}
			data.addAll(o.getJSONArray("tracking"));
			return Backend.obj("message", "ok", "state", "2".equals(o.getString("shipping_status")) ? "3" : "0",
					"com", o.getString("shipping_com"), "nu", o.getString("shipping_nu"), "data", data);
		});

		// ---------------------------------------------------------------- refunds and returns

		// RefundActivity: the most that can be refunded, i.e. what was paid
		b.route("/app_shop/user/order_return_info", req -> {
			JSONObject o = Backend.find(orders, "order_id", req.param("order_id"));
			if (o == null || !o.getString("user_id").equals(req.param("user_id")) || !paid(o)) {
				return Backend.obj("msg", "订单不存在或未付款");
			}
			return Backend.obj("msg", "ok", "data", Backend.obj("order_id", o.get("order_id"),
					"total_fee", fmt(paidAmount(o))));
		});

		// RefundActivity: refund_note with refund_money (a refund) or postscript (the return's waybill)
		b.route("/app_shop/user/order_return", req -> {
			JSONObject o = Backend.find(orders, "order_id", req.param("order_id"));
			if (o == null || !o.getString("user_id").equals(req.param("user_id")) || !paid(o)) {
				return Backend.obj("msg", "订单不存在或未付款");
			} else if (!open(o)) {
				return Backend.obj("msg", "该订单已申请过退款/货");
			} else if (req.param("refund_note", "").isEmpty()) {
				return Backend.obj("msg", "请填写退款/货说明");
			}
			if (req.param("refund_money") != null) {
				BigDecimal m;
				try {
					m = money(req.param("refund_money"));
				} catch (NumberFormatException e) {
					return Backend.obj("msg", "退款金额不正确");
				}
				if (m.signum() <= 0 || m.compareTo(paidAmount(o)) > 0) {
					return Backend.obj("msg", "退款金额不正确");
				}
				o.put("refund_money", fmt(m));
			} else if (req.param("postscript", "").isEmpty()) {
				return Backend.obj("msg", "请填写退货单号");
			} else {
				o.put("return_sn", req.param("postscript"));
			}
			o.put("refund_note", req.param("refund_note"));
			o.put("order_status", "4");
			return Backend.obj("msg", "申请提交成功，等待确认！");
		});

		// ---------------------------------------------------------------- reviews

		// ShoppCommentActivity: a review of one product of a received order of the user; it goes to
		// the product's reviews (the shop's) and marks the product reviewed in the order
		b.route("/shop/comment/add_comment", req -> {
			String user = req.param("user_id", "");
			JSONObject o = Backend.find(orders, "order_sn", req.param("order_sn"));
			if (o == null || !o.getString("user_id").equals(user) || !"2".equals(o.getString("shipping_status"))) {
				return msg("只能评价已收货的商品");
			}
			JSONObject g = Backend.find(o.getJSONArray("goods_list"), "goods_id", req.param("goods_id"));
			if (g == null) {
				return msg("订单中没有该商品");
			} else if (g.getIntValue("is_comment") == 1) {
				return msg("您已评价过该商品");
			} else if (req.param("content", "").trim().isEmpty()) {
				return msg("评论内容不能为空");
			}
			int rank;
			try {
				rank = Math.round(Float.parseFloat(req.param("rank", "5")));
			} catch (NumberFormatException e) {
				rank = 5;
			}
			addComment(b, g.getString("goods_id"), user, req.param("user_name", ""),
					req.param("content").trim(), Math.max(1, Math.min(5, rank)));
			g.put("is_comment", 1);
			return msg("添加成功");
		});

		PayRoutes.register(b);
	}

	// ---------------------------------------------------------------- the shop's cart, coupons and reviews

	/** The user's cart row rec_id with its product's name and picture, or null. */
	private static JSONObject cartRow(Backend b, String user, String recId) {
		for (JSONObject row : ShopRoutes.rows(b.list("shop", "cart"), user)) {
			if (row.getString("rec_id").equals(recId)) {
				JSONObject g = Backend.find(b.list("shop", "goods"), "goods_id", row.getString("goods_id"));
				JSONObject r = new JSONObject(true);
				r.putAll(row);
				r.put("goods_name", g == null ? "" : g.getString("goods_name"));
				r.put("goods_thumb", g == null ? "" : g.getString("goods_thumb"));
				return r;
			}
		}
		return null;
	}

	private static void dropCartRow(Backend b, JSONObject row) {
		JSONArray cart = b.list("shop", "cart");
		cart.remove(Backend.find(cart, "rec_id", row.getString("rec_id")));
	}

	/**
	 * The coupons (bean.Bouns) the user holds (the "my" section's "coupons", where claiming one puts
	 * it) unused and valid now, whose minimum the goods they apply to reach (a shop coupon type with
	 * a goods list applies to those products only).
	 */
	private static List<JSONObject> usableBonus(Backend b, String user, JSONArray goods) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray held = b.list("my", "coupons");
		long now = Backend.now();
		for (int i = 0; i < held.size(); i++) {
			JSONObject c = held.getJSONObject(i);
			if (!user.equals(c.getString("user_id")) || c.getIntValue("is_used") != 0
					|| c.getLongValue("use_start_date") > now || now > c.getLongValue("use_end_date")) {
				continue;
			}
			JSONObject t = Backend.find(b.list("shop", "bonus_types"), "type_id", c.getString("type_id"));
			JSONArray only = t == null ? null : t.getJSONArray("goods");
			BigDecimal amount = BigDecimal.ZERO;
			for (int k = 0; k < goods.size(); k++) {
				JSONObject g = goods.getJSONObject(k);
				if (only == null || only.isEmpty() || only.contains(g.getString("goods_id"))) {
					amount = amount.add(money(g.getString("goods_price")).multiply(new BigDecimal(g.getString("goods_number"))));
				}
			}
			if (amount.signum() > 0 && amount.compareTo(money(c.getString("min_goods_amount"))) >= 0) {
				out.add(Backend.obj("type_id", c.get("type_id"), "type_name", c.get("type_name"),
						"type_money", c.get("type_money"), "min_goods_amount", c.get("min_goods_amount"),
						"send_type", c.get("send_type"), "use_start_date", c.get("use_start_date"),
						"use_end_date", c.get("use_end_date")));
			}
		}
		return out;
	}

	/** Marks the user's coupon of the type used by the order, or (order null) unused again. */
	private static void useBonus(Backend b, String user, String typeId, String order) {
		JSONArray held = b.list("my", "coupons");
		for (int i = 0; i < held.size(); i++) {
			JSONObject c = held.getJSONObject(i);
			if (user.equals(c.getString("user_id")) && typeId.equals(c.getString("type_id"))
					&& (c.getIntValue("is_used") == 0) == (order != null)) {
				c.put("is_used", order == null ? 0 : 1);
				c.put("order_id", order == null ? "" : order);
				c.put("used_time", order == null ? "0" : String.valueOf(Backend.now()));
				return;
			}
		}
	}

	/** A review among the product's reviews (the shop's "comments", beans.CommentContent). */
	private static void addComment(Backend b, String goodsId, String user, String name, String content, int rank) {
		JSONArray comments = b.list("shop", "comments");
		comments.add(Backend.obj("comment_id", String.valueOf(Backend.nextId(comments, "comment_id", 1)),
				"id_value", goodsId, "user_id", user, "user_name", name, "content", content, "comment_rank", rank,
				"add_time", String.valueOf(Backend.now()), "status", "1", "comment_type", "0"));
	}

	// ---------------------------------------------------------------- helpers

	/** A reply with the app's success or failure text in "message". */
	static JSONObject msg(String message) {
		return Backend.obj("message", message);
	}

	private interface Filter {
		boolean keep(JSONObject order);
	}

	/** One page of the user's orders that pass the filter, newest first; "暂无数据" when none. */
	private static JSONObject list(JSONArray orders, Backend.Request req, String ok, Filter f) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject o : mine(orders, req.param("user_id"))) {
			if (f.keep(o)) {
				all.add(o);
			}
		}
		all.sort((x, y) -> Long.compare(y.getLongValue("add_time"), x.getLongValue("add_time")));
		int page = Math.max(1, Integer.parseInt(req.param("page", "1")));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE; i < all.size() && i < page * PAGE; i++) {
			data.add(orderAll(all.get(i)));
		}
		if (data.isEmpty()) {
			return msg("暂无数据");
		}
		JSONObject r = msg(ok);
		r.put("data", data);
		return r;
	}

	/** An order as the order lists give it (beans.OrderAll, beans.ToEvaluate). */
	private static JSONObject orderAll(JSONObject o) {
		JSONArray goods = o.getJSONArray("goods_list");
		return Backend.obj("order_id", o.get("order_id"), "order_sn", o.get("order_sn"),
				"order_status", o.get("order_status"), "pay_status", o.get("pay_status"),
				"shipping_status", o.get("shipping_status"),
				"total_fee", fmt(goodsAmount(o).add(money(o.getString("shipping_fee")))),
				"goods_count", String.valueOf(goods.size()), "goods_list", goods,
				"img", goods.getJSONObject(0).getString("goods_thumb"),
				"add_time", time(o.getLongValue("add_time")), "order_time", String.valueOf(o.getLongValue("add_time")));
	}

	private static boolean open(JSONObject o) {
		String s = o.getString("order_status");
		return !"4".equals(s) && !"7".equals(s);
	}

	private static boolean paid(JSONObject o) {
		return "2".equals(o.getString("pay_status"));
	}

	private static boolean unpaid(JSONObject o) {
		return open(o) && "0".equals(o.getString("pay_status"));
	}

	private static boolean shipped(JSONObject o) {
		return open(o) && paid(o) && "1".equals(o.getString("shipping_status"));
	}

	private static boolean toReview(JSONObject o) {
		if (!open(o) || !"2".equals(o.getString("shipping_status"))) {
			return false;
		}
		JSONArray goods = o.getJSONArray("goods_list");
		for (int i = 0; i < goods.size(); i++) {
			if (goods.getJSONObject(i).getIntValue("is_comment") == 0) {
				return true;
			}
		}
		return false;
	}

	private static BigDecimal goodsAmount(JSONObject o) {
		BigDecimal sum = BigDecimal.ZERO;
		JSONArray goods = o.getJSONArray("goods_list");
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			sum = sum.add(money(g.getString("goods_price")).multiply(new BigDecimal(g.getString("goods_number"))));
		}
		return sum;
	}

	/** What the user paid: goods and shipping less the coupon. */
	private static BigDecimal paidAmount(JSONObject o) {
		return goodsAmount(o).add(money(o.getString("shipping_fee"))).subtract(money(o.getString("bonus")));
	}

	/** Free shipping from 299 yuan of goods, else 10. */
	private static BigDecimal shippingFee(BigDecimal amount) {
		return amount.compareTo(new BigDecimal("299")) >= 0 ? BigDecimal.ZERO : new BigDecimal("10");
	}

	/** A cart row as an order line (beans.GoodsList). */
	private static JSONObject goods(JSONObject cart) {
		return Backend.obj("rec_id", cart.getString("rec_id"), "goods_id", cart.getString("goods_id"),
				"goods_name", cart.getString("goods_name"), "goods_thumb", cart.getString("goods_thumb"),
				"goods_attr", cart.getString("goods_attr"), "goods_attr_id", cart.getString("goods_attr_id"),
				"goods_price", fmt(money(cart.getString("goods_price"))),
				"goods_number", String.valueOf(cart.getIntValue("goods_number")));
	}

	private static JSONArray payments() {
		JSONArray a = new JSONArray();
		a.add(Backend.obj("pay_id", "1", "pay_code", "wxpay", "pay_name", "微信支付", "pay_fee", "0", "is_cod", "0"));
		a.add(Backend.obj("pay_id", "2", "pay_code", "alipay", "pay_name", "支付宝", "pay_fee", "0", "is_cod", "0"));
		return a;
	}

	private static List<JSONObject> mine(JSONArray list, String user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.getString("user_id").equals(user)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject defaultAddress(JSONArray addresses, String user) {
		List<JSONObject> all = mine(addresses, user);
		for (JSONObject a : all) {
			if (a.getIntValue("status") == 1) {
				return a;
			}
		}
		return all.isEmpty() ? null : all.get(0);
	}

	/** An address as the app reads it (beans.Address): the region names beside their ids. */
	private static JSONObject address(JSONObject a, JSONArray regions) {
		JSONObject r = new JSONObject(true);
		r.putAll(a);
		r.put("province", name(regions, a.getString("province_num")));
		r.put("city", name(regions, a.getString("city_num")));
		r.put("district", name(regions, a.getString("district_num")));
		return r;
	}

	private static void consignee(JSONObject order, JSONObject a, JSONArray regions) {
		if (a != null) {
			JSONObject full = address(a, regions);
			for (String k : new String[] { "consignee", "mobile", "province", "city", "district", "address" }) {
				order.put(k, full.getString(k));
			}
		}
	}

	private static JSONArray children(JSONArray regions, String parent) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < regions.size(); i++) {
			JSONObject r = regions.getJSONObject(i);
			if (r.getString("parent_id").equals(parent)) {
				out.add(Backend.obj("region_id", r.get("region_id"), "region_name", r.get("region_name")));
			}
		}
		return out;
	}

	private static String name(JSONArray regions, String id) {
		JSONObject r = Backend.find(regions, "region_id", id);
		return r == null ? "" : r.getString("region_name");
	}

	static BigDecimal money(String s) {
		return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
	}

	static String fmt(BigDecimal d) {
		return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String time(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(new Date(seconds * 1000));
	}
}
