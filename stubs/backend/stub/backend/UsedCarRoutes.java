package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Back-end stand-in (not part of the app): used cars and car services, with their state in the
 * "usedcars" section of stubs/backend/data.json: the brands a car is listed under (cats), the cars
 * for sale (cars; a car's pictures, its seller user_id, is_sale "1" for sale / "2" in a deal / "0"
 * sold, is_open "1" shown, rec "1" recommended), the car services (services) and the orders placed
 * for a car's deposit (type "1") or a service (type "2").
 * A car service is a product of the shop: its page is the shop's product page
 * (/mobile/jdl_shop/goods/info, ShopRoutes), so the services join the shop's products at start,
 * in their own category (901) that no shop list shows.
 * Order states as the app reads them (as OrderRoutes'): pay_status "0" unpaid / "2" paid;
 * order_status "4" refund asked, otherwise "0" (new) or "1" (confirmed). No route makes an order
 * paid: payment is PayRoutes', which always answers "not paid"; the seeded orders hold the later
 * states. The deposit is the section's "deposit" and a service costs its shop_price, whatever price
 * the app sends.
 */
final class UsedCarRoutes {

	private static final String PHONE = "^1[3-9]\\d{9}$";
	private static final int REC_PAGE = 2;
	private static final int LIST_PAGE = 4;
	private static final int ORDER_PAGE = 10;

	private UsedCarRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray cats = b.list("usedcars", "cats");
		final JSONArray cars = b.list("usedcars", "cars");
		final JSONArray services = b.list("usedcars", "services");
		final JSONArray orders = b.list("usedcars", "orders");
		final JSONArray users = b.list("users", "shop");
		b.list("shop", "goods").addAll(services);

		// ---------------------------------------------------------------- cars for sale

		// CarsFragment: the recommended cars, a page at a time; total is the number of pages
		b.route("/mobile/app_shop/article/rec", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < cars.size(); i++) {
				JSONObject c = cars.getJSONObject(i);
				if ("1".equals(c.getString("is_open")) && "1".equals(c.getString("rec"))) {
					found.add(c);
				}
			}
			Collections.reverse(found);
			JSONObject r = page(found, page(req), REC_PAGE, cats);
			r.put("total", (found.size() + REC_PAGE - 1) / REC_PAGE);
			r.put("cat", cats);
			return r;
		});

		// BuyFragment: all shown cars, of one brand (cat_id) if given, by price (sort ASC/DESC) or
		// newest first; total is the number of cars found
		b.route("/mobile/app_shop/article/art_list", req -> {
			String cat = req.param("cat_id", "");
			String sort = req.param("sort", "");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < cars.size(); i++) {
				JSONObject c = cars.getJSONObject(i);
				if ("1".equals(c.getString("is_open")) && (cat.isEmpty() || cat.equals(c.getString("cat_id")))) {
					found.add(c);
				}
			}
			Collections.reverse(found);
			if ("ASC".equals(sort)) {
				found.sort((x, y) -> money(x.getString("price")).compareTo(money(y.getString("price"))));
			} else if ("DESC".equals(sort)) {
				found.sort((x, y) -> money(y.getString("price")).compareTo(money(x.getString("price"))));
			}
			JSONObject r = page(found, page(req), LIST_PAGE, cats);
			r.put("total", found.size());
			r.put("cat", cats);
			return r;
		});

		// SecondCarDetailsActivity: one car
		b.route("/mobile/shop/article/info", req -> {
			JSONObject c = Backend.find(cars, "id", req.param("id"));
			if (c == null) {
				return Backend.obj("code", "404", "message", "车辆不存在");
			}
			return Backend.obj("code", "200", "message", "获取成功", "data", Backend.obj("content",
					c.get("pictures"), "title", c.get("title"), "price", c.get("price"), "mileage", c.get("mileage"),
					"mfd", c.get("mfd"), "start_time", c.get("start_time"), "is_tax", c.get("is_tax"), "license",
					c.get("license"), "is_transfer", c.get("is_transfer"), "transfer", c.get("is_transfer"),
					"plate_address", c.get("plate_address"), "description", c.get("description"), "tel",
					c.get("tel"), "info", c.get("info")));
		});

		// ---------------------------------------------------------------- selling a car

		// SellFragment: the brands a car can be listed under
		b.route("/mobile/shop/article/cat", req -> Backend.obj("code", "200", "message", "获取成功", "data", cats));

		// SellFragment: pictures as base64 = [{"0":"data:image/jpg;base64,..."}, ...]; one URL each, in order
		b.route("/mobile/shop/article/uploadfile", req -> {
			JSONArray img = new JSONArray();
			try {
				JSONArray list = JSON.parseArray(req.param("base64", ""));
				for (int i = 0; i < list.size(); i++) {
					for (Map.Entry<String, Object> e : list.getJSONObject(i).entrySet()) {
						String s = String.valueOf(e.getValue());
						byte[] bytes = Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
						if (bytes.length == 0) {
							return Backend.obj("message", "图片不能为空");
						}
						img.add(b.storeUpload("car_" + e.getKey() + ".jpg", bytes));
					}
				}
			} catch (RuntimeException e) {
				return Backend.obj("message", "图片格式不正确");
			}
			if (img.isEmpty()) {
				return Backend.obj("message", "图片不能为空");
			}
			return Backend.obj("message", "上传成功", "img", img);
		});

		// SellFragment: the SMS code for the seller's phone
		b.route("/mobile/shop/article/send", req -> {
			String tel = req.param("tel", "");
			if (!tel.matches(PHONE)) {
				return Backend.obj("message", "手机号格式不正确");
			}
			if (b.smsAge(tel) < 60000) {
				return Backend.obj("message", "验证码已发送，请稍后再试");
			}
			b.sendSms(tel);
			return Backend.obj("message", "验证码已发送");
		});

		// SellFragment: the car for sale; content holds its pictures as <img src="..."> tags
		b.route("/mobile/shop/article/add", req -> {
			String[] required = { "cat_id", "title", "mfd", "start_time", "mileage", "address", "license",
					"plate_address", "is_transfer", "description", "policy", "is_tax", "price", "tel", "code",
					"user_id", "img1", "content" };
			for (String f : required) {
				if (req.param(f, "").trim().isEmpty()) {
					return Backend.obj("message", "请填写完整信息");
				}
			}
			if (Backend.find(users, "user_id", req.param("user_id")) == null) {
				return Backend.obj("message", "请先登录");
			}
			JSONObject cat = Backend.find(cats, "cat_id", req.param("cat_id"));
			if (cat == null) {
				return Backend.obj("message", "品牌不存在");
			}
			String tel = req.param("tel");
			if (!tel.matches(PHONE)) {
				return Backend.obj("message", "手机号格式不正确");
			}
			if (!req.param("price").matches("\\d+(\\.\\d+)?") || !req.param("mileage").matches("\\d+(\\.\\d+)?")) {
				return Backend.obj("message", "价格或里程不正确");
			}
			if (!b.checkSms(tel, req.param("code"))) {
				return Backend.obj("message", "验证码错误");
			}
			JSONArray pictures = new JSONArray();
			Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(req.param("content"));
			while (m.find()) {
				pictures.add(m.group(1).replace("&amp;", "&"));
			}
			if (pictures.isEmpty()) {
				return Backend.obj("message", "车源图片不能为空");
			}
			JSONObject c = Backend.obj("id", String.valueOf(Backend.nextId(cars, "id", 1)), "cat_id",
					req.param("cat_id"), "user_id", req.param("user_id"), "title", req.param("title"), "price",
					req.param("price"), "new_price", "", "mfd", req.param("mfd"), "start_time",
					req.param("start_time"), "mileage", req.param("mileage"), "address", req.param("address"),
					"plate_address", req.param("plate_address"), "license", req.param("license"), "is_transfer",
					req.param("is_transfer"), "is_tax", req.param("is_tax"), "policy", req.param("policy"),
					"description", req.param("description"), "tel", tel, "img", pictures.get(0), "pictures",
					pictures, "info", req.param("content"), "img1", req.param("img1"), "img2",
					req.param("img2", ""), "is_sale", "1", "is_open", "1", "rec", "0", "authentication", "0",
					"is_jdl", "0", "add_time", Backend.now());
			cars.add(c);
			return Backend.obj("message", "提交成功", "id", c.get("id"));
		});

		// MySecondCarActivity: the user's cars for sale that are shown (is_open)
		b.route("/mobile/jdl_shop/article/mylist", req -> {
			String uid = req.param("user_id", "");
			String open = req.param("is_open", "");
			JSONArray data = new JSONArray();
			for (int i = cars.size() - 1; i >= 0; i--) {
				JSONObject c = cars.getJSONObject(i);
				if (!uid.isEmpty() && uid.equals(c.getString("user_id"))
						&& (open.isEmpty() || open.equals(c.getString("is_open")))) {
					data.add(row(c, cats));
				}
			}
			return Backend.obj("code", "200", "message", data.isEmpty() ? "暂无数据" : "获取成功", "data", data);
		});

		// ---------------------------------------------------------------- car services

		// ServiceFragment: the services
		b.route("/mobile/jdl_shop/index/esc", req -> {
			JSONArray data = new JSONArray();
			for (int i = 0; i < services.size(); i++) {
				JSONObject s = services.getJSONObject(i);
				data.add(Backend.obj("id", s.get("goods_id"), "name", s.get("goods_name"), "img", s.get("goods_img"),
						"shop_price", s.get("shop_price")));
			}
			return Backend.obj("code", "200", "message", "获取成功", "data", data);
		});

		// ---------------------------------------------------------------- orders

		// SecondCarDetailsActivity (type 1, a car's deposit) and CarSerDetailsActivity (type 2, a service)
		Backend.Handler done = req -> {
			JSONObject user = Backend.find(users, "user_id", req.param("user_id"));
			if (user == null) {
				return Backend.obj("message", "请先登录");
			}
			String type = req.param("type", "");
			String id = req.param("id", "");
			String fee;
			String name;
			String img;
			if ("1".equals(type)) {
				JSONObject c = Backend.find(cars, "id", id);
				if (c == null || !"1".equals(c.getString("is_sale"))) {
					return Backend.obj("message", "该车辆已售出或不存在");
				}
				if (user.getString("user_id").equals(c.getString("user_id"))) {
					return Backend.obj("message", "不能购买自己出售的车辆");
				}
				fee = b.section("usedcars").getString("deposit");
				name = c.getString("title");
				img = c.getString("img");
			} else if ("2".equals(type)) {
				JSONObject s = Backend.find(services, "goods_id", id);
				if (s == null) {
					return Backend.obj("message", "该服务不存在");
				}
				fee = s.getString("shop_price");
				name = s.getString("goods_name");
				img = s.getString("goods_img");
			} else {
				return Backend.obj("message", "订单类型不正确");
			}
			if (req.param("real_name", "").trim().isEmpty()) {
				return Backend.obj("message", "请填写真实姓名");
			}
			if (!req.param("tel", "").matches(PHONE)) {
				return Backend.obj("message", "手机号格式不正确");
			}
			String orderId = String.valueOf(Backend.nextId(orders, "order_id", 5001));
			long now = Backend.now();
			JSONObject o = Backend.obj("order_id", orderId, "order_sn", String.valueOf(now) + orderId, "user_id",
					user.getString("user_id"), "type", type, "goods_id", id, "name", name, "real_name",
					req.param("real_name"), "tel", req.param("tel"), "total_fee", fmt(money(fee)), "img", img,
					"add_time", now, "pay_time", 0, "shipping_time", 0, "order_status", "0", "shipping_status",
					"0", "pay_status", "0");
			orders.add(o);
			return Backend.obj("message", "提交订单成功", "order_id", orderId);
		};
		b.route("/mobile/shop/article/done", done);
		b.route("/mobile/jdl_shop/article/done", done);

		// MySecondCarActivity: the user's orders, newest first
		b.route("/mobile/jdl_shop/article/order_list", req -> {
			String uid = req.param("user_id", "");
			if (Backend.find(users, "user_id", uid) == null) {
				return Backend.obj("message", "请先登录", "error", "1");
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				if (uid.equals(o.getString("user_id"))) {
					found.add(o);
				}
			}
			JSONObject r = page(found, page(req), ORDER_PAGE, null);
			r.put("error", "0");
			return r;
		});

		// MySecondCarActivity: a refund of a paid order; refund_note is "<name>|<reason>"
		b.route("/mobile/jdl_shop/article/order_return", req -> {
			JSONObject o = Backend.find(orders, "order_id", req.param("order_id"));
			if (o == null || !o.getString("user_id").equals(req.param("user_id"))
					|| !"2".equals(o.getString("pay_status"))) {
				return Backend.obj("msg", "订单不存在或未付款");
			} else if ("4".equals(o.getString("order_status"))) {
				return Backend.obj("msg", "该订单已申请过退款");
			} else if (req.param("refund_note", "").isEmpty()) {
				return Backend.obj("msg", "请填写退款理由");
			}
			o.put("refund_note", req.param("refund_note"));
			o.put("order_status", "4");
			return Backend.obj("msg", "申请提交成功，等待确认！");
		});
	}

	private static int page(Backend.Request req) {
		try {
			return Math.max(1, Integer.parseInt(req.param("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** One page of the rows (cars as list rows with their brand given cats, else as they are); data is left out when empty. */
	private static JSONObject page(List<JSONObject> all, int page, int size, JSONArray cats) {
		JSONObject r = Backend.obj("code", "200", "message", "获取成功");
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JSONObject o = all.get(i);
			data.add(cats == null ? o : row(o, cats));
		}
		if (data.isEmpty()) {
			r.put("message", "暂无数据");
		} else {
			r.put("data", data);
		}
		return r;
	}

	/** A car as the lists show it. */
	private static JSONObject row(JSONObject c, JSONArray cats) {
		JSONObject r = Backend.obj("id", c.get("id"), "title", c.get("title"), "img", c.get("img"), "price",
				c.get("price"), "new_price", c.get("new_price"), "mfd", c.get("mfd"), "start_time",
				c.get("start_time"), "mileage", c.get("mileage"), "address", c.get("address"), "plate_address",
				c.get("plate_address"), "is_tax", c.get("is_tax"), "is_sale", c.get("is_sale"), "is_open",
				c.get("is_open"), "authentication", c.get("authentication"), "is_jdl", c.get("is_jdl"));
		if (cats != null) {
			JSONObject cat = Backend.find(cats, "cat_id", c.getString("cat_id"));
			r.put("cat_name", cat == null ? "" : cat.getString("cat_name"));
		}
		return r;
	}

	private static BigDecimal money(String s) {
		return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
	}

	private static String fmt(BigDecimal d) {
		return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
