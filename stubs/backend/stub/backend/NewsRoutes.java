package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * Back-end stand-in (not part of the app): the news area (feed and channel lists, articles and
 * videos with their comments, likes and favourites, live shows, radio, tag search), with its
 * state in the "news" section of stubs/backend/data.json:
 * "articles" (articles and videos; "catid" is the channel, "tags" the search tags, "models" the
 * ids of related models from the cars section's "models"), "lives", "recommodels", "radios", "promotions",
 * "comments" (create_time in seconds), "plays" (radio play reports). Favourites (api/collect) are
 * CarRoutes' "collects".
 */
final class NewsRoutes {

	/** Items per page of every paged list. */
	static final int PAGE = 3;

	private NewsRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray articles = b.list("news", "articles");
		final JSONArray lives = b.list("news", "lives");
		final JSONArray recommodels = b.list("news", "recommodels");
		final JSONArray radios = b.list("news", "radios");
		final JSONArray promotions = b.list("news", "promotions");
		final JSONArray models = b.list("cars", "models");
		final JSONArray comments = b.list("news", "comments");
		final JSONArray plays = b.list("news", "plays");
		final JSONArray accounts = b.list("users", "accounts");

		// the feed (catid 1: carousel, live, tops, a recommended model, everything else) and the
		// channel lists (other catids: only normal)
		b.route("/api/recom/index", req -> {
			int page = page(req);
			String catid = req.param("catid", "1");
			JSONObject data = new JSONObject(true);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < articles.size(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if ("1".equals(catid) ? !"1".equals(a.getString("top")) : catid.equals(a.getString("catid"))) {
					items.add(a);
				}
			}
			data.put("totalpage", totalpage(items.size()));
			data.put("normal", normals(pageOf(items, page)));
			if ("1".equals(catid)) {
				List<JSONObject> recommend = new ArrayList<JSONObject>();
				List<JSONObject> tops = new ArrayList<JSONObject>();
				for (int i = 0; i < articles.size(); i++) {
					JSONObject a = articles.getJSONObject(i);
					if ("1".equals(a.getString("recommend"))) {
						recommend.add(a);
					}
					if ("1".equals(a.getString("top"))) {
						tops.add(a);
					}
				}
				data.put("recommend", normals(recommend));
				data.put("tops", normals(tops));
				JSONArray live = new JSONArray();
				for (int i = 0; i < lives.size(); i++) {
					JSONObject l = lives.getJSONObject(i);
					live.add(Backend.obj("id", l.get("id"), "title", l.get("title"), "cover", l.get("cover"),
							"link", l.get("link"), "creat_time", l.get("creat_time"), "like_people",
							l.get("like_people"), "arttype", "live", "type", "live"));
				}
				data.put("live", live);
				// one recommended model a page while there are some, "[]" after
				data.put("recommodel", page <= recommodels.size() ? recommodels.getJSONObject(page - 1) : "[]");
			}
			return Backend.obj("code", "200", "message", "获取成功", "data", data);
		});

		// the flash sale strip of the feed
		b.route("/mobile/shop/index/promotion", req -> Backend.obj("message", "获取成功", "promotion_list", promotions));

		// all videos
		b.route("/api/video/index", req -> {
			List<JSONObject> items = byType(articles, "video");
			return Backend.obj("code", "200", "msg", "获取成功", "data", Backend.obj("totalpage",
					totalpage(items.size()), "normal", normals(pageOf(items, page(req)))));
		});

		// one article or video with its related articles (same channel) and models
		b.route("/api/article/detail", req -> detail(articles, models, req.param("id")));
		b.route("/api/video/detail", req -> detail(articles, models, req.param("id")));

		// a like adds one; uid "0" is an anonymous reader
		b.route("/api/like/index", req -> like(articles, req.param("aid")));
		b.route("/api/like/video", req -> like(articles, req.param("vid")));

		// live shows
		b.route("/api/live/livelist", req -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < lives.size(); i++) {
				items.add(lives.getJSONObject(i));
			}
			return Backend.obj("msg", "获取成功", "data", Backend.obj("totalpage", totalpage(items.size()), "list",
					pageOf(items, page(req))));
		});

		// radio programmes, oldest first for sort=asc
		b.route("/api/fm/recordlist", req -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < radios.size(); i++) {
				items.add(radios.getJSONObject(i));
			}
			if ("desc".equals(req.param("sort"))) {
				java.util.Collections.reverse(items);
			}
			return Backend.obj("totalpage", totalpage(items.size()), "list", pageOf(items, page(req)));
		});

		// play reports: each record counts one play of its track
		b.route("/api/fm/backrecord", req -> {
			JSONArray records = JSONArray.parseArray(req.param("track_records", "[]"));
			for (int i = 0; i < records.size(); i++) {
				JSONObject r = records.getJSONObject(i);
				JSONObject radio = Backend.find(radios, "id", r.getString("track_id"));
				if (radio != null) {
					radio.put("playcount", String.valueOf(radio.getIntValue("playcount") + 1));
				}
				plays.add(Backend.obj("device_id", req.param("device_id"), "track_id", r.get("track_id"),
						"duration", r.get("duration"), "played_secs", r.get("played_secs"), "play_type",
						r.get("play_type")));
			}
			return Backend.obj("code", "200", "msg", "ok");
		});

		// articles by tag or by words of the title
		b.route("/api/article/listbytags", req -> {
			String tags = req.param("tags", "");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < articles.size() && !tags.isEmpty(); i++) {
				JSONObject a = articles.getJSONObject(i);
				if (a.getString("tags").contains(tags) || a.getString("title").contains(tags)) {
					items.add(a);
				}
			}
			return Backend.obj("msg", "获取成功", "data", Backend.obj("list", normals(pageOf(items, page(req)))));
		});

		// comments of an article
		b.route("/api/articlecomment/comment_total", req -> {
			int total = 0;
			for (int i = 0; i < comments.size(); i++) {
				if (req.param("art_id", "").equals(comments.getJSONObject(i).getString("art_id"))) {
					total++;
				}
			}
			return Backend.obj("code", "200", "msg", "ok", "data", Backend.obj("total", String.valueOf(total)));
		});

		b.route("/api/articlecomment/comment_get", req -> {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.getJSONObject(i);
				if (req.param("art_id", "").equals(c.getString("art_id"))) {
					JSONObject u = Backend.find(accounts, "user_id", c.getString("user_id"));
					JSONObject out = (JSONObject) c.clone();
					out.put("nickname", u == null ? "" : u.getString("nickname"));
					out.put("username", u == null ? "" : u.getString("username"));
					out.put("useravatar", u == null ? "" : u.getString("avatar"));
					items.add(out);
				}
			}
			int size = Integer.parseInt(req.param("page_size", "20"));
			int from = Math.min(items.size(), (page(req) - 1) * size);
			return Backend.obj("code", "200", "msg", "ok", "data",
					items.subList(from, Math.min(items.size(), from + size)));
		});

		b.route("/api/articlecomment/comment_post", req -> {
			String uid = req.param("uid", "");
			String comment = req.param("comment", "").trim();
			if (Backend.find(accounts, "user_id", uid) == null) {
				return Backend.obj("code", "401", "msg", "请先登录");
			} else if (comment.isEmpty()) {
				return Backend.obj("code", "400", "msg", "评论内容不能为空");
			} else if (Backend.find(articles, "id", req.param("art_id")) == null) {
				return Backend.obj("code", "404", "msg", "文章不存在");
			}
			String reply = req.param("reply_comment_id", "0");
			JSONObject to = Backend.find(comments, "comment_id", reply);
			String id = String.valueOf(Backend.nextId(comments, "comment_id", 1));
			comments.add(Backend.obj("comment_id", id, "art_id", req.param("art_id"), "user_id", uid, "comment",
					comment, "upvote", "0", "create_time", String.valueOf(Backend.now()), "reply_id",
					to == null ? "0" : reply, "reply_user_id", to == null ? "0" : to.getString("user_id"),
					"upvoters", new JSONArray()));
			return Backend.obj("code", "200", "msg", "ok", "data", id);
		});

		// one upvote per user and comment
		b.route("/api/articlecomment/comment_upvote", req -> {
			JSONObject c = Backend.find(comments, "comment_id", req.param("comment_id"));
			String uid = req.param("uid", "");
			if (c == null || uid.isEmpty() || c.getJSONArray("upvoters").contains(uid)) {
				return Backend.obj("code", "400", "msg", "fail");
			}
			c.getJSONArray("upvoters").add(uid);
			c.put("upvote", String.valueOf(c.getIntValue("upvote") + 1));
			return Backend.obj("code", "200", "msg", "OK");
		});

		// only the author deletes a comment
		b.route("/api/articlecomment/comment_delete", req -> {
			JSONObject c = Backend.find(comments, "comment_id", req.param("comment_id"));
			if (c == null || !c.getString("user_id").equals(req.param("uid"))) {
				return Backend.obj("code", "400", "msg", "fail");
			}
			comments.remove(c);
			return Backend.obj("code", "200", "msg", "ok");
		});

		// all comments of one user
		b.route("/api/articlecomment/delete_all", req -> {
			boolean found = false;
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (comments.getJSONObject(i).getString("user_id").equals(req.param("user_id"))) {
					comments.remove(i);
					found = true;
				}
			}
			return Backend.obj("code", found ? "200" : "400", "msg", found ? "删除成功" : "删除失败");
		});
	}

	private static int page(Backend.Request req) {
		try {
			return Math.max(1, Integer.parseInt(req.param("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static int totalpage(int count) {
		return Math.max(1, (count + PAGE - 1) / PAGE);
	}

	private static <T> List<T> pageOf(List<T> items, int page) {
		int from = Math.min(items.size(), (page - 1) * PAGE);
		return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + PAGE)));
	}

	private static List<JSONObject> byType(JSONArray articles, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < articles.size(); i++) {
			if (type.equals(articles.getJSONObject(i).getString("type"))) {
				out.add(articles.getJSONObject(i));
			}
		}
		return out;
	}

	/** An article as the lists give it (no content). */
	static JSONObject normal(JSONObject a) {
		JSONObject n = new JSONObject(true);
		for (String k : new String[] { "id", "type", "title", "cover", "thumb", "creat_time", "source", "like_people",
				"play_count", "arttype", "tag", "link" }) {
			if (a.containsKey(k)) {
				n.put(k, a.get(k));
			}
		}
		return n;
	}

	private static JSONArray normals(List<JSONObject> items) {
		JSONArray out = new JSONArray();
		for (JSONObject a : items) {
			out.add(normal(a));
		}
		return out;
	}

	private static Object detail(JSONArray articles, JSONArray models, String id) {
		JSONObject a = Backend.find(articles, "id", id);
		if (a == null) {
			return Backend.obj("code", "404", "msg", "文章不存在");
		}
		JSONObject d = normal(a);
		for (String k : new String[] { "content", "author", "thumb" }) {
			d.put(k, a.get(k));
		}
		List<JSONObject> arts = new ArrayList<JSONObject>();
		for (int i = 0; i < articles.size(); i++) {
			JSONObject o = articles.getJSONObject(i);
			if (!id.equals(o.getString("id")) && a.getString("catid").equals(o.getString("catid"))) {
				arts.add(o);
			}
		}
		d.put("arts", normals(arts));
		JSONArray ms = new JSONArray();
		JSONArray ids = a.getJSONArray("models");
		for (int i = 0; i < ids.size(); i++) {
			JSONObject m = Backend.find(models, "id", ids.get(i));
			if (m != null) {
				ms.add(m);
			}
		}
		d.put("models", ms);
		return Backend.obj("code", "200", "msg", "获取成功", "data", d);
	}

	private static Object like(JSONArray articles, String id) {
		JSONObject a = Backend.find(articles, "id", id);
		if (a == null) {
			return Backend.obj("code", "404", "msg", "fail");
		}
		a.put("like_people", String.valueOf(a.getIntValue("like_people") + 1));
		return Backend.obj("code", "200", "msg", "ok", "like_people", a.get("like_people"));
	}
}
