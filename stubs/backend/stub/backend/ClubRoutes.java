package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Back-end stand-in (not part of the app): clubs, people and events. Club membership, topics and
 * follows are the forum's ("forum" section: members {fid, uid, status, description, joindateline},
 * topics, posts, follows); this area adds to the same rows and keeps its own state in the "clubs"
 * section of stubs/backend/data.json:
 *   applications {user_id, username, createname, card, name, number, address, telephone, property,
 *                 official, licence, real_address, det_address, abstract, avatar, cardimg, recommend,
 *                 link, invite, time}: club creation requests (pictures stored as uploads)
 *   events {tid, title, thumb, cost, number, applynumber, expiration, starttimefrom, starttimeto,
 *           top ("1" pinned), subject, message (html)}: times in seconds
 *   signups {tid, user_id, name, tellphone, age, sex, card, drive, time}
 * A sign-up also adds a row to the "my" section's "applies" (MyApplyActivity's list).
 * Served: forum/operateforum types 1 (approve), 2 (remove member), 4 (members and applicants),
 * forum/joinforum, forum/creatforum, user/topiclist, user/deltopic, user/follow, user/followdata,
 * forum/topicactivity, forum/activitydetail, forum/joinactivity.
 */
final class ClubRoutes {

	private ClubRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray boards = b.list("forum", "boards");
		final JSONArray members = b.list("forum", "members");
		final JSONArray topics = b.list("forum", "topics");
		final JSONArray posts = b.list("forum", "posts");
		final JSONArray follows = b.list("forum", "follows");
		final JSONArray applications = b.list("clubs", "applications");
		final JSONArray events = b.list("clubs", "events");
		final JSONArray signups = b.list("clubs", "signups");
		final JSONArray applies = b.list("my", "applies");

		// a club's members (status "1") and applicants (status "0"), the moderator first
		ForumRoutes.operate("4", req -> {
			JSONObject board = Backend.find(boards, "board_id", req.param("fid"));
			JSONArray list = new JSONArray();
			if (board != null) {
				String fid = board.getString("board_id");
				String moderator = board.getString("moderator");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < members.size(); i++) {
					if (fid.equals(members.getJSONObject(i).getString("fid"))) {
						rows.add(members.getJSONObject(i));
					}
				}
				Collections.sort(rows, Comparator.comparing((JSONObject m) -> !m.getString("uid").equals(moderator)));
				for (JSONObject m : rows) {
					String uid = m.getString("uid");
					int threads = 0;
					int replies = 0;
					for (int i = 0; i < topics.size(); i++) {
						JSONObject t = topics.getJSONObject(i);
						if (fid.equals(t.getString("fid"))) {
							if (uid.equals(t.getString("user_id"))) {
								threads++;
							}
							for (int j = 0; j < posts.size(); j++) {
								JSONObject p = posts.getJSONObject(j);
								if (t.getString("tid").equals(p.getString("tid")) && uid.equals(p.getString("user_id"))) {
									replies++;
								}
							}
						}
					}
					list.add(Backend.obj("uid", uid, "username", name(b, uid), "avatar", avatar(b, uid), "description",
							m.getString("description") == null ? "" : m.getString("description"), "status",
							m.getString("status"), "level", "1", "privacy", "0", "iscreater",
							uid.equals(moderator) ? "1" : "0", "lastupdate", m.getString("joindateline"),
							"joindateline", m.getString("joindateline"), "threads", String.valueOf(threads), "replies",
							String.valueOf(replies)));
				}
			}
			return Backend.obj("code", "200", "message", list.isEmpty() ? "获取失败" : "获取成功", "list", list);
		});

		// the moderator approves an applicant
		ForumRoutes.operate("1", req -> {
			JSONObject m = membership(members, req.param("fid"), req.param("user_id"));
			if (m == null || !"0".equals(m.getString("status"))) {
				return Backend.obj("message", "该用户没有申请加入");
			}
			m.put("status", "1");
			m.put("joindateline", String.valueOf(Backend.now()));
			return Backend.obj("message", "成功");
		});

		// the moderator removes a member
		ForumRoutes.operate("2", req -> {
			JSONObject board = Backend.find(boards, "board_id", req.param("fid"));
			JSONObject m = membership(members, req.param("fid"), req.param("user_id"));
			if (m == null || !"1".equals(m.getString("status"))) {
				return Backend.obj("message", "该用户不是俱乐部成员");
			} else if (board != null && m.getString("uid").equals(board.getString("moderator"))) {
				return Backend.obj("message", "不能删除版主");
			}
			members.remove(m);
			return Backend.obj("message", "删除成功");
		});

		// apply to join a club; the moderator approves it (type 1)
		b.forum("forum/joinforum", req -> {
			String uid = req.param("user_id", "");
			JSONObject board = Backend.find(boards, "board_id", req.param("fid"));
			if (uid.isEmpty() || board == null || board.getIntValue("type") != 1) {
				return Backend.obj("message", "申请失败");
			}
			JSONObject m = membership(members, board.getString("board_id"), uid);
			if (uid.equals(board.getString("moderator")) || m != null && "1".equals(m.getString("status"))) {
				return Backend.obj("message", "你已经是该俱乐部成员");
			} else if (m != null) {
				return Backend.obj("message", "你已经提交申请");
			}
			members.add(Backend.obj("fid", board.getString("board_id"), "uid", uid, "status", "0", "description",
					req.param("description", ""), "joindateline", String.valueOf(Backend.now())));
			return Backend.obj("message", "申请成功");
		});

		// apply to create a club: kept for the site's administrators, with its three pictures
		b.forum("forum/creatforum", req -> {
			String uid = req.param("user_id", "");
			String name = req.param("name", "").trim();
			if (uid.isEmpty()) {
				return Backend.obj("message", "请先登录");
			} else if (Backend.find(boards, "board_name", name) != null) {
				return Backend.obj("message", "俱乐部名称已存在");
			}
			for (int i = 0; i < applications.size(); i++) {
				JSONObject a = applications.getJSONObject(i);
				if (name.equals(a.getString("name"))) {
					return Backend.obj("message", "该俱乐部已提交申请");
				}
			}
			JSONObject a = new JSONObject(true);
			for (String k : new String[] { "user_id", "username", "createname", "card", "name", "number", "address",
					"telephone", "property", "official", "real_address", "det_address", "abstract", "recommend", "link",
					"invite" }) {
				a.put(k, req.param(k, ""));
			}
			String[][] pictures = { { "avatar", "俱乐部标识不能为空" }, { "cardimg", "手持身份证照片不能为空" },
					{ "licence", "营业执照不能为空" } };
			for (String[] p : pictures) {
				byte[] bytes = picture(req.param(p[0], ""));
				if (bytes.length > 0) {
					a.put(p[0], b.storeUpload("club_" + p[0] + ".jpg", bytes));
				} else if (!"licence".equals(p[0]) || "1".equals(req.param("official"))) {
					return Backend.obj("message", p[1]);
				}
			}
			a.put("time", String.valueOf(Backend.now()));
			applications.add(a);
			return Backend.obj("message", "申请成功，请等待管理员审核");
		});

		// my topics, newest first
		b.forum("user/topiclist", req -> {
			JSONArray data = new JSONArray();
			for (JSONObject t : byUser(topics, req.param("user_id", ""))) {
				data.add(topic(b, t));
			}
			return Backend.obj("code", "200", "message", data.isEmpty() ? "暂无数据" : "获取成功", "data", data);
		});

		// delete one of my topics with its replies
		b.forum("user/deltopic", req -> {
			JSONObject t = Backend.find(topics, "tid", req.param("tid"));
			if (t == null) {
				return Backend.obj("message", "帖子不存在");
			} else if (!t.getString("user_id").equals(req.param("user_id", ""))) {
				return Backend.obj("message", "只能删除自己的帖子");
			}
			topics.remove(t);
			for (int i = posts.size() - 1; i >= 0; i--) {
				if (t.getString("tid").equals(posts.getJSONObject(i).getString("tid"))) {
					posts.remove(i);
				}
			}
			return Backend.obj("message", "删除成功");
		});

		// a user's page: counts, whether I follow them, a page of their topics
		b.forum("user/follow", req -> {
			String uid = req.param("uid", "");
			String me = req.param("myuid", "");
			List<JSONObject> mine = byUser(topics, uid);
			int from = (page(req) - 1) * ForumRoutes.PAGE;
			JSONArray data = new JSONArray();
			for (int i = from; i >= 0 && i < mine.size() && i < from + ForumRoutes.PAGE; i++) {
				data.add(topic(b, mine.get(i)));
			}
			return Backend.obj("code", "200", "message", "获取成功", "topic_num", String.valueOf(mine.size()), "follow",
					String.valueOf(count(follows, "uid", uid)), "follower", String.valueOf(count(follows, "followuid",
							uid)), "isfollow", follows(follows, me, uid) ? 1 : 0, "data", data);
		});

		// whom a user follows (type 1) or who follows them (type 2); follow: whether the user follows that one
		b.forum("user/followdata", req -> {
			String uid = req.param("uid", "");
			boolean fans = "2".equals(req.param("type"));
			JSONArray data = new JSONArray();
			for (int i = 0; i < follows.size(); i++) {
				JSONObject f = follows.getJSONObject(i);
				if (uid.equals(f.getString(fans ? "followuid" : "uid"))) {
					String other = f.getString(fans ? "uid" : "followuid");
					data.add(Backend.obj("user_id", other, "follow", fans ? (follows(follows, uid, other) ? 1 : 0) : 1,
							"nickname", name(b, other), "avatar", avatar(b, other)));
				}
			}
			return Backend.obj("code", "200", "message", "获取成功", "data", data);
		});

		// events: pinned ones, then the others by sign-up deadline
		b.forum("forum/topicactivity", req -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (int i = 0; i < events.size(); i++) {
				all.add(events.getJSONObject(i));
			}
			Collections.sort(all, Comparator.comparingLong((JSONObject e) -> e.getLongValue("expiration")).reversed());
			JSONArray top = new JSONArray();
			JSONArray normal = new JSONArray();
			for (JSONObject e : all) {
				("1".equals(e.getString("top")) ? top : normal).add(row(e));
			}
			return Backend.obj("code", "200", "message", "获取成功", "top", top, "normal", normal);
		});
		// an event in the favourites (api/collect/lists is CarRoutes'), as its row in the list
		CarRoutes.COLLECTABLE.put("collect_exercise", tid -> {
			JSONObject e = Backend.find(events, "tid", tid);
			return e == null ? null : row(e);
		});

		b.forum("forum/activitydetail", req -> {
			JSONObject e = Backend.find(events, "tid", req.param("tid"));
			if (e == null) {
				return Backend.obj("code", "400", "message", "活动不存在");
			}
			return Backend.obj("code", "200", "message", "获取成功", "data",
					Backend.obj("subject", e.get("subject"), "message", e.get("message")));
		});

		// sign up for an event; it then shows among the user's sign-ups (MyApplyActivity)
		b.forum("forum/joinactivity", req -> {
			String uid = req.param("user_id", "");
			JSONObject e = Backend.find(events, "tid", req.param("tid"));
			if (uid.isEmpty()) {
				return Backend.obj("message", "请先登录");
			} else if (e == null) {
				return Backend.obj("message", "活动不存在");
			} else if (e.getLongValue("expiration") < Backend.now()) {
				return Backend.obj("message", "报名已截止");
			}
			for (int i = 0; i < applies.size(); i++) {
				JSONObject a = applies.getJSONObject(i);
				if (uid.equals(a.getString("user_id")) && e.getString("tid").equals(a.getString("tid"))) {
					return Backend.obj("message", "你已经报名了");
				}
			}
			if (e.getIntValue("applynumber") >= e.getIntValue("number")) {
				return Backend.obj("message", "报名人数已满");
			}
			e.put("applynumber", String.valueOf(e.getIntValue("applynumber") + 1));
			JSONObject s = new JSONObject(true);
			for (String k : new String[] { "tid", "user_id", "username", "name", "tellphone", "age", "sex", "card",
					"drive" }) {
				s.put(k, req.param(k, ""));
			}
			s.put("time", String.valueOf(Backend.now()));
			signups.add(s);
			applies.add(Backend.obj("user_id", uid, "tid", e.get("tid"), "number", e.get("number"), "title",
					e.get("title"), "cost", e.get("cost"), "expiration", e.get("expiration"), "thumb", e.get("thumb"),
					"starttimefrom", e.get("starttimefrom"), "starttimeto", e.get("starttimeto"), "applynumber",
					e.get("applynumber")));
			return Backend.obj("message", "申请成功");
		});
	}

	/** An event as the events list shows it. */
	private static JSONObject row(JSONObject e) {
		return Backend.obj("tid", e.get("tid"), "title", e.get("title"), "thumb", e.get("thumb"), "cost",
				e.get("cost"), "number", e.get("number"), "applynumber", e.get("applynumber"), "expiration",
				e.get("expiration"), "starttimefrom", e.get("starttimefrom"), "starttimeto", e.get("starttimeto"));
	}

	/** A topic as the user lists show it (times in ms). */
	private static JSONObject topic(Backend b, JSONObject t) {
		JSONObject board = Backend.find(b.list("forum", "boards"), "board_id", t.getString("fid"));
		return Backend.obj("topic_id", t.get("tid"), "board_id", t.get("fid"), "board_name",
				board == null ? "" : board.get("board_name"), "title", t.get("title"), "creat_time",
				t.get("create_time"), "user_id", t.get("user_id"), "user_nick_name", t.get("author"), "image",
				t.get("image"), "hits", t.getString("hits"), "replies",
				String.valueOf(count(b.list("forum", "posts"), "tid", t.getString("tid"))));
	}

	/** A user's topics, newest first. */
	private static List<JSONObject> byUser(JSONArray topics, String uid) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (int i = 0; i < topics.size(); i++) {
			if (uid.equals(topics.getJSONObject(i).getString("user_id"))) {
				mine.add(topics.getJSONObject(i));
			}
		}
		Collections.sort(mine, Comparator.comparingLong((JSONObject t) -> t.getLongValue("create_time")).reversed());
		return mine;
	}

	private static JSONObject membership(JSONArray members, String fid, String uid) {
		for (int i = 0; i < members.size(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (m.getString("fid").equals(fid) && m.getString("uid").equals(uid)) {
				return m;
			}
		}
		return null;
	}

	/** The account of a user id (the forum's accounts first, then the shop's). */
	private static JSONObject user(Backend b, String uid) {
		JSONObject u = Backend.find(b.list("users", "accounts"), "user_id", uid);
		if (u == null) {
			u = Backend.find(b.list("users", "shop"), "user_id", uid);
			if (u != null) {
				u = Backend.obj("nickname", u.get("username"), "avatar", u.get("avatar"));
			}
		}
		return u == null ? new JSONObject() : u;
	}

	private static String name(Backend b, String uid) {
		String n = user(b, uid).getString("nickname");
		return n == null || n.isEmpty() ? uid : n;
	}

	private static String avatar(Backend b, String uid) {
		return user(b, uid).getString("avatar");
	}

	private static boolean follows(JSONArray follows, String uid, String other) {
		for (int i = 0; i < follows.size(); i++) {
			JSONObject f = follows.getJSONObject(i);
			if (f.getString("uid").equals(uid) && f.getString("followuid").equals(other)) {
				return true;
			}
		}
		return false;
	}

	private static int count(JSONArray list, String field, String value) {
		int n = 0;
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(field))) {
				n++;
			}
		}
		return n;
	}

	private static int page(Backend.Request req) {
		try {
			return Math.max(1, Integer.parseInt(req.param("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The bytes of a "data:image/jpg;base64,..." field (empty when the app sent "...base64,null"). */
	private static byte[] picture(String field) {
		String data = field.substring(field.indexOf(',') + 1).trim();
		if (data.isEmpty() || "null".equals(data)) {
			return new byte[0];
		}
		try {
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
