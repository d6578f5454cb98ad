package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/*
 * Back-end stand-in (not part of the app): user accounts, state in the "users" section of
 * stubs/backend/data.json. Two account stores, as the app sees them: "accounts" are the site's
 * (api/user/...: registration, openid login, get_user) and "shop" the e-commerce system's
 * (app_shop/user/login, app_userinfo, passwords). "jpush" holds the push ids reported per user.
 */
final class UserRoutes {

	private static final String PHONE = "^1[3-9]\\d{9}$";

	private UserRoutes() {
	}

	static void register(final Backend b) {
		final JSONArray accounts = b.list("users", "accounts");
		final JSONArray shop = b.list("users", "shop");
		final JSONArray jpush = b.list("users", "jpush");

		// registration SMS (SignInActivity)
		b.route("/api/user/send", req -> {
			String mobile = req.param("mobile", "");
			if (mobile.isEmpty()) {
				return msg("手机号码不能为空");
			} else if (!mobile.matches(PHONE)) {
				return msg("手机号码格式不正确");
			}
			b.sendSms(mobile);
			return msg("发送成功");
		});

		// site account by user name and password (SignInActivity, LoginActivity's fall-back)
		b.route("/api/user/get_user", req -> {
			JSONObject a = Backend.find(accounts, "username", req.param("username"));
			if (a == null) {
				return msg("获取失败");
			} else if (!a.getString("password").equals(req.param("password"))) {
				return msg("密码错误");
			}
			JSONObject r = msg("获取成功");
			for (String k : new String[] { "user_id", "mobile", "password", "creat_time", "type", "avatar",
					"qqopenid", "wxopenid", "weiboopenid" }) {
				r.put(k, a.getString(k));
			}
			// the app hands this "username" to the shop (app_userinfo) as the shop's user name, which
			// the shop's login replies and the app saves as the nickname: it is the display name
			r.put("username", a.getString("nickname"));
			return r;
		});

		b.route("/api/user/register_new", req -> {
			String username = req.param("username", "");
			String password = req.param("password", "");
			if (username.isEmpty() || password.isEmpty()) {
				return msg("手机号和密码不能为空");
			} else if (Backend.find(accounts, "username", username) != null) {
				return msg("该手机号已注册");
			} else if (!b.checkSms(username, req.param("sms_code"))) {
				return msg("验证码错误");
			}
			String from = req.param("from", "app");
			String openid = req.param("openid", "");
			JSONObject a = Backend.obj("user_id", String.valueOf(Backend.nextId(accounts, "user_id", 1001)),
					"username", username, "mobile", username, "nickname", req.param("nickname", username),
					"password", password, "creat_time", String.valueOf(Backend.now()), "type", "1", "avatar", "",
					"qqopenid", "qq".equals(from) ? openid : "", "wxopenid", "weixin".equals(from) ? openid : "",
					"weiboopenid", "sina".equals(from) ? openid : "", "from", from);
			accounts.add(a);
			return Backend.obj("code", "200", "msg", "ok", "data", Backend.obj("user_id", a.get("user_id")));
		});

		// QQ / WeChat login by openid (LoginActivity.openidLogin)
		b.route("/api/user/login", req -> {
			String field = "qq".equals(req.param("from")) ? "qqopenid"
					: "weixin".equals(req.param("from")) ? "wxopenid" : "weiboopenid";
			String openid = req.param("openid", "");
			JSONObject a = openid.isEmpty() ? null : Backend.find(accounts, field, openid);
			if (a == null) {
				return Backend.obj("code", "400", "msg", "用户不存在");
			}
			JSONObject d = Backend.obj("user_id", a.get("user_id"), "username", a.get("username"), "nickname",
					a.get("nickname"), "password", a.get("password"), "useravatar", a.get("avatar"), "qqopenid",
					a.get("qqopenid"), "wxopenid", a.get("wxopenid"), "weiboopenid", a.get("weiboopenid"),
					"creat_time", a.get("creat_time"), "from", req.param("from"));
			return Backend.obj("code", "200", "msg", "ok", "data", d);
		});

		// shop login (LoginActivity.loginTest)
		b.route("/mobile/app_shop/user/login", req -> {
			JSONObject u = Backend.find(shop, "mobile", req.param("mobile"));
			if (u == null) {
				return msg("电商系统无此用户");
			} else if (!u.getString("password").equals(req.param("password"))) {
				return msg("密码错误");
			}
			return shopUser("登录成功", u);
		});

		// a site user enters the shop (LoginActivity.initAdd)
		b.route("/mobile/app_shop/user/app_userinfo", req -> {
			String id = req.param("user_id", "");
			if (id.isEmpty() || req.param("mobile", "").isEmpty()) {
				return msg("登录失败");
			}
			JSONObject u = Backend.find(shop, "user_id", id);
			if (u == null) {
				u = new JSONObject(true);
				for (String k : new String[] { "user_id", "username", "mobile", "password", "avatar", "creat_time",
						"type", "qqopenid", "wxopenid", "weiboopenid" }) {
					u.put(k, req.param(k, ""));
				}
				shop.add(u);
			}
			return shopUser("登录成功", u);
		});

		b.route("/mobile/app_shop/jpush/add", req -> {
			String id = req.param("user_id", "");
			String byname = req.param("byname", "");
			if (id.isEmpty() || byname.isEmpty()) {
				return msg("添加失败");
			}
			JSONObject j = Backend.find(jpush, "user_id", id);
			if (j == null) {
				jpush.add(Backend.obj("user_id", id, "byname", byname));
			} else {
				j.put("byname", byname);
			}
			return msg("添加成功");
		});

		// forgotten password (ForgetPwdActivity)
		b.route("/mobile/store/sms/send", req -> {
			String mobile = req.param("mobile", "");
			if (mobile.isEmpty()) {
				return msg("手机号码不能为空");
			} else if (!mobile.matches(PHONE)) {
				return msg("手机号码格式不正确");
			} else if (Backend.find(shop, "mobile", mobile) == null) {
				return msg("电商系统无此用户");
			} else if (b.smsAge(mobile) < 60000) {
				return msg("获取验证码太过频繁，一分钟之内只能获取一次。");
			}
			b.sendSms(mobile);
			return msg("发送成功");
		});

		b.route("/mobile/store/user/get_password_phone", req -> {
			String mobile = req.param("mobile", "");
			String code = req.param("sms_code", "");
			JSONObject u = Backend.find(shop, "mobile", mobile);
			if (!code.equals(b.smsCode(mobile))) {
				return msg("手机验证码输入错误。");
			} else if (!req.param("password", "").matches("^[A-Za-z0-9]{6,16}$")) {
				return msg("密码长度为6-16位,由字母和数字组成");
			} else if (u == null) {
				return msg("电商系统无此用户");
			}
			b.checkSms(mobile, code);
			u.put("password", req.param("password"));
			return msg("修改成功");
		});

		// change password while logged in (ChangePwdActivity)
		b.route("/mobile/jdl_shop/user/edit_password", req -> {
			JSONObject u = Backend.find(shop, "user_id", req.param("user_id"));
			if (u == null || !u.getString("password").equals(req.param("old_password"))
					|| req.param("new_password", "").isEmpty()) {
				return msg("修改失败,请检查原密码是否输入错误");
			}
			u.put("password", req.param("new_password"));
			return msg("修改成功");
		});
	}

	static JSONObject msg(String msg) {
		return Backend.obj("msg", msg);
	}

	private static JSONObject shopUser(String msg, JSONObject u) {
		return Backend.obj("msg", msg, "user_id", u.get("user_id"), "mobile", u.get("mobile"), "username",
				u.get("username"), "avatar", u.get("avatar"));
	}
}
