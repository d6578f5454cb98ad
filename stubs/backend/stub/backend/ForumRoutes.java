package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Back-end stand-in (not part of the app): the forum ("社区") of the discuz/mobcent API, told apart
 * by r=, and the topic picture upload, with its state in the "forum" section of
 * stubs/backend/data.json:
 *   boards  {board_id, board_name, board_img, description, type (1 club, 0 board), moderator (user id)}
 *   members {fid, uid, status ("1" member, "0" applied)}: club membership, decides who may post in a club
 *   topics  {tid, fid, title, user_id, author, image, message (html), create_time (ms), hits, top, essence}
 *   posts   {pid, tid, user_id, author, message (text, or a list of texts: one reply_content entry each),
 *            create_time (ms), position (floor), quote}
 *   zans    {tid, user_id}; follows {uid, followuid}
 * Topic and reply times are milliseconds. Pages hold PAGE items. r=forum/operateforum serves the
 * moderator's types 3, 7 and 8 here; other areas add their types with operate(type, handler).
 */
final class ForumRoutes {

	static final int PAGE = 5;

	private static final Map<String, Backend.Handler> OPERATE = new HashMap<String, Backend.Handler>();

	private ForumRoutes() {
	}

	/** Adds a type of r=forum/operateforum (e.g. the club member types). */
	static void operate(String type, Backend.Handler h) {
		OPERATE.put(type, h);
	}

	static void register(final Backend b) {
		final JSONArray boards = b.list("forum", "boards");
		final JSONArray members = b.list("forum", "members");
		final JSONArray topics = b.list("forum", "topics");
		final JSONArray posts = b.list("forum", "posts");
		final JSONArray zans = b.list("forum", "zans");
		final JSONArray follows = b.list("forum", "follows");

		// boards and clubs (CommunityFragment, LabelActivity, ClubActivity)
		b.forum("forum/forumlist1", req -> {
			JSONArray data = new JSONArray();
			for (int i = 0; i < boards.size(); i++) {
				JSONObject o = boards.getJSONObject(i);
				data.add(Backend.obj("board_id", o.get("board_id"), "board_name", o.get("board_name"), "board_img",
						o.get("board_img"), "description", o.get("description"), "type", o.getIntValue("type")));
			}
			return Backend.obj("code", "200", "message", "获取成功", "data", data);
		});

		// topic index: type 1 recommended (essence) topics, type 2 all topics, newest first
		b.forum("forum/index", req -> {
			boolean recommended = "1".equals(req.param("type"));
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (int i = 0; i < topics.size(); i++) {
				JSONObject t = topics.getJSONObject(i);
				if (!recommended || "1".equals(t.getString("essence"))) {
					all.add(t);
				}
			}
			newestFirst(all);
			JSONArray data = new JSONArray();
			for (JSONObject t : page(all, req)) {
				data.add(item(b, t, "topic_id"));
			}
			return Backend.obj("code", "200", "number", all.size(), "data", data);
		});

		// one board's topics: pinned ones on page 1 (with id), then the others (with topic_id)
		b.forum("forum/topiclist", req -> {
			String fid = req.param("board_id", "");
			List<JSONObject> top = new ArrayList<JSONObject>();
			List<JSONObject> normal = new ArrayList<JSONObject>();
			for (int i = 0; i < topics.size(); i++) {
				JSONObject t = topics.getJSONObject(i);
				if (fid.equals(t.getString("fid"))) {
					("1".equals(t.getString("top")) ? top : normal).add(t);
				}
			}
			newestFirst(top);
			newestFirst(normal);
			JSONArray topList = new JSONArray();
			if (pageNo(req) == 1) {
				for (JSONObject t : top) {
					topList.add(item(b, t, "id"));
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject t : page(normal, req)) {
				list.add(item(b, t, "topic_id"));
			}
			return Backend.obj("code", "200", "total_num", top.size() + normal.size(), "page", pageNo(req),
					"topTopicList", topList, "list", list);
		});

		// a thread: the topic and a page of its replies
		b.forum("forum/postlist", req -> {
			JSONObject t = Backend.find(topics, "tid", req.param("id"));
			if (t == null) {
				return Backend.obj("code", "400", "message", "帖子不存在");
			}
			String uid = req.param("uid", "");
			if (pageNo(req) == 1) {
				t.put("hits", t.getIntValue("hits") + 1);
			}
			JSONObject u = user(b, t.getString("user_id"));
			JSONObject topic = Backend.obj("topic_id", t.get("tid"), "title", t.get("title"), "user_id",
					t.get("user_id"), "user_nick_name", t.get("author"), "icon", u.get("avatar"), "rankname",
					rank(topics, posts, t.getString("user_id")), "create_date", t.get("create_time"), "htmlcontent",
					t.get("message"), "recommendAdd", String.valueOf(count(zans, "tid", t.getString("tid"))),
					"is_zan", has(zans, "tid", t.getString("tid"), "user_id", uid) ? 1 : 0, "follow",
					has(follows, "uid", uid, "followuid", t.getString("user_id")) ? 1 : 0, "hits",
					t.getString("hits"), "replies", String.valueOf(count(posts, "tid", t.getString("tid"))));
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (int i = 0; i < posts.size(); i++) {
				if (t.getString("tid").equals(posts.getJSONObject(i).getString("tid"))) {
					replies.add(posts.getJSONObject(i));
				}
			}
			Collections.sort(replies, Comparator.comparingInt(p -> p.getIntValue("position")));
			JSONArray list = new JSONArray();
			for (JSONObject p : page(replies, req)) {
				String quote = p.getString("quote");
				JSONArray content = new JSONArray();
				for (Object m : p.get("message") instanceof JSONArray ? p.getJSONArray("message")
						: Collections.singletonList(p.get("message"))) {
					content.add(Backend.obj("type", "0", "infor", m));
				}
				list.add(Backend.obj("reply_posts_id", p.get("pid"), "reply_id", p.get("user_id"), "reply_name",
						p.get("author"), "icon", user(b, p.getString("user_id")).get("avatar"), "rankname",
						rank(topics, posts, p.getString("user_id")), "position", p.getString("position"),
						"posts_date", p.get("create_time"), "reply_content", content, "is_quote",
						quote == null || quote.isEmpty() ? "0" : "1", "quote_content", quote));
			}
			return Backend.obj("code", "200", "topic", topic, "boardId", t.get("fid"), "total_num", replies.size(),
					"list", list);
		});

		b.forum("forum/zan", req -> {
			String uid = req.param("user_id", "");
			JSONObject t = Backend.find(topics, "tid", req.param("tid"));
			if (uid.isEmpty()) {
				return Backend.obj("message", "请先登录");
			} else if (t == null) {
				return Backend.obj("message", "帖子不存在");
			} else if (has(zans, "tid", t.getString("tid"), "user_id", uid)) {
				return Backend.obj("message", "您已经赞过了");
			}
			zans.add(Backend.obj("tid", t.getString("tid"), "user_id", uid));
			return Backend.obj("message", "点赞成功");
		});

		b.forum("forum/follow", req -> {
			String uid = req.param("uid", "");
			String other = req.param("followuid", "");
			if (uid.isEmpty() || other.isEmpty()) {
				return Backend.obj("message", "关注失败");
			} else if (uid.equals(other)) {
				return Backend.obj("message", "不能关注自己");
			}
			boolean following = has(follows, "uid", uid, "followuid", other);
			if ("2".equals(req.param("type"))) {
				if (!following) {
					return Backend.obj("message", "尚未关注该用户");
				}
				for (int i = follows.size() - 1; i >= 0; i--) {
					JSONObject f = follows.getJSONObject(i);
					if (uid.equals(f.getString("uid")) && other.equals(f.getString("followuid"))) {
						follows.remove(i);
					}
				}
				return Backend.obj("message", "取消关注成功");
			} else if (following) {
				return Backend.obj("message", "已经关注过了");
			}
			follows.add(Backend.obj("uid", uid, "followuid", other));
			return Backend.obj("message", "关注成功");
		});

		// a topic, or with pid one reply (the app sends no user: the screens decide who may)
		b.forum("forum/deltopic", req -> {
			JSONObject t = Backend.find(topics, "tid", req.param("tid"));
			String pid = req.param("pid", "");
			if (t == null) {
				return Backend.obj("message", "帖子不存在");
			} else if (!pid.isEmpty()) {
				JSONObject p = Backend.find(posts, "pid", pid);
				if (p == null || !t.getString("tid").equals(p.getString("tid"))) {
					return Backend.obj("message", "评论不存在");
				}
				posts.remove(p);
				return Backend.obj("message", "删除评论成功");
			}
			topics.remove(t);
			for (int i = posts.size() - 1; i >= 0; i--) {
				if (t.getString("tid").equals(posts.getJSONObject(i).getString("tid"))) {
					posts.remove(i);
				}
			}
			return Backend.obj("message", "删除帖子成功");
		});

		b.forum("forum/operateforum", req -> {
			String type = req.param("type", "");
			Backend.Handler other = OPERATE.get(type);
			if (other != null) {
				return other.handle(req);
			}
			String uid = req.param("user_id", "");
			JSONObject board = Backend.find(boards, "board_id", req.param("fid"));
			boolean moderator = board != null && !uid.isEmpty() && uid.equals(board.getString("moderator"));
			if ("3".equals(type)) {
				if (moderator) {
					return Backend.obj("message", "此用户是版主");
				}
				return Backend.obj("message", member(members, req.param("fid"), uid) ? "此用户是俱乐部会员" : "此用户是游客");
			} else if ("7".equals(type) || "8".equals(type)) {
				JSONObject t = Backend.find(topics, "tid", req.param("tid"));
				if (!moderator) {
					return Backend.obj("message", "只有版主才能置顶帖子");
				} else if (t == null || !t.getString("fid").equals(board.getString("board_id"))) {
					return Backend.obj("message", "帖子不存在");
				}
				t.put("top", "7".equals(type) ? "1" : "0");
				return Backend.obj("message", "7".equals(type) ? "置顶帖子成功" : "取消置顶帖子成功");
			}
			return null;
		});

		// a new topic (PostedActivity), a reply (跟帖) or, with reply_id, a reply to one floor
		b.forum("forum/topicadmin", req -> {
			String uid = req.param("user_id", "");
			String author = req.param("author", "");
			String message = req.param("message", "");
			if (uid.isEmpty()) {
				return Backend.obj("message", "请先登录");
			}
			String tid = req.param("tid", "");
			if (!tid.isEmpty()) {
				JSONObject t = Backend.find(topics, "tid", tid);
				if (t == null) {
					return Backend.obj("message", "帖子不存在");
				} else if (message.trim().isEmpty()) {
					return Backend.obj("message", "回复内容不能为空");
				}
				String replyTo = req.param("reply_id", "");
				int floor = 2;
				for (int i = 0; i < posts.size(); i++) {
					JSONObject p = posts.getJSONObject(i);
					if (tid.equals(p.getString("tid"))) {
						floor = Math.max(floor, p.getIntValue("position") + 1);
					}
				}
				posts.add(Backend.obj("pid", String.valueOf(Backend.nextId(posts, "pid", 5001)), "tid", tid,
						"user_id", uid, "author", author, "message", message, "create_time",
						String.valueOf(System.currentTimeMillis()), "position", floor, "quote", replyTo.isEmpty() ? ""
								: req.param("reply_name", "") + "：" + req.param("reply_content", "")));
				return Backend.obj("message", replyTo.isEmpty() ? "跟帖成功" : "回复成功");
			}
			String subject = req.param("subject", "").trim();
			JSONObject board = Backend.find(boards, "board_id", req.param("fid"));
			if (subject.isEmpty()) {
				return Backend.obj("message", "标题不能为空");
			} else if (board == null) {
				return Backend.obj("message", "请选择标签");
			} else if (board.getIntValue("type") == 1 && !uid.equals(board.getString("moderator"))
					&& !member(members, board.getString("board_id"), uid)) {
				return Backend.obj("message", "无权发帖");
			}
			topics.add(Backend.obj("tid", String.valueOf(Backend.nextId(topics, "tid", 101)), "fid",
					board.getString("board_id"), "title", subject, "user_id", uid, "author", author, "image",
					req.param("image", ""), "message", message, "create_time",
					String.valueOf(System.currentTimeMillis()), "hits", 0, "top", "0", "essence", "0"));
			return Backend.obj("message", "发帖成功");
		});

		// a topic picture: base64 (JPEG, optionally a data: URI); num is echoed
		b.route("/mobile/jdl_shop/user/uploadimg", req -> {
			String data = req.param("base64", "");
			String num = req.param("num", "");
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
			} catch (IllegalArgumentException e) {
				bytes = new byte[0];
			}
			if (bytes.length == 0) {
				return Backend.obj("msg", "上传失败", "num", num);
			}
			String url = b.storeUpload("forum_" + req.param("fid", "") + "_" + num + ".jpg", bytes);
			return Backend.obj("msg", "上传成功", "num", num, "filename", url);
		});
	}

	/** A topic as the lists show it, keyed "id" (pinned) or "topic_id". */
	private static JSONObject item(Backend b, JSONObject t, String key) {
		JSONObject board = Backend.find(b.list("forum", "boards"), "board_id", t.getString("fid"));
		return Backend.obj(key, t.get("tid"), "board_id", t.get("fid"), "board_name",
				board == null ? "" : board.get("board_name"), "title", t.get("title"), "creat_time",
				t.get("create_time"), "user_nick_name", t.get("author"), "image", t.get("image"), "hits",
				t.getString("hits"), "replies", String.valueOf(count(b.list("forum", "posts"), "tid",
						t.getString("tid"))), "recommendAdd", String.valueOf(count(b.list("forum", "zans"),
						"tid", t.getString("tid"))), "essence", t.get("essence"), "top", t.get("top"));
	}

	/** Nickname and avatar of a user of either account store. */
	private static JSONObject user(Backend b, String uid) {
		JSONObject u = Backend.find(b.list("users", "shop"), "user_id", uid);
		if (u == null) {
			u = Backend.find(b.list("users", "accounts"), "user_id", uid);
		}
		return u == null ? new JSONObject() : u;
	}

	/** The rank shown beside a name, by how many topics and replies the user wrote. */
	private static String rank(JSONArray topics, JSONArray posts, String uid) {
		int n = count(topics, "user_id", uid) + count(posts, "user_id", uid);
		String[] ranks = { "实习骑士", "普通骑士", "中级骑士", "资深骑士", "荣誉骑士", "终极骑士", "领袖骑士" };
		int[] from = { 0, 3, 6, 10, 20, 50, 100 };
		int r = 0;
		while (r + 1 < from.length && n >= from[r + 1]) {
			r++;
		}
		return ranks[r];
	}

	private static boolean member(JSONArray members, String fid, String uid) {
		for (int i = 0; i < members.size(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (m.getString("fid").equals(fid) && m.getString("uid").equals(uid) && "1".equals(m.getString("status"))) {
				return true;
			}
		}
		return false;
	}

	private static int count(JSONArray list, String field, String value) {
		int n = 0;
		for (int i = 0; i < list.size(); i++) {
			if (value != null && value.equals(list.getJSONObject(i).getString(field))) {
				n++;
			}
		}
		return n;
	}

	private static boolean has(JSONArray list, String f1, String v1, String f2, String v2) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (v1 != null && v1.equals(o.getString(f1)) && v2 != null && v2.equals(o.getString(f2))) {
				return true;
			}
		}
		return false;
	}

	private static void newestFirst(List<JSONObject> list) {
		Collections.sort(list, Comparator.comparingLong((JSONObject t) -> t.getLongValue("create_time")).reversed());
	}

	private static int pageNo(Backend.Request req) {
		try {
			return Math.max(1, Integer.parseInt(req.param("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static List<JSONObject> page(List<JSONObject> all, Backend.Request req) {
		int from = (pageNo(req) - 1) * PAGE;
		return from >= all.size() ? Collections.<JSONObject>emptyList()
				: all.subList(from, Math.min(all.size(), from + PAGE));
	}
}
