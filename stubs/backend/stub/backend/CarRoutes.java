package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/*
 * Back-end stand-in (not part of the app): the routes of the "选车" area, with its state in the
 * "cars" section of stubs/backend/data.json: brands, models (with the figures their parameter
 * tables are built from), the picture counts of a model's gallery, articles and videos about a
 * model, dealers, price cuts (reduces) and the favourites of every kind (collects: uid, type, id).
 */
final class CarRoutes {

	/** Rows per page of the paged lists. */
	static final int PAGE = 6;

	/** The model fields the app's Brand bean is sent with. */
	private static final String[] BRAND = { "id", "type", "brand_id", "name", "model", "title", "thumb", "logo",
			"price", "issale" };

	private static final Map<String, String> STYLES = new LinkedHashMap<String, String>();

	/**
	 * How api/collect/lists shows a favourite of each type: the object its id names, or null when
	 * it is gone. Other areas' routes may add their types here.
	 */
	static final Map<String, Function<String, JSONObject>> COLLECTABLE = new LinkedHashMap<String, Function<String, JSONObject>>();

	static {
		String[] s = { "jieche", "街车", "paoche", "跑车", "xunhang", "巡航", "yueye", "越野", "lali", "拉力", "lvxing",
				"旅行", "taban", "踏板", "wanliang", "弯梁", "sanlun", "三轮", "silun", "四轮", "shuishang", "水上", "lvdai",
				"履带" };
		for (int i = 0; i < s.length; i += 2) {
			STYLES.put(s[i], s[i + 1]);
		}
	}

	private CarRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray brands = b.list("cars", "brands");
		final JSONArray models = b.list("cars", "models");
		final JSONArray articles = b.list("cars", "articles");
		final JSONArray videos = b.list("cars", "videos");
		final JSONArray dealers = b.list("cars", "dealers");
		final JSONArray reduces = b.list("cars", "reduces");
		final JSONArray collects = b.list("cars", "collects");

		// brand index (LectCarFragment)
		b.route("/api/brand/index", req -> ok(Backend.obj("list", brands)));

		// every model, for the brand drawer and the offline search (LectCarFragment)
		b.route("/api/models/index", req -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < models.size(); i++) {
				list.add(brand(models.getJSONObject(i)));
			}
			return ok(Backend.obj("list", list));
		});

		// models matching a filter: the count (LectCarAdapter, ScreenActivity) and a page (BrandActivity)
		b.route("/api/models/filter", req -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < models.size(); i++) {
				JSONObject m = models.getJSONObject(i);
				if (within(m.getIntValue("price"), req.param("price", "")) && matches(m, "lookstyle", req)
						&& matches(m, "country", req)
						&& within(m.getIntValue("conf_output"), req.param("conf_output", ""))
						&& cylinders(m.getIntValue("cylindernum"), req.param("cylindernum", ""))) {
					found.add(brand(m));
				}
			}
			return ok(page(found, req, "count", found.size()));
		});

		// a model's summary: name, price, picture, gallery (SummarizeFragment)
		b.route("/api/models/baseconfig", req -> {
			JSONObject m = Backend.find(models, "id", req.param("modelid"));
			if (m == null) {
				return Backend.obj("code", "400", "msg", "车型不存在");
			}
			JSONObject config = Backend.obj("name", m.getString("title"), "thumb", m.getString("thumb"), "price",
					m.getString("price"));
			JSONArray gallery = new JSONArray();
			for (JSONArray group : gallery(b, m).values()) {
				gallery.addAll(group);
			}
			return ok(Backend.obj("config", config, "gallery", gallery));
		});

		// a model's parameter table (SummarizeFragment, PrameterFragment)
		b.route("/api/models/config", req -> {
			JSONObject m = Backend.find(models, "id", req.param("modelid"));
			return m == null ? Backend.obj("code", "400", "msg", "车型不存在") : ok(config(m));
		});

		// models side by side (CompareDetailActivity): modelid "101,104"
		b.route("/api/models/compare", req -> {
			JSONArray list = new JSONArray();
			for (String id : req.param("modelid", "").split(",")) {
				JSONObject m = Backend.find(models, "id", id.trim());
				if (m != null) {
					list.add(Backend.obj("id", m.getString("id"), "name", m.getString("name"), "thumb",
							m.getString("thumb"), "model", m.getString("model"), "config", config(m)));
				}
			}
			return list.isEmpty() ? Backend.obj("code", "400", "msg", "车型不存在") : ok(list);
		});

		// a model's pictures by group (PictureActivity)
		b.route("/api/models/gallery", req -> {
			JSONObject m = Backend.find(models, "id", req.param("modelid"));
			if (m == null) {
				return Backend.obj("code", "400", "msg", "车型不存在");
			}
			JSONObject data = new JSONObject(true);
			for (Map.Entry<String, JSONArray> e : gallery(b, m).entrySet()) {
				data.put(e.getKey(), Backend.obj("count", e.getValue().size(), "data", e.getValue()));
			}
			return ok(data);
		});

		// articles and videos about a model (ArticleFragment, VideoFragment)
		b.route("/api/article/product", req -> ok(page(ofModel(articles, req.param("modelid")), req, null, 0)));
		b.route("/api/video/product", req -> ok(page(ofModel(videos, req.param("modelid")), req, null, 0)));

		// dealers of a city (cityid is its name), by distance (order 1) or rating (order 2) (DealerActivity)
		b.route("/api/dealer/index", req -> {
			final double lat = number(req.param("lat"));
			final double lng = number(req.param("lng"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < dealers.size(); i++) {
				JSONObject d = dealers.getJSONObject(i);
				if (d.getString("city").equals(req.param("cityid", "北京"))) {
					found.add(d);
				}
			}
			if ("1".equals(req.param("order"))) {
				found.sort(Comparator.comparingDouble(d -> km(lat, lng, d)));
			} else if ("2".equals(req.param("order"))) {
				found.sort(Comparator.comparingDouble((JSONObject d) -> d.getDoubleValue("score")).reversed());
			}
			return ok(page(found, req, null, 0));
		});

		// one dealer (DealersActivity)
		b.route("/api/dealer/detail", req -> {
			JSONObject d = Backend.find(dealers, "id", req.param("id"));
			return d == null ? Backend.obj("code", "400", "msg", "经销商不存在") : ok(d);
		});

		// price cuts, each with its dealer (MarketActivity, PriceDetailsActivity)
		b.route("/api/reduce/index", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < reduces.size(); i++) {
				list.add(reduce(reduces.getJSONObject(i), dealers));
			}
			return ok(page(list, req, null, 0));
		});
		b.route("/api/reduce/detail", req -> {
			JSONObject r = Backend.find(reduces, "id", req.param("id"));
			return r == null ? Backend.obj("code", "400", "msg", "降价信息不存在") : ok(reduce(r, dealers));
		});

		// favourites: every add of the same uid, type and id toggles it
		b.route("/api/collect/add", req -> {
			String uid = req.param("uid", "0");
			if ("0".equals(uid)) {
				return Backend.obj("code", "400", "msg", "请先登录");
			}
			for (int i = 0; i < collects.size(); i++) {
				JSONObject c = collects.getJSONObject(i);
				if (uid.equals(c.getString("uid")) && req.param("type", "").equals(c.getString("type"))
						&& req.param("id", "").equals(c.getString("id"))) {
					collects.remove(i);
					return Backend.obj("code", "200", "msg", "取消收藏!");
				}
			}
			collects.add(Backend.obj("uid", uid, "type", req.param("type", ""), "id", req.param("id", "")));
			return Backend.obj("code", "200", "msg", "ok");
		});
		b.route("/api/collect/lists", req -> {
			Function<String, JSONObject> show = COLLECTABLE.get(req.param("type", ""));
			JSONArray list = new JSONArray();
			for (int i = 0; i < collects.size(); i++) {
				JSONObject c = collects.getJSONObject(i);
				if (show != null && c.getString("uid").equals(req.param("uid"))
						&& c.getString("type").equals(req.param("type"))) {
					JSONObject o = show.apply(c.getString("id"));
					if (o != null) {
						list.add(o);
					}
				}
			}
			return Backend.obj("code", "200", "msg", "ok", "data", Backend.obj("list", list));
		});
		COLLECTABLE.put("collect_dealer", id -> {
			JSONObject d = Backend.find(dealers, "id", id);
			if (d == null) {
				return null;
			}
			JSONObject o = (JSONObject) d.clone();
			o.put("ext_id", id);
			return o;
		});
		COLLECTABLE.put("collect_product", id -> {
			JSONObject m = Backend.find(models, "id", id);
			if (m == null) {
				return null;
			}
			// MyBrandFragment removes a favourite by its ext_id
			JSONObject o = brand(m);
			o.put("ext_id", id);
			return o;
		});
	}

	private static JSONObject ok(Object data) {
		return Backend.obj("code", "200", "msg", "获取成功", "data", data);
	}

	/** The page asked for ("page", from 1) of the list, with the page count and one more field. */
	private static JSONObject page(List<JSONObject> all, Backend.Request req, String field, Object value) {
		int page = Math.max(1, (int) number(req.param("page", "1")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
			list.add(all.get(i));
		}
		JSONObject data = new JSONObject(true);
		if (field != null) {
			data.put(field, value);
		}
		data.put("list", list);
		data.put("totalpage", Math.max(1, (all.size() + PAGE - 1) / PAGE));
		return data;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** A model as the app's Brand bean. */
	private static JSONObject brand(JSONObject m) {
		JSONObject o = new JSONObject(true);
		for (String k : BRAND) {
			o.put(k, m.getString(k));
		}
		return o;
	}

	private static boolean matches(JSONObject m, String field, Backend.Request req) {
		String want = req.param(field, "");
		return want.isEmpty() || want.equals(m.getString(field));
	}

	/** A range "min-max", or "min-0" for no upper bound; "" is any value. */
	private static boolean within(int value, String range) {
		if (range.isEmpty()) {
			return true;
		}
		String[] r = range.split("-");
		int min = (int) number(r[0]);
		int max = r.length > 1 ? (int) number(r[1]) : 0;
		return value >= min && (max == 0 || value <= max);
	}

	/** "6+" is more than six cylinders. */
	private static boolean cylinders(int value, String want) {
		return want.isEmpty() || (want.endsWith("+") ? value > (int) number(want.substring(0, want.length() - 1))
				: value == (int) number(want));
	}

	/** A model's parameter table: base data, body, engine (the summary reads fixed rows of groups 0 and 2). */
	private static JSONArray config(JSONObject m) {
		JSONArray groups = new JSONArray();
		groups.add(group("base", "基本参数", "厂商", m.getString("name"), "级别", STYLES.get(m.getString("lookstyle")),
				"发动机", m.getString("conf_output") + "cc " + m.getString("cylindernum") + "缸", "最高车速",
				m.getString("speed") + "km/h", "整备质量", m.getString("weight") + "kg", "保修政策", m.getString("warranty")));
		groups.add(group("body", "车身", "座高", m.getString("seat") + "mm", "油箱容积", m.getString("tank") + "L"));
		groups.add(group("engine", "发动机", "排量", m.getString("conf_output") + "cc", "气缸数", m.getString("cylindernum"),
				"供油方式", m.getString("fuel"), "最大功率", m.getString("maxpower") + "kW", "最大扭矩", m.getString("maxnm") + "N·m"));
		return groups;
	}

	/** A group of name/value rows; a parameter the model has no value for is left out, so lists can differ in length. */
	private static JSONObject group(String name, String label, String... pairs) {
		JSONArray value = new JSONArray();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				value.add(Backend.obj("name", pairs[i], "value", pairs[i + 1]));
			}
		}
		return Backend.obj("name", name, "label", label, "value", value);
	}

	/** Picture urls of a model by group, as many as the section's gallery counts. */
	private static Map<String, JSONArray> gallery(Backend b, JSONObject m) {
		Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
		JSONObject counts = b.section("cars").getJSONObject("gallery");
		for (String group : counts.keySet()) {
			JSONArray urls = new JSONArray();
			for (int i = 1; i <= counts.getIntValue(group); i++) {
				urls.add("http://img.carapp.example/gallery/" + m.getString("id") + "/" + group + "_" + i + ".png");
			}
			groups.put(group, urls);
		}
		return groups;
	}

	private static List<JSONObject> ofModel(JSONArray items, String modelid) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < items.size(); i++) {
			if (items.getJSONObject(i).getString("modelid").equals(modelid)) {
				found.add(items.getJSONObject(i));
			}
		}
		return found;
	}

	/** Kilometres between a point and a dealer. */
	private static double km(double lat, double lng, JSONObject d) {
		double dy = (d.getDoubleValue("lat") - lat) * 111.2;
		double dx = (d.getDoubleValue("lng") - lng) * 111.2 * Math.cos(Math.toRadians(lat));
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** A price cut with its dealer's name, phone, address, place and logo. */
	private static JSONObject reduce(JSONObject r, JSONArray dealers) {
		JSONObject o = (JSONObject) r.clone();
		JSONObject d = Backend.find(dealers, "id", r.getString("dealer_id"));
		if (d != null) {
			for (String k : new String[] { "name", "tel", "address", "lat", "lng", "logo" }) {
				o.put(k, d.getString(k));
			}
		}
		return o;
	}
}
