/*
 * Stand-in for the app's message server (XMPP, port 5222 of the message host that xmpp.LoginXmpp
 * names), which cannot be reached here. A small XMPP server over a plain socket on 127.0.0.1 at a
 * free port, started by AceServer.start(), which sets synenia.xmpp.host / synenia.xmpp.port.
 * It shares AceServer's users (login: user id and password, checked against the stored MD5),
 * groups, and ChatApi's chat groups.
 *
 * What it does (what the app's Smack 3.2.1 client expects):
 * - stream header with an id, no TLS, no SASL: non-SASL login (jabber:iq:auth, plain password);
 * - "chat" messages go to the addressee, "groupchat" messages to every group member but the
 *   sender; "from" stays the sender; "time" (epoch ms) is added to the JSON body;
 * - each sent message is acked: a message with the same id and an empty body, or an error code
 *   (SEND_MESSAGE_FAILED for a body that is not JSON, USER_NOT_EXISTED, GROUP_NOT_EXISTED, GROUP_NOT_AUTHORIZED,
 *   GROUP_WITH_NO_MEMBER) as the body;
 * - receipts (urn:xmpp:receipts) are passed on to their addressee;
 * - stanzas for a user who is offline are kept and sent after that user's next presence.
 * - deliver(): a message the server sends on a user's behalf (ActiveApi's vouch request, type 8).
 * No roster, MUC or vCard.
 */
package synenia.server;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmppServer {

	/** 服务名：用户JID为"用户ID@examplechat.msgserver-1" */
	static final String DOMAIN = "examplechat.msgserver-1";

	private final AceServer ace;
	private final ServerSocket server;
	private final Map<Integer, Session> online = new HashMap<Integer, Session>();
	/** 离线用户 -> 待发的节 */
	private final Map<Integer, List<String>> offline = new HashMap<Integer, List<String>>();
	private static XmppServer instance;

	/** 发给Ace助手（用户0）的消息，由客服处理 */
	public static final List<JSONObject> ASSISTANT = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();

	XmppServer(AceServer ace) throws Exception {
		ASSISTANT.clear();
		this.ace = ace;
		instance = this;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Thread s = new Thread(new Session(server.accept()));
					s.setDaemon(true);
					s.start();
				} catch (Exception e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** 发给用户：在线时直接发，否则留到其上线 */
	private synchronized void route(int userId, String xml) {
		Session s = online.get(userId);
		if (s != null) {
			s.send(xml);
		} else {
			List<String> queue = offline.get(userId);
			if (queue == null) {
				offline.put(userId, queue = new ArrayList<String>());
			}
			queue.add(xml);
		}
	}

	/** 服务器代用户from发给to一条消息（如申请认证），加上time */
	static void deliver(int from, int to, JSONObject body) throws Exception {
		body.put("time", String.valueOf(System.currentTimeMillis()));
		instance.route(to, "<message type='chat' id='" + UUID.randomUUID() + "' from='" + from + "@" + DOMAIN + "' to='" + to
				+ "@" + DOMAIN + "'><body>" + esc(body.toString()) + "</body></message>");
	}

	private synchronized void flush(Session s) {
		List<String> queue = offline.remove(s.userId);
		for (int i = 0; queue != null && i < queue.size(); i++) {
			s.send(queue.get(i));
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	private static int localId(String jid) {
		try {
			return Integer.parseInt(jid.substring(0, jid.indexOf('@')));
		} catch (Exception e) {
			return -1;
		}
	}

	private class Session implements Runnable {
		final Socket socket;
		Writer out;
		int userId = -1;
		String jid;

		Session(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			synchronized (XmppServer.this) {
				if (online.get(userId) == this) {
					online.remove(userId);
				}
			}
			try {
				socket.close();
			} catch (Exception e) {
			}
		}

		/** 逐字读入，按深度切出流头和每个完整的节 */
		@Override
		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
				StringBuilder cur = new StringBuilder();
				int depth = 0, tagStart = -1, c;
				char quote = 0;
				while ((c = in.read()) >= 0) {
					if (tagStart < 0) {
						if (c == '<') {
							tagStart = cur.length();
							cur.append((char) c);
						} else if (depth >= 2) {
							cur.append((char) c);
						}
						continue;
					}
					cur.append((char) c);
					if (quote != 0) {
						quote = c == quote ? 0 : quote;
					} else if (c == '\'' || c == '"') {
						quote = (char) c;
					} else if (c == '>') {
						String tag = cur.substring(tagStart);
						tagStart = -1;
						if (tag.startsWith("<?")) {
							cur.setLength(cur.length() - tag.length());
							continue;
						} else if (tag.startsWith("</")) {
							depth--;
						} else if (!tag.endsWith("/>")) {
							depth++;
						}
						if (depth <= 0) {
							break;
						} else if (depth == 1 && tag.startsWith("<stream:stream")) {
							cur.setLength(0);
							send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
									+ " xmlns:stream='http://etherx.jabber.org/streams' id='"
									+ UUID.randomUUID().toString().substring(0, 8) + "' from='" + DOMAIN + "'>");
						} else if (depth == 1) {
							handle(cur.toString());
							cur.setLength(0);
						}
					}
				}
			} catch (Exception e) {
				// 连接断开
			}
			send("</stream:stream>");
			close();
		}

		private void handle(String xml) throws Exception {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			Element e = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
					.getDocumentElement();
			String id = esc(e.getAttribute("id"));
			if ("iq".equals(e.getTagName())) {
				Element q = child(e, "query");
				if (q == null || !"jabber:iq:auth".equals(q.getAttribute("xmlns"))) {
					send("<iq type='error' id='" + id + "'><error code='501' type='cancel'><feature-not-implemented"
							+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				} else if ("get".equals(e.getAttribute("type"))) {
					send("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:auth'><username/><password/>"
							+ "<resource/></query></iq>");
				} else {
					login(id, text(q, "username"), text(q, "password"), text(q, "resource"));
				}
			} else if (userId < 0) {
				return; // 未登录
			} else if ("presence".equals(e.getTagName())) {
				if (e.getAttribute("type").isEmpty() || "available".equals(e.getAttribute("type"))) {
					// 客户端发出出席后才装上收消息的钩子，稍后再发离线消息
					Thread t = new Thread(() -> {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException ex) {
						}
						flush(this);
					});
					t.setDaemon(true);
					t.start();
				}
			} else if ("message".equals(e.getTagName())) {
				message(e, id);
			}
		}

		private void login(String id, String username, String password, String resource) {
			int uid;
			synchronized (ace) {
				uid = -1;
				for (AceServer.User u : ace.users) {
					if (String.valueOf(u.id).equals(username) && u.password.equals(AceServer.md5(password))) {
						uid = u.id;
					}
				}
			}
			if (uid < 0) {
				send("<iq type='error' id='" + id + "'><error code='401' type='auth'><not-authorized"
						+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				return;
			}
			userId = uid;
			jid = uid + "@" + DOMAIN + "/" + esc(resource.isEmpty() ? "Smack" : resource);
			Session old;
			synchronized (XmppServer.this) {
				old = online.put(uid, this);
			}
			send("<iq type='result' id='" + id + "' to='" + jid + "'/>");
			if (old != null) {
				try {
					old.socket.close();
				} catch (Exception ex) {
				}
			}
			System.out.println("[XmppServer] 登录 " + jid);
		}

		private void message(Element e, String id) throws Exception {
			int to = localId(e.getAttribute("to"));
			if (child(e, "received") != null) { // 回执：转给原发送者
				route(to, "<message type='normal' id='" + id + "' from='" + jid + "' to='" + esc(e.getAttribute("to"))
						+ "'><received xmlns='urn:xmpp:receipts'/></message>");
				return;
			}
			String error = null;
			Set<Integer> receivers = new LinkedHashSet<Integer>();
			JSONObject body = null;
			try {
				body = new JSONObject(text(e, "body"));
			} catch (Exception ex) {
				error = "SEND_MESSAGE_FAILED";
			}
			boolean group = "groupchat".equals(e.getAttribute("type"));
			if (body != null) {
				synchronized (ace) {
					if (group) {
						int gid = body.optInt("gid", to);
						AceServer.Group g = ChatApi.group(ace, gid);
						if (g == null) {
							error = "GROUP_NOT_EXISTED";
						} else if (!g.members.contains(userId)) {
							error = "GROUP_NOT_AUTHORIZED";
						} else {
							receivers.addAll(g.members);
							receivers.remove(userId);
							error = receivers.isEmpty() ? "GROUP_WITH_NO_MEMBER" : null;
						}
					} else if (to == 0) { // 0是Ace助手：问题交给客服
						ASSISTANT.add(body);
					} else if (to < 1 || to > ace.users.size()) {
						error = "USER_NOT_EXISTED";
					} else {
						receivers.add(to);
					}
				}
			}
			System.out.println("[XmppServer] " + jid + " -> " + e.getAttribute("to") + " " + text(e, "body")
					+ (error == null ? "" : " " + error));
			send("<message id='" + id + "' to='" + jid + "' from='" + DOMAIN + "'>"
					+ (error == null ? "" : "<body>" + error + "</body>") + "</message>");
			if (error != null) {
				return;
			}
			body.put("time", String.valueOf(System.currentTimeMillis()));
			for (int r : receivers) {
				route(r, "<message type='" + (group ? "groupchat" : "chat") + "' id='" + id + "' from='" + jid
						+ "' to='" + r + "@" + DOMAIN + "'><body>" + esc(body.toString()) + "</body></message>");
			}
		}
	}

	private static Element child(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String text(Element e, String name) {
		Element c = child(e, name);
		return c == null ? "" : c.getTextContent();
	}
}
