/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of chat (聊天) HTTP: the
 * "persistence" look-ups that fill names and pictures in the chat lists, chat pictures, chat
 * groups (讨论组: create, add/remove members, rename, quit) and removing a friend.
 * Messages themselves go through XmppServer.
 */
package synenia.server;

import static synenia.server.AceServer.obj;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatApi {

	/** 聊天群的ID从此开始，不与群组的ID重复（会话key相同） */
	static final int CHAT_GROUP_BASE = 100000;
	/** 聊天群（讨论组）：ID -> 群，type 0 */
	static final Map<Integer, AceServer.Group> chats = new HashMap<Integer, AceServer.Group>();

	/** 聊天群或群组，没有时为null（调用方持有AceServer的锁） */
	static AceServer.Group group(AceServer s, int id) {
		if (id > CHAT_GROUP_BASE) {
			return chats.get(id);
		}
		return id > 0 && id <= s.groups.size() ? s.groups.get(id - 1) : null;
	}

	static void register(AceServer s) {
		chats.clear(); // 每次部署（AceServer.start）从空数据开始
		s.on("mobile/persistence_userInfo.html", true, (p, me) -> {
			AceServer.User u = user(s, p.optInt("targetUserId"));
			JSONObject j = new JSONObject(u.info.toString());
			j.put("userId", u.id);
			j.put("industry", u.info.optInt("industryCatalogId"));
			j.put("company", u.info.optString("firstCompanyName"));
			j.put("errMessage", ""); // 聊天资料的回复总带errMessage
			return j;
		});
		s.on("mobile/persistence_GroupInfo.html", true, (p, me) -> {
			AceServer.Group g = group(s, p.optInt("groupId"));
			if (g == null) {
				throw new AceServer.Refusal("群组不存在");
			}
			// 类型：0聊天群，2群组，3人脉众筹群
			return obj("groupId", g.id, "groupName", g.name, "groupAlbum", g.avatar, "description", g.description,
					"groupAddress", GroupApi.info(g).optString("groupAddress"), "type",
					g.id > CHAT_GROUP_BASE ? 0 : g.type == 3 ? 3 : 2, "errMessage", "");
		});
		s.on("mobile/persistence_EventInfo.html", true, (p, me) -> {
			JSONObject e = find(s.events, "eventId", p.optInt("eventId"), "活动不存在");
			return obj("eventId", e.opt("eventId"), "eventName", e.opt("eventName"), "eventAlbum", e.opt("eventAlbum"),
					"eventAddress", e.opt("eventAddress"), "fromDate", e.opt("fromDate"), "errMessage", "");
		});
		s.on("mobile/persistence_SpaceInfo.html", true, (p, me) -> {
			JSONObject sp = find(s.spaces, "id", p.optInt("spaceId"), "动态不存在");
			AceServer.User u = user(s, sp.optInt("userId"));
			return obj("id", sp.opt("id"), "message", sp.opt("message"), "messagePhoto", sp.opt("messagePhoto"), "userId",
					u.id, "userName", u.info.optString("userName"), "userAvatar", u.info.optString("userAvatar"), "errMessage", "");
		});
		s.on("mobile/persistence_TempAvatar.html", true, (p, me) -> {
			JSONArray avatars = new JSONArray();
			for (int id : member(s, p, me).members) {
				avatars.put(user(s, id).info.optString("userAvatar"));
			}
			return obj("userListAvatar", avatars.toString(), "errMessage", "");
		});
		s.on("mediaCenter/saveChatPic_Op.html", false, (p, me) -> {
			user(s, p.optInt("userId"));
			byte[] picture = Base64.getMimeDecoder().decode(p.optString("content"));
			if (picture.length == 0) {
				throw new AceServer.Refusal("图片不能为空");
			}
			String name = "chat/" + p.optInt("userId") + "_" + System.nanoTime() + ".jpg";
			s.media.put(name, picture);
			String url = System.getProperty("synenia.media") + name;
			return obj("fileUrl_small", url, "fileUrl_medium", url, "fileUrl_big", url);
		});
		s.on("mobile/chatMemberList.html", true, (p, me) -> {
			AceServer.Group g = member(s, p, me);
			JSONArray list = new JSONArray();
			for (int id : g.members) {
				AceServer.User u = user(s, id);
				list.put(obj("groupId", g.id, "groupMemberId", id, "groupMemberName", u.info.optString("userName"),
						"userAvatar", u.info.optString("userAvatar")));
			}
			// groupType 0：升级在审核中；此处升级即时完成，讨论组为1，群组同persistence_GroupInfo的type（2，人脉众筹群3）
			return obj("masterId", g.creatorId, "groupType", g.id > CHAT_GROUP_BASE ? 1 : g.type == 3 ? 3 : 2,
					"chatMemberListExt", list.toString());
		});
		s.on("mobile/quitEventGroup.html", true, (p, me) -> {
			AceServer.Group g = member(s, p, me);
			g.members.remove(me.id);
			if (g.creatorId == me.id && g.id > CHAT_GROUP_BASE) {
				g.creatorId = g.members.isEmpty() ? 0 : g.members.iterator().next();
			}
			return new JSONObject();
		});
		s.on("mobile/modifyGroupName.html", true, (p, me) -> {
			AceServer.Group g = member(s, p, me);
			if (p.optString("groupName").trim().isEmpty()) {
				throw new AceServer.Refusal("群名称不能为空");
			}
			g.name = p.optString("groupName").trim();
			return new JSONObject();
		});
		s.on("mobile/deleteChatGroupMember.html", true, (p, me) -> {
			AceServer.Group g = member(s, p, me);
			if (g.creatorId != me.id) {
				throw new AceServer.Refusal("只有群主可以删除成员");
			}
			if (p.optInt("targetUserId") == me.id || !g.members.remove(p.optInt("targetUserId"))) {
				throw new AceServer.Refusal("该用户不是群成员");
			}
			return new JSONObject();
		});
		s.on("mobile/createChatGroup_2.html", true, (p, me) -> {
			AceServer.Group g = new AceServer.Group();
			g.id = CHAT_GROUP_BASE + chats.size() + 1;
			g.creatorId = me.id;
			g.members.add(me.id);
			addMembers(s, g, p);
			if (g.members.size() < 2) {
				throw new AceServer.Refusal("请选择群成员");
			}
			StringBuilder name = new StringBuilder();
			JSONArray avatars = new JSONArray();
			for (int id : g.members) {
				AceServer.User u = user(s, id);
				if (name.length() < 20) {
					name.append(name.length() > 0 ? "、" : "").append(u.info.optString("userName"));
				}
				avatars.put(u.info.optString("userAvatar"));
			}
			g.name = name.toString();
			chats.put(g.id, g);
			return obj("groupId", g.id, "groupName", g.name, "userListAvatar", avatars.toString());
		});
		s.on("mobile/addChatGroupMember.html", true, (p, me) -> {
			AceServer.Group g = member(s, p, me);
			addMembers(s, g, p);
			return new JSONObject();
		});
		s.on("mobile/removeFriend.html", true, (p, me) -> {
			if (!s.friendsOf(me.id).remove(p.optInt("targetUserId"))) {
				throw new AceServer.Refusal("对方不是你的好友");
			}
			s.friendsOf(p.optInt("targetUserId")).remove(me.id);
			return new JSONObject();
		});
	}

	/** FindApi存的活动或动态中key为id且未删除的一条 */
	private static JSONObject find(java.util.List<JSONObject> list, String key, int id, String none) {
		for (JSONObject j : list) {
			if (j.optInt(key) == id && !j.has("deleted")) {
				return j;
			}
		}
		throw new AceServer.Refusal(none);
	}

	private static AceServer.User user(AceServer s, int id) {
		if (id < 1 || id > s.users.size()) {
			throw new AceServer.Refusal("用户不存在");
		}
		return s.users.get(id - 1);
	}

	/** 请求的群，当前用户须是其成员 */
	private static AceServer.Group member(AceServer s, JSONObject p, AceServer.User me) {
		AceServer.Group g = group(s, p.optInt("groupId"));
		if (g == null) {
			throw new AceServer.Refusal("群组不存在");
		}
		if (!g.members.contains(me.id)) {
			throw new AceServer.Refusal("你不是该群成员");
		}
		return g;
	}

	/** receiveUserIds（逗号分隔）中的好友加入群，最多maxCount人 */
	private static void addMembers(AceServer s, AceServer.Group g, JSONObject p) {
		for (String id : p.optString("receiveUserIds").split(",")) {
			if (id.trim().matches("\\d+") && !g.members.contains(Integer.parseInt(id.trim()))) {
				int uid = Integer.parseInt(id.trim());
				user(s, uid);
				if (g.members.size() >= g.maxCount) {
					throw new AceServer.Refusal("此群组成员已超过最大值" + g.maxCount);
				}
				g.members.add(uid);
			}
		}
	}
}
