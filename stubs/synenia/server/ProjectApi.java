/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of crowdfunding projects on the project server (众筹项目).
 *
 * A project is the JSONObject kept in AceServer.projects (what the lists send); its parts (team, lead funds,
 * trends, files, investments, marks, events) are kept beside it. publishState: 0 未提交, 1 预热, 2 众筹中,
 * 3 失败, 4 成功, 5 审核中, 6 审核失败; only 1-4 are public. Uploads are multipart and answer plain text.
 */
package synenia.server;

import static synenia.server.AceServer.obj;
import static synenia.server.AceServer.put;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import synenia.server.AceServer.Refusal;
import synenia.server.AceServer.User;

final class ProjectApi {

	/** 项目的各部分 */
	static class Parts {
		JSONObject info;
		int groupId;
		final Set<Integer> marks = new LinkedHashSet<Integer>();
		final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();

		List<JSONObject> list(String key) {
			List<JSONObject> l = lists.get(key);
			if (l == null) {
				lists.put(key, l = new ArrayList<JSONObject>());
			}
			return l;
		}
	}

	static final String[] DISTRICTS = { "北京", "上海", "广州", "深圳", "杭州", "成都" };
	static final String[] PHASES = { "种子轮", "天使轮", "A轮", "B轮", "C轮及以后" };
	static final String[] REQUIRES = { "资金", "合伙人", "市场资源", "技术", "办公场地" };
	static final String[] FIELDS = { "移动互联网", "电子商务", "教育", "医疗健康", "金融", "文化娱乐" };
	static final String[] FACTORS = { "团队", "市场空间", "商业模式", "技术壁垒" };
	static final String[][] AGREEMENTS = { { "riskWarningAgreement", "投资风险提示：股权投资有风险，请谨慎决策。" },
			{ "investorRuleAgreement", "投资者招募协议：认证投资人须如实提供资料。" },
			{ "userServiceAgreement", "用户服务协议：使用本服务即表示同意本协议。" },
			{ "intentGoldAgreement", "意向金协议：投资意向金为投资金额的5%。" },
			{ "financierRule", "融资人规则：融资人须保证项目信息真实。" }, { "informationRule", "信息披露规则：项目须按时披露进展。" } };

	static final Map<Integer, Parts> parts = new HashMap<Integer, Parts>();
	private static int nextId;

	static void register(AceServer s) {
		parts.clear(); // 每次部署（AceServer.start）从空数据开始
		nextId = 0;
		String pr = "together/project/project!", us = "together/user/user!";
		s.on(pr + "gridProjectParam.htm", true, (p, me) -> {
			JSONObject r = obj("districtList", names(DISTRICTS, "districtName"), "phaseList", names(PHASES, "phaseName"),
					"requireList", names(REQUIRES, "requireName"), "fieldList", names(FIELDS, "fieldName"),
					"investorFactorList", names(FACTORS, "factorName"));
			for (String[] a : AGREEMENTS) { // 协议为网页地址（协议页面存在媒体服务器上）
				s.media.put("agreement/" + a[0] + ".html", ("<html><body>" + a[1] + "</body></html>").getBytes("UTF-8"));
				put(r, a[0], System.getProperty("synenia.media") + "agreement/" + a[0] + ".html");
			}
			return r;
		});
		s.on(pr + "gridFilterProjectParam.htm", true,
				(p, me) -> obj("districtList", names(DISTRICTS, "districtName"), "fieldList", names(FIELDS, "fieldName")));
		s.on(pr + "gridFilterProject.htm", true, (p, me) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = s.projects.size() - 1; i >= 0; i--) {
				JSONObject j = s.projects.get(i);
				if (isPublic(j) && in(p, "fieldType", j.optJSONObject("projectField"))
						&& in(p, "districtType", j.optJSONObject("projectDistrict"))
						&& (p.optString("publishState").isEmpty() || ids(p, "publishState").contains(j.optInt("publishState")))) {
					list.add(j);
				}
			}
			return obj("projectInfoList", page(list, p));
		});
		// ---- 创建、修改、提交
		s.on(pr + "createProject.htm", true, (p, me) -> {
			if (p.optString("projectName").trim().isEmpty()) {
				throw new Refusal("项目名称不能为空");
			}
			return obj("projectId", add(s, me.id, p));
		});
		s.on(pr + "updateProject.htm", true, (p, me) -> {
			Parts x = own(p, me);
			edit(s, x, p);
			if (x.info.optInt("publishState") != 0) { // 已提交或发布的项目修改后须重新审核
				put(x.info, "publishState", 0);
			}
			return obj("projectId", x.info.optInt("id"));
		});
		s.on(pr + "applyProject.htm", true, (p, me) -> {
			Parts x = own(p, me);
			if (x.info.optInt("fundPayment") <= 0 || x.info.optString("endTime").isEmpty()) {
				throw new Refusal("请填写融资信息");
			}
			put(x.info, "publishState", 5);
			return new JSONObject();
		});
		s.on(pr + "updateProjectNotice.htm", true, (p, me) -> {
			put(own(p, me).info, "projectNotice", p.optString("projectNotice"));
			return new JSONObject();
		});
		s.on(pr + "addProjectMember.htm", true, (p, me) -> {
			Parts x = own(p, me);
			JSONObject m = obj("id", ++nextId, "memberName", p.optString("memberName"), "memberTitle",
					p.optString("memberTitle"), "memberEmail", p.optString("memberEmail"), "memberMobile",
					p.optString("memberMobile"), "memberIntroduce", p.optString("memberIntroduce"), "memberAvator",
					image(s, p, "memberImgStr"));
			x.list("projectMemberList").add(m);
			return obj("memberId", nextId);
		});
		s.on(pr + "addLeadFund.htm", true, (p, me) -> {
			Parts x = own(p, me);
			if (!x.list("projectLeadFundList").isEmpty()) {
				throw new Refusal("只能添加一个领投资金");
			}
			x.list("projectLeadFundList").add(obj("id", ++nextId, "leadFundName", p.optString("leadFundName"),
					"leadFundUrl", p.optString("leadFundUrl"), "leadFundHistory", p.optString("leadFundHistory"),
					"leadFundDesc", p.optString("leadFundDesc"), "leadFundPayment", p.optString("leadFundPayment"),
					"leadFundAvator", image(s, p, "leadFundStr")));
			return obj("projectId", x.info.optInt("id"), "leadFundId", nextId);
		});
		s.on(pr + "createProjectDynamic.htm", true, (p, me) -> {
			Parts x = own(p, me);
			x.list("projectDynamicList").add(obj("id", ++nextId, "dynamicTime", p.optString("dynamicTime"),
					"description", p.optString("dynamicDesc"), "linkUrl", p.optString("dynamicLinkUrl")));
			return obj("projectId", x.info.optInt("id"), "dynamicId", nextId);
		});
		s.on(pr + "createProjectAttachment.htm", true, (p, me) -> {
			Parts x = own(p, me);
			String stored = p.optString("attachStr");
			if (!s.media.containsKey("files/" + stored)) {
				throw new Refusal("附件未上传");
			}
			String name = p.optString("attachName");
			x.list("attachmentList").add(obj("attachId", ++nextId, "attachName", name.substring(name.lastIndexOf('/') + 1),
					"attachType", p.optInt("attachType"), "attachUrl", System.getProperty("synenia.media") + "files/" + stored));
			return obj("attachId", nextId);
		});
		s.on(pr + "createFinanceAttachment.htm", true, (p, me) -> {
			Parts x = own(p, me);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			String name = p.optString("financeName");
			x.list("financeList").add(obj("id", ++nextId, "financeName", name.substring(name.lastIndexOf('/') + 1),
					"financeUrl", p.optString("financeUrl"), "financeType", p.optInt("financeType"), "createTime", time));
			return obj("financeId", nextId, "createTime", time);
		});
		s.on("together/attachupload", true, (p, me) -> obj("text", p.optString("file")));
		s.on("together/financeupload", true,
				(p, me) -> obj("text", System.getProperty("synenia.media") + "files/" + p.optString("file")));
		s.on(pr + "removeProject.htm", true, (p, me) -> {
			Parts x = own(p, me);
			if (x.info.optInt("publishState") == 1 || x.info.optInt("publishState") == 2) {
				throw new Refusal(1, "0008", "正在或者预热众筹时是不能删除的！");
			}
			parts.remove(x.info.optInt("id"));
			s.projects.remove(x.info);
			return new JSONObject();
		});
		remove(s, pr + "removeTeamMember.htm", "projectMemberList", "memberId");
		remove(s, pr + "removeLeadFund.htm", "projectLeadFundList", "leadFundId");
		remove(s, pr + "removeProjectDynamic.htm", "projectDynamicList", "dynamicId");
		remove(s, pr + "removeProjectAttachment.htm", "attachmentList", "attachId");
		remove(s, pr + "removeFinanceAttachment.htm", "financeList", "financeId");
		// ---- 查看
		s.on(pr + "getProjectById.htm", true, (p, me) -> {
			Parts x = visible(p, me);
			put(x.info, "lookCount", x.info.optInt("lookCount") + 1);
			AceServer.Group g = s.groups.get(x.groupId - 1);
			return obj("projectInfo", x.info, "isMarkedByCurrent", x.marks.contains(me.id), "group",
					obj("id", g.id, "name", g.name, "memberNum", g.members.size()));
		});
		list(s, pr + "gridTeamMember.htm", "projectMemberList", false);
		list(s, pr + "gridLeadFund.htm", "projectLeadFundList", false);
		list(s, pr + "gridProjectDynamic.htm", "projectDynamicList", false);
		list(s, pr + "gridProjectAttachment.htm", "attachmentList", true);
		list(s, pr + "gridProjectFinanceList.htm", "financeList", true);
		s.on(pr + "gridMyProjectAttachment.htm", true, (p, me) -> obj("attachmentList", new JSONArray(own(p, me).list("attachmentList"))));
		s.on(pr + "gridProjectInvestLog.htm", true, (p, me) -> {
			List<JSONObject> logs = new ArrayList<JSONObject>(visible(p, me).list("projectLogList"));
			java.util.Collections.reverse(logs);
			return obj("projectLogList", page(logs, p));
		});
		s.on(us + "markProject.htm", true, (p, me) -> mark(visible(p, me), me, true));
		s.on(us + "cancelMarkProject.htm", true, (p, me) -> mark(visible(p, me), me, false));
		s.on(pr + "joinProjectGroup.htm", true, (p, me) -> {
			Parts x = visible(p, me);
			s.groups.get(x.groupId - 1).members.add(me.id);
			return obj("groupId", x.groupId);
		});
		// ---- 投资、活动
		s.on(us + "investProject.htm", true, (p, me) -> {
			Parts x = visible(p, me);
			int pay = p.optInt("payments");
			if (me.info.optInt("investor_state") != 2) {
				throw new Refusal(1, "0002", "认证投资人才能投资");
			} else if (x.info.optInt("userId") == me.id || x.info.optInt("publishState") != 2) {
				throw new Refusal(1, "0003", "该项目不能投资");
			} else if (pay <= 0 || pay % 5 != 0) {
				throw new Refusal(1, "0004", "金额需是5的倍数");
			}
			boolean lead = p.optInt("applyLead") == 1;
			for (JSONObject log : x.list("projectLogList")) {
				if (lead && log.optInt("leadFlag") == 1) {
					throw new Refusal(1, "0005", "该项目已有领投人");
				}
			}
			JSONObject i = me.info;
			x.list("projectLogList").add(obj("leadFlag", lead ? 1 : 0, "payments", String.valueOf(pay), "expectPercent",
					p.optString("expectPercent"), "comment", p.optString("comment"), "createTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "userInfo",
					obj("id", me.id, "name", i.opt("userName"), "avatar", i.opt("userAvatar"), "firstCompanyName",
							i.opt("firstCompanyName"), "industryCatalogId", i.opt("industryCatalogId"))));
			put(x.info, "currentFundPayment", x.info.optInt("currentFundPayment") + pay);
			put(x.info, "investorCount", x.list("projectLogList").size());
			money(x.info);
			return new JSONObject();
		});
		// 项目活动是活动部分（FindApi）的活动，另记projectId
		s.on(pr + "postProjectEvent.htm", true, (p, me) -> {
			Parts x = own(p, me);
			JSONObject q = new JSONObject();
			String[] keys = { "eventName", "eventName", "eventStartTime", "startTime", "eventEndTime", "endTime", "eventlon",
					"longitude", "eventlat", "latitude", "eventCatalogId", "eventCatalogId", "eventDescription", "description",
					"eventType", "type", "eventSignIn", "signIn", "eventMaxCount", "totalCount", "eventAddress", "address",
					"eventMasterPhone", "cellphone", "eventAvatar", "pictureStr" };
			for (int i = 0; i < keys.length; i += 2) {
				if (p.has(keys[i])) {
					put(q, keys[i + 1], p.opt(keys[i]));
				}
			}
			JSONObject e = FindApi.addEvent(s, me, q);
			put(e, "projectId", x.info.optInt("id"));
			if (p.has("eventEndTime")) { // 线上路演也有结束时间
				put(e, "toDate", p.optString("eventEndTime"));
			}
			x.list("events").add(e);
			return obj("eventId", e.optInt("eventId"));
		});
		// 项目发布后推荐的群和人：未加入的群、非好友的用户（认证投资人在前）
		s.on("mobile/getRecommendGroupAndUser.html", true, (p, me) -> {
			JSONArray gs = new JSONArray(), ps = new JSONArray();
			for (AceServer.Group g : s.groups) {
				if (!g.members.contains(me.id) && gs.length() < 3) {
					gs.put(obj("groupId", g.id, "groupName", g.name, "groupPoster", g.avatar));
				}
			}
			for (int want = 2; want >= 0 && ps.length() < 6; want -= 2) {
				for (int i = s.users.size() - 1; i >= 0; i--) { // 新用户在前
					User u = s.users.get(i);
					if (u != me && u.registered && !s.friendsOf(me.id).contains(u.id) && ps.length() < 6
							&& (u.info.optInt("investor_state") == 2) == (want == 2)) {
						ps.put(obj("userId", u.id, "userName", u.info.opt("userName"), "userAvatar",
								u.info.opt("userAvatar"), "userGender", u.info.opt("gender"), "userCorU",
								u.info.opt("firstCompanyName")));
					}
				}
			}
			return obj("groupList", gs, "userList", ps);
		});
	}

	/** 新项目（参数同createProject，另可给publishState），返回项目ID */
	static int add(AceServer s, int userId, JSONObject p) {
		Parts x = new Parts();
		x.info = obj("id", ++nextId, "userId", userId, "publishState", p.optInt("publishState"), "lookCount", 0,
				"markCount", 0, "investorCount", 0, "currentFundPayment", 0, "fundPayment", 0, "finishPercent", "0%");
		parts.put(nextId, x);
		edit(s, x, p);
		x.groupId = s.addGroup(userId, x.info.optString("projectName"));
		s.projects.add(x.info);
		return x.info.optInt("id");
	}

	/** 项目的一部分（如"projectMemberList"、"attachmentList"；线下活动为"events"，供活动接口按projectId读取） */
	static List<JSONObject> part(int projectId, String key) {
		Parts x = parts.get(projectId);
		return x == null ? new ArrayList<JSONObject>() : x.list(key);
	}

	/** 解析multipart表单：文本字段放入参数，文件存为媒体"files/名字"，参数file为存储名 */
	static JSONObject multipart(AceServer s, byte[] body, String contentType) throws Exception {
		JSONObject p = new JSONObject();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + contentType.replaceAll(".*boundary=", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.contains("name=\"")) {
				continue;
			}
			String h = part.substring(0, head), v = part.substring(head + 4, part.length() - 2);
			String name = h.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			if (h.contains("filename=\"")) {
				String file = System.nanoTime() + h.replaceAll("(?s).*filename=\"[^\"]*?(\\.\\w+)?\".*", "$1");
				s.media.put("files/" + file, v.getBytes(StandardCharsets.ISO_8859_1));
				v = file;
			} else {
				v = new String(v.getBytes(StandardCharsets.ISO_8859_1), "UTF-8");
			}
			put(p, name, v);
		}
		return p;
	}

	private static void edit(AceServer s, Parts x, JSONObject p) {
		JSONObject j = x.info;
		for (String k : new String[] { "projectName", "projectSummary", "projectDesc", "projectSponsor", "sponsorDesc",
				"earnPercent", "offerStockPercent", "endTime" }) {
			if (p.has(k)) {
				put(j, k, p.optString(k));
			}
		}
		if (p.has("fundPayment")) {
			put(j, "fundPayment", p.optInt("fundPayment"));
		}
		if (!p.optString("projectImgStr").isEmpty()) {
			put(j, "projectPhoto", image(s, p, "projectImgStr"));
		}
		if (!p.optString("sponsorImgStr").isEmpty()) {
			put(j, "sponsorPhoto", image(s, p, "sponsorImgStr"));
		}
		pick(j, p, "projectField", FIELDS, "fieldName");
		pick(j, p, "projectDistrict", DISTRICTS, "districtName");
		pick(j, p, "projectPhase", PHASES, "phaseName");
		if (p.has("projectRequires")) {
			JSONArray a = new JSONArray();
			for (int id : ids(p, "projectRequires")) {
				if (id >= 1 && id <= REQUIRES.length) {
					a.put(obj("id", id, "requireName", REQUIRES[id - 1]));
				}
			}
			put(j, "projectRequireList", a);
		}
		money(j);
	}

	/** 由融资额、已融资额和截止日期算出完成度和剩余天数 */
	private static void money(JSONObject j) {
		int fund = j.optInt("fundPayment");
		put(j, "finishPercent", (fund > 0 ? j.optInt("currentFundPayment") * 100 / fund : 0) + "%");
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd").parse(j.optString("endTime")).getTime();
			long today = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
					.getTime();
			put(j, "remainDay", (int) ((end - today) / 86400000L));
		} catch (Exception e) {
			put(j, "remainDay", 0);
		}
	}

	private static void pick(JSONObject j, JSONObject p, String key, String[] names, String nameKey) {
		int id = p.optInt(key);
		if (id >= 1 && id <= names.length) {
			put(j, key, obj("id", id, nameKey, names[id - 1]));
		}
	}

	private static String image(AceServer s, JSONObject p, String key) {
		if (p.optString(key).isEmpty()) {
			return "";
		}
		String name = "project/" + (++nextId) + ".jpg";
		s.media.put(name, Base64.getMimeDecoder().decode(p.optString(key)));
		return System.getProperty("synenia.media") + name;
	}

	private static JSONObject mark(Parts x, User me, boolean on) {
		if (on ? !x.marks.add(me.id) : !x.marks.remove(me.id)) {
			throw new Refusal(on ? "已关注" : "未关注");
		}
		put(x.info, "markCount", x.marks.size());
		return obj("markCount", x.marks.size());
	}

	private static void list(AceServer s, String path, String key, boolean investorsOnly) {
		s.on(path, true, (p, me) -> {
			Parts x = visible(p, me);
			if (investorsOnly && x.info.optInt("userId") != me.id && me.info.optInt("investor_state") != 2) {
				throw new Refusal(1, "0002", "认证投资人才能查看");
			}
			return obj(key, new JSONArray(x.list(key)));
		});
	}

	private static void remove(AceServer s, String path, String key, String idKey) {
		s.on(path, true, (p, me) -> {
			if (!own(p, me).list(key).removeIf(j -> j.optInt(j.has("attachId") ? "attachId" : "id") == p.optInt(idKey))) {
				throw new Refusal("删除的内容不存在");
			}
			return new JSONObject();
		});
	}

	/** 可以看到的项目：公开项目或自己的项目 */
	private static Parts visible(JSONObject p, User me) {
		Parts x = parts.get(p.optInt("projectId"));
		if (x == null || (!isPublic(x.info) && x.info.optInt("userId") != me.id)) {
			throw new Refusal(1, "0006", "项目不存在");
		}
		return x;
	}

	/** 自己创建的项目 */
	private static Parts own(JSONObject p, User me) {
		Parts x = visible(p, me);
		if (x.info.optInt("userId") != me.id) {
			throw new Refusal(1, "0007", "只有项目发起人可以操作");
		}
		return x;
	}

	static boolean isPublic(JSONObject j) {
		int state = j.optInt("publishState");
		return state >= 1 && state <= 4;
	}

	private static boolean in(JSONObject p, String key, JSONObject value) {
		return p.optString(key).isEmpty() || (value != null && ids(p, key).contains(value.optInt("id")));
	}

	private static List<Integer> ids(JSONObject p, String key) {
		List<Integer> l = new ArrayList<Integer>();
		for (String id : p.optString(key).split("\\|")) {
			if (id.trim().matches("\\d+")) {
				l.add(Integer.parseInt(id.trim()));
			}
		}
		return l;
	}

	private static JSONArray names(String[] names, String key) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			a.put(obj("id", i + 1, key, names[i]));
		}
		return a;
	}

	private static JSONArray page(List<JSONObject> all, JSONObject p) {
		int page = p.optInt("page", 1), rows = p.optInt("rows", 10);
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, (page - 1) * rows); i < all.size() && i < page * rows; i++) {
			a.put(all.get(i));
		}
		return a;
	}
}
