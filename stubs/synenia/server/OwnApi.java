/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of the "me" tab (我的).
 */
package synenia.server;

import static synenia.server.AceServer.obj;
import static synenia.server.AceServer.put;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import synenia.server.AceServer.Refusal;
import synenia.server.AceServer.User;

/**
 * Registers handlers on the given AceServer for the profile, album, friend and contact, reward
 * task, rating, privacy setting, logout and investor endpoints. Per-user state lives in maps
 * created inside register and captured by the handlers, and one counter array hands out both
 * building and photo IDs. Users are looked up by id - 1 in s.users, and AP points are kept under
 * the info key "abp": reward adds 10 at most once per task, while pay subtracts the cost or
 * refuses when the balance is short. Lists are paged by page(), and ratings are paged by
 * judgeList, which puts the newest first, ten to a page. If registering the project-list endpoint
 * throws IllegalStateException, that exception is ignored and the remaining endpoints are still
 * registered.
 */
final class OwnApi {

	/** 修改资料的接口 -> 所改的字段（AceUser的字段名） */
	private static final String[][] FIELDS = { { "modifyUserInfoIndustry_2", "industryCatalogId" },
			{ "modifyUserInfoCompany_2", "firstCompanyName" }, { "modifyUserInfoPosition_2", "position" },
			{ "modifyUserInfoUniversity_2", "firstUniversityName" }, { "modifyUserInfoSchoolZone_3", "schoolZone" },
			{ "modifyUserInfoSpecialty_2", "specialty" }, { "modifyUserInfoGraduateDate_2", "graduateDate" } };
	private static final String[] PURPOSES = { "purposeIdsHhr", "purposeIdsTz", "purposeIdsKh", "purposeIdsSchz",
			"purposeIdsPro", "purposeIdsNew", "purposeIdsInt", "purposeIdsDat" };
	private static final String[] PERMISSIONS = { "isPushMessage", "online", "strangersAreTalking", "spaceIsVisible",
			"isOpenContact", "friendsAreVisible", "groupsAreVisible", "activityIsVisible", "ageIsVisible", "privacy" };
	/** 完善资料任务要求的字段 */
	private static final String[] PROFILE = { "userAvatar", "gender", "birthday", "industryCatalogId", "locationId" };

	static void register(AceServer s) {
		// 好友申请：被申请人 -> 申请人；不再推荐：用户 -> 用户
		final Map<Integer, Set<Integer>> requests = new HashMap<Integer, Set<Integer>>();
		final Map<Integer, Set<Integer>> dismissed = new HashMap<Integer, Set<Integer>>();
		// 同步的通讯录号码；口碑评价：被评人 -> (评价人 -> 评价)；已购买查看评价权的"评价人:被评人"
		final Map<Integer, Set<String>> phones = new HashMap<Integer, Set<String>>();
		final Map<Integer, Map<Integer, JSONObject>> judges = new HashMap<Integer, Map<Integer, JSONObject>>();
		final Set<String> judgeRights = new HashSet<String>();
		final Map<Integer, JSONObject> investors = new HashMap<Integer, JSONObject>();
		final int[] ids = { 0 };

		// ------------------------------------------------------------ 资料
		s.on("mobile/modifyUserInfoBase.html", true, (p, me) -> {
			if (p.has("name")) {
				String name = p.optString("name").trim();
				if (name.isEmpty() || name.length() > 30) {
					throw new Refusal("姓名不能为空且不超过30个字符");
				}
				put(me.info, "userName", name);
			}
			for (String key : new String[] { "gender", "locationId", "birthday" }) {
				if (p.has(key)) {
					put(me.info, key, p.opt(key));
				}
			}
			return new JSONObject();
		});
		for (final String[] f : FIELDS) {
			s.on("mobile/" + f[0] + ".html", true, (p, me) -> {
				if (p.optString(f[1]).trim().isEmpty()) {
					throw new Refusal("内容不能为空");
				}
				put(me.info, f[1], p.opt(f[1]));
				return new JSONObject();
			});
		}
		s.on("mobile/modifyUserInfoBuilding_2.html", true, (p, me) -> {
			String name = p.optString("buildingName").trim();
			if (name.isEmpty()) {
				throw new Refusal("内容不能为空");
			}
			int id = 0; // 同名的楼用同一ID
			for (User u : s.users) {
				if (name.equals(u.info.optString("buildingName"))) {
					id = u.info.optInt("buildingId");
				}
			}
			put(me.info, "buildingName", name);
			put(me.info, "buildingId", id > 0 ? id : ++ids[0]);
			return obj("buildingId", me.info.optInt("buildingId"));
		});
		s.on("mobile/modifyUserInfoInterest.html", true, (p, me) -> tags(s, p, me));
		s.on("mobile/modifyInterestToTarget_3.html", true, (p, me) -> {
			User target = user(s, p.optInt("targetUserId"));
			if (!s.friendsOf(me.id).contains(target.id)) {
				throw new Refusal("只能为好友添加标签");
			}
			return tags(s, p, target);
		});
		s.on("mobile/modifyUserInfoPurpose.html", true, (p, me) -> {
			JSONObject r = new JSONObject();
			for (String key : PURPOSES) {
				put(me.info, key, p.optInt(key) == 1 ? 1 : 0);
				put(r, key, me.info.opt(key));
			}
			return r;
		});
		s.on("mobile/userInfoJudge.html", true, (p, me) -> {
			User u = user(s, p.optInt("targetUserId", me.id));
			JSONObject j = card(s, u, me);
			for (String key : new String[] { "specialty", "position", "shareProfileURL" }) {
				put(j, key, u.info.opt(key));
			}
			put(j, "schoolZoon", u.info.opt("schoolZone"));
			put(j, "company", u.info.opt("firstCompanyName"));
			put(j, "university", u.info.opt("firstUniversityName"));
			put(j, "cellphone", u == me || u.info.optInt("isOpenContact") == 1 ? u.mobile : "");
			put(j, "friendNumber", s.friendsOf(u.id).size());
			int groups = 0;
			for (AceServer.Group g : s.groups) {
				groups += g.members.contains(u.id) ? 1 : 0;
			}
			put(j, "groupNumber", groups);
			return obj("personInfoArray", new JSONArray().put(j));
		});

		// ------------------------------------------------------------ 相册
		s.on("mobile/uploadPersonalAlbum.html", true, (p, me) -> {
			if (p.optString("pictureStr").isEmpty()) {
				throw new Refusal("图片不能为空");
			}
			String name = "album/" + me.id + "_" + (++ids[0]) + ".jpg";
			s.media.put(name, Base64.getMimeDecoder().decode(p.optString("pictureStr")));
			String url = System.getProperty("synenia.media") + name;
			JSONObject photo = obj("photoId", ids[0], "albumId", me.id, "userId", me.id, "photoName", name,
					"photoBigUrl", url, "photoMediumUrl", url, "photoSmallUrl", url);
			if (me.info.optJSONArray("photoList") == null) {
				put(me.info, "photoList", new JSONArray());
			}
			me.info.optJSONArray("photoList").put(photo);
			return obj("personalAlbum", photo);
		});
		s.on("mobile/deletePhoto.html", true, (p, me) -> {
			JSONArray photos = me.info.optJSONArray("photoList");
			for (int i = 0; photos != null && i < photos.length(); i++) {
				if (photos.getJSONObject(i).optInt("photoId") == p.optInt("photoId")) {
					s.media.remove(photos.getJSONObject(i).optString("photoName"));
					photos.remove(i);
					return new JSONObject();
				}
			}
			throw new Refusal("照片不存在");
		});

		// ------------------------------------------------------------ 好友、好友申请、通讯录
		s.on("mobile/sendFriendRequest.html", true, (p, me) -> {
			User target = user(s, p.optInt("targetUserId"));
			if (target == me) {
				throw new Refusal("不能添加自己为好友");
			}
			if (s.friendsOf(me.id).contains(target.id)) {
				throw new Refusal("你们已经是好友了");
			}
			if (set(requests, me.id).remove(target.id)) { // 对方已申请过：通过验证
				set(requests, target.id).remove(me.id);
				s.addFriends(me.id, target.id);
				return obj("isFriend", 1);
			}
			set(requests, target.id).add(me.id);
			return obj("isFriend", 2);
		});
		s.on("mobile/deleteFriendRequest.html", true, (p, me) -> {
			int target = p.optInt("targetUserId");
			if (!set(requests, me.id).remove(target)) {
				set(dismissed, me.id).add(target);
			}
			return new JSONObject();
		});
		s.peopleLists.put(1, (p, me) -> { // 好友申请（friendType 0），其后是通讯录里已注册的人
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : set(requests, me.id)) {
				list.add(card(s, s.users.get(id - 1), me).put("friendType", 0));
			}
			Set<String> numbers = new HashSet<String>(set(phones, me.id));
			numbers.addAll(Arrays.asList(p.optString("phoneList").split(",")));
			for (User u : s.users) {
				if (numbers.contains(u.mobile) && u != me && u.registered && !s.friendsOf(me.id).contains(u.id)
						&& !set(requests, me.id).contains(u.id) && !set(requests, u.id).contains(me.id)
						&& !set(dismissed, me.id).contains(u.id)) {
					list.add(card(s, u, me).put("friendType", 1));
				}
			}
			return obj("peopleList", page(list, p));
		});
		s.on("mobile/syncContacts_4.html", true, (p, me) -> {
			for (String phone : p.optString("phoneList").split(",")) {
				if (!phone.trim().isEmpty()) {
					set(phones, me.id).add(phone.trim());
				}
			}
			reward(me, "isConnectBook");
			return new JSONObject();
		});
		// 访客（type 0）与点赞的人（type 4），最近的在前
		s.peopleLists.put(0, (p, me) -> people(s, me, s.visitors.get(me.id), p));
		s.peopleLists.put(4, (p, me) -> {
			List<Integer> ids4 = new ArrayList<Integer>(s.likes.containsKey(me.id) ? s.likes.get(me.id)
					: new HashSet<Integer>());
			java.util.Collections.reverse(ids4);
			return people(s, me, ids4, p);
		});

		s.on("mobile/myEvent_3.html", true, (p, me) -> { // 我参加的活动（AceServer.events，members为参加者）
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : s.events) {
				JSONArray m = e.optJSONArray("members");
				if (!e.has("deleted") && m != null && ("," + m.join(",") + ",").contains("," + me.id + ",")) {
					list.add(e);
				}
			}
			return obj("recentlyEventList", page(list, p));
		});

		// ------------------------------------------------------------ 悬赏任务
		s.on("mobile/myTask_Main.html", true, (p, me) -> {
			boolean perfect = true;
			for (String key : PROFILE) {
				perfect &= !me.info.optString(key).isEmpty();
			}
			put(me.info, "isPerfectInfo", perfect ? 1 : 0);
			return obj("isConnectBook", me.info.optInt("isConnectBook"), "isPerfectInfo", perfect ? 1 : 0,
					"isWeiboKey", me.info.optInt("isWeiboKey"), "isWeichatKey", me.info.optInt("isWeichatKey"));
		});
		s.on("mobile/findUserTaskDays.html", true, (p, me) -> {
			JSONArray list = new JSONArray();
			String[][] tasks = { { "isConnectBook", "同步通讯录" }, { "isPerfectInfo", "完善个人资料" },
					{ "isWeiboKey", "绑定新浪微博" }, { "isWeichatKey", "绑定微信" } };
			for (String[] t : tasks) {
				list.put(obj("taskInfo", t[1] + (me.info.optInt(t[0]) == 1 ? "（已完成）" : ""), "taskAward", "+10AP"));
			}
			return obj("taskList", list);
		});
		s.on("mobile/bundlingWeibo_3.html", true, (p, me) -> {
			String key = "1:" + p.optString("content");
			if (p.optString("content").isEmpty()) {
				throw new Refusal("授权失败");
			}
			Integer owner = s.bindings.get(key);
			if (owner != null && owner != me.id) {
				throw new Refusal("该微博已绑定其他账号");
			}
			s.bindings.put(key, me.id);
			reward(me, "isWeiboKey");
			return new JSONObject();
		});

		// ------------------------------------------------------------ 口碑
		s.on("mobile/otherJudgeScoreDetail.html", true, (p, me) -> {
			User u = user(s, p.optInt("targetUserId"));
			boolean right = u == me || judgeRights.contains(me.id + ":" + u.id);
			JSONObject wom = obj("userId", u.id, "name", u.info.opt("userName"), "avatar", u.info.opt("userAvatar"),
					"level", u.info.opt("level"), "gender", u.info.optInt("gender"), "age", u.info.optInt("age"),
					"avgScroe", u.info.optDouble("avgScroe", 0), "judgeCount", u.info.optInt("judgeCount"),
					"isJudgeAuthority", right ? 1 : 0, "shareUrl", u.info.opt("shareProfileURL"));
			JSONObject mine = judges.containsKey(u.id) ? judges.get(u.id).get(me.id) : null;
			if (mine != null) {
				put(wom, "scroe", mine.optInt("scroe"));
				put(wom, "judge", mine.optString("judge"));
			}
			put(wom, "judgeList", right ? judgeList(judges, u.id, 1) : new JSONArray());
			return wom;
		});
		s.on("mobile/moreJudgeScoreDetail.html", true, (p, me) -> {
			int target = p.optInt("targetUserId");
			if (target != me.id && !judgeRights.contains(me.id + ":" + target)) {
				throw new Refusal("请先获取查看评价的权限");
			}
			return obj("judgeList", judgeList(judges, target, p.optInt("pageNo", 1)));
		});
		s.on("mobile/saveJudgeScore.html", true, (p, me) -> {
			User u = user(s, p.optInt("targetUserId"));
			int point = p.optInt("point");
			if (u == me) {
				throw new Refusal("不能评价自己");
			}
			if (point < 1 || point > 5) {
				throw new Refusal("请选择评分");
			}
			pay(me, 1);
			if (!judges.containsKey(u.id)) {
				judges.put(u.id, new LinkedHashMap<Integer, JSONObject>());
			}
			Map<Integer, JSONObject> all = judges.get(u.id);
			all.remove(me.id); // 重新提交时替换原评价，排到最新
			all.put(me.id, obj("avatar", me.info.opt("userAvatar"), "userName", me.info.opt("userName"), "judge",
					p.optString("content"), "judgeDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
					"scroe", point));
			double sum = 0;
			for (JSONObject j : all.values()) {
				sum += j.optInt("scroe");
			}
			put(u.info, "judgeCount", all.size());
			put(u.info, "avgScroe", Math.round(sum / all.size() * 10) / 10.0);
			return obj("avgScroe", u.info.optDouble("avgScroe"));
		});
		s.on("mobile/payApGetJudgeAuthority.html", true, (p, me) -> {
			int target = user(s, p.optInt("targetUserId")).id;
			if (judgeRights.add(me.id + ":" + target) && target != me.id) {
				try {
					pay(me, 10);
				} catch (Refusal e) {
					judgeRights.remove(me.id + ":" + target);
					throw e;
				}
			}
			return obj("judgeList", judgeList(judges, target, 1));
		});

		// ------------------------------------------------------------ 设置、退出
		s.on("mobile/permissionSetting.html", true, (p, me) -> {
			for (String key : PERMISSIONS) {
				if (p.has(key) && p.optInt(key, -1) != 0 && p.optInt(key, -1) != 1) {
					throw new Refusal("设置值错误");
				}
			}
			for (String key : PERMISSIONS) {
				if (p.has(key)) {
					put(me.info, key, p.optInt(key));
				}
			}
			return new JSONObject();
		});
		s.on("mobile/logout.html", true, (p, me) -> {
			me.token = null;
			return new JSONObject();
		});

		// ------------------------------------------------------------ 我的项目、投资人（项目服务器）
		try { // 项目部分（ProjectApi，先注册）若已提供此接口则用它的
			s.on("together/user/user!gridAPPProject.htm", true, (p, me) -> {
				JSONArray marked = new JSONArray(), owned = new JSONArray(), invested = new JSONArray();
				for (ProjectApi.Parts x : ProjectApi.parts.values()) {
					if (x.info.optInt("userId") == me.id) {
						owned.put(x.info);
					}
					if (x.marks.contains(me.id)) {
						marked.put(x.info);
					}
					for (JSONObject log : x.list("projectLogList")) {
						if (log.optJSONObject("userInfo").optInt("id") == me.id) {
							invested.put(x.info);
							break;
						}
					}
				}
				return obj("markedProjectInfoList", marked, "ownedProjectInfoList", owned, "investedProjectInfoList", invested);
			});
		} catch (IllegalStateException e) {
		}

		s.on("together/user/user!isInvestor.htm", true, (p, me) -> obj("investorState", me.info.optInt("investor_state")));
		s.on("together/user/user!viewInvestorInfo.htm", true, (p, me) -> {
			if (!investors.containsKey(me.id)) {
				throw new Refusal(1, "0021", "尚未申请成为投资人");
			}
			return obj("investorInfo", investors.get(me.id));
		});
		s.on("together/user/user!applyInvestor.htm", true, (p, me) -> {
			if (investors.containsKey(me.id)) {
				throw new Refusal("已提交过申请");
			}
			investors.put(me.id, investor(s, p, new JSONObject(), me));
			put(me.info, "investor_state", 1); // 审核中
			return new JSONObject();
		});
		s.on("together/user/user!updateInvestorInfo.htm", true, (p, me) -> {
			if (me.info.optInt("investor_state") == 1) {
				throw new Refusal("资料审核中，不能修改");
			}
			// 一般用户（investor_state 0）在页面上也走"修改"，此时即为申请
			investors.put(me.id, investor(s, p, investors.containsKey(me.id) ? investors.get(me.id) : new JSONObject(), me));
			put(me.info, "investor_state", 1);
			return new JSONObject();
		});
	}

	/** 申请或修改投资人资料：校验后存入info（图片存为媒体文件） */
	private static JSONObject investor(AceServer s, JSONObject p, JSONObject info, User me) throws Exception {
		double min = p.optDouble("intentMin", 0), max = p.optDouble("intentMax", 0);
		boolean org = p.optInt("isOrganize") == 1;
		if (max <= min || p.optString("favFields").isEmpty()) {
			throw new Refusal("请填写意向金额和关注领域");
		}
		if (org ? p.optString("orgName").isEmpty() : p.optString("idCardImgStr").isEmpty() && info.optString("idCardPhoto").isEmpty()) {
			throw new Refusal(org ? "请填写机构名称" : "请上传个人身份证");
		}
		put(info, "id", me.id);
		put(info, "isOrganize", org ? 1 : 0);
		put(info, "intentMin", min);
		put(info, "intentMax", max);
		JSONArray fields = new JSONArray();
		for (String id : p.optString("favFields").split("\\|")) {
			fields.put(name(ProjectApi.FIELDS, Integer.parseInt(id.trim()), "fieldName"));
		}
		put(info, "favFieldList", fields);
		if (!p.optString("favPhase").isEmpty()) {
			put(info, "favPhase", name(ProjectApi.PHASES, p.optInt("favPhase"), "phaseName"));
		}
		if (!p.optString("ownFactor").isEmpty()) {
			put(info, "investorFactor", name(ProjectApi.FACTORS, p.optInt("ownFactor"), "factorName"));
		}
		for (String key : new String[] { "orgName", "orgIntroduce", "preInvestion", "resource", "orgUrl" }) {
			if (p.has(key)) {
				put(info, key, p.optString(key));
			}
		}
		String[][] images = { { "idCardImgStr", "idCardPhoto" }, { "businessCardImgStr", "businessCardPhoto" },
				{ "legalPersonImgStr", "legalPersonPhoto" }, { "taxRegisterImgStr", "taxRegisterPhoto" },
				{ "tradeLicenceImgStr", "tradeLicencePhoto" }, { "orgCodeImgStr", "orgCodePhoto" }, { "orgImgStr", "orgAvatar" } };
		for (String[] img : images) {
			if (!p.optString(img[0]).isEmpty()) {
				String name = "investor/" + me.id + "_" + img[1] + ".jpg";
				s.media.put(name, Base64.getMimeDecoder().decode(p.optString(img[0])));
				put(info, img[1], System.getProperty("synenia.media") + name);
			}
		}
		return info;
	}

	/** 项目参数（ProjectApi，ID从1起）中的一项 */
	private static JSONObject name(String[] names, int id, String key) {
		if (id < 1 || id > names.length) {
			throw new Refusal("参数错误");
		}
		return obj("id", id, key, names[id - 1]);
	}

	private static JSONObject tags(AceServer s, JSONObject p, User u) {
		JSONArray tabs = new JSONArray();
		for (String name : p.optString("interestCatalogName").split(",")) {
			name = name.trim();
			if (!name.isEmpty()) {
				if (!s.tags.containsKey(name)) {
					s.tags.put(name, s.tags.size() + 1);
				}
				tabs.put(obj("id", s.tags.get(name), "name", name));
			}
		}
		if (tabs.length() == 0 || tabs.length() > 10) {
			throw new Refusal("标签数应为1到10个");
		}
		put(u.info, "tabList", tabs);
		put(u.info, "interestCatalogArray", tabs);
		return obj("list", tabs);
	}

	/** 任务完成：标记并奖励10AP（每项只奖励一次） */
	private static void reward(User me, String task) {
		if (me.info.optInt(task) != 1) {
			put(me.info, task, 1);
			put(me.info, "abp", me.info.optInt("abp") + 10);
		}
	}

	private static void pay(User me, int ap) {
		if (me.info.optInt("abp") < ap) {
			throw new Refusal("您的AP不足");
		}
		put(me.info, "abp", me.info.optInt("abp") - ap);
	}

	private static JSONArray judgeList(Map<Integer, Map<Integer, JSONObject>> judges, int target, int pageNo) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (judges.containsKey(target)) {
			list.addAll(judges.get(target).values());
		}
		java.util.Collections.reverse(list);
		JSONArray a = new JSONArray();
		for (int i = (pageNo - 1) * 10; i >= 0 && i < list.size() && i < pageNo * 10; i++) {
			a.put(list.get(i));
		}
		return a;
	}

	private static JSONObject people(AceServer s, User me, List<Integer> ids, JSONObject p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int id : ids == null ? new ArrayList<Integer>() : ids) {
			list.add(card(s, s.users.get(id - 1), me));
		}
		return obj("peopleList", page(list, p));
	}

	/** 人脉列表的一行 */
	private static JSONObject card(AceServer s, User u, User me) {
		boolean student = u.info.optInt("industryCatalogId") == 113;
		return obj("userId", u.id, "userName", u.info.opt("userName"), "userAvatar", u.info.opt("userAvatar"), "gender",
				u.info.opt("gender"), "industry", u.info.opt("industryCatalogId"), "dispCorU",
				u.info.optString(student ? "firstUniversityName" : "firstCompanyName"), "tabList",
				u.info.opt("tabList"), "level", u.info.opt("level"), "isFriend",
				s.friendsOf(me.id).contains(u.id) ? 1 : 0);
	}

	private static JSONArray page(List<JSONObject> all, JSONObject p) {
		int pageNo = p.optInt("pageNo", 1), size = p.optInt("pageSize", 10);
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, (pageNo - 1) * size); i < all.size() && i < pageNo * size; i++) {
			a.put(all.get(i));
		}
		return a;
	}

	private static User user(AceServer s, int id) {
		if (id < 1 || id > s.users.size()) {
			throw new Refusal("用户不存在");
		}
		return s.users.get(id - 1);
	}

	private static <T> Set<T> set(Map<Integer, Set<T>> map, int key) {
		if (!map.containsKey(key)) {
			map.put(key, new LinkedHashSet<T>());
		}
		return map.get(key);
	}
}
