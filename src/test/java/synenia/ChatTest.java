/*
 * Exercises the app's chat end to end through Robolectric, against an XMPP server whose host and
 * port come from the system properties that Peer reads. Peer is a second user logged in with a
 * plain Smack client, and it queues everything it receives. The tests cover five paths: a message
 * from that user reaching the chat list, and the reply coming back; offline messages arriving at
 * login, and a push notification opening the chat tab; a group made from the invite screen; the
 * server's acks and error answers; and the app logging in again after the server drops it. The
 * tests share state with the app through AceApplication.msginfo and
 * AceApplication.getAppManager().getChatXmpp(). shows, has and clickRow find rows by their visible
 * text.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import synenia.android.AceApplication;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.android.chat.ChatContentActivity;
import synenia.android.chat.ChatInviteActivity;
import synenia.android.find.SlideListview;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.DBUtil;

public class ChatTest extends AppTest {

	/**
	 * Appended in send to a bare numeric user or group id to form the address. The tests recover
	 * the sender's id by splitting getFrom() at '@'.
	 */
	static final String DOMAIN = "@examplechat.msgserver-1";

	/** A second user: a plain Smack client logged in to the XMPP stand-in; what it gets is queued. */
	static class Peer {
		final XMPPConnection c;
		/**
		 * Filled on Smack's listener thread and drained on the test thread, so a blocking queue
		 * lets next() wait for the next arrival.
		 */
		final BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();

		Peer(int id, String password) throws Exception {
			ConnectionConfiguration cfg = new ConnectionConfiguration(System.getProperty("synenia.xmpp.host"),
					Integer.getInteger("synenia.xmpp.port"));
			// Plain login with SASL, TLS and the roster all turned off, so connecting needs
			// nothing but the host, the port and the id and password.
			cfg.setSASLAuthenticationEnabled(false);
			cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			cfg.setRosterLoadedAtLogin(false);
			c = new XMPPConnection(cfg);
			c.connect();
			// The listener is added before login so that packets arriving at login, such as
			// offline messages, are queued too. The filter lets only Message packets through, so
			// the cast always holds.
			c.addPacketListener((Packet p) -> got.add((Message) p), p -> p instanceof Message);
			// The username is the numeric id that server.addUser returned, written as a string.
			c.login("" + id, password);
		}

		/**
		 * Returns the sent packet so that a caller can match the server's ack to it by packet ID.
		 */
		Message send(String to, Message.Type type, String body) {
			Message m = new Message(to + DOMAIN, type);
			m.setBody(body);
			c.sendPacket(m);
			return m;
		}

		/** The next message with a JSON body (skipping acks and receipts). */
		Message next() throws Exception {
			// Each poll waits up to 10 seconds, and a quiet queue ends the loop with an
			// AssertionError. Bodies that are null or don't start with '{' (plain acks such as
			// "SEND_MESSAGE_FAILED") are skipped, not returned.
			for (Message m; (m = got.poll(10, TimeUnit.SECONDS)) != null;) {
				if (m.getBody() != null && m.getBody().startsWith("{")) {
					return m;
				}
			}
			throw new AssertionError("no message");
		}
	}

	/** The chat list looks names up in the background; let the last ones end within this test. */
	@After
	public void settle() throws Exception {
		Thread.sleep(500);
	}

	private MainActivity loginConnected(String mobile) throws Exception {
		MainActivity main = loginAs(mobile, "secret1");
		// A non-null ChatXmpp means the app has set up its chat connection; sending and receiving
		// in the tests below depend on it.
		await(() -> AceApplication.getAppManager().getChatXmpp() != null);
		return main;
	}

	/** Whether a row the list shows holds the text. */
	static boolean shows(ListView list, String text) {
		// Only rows the ListView has laid out as children are searched, so text in a row scrolled
		// out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static boolean has(View v, String text) {
		// Hidden TextViews don't count. The test is contains, so a row reading "乙: 你好" matches
		// both "乙" and "你好".
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE
				&& ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		// The instanceof check is in the loop condition, so for a leaf view the loop runs zero
		// times.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aMessageFromAnotherUserShowsInTheListAndTheReplyReachesHim() throws Exception {
		int a = server.addUser("13800000001", "secret1", "甲");
		int b = server.addUser("13800000002", "secret1", "乙");
		MainActivity main = loginConnected("13800000001");
		Peer peer = new Peer(b, "secret1");
		// Sent before the app opens the chat tab, so the list has to pick up a message that
		// arrived in the background.
		peer.send("" + a, Message.Type.chat, "{\"txt\":\"你好\",\"atc\":[{\"type\":\"0\"}]}");

		main.findViewById(R.id.rb_tab_chat).performClick();
		await(() -> main.findViewById(R.id.lv_chat_main) != null);
		// The id names a SlideListview wrapper; the rows live in its inner ListView.
		ListView list = ((synenia.android.find.SlideListview) main.findViewById(R.id.lv_chat_main)).getRefreshableView();
		await(() -> shows(list, "你好"));
		// The text and the sender's name are awaited apart, because the name is looked up in the
		// background after the row appears.
		await(() -> shows(list, "乙"));

		// Only one conversation exists, so child 0 is its row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// awaitStarted gives back the Intent that main started; building the activity from it
		// passes on the same extras.
		ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class,
				awaitStarted(main, ChatContentActivity.class)).setup().get();
		ListView rows = ((synenia.library.list.PullToRefreshListView) chat.findViewById(R.id.country_lvcountry))
				.getRefreshableView();
		assertTrue(shows(rows, "你好"));
		((EditText) chat.findViewById(R.id.et_content)).setText("你也好");
		chat.findViewById(R.id.btn_send).performClick();
		Message got = peer.next();
		// The From address has the form "<id>@<domain>/<resource>", so the part before '@' must be
		// the app user's id a.
		assertEquals(a, Integer.parseInt(got.getFrom().split("@")[0]));
		JSONObject body = new JSONObject(got.getBody());
		assertEquals("你也好", body.getString("txt"));
		// The app stamps each outgoing body with a positive "time" in addition to "txt".
		assertTrue(body.getLong("time") > 0);
	}

	/** Clicks the list row that shows the text. */
	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				// getPositionForView turns the child into its adapter position, which takes header
				// rows and scrolling into account.
				list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void offlineMessagesArriveAtLoginAndAPushOpensTheChatTab() throws Exception {
		int a = server.addUser("13800000011", "secret1", "甲");
		int b = server.addUser("13800000012", "secret1", "乙");
		// a is not logged in yet, so the server must hold this message and deliver it at the app's
		// login.
		new Peer(b, "secret1").send("" + a, Message.Type.chat, "{\"txt\":\"在吗\",\"atc\":[{\"type\":\"0\"}]}");
		MainActivity main = loginConnected("13800000011");
		// The message must reach the local database before the notification path is tested.
		await(() -> DBUtil.getInstance(main).getMsgListInfo(main).toString().contains("在吗"));

		Application app = RuntimeEnvironment.getApplication();
		// The broadcast reaches the app's receiver only once the main looper is idled; the
		// receiver's startActivity is then read back from the shadow.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The MainActivity built from the push's Intent must come up with the chat tab checked and
		// the offline message listed.
		MainActivity pushed = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertTrue(((RadioButton) pushed.findViewById(R.id.rb_tab_chat)).isChecked());
		await(() -> pushed.findViewById(R.id.lv_chat_main) != null
				&& shows(((SlideListview) pushed.findViewById(R.id.lv_chat_main)).getRefreshableView(), "在吗"));
	}

	@Test
	public void aGroupChatMadeInTheAppReachesEveryOtherMember() throws Exception {
		int a = server.addUser("13800000021", "secret1", "甲");
		int b = server.addUser("13800000022", "secret1", "乙");
		int c = server.addUser("13800000023", "secret1", "丙");
		server.addFriends(a, b);
		server.addFriends(a, c);
		// Both peers are connected before a logs in, so the group messages can reach them live.
		Peer pb = new Peer(b, "secret1"), pc = new Peer(c, "secret1");
		MainActivity main = loginConnected("13800000021");

		ChatInviteActivity invite = Robolectric.buildActivity(ChatInviteActivity.class,
				new Intent(main, ChatInviteActivity.class).putExtra("groupId", 0)).setup().get();
		ListView friends = ((SlideListview) invite.findViewById(R.id.country_lvcountry)).getRefreshableView();
		await(() -> shows(friends, "乙") && shows(friends, "丙"));
		clickRow(friends, "乙");
		clickRow(friends, "丙");
		invite.findViewById(R.id.btn_invite_true).performClick();
		ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class,
				awaitStarted(invite, ChatContentActivity.class)).setup().get();
		// The invite flow leaves the new chat in the static AceApplication.msginfo; its msg_id is
		// the group's id.
		int gid = AceApplication.msginfo.getMsg_id();
		// As CoreRulesTest shows, createMsgKey(2, id) yields "G_<userID>_<id>", so the stored key
		// must be the group form of gid.
		assertEquals(AceUtil.createMsgKey(2, gid), AceApplication.msginfo.getMsg_key());

		((EditText) chat.findViewById(R.id.et_content)).setText("大家好");
		chat.findViewById(R.id.btn_send).performClick();
		// Each member must get a groupchat from a whose body carries the same gid.
		for (Peer p : new Peer[] { pb, pc }) {
			Message got = p.next();
			assertEquals(Message.Type.groupchat, got.getType());
			assertEquals(a, Integer.parseInt(got.getFrom().split("@")[0]));
			assertEquals(gid, new JSONObject(got.getBody()).getInt("gid"));
		}
		// a member's message reaches the app and the other member, not its sender
		pc.send("" + gid, Message.Type.groupchat, "{\"txt\":\"收到\",\"gid\":\"" + gid + "\",\"atc\":[{\"type\":\"0\"}]}");
		assertEquals("收到", new JSONObject(pb.next().getBody()).getString("txt"));
		ListView rows = ((PullToRefreshListView) chat.findViewById(R.id.country_lvcountry)).getRefreshableView();
		// The app's chat screen shows the member's message, so by now the server has fanned it
		// out.
		await(() -> shows(rows, "收到"));
		// Polls without waiting, draining what pc has received so far: none of it may be its own
		// 收到 sent back.
		for (Message m; (m = pc.got.poll()) != null;) {
			assertTrue(m.getBody() == null || !m.getBody().contains("收到"));
		}
	}

	@Test
	public void theServerAcksEachMessageOrSaysWhyItFailedAndTheAppMarksItFailed() throws Exception {
		int a = server.addUser("13800000031", "secret1", "甲");
		int b = server.addUser("13800000032", "secret1", "乙");
		int alone = server.addGroup(b, "独群");
		Peer pb = new Peer(b, "secret1");
		// Each row gives the recipient, the message type, the body and the ack body expected. null
		// means an ack without a body, given for a JSON body to a real user.
		String[][] cases = { { "" + a, "chat", "{\"txt\":\"x\"}", null }, { "" + a, "chat", "hi", "SEND_MESSAGE_FAILED" },
				{ "99999", "chat", "{\"txt\":\"x\"}", "USER_NOT_EXISTED" },
				{ "99998", "groupchat", "{\"gid\":\"99998\"}", "GROUP_NOT_EXISTED" },
				{ "" + alone, "groupchat", "{\"gid\":\"" + alone + "\"}", "GROUP_WITH_NO_MEMBER" } };
		for (String[] k : cases) {
			String id = pb.send(k[0], Message.Type.fromString(k[1]), k[2]).getPacketID();
			// The ack is the next packet pb gets and carries the packet ID of the message it
			// answers.
			Message ack = pb.got.poll(10, TimeUnit.SECONDS);
			assertEquals(id, ack.getPacketID());
			assertEquals(k[3], ack.getBody());
		}

		MainActivity main = loginConnected("13800000031");
		// Opens the chat as a member would, though a is not in alone's group (b made it), so the
		// server must refuse a's message.
		AceApplication.msginfo = AceUtil.getMsgListInfo(main, alone, 2, "独群"); // not a member
		// Built with no extras, so the screen takes its chat from AceApplication.msginfo set just
		// above.
		ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class).setup().get();
		((EditText) chat.findViewById(R.id.et_content)).setText("能发吗");
		chat.findViewById(R.id.btn_send).performClick();
		// The stored row for this group turns getIsSuccess() to 1 once the refusal comes back,
		// which is how the app marks a failed send.
		await(() -> DBUtil.getInstance(main).getMsgSingleContentAll(AceUtil.createMsgKey(2, alone)).get(0)
				.getIsSuccess() == 1);
		assertEquals("你不是此群中的成员，不能发言！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChatLogsInAgainWhenTheServerClosesItsConnection() throws Exception {
		int a = server.addUser("13500000095", "secret1", "掉线者");
		loginAs("13500000095", "secret1");
		await(() -> AceApplication.getAppManager().getChatXmpp() != null);
		// Held to compare by identity: a new ChatXmpp object shows that the app has logged in
		// again.
		Object first = AceApplication.getAppManager().getChatXmpp();
		new Peer(a, "secret1"); // the stand-in closes the app's connection for this newer login
		await(() -> AceApplication.getAppManager().getChatXmpp() != first);
	}
}
