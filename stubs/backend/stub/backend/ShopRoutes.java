package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/*
 * Back-end stand-in (not part of the app): the shop's catalogue, reviews, coupons and cart, with its
 * state in the "shop" section of stubs/backend/data.json:
 *   categories {cat_id, cat_name, cat_image}; brands {brand_id, brand_name};
 *   goods {goods_id, cat_id, brand_id, goods_name, goods_sn, shop_price, market_price, [promote_price,
 *     promote_start_date, promote_end_date (s)], goods_number (stock), sham_sales_count, is_new, is_hot,
 *     goods_img, goods_thumb, pictures[], goods_desc (HTML), spe[{name, attr_type, values[{id, label,
 *     [price] (added to the unit price), [image]}]}], [linked[] goods ids]};
 *   comments {comment_id, id_value (goods id), user_id, user_name, content, comment_rank 1-5, add_time};
 *   bonus_types {type_id, type_name, type_money, min_goods_amount, send_type, use_start_date,
 *     use_end_date, goods[] (empty: every product)}; banners, safe (home banner); campaign (the floating
 *     ball's page); a claimed coupon becomes a row of the "my" section's "coupons" (MyRoutes' form);
 *   cart {rec_id, user_id, goods_id, goods_number (int), goods_attr_id ("11,22"), goods_attr (text),
 *     goods_price (unit price with the chosen specs)}.
 * The same call sometimes appears under two prefixes (jdl_shop and app_shop): each is registered; the
 * reviews' other host (203.0.113.10/shop/mobile/jdl_shop/comment) reaches the same route by its path's end.
 */
final class ShopRoutes {

	/** Products per page of a category list. */
	static final int PAGE_SIZE = 4;

	private ShopRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray categories = b.list("shop", "categories");
		final JSONArray brands = b.list("shop", "brands");
		final JSONArray goods = b.list("shop", "goods");
		final JSONArray comments = b.list("shop", "comments");
		final JSONArray bonusTypes = b.list("shop", "bonus_types");
		final JSONArray userBonus = b.list("my", "coupons");
		final JSONArray cart = b.list("shop", "cart");

		// shop home (StoreFragment)
		b.route("/mobile/shop/index", req -> {
			JSONObject campaign = b.section("shop").getJSONObject("campaign");
			JSONObject r = msg("请求成功");
			r.put("cart_num", String.valueOf(cartNum(cart, req.param("user_id"))));
			r.put("is_bonus", campaign.getIntValue("is_bonus"));
			r.put("bonus_img", campaign.getString("bonus_img"));
			r.put("title", campaign.getString("title"));
			r.put("activity", campaign.getString("activity"));
			r.put("link", campaign.getString("link"));
			r.put("cat_rec", categories);
			JSONArray promotion = new JSONArray(), news = new JSONArray(), hot = new JSONArray();
			for (int i = 0; i < goods.size(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (onPromotion(g)) {
					promotion.add(Backend.obj("id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_img",
							g.get("goods_img"), "shop_price", g.get("shop_price"), "promote_price",
							g.get("promote_price"), "promote_start_date", g.get("promote_start_date"),
							"promote_end_date", g.get("promote_end_date")));
				}
				if (g.getIntValue("is_new") == 1) {
					news.add(newAndHot(g));
				}
				if (g.getIntValue("is_hot") == 1) {
					hot.add(newAndHot(g));
				}
			}
			r.put("promotion_list", promotion);
			r.put("best", b.list("shop", "banners"));
			r.put("safe", b.list("shop", "safe"));
			r.put("news", news);
			r.put("hot", hot);
			return r;
		});

		// a category's products, by brand, sorted by price, in pages (CommodityActivity)
		b.route("/mobile/shop/category/index", req -> {
			String catId = req.param("id", "");
			if (Backend.find(categories, "cat_id", catId) == null) {
				return msg("获取分类商品失败");
			}
			String brand = req.param("brand", "0");
			List<JSONObject> inCat = new ArrayList<JSONObject>();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < goods.size(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (catId.equals(g.getString("cat_id"))) {
					inCat.add(g);
					if ("0".equals(brand) || brand.equals(g.getString("brand_id"))) {
						found.add(g);
					}
				}
			}
			if ("shop_price".equals(req.param("sort"))) {
				Comparator<JSONObject> byPrice = Comparator.comparingDouble(g -> g.getDoubleValue("shop_price"));
				found.sort("DESC".equalsIgnoreCase(req.param("order")) ? byPrice.reversed() : byPrice);
			}
			int page = Math.max(1, parseInt(req.param("page"), 1));
			int from = (page - 1) * PAGE_SIZE;
			if (from >= found.size()) {
				return msg("获取分类商品失败");
			}
			JSONArray data = new JSONArray();
			for (JSONObject g : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
				data.add(Backend.obj("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "name",
						g.get("goods_name"), "goods_thumb", g.get("goods_thumb"), "goods_img", g.get("goods_img"),
						"shop_price", g.get("shop_price"), "market_price", g.get("market_price"), "promote_price",
						onPromotion(g) ? g.getString("promote_price") : "", "sham_sales_count",
						g.getString("sham_sales_count"), "comment_count",
						String.valueOf(rated(comments, g.getString("goods_id"), 0).size())));
			}
			// the category's brands come with the first page (later pages are added to the list, brands too)
			JSONArray brandList = new JSONArray();
			for (int i = 0; page == 1 && i < brands.size(); i++) {
				JSONObject br = brands.getJSONObject(i);
				for (JSONObject g : inCat) {
					if (br.getString("brand_id").equals(g.getString("brand_id"))) {
						brandList.add(br);
						break;
					}
				}
			}
			JSONObject r = msg("获取分类商品成功");
			r.put("data", data);
			r.put("brand", brandList);
			return r;
		});

		// keyword search (ShoppSearchActivity)
		b.route("/mobile/shop/category/keywords", req -> {
			String kw = req.param("keywords", "").trim();
			if (kw.isEmpty()) {
				return msg("请输入关键字");
			}
			JSONArray data = new JSONArray();
			for (int i = 0; i < goods.size(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (g.getString("goods_name").contains(kw)) {
					data.add(Backend.obj("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "cat_id",
							g.get("cat_id"), "goods_thumb", g.get("goods_thumb"), "goods_img", g.get("goods_img"),
							"shop_price", g.get("shop_price")));
				}
			}
			if (data.isEmpty()) {
				return msg("获取失败");
			}
			JSONObject r = msg("获取成功");
			r.put("data", data);
			return r;
		});

		// a product's page (ProductDetailsActivity)
		b.route("/mobile/jdl_shop/goods/info", req -> {
			JSONObject g = Backend.find(goods, "goods_id", req.param("id"));
			if (g == null) {
				return msg("商品不存在");
			}
			String uid = req.param("user_id", "");
			JSONObject r = msg("获取成功");
			r.put("cart_num", String.valueOf(cartNum(cart, uid)));
			JSONArray pictures = new JSONArray();
			JSONArray pics = g.getJSONArray("pictures");
			for (int i = 0; i < pics.size(); i++) {
				pictures.add(Backend.obj("img_id", String.valueOf(i + 1), "img", pics.get(i), "thumb", pics.get(i)));
			}
			r.put("picture", pictures);
			r.put("activity", b.section("shop").getJSONObject("campaign").getString("activity"));
			boolean promoted = onPromotion(g);
			r.put("normal", Backend.obj("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_sn",
					g.get("goods_sn"), "goods_number", g.getString("goods_number"), "goods_desc", g.get("goods_desc"),
					"goods_img", g.get("goods_img"), "goods_thumb", g.get("goods_thumb"), "shop_price",
					g.get("shop_price"), "market_price", g.get("market_price"), "promote_price",
					promoted ? g.getString("promote_price") : "", "promote_end_date",
					promoted ? g.getString("promote_end_date") : null));
			JSONArray spe = new JSONArray();
			for (JSONObject s : specs(g)) {
				JSONArray values = new JSONArray();
				JSONArray vs = s.getJSONArray("values");
				for (int i = 0; i < vs.size(); i++) {
					JSONObject v = vs.getJSONObject(i);
					values.add(Backend.obj("id", v.get("id"), "label", v.get("label"), "image", v.get("image")));
				}
				spe.add(Backend.obj("name", s.get("name"), "attr_type", s.get("attr_type"), "values", values));
			}
			r.put("spe", spe);
			JSONArray linkedIds = g.getJSONArray("linked");
			if (linkedIds != null && !linkedIds.isEmpty()) {
				JSONArray linked = new JSONArray();
				for (int i = 0; i < linkedIds.size(); i++) {
					JSONObject l = Backend.find(goods, "goods_id", linkedIds.get(i));
					linked.add(Backend.obj("goods_id", l.get("goods_id"), "goods_name", l.get("goods_name"),
							"goods_thumb", l.get("goods_thumb"), "goods_img", l.get("goods_img"), "shop_price",
							l.get("shop_price"), "market_price", l.get("market_price"), "promote_price",
							onPromotion(l) ? l.getString("promote_price") : ""));
				}
				r.put("linked_goods", linked);
			}
			JSONArray bonus = new JSONArray();
			for (int i = 0; i < bonusTypes.size(); i++) {
				JSONObject t = bonusTypes.getJSONObject(i);
				JSONArray only = t.getJSONArray("goods");
				if ((only.isEmpty() || only.contains(g.getString("goods_id"))) && valid(t)
						&& claimed(userBonus, uid, t.getString("type_id")) == null) {
					bonus.add(bonusType(t));
				}
			}
			r.put("bonus_list", bonus);
			return r;
		});

		// price, number and stock of a product with the chosen specs
		Backend.Handler price = req -> {
			JSONObject g = Backend.find(goods, "goods_id", req.param("id"));
			if (g == null) {
				return msg("商品不存在");
			}
			List<JSONObject> chosen = chosen(g, req.param("attr"));
			JSONObject r = msg("获取成功");
			r.put("result", money(unitPrice(g, chosen)));
			r.put("goods_sn", g.get("goods_sn"));
			r.put("goods_number", g.getIntValue("goods_number"));
			return r;
		};
		b.route("/mobile/jdl_shop/goods/price", price);
		b.route("/mobile/app_shop/goods/price", price);

		b.route("/mobile/jdl_shop/flow/add_to_cart", req -> {
			String uid = req.param("user_id", "");
			JSONObject g = Backend.find(goods, "goods_id", req.param("goods_id"));
			int n = parseInt(req.param("goods_number"), 0);
			if (uid.isEmpty() || g == null || n <= 0) {
				return msg("添加失败");
			}
			List<JSONObject> chosen = chosen(g, req.param("spec"));
			if (chosen.size() != specs(g).size()) {
				return msg("添加失败");
			}
			StringBuilder ids = new StringBuilder(), text = new StringBuilder();
			for (int i = 0; i < chosen.size(); i++) {
				ids.append(i == 0 ? "" : ",").append(chosen.get(i).getString("id"));
				text.append(specs(g).get(i).getString("name")).append(":").append(chosen.get(i).getString("label"))
						.append(" \n");
			}
			JSONObject row = null;
			for (JSONObject c : rows(cart, uid)) {
				if (g.getString("goods_id").equals(c.getString("goods_id"))
						&& ids.toString().equals(c.getString("goods_attr_id"))) {
					row = c;
				}
			}
			int total = n + (row == null ? 0 : row.getIntValue("goods_number"));
			if (total > g.getIntValue("goods_number")) {
				return msg("添加失败");
			}
			if (row == null) {
				cart.add(Backend.obj("rec_id", String.valueOf(Backend.nextId(cart, "rec_id", 1)), "user_id", uid,
						"goods_id", g.get("goods_id"), "goods_number", total, "goods_attr_id", ids.toString(),
						"goods_attr", text.toString(), "goods_price", money(unitPrice(g, chosen))));
			} else {
				row.put("goods_number", total);
			}
			JSONObject r = msg("添加成功");
			r.put("cart_num", String.valueOf(cartNum(cart, uid)));
			return r;
		});

		// the cart (ShoppingCartActivity)
		b.route("/mobile/app_shop/flow/cart", req -> {
			List<JSONObject> mine = rows(cart, req.param("user_id", ""));
			if (mine.isEmpty()) {
				return msg("暂无商品");
			}
			JSONArray list = new JSONArray();
			int number = 0;
			double amount = 0;
			for (JSONObject c : mine) {
				JSONObject g = Backend.find(goods, "goods_id", c.get("goods_id"));
				double subtotal = c.getDoubleValue("goods_price") * c.getIntValue("goods_number");
				number += c.getIntValue("goods_number");
				amount += subtotal;
				list.add(Backend.obj("rec_id", c.get("rec_id"), "user_id", c.get("user_id"), "goods_id",
						c.get("goods_id"), "goods_name", g.get("goods_name"), "goods_sn", g.get("goods_sn"),
						"goods_thumb", g.get("goods_thumb"), "goods_number", c.getIntValue("goods_number"),
						"goods_attr", c.get("goods_attr"), "goods_attr_id", c.get("goods_attr_id"), "goods_price",
						c.get("goods_price"), "market_price", g.get("market_price"), "subtotal", subtotal,
						"goods_max_number", g.getString("goods_number")));
			}
			JSONObject r = msg("获取成功");
			r.put("data", Backend.obj("goods_list", list, "total", Backend.obj("total_number", number, "goods_price",
					(int) Math.round(amount), "goods_amount", money(amount))));
			return r;
		});

		b.route("/mobile/app_shop/flow/ajax_update_cart", req -> {
			JSONObject row = null;
			for (JSONObject c : rows(cart, req.param("user_id", ""))) {
				if (c.getString("rec_id").equals(req.param("rec_id"))) {
					row = c;
				}
			}
			if (row == null) {
				return msg("失败");
			}
			int n = parseInt(req.param("goods_number"), 0);
			if (n <= 0) {
				return msg("数量必须大于0");
			}
			JSONObject g = Backend.find(goods, "goods_id", row.get("goods_id"));
			if (n > g.getIntValue("goods_number")) {
				JSONObject r = msg("失败");
				r.put("error", "库存不足");
				return r;
			}
			row.put("goods_number", n);
			JSONObject r = msg("成功");
			r.put("rec_id", row.get("rec_id"));
			r.put("goods_number", n);
			r.put("goods_subtotal", money(row.getDoubleValue("goods_price") * n));
			r.put("total_number", cartNum(cart, row.getString("user_id")));
			return r;
		});

		// one item ([{"rec_id":..}]) or the selected ones ([{"rec_id":..},..])
		b.route("/mobile/app_shop/flow/drop_goods", req -> {
			String uid = req.param("uid", "");
			JSONArray ids;
			try {
				ids = JSON.parseArray(req.param("id", ""));
			} catch (Exception e) {
				ids = null;
			}
			if (uid.isEmpty() || ids == null || ids.isEmpty()) {
				return msg("错误");
			}
			List<String> recIds = new ArrayList<String>();
			for (int i = 0; i < ids.size(); i++) {
				JSONObject o = ids.getJSONObject(i);
				recIds.add(o.getString("rec_id"));
			}
			int removed = 0;
			for (JSONObject c : rows(cart, uid)) {
				if (recIds.contains(c.getString("rec_id"))) {
					cart.remove(c);
					removed++;
				}
			}
			return msg(removed == 0 ? "删除失败" : "删除成功");
		});

		b.route("/mobile/app_shop/flow/drop_all_cart", req -> {
			String uid = req.param("user_id", "");
			if (uid.isEmpty()) {
				return msg("清空失败");
			}
			cart.removeAll(rows(cart, uid));
			return msg("已清空");
		});

		// reviews of a product by rating: 0 all, 1 good (4-5), 2 middle (2-3), 3 bad (1)
		Backend.Handler comment = req -> {
			JSONArray content = new JSONArray();
			content.addAll(rated(comments, req.param("id"), parseInt(req.param("rank"), 0)));
			return Backend.obj("message", "获取成功", "content", content);
		};
		b.route("/mobile/jdl_shop/comment", comment);

		b.route("/mobile/jdl_shop/goods/comment_list", req -> {
			String id = req.param("id");
			int count = rated(comments, id, 0).size();
			int good = rated(comments, id, 1).size(), middle = rated(comments, id, 2).size();
			int bad = rated(comments, id, 3).size();
			JSONObject r = msg("获取成功");
			r.put("comment", Backend.obj("count", String.valueOf(count), "favorable",
					String.valueOf(percent(good, count)), "medium", String.valueOf(percent(middle, count)), "bad",
					String.valueOf(percent(bad, count)), "favorable_count", String.valueOf(good), "medium_count",
					String.valueOf(middle), "bad_count", String.valueOf(bad)));
			return r;
		});

		// claim a coupon (product page: jdl_shop; campaign page: app_shop)
		Backend.Handler receive = req -> {
			String uid = req.param("user_id", "");
			JSONObject t = Backend.find(bonusTypes, "type_id", req.param("type_id"));
			if (uid.isEmpty()) {
				return msg("请先登录");
			} else if (t == null) {
				return msg("优惠券不存在");
			} else if (!valid(t)) {
				return msg("优惠券已过期");
			} else if (claimed(userBonus, uid, t.getString("type_id")) != null) {
				return msg("您已经领取过该优惠券");
			}
			JSONObject row = bonusType(t);
			row.put("user_id", uid);
			row.put("is_used", 0);
			row.put("order_id", "");
			row.put("used_time", "0");
			userBonus.add(row);
			return msg("领取成功");
		};
		b.route("/mobile/jdl_shop/bonus/receive", receive);
		b.route("/mobile/app_shop/bonus/receive", receive);

		// the campaign's frame over product pictures: transparent but for a corner mark
		b.route("/campaign/frame.png", req -> new Backend.Reply(200, "image/png", Base64.getDecoder().decode(FRAME)));

		// the campaign page the floating ball opens (CouponActivity), with jindongli:// links
		b.route("/mobile/app_shop/bonus/activity", req -> {
			JSONObject campaign = b.section("shop").getJSONObject("campaign");
			StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'><title>")
					.append(campaign.getString("title")).append("</title></head><body><h3>")
					.append(campaign.getString("title")).append("</h3>");
			JSONArray coupons = campaign.getJSONArray("coupons");
			for (int i = 0; i < coupons.size(); i++) {
				JSONObject t = Backend.find(bonusTypes, "type_id", coupons.get(i));
				html.append("<p><a href='jindongli://virtual?type=coupon&id=").append(t.getString("type_id"))
						.append("'>").append(t.getString("type_name")).append("：满")
						.append(t.getString("min_goods_amount")).append("减").append(t.getString("type_money"))
						.append("，点击领取</a></p>");
			}
			JSONArray ids = campaign.getJSONArray("goods");
			for (int i = 0; i < ids.size(); i++) {
				JSONObject g = Backend.find(goods, "goods_id", ids.get(i));
				html.append("<p><a href='jindongli://virtual?type=pro&id=").append(g.getString("goods_id"))
						.append("'>").append(g.getString("goods_name")).append("</a></p>");
			}
			html.append("</body></html>");
			return new Backend.Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	private static final String FRAME = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAL0lEQVR42u3OMQ0AMAgAQVzVBP59oIBaYCEdepf8/lEne1JsMWDAgIHnAwAA8L0LKQf07TkpSu4AAAAASUVORK5CYII=";

	static JSONObject msg(String message) {
		return Backend.obj("message", message);
	}

	/** True while the product's flash-sale price holds. */
	static boolean onPromotion(JSONObject g) {
		String price = g.getString("promote_price");
		long now = Backend.now();
		return price != null && !price.isEmpty() && g.getLongValue("promote_start_date") <= now
				&& now < g.getLongValue("promote_end_date");
	}

	/** The unit price: the flash-sale price while it holds, else the shop price; plus the chosen specs' prices. */
	static double unitPrice(JSONObject g, List<JSONObject> chosen) {
		double p = onPromotion(g) ? g.getDoubleValue("promote_price") : g.getDoubleValue("shop_price");
		for (JSONObject v : chosen) {
			p += v.getDoubleValue("price");
		}
		return p;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static List<JSONObject> specs(JSONObject g) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray spe = g.getJSONArray("spe");
		for (int i = 0; spe != null && i < spe.size(); i++) {
			out.add(spe.getJSONObject(i));
		}
		return out;
	}

	/** The spec values named in a comma-joined id list, in the product's spec order (one per spec at most). */
	static List<JSONObject> chosen(JSONObject g, String attr) {
		List<String> ids = Arrays.asList(attr == null ? new String[0] : attr.split(","));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : specs(g)) {
			JSONArray vs = s.getJSONArray("values");
			for (int i = 0; i < vs.size(); i++) {
				if (ids.contains(vs.getJSONObject(i).getString("id"))) {
					out.add(vs.getJSONObject(i));
					break;
				}
			}
		}
		return out;
	}

	static List<JSONObject> rows(JSONArray cart, String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; uid != null && !uid.isEmpty() && i < cart.size(); i++) {
			if (uid.equals(cart.getJSONObject(i).getString("user_id"))) {
				out.add(cart.getJSONObject(i));
			}
		}
		return out;
	}

	/** The number of pieces in the user's cart. */
	static int cartNum(JSONArray cart, String uid) {
		int n = 0;
		for (JSONObject c : rows(cart, uid)) {
			n += c.getIntValue("goods_number");
		}
		return n;
	}

	static JSONObject newAndHot(JSONObject g) {
		return Backend.obj("id", g.get("goods_id"), "name", g.get("goods_name"), "goods_img", g.get("goods_img"),
				"thumb", g.get("goods_thumb"), "shop_price", g.get("shop_price"), "market_price", g.get("market_price"),
				"promote_price", onPromotion(g) ? g.getString("promote_price") : "", "sham_sales_count",
				g.getIntValue("sham_sales_count"));
	}

	/** A product's reviews of one rating group, newest first. */
	static List<JSONObject> rated(JSONArray comments, String goodsId, int rank) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < comments.size(); i++) {
			JSONObject c = comments.getJSONObject(i);
			int r = c.getIntValue("comment_rank");
			if (c.getString("id_value").equals(goodsId) && (rank == 0 || rank == 1 && r >= 4
					|| rank == 2 && r >= 2 && r <= 3 || rank == 3 && r <= 1)) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("add_time")).reversed());
		return out;
	}

	static int percent(int part, int count) {
		return count == 0 ? 100 : Math.round(part * 100f / count);
	}

	static boolean valid(JSONObject bonusType) {
		long now = Backend.now();
		return bonusType.getLongValue("use_start_date") <= now && now < bonusType.getLongValue("use_end_date");
	}

	static JSONObject claimed(JSONArray userBonus, String uid, String typeId) {
		for (int i = 0; i < userBonus.size(); i++) {
			JSONObject u = userBonus.getJSONObject(i);
			if (u.getString("user_id").equals(uid) && u.getString("type_id").equals(typeId)) {
				return u;
			}
		}
		return null;
	}

	static JSONObject bonusType(JSONObject t) {
		return Backend.obj("type_id", t.get("type_id"), "type_name", t.get("type_name"), "type_money",
				t.get("type_money"), "min_goods_amount", t.get("min_goods_amount"), "send_type", t.get("send_type"),
				"use_start_date", t.get("use_start_date"), "use_end_date", t.get("use_end_date"));
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
