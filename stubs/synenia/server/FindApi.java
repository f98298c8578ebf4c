/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of events, the space feed and people (活动、人脉圈、找人).
 * Events and posts are kept as JSON objects under the field names the app reads, in AceServer.events
 * and AceServer.spaces; the keys "members", "signed", "messages", "likes", "replies" hold server-side state.
 */
package synenia.server;

import static synenia.server.AceServer.obj;
import static synenia.server.AceServer.put;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import synenia.server.AceServer.Group;
import synenia.server.AceServer.Refusal;
import synenia.server.AceServer.User;

final class FindApi {

	private static final String OVERDUE = "活动已过期，不能执行此操作！";
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 用户ID -> 未读的人脉圈回复提醒 */
	private static final Map<Integer, List<JSONObject>> reminds = new HashMap<Integer, List<JSONObject>>();
	/** 用户ID -> 不再推荐的用户 */
	private static final Map<Integer, Set<Integer>> dismissed = new HashMap<Integer, Set<Integer>>();

	static void register(final AceServer s) {
		reminds.clear(); // 每次部署（AceServer.start）从空数据开始
		dismissed.clear();
		events(s);
		spaces(s);
		people(s);
	}

	// ---------------------------------------------------------------- 活动

	/** 新建活动（含活动群），p为发起活动时的参数 */
	static JSONObject addEvent(AceServer s, User me, JSONObject p) throws Exception {
		JSONObject e = obj("eventId", s.events.size() + 1, "eventCreatorId", me.id, "members", new JSONArray().put(me.id),
				"signed", new JSONArray(), "messages", new JSONArray());
		put(e, "groupId", s.addGroup(me.id, p.optString("eventName")));
		modify(s, e, p);
		put(e, "shareUrl", System.getProperty("synenia.mobile") + "event.html?id=" + e.optInt("eventId"));
		s.events.add(e);
		return e;
	}

	private static void modify(AceServer s, JSONObject e, JSONObject p) throws Exception {
		String name = p.optString("eventName").trim();
		if (name.isEmpty()) {
			throw new Refusal("请把资料填写完！");
		}
		Date from = date(p.optString("startTime"));
		boolean online = p.optInt("eventCatalogId") == 18;
		Date to = online ? new Date(from.getTime() + 2 * 3600000L) : date(p.optString("endTime"));
		if (from.after(to)) {
			throw new Refusal("活动开始时间不能大于结束时间！");
		}
		if (!to.after(new Date())) {
			throw new Refusal("活动结束时间不能早于当前时间！");
		}
		put(e, "eventName", name);
		put(e, "fromDate", format(from));
		put(e, "toDate", format(to));
		put(e, "longitude", p.optDouble("longitude", 0));
		put(e, "latitude", p.optDouble("latitude", 0));
		put(e, "eventCatalogId", p.optInt("eventCatalogId"));
		put(e, "eventDescription", p.optString("description"));
		put(e, "type", online ? 2 : p.optInt("type"));
		put(e, "signIn", p.optInt("signIn"));
		put(e, "eventNumber", p.optInt("totalCount"));
		put(e, "eventAddress", p.optString("address"));
		put(e, "phone", p.has("cellphone") ? p.optString("cellphone") : null);
		if (!p.optString("pictureStr").isEmpty()) {
			put(e, "eventAlbum", media(s, "event/" + e.optInt("eventId") + "_" + System.nanoTime() + ".jpg",
					p.optString("pictureStr")));
		}
	}

	private static void events(final AceServer s) {
		s.on("mobile/postEvent_3.html", true, (p, me) -> {
			JSONObject e = addEvent(s, me, p);
			return obj("eventId", e.optInt("eventId"), "eventAvatar", e.opt("eventAlbum"), "shareUrl", e.opt("shareUrl"));
		});
		s.on("mobile/modifyEvent_3.html", true, (p, me) -> {
			JSONObject e = open(s, p, me, true);
			modify(s, e, p);
			return obj("eventId", e.optInt("eventId"), "eventAvatar", e.opt("eventAlbum"), "shareUrl", e.opt("shareUrl"));
		});
		s.on("mobile/recentlyEvent_3.html", true, (p, me) -> {
			locate(me, p);
			double lon = p.optDouble("longitude", 0), lat = p.optDouble("latitude", 0);
			long now = System.currentTimeMillis(), days[] = { 0, 1, 3, 7 };
			int end = p.optInt("endTime"), where = p.optInt("type"), catalog = p.optInt("eventCatalogId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : s.events) {
				if (e.has("deleted")) {
					continue;
				}
				long from = date(e.optString("fromDate")).getTime();
				double km = km(e.optDouble("longitude"), e.optDouble("latitude"), lon, lat);
				boolean visible = e.optInt("type") != 0 || has(e, "members", me.id)
						|| s.friendsOf(e.optInt("eventCreatorId")).contains(me.id);
				if (visible && date(e.optString("toDate")).getTime() > now
						&& (end == 0 || from < now + days[Math.min(end, 3)] * 86400000L)
						&& (where == 0 || km <= (where == 1 ? 50 : 5)) && (catalog == 0 || catalog == e.optInt("eventCatalogId"))
						&& (!p.has("projectId") || p.optInt("projectId") == e.optInt("projectId"))) {
					list.add(e);
				}
			}
			Collections.sort(list, (a, b) -> a.optString("fromDate").compareTo(b.optString("fromDate")));
			JSONArray out = new JSONArray();
			for (JSONObject e : page(list, p)) {
				int friends = 0;
				for (int id : s.friendsOf(me.id)) {
					friends += has(e, "members", id) ? 1 : 0;
				}
				Date from = date(e.optString("fromDate"));
				out.put(obj("eventId", e.opt("eventId"), "type", e.opt("type"), "eventName", e.opt("eventName"),
						"eventAvatarName", e.opt("eventAlbum"), "eventAddress", e.opt("eventAddress"), "fromDate",
						format(from) + " " + WEEK[from.getDay()], "toDate", e.opt("toDate"), "groupId", e.opt("groupId"), "shareUrl", e.opt("shareUrl"),
						"friendJoinNum", friends + "位好友参加", "joinEventNumber", e.optJSONArray("members").length(),
						"isJoinEvent", has(e, "members", me.id) ? 1 : 0));
			}
			return obj("recentlyEventList", out);
		});
		s.on("mobile/eventDetail.html", true, (p, me) -> {
			JSONObject e = event(s, p.optInt("eventId"));
			JSONObject d = new JSONObject(e.toString());
			for (String k : new String[] { "members", "signed", "messages" }) {
				d.remove(k);
			}
			JSONArray members = new JSONArray(), messages = new JSONArray();
			for (int id : ids(e, "members")) {
				members.put(obj("eventMemberId", id, "eventMemberName", user(s, id).info.opt("userName"), "userAvatar",
						user(s, id).info.opt("userAvatar")));
			}
			JSONArray all = e.optJSONArray("messages");
			for (int i = all.length() - 1; i >= 0; i--) {
				messages.put(message(s, all.optJSONObject(i)));
			}
			put(d, "creatorName", user(s, e.optInt("eventCreatorId")).info.opt("userName"));
			put(d, "eventMembers", members);
			put(d, "joinEventNumber", members.length());
			put(d, "eventMessageList", messages);
			put(d, "eventMessageNumber", messages.length());
			put(d, "isJoinEvent", has(e, "members", me.id) ? 1 : 0);
			return obj("eventDetail", d);
		});
		s.on("mobile/attendEvent_3.html", true, (p, me) -> {
			JSONObject e = open(s, p, me, false);
			if (has(e, "members", me.id)) {
				throw new Refusal("您已参加了此次活动！");
			}
			if (e.optInt("eventNumber") > 0 && e.optJSONArray("members").length() >= e.optInt("eventNumber")) {
				throw new Refusal("活动人数已满！");
			}
			e.optJSONArray("members").put(me.id);
			group(s, e).members.add(me.id);
			return new JSONObject();
		});
		s.on("mobile/joinEventGroup.html", true, (p, me) -> {
			JSONObject e = event(s, p.optInt("eventId"));
			if (!has(e, "members", me.id)) {
				throw new Refusal("请先参加该活动！");
			}
			group(s, e).members.add(me.id);
			return obj("groupId", e.optInt("groupId"));
		});
		s.on("mobile/quitEvent_3.html", true, (p, me) -> {
			JSONObject e = open(s, p, me, false);
			if (e.optInt("eventCreatorId") == me.id) {
				throw new Refusal("组织者不能退出活动！");
			}
			if (!remove(e, "members", me.id)) {
				throw new Refusal("您未参加此活动！");
			}
			remove(e, "signed", me.id);
			group(s, e).members.remove(me.id);
			return new JSONObject();
		});
		s.on("mobile/deleteEvent.html", true, (p, me) -> {
			s.events.set(s.events.indexOf(open(s, p, me, true)), obj("eventId", p.optInt("eventId"), "deleted", 1));
			return new JSONObject();
		});
		s.on("mobile/addEventMessage_3.html", true, (p, me) -> {
			JSONObject e = event(s, p.optInt("eventId"));
			if (p.optString("content").trim().isEmpty()) {
				throw new Refusal("请输入内容");
			}
			JSONObject m = obj("userId", me.id, "messageContent", p.optString("content"), "date", format(new Date()));
			e.optJSONArray("messages").put(m);
			return obj("eventMessageArray", new JSONArray().put(message(s, m)));
		});
		s.on("mobile/eventSignIn_3.html", true, (p, me) -> {
			JSONObject e = open(s, p, me, true);
			if (date(e.optString("fromDate")).after(new Date())) {
				throw new Refusal("活动未开始， 不能签到！");
			}
			for (String id : p.optString("content").split(",")) {
				if (!has(e, "members", Integer.parseInt(id.trim()))) {
					throw new Refusal("该用户未参加此活动！");
				}
				if (!has(e, "signed", Integer.parseInt(id.trim()))) {
					e.optJSONArray("signed").put(Integer.parseInt(id.trim()));
				}
			}
			return new JSONObject();
		});
		s.on("mobile/kickOffEventMember_3.html", true, (p, me) -> {
			JSONObject e = open(s, p, me, true);
			int target = p.optInt("targetUserId");
			if (target == me.id) {
				throw new Refusal("组织者不能被剔除活动！");
			}
			if (!remove(e, "members", target)) {
				throw new Refusal("该用户未参加此活动！");
			}
			remove(e, "signed", target);
			group(s, e).members.remove(target);
			return new JSONObject();
		});
		s.peopleLists.put(2, (p, me) -> {
			JSONObject e = event(s, p.optInt("eventId"));
			JSONArray list = new JSONArray();
			for (int id : ids(e, "members")) {
				list.put(with(person(s, user(s, id), me), "signIn", has(e, "signed", id) ? 1 : 0));
			}
			return obj("peopleList", list);
		});
		s.on("mobile/countDownTime_3.html", true, (p, me) -> {
			JSONObject e = event(s, p.optInt("eventId"));
			long now = System.currentTimeMillis(), from = date(e.optString("fromDate")).getTime(),
					to = date(e.optString("toDate")).getTime();
			int type = now < from ? 0 : now < to ? 1 : 2;
			return obj("type", type, "time", type == 0 ? (from - now) / 1000 : type == 1 ? (now - from) / 1000 : 0);
		});
		s.on("mobile/sparkfriends_2_Event.html", true, (p, me) -> {
			JSONObject e = event(s, p.optInt("eventId"));
			locate(me, p);
			JSONArray list = new JSONArray();
			for (int id : ids(e, "members")) {
				if (id != me.id) {
					list.put(person(s, user(s, id), me));
				}
			}
			return obj("sparkfriendsList", list);
		});
		s.on("mobile/shareEventToSpace_3.html", true, (p, me) -> {
			JSONObject e = event(s, p.optInt("eventId"));
			JSONObject item = share(s, me, 3, p.optInt("groupId"));
			for (String k : new String[] { "eventId", "eventName", "eventAddress:eventAdd", "fromDate:startDate",
					"eventAlbum:eventPost" }) {
				put(item, k.replaceAll(".*:", ""), e.opt(k.replaceAll(":.*", "")));
			}
			put(item, "eventMemberCount", e.optJSONArray("members").length());
			return new JSONObject();
		});
	}

	/** 未过期的活动；creatorOnly时只有组织者可操作 */
	private static JSONObject open(AceServer s, JSONObject p, User me, boolean creatorOnly) throws Exception {
		JSONObject e = event(s, p.optInt("eventId"));
		if (creatorOnly && e.optInt("eventCreatorId") != me.id) {
			throw new Refusal("你不是组织者！");
		}
		if (date(e.optString("toDate")).before(new Date())) {
			throw new Refusal(OVERDUE);
		}
		return e;
	}

	private static JSONObject event(AceServer s, int id) {
		if (id < 1 || id > s.events.size() || s.events.get(id - 1).has("deleted")) {
			throw new Refusal("该活动不存在或已解散");
		}
		return s.events.get(id - 1);
	}

	private static Group group(AceServer s, JSONObject e) {
		return s.groups.get(e.optInt("groupId") - 1);
	}

	private static JSONObject message(AceServer s, JSONObject m) {
		User u = user(s, m.optInt("userId"));
		return obj("userName", u.info.opt("userName"), "userAvatar", u.info.opt("userAvatar"), "date", m.opt("date"),
				"messageContent", m.opt("messageContent"));
	}

	// ---------------------------------------------------------------- 人脉圈

	private static void spaces(final AceServer s) {
		s.on("mobile/space_3.html", true, (p, me) -> {
			int group = p.optInt("groupId"), target = p.optInt("targetUserId"), shareType = p.optInt("shareType");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = s.spaces.size() - 1; i >= 0; i--) {
				JSONObject sp = s.spaces.get(i);
				int owner = sp.has("shareUserId") ? sp.optInt("shareUserId") : sp.optInt("userId");
				boolean mine = group > 0 ? sp.optInt("groupId") == group
						: sp.optInt("groupId") == 0 && (owner == target
								|| p.optInt("type") == 1 && s.friendsOf(target).contains(owner));
				if (!sp.has("deleted") && mine && (shareType == 0 || shareType == sp.optInt("shareType"))) {
					list.add(sp);
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject sp : page(list, p)) {
				out.put(space(s, sp, me));
			}
			List<JSONObject> unread = remindsOf(me.id, 0);
			return obj("messageList", out, "count_re", unread.size(), "avatar_re",
					unread.isEmpty() ? "" : unread.get(unread.size() - 1).optString("userAvatar"));
		});
		s.on("mobile/postSpace_3.html", true, (p, me) -> {
			if (p.optString("messageContent").trim().isEmpty()) {
				throw new Refusal("内容不能为空！");
			}
			int groupId = p.optInt("groupId");
			if (groupId > 0 && !member(s, groupId, me)) {
				throw new Refusal("不是群成员不能发布");
			}
			JSONObject sp = obj("id", s.spaces.size() + 1, "userId", me.id, "type", 1, "message",
					p.optString("messageContent"), "messageDate", format(new Date()), "shareType", p.optInt("shareType"),
					"groupId", groupId, "phoneList", p.optString("phoneList"), "likes", new JSONArray(), "replies",
					new JSONArray());
			JSONArray urls = new JSONArray();
			for (int i = 1; i <= 6; i++) {
				String pic = p.optString(i == 1 ? "pictureStr" : "pictureStr" + i);
				if (!pic.isEmpty()) {
					String url = media(s, "space/" + sp.optInt("id") + "_" + i + ".jpg", pic);
					String key = "messagePhoto" + (urls.length() == 0 ? "" : String.valueOf(urls.length() + 1));
					put(sp, key, url);
					put(sp, key + "_big", url);
					urls.put(url);
				}
			}
			s.spaces.add(sp);
			for (String id : p.optString("phoneList").split(",")) {
				if (id.trim().matches("\\d+") && Integer.parseInt(id.trim()) != me.id) {
					remind(s, Integer.parseInt(id.trim()), me, sp, "提到了你");
				}
			}
			return obj("picUrl", urls);
		});
		s.on("mobile/spaceDetail_3.html", true, (p, me) -> {
			JSONObject sp = space(s, p.optInt("id"));
			JSONObject d = space(s, sp, me);
			put(d, "isAllowDelete", has(sp, "likes", me.id) ? 1 : 0);
			JSONArray chat = new JSONArray(), people = new JSONArray(), replies = sp.optJSONArray("replies");
			for (int i = replies.length() - 1; i >= 0; i--) {
				JSONObject r = new JSONObject(replies.optJSONObject(i).toString());
				User u = user(s, r.optInt("userId"));
				put(r, "userName", u.info.opt("userName"));
				put(r, "userAvatar", u.info.opt("userAvatar"));
				if (r.has("toUserId")) {
					put(r, "toUserName", user(s, r.optInt("toUserId")).info.opt("userName"));
				}
				chat.put(r);
			}
			for (int id : ids(sp, "likes")) {
				people.put(obj("userAvatar", user(s, id).info.opt("userAvatar")));
			}
			return obj("spaceDetail", new JSONArray().put(d), "chatList", chat, "peopleList", people);
		});
		s.on("mobile/shareLikeSpace_3.html", true, (p, me) -> {
			JSONObject sp = space(s, p.optInt("id"));
			if (sp.optInt("userId") == me.id) {
				throw new Refusal("不能分享自己的动态喔 ！");
			}
			if (sp.optInt("groupId") > 0 && !member(s, sp.optInt("groupId"), me)) {
				throw new Refusal("不是群成员不能分享");
			}
			if (has(sp, "likes", me.id)) {
				throw new Refusal("你已赞过 ！");
			}
			sp.optJSONArray("likes").put(me.id);
			s.spaces.add(obj("id", s.spaces.size() + 1, "shareSpaceId", sp.optInt("id"), "shareUserId", me.id,
					"messageDate", format(new Date()), "groupId", sp.optInt("groupId")));
			return new JSONObject();
		});
		s.on("mobile/cancelShareSpace_3.html", true, (p, me) -> {
			JSONObject sp = space(s, p.optInt("id"));
			if (!remove(sp, "likes", me.id)) {
				throw new Refusal("您未分享该动态");
			}
			for (JSONObject x : s.spaces) {
				if (x.optInt("shareSpaceId") == sp.optInt("id") && x.optInt("shareUserId") == me.id) {
					put(x, "deleted", 1);
				}
			}
			return new JSONObject();
		});
		s.on("mobile/deleteSpace_3.html", true, (p, me) -> {
			JSONObject sp = space(s, p.optInt("id"));
			if (sp.optInt("userId") != me.id) {
				throw new Refusal("只能删除自己的动态");
			}
			for (JSONObject x : s.spaces) {
				if (x == sp || x.optInt("shareSpaceId") == sp.optInt("id")) {
					put(x, "deleted", 1);
				}
			}
			return new JSONObject();
		});
		s.on("mobile/replySpace_3.html", true, (p, me) -> {
			JSONObject sp = space(s, p.optInt("id"));
			if (sp.optInt("groupId") > 0 && !member(s, sp.optInt("groupId"), me)) {
				throw new Refusal("不是群成员不能评论");
			}
			if (p.optString("messageContent").trim().isEmpty()) {
				throw new Refusal("请输入内容");
			}
			JSONArray replies = sp.optJSONArray("replies");
			int replyId = sp.optInt("id") * 1000 + replies.length() + 1;
			JSONObject r = obj("replyId", replyId, "userId", me.id, "text", p.optString("messageContent"), "date",
					format(new Date()));
			if (p.optInt("targetUserId") > 0) {
				put(r, "toUserId", p.optInt("targetUserId"));
			}
			replies.put(r);
			for (int to : new LinkedHashSet<Integer>(java.util.Arrays.asList(sp.optInt("userId"), r.optInt("toUserId")))) {
				if (to > 0 && to != me.id) {
					remind(s, to, me, sp, r.optString("text"));
				}
			}
			return obj("replyId", replyId);
		});
		s.on("mobile/deleteSpaceReply_3.html", true, (p, me) -> {
			JSONArray replies = space(s, p.optInt("id")).optJSONArray("replies");
			for (int i = 0; i < replies.length(); i++) {
				if (replies.optJSONObject(i).optInt("replyId") == p.optInt("functionId")) {
					if (replies.optJSONObject(i).optInt("userId") != me.id) {
						throw new Refusal("只能删除自己的评论");
					}
					replies.remove(i);
					return new JSONObject();
				}
			}
			throw new Refusal("该评论不存在");
		});
		s.on("mobile/mySpaceReplyList_3.html", true, (p, me) -> {
			List<JSONObject> list = remindsOf(me.id, p.optInt("groupId"));
			reminds.get(me.id).removeAll(list);
			Collections.reverse(list);
			return obj("mySpaceReplyList", new JSONArray(list));
		});
		s.on("mobile/shareGroupEventToSpace_3.html", true, (p, me) -> {
			Group g = null;
			for (Group x : s.groups) {
				g = x.id == p.optInt("eventId") ? x : g;
			}
			if (g == null) {
				throw new Refusal("该群不存在");
			}
			JSONObject item = share(s, me, 4, 0);
			put(item, "eventId", g.id);
			put(item, "eventName", g.name);
			put(item, "eventPost", g.avatar);
			put(item, "message", g.description);
			put(item, "eventMemberCount", g.members.size());
			return new JSONObject();
		});
		s.on("mobile/sharePeoPleToSpace_3.html", true, (p, me) -> {
			User u = user(s, p.optInt("targetUserId"));
			JSONObject item = share(s, me, 2, 0);
			put(item, "peopleCardUserId", u.id);
			put(item, "peopleCardUserName", u.info.opt("userName"));
			put(item, "peopleCardUserAvatar", u.info.opt("userAvatar"));
			put(item, "peopleCardGender", u.info.opt("gender"));
			put(item, "peopleCardLv", u.info.opt("level"));
			put(item, "peopleCardDisp", s.friendsOf(u.id).size() + "位好友");
			put(item, "peopleCardUserIndustryId", u.info.opt("industryCatalogId"));
			put(item, "peopleCardUserCorU", corU(u));
			return new JSONObject();
		});
		s.on("mobile/shareProjectToSpace_3.html", true, (p, me) -> {
			JSONObject project = null;
			for (JSONObject x : s.projects) {
				project = x.optInt("id", x.optInt("projectId")) == p.optInt("projectId") ? x : project;
			}
			if (project == null) {
				throw new Refusal("当前项目已被删除");
			}
			JSONObject item = share(s, me, 5, 0);
			put(item, "projectId", p.optInt("projectId"));
			for (String k : new String[] { "projectName", "projectPhoto:projectAvatar", "projectDesc", "earnPercent",
					"remainDay:days" }) {
				put(item, k.replaceAll(".*:", ""), project.opt(k.replaceAll(":.*", "")));
			}
			return new JSONObject();
		});
	}

	/** 分享到人脉圈的一条（活动3、名片2、群4、项目5；群空间里的合影1、红包6） */
	static JSONObject share(AceServer s, User me, int type, int groupId) {
		if (groupId > 0 && !member(s, groupId, me)) {
			throw new Refusal("不是群成员不能分享");
		}
		JSONObject sp = obj("id", s.spaces.size() + 1, "userId", me.id, "type", type, "messageDate", format(new Date()),
				"shareType", 0, "groupId", groupId, "likes", new JSONArray(), "replies", new JSONArray());
		s.spaces.add(sp);
		return sp;
	}

	private static JSONObject space(AceServer s, int id) {
		if (id < 1 || id > s.spaces.size() || s.spaces.get(id - 1).has("deleted")) {
			throw new Refusal("该动态已被删除");
		}
		JSONObject sp = s.spaces.get(id - 1);
		return sp.has("shareSpaceId") ? space(s, sp.optInt("shareSpaceId")) : sp;
	}

	/** 应用读取的一条动态（转发的带shareSpaceId/shareUserId） */
	private static JSONObject space(AceServer s, JSONObject sp, User me) throws Exception {
		JSONObject o = sp.has("shareSpaceId") ? space(s, space(s, sp.optInt("shareSpaceId")), me) : new JSONObject(sp.toString());
		if (sp.has("shareSpaceId")) {
			put(o, "id", sp.optInt("id"));
			put(o, "shareSpaceId", sp.optInt("shareSpaceId"));
			put(o, "shareUserId", sp.optInt("shareUserId"));
			put(o, "shareUserName", user(s, sp.optInt("shareUserId")).info.opt("userName"));
			return o;
		}
		User u = user(s, sp.optInt("userId"));
		put(o, "userName", u.info.opt("userName"));
		put(o, "userAvatar", u.info.opt("userAvatar"));
		put(o, "userIndustryId", u.info.opt("industryCatalogId"));
		put(o, "userCorU", corU(u));
		put(o, "likeCount", sp.optJSONArray("likes").length());
		put(o, "messageCount", sp.optJSONArray("replies").length());
		o.remove("likes");
		o.remove("replies");
		return o;
	}

	private static void remind(AceServer s, int to, User from, JSONObject sp, String text) {
		if (!reminds.containsKey(to)) {
			reminds.put(to, new ArrayList<JSONObject>());
		}
		reminds.get(to).add(obj("spaceId", sp.optInt("id"), "userId", from.id, "userName", from.info.opt("userName"),
				"userAvatar", from.info.opt("userAvatar"), "replyContext", text, "replyDate", format(new Date()), "photoUrl",
				sp.opt("messagePhoto"), "context", sp.opt("message"), "groupId", sp.optInt("groupId")));
	}

	private static List<JSONObject> remindsOf(int userId, int groupId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (!reminds.containsKey(userId)) {
			reminds.put(userId, new ArrayList<JSONObject>());
		}
		for (JSONObject r : reminds.get(userId)) {
			if (groupId <= 0 || r.optInt("groupId") == groupId) {
				list.add(r);
			}
		}
		return list;
	}

	/** 用户在群空间里未读的回复和提醒 */
	static int unread(int userId, int groupId) {
		return remindsOf(userId, groupId).size();
	}

	/** 群详情里的群空间：未读数、动态数、最新一条的发布者头像和内容 */
	static void groupSpace(AceServer s, int groupId, User me, JSONObject r) {
		JSONObject last = null;
		int count = 0;
		for (JSONObject sp : s.spaces) {
			if (!sp.has("deleted") && sp.optInt("groupId") == groupId) {
				count++;
				last = sp;
			}
		}
		User poster = last == null ? null : user(s, last.has("shareUserId") ? last.optInt("shareUserId") : last.optInt("userId"));
		put(r, "newSpaceReply", unread(me.id, groupId));
		put(r, "messageCount", count);
		put(r, "lastPostAvatar", poster == null ? "" : poster.info.optString("userAvatar"));
		put(r, "lastContent", last == null ? "" : space(s, last.optInt("id")).optString("message"));
	}

	private static boolean member(AceServer s, int groupId, User me) {
		for (Group g : s.groups) {
			if (g.id == groupId) {
				return g.members.contains(me.id);
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- 人

	private static void people(final AceServer s) {
		s.on("mobile/nearByUsers.html", true, (p, me) -> {
			locate(me, p);
			final double lon = p.optDouble("longitude", 0), lat = p.optDouble("latitude", 0);
			List<User> near = new ArrayList<User>();
			for (User u : s.users) {
				if (u.registered && u != me && u.info.has("latitude") && km(u, lon, lat) <= 50) {
					near.add(u);
				}
			}
			Collections.sort(near, (a, b) -> Double.compare(km(a, lon, lat), km(b, lon, lat)));
			return obj("nearByPeopleList", people(s, near, me, p, lon, lat));
		});
		s.on("mobile/searchFriends.html", true, (p, me) -> {
			locate(me, p);
			List<User> found = new ArrayList<User>();
			for (User u : s.users) {
				JSONObject i = u.info;
				if (u.registered && u != me && (p.optInt("gender", 2) == 2 || p.optInt("gender") == i.optInt("gender", -1))
						&& (p.optInt("online", 2) == 2 || p.optInt("online") == (u.token != null ? 1 : 0))
						&& i.optString("userName").contains(p.optString("name").trim())
						&& (p.optInt("industryCatalogId") == 0 || p.optInt("industryCatalogId") == i.optInt("industryCatalogId"))
						&& i.optString("firstCompanyName").contains(p.optString("firstCompanyName").trim())
						&& i.optString("firstUniversityName").contains(p.optString("firstUniversityName").trim())
						&& (p.optInt("locationId") == 0 || p.optInt("locationId") == i.optInt("locationId"))) {
					found.add(u);
				}
			}
			return obj("nearByPeopleList", people(s, found, me, p, p.optDouble("longitude", 0), p.optDouble("latitude", 0)));
		});
		s.on("mobile/otherUserInfo.html", true, (p, me) -> {
			User u = user(s, p.optInt("targetUserId"));
			if (u != me) {
				s.addVisit(me.id, u.id);
			}
			JSONObject j = new JSONObject(u.info.toString());
			JSONObject card = person(s, u, me);
			for (String k : new String[] { "userId", "isFriend", "commonFriend", "industry", "company" }) {
				put(j, k, card.opt(k));
			}
			put(j, "university", u.info.opt("firstUniversityName"));
			put(j, "position", u.info.opt("position"));
			put(j, "friendNumber", s.friendsOf(u.id).size());
			put(j, "shareProfileURL", System.getProperty("synenia.mobile") + "profile.html?id=" + u.id);
			int groups = 0;
			for (Group g : s.groups) {
				groups += g.members.contains(u.id) ? 1 : 0;
			}
			put(j, "groupNumber", groups);
			return j;
		});
		s.on("mobile/groupList.html", true, (p, me) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Group g : s.groups) {
				if (g.members.contains(p.optInt("targetUserId"))) {
					list.add(obj("groupId", g.id, "groupName", g.name, "groupAvatarName", g.avatar, "description",
							g.description, "groupMemberNumber", g.members.size(), "maxCount", g.maxCount, "groupCatalogId",
							g.catalogId, "masterUserId", g.creatorId, "isJoin", g.members.contains(me.id) ? 1 : 0));
				}
			}
			return obj("nearByGroupList", new JSONArray(page(list, p)));
		});
		s.on("mobile/personalPhotoList.html", true, (p, me) -> {
			JSONArray all = user(s, p.optInt("targetUserId", me.id)).info.optJSONArray("photoList");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; all != null && i < all.length(); i++) {
				list.add(all.optJSONObject(i));
			}
			return obj("photoList", new JSONArray(page(list, p)));
		});
		s.on("mobile/peopleYouMayKnow_3.html", true, (p, me) -> {
			User who = p.optInt("targetUserId") > 0 ? user(s, p.optInt("targetUserId")) : me;
			List<User> list = new ArrayList<User>();
			Set<Integer> no = dismissed.containsKey(who.id) ? dismissed.get(who.id) : new HashSet<Integer>();
			for (User u : s.users) {
				if (u.registered && u != who && !s.friendsOf(who.id).contains(u.id) && !no.contains(u.id)
						&& (common(s, u, who) > 0 || same(u, who, "firstCompanyName") || same(u, who, "firstUniversityName")
								|| same(u, who, "industryCatalogId"))) {
					list.add(u);
				}
			}
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (User u : list) {
				JSONObject j = person(s, u, who);
				put(j, "contUser", common(s, u, who));
				put(j, "isCompany", same(u, who, "firstCompanyName") ? 1 : 0);
				put(j, "isUniversity", same(u, who, "firstUniversityName") ? 1 : 0);
				put(j, "isIndustryId", same(u, who, "industryCatalogId") ? 1 : 0);
				all.add(j);
			}
			return obj("peopleYouMayKnowExt", new JSONArray(page(all, p)));
		});
		// 用户详细里的共同好友（9）、Ta的好友（10），动态的相关人脉（11）
		for (final int type : new int[] { 9, 10, 11 }) {
			s.peopleLists.put(type, (p, me) -> {
				List<Integer> ids = type == 11 ? ids(space(s, p.optInt("id")), "likes")
						: new ArrayList<Integer>(s.friendsOf(user(s, p.optInt("targetUserId")).id));
				if (type == 9) {
					ids.retainAll(s.friendsOf(me.id));
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int id : ids) {
					list.add(person(s, user(s, id), me));
				}
				return obj("peopleList", new JSONArray(page(list, p)));
			});
		}
		s.on("mobile/deleteRecommendPeople.html", true, (p, me) -> {
			if (!dismissed.containsKey(me.id)) {
				dismissed.put(me.id, new HashSet<Integer>());
			}
			dismissed.get(me.id).add(user(s, p.optInt("targetUserId")).id);
			return new JSONObject();
		});
	}

	private static JSONArray people(AceServer s, List<User> list, User me, JSONObject p, double lon, double lat) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (User u : list) {
			JSONObject j = person(s, u, me);
			double km = km(u, lon, lat);
			put(j, "dispDistance", km == Double.MAX_VALUE ? "" : String.format("%.1fkm", km));
			put(j, "timeSpan", System.currentTimeMillis() - u.info.optLong("locTime", System.currentTimeMillis()));
			all.add(j);
		}
		return new JSONArray(page(all, p));
	}

	/** 列表中一个人（AceUser/FriendInfo的字段） */
	static JSONObject person(AceServer s, User u, User me) {
		JSONObject i = u.info;
		return obj("userId", u.id, "userName", i.opt("userName"), "userAvatar", i.opt("userAvatar"), "gender",
				i.opt("gender"), "industry", i.opt("industryCatalogId"), "company", i.opt("firstCompanyName"), "dispCorU",
				corU(u), "tabList", i.opt("tabList"), "online", u.token != null ? 1 : 0, "isFriend",
				s.friendsOf(me.id).contains(u.id) ? 1 : 0, "commonFriend", common(s, u, me));
	}

	private static String corU(User u) {
		return u.info.optString(u.info.optInt("industryCatalogId") == 113 ? "firstUniversityName" : "firstCompanyName");
	}

	private static int common(AceServer s, User a, User b) {
		Set<Integer> set = new HashSet<Integer>(s.friendsOf(a.id));
		set.retainAll(s.friendsOf(b.id));
		return set.size();
	}

	private static boolean same(User a, User b, String key) {
		return !a.info.optString(key).isEmpty() && !"0".equals(a.info.optString(key))
				&& a.info.optString(key).equals(b.info.optString(key));
	}

	/** 请求带来的坐标即用户当前位置 */
	private static void locate(User me, JSONObject p) {
		if (p.optDouble("longitude", 0) != 0 || p.optDouble("latitude", 0) != 0) {
			put(me.info, "longitude", p.optDouble("longitude"));
			put(me.info, "latitude", p.optDouble("latitude"));
			put(me.info, "locTime", System.currentTimeMillis());
		}
	}

	// ---------------------------------------------------------------- 工具

	private static User user(AceServer s, int id) {
		if (id < 1 || id > s.users.size()) {
			throw new Refusal("该用户不存在");
		}
		return s.users.get(id - 1);
	}

	private static List<Integer> ids(JSONObject o, String key) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < o.optJSONArray(key).length(); i++) {
			list.add(o.optJSONArray(key).optInt(i));
		}
		return list;
	}

	private static boolean has(JSONObject o, String key, int id) {
		return ids(o, key).contains(id);
	}

	private static boolean remove(JSONObject o, String key, int id) {
		int i = ids(o, key).indexOf(id);
		if (i >= 0) {
			o.optJSONArray(key).remove(i);
		}
		return i >= 0;
	}

	private static JSONObject with(JSONObject o, String key, Object value) {
		put(o, key, value);
		return o;
	}

	private static String media(AceServer s, String name, String base64) {
		s.media.put(name, Base64.getMimeDecoder().decode(base64));
		return System.getProperty("synenia.media") + name;
	}

	private static List<JSONObject> page(List<JSONObject> all, JSONObject p) {
		int pageNo = p.optInt("pageNo", 1), size = p.optInt("pageSize", 10);
		return all.subList(Math.min(all.size(), Math.max(0, (pageNo - 1) * size)), Math.min(all.size(), pageNo * size));
	}

	private static double km(User u, double lon, double lat) {
		return u.info.has("latitude") ? km(u.info.optDouble("longitude"), u.info.optDouble("latitude"), lon, lat)
				: Double.MAX_VALUE;
	}

	private static double km(double lon1, double lat1, double lon, double lat) {
		if ((lon1 == 0 && lat1 == 0) || (lon == 0 && lat == 0)) {
			return Double.MAX_VALUE;
		}
		double a = Math.pow(Math.sin(Math.toRadians(lat1 - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(lat1)) * Math.pow(Math.sin(Math.toRadians(lon1 - lon) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	static Date date(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
		} catch (Exception e) {
			throw new Refusal("时间格式错误：" + s);
		}
	}

	static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}
}
