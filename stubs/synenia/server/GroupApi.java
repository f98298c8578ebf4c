/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of groups (群组): search, detail,
 * create/modify/upgrade, join requests and their audit, invites, quit/dissolve, reports, push setting,
 * word-of-mouth ratings, project docking with red packets (对接红包), and topic groups (线上主题交流).
 * A group's catalog id (groupCatalogId) is the "type" the create and search forms send; 3 is 人脉众筹群.
 * An approved red packet and a member's invite photo are posted to the group's space (FindApi.share).
 * Joining a group is a request the master audits; joining a topic group is immediate. Someone in
 * MAX_JOINED groups pays JOIN_AP for one more. A dissolved group keeps its id and loses its members.
 */
package synenia.server;

import static synenia.server.AceServer.obj;
import static synenia.server.AceServer.put;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import synenia.server.AceServer.Group;
import synenia.server.AceServer.Refusal;
import synenia.server.AceServer.User;

final class GroupApi {

	static final int MAX_JOINED = 10, JOIN_AP = 10;

	/** 群的其余资料（键同groupDetail_3的返回字段）、申请人（ID -> 申请）、邀请人（成员ID -> 邀请者ID）、评价 */
	final Map<Integer, JSONObject> ext = new HashMap<>();
	final Map<Integer, Map<Integer, JSONObject>> applicants = new HashMap<>();
	final Map<Integer, Map<Integer, Integer>> inviters = new HashMap<>();
	final Map<Integer, List<JSONObject>> judges = new HashMap<>();
	/** 举报 {userId, type(user/group/event), targetId, reason}；对接红包 {abutmentId, groupId, projectId, userId, ..., state 0待审/1通过/2拒绝} */
	final List<JSONObject> reports = new ArrayList<>(), abutments = new ArrayList<>();
	private final AceServer s;
	private static GroupApi api;

	private GroupApi(AceServer s) {
		this.s = s;
	}

	static void register(AceServer s) {
		GroupApi a = api = new GroupApi(s);
		s.on("mobile/searchGroups.html", true, (p, me) -> {
			List<JSONObject> list = new ArrayList<>();
			for (int i = s.groups.size() - 1; i >= 0; i--) {
				Group g = s.groups.get(i);
				JSONObject e = a.ext(g);
				if (!g.members.isEmpty() && !e.has("startTime") && (p.optInt("groupId") == 0 || p.optInt("groupId") == g.id)
						&& g.name.contains(p.optString("groupName")) && (!p.has("type") || p.optInt("type") == g.catalogId)
						&& (!p.has("industryCatalogId") || p.optInt("industryCatalogId") == e.optInt("groupIndustry"))) {
					list.add(a.row(g, me));
				}
			}
			if (list.isEmpty()) { // 没有匹配的群：opResult 0，列表页据此显示"无相关群组"
				return obj("opResult", 0, "errMessage", "没有找到相关群组", "nearByGroupList", new JSONArray());
			}
			return obj("nearByGroupList", page(list, p), "rmzcNum", a.rmzcNum());
		});
		s.on("mobile/myGroups.html", true, (p, me) -> {
			List<JSONObject> list = new ArrayList<>();
			for (Group g : s.groups) {
				if (g.members.contains(me.id) && !a.ext(g).has("startTime")) {
					list.add(a.row(g, me));
				}
			}
			return obj("nearByGroupList", page(list, p));
		});
		s.on("mobile/groupDetail_3.html", true, (p, me) -> a.detail(a.group(p), me));
		s.on("mobile/createGroup_3.html", true, (p, me) -> a.save(a.newGroup(me, p), p));
		s.on("mobile/updateGroup.html", true, (p, me) -> { // 讨论组升级为群组，成员随之加入
			Group chat = ChatApi.chats.get(p.optInt("groupId"));
			if (chat == null || chat.creatorId != me.id) {
				throw new Refusal("只有讨论组的创建者才能升级");
			}
			Group g = a.newGroup(me, p);
			g.members.addAll(chat.members);
			JSONObject r = a.save(g, p);
			chat.creatorId = 0; // 升级成功：讨论组的群主变为0（聊天资料页据此显示已升级）
			return r;
		});
		s.on("mobile/modifyGroup.html", true, (p, me) -> a.save(a.master(p, me), p));
		s.on("mobile/joinGroup.html", true, (p, me) -> {
			Group g = a.group(p);
			if (g.members.contains(me.id) || a.applicants(g).containsKey(me.id)) {
				throw new Refusal(g.members.contains(me.id) ? "您已是群成员" : "您已申请加入，无需再次申请！");
			}
			a.checkRoom(g, 1);
			if (a.joinedCount(me) >= MAX_JOINED) {
				if (me.info.optInt("abp") < JOIN_AP) {
					throw new Refusal("您的AP不足");
				}
				put(me.info, "abp", me.info.optInt("abp") - JOIN_AP);
			}
			if (a.ext(g).has("startTime")) { // 主题交流群直接加入
				g.members.add(me.id);
			} else {
				a.applicants(g).put(me.id, obj("reason", p.optString("reason"), "resource", p.optString("resource"),
						"requirement", p.optString("requirement")));
			}
			return new JSONObject();
		});
		s.on("mobile/quitGroup.html", true, (p, me) -> {
			Group g = a.member(p, me);
			if (g.creatorId == me.id) {
				throw new Refusal("群主不能退出群组，请解散群组");
			}
			g.members.remove(me.id);
			a.inviters(g).remove(me.id);
			return new JSONObject();
		});
		s.on("mobile/deleteGroup.html", true, (p, me) -> {
			Group g = a.master(p, me);
			g.members.clear();
			a.applicants(g).clear();
			return new JSONObject();
		});
		s.on("mobile/report.html", true, (p, me) -> {
			String type = p.has("toUserId") ? "user" : p.has("groupId") ? "group" : p.has("eventId") ? "event" : null;
			if (type == null || p.optString("reason").trim().isEmpty()) {
				throw new Refusal(type == null ? "举报对象不存在" : "请填写举报理由");
			}
			a.reports.add(obj("userId", me.id, "type", type, "targetId",
					p.optInt(type.equals("user") ? "toUserId" : type + "Id"), "reason", p.optString("reason")));
			return new JSONObject();
		});
		s.on("mobile/agreeGroupMember_3.html", true, (p, me) -> {
			Group g = a.master(p, me);
			if (!a.applicants(g).containsKey(p.optInt("targetUserId"))) {
				throw new Refusal("该用户没有申请加入");
			}
			a.checkRoom(g, 1);
			a.applicants(g).remove(p.optInt("targetUserId"));
			g.members.add(p.optInt("targetUserId"));
			return new JSONObject();
		});
		s.on("mobile/notAgreeGroupMember_3.html", true, (p, me) -> {
			if (a.applicants(a.master(p, me)).remove(p.optInt("targetUserId")) == null) {
				throw new Refusal("该用户没有申请加入");
			}
			return new JSONObject();
		});
		s.on("mobile/inviteUserJoinGroup.html", true, (p, me) -> {
			Group g = a.member(p, me);
			if (g.creatorId != me.id && a.ext(g).optInt("userInvite") != 1) {
				throw new Refusal("群主未开放成员邀请");
			}
			List<Integer> ids = new ArrayList<>();
			for (String id : p.optString("chatGroupMemberList").split(",")) {
				int u = Integer.parseInt(id.trim());
				if (!s.friendsOf(me.id).contains(u)) {
					throw new Refusal("只能邀请您的好友");
				}
				if (!g.members.contains(u)) {
					ids.add(u);
				}
			}
			a.checkRoom(g, ids.size());
			for (int u : ids) {
				g.members.add(u);
				a.applicants(g).remove(u);
				a.inviters(g).put(u, me.id);
			}
			return new JSONObject();
		});
		s.on("mobile/setGroupPush.html", true, (p, me) -> { // 群组或讨论组（聊天设置）
			Group g = ChatApi.group(s, p.optInt("groupId"));
			if (g == null || !g.members.contains(me.id)) {
				throw new Refusal("您不是该群成员");
			}
			put(a.ext(g), "push" + me.id, p.optInt("isPushMessage"));
			return obj("isPush", p.optInt("isPushMessage"));
		});
		s.on("mobile/invite1024Photo_4.html", true, (p, me) -> {
			Group g = a.member(p, me);
			for (String id : p.optString("invitee").split(",")) {
				if (!id.isEmpty() && !Integer.valueOf(me.id).equals(a.inviters(g).get(Integer.valueOf(id.trim())))) {
					throw new Refusal("只能选择您邀请的成员");
				}
			}
			String url = a.media("invite/" + g.id + "_" + System.currentTimeMillis() + ".jpg", p.optString("pictureStr"));
			// 合影发到群空间：一条带照片的动态，内容为被邀请人的名字
			JSONObject post = FindApi.share(s, me, 1, g.id);
			put(post, "message", p.optString("name"));
			put(post, "messagePhoto", url);
			put(post, "messagePhoto_big", url);
			return obj("picUrl", url);
		});
		s.on("mobile/groupJudgeScoreDetail.html", true, (p, me) -> {
			Group g = a.group(p);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject j : a.judges(g)) {
				User u = s.users.get(j.optInt("userId") - 1);
				list.add(0, obj("avatar", u.info.opt("userAvatar"), "userName", u.info.opt("userName"), "judge",
						j.opt("content"), "judgeDate", j.opt("date"), "scroe", j.optDouble("point")));
			}
			return obj("isJudgeAuthority", a.canJudge(g, me) ? 1 : 0, "judgeCount", list.size(), "judgeList", page(list, p));
		});
		s.on("mobile/saveJudgeScore_group.html", true, (p, me) -> {
			Group g = a.group(p);
			if (!a.canJudge(g, me) || p.optInt("point") < 1 || p.optInt("point") > 5
					|| p.optString("content").trim().isEmpty()) {
				throw new Refusal(a.canJudge(g, me) ? "请给出1-5分和评价内容" : "只有未评价过的群成员才能评价");
			}
			a.judges(g).add(obj("userId", me.id, "point", p.optInt("point"), "content", p.optString("content"), "date",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
			return new JSONObject();
		});
		s.on("mobile/getAbutmentProject.html", true, (p, me) -> {
			JSONArray list = new JSONArray();
			for (JSONObject x : s.projects) {
				if (x.optInt("userId") == me.id) {
					JSONObject phase = x.optJSONObject("projectPhase");
					list.put(obj("projectId", x.optString("id"), "projectName", x.opt("projectName"), "projectPoster",
							x.opt("projectPhoto"), "projectStates", phase == null ? "" : phase.optString("phaseName"),
							"requestList", requires(x)));
				}
			}
			return obj("projectList", list);
		});
		s.on("mobile/forwardingAwards.html", true, (p, me) -> {
			Group g = a.group(p);
			JSONObject x = null;
			for (JSONObject j : s.projects) {
				x = j.optInt("id") == p.optInt("projectId") && j.optInt("userId") == me.id ? j : x;
			}
			int cost = p.optInt("masterAp") + p.optInt("abutmentUserCount") * p.optInt("abutmentAp");
			if (x == null || p.optInt("masterAp") < 1 || p.optInt("abutmentUserCount") < 1 || p.optInt("abutmentAp") < 1) {
				throw new Refusal(x == null ? "只能转发自己的项目" : "奖励和人数不能少于1");
			}
			if (me.info.optInt("abp") < cost) {
				throw new Refusal("当前AP不足！");
			}
			put(me.info, "abp", me.info.optInt("abp") - cost);
			a.abutments.add(obj("abutmentId", a.abutments.size() + 1, "groupId", g.id, "projectId", x.optInt("id"),
					"userId", me.id, "masterAbp", p.optInt("masterAp"), "abutmentNum", p.optInt("abutmentUserCount"),
					"abutmentAbp", p.optInt("abutmentAp"), "context", p.optString("content"), "state", 0, "recevieList",
					new JSONArray()));
			return new JSONObject();
		});
		s.on("mobile/getAbutmentProject_audit.html", true, (p, me) -> {
			Group g = a.master(p, me);
			JSONArray list = new JSONArray();
			for (JSONObject b : a.abutments) {
				if (b.optInt("groupId") == g.id && b.optInt("state") == 0) {
					JSONObject x = a.project(b);
					list.put(obj("abutmentId", b.optString("abutmentId"), "projectName", x.opt("projectName"),
							"projectPoster", x.opt("projectPhoto"), "requestList", requires(x), "masterAbp",
							b.optString("masterAbp"), "abutmentNum", b.optString("abutmentNum"), "abutmentAbp",
							b.optString("abutmentAbp"), "context", b.opt("context")));
				}
			}
			return obj("abutmentAuditList", list);
		});
		s.on("mobile/applyAbutmentProject.html", true, (p, me) -> {
			JSONObject b = a.audit(p, me, 1), x = a.project(b);
			put(me.info, "abp", me.info.optInt("abp") + b.optInt("masterAbp"));
			// 红包发到群空间：一条type 6的动态，成员点开即到红包页（10031）
			JSONObject post = FindApi.share(s, me, 6, b.optInt("groupId"));
			for (Object[] kv : new Object[][] { { "abutmentId", b.optString("abutmentId") }, { "projectName", x.opt("projectName") },
					{ "abutmentCount", b.optString("abutmentNum") }, { "abutmentAp", b.optString("abutmentAbp") },
					{ "requestList", requires(x) } }) {
				put(post, (String) kv[0], kv[1]);
			}
			return new JSONObject();
		});
		s.on("mobile/refuseAbutmentProject.html", true, (p, me) -> {
			JSONObject b = a.audit(p, me, 2);
			JSONObject from = s.users.get(b.optInt("userId") - 1).info;
			put(from, "abp", from.optInt("abp") + b.optInt("masterAbp") + b.optInt("abutmentNum") * b.optInt("abutmentAbp"));
			return new JSONObject();
		});
		s.on("mobile/abutmentProject_detail.html", true, (p, me) -> {
			JSONObject b = a.packet(p), x = a.project(b);
			JSONArray got = b.optJSONArray("recevieList");
			return obj("projectId", x.optString("id"), "projectName", x.opt("projectName"), "projectPoster",
					x.opt("projectPhoto"), "requestList", requires(x), "abutmentReceiveCount",
					String.valueOf(b.optInt("abutmentNum") - got.length()), "recevieList", got);
		});
		s.on("mobile/abutmentUser.html", true, (p, me) -> {
			JSONObject b = a.packet(p);
			JSONArray got = b.optJSONArray("recevieList");
			for (int i = 0; i < got.length(); i++) {
				if (got.optJSONObject(i).optString("userId").equals("" + me.id)) {
					throw new Refusal("您已对接过此项目");
				}
			}
			if (got.length() >= b.optInt("abutmentNum")) {
				throw new Refusal("红包已领完");
			}
			put(me.info, "abp", me.info.optInt("abp") + b.optInt("abutmentAbp"));
			got.put(obj("userId", "" + me.id, "userAvatar", me.info.opt("userAvatar"), "userName",
					me.info.opt("userName"), "receiveContext", "领取了" + b.optInt("abutmentAbp") + "AP"));
			return new JSONObject();
		});
		s.on("mobile/zhutiGroupList.html", true, (p, me) -> a.topics(p, me, p.optInt("type", 1)));
		s.on("mobile/myZhutiGroupList.html", true, (p, me) -> a.topics(p, me, 3));
		s.peopleLists.put(8, (p, me) -> a.people(p, a.applicants(a.master(p, me)).keySet(), a.master(p, me)));
		s.peopleLists.put(3, (p, me) -> {
			Group g = a.group(p);
			if (!g.members.contains(me.id) && a.ext(g).optInt("groupMemberIsVisible") != 1) {
				throw new Refusal("群成员列表不公开");
			}
			return a.people(p, g.members, g);
		});
		s.peopleLists.put(12, (p, me) -> {
			Group g = a.member(p, me);
			List<Integer> mine = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : a.inviters(g).entrySet()) {
				if (e.getValue() == me.id && g.members.contains(e.getKey())) {
					mine.add(e.getKey());
				}
			}
			return a.people(p, mine, g);
		});
	}

	/** 测试看存储：群的资料、成员、申请人、邀请人、评价、举报和对接红包 */
	static JSONObject state(int groupId) throws Exception {
		Group g = api.s.groups.get(groupId - 1);
		List<JSONObject> reports = new ArrayList<>(), packets = new ArrayList<>();
		for (JSONObject r : api.reports) {
			if (r.optString("type").equals("group") && r.optInt("targetId") == groupId) {
				reports.add(r);
			}
		}
		for (JSONObject b : api.abutments) {
			if (b.optInt("groupId") == groupId) {
				packets.add(b);
			}
		}
		JSONObject inv = new JSONObject();
		for (Map.Entry<Integer, Integer> e : api.inviters(g).entrySet()) {
			put(inv, "" + e.getKey(), e.getValue());
		}
		return obj("name", g.name, "description", g.description, "type", g.catalogId, "maxCount", g.maxCount, "ext", api.ext(g), "members",
				new JSONArray(g.members), "applicants", new JSONArray(api.applicants(g).keySet()), "inviters",
				inv, "judges", new JSONArray(api.judges(g)), "reports", new JSONArray(reports),
				"abutments", new JSONArray(packets));
	}

	/** 群的其余资料（见ext） */
	static JSONObject info(Group g) {
		return api.ext(g);
	}

	/** 附近群组带的主题交流群：当前的（未结束的）和其数目 */
	static JSONObject topics(JSONObject p, User me) {
		JSONObject r = api.topics(p, me, 1);
		put(r, "zhutiCount", api.topicList(me, 1).size());
		return r;
	}

	/** 主题交流群：嘉宾为创建者 */
	static int addTopic(int creatorId, String name, long startTime, long endTime) {
		Group g = api.s.groups.get(api.s.addGroup(creatorId, name) - 1);
		put(api.ext(g), "startTime", startTime);
		put(api.ext(g), "endTime", endTime);
		return g.id;
	}

	private JSONObject detail(Group g, User me) throws Exception {
		boolean member = g.members.contains(me.id), pending = applicants(g).containsKey(me.id), master = g.creatorId == me.id;
		JSONObject r = new JSONObject(ext(g).toString());
		JSONArray all = new JSONArray(), mine = new JSONArray(), guests = new JSONArray();
		for (int id : g.members) {
			JSONObject m = obj("groupId", g.id, "groupMemberId", id, "groupMemberName", s.users.get(id - 1).info.opt("userName"),
					"userAvatar", s.users.get(id - 1).info.opt("userAvatar"));
			all.put(m);
			if (Integer.valueOf(me.id).equals(inviters(g).get(id))) {
				mine.put(m);
			}
		}
		if (r.has("startTime")) {
			User c = s.users.get(g.creatorId - 1);
			guests.put(obj("userId", c.id, "userName", c.info.opt("userName"), "userAvatar", c.info.opt("userAvatar"),
					"userDesp", c.info.optString("position")));
		}
		int docks = 0;
		double sum = 0;
		for (JSONObject b : abutments) {
			docks += b.optInt("groupId") == g.id && b.optInt("state") == 0 ? 1 : 0;
		}
		for (JSONObject j : judges(g)) {
			sum += j.optInt("point");
		}
		for (Object[] kv : new Object[][] { { "groupId", g.id }, { "groupName", g.name }, { "description", g.description },
				{ "groupAlbum", g.avatar }, { "groupCatalogId", g.catalogId }, { "maxCount", g.maxCount },
				{ "groupMemberNumber", g.members.size() }, { "groupCreatorId", g.creatorId }, { "verify", g.verify },
				{ "isJoinGroup", member || pending ? 1 : 0 }, { "applyJoin", member ? 1 : pending ? 3 : 0 },
				{ "isGroupMaster", master ? 1 : 0 }, { "newMember", master ? applicants(g).size() : 0 },
				{ "groupMemberList", all }, { "myinviteList", mine }, { "guestList", guests }, { "csvOutPut", 0 },
				{ "score", String.valueOf(judges(g).isEmpty() ? 0 : Math.round(sum * 10 / judges(g).size()) / 10.0) },
				{ "abutmentCount", master ? docks : 0 }, { "longitude", g.longitude }, { "latitude", g.latitude },
				{ "shareUrl", System.getProperty("synenia.mobile") + "groupShare.html?groupId=" + g.id },
				{ "joinedGroupCount", joinedCount(me) }, { "allJoinedGroupMax", MAX_JOINED } }) {
			put(r, (String) kv[0], kv[1]);
		}
		FindApi.groupSpace(s, g.id, me, r);
		return r;
	}

	private Group newGroup(User me, JSONObject p) {
		if (p.optString("pictureStr").isEmpty()) {
			throw new Refusal("群组头像不能为空！");
		}
		Group g = s.groups.get(s.addGroup(me.id, "") - 1);
		put(ext(g), "userInvite", 1);
		return g;
	}

	/** 创建、升级、修改：存下表单的字段 */
	private JSONObject save(Group g, JSONObject p) {
		if (p.optString("groupName").trim().isEmpty()) {
			throw new Refusal("群组名字不能为空！");
		}
		g.name = p.optString("groupName").trim();
		g.description = p.optString("description");
		g.catalogId = g.type = p.optInt("type", g.catalogId);
		g.maxCount = Math.max(g.members.size(), p.optInt("rmzcTargetNum", g.maxCount));
		if (p.has("address")) {
			put(ext(g), "groupAddress", p.optString("address"));
			g.longitude = p.optDouble("longitude", 0);
			g.latitude = p.optDouble("latitude", 0);
		}
		if (!p.optString("pictureStr").isEmpty()) {
			g.avatar = media("group/" + g.id + "_" + System.currentTimeMillis() + ".jpg", p.optString("pictureStr"));
		}
		String[][] keys = { { "industryCatalogId", "groupIndustry" }, { "spaceIsVisible", "spaceIsVisible" },
				{ "groupMemberIsVisible", "groupMemberIsVisible" }, { "isMemberInvite", "userInvite" },
				{ "purpose", "purpose" }, { "rmzcNeedInviteNum", "rmzcNeedInviteNum" }, { "rmzcTargetNum", "rmzcTargetNum" } };
		for (String[] k : keys) {
			if (p.has(k[0])) {
				put(ext(g), k[1], p.opt(k[0]));
			}
		}
		return obj("groupId", g.id, "groupName", g.name, "description", g.description, "groupAvatar", g.avatar,
				"groupShareURL", System.getProperty("synenia.mobile") + "groupShare.html?groupId=" + g.id);
	}

	private JSONObject row(Group g, User me) {
		return obj("groupId", g.id, "groupName", g.name, "groupAvatarName", g.avatar, "description", g.description,
				"groupMemberNumber", g.members.size(), "maxCount", g.maxCount, "groupCatalogId", g.catalogId,
				"masterUserId", g.creatorId, "groupCreatorId", g.creatorId, "isNew", FindApi.unread(me.id, g.id), "isJoin",
				g.members.contains(me.id) ? 1 : 0, "rmzcNeedInviteNum", ext(g).opt("rmzcNeedInviteNum"));
	}

	private JSONObject topics(JSONObject p, User me, int type) {
		return obj("zhutiGroupList", page(topicList(me, type), p));
	}

	private List<JSONObject> topicList(User me, int type) {
		List<JSONObject> list = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (int i = s.groups.size() - 1; i >= 0; i--) {
			Group g = s.groups.get(i);
			JSONObject e = ext(g);
			if (e.has("startTime") && !g.members.isEmpty()
					&& (type == 3 ? g.members.contains(me.id) : (e.optLong("endTime") < now) == (type == 2))) {
				list.add(obj("groupId", g.id, "groupName", g.name, "groupAvatarName", g.avatar, "description",
						g.description, "startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.optLong("startTime")))));
			}
		}
		return list;
	}

	private JSONObject people(JSONObject p, Iterable<Integer> ids, Group g) {
		List<JSONObject> list = new ArrayList<>();
		for (int id : ids) {
			JSONObject info = s.users.get(id - 1).info, why = applicants(g).get(id);
			list.add(obj("userId", id, "userName", info.opt("userName"), "userAvatar", info.opt("userAvatar"), "gender",
					info.opt("gender"), "industry", info.opt("industryCatalogId"), "dispCorU",
					info.optString(info.optInt("industryCatalogId") == 113 ? "firstUniversityName" : "firstCompanyName"),
					"tabList", info.opt("tabList"), "fromAbutment", "", "reason", why == null ? null
							: why.optString("reason") + " 资源：" + why.optString("resource") + " 需求：" + why.optString("requirement")));
		}
		return obj("peopleList", page(list, p));
	}

	private JSONObject audit(JSONObject p, User me, int state) {
		Group g = master(p, me);
		for (JSONObject b : abutments) {
			if (b.optInt("abutmentId") == p.optInt("abutmentId") && b.optInt("groupId") == g.id && b.optInt("state") == 0) {
				put(b, "state", state);
				return b;
			}
		}
		throw new Refusal("没有待审核的对接");
	}

	private JSONObject packet(JSONObject p) {
		int id = p.optInt("abutmentId");
		if (id < 1 || id > abutments.size() || abutments.get(id - 1).optInt("state") != 1) {
			throw new Refusal("红包不存在");
		}
		return abutments.get(id - 1);
	}

	private JSONObject project(JSONObject b) {
		for (JSONObject x : s.projects) {
			if (x.optInt("id") == b.optInt("projectId")) {
				return x;
			}
		}
		return new JSONObject();
	}

	private static JSONArray requires(JSONObject x) {
		JSONArray r = new JSONArray(), list = x.optJSONArray("projectRequireList");
		for (int i = 0; list != null && i < list.length(); i++) {
			r.put(list.optJSONObject(i).optString("requireName"));
		}
		return r;
	}

	Group group(JSONObject p) {
		int id = p.optInt("groupId");
		if (id < 1 || id > s.groups.size() || s.groups.get(id - 1).members.isEmpty()) {
			throw new Refusal("该群组不存在或已解散");
		}
		return s.groups.get(id - 1);
	}

	private Group member(JSONObject p, User me) {
		Group g = group(p);
		if (!g.members.contains(me.id)) {
			throw new Refusal("您不是该群成员");
		}
		return g;
	}

	private Group master(JSONObject p, User me) {
		Group g = group(p);
		if (g.creatorId != me.id) {
			throw new Refusal("只有群主才能进行此操作");
		}
		return g;
	}

	private void checkRoom(Group g, int more) {
		if (g.members.size() + more > g.maxCount) {
			throw new Refusal("此群已满！");
		}
	}

	private boolean canJudge(Group g, User me) {
		for (JSONObject j : judges(g)) {
			if (j.optInt("userId") == me.id) {
				return false;
			}
		}
		return g.members.contains(me.id) && g.creatorId != me.id;
	}

	private int joinedCount(User me) {
		int n = 0;
		for (Group g : s.groups) {
			n += g.members.contains(me.id) && g.creatorId != me.id ? 1 : 0;
		}
		return n;
	}

	private int rmzcNum() {
		int n = 0;
		for (Group g : s.groups) {
			n += g.catalogId == 3 && !g.members.isEmpty() ? 1 : 0;
		}
		return n;
	}

	private String media(String name, String base64) {
		s.media.put(name, Base64.getMimeDecoder().decode(base64));
		return System.getProperty("synenia.media") + name;
	}

	private JSONObject ext(Group g) {
		if (!ext.containsKey(g.id)) {
			ext.put(g.id, new JSONObject());
		}
		return ext.get(g.id);
	}

	private Map<Integer, JSONObject> applicants(Group g) {
		applicants.putIfAbsent(g.id, new LinkedHashMap<>());
		return applicants.get(g.id);
	}

	private Map<Integer, Integer> inviters(Group g) {
		inviters.putIfAbsent(g.id, new LinkedHashMap<>());
		return inviters.get(g.id);
	}

	private List<JSONObject> judges(Group g) {
		judges.putIfAbsent(g.id, new ArrayList<>());
		return judges.get(g.id);
	}

	private static JSONArray page(List<JSONObject> all, JSONObject p) {
		JSONArray a = new JSONArray();
		int no = Math.max(1, p.optInt("pageNo", 1)), size = p.optInt("pageSize", 10);
		for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) {
			a.put(all.get(i));
		}
		return a;
	}
}
