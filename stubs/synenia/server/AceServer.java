/*
 * Stand-in for the app's own backend, which cannot be reached here: the mobile API
 * (HttpUtil.HTTP_BASE_URL, path "mobile/"), the media server (HTTPPOTHO, "mediaCenter/") and the
 * project (crowdfunding) server (HTTP_BASE_URL1, "together/"), plus the SMS / e-mail gateway that
 * sends verification codes (a code is printed to System.out and kept for getCode).
 *
 * One local HTTP server on 127.0.0.1 at a free port; start() sets the system properties
 * synenia.mobile / synenia.media / synenia.project that HttpUtil reads (and synenia.abp.rule, the
 * ABP rules picture ABPRegulation shows), so it must run before HttpUtil is first loaded. Data lives
 * in memory only.
 *
 * Protocol (as the app sends and reads it):
 * - mobile API: POST with a JSON body; reply {opResult 1 | 0 with errMessage/errCode}; opResult 2 =
 *   token invalid (the app then asks to log in again); 4 = third-party account not bound yet.
 * - project server: POST form fields (userId, token, page, rows, ...); reply {result "0000" |
 *   other code with errMessage}. Codes used here: "0001" token invalid, "9999" any other error.
 * - media server: GET of stored files, and the ABP rules picture (a placeholder) at "data/ABP_rule.png".
 * Every request but the login/registration ones must carry the token of a logged-in user (and, when
 * it carries a userId, that user's id). Unknown endpoints answer an error and are logged.
 *
 * Endpoints are kept in one map (path after the host -> handler); the area files (GroupApi, FindApi, …) add theirs with on().
 */
package synenia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AceServer {

	interface Endpoint {
		JSONObject handle(JSONObject p, User me) throws Exception;
	}

	/** 接口返回的错误：移动端为opResult 0（errCode 2时opResult 2），项目服务器为result码 */
	static class Refusal extends RuntimeException {
		final int errCode;
		final String result;

		Refusal(int errCode, String result, String message) {
			super(message);
			this.errCode = errCode;
			this.result = result;
		}

		Refusal(String message) {
			this(1, "9999", message);
		}
	}

	static class User {
		int id;
		String mobile; // 手机号码或邮箱
		String password; // MD5
		String token;
		boolean registered; // 完成注册资料
		String lastLogin = "";
		/** 资料，键为AceUser的字段名 */
		JSONObject info = new JSONObject();
	}

	static class Group {
		int id, creatorId, type, catalogId, maxCount = 100, verify = 1;
		String name, description = "", avatar = "";
		double longitude, latitude;
		Set<Integer> members = new LinkedHashSet<Integer>();
	}

	private static AceServer instance;

	private static HttpServer http;
	/** 媒体服务器上ABP兑换规则图的路径（ABPRegulation读取，设置synenia.abp.rule） */
	private static final String RULES = "data/ABP_rule.png";
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Set<String> open = new HashSet<String>();
	private final Random random = new Random();
	private int requests;

	final List<User> users = new ArrayList<User>();
	final List<Group> groups = new ArrayList<Group>();
	final List<JSONObject> adverts = new ArrayList<JSONObject>();
	final List<JSONObject> projects = new ArrayList<JSONObject>();
	final Map<String, byte[]> media = new HashMap<String, byte[]>();
	/** 账号（手机或邮箱） -> 最近发出的验证码 */
	final Map<String, String> codes = new HashMap<String, String>();
	/** "第三方类型:token" -> 用户ID */
	final Map<String, Integer> bindings = new HashMap<String, Integer>();
	/** 标签名 -> 标签ID；公司、学校名 -> ID */
	final Map<String, Integer> tags = new HashMap<String, Integer>(), names = new HashMap<String, Integer>();
	/** 好友关系：用户ID -> 好友的ID */
	final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
	/** peopleList_3.html 按type分给各部分处理（type -> 处理） */
	final Map<Integer, Endpoint> peopleLists = new HashMap<Integer, Endpoint>();
	/** 活动、人脉圈动态（FindApi）：应用读取的字段名加服务器端的members/likes/replies等 */
	public final List<JSONObject> events = new ArrayList<JSONObject>();
	public final List<JSONObject> spaces = new ArrayList<JSONObject>();

	/**
	 * 启动：HTTP服务每个JVM/类加载器一个，并设置HttpUtil读取的三个地址；每次调用都换上一份新的空数据
	 * 和新的消息服务器，如同重新部署（测试之间互不影响）
	 */
	public static synchronized AceServer start() {
		try {
			if (http == null) {
				http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				http.createContext("/", ex -> {
					AceServer current;
					synchronized (AceServer.class) {
						current = instance;
					}
					try {
						current.serve(ex);
					} catch (Throwable e) {
						e.printStackTrace();
						reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
					}
				});
				// 每个请求一个守护线程：一个没读完的请求不挡住后面的请求
				http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r);
					t.setDaemon(true);
					return t;
				}));
				// 在守护线程中启动，服务线程随之为守护线程，不阻止JVM退出
				Thread starter = new Thread(http::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
				System.setProperty("synenia.mobile", base + "mobile/");
				System.setProperty("synenia.media", base + "mediaCenter/");
				System.setProperty("synenia.project", base + "together/");
				System.setProperty("synenia.abp.rule", base + RULES);
				System.out.println("[AceServer] 已启动 " + base);
			}
			instance = new AceServer();
			// 消息服务器（XMPP）的替身
			System.setProperty("synenia.xmpp.port", "" + new XmppServer(instance).getPort());
			System.setProperty("synenia.xmpp.host", "127.0.0.1");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return instance;
	}

	private AceServer() {
		media.put(RULES, placeholder(0xFFE0B2));
		registerAccountEndpoints();
		registerMainEndpoints();
		GroupApi.register(this);
		FindApi.register(this);
		ChatApi.register(this);
		ProjectApi.register(this);
		OwnApi.register(this);
		ActiveApi.register(this);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** 最近发给该手机号/邮箱的验证码，没有时为null */
	public synchronized String getCode(String account) {
		return codes.get(account);
	}

	/** 添加一个已完成注册的用户，返回用户ID */
	public synchronized int addUser(String mobile, String password, String userName) {
		User u = newUser(mobile, password);
		u.registered = true;
		put(u.info, "userName", userName);
		return u.id;
	}

	/** 添加一个群（创建者为其成员），返回群ID */
	public synchronized int addGroup(int creatorId, String groupName) {
		Group g = new Group();
		g.id = groups.size() + 1;
		g.creatorId = creatorId;
		g.name = groupName;
		g.members.add(creatorId);
		groups.add(g);
		return g.id;
	}

	/** 设置群的verify（0为未认证的群） */
	public synchronized void setGroupVerify(int groupId, int verify) {
		groups.get(groupId - 1).verify = verify;
	}

	/** 添加一个线上主题交流群（时间为毫秒），返回群ID；group(id)：群组部分为此群存下的一切（见GroupApi.state） */
	public synchronized int addTopicGroup(int creatorId, String groupName, long startTime, long endTime) {
		return GroupApi.addTopic(creatorId, groupName, startTime, endTime);
	}

	public synchronized JSONObject group(int groupId) throws Exception {
		return GroupApi.state(groupId);
	}

	/** 给用户加AP（如充值） */
	public synchronized void addAp(int userId, int ap) {
		put(users.get(userId - 1).info, "abp", users.get(userId - 1).info.optInt("abp") + ap);
	}

	/** 设置用户资料的一项（如坐标"longitude"/"latitude"、"gender"、"photoList"） */
	public synchronized void setUserInfo(int userId, String key, Object value) {
		put(users.get(userId - 1).info, key, value);
	}

	/** 用户发起一个活动（及其活动群），时间为"yyyy-MM-dd HH:mm"，返回活动 */
	public synchronized JSONObject addEvent(int creatorId, String eventName, String from, String to) throws Exception {
		return FindApi.addEvent(this, users.get(creatorId - 1), obj("eventName", eventName, "startTime", from, "endTime", to,
				"type", 1, "eventCatalogId", 20, "totalCount", 0, "address", "上海市徐汇区", "longitude", 121.44, "latitude", 31.19));
	}

	/** 两个用户互为好友 */
	public synchronized void addFriends(int a, int b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	Set<Integer> friendsOf(int userId) {
		Set<Integer> set = friends.get(userId);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			friends.put(userId, set);
		}
		return set;
	}

	/** 访客：用户ID -> 来访者ID（最近的在前）；点赞：用户ID -> 赞过他的用户ID */
	final Map<Integer, List<Integer>> visitors = new HashMap<Integer, List<Integer>>();
	final Map<Integer, Set<Integer>> likes = new HashMap<Integer, Set<Integer>>();

	/** visitor看了target的资料：记为target最近的访客，头像进入target的visitorList */
	public synchronized void addVisit(int visitor, int target) {
		if (!visitors.containsKey(target)) {
			visitors.put(target, new ArrayList<Integer>());
		}
		List<Integer> list = visitors.get(target);
		list.remove((Integer) visitor);
		list.add(0, visitor);
		JSONArray avatars = new JSONArray();
		for (int id : list) {
			avatars.put(users.get(id - 1).info.optString("userAvatar"));
		}
		put(users.get(target - 1).info, "visitorList", avatars);
	}

	/** liker赞了target */
	public synchronized void addLike(int liker, int target) {
		if (!likes.containsKey(target)) {
			likes.put(target, new LinkedHashSet<Integer>());
		}
		likes.get(target).add(liker);
	}

	/** 发布一条启动广告（图片存在媒体服务器上），返回广告ID */
	public synchronized int addAdvert(byte[] image) {
		String url = saveMedia("advert/" + (adverts.size() + 1) + ".png", image);
		adverts.add(obj("advertId", adverts.size() + 1, "advertUrl", url, "isPush", 1));
		return adverts.size();
	}

	/** 服务器存下的用户资料（同userInformation_3的返回） */
	public synchronized JSONObject user(int userId) throws Exception {
		return userJson(users.get(userId - 1));
	}

	/** 已收到的接口请求数（媒体文件除外） */
	public synchronized int requests() {
		return requests;
	}

	/** 项目服务器：添加一个项目（字段同createProject的参数，另可给publishState），返回项目ID */
	public synchronized int addProject(int userId, JSONObject fields) {
		return ProjectApi.add(this, userId, fields);
	}

	/** 项目服务器保存的项目（可改，如审核后发布：publishState 2），及其部分（key如"projectLogList"、"events"） */
	public synchronized JSONObject project(int projectId) {
		return ProjectApi.parts.containsKey(projectId) ? ProjectApi.parts.get(projectId).info : null;
	}

	public synchronized List<JSONObject> projectPart(int projectId, String key) {
		return ProjectApi.part(projectId, key);
	}

	/** 用户通过投资人认证（investor_state 2） */
	public synchronized void addInvestor(int userId) {
		put(users.get(userId - 1).info, "investor_state", 2);
	}

	/** 注册接口：path为主机后的路径（如"mobile/login.html"），needToken为false时不校验登录 */
	void on(String path, boolean needToken, Endpoint endpoint) {
		if (endpoints.put(path, endpoint) != null) {
			throw new IllegalStateException("接口重复注册：" + path);
		}
		if (!needToken) {
			open.add(path);
		}
	}

	// ---------------------------------------------------------------- 登录、注册、找回密码

	private void registerAccountEndpoints() {
		on("mobile/login.html", false, (p, me) -> {
			User u = byMobile(p.optString("mobile"));
			if (u == null || !u.password.equals(p.optString("password"))) {
				throw new Refusal("账号或密码错误");
			}
			return login(u);
		});
		on("mobile/otherLogin_3.html", false, (p, me) -> {
			Integer id = bindings.get(p.optInt("type") + ":" + p.optString("content"));
			if (id == null) {
				return obj("opResult", 4, "errMessage", "该账号尚未绑定，请完善资料");
			}
			return login(users.get(id - 1));
		});
		on("mobile/requestinvitecode.html", false, (p, me) -> {
			sendCode(account(p));
			return new JSONObject();
		});
		on("mobile/validateInviteCode.html", false, (p, me) -> {
			String mobile = account(p);
			String password = password(p);
			User u = byMobile(mobile);
			if (u != null && u.registered) {
				throw new Refusal("该账号已注册");
			}
			checkCode(mobile, p);
			if (u == null) {
				u = newUser(mobile, password);
			}
			u.password = md5(password);
			put(u.info, "invitee", p.optString("invitee"));
			u.token = UUID.randomUUID().toString().replace("-", "");
			return obj("userId", u.id, "token", u.token);
		});
		on("mobile/otherLogin_validate_3.html", false, (p, me) -> {
			String mobile = account(p);
			checkCode(mobile, p);
			String password = password(p);
			User u = byMobile(mobile);
			if (u == null) {
				u = newUser(mobile, password);
			} else if (!u.password.equals(md5(password))) {
				throw new Refusal("密码错误");
			}
			bindings.put(p.optInt("type") + ":" + p.optString("content"), u.id);
			put(u.info, p.optInt("type") == 1 ? "isWeiboKey" : "isWeichatKey", 1);
			return login(u);
		});
		on("mobile/forgetPwd.html", false, (p, me) -> {
			String mobile = account(p);
			if (byMobile(mobile) == null) {
				throw new Refusal("该账号未注册");
			}
			sendCode(mobile);
			return new JSONObject();
		});
		on("mobile/forgetPwdValidate.html", false, (p, me) -> {
			String mobile = account(p);
			User u = byMobile(mobile);
			if (u == null) {
				throw new Refusal("该账号未注册");
			}
			checkCode(mobile, p);
			u.password = md5(password(p));
			u.token = null;
			return new JSONObject();
		});
		on("mobile/saveAvatar.html", true, (p, me) -> {
			String picture = p.optString("pictureStr");
			if (picture.isEmpty()) {
				throw new Refusal("头像不能为空");
			}
			String url = saveMedia("avatar/" + me.id + "_" + System.currentTimeMillis() + ".jpg",
					Base64.getMimeDecoder().decode(picture));
			put(me.info, "userAvatar", url);
			return obj("userAvatar", url);
		});
		on("mobile/finishRegister.html", true, (p, me) -> {
			if (p.optString("name").trim().isEmpty()) {
				throw new Refusal("名字不能为空");
			}
			put(me.info, "userName", p.optString("name").trim());
			if (!p.optString("password").isEmpty()) {
				me.password = md5(p.optString("password"));
			}
			for (String key : new String[] { "gender", "birthday", "industryCatalogId", "specialty", "graduateDate",
					"firstCompanyName", "position", "buildingName", "firstUniversityName", "locationId", "schoolZone",
					"purposeIdsHhr", "purposeIdsTz", "purposeIdsKh", "purposeIdsSchz", "purposeIdsPro",
					"purposeIdsNew", "purposeIdsInt", "purposeIdsDat", "longitude", "latitude" }) {
				if (p.has(key)) {
					put(me.info, key, p.opt(key));
				}
			}
			JSONArray tabs = new JSONArray();
			for (String name : p.optString("interestCatalogName").split(",")) {
				if (!name.trim().isEmpty()) {
					if (!tags.containsKey(name.trim())) {
						tags.put(name.trim(), tags.size() + 1);
					}
					tabs.put(obj("id", tags.get(name.trim()), "name", name.trim()));
				}
			}
			put(me.info, "tabList", tabs);
			put(me.info, "interestCatalogArray", tabs);
			me.registered = true;
			return new JSONObject();
		});
	}

	// ---------------------------------------------------------------- 主界面各页

	private void registerMainEndpoints() {
		on("mobile/advert.html", false, (p, me) -> {
			if (adverts.isEmpty()) {
				throw new Refusal("暂无广告");
			}
			return new JSONObject(adverts.get(adverts.size() - 1).toString());
		});
		on("mobile/userInformation_3.html", true, (p, me) -> userJson(me));
		on("mobile/peopleList_3.html", true, (p, me) -> {
			Endpoint list = peopleLists.get(p.optInt("type"));
			if (list == null) {
				throw new Refusal("未实现的人脉列表类型：" + p.optInt("type"));
			}
			return list.handle(p, me);
		});
		on("mobile/contactsList_3.html", true, (p, me) -> {
			JSONArray list = new JSONArray();
			for (int id : friendsOf(me.id)) {
				JSONObject info = users.get(id - 1).info;
				String company = info.optString("firstCompanyName"), school = info.optString("firstUniversityName");
				list.put(obj("userId", id, "userName", info.opt("userName"), "userAvatar", info.opt("userAvatar"),
						"industryId", info.opt("industryCatalogId"), "company", company, "university", school, "phoneNum",
						users.get(id - 1).mobile, "companyId", nameId(company), "standardCompanyName", company,
						"universityId", nameId(school), "standardUniversityName", school));
			}
			return obj("contactList", list, "lastUpdage", String.valueOf(System.currentTimeMillis()));
		});
		on("mobile/main_userList.html", true, (p, me) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = users.size() - 1; i >= 0; i--) {
				User u = users.get(i);
				if (u.registered && u != me) {
					list.add(obj("userId", u.id, "userName", u.info.opt("userName"), "userAvatar",
							u.info.opt("userAvatar"), "gender", u.info.opt("gender"), "industry",
							u.info.opt("industryCatalogId"), "dispCorU", u.info.optString(
									u.info.optInt("industryCatalogId") == 113 ? "firstUniversityName" : "firstCompanyName"),
							"interestStr", tagNames(u), "biko", u.lastLogin, "isFriend",
							friendsOf(me.id).contains(u.id) ? 1 : 0, "commonFriend",
							Collections.disjoint(friendsOf(me.id), friendsOf(u.id)) ? 0 : 1));
				}
			}
			return obj("userList", page(list, p.optInt("pageNo", 1), p.optInt("pageSize", 10)));
		});
		on("mobile/main_groupList.html", true, (p, me) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = groups.size() - 1; i >= 0; i--) {
				Group g = groups.get(i);
				if (g.members.isEmpty() || GroupApi.info(g).has("startTime")) { // 已解散；主题交流群另列
					continue;
				}
				list.add(obj("groupId", g.id, "groupName", g.name, "groupPoster", g.avatar, "groupDisp", g.description,
						"groupMemberCount", g.members.size()));
			}
			return obj("groupList", page(list, p.optInt("pageNo", 1), p.optInt("pageSize", 10)));
		});
		on("mobile/nearByGroups.html", true, (p, me) -> {
			final double lon = p.optDouble("longitude", 0), lat = p.optDouble("latitude", 0);
			List<Group> near = new ArrayList<Group>(groups);
			Collections.sort(near, (a, b) -> Double.compare(distance(a, lon, lat), distance(b, lon, lat)));
			List<JSONObject> list = new ArrayList<JSONObject>();
			int rmzcNum = 0;
			int unread = 0;
			for (Group g : near) {
				unread += g.members.contains(me.id) ? FindApi.unread(me.id, g.id) : 0;
				if (g.members.isEmpty() || GroupApi.info(g).has("startTime")) { // 已解散；主题交流群另列
					continue;
				}
				if (g.type == 3) { // 人脉众筹群
					rmzcNum++;
				}
				double d = distance(g, lon, lat);
				list.add(obj("groupId", g.id, "groupName", g.name, "groupAvatarName", g.avatar, "description",
						g.description, "groupMemberNumber", g.members.size(), "maxCount", g.maxCount, "groupCatalogId",
						g.catalogId, "type", g.type, "groupCreatorId", g.creatorId, "isJoin",
						g.members.contains(me.id) ? 1 : 0, "longitude", g.longitude, "latitude", g.latitude,
						"dispDistance", d == Double.MAX_VALUE ? "" : String.format("%.1fkm", d)));
			}
			// 未读：我所在各群的群空间里给我的回复和提醒；另带当前的主题交流群（活动页的主题交流）
			JSONObject r = GroupApi.topics(p, me);
			put(r, "nearByGroupList", page(list, p.optInt("pageNo", 1), p.optInt("pageSize", 10)));
			put(r, "rmzcNum", rmzcNum);
			put(r, "groupNotReadMessage", unread);
			return r;
		});
		// 项目服务器：publishState 1为预热项目，其余公开的（2-4）为正式项目
		on("together/project/project!gridFormalProject.htm", true, (p, me) -> projectList(p, false));
		on("together/project/project!gridProject.htm", true, (p, me) -> projectList(p, true));
	}

	private JSONObject projectList(JSONObject p, boolean preheat) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = projects.size() - 1; i >= 0; i--) {
			if (ProjectApi.isPublic(projects.get(i)) && (projects.get(i).optInt("publishState") == 1) == preheat) {
				list.add(projects.get(i));
			}
		}
		return obj("projectInfoList", page(list, p.optInt("page", 1), p.optInt("rows", 10)));
	}

	// ---------------------------------------------------------------- 数据

	private User newUser(String mobile, String password) {
		User u = new User();
		u.id = users.size() + 1;
		u.mobile = mobile;
		u.password = md5(password);
		// 新用户的初始资料
		u.info = obj("userName", "", "userAvatar", "", "firstCompanyName", "", "firstUniversityName", "", "position", "",
				"buildingName", "", "isPushMessage", 1, "investor_state", 0, "abp", 0, "exp", 0, "maxExp", 100, "level", "1",
				"judgeCount", 0, "avgScroe", 0.0, "attCount", 0, "isAttestation", 0, "visitorList", new JSONArray(),
				"tabList", new JSONArray(), "interestCatalogArray", new JSONArray());
		users.add(u);
		return u;
	}

	private User byMobile(String mobile) {
		for (User u : users) {
			if (u.mobile.equalsIgnoreCase(mobile)) {
				return u;
			}
		}
		return null;
	}

	JSONObject userJson(User u) throws Exception {
		JSONObject j = new JSONObject(u.info.toString());
		put(j, "userId", u.id);
		put(j, "mobile", u.mobile);
		put(j, "userType", u.registered ? 1 : 99); // 99: 资料未完善
		String birthday = u.info.optString("birthday");
		if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			Calendar now = Calendar.getInstance();
			Date born = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
			Calendar b = Calendar.getInstance();
			b.setTime(born);
			int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
				age--;
			}
			put(j, "age", age);
		}
		return j;
	}

	/** 应用的最新版本，登录时连同安装包地址带给应用（检查更新用） */
	public String versionNum = "5.1.4";

	private JSONObject login(User u) throws Exception {
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		JSONObject r = userJson(u);
		put(r, "token", u.token);
		put(r, "versionNum", versionNum);
		put(r, "downLoadURL", System.getProperty("synenia.media") + "SyneNia" + versionNum + ".apk");
		return r;
	}

	/** 公司、学校名的ID（同名同ID），没有名时为0 */
	private int nameId(String name) {
		if (name.trim().isEmpty()) {
			return 0;
		}
		if (!names.containsKey(name.trim())) {
			names.put(name.trim(), names.size() + 1);
		}
		return names.get(name.trim());
	}

	private String tagNames(User u) {
		StringBuilder sb = new StringBuilder();
		JSONArray tabs = u.info.optJSONArray("tabList");
		for (int i = 0; tabs != null && i < tabs.length(); i++) {
			sb.append(i > 0 ? "," : "").append(tabs.optJSONObject(i).optString("name"));
		}
		return sb.toString();
	}

	private String account(JSONObject p) {
		String mobile = p.optString("mobile").trim();
		boolean email = mobile.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
		if (!(email || mobile.matches("1\\d{10}"))) {
			throw new Refusal("请输入正确的号码");
		}
		return mobile;
	}

	private String password(JSONObject p) {
		String password = p.optString("password");
		if (password.length() < 6) {
			throw new Refusal("密码长度要大于6位数！");
		}
		return password;
	}

	private void sendCode(String account) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account, code);
		System.out.println("[AceServer] 短信/邮件 -> " + account + ": 您的验证码是 " + code);
	}

	private void checkCode(String account, JSONObject p) {
		String code = codes.get(account);
		if (code == null || !code.equals(p.optString("inviteCode").trim())) {
			throw new Refusal("验证码错误");
		}
		codes.remove(account);
	}

	private String saveMedia(String name, byte[] bytes) {
		media.put(name, bytes);
		return System.getProperty("synenia.media") + name;
	}

	/** 一张纯色的占位图（PNG） */
	private static byte[] placeholder(int rgb) {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 480,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 320; x++) {
				for (int y = 0; y < 480; y++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static double distance(Group g, double lon, double lat) {
		if ((g.longitude == 0 && g.latitude == 0) || (lon == 0 && lat == 0)) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(g.latitude - lat), dLon = Math.toRadians(g.longitude - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(g.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static JSONArray page(List<JSONObject> all, int pageNo, int pageSize) {
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, (pageNo - 1) * pageSize); i < all.size() && i < pageNo * pageSize; i++) {
			a.put(all.get(i));
		}
		return a;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 由键值对构成JSON对象 */
	static JSONObject obj(Object... keyValues) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			put(j, (String) keyValues[i], keyValues[i + 1]);
		}
		return j;
	}

	static void put(JSONObject j, String key, Object value) {
		try {
			j.put(key, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().substring(1);
		if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("mediaCenter/") || path.equals(RULES))) {
			byte[] bytes;
			synchronized (this) {
				bytes = media.get(path.equals(RULES) ? RULES : path.substring("mediaCenter/".length()));
			}
			System.out.println("[AceServer] GET " + path + (bytes == null ? " 404" : ""));
			reply(ex, bytes == null ? 404 : 200, "image/jpeg", bytes == null ? new byte[0] : bytes);
			return;
		}
		byte[] bytes = readAll(ex.getRequestBody());
		String body = new String(bytes, "UTF-8").trim(), type = ex.getRequestHeaders().getFirst("Content-Type");
		JSONObject p = new JSONObject();
		if (type != null && type.startsWith("multipart/")) { // 文件上传（项目附件），回复为纯文本
			synchronized (this) {
				p = ProjectApi.multipart(this, bytes, type);
			}
		} else if (body.startsWith("{")) {
			p = new JSONObject(body);
		} else if (!body.isEmpty()) {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				put(p, URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		if (!p.has("token") && ex.getRequestHeaders().getFirst("token") != null) { // 聊天资料请求的token在请求头
			put(p, "token", ex.getRequestHeaders().getFirst("token"));
		}
		JSONObject r;
		synchronized (this) {
			requests++;
			r = call(path, p);
		}
		System.out.println("[AceServer] POST " + path + " " + shorten(p) + " -> " + shorten(r));
		if (r.has("text")) {
			reply(ex, 200, "text/plain;charset=utf-8", r.optString("text").getBytes("UTF-8"));
			return;
		}
		reply(ex, 200, "application/json;charset=utf-8", r.toString().getBytes("UTF-8"));
	}

	private JSONObject call(String path, JSONObject p) throws Exception {
		boolean project = path.startsWith("together/");
		Endpoint endpoint = endpoints.get(path);
		try {
			if (endpoint == null) {
				System.out.println("[AceServer] 未实现的接口: " + path);
				throw new Refusal(404, "9999", "接口未实现: " + path);
			}
			User me = null;
			if (!open.contains(path)) {
				for (User u : users) {
					if (u.token != null && u.token.equals(p.optString("token"))) {
						me = u;
					}
				}
				if (me == null || (p.has("userId") && p.optInt("userId") != me.id)) {
					throw new Refusal(2, "0001", "登录已失效，请重新登录");
				}
			}
			JSONObject r = endpoint.handle(p, me);
			if (project) {
				put(r, "result", "0000");
			} else if (!r.has("opResult")) {
				put(r, "opResult", 1);
			}
			return r;
		} catch (Refusal e) {
			return project ? obj("result", e.result, "errMessage", e.getMessage())
					: obj("opResult", e.errCode == 2 ? 2 : 0, "errCode", e.errCode, "errMessage", e.getMessage());
		}
	}

	private static String shorten(JSONObject j) throws Exception {
		JSONObject c = new JSONObject(j.toString());
		c.remove("token");
		c.remove("password");
		for (Iterator<String> it = c.keys(); it.hasNext();) {
			String key = it.next();
			if (c.optString(key).length() > 200) {
				put(c, key, c.optString(key).substring(0, 40) + "...(" + c.optString(key).length() + ")");
			}
		}
		return c.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Server", "AceServer"); // 同真服务器：聊天图片上传读第5个起的响应头
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
