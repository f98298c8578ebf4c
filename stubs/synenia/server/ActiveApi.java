/*
 * Stand-in for the app's own backend (see AceServer): the endpoints of swipe cards, charm ranking and vouching (划一划、魅力榜、认证).
 * 魅力值 = 收到的赞 x 10 + 收到的认证 x 100；排名按魅力值从高到低。条件筛选推荐（带purposeId）每次消耗FILTER_AP。
 */
package synenia.server;

import static synenia.server.AceServer.obj;
import static synenia.server.AceServer.put;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import synenia.server.AceServer.Group;
import synenia.server.AceServer.Refusal;
import synenia.server.AceServer.User;

final class ActiveApi {

	static final int FILTER_AP = 1;

	/** 忽略、认证请求：用户ID -> 对方ID（赞在AceServer.likes：被赞者 -> 赞过的人） */
	private final Map<Integer, Set<Integer>> passes = new HashMap<>(), asks = new HashMap<>();
	/** 认证：被认证者ID -> (认证者ID -> 关系) */
	private final Map<Integer, Map<Integer, String>> vouches = new HashMap<>();
	private final AceServer s;

	private ActiveApi(AceServer s) {
		this.s = s;
	}

	static void register(AceServer s) {
		ActiveApi a = new ActiveApi(s);
		s.on("mobile/recommendPeople_3.html", true, (p, me) -> a.recommend(p, me));
		s.on("mobile/friendLike_3.html", true, (p, me) -> {
			int t = a.target(p, me).id;
			s.addLike(me.id, t);
			set(a.passes, me.id).remove(t);
			// 对方也赞过我：互相喜欢
			return obj("isMutual", set(s.likes, me.id).contains(t) ? 1 : 0);
		});
		s.on("mobile/friendLikeCancel_3.html", true, (p, me) -> {
			int t = a.target(p, me).id;
			set(a.passes, me.id).add(t);
			set(s.likes, t).remove(me.id);
			return new JSONObject();
		});
		s.on("mobile/likeToptenz_Exp.html", true, (p, me) -> {
			List<User> top = new ArrayList<>();
			for (User u : s.users) {
				if (u.registered && a.charm(u) > 0) {
					top.add(u);
				}
			}
			top.sort((x, y) -> a.charm(y) - a.charm(x));
			JSONArray list = new JSONArray();
			for (User u : top.subList(0, Math.min(10, top.size()))) {
				list.put(obj("userId", u.id, "userName", u.info.opt("userName"), "userAvatar", u.info.opt("userAvatar"),
						"gender", u.info.opt("gender"), "industry", u.info.opt("industryCatalogId"), "dispCorU", corU(u),
						"tabList", u.info.opt("tabList"), "toptenz", a.rank(u), "exp", a.charm(u)));
			}
			return obj("likeToptenzList", list);
		});
		s.on("mobile/attestationUserInfo.html", true, (p, me) -> {
			User t = s.users.get(a.existing(p.optInt("targetUserId")) - 1);
			// 1：可以为Ta认证（不是自己且未认证过）
			JSONObject r = a.info(t);
			put(r, "isAttestation", t != me && !a.vouchesOf(t).containsKey(me.id) ? 1 : 0);
			return r;
		});
		s.on("mobile/attestation.html", true, (p, me) -> {
			User t = s.users.get(a.existing(p.optInt("targetUserId")) - 1);
			if (t == me) {
				throw new Refusal("不能为自己认证");
			}
			if (a.vouchesOf(t).containsKey(me.id)) {
				throw new Refusal("您已经为Ta认证过了");
			}
			if (p.optString("content").trim().isEmpty()) {
				throw new Refusal("请选择关系");
			}
			a.vouchesOf(t).put(me.id, p.optString("content").trim());
			put(t.info, "attCount", a.vouchesOf(t).size());
			put(t.info, "isAttestation", 1);
			// 返回自己的资料，topZ_Af为对方认证后的排名
			JSONObject r = a.info(me);
			put(r, "topZ_Af", String.valueOf(a.rank(t)));
			return r;
		});
		s.on("mobile/userAttestation.html", true, (p, me) -> {
			List<Integer> ids = new ArrayList<>();
			for (String id : p.optString("receiveUserIds").split(",")) {
				if (!id.trim().matches("\\d+") || !s.friendsOf(me.id).contains(Integer.valueOf(id.trim()))) {
					throw new Refusal(id.trim().isEmpty() ? "请选择好友" : "只能请好友认证");
				}
				ids.add(Integer.valueOf(id.trim()));
			}
			for (int id : ids) {
				set(a.asks, id).add(me.id);
				XmppServer.deliver(me.id, id, obj("txt", "申请认证", "atc", new JSONArray().put(obj("type", "8", "id", "" + me.id))));
			}
			return new JSONObject();
		});
	}

	private JSONObject recommend(JSONObject p, User me) throws Exception {
		double lon = p.optDouble("longitude", 0), lat = p.optDouble("latitude", 0);
		if (lon != 0 || lat != 0) { // 记下用户的位置
			put(me.info, "longitude", lon);
			put(me.info, "latitude", lat);
		}
		int gender = p.optInt("gender", 2), age = p.optInt("age"), range = p.optInt("range", 1);
		if (p.has("purposeId") && p.optInt("pageNo", 1) <= 1) { // 每次条件筛选（只有筛选带purposeId）消耗1AP，翻页不另收
			if (me.info.optInt("abp") < FILTER_AP) {
				throw new Refusal("您的AP不足");
			}
			put(me.info, "abp", me.info.optInt("abp") - FILTER_AP);
		}
		JSONArray list = new JSONArray();
		for (int i = s.users.size() - 1; i >= 0 && list.length() < 20; i--) {
			User u = s.users.get(i);
			JSONObject j = s.userJson(u);
			int a = j.optInt("age", -1);
			double d = distance(me, u);
			boolean fits = (gender == 2 || j.optInt("gender", -1) == gender)
					&& (age == 0 || (age == 1 ? a >= 23 && a <= 26 : age == 2 ? a >= 27 && a <= 30 : a >= 31))
					&& (range == 0 ? same(me, u, "firstCompanyName") : range == 1 ? d <= 3 : range != 2 || same(me, u, "locationId"));
			if (!u.registered || u == me || set(s.likes, u.id).contains(me.id) || set(passes, me.id).contains(u.id) || !fits) {
				continue;
			}
			Group rmzc = null; // 其创建的人脉众筹群
			for (Group g : s.groups) {
				rmzc = rmzc == null && g.type == 3 && g.creatorId == u.id ? g : rmzc;
			}
			Set<Integer> common = new LinkedHashSet<>(s.friendsOf(me.id));
			common.retainAll(s.friendsOf(u.id));
			list.put(obj("userId", u.id, "userName", j.opt("userName"), "userAvatar", j.opt("userAvatar"), "gender",
					j.opt("gender"), "age", j.opt("age"), "likeNum", likers(u), "sameFriendCount", common.size(), "isFriend",
					s.friendsOf(me.id).contains(u.id) ? 1 : 0, "industry", j.opt("industryCatalogId"), "company", corU(u),
					"dispDistance", d == Double.MAX_VALUE ? "" : String.format("%.1fkm", d), "tabList", j.opt("tabList"),
					"isRmzc", rmzc == null ? 0 : 1, "isRmzcDisp", rmzc == null ? "" : rmzc.name, "groupId",
					rmzc == null ? null : rmzc.id));
		}
		return obj("recommendPeopleList", list);
	}

	private User target(JSONObject p, User me) {
		User t = s.users.get(existing(p.optInt("targetUserId")) - 1);
		if (t == me || !t.registered) {
			throw new Refusal("用户不存在");
		}
		return t;
	}

	private int existing(int userId) {
		if (userId < 1 || userId > s.users.size()) {
			throw new Refusal("用户不存在");
		}
		return userId;
	}

	private JSONObject info(User u) {
		return obj("userId", u.id, "userName", u.info.opt("userName"), "userAvatar", u.info.opt("userAvatar"),
				"industry", u.info.optInt("industryCatalogId") == 113 ? "学生" : u.info.optString("industryCatalogId"),
				"university", u.info.opt("firstUniversityName"), "company", u.info.opt("firstCompanyName"), "position",
				u.info.opt("position"), "exp", String.valueOf(charm(u)), "topZ", String.valueOf(rank(u)));
	}

	private int likers(User u) {
		return set(s.likes, u.id).size();
	}

	private int charm(User u) {
		return likers(u) * 10 + vouchesOf(u).size() * 100;
	}

	private int rank(User u) {
		int r = 1;
		for (User o : s.users) {
			r += o.registered && charm(o) > charm(u) ? 1 : 0;
		}
		return r;
	}

	private Map<Integer, String> vouchesOf(User u) {
		return vouches.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
	}

	private static Set<Integer> set(Map<Integer, Set<Integer>> map, int id) {
		return map.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	private static String corU(User u) {
		return u.info.optString(u.info.optInt("industryCatalogId") == 113 ? "firstUniversityName" : "firstCompanyName");
	}

	private static boolean same(User a, User b, String key) {
		return !a.info.optString(key).isEmpty() && a.info.optString(key).equals(b.info.optString(key));
	}

	/** 两人的距离（公里），任一方没有位置时为Double.MAX_VALUE */
	private static double distance(User a, User b) {
		double lat1 = a.info.optDouble("latitude", 0), lon1 = a.info.optDouble("longitude", 0);
		double lat2 = b.info.optDouble("latitude", 0), lon2 = b.info.optDouble("longitude", 0);
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
			return Double.MAX_VALUE;
		}
		double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}
}
