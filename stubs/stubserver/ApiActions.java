/*
 * State and rules of the replacement API server (see ApiServer): users, passwords, SMS codes,
 * incomes, invites, apps and tasks, withdrawals, feedback and messages. Every answer is computed
 * from the request and this state, in the envelope {code, errmsg, data} with the JSON keys the
 * app's entities read. Money and scores are in fen; see the README for units and the token format.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class ApiActions {

	static final String SEPARATOR = "-abcdefgh-";
	/** The most items one page of a list holds, whatever limit or page_size the client asks. */
	static final int MAX_PAGE_SIZE = 20;
	private static final Set<String> USER_ACTIONS = new HashSet<String>(java.util.Arrays.asList("getUserInfo", "edituser",
			"modifyNickname", "modifyUserIcon", "bindingPhone", "getWithdrawInfo", "applyWithdraw", "getIncomeDetailList",
			"getSharingDetailList", "inputInviteCode", "getReward", "feedbacklist", "addfeedback", "actionmessage",
			"requestaddfamily", "bcoinrecharge"));

	final String base;
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final JsonObject seed;
	private final JsonObject rewards;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private final Map<String, Set<Object>> readMessages = new HashMap<String, Set<Object>>();
	private final Map<Integer, Integer> wechatViews = new HashMap<Integer, Integer>();
	private final List<String> errorLogs = new ArrayList<String>();
	private final Random random = new Random();
	private final Map<String, String> wxTokens = new HashMap<String, String>();
	private final List<String> weiboStatuses = new ArrayList<String>();
	private int nextUid = 10001;

	ApiActions(JsonObject seed, String base) {
		this.seed = seed;
		this.base = base;
		this.rewards = seed.getAsJsonObject("rewards");
		long now = System.currentTimeMillis() / 1000;
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			addMessage("0", m.get("title").getAsString(), m.get("content").getAsString(), m.get("action").getAsInt(),
					m.get("action_data").getAsString(), m.get("image").getAsBoolean(), now - m.get("minutes_ago").getAsLong() * 60);
		}
	}

	/** seed.json beside this class in the source tree (or -Dstubserver.seed=path), else on the class path. */
	static JsonObject loadSeed() throws IOException {
		File file = new File(System.getProperty("stubserver.seed", "stubs/stubserver/seed.json"));
		Reader reader;
		if (file.isFile()) {
			reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
		} else {
			InputStream in = ApiActions.class.getResourceAsStream("seed.json");
			if (in == null) {
				throw new IOException("seed.json not found at " + file.getAbsolutePath() + " nor on the class path");
			}
			reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		}
		try {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
	}

	String smsCode(String phone, String type) {
		return smsCodes.get(phone + "|" + type);
	}

	/** A staff reply (left false) at the top of the user's feedback thread, unread until a page shows it. */
	boolean feedbackReply(String uid, String content) {
		User user = users.get(uid);
		if (user == null) {
			return false;
		}
		Map<String, Object> reply = map("content", content, "time", System.currentTimeMillis() / 1000, "left", false);
		user.feedback.add(0, reply);
		user.unreadReplies.add(reply);
		return true;
	}

	Object call(String action, Map<String, Object> p, String uidHeader, String deviceId, String clientCode) {
		User user = uidHeader == null ? null : users.get(uidHeader);
		if ("sysconfig".equals(action)) {
			return ok(sysconfig());
		} else if ("autoLogin".equals(action)) {
			if (user == null) {
				user = findBy("device", deviceId);
			}
			if (user == null) {
				user = newUser();
				user.device = deviceId;
				user.name = "游客" + user.uid;
			}
			return ok(profile(user));
		} else if ("login".equals(action)) {
			User found = findBy("uname", str(p, "uname"));
			if (found == null || !str(p, "password").equals(found.password)) {
				return err(10002, "用户名或密码错误");
			}
			return ok(profile(found));
		} else if ("adduser".equals(action)) {
			if (str(p, "uname").isEmpty() || str(p, "password").isEmpty()) {
				return err(10001, "请填写用户名和密码");
			}
			if (findBy("uname", str(p, "uname")) != null) {
				return err(10003, "用户名已存在");
			}
			User created = newUser();
			created.uname = str(p, "uname");
			created.password = str(p, "password");
			created.name = str(p, "name").isEmpty() ? created.uname : str(p, "name");
			return ok(profile(created));
		} else if ("thirdlogin".equals(action)) {
			return thirdLogin(p);
		} else if ("getSMSCode".equals(action)) {
			if (str(p, "mobile").isEmpty()) {
				return err(10001, "请填写手机号");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(str(p, "mobile") + "|" + str(p, "type"), code);
			System.out.println("[stubserver] SMS code for " + str(p, "mobile") + " type " + str(p, "type") + ": " + code);
			return ok(new HashMap<String, Object>(), "验证码已发送");
		} else if ("checkupdate".equals(action)) {
			String current = str(p, "version_code").isEmpty() ? clientCode : str(p, "version_code");
			Map<String, Object> newest = newestClient(current);
			// No data when the client is already the newest.
			return ok(num((String) newest.get("version_code")) > num(current) ? newest : null);
		} else if ("getAppList".equals(action) || "applist".equals(action) || "getJoinAppList".equals(action)
				|| "getDoneAppList".equals(action)) {
			return ok(appList(action, p, user));
		} else if ("getAppInfo".equals(action)) {
			JsonObject app = findApp(str(p, "app_id"));
			if (app == null) {
				return err(10006, "应用不存在");
			}
			Map<String, Object> info = appInfo(app, user);
			List<Object> others = new ArrayList<Object>();
			for (JsonElement e : seed.getAsJsonArray("apps")) {
				if (e != app && (user == null || !user.joined.containsKey(e.getAsJsonObject().get("id").getAsInt()))) {
					Map<String, Object> other = appInfo(e.getAsJsonObject(), user);
					other.remove("taskList");
					others.add(other);
				}
			}
			info.put("recommend_app_list", others);
			return ok(info);
		} else if ("submitApp".equals(action)) {
			String[] token = token(p);
			if (token == null) {
				return err(10001, "签名错误");
			}
			JsonObject app = findApp(token[0]);
			if (app == null) {
				return err(10006, "应用不存在");
			}
			if (user != null && !user.joined.containsKey(app.get("id").getAsInt())) {
				user.joined.put(app.get("id").getAsInt(), System.currentTimeMillis());
			}
			return ok(new HashMap<String, Object>());
		} else if ("donetask".equals(action)) {
			String[] token = token(p);
			if (token == null) {
				return err(10001, "签名错误");
			}
			User owner = users.get(token[0]);
			return owner == null ? relogin() : doneTask(owner, token[1]);
		} else if ("getChannelTask".equals(action)) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement e : seed.getAsJsonArray("channel_tasks")) {
				JsonObject t = e.getAsJsonObject();
				list.add(map("type", t.get("type").getAsInt(), "icon", base + "img/channel_" + t.get("type").getAsInt() + ".png",
						"name", t.get("name").getAsString(), "description", t.get("description").getAsString(), "score", t.get("score").getAsInt()));
			}
			return ok(page(list, p));
		} else if ("getlogion".equals(action)) {
			JsonArray slogans = seed.getAsJsonArray("slogans");
			return ok(map("content", slogans.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % slogans.size()).getAsString()));
		} else if ("getRule".equals(action)) {
			return ok(map("rule", rules()));
		} else if ("submiterror".equals(action)) {
			if (str(p, "params").isEmpty()) {
				return err(10001, "参数错误");
			}
			errorLogs.add(str(p, "function") + ": " + str(p, "params"));
			System.out.println("[stubserver] log received (" + str(p, "function") + "), " + str(p, "params").length() + " chars");
			return ok(new HashMap<String, Object>());
		} else if ("querymsgs".equals(action)) {
			return ok(messageCounts(uidHeader));
		} else if ("systemmessage".equals(action) || "newPostMsg".equals(action) || "cleanreadstatus".equals(action)) {
			return messages(action, p, user == null ? "0" : user.uid);
		}
		// Every other action acts for the user of x-uid.
		if (!USER_ACTIONS.contains(action)) {
			return err(404, "未知接口: " + action);
		}
		return user == null ? relogin() : userAction(action, p, user);
	}

	private Object userAction(String action, Map<String, Object> p, User user) {
		if ("getUserInfo".equals(action)) {
			return ok(profile(user));
		} else if ("edituser".equals(action)) {
			if (banned(str(p, "name"))) {
				return err(13559, "昵称含有违禁词");
			}
			String[][] fields = { { "name", "name" }, { "sex", "sex" }, { "city", "city" }, { "hobby", "hobby" },
					{ "delivery_address", "address" }, { "consignee", "consignee" }, { "phone", "phone" }, { "zip_code", "zipCode" } };
			for (String[] f : fields) {
				if (p.get(f[0]) instanceof String) {
					user.set(f[1], (String) p.get(f[0]));
				}
			}
			if (p.get("icon") instanceof ApiServer.Upload) {
				user.icon = store(user, (ApiServer.Upload) p.get("icon"));
			} else if (p.get("icon") instanceof String) {
				user.icon = (String) p.get("icon");
			}
			return ok(profile(user));
		} else if ("modifyNickname".equals(action)) {
			if (str(p, "name").isEmpty() || banned(str(p, "name"))) {
				return err(13559, "昵称含有违禁词");
			}
			user.name = str(p, "name");
			return ok(profile(user));
		} else if ("modifyUserIcon".equals(action)) {
			if (!(p.get("icon") instanceof ApiServer.Upload)) {
				return err(10001, "请选择头像图片");
			}
			user.icon = store(user, (ApiServer.Upload) p.get("icon"));
			return ok(profile(user));
		} else if ("bindingPhone".equals(action)) {
			if (!checkCode(str(p, "phone"), "1", str(p, "code"))) {
				return err(10004, "验证码错误");
			}
			user.phone = str(p, "phone");
			return ok(profile(user), "绑定成功");
		} else if ("getWithdrawInfo".equals(action)) {
			List<Object> amounts = new ArrayList<Object>();
			for (JsonElement e : seed.getAsJsonArray("withdraw_amounts")) {
				amounts.add(map("name", yuan(e.getAsInt()) + "元", "value", e.getAsInt()));
			}
			return ok(map("account", user.accounts.get(str(p, "type")), "money_list", amounts));
		} else if ("applyWithdraw".equals(action)) {
			return withdraw(user, p);
		} else if ("getIncomeDetailList".equals(action)) {
			return ok(page(user.incomes, p));
		} else if ("getSharingDetailList".equals(action)) {
			return ok(page(user.sharing, p));
		} else if ("inputInviteCode".equals(action)) {
			return inviteCode(user, str(p, "invite_code"));
		} else if ("getReward".equals(action)) {
			if (user.reward == 1) {
				return err(10009, "红包已经领过了");
			}
			int amount = user.rewardScore;
			user.reward = 1;
			credit(user, amount, 61, "注册红包", "", "");
			Map<String, Object> reply = ok(map("score", amount), "获得" + yuan(amount) + "元红包");
			reply.put("reward_amount", amount);
			return reply;
		} else if ("feedbacklist".equals(action)) {
			Map<String, Object> data = page(user.feedback, p);
			// The staff replies this page shows are read; the count is of those still unread.
			user.unreadReplies.removeAll((List<?>) data.get("list"));
			data.put("unreadcount", user.unreadReplies.size());
			data.put("c_qq", user.contactQq);
			data.put("c_mobile", user.contactMobile);
			return ok(data);
		} else if ("addfeedback".equals(action)) {
			if (str(p, "content").isEmpty() || "null".equals(str(p, "content"))) {
				return err(10001, "请填写反馈内容");
			}
			if (banned(str(p, "content"))) {
				return err(13559, "内容含有违禁词");
			}
			user.feedback.add(0, map("content", str(p, "content"), "time", System.currentTimeMillis() / 1000, "left", true));
			if (!str(p, "qq").isEmpty()) {
				user.contactQq = str(p, "qq");
			}
			if (!str(p, "mobile").isEmpty()) {
				user.contactMobile = str(p, "mobile");
			}
			return ok(new HashMap<String, Object>(), "反馈已提交");
		} else if ("actionmessage".equals(action)) {
			long since = num(str(p, "type_4"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> m : messages) {
				if (user.uid.equals(m.get("um_to_uid")) && (Long) m.get("um_createtime") > since) {
					list.add(map("createtime", m.get("um_createtime"), "type", 4, "msg", m.get("um_content"), "title", m.get("um_title")));
				}
			}
			return ok(list);
		} else if ("requestaddfamily".equals(action)) {
			User other = findBy("uuid", str(p, "uuid"));
			if (other == null || other == user) {
				return err(10006, "用户不存在");
			}
			notice(other, "家人申请", user.name + "申请添加你为家人");
			return ok(new HashMap<String, Object>(), "申请已发送");
		} else if ("bcoinrecharge".equals(action)) {
			if (str(p, "token").isEmpty() || str(p, "sign").isEmpty()) {
				return err(10001, "参数错误");
			}
			errorLogs.add("bcoinrecharge " + user.uid + " type " + str(p, "type"));
			return ok(new HashMap<String, Object>());
		}
		throw new IllegalArgumentException(action);
	}

	// ---- users and money ----

	static class User {
		String uid, uuid, uname = "", password, device, third, unionid = "";
		String name = "", icon = "", sex = "", city = "", hobby = "", consignee = "", address = "", zipCode = "", phone = "";
		String inviteCode, inviteUid = "", contactQq = "", contactMobile = "";
		int totalScore, score, reward, sharingScore, rewardScore;
		final List<Map<String, Object>> incomes = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> sharing = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> unreadReplies = new ArrayList<Map<String, Object>>();
		final Map<String, Object> accounts = new HashMap<String, Object>();
		final Map<String, Long> finished = new HashMap<String, Long>();
		final Map<Integer, Long> joined = new HashMap<Integer, Long>();

		void set(String field, String value) {
			try {
				User.class.getDeclaredField(field).set(this, value);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private User newUser() {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.uuid = Long.toString(random.nextLong() & Long.MAX_VALUE);
		u.inviteCode = Integer.toString(Integer.parseInt(u.uid) * 37 + 46656, 36).toUpperCase();
		u.rewardScore = rewards.get("signup").getAsInt();
		users.put(u.uid, u);
		return u;
	}

	private User findBy(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			try {
				if (value.equals(User.class.getDeclaredField(field).get(u))) {
					return u;
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	private Map<String, Object> profile(User u) {
		return map("uid", u.uid, "uuid", u.uuid, "isrelogin", "0", "name", u.name, "icon", u.icon, "sex", u.sex,
				"city", u.city, "hobby", u.hobby, "babybirthday", "", "workedCount", u.finished.size(),
				"consignee", u.consignee, "delivery_address", u.address, "zip_code", u.zipCode,
				"total_score", u.totalScore, "score", u.score, "phone", u.phone, "invite_code", u.inviteCode,
				"invite_uid", u.inviteUid, "reward", u.reward, "sharing_score", u.sharingScore, "reward_score", u.rewardScore);
	}

	private Object thirdLogin(Map<String, Object> p) {
		if (str(p, "key").isEmpty()) {
			return err(10001, "参数错误");
		}
		// WeChat and Weibo both send type 2, so WeChat users are found by unionid first.
		User u = findBy("unionid", str(p, "unionid"));
		if (u == null) {
			u = findBy("third", str(p, "type") + ":" + str(p, "key"));
		}
		if (u == null) {
			u = newUser();
			u.third = str(p, "type") + ":" + str(p, "key");
			u.unionid = str(p, "unionid");
			u.name = str(p, "name");
			u.icon = str(p, "icon");
			u.sex = str(p, "sex");
			u.city = str(p, "city");
		}
		return ok(profile(u));
	}

	private void credit(User u, int amount, int type, String name, String remarks, String ext) {
		u.score += amount;
		u.totalScore += amount;
		u.incomes.add(0, map("type", type, "score", amount, "ext", ext, "remarks", remarks, "name", name,
				"create_time", System.currentTimeMillis()));
	}

	/** Credits a friend's inviter (type 5) and that inviter's inviter (type 51) with their share of a task reward. */
	private void shareReward(User friend, int score) {
		User inviter = users.get(friend.inviteUid);
		int[] types = { 5, 51 };
		String[] percents = { "share_percent", "share2_percent" };
		for (int i = 0; i < 2 && inviter != null; i++) {
			int share = score * rewards.get(percents[i]).getAsInt() / 100;
			if (share > 0) {
				credit(inviter, share, types[i], friend.name, "", friend.uid);
				inviter.sharingScore += share;
				inviter.sharing.add(0, map("type", types[i], "score", share, "icon", friend.icon, "name", friend.name,
						"uid", friend.uid, "create_time", System.currentTimeMillis()));
			}
			inviter = users.get(inviter.inviteUid);
		}
	}

	private Object inviteCode(User user, String code) {
		if (!user.inviteUid.isEmpty()) {
			return err(13007, "你已经填写过邀请码");
		}
		User inviter = null;
		for (User u : users.values()) {
			if (u.inviteCode.equalsIgnoreCase(code.trim())) {
				inviter = u;
			}
		}
		if (inviter == null) {
			return err(10279, "邀请码不存在");
		}
		if (inviter == user) {
			return err(10288, "不能填写自己的邀请码");
		}
		int invitee = rewards.get("invitee").getAsInt();
		int bonus = rewards.get("inviter").getAsInt();
		user.inviteUid = inviter.uid;
		credit(user, invitee, 4, "好友邀请", "", inviter.uid);
		credit(inviter, bonus, 6, user.name, "", user.uid);
		inviter.sharingScore += bonus;
		inviter.sharing.add(0, map("type", 4, "score", bonus, "icon", user.icon, "name", user.name, "uid", user.uid,
				"create_time", System.currentTimeMillis()));
		notice(inviter, "邀请奖励", "好友" + user.name + "填写了你的邀请码，奖励" + yuan(bonus) + "元已到账");
		Map<String, Object> reply = ok(map("money", invitee), "填写成功，获得" + yuan(invitee) + "元");
		reply.put("money", invitee);
		reply.put("integral", invitee);
		return reply;
	}

	private boolean checkCode(String phone, String type, String code) {
		String expected = smsCodes.get(phone + "|" + type);
		if (expected == null || !expected.equals(code)) {
			return false;
		}
		smsCodes.remove(phone + "|" + type);
		return true;
	}

	private Object withdraw(User user, Map<String, Object> p) {
		String type = str(p, "type");
		int money = (int) num(str(p, "money"));
		boolean allowed = false;
		for (JsonElement e : seed.getAsJsonArray("withdraw_amounts")) {
			allowed |= e.getAsInt() == money;
		}
		if (!("1".equals(type) || "2".equals(type)) || !allowed) {
			return err(10001, "提现方式或金额不正确");
		}
		if (str(p, "account").isEmpty() || str(p, "name").isEmpty()) {
			return err(10001, "请填写账号和姓名");
		}
		if (user.score < money) {
			return err(10005, "余额不足");
		}
		if (!checkCode(str(p, "phone"), "2", str(p, "code"))) {
			return err(10004, "验证码错误");
		}
		user.score -= money;
		user.accounts.put(type, map("type", Integer.parseInt(type), "account", str(p, "account"), "phone", str(p, "phone"),
				"name", str(p, "name")));
		String name = "1".equals(type) ? "提现到支付宝" : "提现到银行卡";
		user.incomes.add(0, map("type", 3, "score", money, "ext", "1", "remarks", str(p, "account"), "name", name,
				"create_time", System.currentTimeMillis()));
		notice(user, "提现申请", name + yuan(money) + "元的申请已提交，请等待到账");
		return ok(map("score", user.score), "提现申请已提交");
	}

	private String store(User user, ApiServer.Upload upload) {
		String name = upload.fileName;
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		String key = "u" + user.uid + "_" + (uploads.size() + 1) + ext;
		uploads.put(key, upload.data);
		return base + "upload/" + key;
	}

	private boolean banned(String text) {
		for (JsonElement e : seed.getAsJsonArray("banned_words")) {
			if (text.contains(e.getAsString())) {
				return true;
			}
		}
		return false;
	}

	// ---- apps and tasks ----

	private JsonObject findApp(String key) {
		for (JsonElement e : seed.getAsJsonArray("apps")) {
			JsonObject app = e.getAsJsonObject();
			if (app.get("id").getAsString().equals(key) || app.get("appId").getAsString().equals(key)
					|| app.get("package_name").getAsString().equals(key)) {
				return app;
			}
		}
		return null;
	}

	private boolean allDone(JsonObject app, User user) {
		for (JsonElement t : app.getAsJsonArray("tasks")) {
			if (user == null || !user.finished.containsKey(t.getAsJsonObject().get("taskId").getAsString())) {
				return false;
			}
		}
		return true;
	}

	private Map<String, Object> appInfo(JsonObject app, User user) {
		int id = app.get("id").getAsInt();
		List<Object> tasks = new ArrayList<Object>();
		int total = 0;
		int done = 0;
		for (JsonElement e : app.getAsJsonArray("tasks")) {
			JsonObject t = e.getAsJsonObject();
			Long finish = user == null ? null : user.finished.get(t.get("taskId").getAsString());
			total += t.get("score").getAsInt();
			done += finish == null ? 0 : 1;
			tasks.add(map("taskId", t.get("taskId").getAsString(), "type", t.get("type").getAsInt(), "ext", t.get("ext").getAsString(),
					"taskName", t.get("taskName").getAsString(), "taskDesc", t.get("taskDesc").getAsString(),
					"score", t.get("score").getAsInt(), "finish", finish == null ? 0 : 1, "finishTime", finish == null ? 0 : finish));
		}
		StringBuilder shots = new StringBuilder();
		for (int i = 1; i <= app.get("screenshots").getAsInt(); i++) {
			shots.append(i > 1 ? "," : "").append(base).append("img/shot_").append(id).append('_').append(i).append(".png");
		}
		String pkg = app.get("package_name").getAsString();
		Long joined = user == null ? null : user.joined.get(id);
		int status = done == tasks.size() ? 1 : app.has("invalid") && app.get("invalid").getAsBoolean() ? 3 : 2;
		return map("id", id, "appId", app.get("appId").getAsString(), "package_name", pkg, "url", base + "apk/" + pkg + ".apk",
				"total_score", total, "icon", base + "img/app_" + id + ".png", "desc_short", app.get("desc_short").getAsString(),
				"description", app.get("description").getAsString(), "size", ApiServer.apk(pkg + ".apk").length,
				"name", app.get("name").getAsString(), "taskList", tasks, "taskSize", tasks.size(), "had_join", joined == null ? "0" : "1",
				"version", app.get("version").getAsInt(), "status", status, "recommend_app_list", new ArrayList<Object>(),
				"task_finish_size", done, "screenshot", shots.toString(), "start_time", joined == null ? 0 : joined);
	}

	private Map<String, Object> appList(String action, Map<String, Object> p, User user) {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : seed.getAsJsonArray("apps")) {
			JsonObject app = e.getAsJsonObject();
			boolean joined = user != null && user.joined.containsKey(app.get("id").getAsInt());
			boolean done = allDone(app, user);
			if ("getJoinAppList".equals(action) ? joined && !done : "getDoneAppList".equals(action) ? done : true) {
				list.add(appInfo(app, user));
			}
		}
		Map<String, Object> data = page(list, p);
		data.put("server_time", System.currentTimeMillis() / 1000);
		return data;
	}

	/**
	 * SignUtil's token: Base64 of "time|text", text "uid-abcdefgh-taskId" (donetask) or
	 * "package-abcdefgh-1" (submitApp); the sign is the MD5 hex of that time. Returns the two parts
	 * of text, or null when the token can't be read or the sign doesn't match.
	 */
	static String[] token(Map<String, Object> p) {
		String text;
		try {
			text = new String(Base64.getDecoder().decode(str(p, "token").trim().replace(' ', '+')), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int bar = text.indexOf('|');
		String[] parts = text.substring(bar + 1).split(SEPARATOR, -1);
		if (bar < 0 || parts.length != 2 || !md5(text.substring(0, bar)).equals(str(p, "sign"))) {
			return null;
		}
		return parts;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object doneTask(User user, String taskId) {
		for (JsonElement e : seed.getAsJsonArray("apps")) {
			JsonObject app = e.getAsJsonObject();
			for (JsonElement te : app.getAsJsonArray("tasks")) {
				JsonObject t = te.getAsJsonObject();
				if (!t.get("taskId").getAsString().equals(taskId)) {
					continue;
				}
				if (app.has("invalid") && app.get("invalid").getAsBoolean()) {
					return err(10007, "任务已下架");
				}
				if (user.finished.containsKey(taskId)) {
					return err(10008, "任务已经完成过了");
				}
				int score = t.get("score").getAsInt();
				user.finished.put(taskId, System.currentTimeMillis() / 1000);
				if (!user.joined.containsKey(app.get("id").getAsInt())) {
					user.joined.put(app.get("id").getAsInt(), System.currentTimeMillis());
				}
				String appName = app.get("name").getAsString();
				credit(user, score, 1, appName, appName + "##" + t.get("taskName").getAsString(), taskId);
				shareReward(user, score);
				Map<String, Object> reply = ok(map("score", score), "完成任务「" + t.get("taskName").getAsString() + "」，获得" + yuan(score) + "元");
				reply.put("score", score);
				return reply;
			}
		}
		return err(10006, "任务不存在");
	}

	private Map<String, Object> newestClient(String current) {
		JsonObject newest = null;
		boolean force = false;
		for (JsonElement e : seed.getAsJsonArray("client_versions")) {
			JsonObject v = e.getAsJsonObject();
			if (newest == null || num(v.get("version_code").getAsString()) > num(newest.get("version_code").getAsString())) {
				newest = v;
			}
			force |= v.get("force_update").getAsBoolean() && num(v.get("version_code").getAsString()) > num(current);
		}
		String file = "client-" + newest.get("version_code").getAsString() + ".apk";
		return map("version_code", newest.get("version_code").getAsString(), "version_name", newest.get("version_name").getAsString(),
				"update_message", newest.get("update_message").getAsString(), "download_url", base + "apk/" + file,
				"file_size", ApiServer.apk(file).length, "force_update", force);
	}

	boolean hasApk(String file) {
		for (JsonElement e : seed.getAsJsonArray("apps")) {
			if (file.equals(e.getAsJsonObject().get("package_name").getAsString() + ".apk")) {
				return true;
			}
		}
		for (JsonElement e : seed.getAsJsonArray("client_versions")) {
			if (file.equals("client-" + e.getAsJsonObject().get("version_code").getAsString() + ".apk")) {
				return true;
			}
		}
		return false;
	}

	// ---- config, messages, WeChat tasks, pages ----

	private Map<String, Object> sysconfig() {
		JsonObject c = seed.getAsJsonObject("config");
		return map("systime", System.currentTimeMillis(), "uploadtype", c.get("uploadtype").getAsInt(),
				"uploadconfig", c.get("uploadconfig").getAsString().replace("{base}", base),
				"wapurl", newestClient("0").get("download_url"), "inviteurl", base + "view/shareinvitecode",
				"shareurl", base + "view/shareinvitecode", "service_qq_url", c.get("service_qq_url").getAsString(),
				"invite_content", c.get("invite_content").getAsString(), "invite_money", yuan(rewards.get("invitee").getAsInt()),
				"isSupportAlbumPrint", c.get("isSupportAlbumPrint").getAsInt());
	}

	private List<String> rules() {
		List<String> lines = new ArrayList<String>();
		for (JsonElement e : seed.getAsJsonArray("rules")) {
			String line = e.getAsString();
			for (Map.Entry<String, JsonElement> r : rewards.entrySet()) {
				String value = r.getKey().endsWith("percent") ? r.getValue().getAsString() : yuan(r.getValue().getAsInt());
				line = line.replace("{" + r.getKey() + "}", value);
			}
			lines.add(line);
		}
		return lines;
	}

	private void addMessage(String toUid, String title, String content, int action, String actionData, boolean image, long time) {
		String mix = "<p class=\"content\">" + xml(content) + "</p>"
				+ (image ? "<p><img src=\"" + base + "img/msg_" + (messages.size() + 1) + ".png\"/></p>" : "");
		messages.add(map("um_id", messages.size() + 1, "b_id", "", "uid", "0", "uname", "系统消息", "uicon", base + "img/system.png",
				"um_to_uid", toUid, "um_title", title, "um_content", content, "um_action", action,
				"um_action_data", actionData.replace("{base}", base), "br_mix", mix, "um_createtime", time));
	}

	private void notice(User user, String title, String content) {
		addMessage(user.uid, title, content, 0, "", false, System.currentTimeMillis() / 1000);
	}

	/** Messages the user sees, newest first: system ones and the user's own, or only the own ones. */
	private List<Map<String, Object>> visible(String uid, boolean ownOnly) {
		Set<Object> read = readMessages.get(uid);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Map<String, Object> m = messages.get(i);
			if (uid.equals(m.get("um_to_uid")) || (!ownOnly && "0".equals(m.get("um_to_uid")))) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(m);
				copy.put("um_status", read != null && read.contains(m.get("um_id")) ? 1 : 2);
				list.add(copy);
			}
		}
		return list;
	}

	private Object messages(String action, Map<String, Object> p, String uid) {
		List<Map<String, Object>> list = visible(uid, "newPostMsg".equals(action));
		if ("cleanreadstatus".equals(action)) {
			if (!readMessages.containsKey(uid)) {
				readMessages.put(uid, new HashSet<Object>());
			}
			for (Map<String, Object> m : list) {
				readMessages.get(uid).add(m.get("um_id"));
			}
			return ok(new HashMap<String, Object>());
		}
		int unread = 0;
		for (Map<String, Object> m : list) {
			unread += Integer.valueOf(2).equals(m.get("um_status")) ? 1 : 0;
		}
		Map<String, Object> data = page(list, p);
		data.put("unreadcount", unread);
		return ok(data);
	}

	private Map<String, Object> messageCounts(String uidHeader) {
		String uid = uidHeader != null && users.containsKey(uidHeader) ? uidHeader : "0";
		Map<String, Object> last = null;
		int unread = 0;
		for (Map<String, Object> m : visible(uid, false)) {
			if (Integer.valueOf(2).equals(m.get("um_status"))) {
				unread++;
				last = last == null ? m : last;
			}
		}
		int replies = users.containsKey(uid) ? users.get(uid).unreadReplies.size() : 0;
		return map("pc", 0, "pc_reply", 0, "newrecord", 0, "focuslog", 0, "feedback", replies, "system_msg", unread,
				"msg_lasttime", last == null ? 0 : last.get("um_createtime"), "lastunread", last);
	}

	/** Host two: {code:0, data:[task], page, page_size}; pages start at 1. */
	Map<String, Object> wechatTasks(Map<String, Object> p) {
		JsonArray all = seed.getAsJsonArray("wechat_tasks");
		int size = (int) Math.min(MAX_PAGE_SIZE, Math.max(1, num(str(p, "page_size").isEmpty() ? "20" : str(p, "page_size"))));
		int page = (int) Math.max(1, num(str(p, "page")));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			list.add(wechatTask(i));
		}
		return map("code", 0, "data", list, "page", page, "page_size", size);
	}

	private Map<String, Object> wechatTask(int i) {
		JsonObject t = seed.getAsJsonArray("wechat_tasks").get(i).getAsJsonObject();
		String url = base + "view/wechattask?id=" + (i + 1);
		Integer views = wechatViews.get(i);
		return map("id", i + 1, "icon", base + "img/wechat_" + (i + 1) + ".png", "name", t.get("name").getAsString(),
				"category", t.get("category").getAsString(), "browse_count", t.get("browse_count").getAsInt() + (views == null ? 0 : views),
				"time", t.get("time").getAsString(), "url", url, "share_content", t.get("share_content").getAsString(), "share_url", url);
	}

	String page(String name, Map<String, Object> p) {
		StringBuilder body = new StringBuilder();
		User user = users.get(str(p, "uid"));
		if ("faq".equals(name)) {
			body.append("<h3>常见问题</h3>");
			for (JsonElement e : seed.getAsJsonArray("faq")) {
				body.append("<p><b>").append(xml(e.getAsJsonObject().get("q").getAsString())).append("</b><br/>")
						.append(xml(e.getAsJsonObject().get("a").getAsString())).append("</p>");
			}
			body.append("<p><a href=\"baby://goto_mall\">去看任务应用</a></p>");
		} else if ("goodslist".equals(name)) {
			body.append("<h3>任务应用</h3>");
			for (JsonElement e : seed.getAsJsonArray("apps")) {
				Map<String, Object> app = appInfo(e.getAsJsonObject(), user);
				body.append("<p><img src=\"").append(app.get("icon")).append("\" width=\"32\"/> ").append(xml((String) app.get("name")))
						.append(" 奖励").append(yuan((Integer) app.get("total_score"))).append("元 已完成")
						.append(app.get("task_finish_size")).append('/').append(app.get("taskSize")).append("</p>");
			}
		} else if ("shareinvitecode".equals(name)) {
			body.append("<h3>邀请好友赚钱</h3>");
			if (user != null) {
				String text = seed.getAsJsonObject("config").get("invite_content").getAsString().replace("%s", user.inviteCode);
				body.append("<p>我的邀请码：<b>").append(user.inviteCode).append("</b></p>")
						.append("<p><a href=\"baby://invite_friend?title=").append(ApiServer.encode("邀请好友")).append("&des=")
						.append(ApiServer.encode(text)).append("&url=").append(ApiServer.encode(base + "view/shareinvitecode"))
						.append("\">邀请微信好友</a></p>");
			}
			for (String line : rules()) {
				body.append("<p>").append(xml(line)).append("</p>");
			}
		} else if ("wechattask".equals(name)) {
			int i = (int) num(str(p, "id")) - 1;
			if (i < 0 || i >= seed.getAsJsonArray("wechat_tasks").size()) {
				return null;
			}
			Integer views = wechatViews.get(i);
			wechatViews.put(i, views == null ? 1 : views + 1);
			JsonObject t = seed.getAsJsonArray("wechat_tasks").get(i).getAsJsonObject();
			body.append("<h3>").append(xml(t.get("name").getAsString())).append("</h3><p>").append(xml(t.get("content").getAsString()))
					.append("</p><p><img src=\"").append(base).append("img/wechat_").append(i + 1).append(".png\"/></p>");
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<title>滴滴赚</title></head><body>" + body + "</body></html>";
	}

	// ---- WeChat OAuth and Weibo open API, for the test identities of the SDK stand-ins ----

	/**
	 * sns/oauth2/access_token trades the WeChat stand-in's code "wxtest-code-<appid>" for a token of
	 * that app's test user; sns/userinfo answers that user's profile for a token it issued. Errors are
	 * {errcode, errmsg}, as WeChat sends them; an unknown path gives null.
	 */
	Map<String, Object> weixin(String api, Map<String, Object> p) {
		if ("oauth2/access_token".equals(api)) {
			String appId = str(p, "appid");
			if (appId.isEmpty() || str(p, "secret").isEmpty() || !"authorization_code".equals(str(p, "grant_type"))) {
				return map("errcode", 41002, "errmsg", "appid, secret or grant_type missing");
			}
			// Only a code of the form "wxtest-code-<appid>" is accepted, and the secret only has
			// to be present. WeChat itself redeems codes issued by its own authorization page,
			// each only once, and rejects a wrong app secret.
			if (!("wxtest-code-" + appId).equals(str(p, "code"))) {
				return map("errcode", 40029, "errmsg", "invalid code");
			}
			String openId = "o" + md5("openid|" + appId).substring(0, 20);
			String token = md5(openId + "|" + random.nextLong());
			// Tokens stay in wxTokens for as long as the server runs, so an old token keeps
			// working here. WeChat's access tokens lapse after the expires_in seconds (7200) sent
			// with them.
			wxTokens.put(token, openId);
			return map("access_token", token, "expires_in", 7200, "refresh_token", md5(token), "openid", openId,
					"scope", "snsapi_userinfo", "unionid", "u" + md5("unionid|" + openId).substring(0, 20));
		} else if ("userinfo".equals(api)) {
			String openId = wxTokens.get(str(p, "access_token"));
			if (openId == null || !openId.equals(str(p, "openid"))) {
				return map("errcode", 40001, "errmsg", "invalid access_token");
			}
			// Sex, province, city and country are the same for every test user here, whereas
			// WeChat returns the profile that user has set.
			return map("openid", openId, "nickname", "微信用户" + openId.substring(1, 5), "sex", 1, "province", "广东",
					"city", "深圳", "country", "CN", "headimgurl", base + "img/wx_" + openId + ".png",
					"privilege", new ArrayList<String>(), "unionid", "u" + md5("unionid|" + openId).substring(0, 20));
		}
		return null;
	}

	/**
	 * 2/users/show.json and 2/statuses/update.json for the Weibo stand-in's token
	 * "wbtest-token-<uid>". Errors are {error_code, error}, which the server sends with status 400.
	 */
	Map<String, Object> weibo(String api, Map<String, Object> p) {
		String token = str(p, "access_token");
		// Any token "wbtest-token-<positive number>" is accepted, and its number is taken as the
		// user's uid. Weibo itself checks the token against the ones it issued.
		String uid = token.startsWith("wbtest-token-") ? token.substring(13) : "";
		if (uid.isEmpty() || num(uid) <= 0) {
			return map("error_code", 21332, "error", "invalid_access_token");
		}
		if ("users/show.json".equals(api) && uid.equals(str(p, "uid"))) {
			return weiboUser(uid);
		} else if ("statuses/update.json".equals(api) && !str(p, "status").isEmpty()) {
			weiboStatuses.add(str(p, "status"));
			// The status id here is a running count from 1, and the reply carries only id, text
			// and user. Weibo gives each status its own long id and returns more fields, such as
			// created_at.
			return map("id", weiboStatuses.size(), "text", str(p, "status"), "user", weiboUser(uid));
		}
		return map("error_code", 10008, "error", "param error");
	}

	private Map<String, Object> weiboUser(String uid) {
		return map("id", num(uid), "idstr", uid, "screen_name", "微博用户" + uid.substring(0, Math.min(4, uid.length())),
				"location", "广东 深圳", "avatar_large", base + "img/wb_" + uid + ".png", "gender", "m");
	}

	// ---- helpers ----

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object data) {
		return ok(data, "");
	}

	static Map<String, Object> ok(Object data, String message) {
		return map("code", 200, "errmsg", message, "data", data);
	}

	static Map<String, Object> err(int code, String message) {
		return map("code", code, "errmsg", message, "data", null);
	}

	private static Object relogin() {
		return err(10066, "请重新登录");
	}

	/** A list page of at most MAX_PAGE_SIZE items: {list, offset (next start), next (1 when more), cur_offset}. */
	static Map<String, Object> page(List<?> all, Map<String, Object> p) {
		long offset = Math.max(0, num(str(p, "offset")));
		long limit = str(p, "limit").isEmpty() ? 10 : Math.min(MAX_PAGE_SIZE, Math.max(0, num(str(p, "limit"))));
		long end = Math.min(all.size(), offset + limit);
		List<Object> list = new ArrayList<Object>();
		for (long i = offset; i < end; i++) {
			list.add(all.get((int) i));
		}
		return map("list", list, "offset", Math.max(offset, end), "next", end < all.size() ? 1 : 0, "cur_offset", offset);
	}

	static String str(Map<String, Object> p, String name) {
		Object v = p.get(name);
		return v instanceof String ? (String) v : "";
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Fen as yuan: 100 gives "1", 150 gives "1.5". */
	static String yuan(int fen) {
		return new java.math.BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
