package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/*
 * Back-end stand-in (not part of the app): the "我的" tab, state in the "my" section of
 * stubs/backend/data.json: the update check ("update", for banben.php), nickname changes (on the
 * accounts of the "users" section), the forum notices (the replies others made in the user's
 * topics, from the "forum" section's posts; "notices_read" / "notices_deleted" hold the ids of
 * those read / deleted), how favourite articles and videos show (the favourites themselves are
 * CarRoutes' "collects"), feedback ("feedback"), the user's coupons ("coupons", times in seconds)
 * and event sign-ups ("applies", times in seconds). Other areas' routes that hand out a coupon or
 * take a sign-up add rows to "coupons" / "applies" in the same form.
 */
final class MyRoutes {

	private static final int PAGE = 10;

	private MyRoutes() {
	}

	static void register(final Backend b) {
		final JSONObject my = b.section("my");
		final JSONArray read = b.list("my", "notices_read");
		final JSONArray deleted = b.list("my", "notices_deleted");
		final JSONArray feedback = b.list("my", "feedback");
		final JSONArray coupons = b.list("my", "coupons");
		final JSONArray applies = b.list("my", "applies");

		// version check (UpdateManager): the newest version, its package url and file name
		b.route("/banben.php", req -> my.getJSONObject("update"));
		// the package the update names: an empty zip archive stands for it
		b.route("/download/jdl.apk", req -> new Backend.Reply(200, "application/vnd.android.package-archive",
				new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }));

		// nickname in the shop (MyFragment.modifyNickname)
		b.route("/mobile/app_shop/user/edit_username", req -> {
			String name = req.param("username", "").trim();
			JSONObject u = Backend.find(b.list("users", "shop"), "user_id", req.param("user_id"));
			if (name.isEmpty()) {
				return msg("用户名不能为空");
			} else if (u == null) {
				return msg("修改失败");
			}
			u.put("username", name);
			return msg("修改成功");
		});

		// nickname in the forum's account (MyFragment.modifyNickname)
		b.route("/api/user/modify_nickname", req -> {
			String name = req.param("nickname", "").trim();
			JSONObject a = Backend.find(b.list("users", "accounts"), "user_id", req.param("userid"));
			if (name.isEmpty() || a == null) {
				return msg("修改昵称失败");
			}
			a.put("nickname", name);
			return msg("修改昵称成功");
		});

		// notices: 1 list a page, 2 count the unread, 3 mark one read, 4 delete one, 5 mark all read
		b.forum("forum/notice", req -> {
			String type = req.param("type", "");
			String uid = req.param("user_id", "");
			String id = req.param("notice_id", "");
			if ("1".equals(type) || "2".equals(type)) {
				List<JSONObject> mine = notices(b, uid);
				if ("2".equals(type)) {
					int num = 0;
					for (JSONObject n : mine) {
						num += "0".equals(n.getString("is_read")) ? 1 : 0;
					}
					return Backend.obj("code", "200", "num", num);
				}
				int page = Integer.parseInt(req.param("page", "1"));
				JSONArray data = new JSONArray();
				for (int i = (page - 1) * PAGE; i >= 0 && i < mine.size() && i < page * PAGE; i++) {
					data.add(mine.get(i));
				}
				return Backend.obj("code", "200", "message", "获取成功", "total", mine.size(), "data", data);
			} else if ("3".equals(type) || "4".equals(type)) {
				if (Backend.find(b.list("forum", "posts"), "pid", id) == null || deleted.contains(id)) {
					return message("3".equals(type) ? "设置失败" : "删除失败");
				}
				("3".equals(type) ? read : deleted).add(id);
				return message("3".equals(type) ? "设置成功" : "删除成功");
			} else if ("5".equals(type)) {
				if (uid.isEmpty()) {
					return message("设置失败");
				}
				for (JSONObject n : notices(b, uid)) {
					if (!read.contains(n.getString("id"))) {
						read.add(n.getString("id"));
					}
				}
				return message("设置成功");
			}
			return message("参数错误");
		});

		// favourites (api/collect/add and lists are CarRoutes'): how an article or a video shows in
		// the list, as the news item it names with the favourite's id as ext_id
		final JSONArray articles = b.list("news", "articles");
		Function<String, JSONObject> news = id -> {
			JSONObject a = Backend.find(articles, "id", id);
			if (a == null) {
				return null;
			}
			JSONObject o = (JSONObject) a.clone();
			o.put("ext_id", id);
			o.put("logo", first(a, "thumb", "cover"));
			return o;
		};
		CarRoutes.COLLECTABLE.put("collect_article", news);
		CarRoutes.COLLECTABLE.put("collect_video", news);

		// feedback (SuggestionActivity)
		b.route("/mobile/app_shop/user/feedback", req -> {
			String content = req.param("content", "").trim();
			if (req.param("user_id", "").isEmpty()) {
				return msg("请先登录");
			} else if (content.isEmpty()) {
				return msg("反馈内容不能为空");
			}
			feedback.add(Backend.obj("user_id", req.param("user_id"), "content", content, "time",
					String.valueOf(Backend.now())));
			return msg("提交成功");
		});

		// my coupons (MyCouponActivity); is_die: past the end date
		b.route("/mobile/app_shop/user/bonus_list", req -> {
			String uid = req.param("user_id", "");
			long now = Backend.now();
			JSONArray data = new JSONArray();
			for (int i = 0; i < coupons.size(); i++) {
				JSONObject c = coupons.getJSONObject(i);
				if (uid.equals(c.getString("user_id"))) {
					JSONObject row = new JSONObject(true);
					row.putAll(c);
					row.remove("user_id");
					row.put("is_die", c.getLongValue("use_end_date") < now ? 1 : 0);
					data.add(row);
				}
			}
			return Backend.obj("code", 200, "message", "获取成功", "total", data.size(), "data", data);
		});

		// my event sign-ups (MyApplyActivity): still open, or past their expiration
		b.forum("user/myactivity", req -> {
			String uid = req.param("user_id", "");
			long now = Backend.now();
			JSONArray going = new JSONArray();
			JSONArray pass = new JSONArray();
			for (int i = 0; i < applies.size(); i++) {
				JSONObject a = applies.getJSONObject(i);
				if (uid.equals(a.getString("user_id"))) {
					JSONObject row = new JSONObject(true);
					row.putAll(a);
					row.remove("user_id");
					(a.getLongValue("expiration") < now ? pass : going).add(row);
				}
			}
			return Backend.obj("code", "200", "message", "获取成功", "going", going, "pass", pass);
		});
	}

	/**
	 * The user's notices, newest first: each reply someone else made in a topic of the user's (the
	 * forum section's posts), read or deleted as "notices_read" / "notices_deleted" say.
	 */
	private static List<JSONObject> notices(Backend b, String uid) {
		JSONArray posts = b.list("forum", "posts");
		JSONArray topics = b.list("forum", "topics");
		JSONArray read = b.list("my", "notices_read");
		JSONArray deleted = b.list("my", "notices_deleted");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = 0; i < posts.size(); i++) {
			JSONObject p = posts.getJSONObject(i);
			JSONObject t = Backend.find(topics, "tid", p.getString("tid"));
			String pid = p.getString("pid");
			if (t != null && uid.equals(t.getString("user_id")) && !uid.equals(p.getString("user_id"))
					&& !deleted.contains(pid)) {
				mine.add(Backend.obj("id", pid, "type", "post", "is_show", "1", "is_read",
						read.contains(pid) ? "1" : "0", "time", p.getString("create_time"), "topic_title",
						t.getString("title"), "author", p.getString("author"), "user_id", uid, "content",
						p.getString("message"), "fid", t.getString("fid"), "tid", p.getString("tid")));
			}
		}
		Collections.sort(mine, (x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
		return mine;
	}

	private static String first(JSONObject o, String... keys) {
		for (String k : keys) {
			String v = o.getString(k);
			if (v != null && !v.isEmpty()) {
				return v;
			}
		}
		return "";
	}

	private static JSONObject msg(String msg) {
		return Backend.obj("msg", msg);
	}

	private static JSONObject message(String message) {
		return Backend.obj("code", "200", "message", message);
	}
}
