/*
 * Drives the chat screens end to end against the server started in AppTest. Each test registers
 * users, friendships, events or groups on the server, logs in through the login screen, and opens
 * a conversation by setting AceApplication.msginfo before building ChatContentActivity. A
 * ChatTest.Peer logged in as another user receives what the app sends, so assertions parse the
 * message body as JSON and check its "txt" or its first "atc" entry. Pickers are built from the
 * intent the chat asked for, and their results are handed back with receiveResult; call posts
 * straight to the API to set up or read server state.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import synenia.android.AceApplication;
import synenia.android.MainActivity;
import synenia.android.MultiImageChooserActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.chat.ChatActivitySendCard;
import synenia.android.chat.ChatContentActivity;
import synenia.android.chat.ChatContentDetailsFragment;
import synenia.android.chat.ChatInviteActivity;
import synenia.android.find.SlideListview;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

/** Chat features beyond ChatTest's: faces, cards/events/groups, acting on messages, settings, sharing. */
public class ChatMoreTest extends FindTestBase {

	/**
	 * JUnit runs this before AppTest's stopTraffic, so work the test left under way gets half a
	 * second before its requests are cancelled and its chat connection is closed.
	 */
	@After
	public void settle() throws Exception {
		Thread.sleep(500);
	}

	/**
	 * The 60000L keeps the product a long; at(1440) is a day from now and at(1500) one hour after
	 * that, so events made with the pair start in the future.
	 */
	private static String at(int minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/** Logs in (XMPP connected) and opens the conversation with the user or group. */
	private ChatContentActivity chat(String mobile, int id, int type, String name) throws Exception {
		return open(login(mobile), id, type, name);
	}

	/**
	 * The tests send and receive over XMPP, so logging in also waits until the app holds its chat
	 * connection, not just the main screen.
	 */
	private MainActivity login(String mobile) throws Exception {
		MainActivity main = loginAs(mobile, "secret1");
		await(() -> AceApplication.getAppManager().getChatXmpp() != null);
		return main;
	}

	private static ChatContentActivity open(MainActivity main, int id, int type, String name) {
		// The activity is built with no intent; the conversation is handed over through the static
		// msginfo, which must be set before building.
		AceApplication.msginfo = AceUtil.getMsgListInfo(main, id, type, name);
		return Robolectric.buildActivity(ChatContentActivity.class).setup().get();
	}

	/** Chooses an item of the chat's "more" panel and returns the screen it opens for a result. */
	private static ShadowActivity.IntentForResult more(ChatContentActivity chat, int item) {
		// Positions used by these tests: 1 opens MultiImageChooserActivity, and 2, 3 and 4 open
		// the card, group and event pickers (their results carry attachment types 3, 10 and 7).
		// Returns null if the click started nothing for a result.
		GridView more = chat.findViewById(R.id.msgmore_conten);
		more.performItemClick(null, item, item);
		return shadowOf(chat).getNextStartedActivityForResult();
	}

	/** Hands the picker's result back to the chat screen. */
	private static void back(ChatContentActivity chat, ShadowActivity.IntentForResult asked, Activity picker) {
		// Delivers the picker's own result code and data to the chat's onActivityResult under the
		// request it made, as the picker finishing would.
		shadowOf(chat).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static JSONObject atc(Message m) throws Exception {
		// Only the first attachment is read; a body without an "atc" array throws.
		return new JSONObject(m.getBody()).getJSONArray("atc").getJSONObject(0);
	}

	/** Waits until the list holds n rows. */
	private static void list(ListView lv, int n) throws Exception {
		// Header and footer views are subtracted so only message rows count; >= lets rows beyond n
		// through.
		await(() -> tick() && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n);
	}

	@Test
	public void facesCardsEventsAndGroupsReachThePeer() throws Exception {
		int a = server.addUser("13800000101", "secret1", "甲");
		int b = server.addUser("13800000102", "secret1", "乙");
		int c = server.addUser("13800000103", "secret1", "丙");
		server.addFriends(a, b);
		server.addFriends(a, c);
		JSONObject event = server.addEvent(b, "读书会", at(1440), at(1500));
		int group = server.addGroup(a, "读书群");
		ChatTest.Peer peer = new ChatTest.Peer(b, "secret1");
		ChatContentActivity chat = chat("13800000101", b, 1, "乙");

		chat.findViewById(R.id.btn_msgface).performClick();
		ViewPager pager = chat.findViewById(R.id.msgface_conten);
		// The face pager's first page is instantiated directly so its grid can be clicked without
		// laying the pager out.
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		((GridView) page.findViewById(R.id.msgface_grid)).performItemClick(null, 0, 0);
		page.findViewById(R.id.btn_sendfaces).performClick();
		// The chosen face goes to the peer as text in "txt", not as an attachment.
		assertEquals("[/微笑]", new JSONObject(peer.next().getBody()).getString("txt"));

		ShadowActivity.IntentForResult asked = more(chat, 2);
		ChatActivitySendCard cards = Robolectric.buildActivity(ChatActivitySendCard.class, asked.intent).setup().get();
		ListView friends = ((SlideListview) cards.findViewById(R.id.country_lvcountry)).getRefreshableView();
		await(() -> ChatTest.shows(friends, "丙"));
		ChatTest.clickRow(friends, "丙");
		// The confirm dialog's left button sends the chosen friend as a card.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		back(chat, asked, cards);
		JSONObject card = atc(peer.next());
		// Type 3 carries the chosen friend's user id.
		assertEquals(3, card.getInt("type"));
		assertEquals(c, card.getInt("id"));

		asked = more(chat, 4);
		ParentActivity events = Robolectric.buildActivity(ParentActivity.class, asked.intent).setup().get();
		clickRow(list(events, 1), 0);
		back(chat, asked, events);
		JSONObject sent = atc(peer.next());
		assertEquals(7, sent.getInt("type"));
		// Type 7 carries the event's id as the server gave it.
		assertEquals(event.getInt("eventId"), sent.getInt("id"));

		asked = more(chat, 3);
		ParentActivity groups = Robolectric.buildActivity(ParentActivity.class, asked.intent).setup().get();
		ListView gl = list(groups, 1);
		// The group row is picked by its name rather than its position.
		clickRow(gl, rowOf(gl, "读书群"));
		back(chat, asked, groups);
		sent = atc(peer.next());
		assertEquals(10, sent.getInt("type"));
		assertEquals(group, sent.getInt("id"));
	}

	/** Taps the bubble that shows the text; returns the screen it opens. */
	private static Intent tap(ChatContentActivity chat, View rows, String text) {
		// Climbs from the text to the nearest ancestor with a click listener, since the listener
		// sits on the bubble and not on the text. Returns the next activity started, or null.
		View v = find(rows, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		return shadowOf(chat).getNextStartedActivity();
	}

	private static View find(View v, String text) {
		// Depth first with exact equality, unlike AppTest.shows, which matches on contains and
		// skips hidden views; the first match wins, null if none.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void cardsEventsGroupsAndPostsReceivedShowTheirNamesAndOpen() throws Exception {
		int a = server.addUser("13800000111", "secret1", "甲");
		int b = server.addUser("13800000112", "secret1", "乙");
		int c = server.addUser("13800000113", "secret1", "丙");
		int event = server.addEvent(b, "读书会", at(1440), at(1500)).getInt("eventId");
		int group = server.addGroup(b, "读书群");
		// The post is added to the server's list directly; its id is the list size plus one, so on
		// an empty list it gets 1 and space below is 1.
		server.spaces.add(new JSONObject().put("id", server.spaces.size() + 1).put("userId", b).put("message", "今天天气好"));
		int space = server.spaces.size();
		MainActivity main = login("13800000111");
		ChatTest.Peer peer = new ChatTest.Peer(b, "secret1");
		// Pairs of attachment type and id: a user card, an event, a group and a post, all sent by
		// the peer to a.
		String[][] sent = { { "3", "" + c }, { "7", "" + event }, { "10", "" + group }, { "9", "" + space } };
		for (String[] k : sent) {
			peer.send("" + a, Message.Type.chat, "{\"atc\":[{\"type\":\"" + k[0] + "\",\"id\":\"" + k[1] + "\"}]}");
		}
		// Waits for this text in the conversation list stored in the database, then half a second
		// more before the chat is opened.
		await(() -> DBUtil.getInstance(main).getMsgListInfo(main).toString().contains("[人脉群众筹群]"));
		Thread.sleep(500);
		ChatContentActivity chat = open(main, b, 1, "乙");
		ListView rows = ((PullToRefreshListView) chat.findViewById(R.id.country_lvcountry)).getRefreshableView();
		list(rows, 4);
		// The four row views go into one detached layout so texts and tap can search all bubbles
		// at once.
		ViewGroup bubbles = new android.widget.LinearLayout(chat);
		for (int i = 0; i < 4; i++) {
			bubbles.addView(rowView(rows, i));
		}
		// Each lookahead needs one name somewhere in the text, so the match holds only when all
		// four show, in any order; (?s) lets . cross line breaks.
		await(() -> texts(bubbles).matches("(?s)(?=.*丙)(?=.*读书会)(?=.*读书群)(?=.*今天天气好).*"));

		Intent open = tap(chat, bubbles, "丙");
		// Each tap must start a screen whose intentFragmentId and id extra match the attachment
		// tapped.
		assertEquals(11001, open.getIntExtra("intentFragmentId", 0));
		assertEquals(c, open.getIntExtra("userid", 0));
		open = tap(chat, bubbles, "读书会");
		assertEquals(4002, open.getIntExtra("intentFragmentId", 0));
		assertEquals(event, open.getIntExtra("eventId", 0));
		open = tap(chat, bubbles, "读书群");
		assertEquals(5502, open.getIntExtra("intentFragmentId", 0));
		assertEquals(group, open.getIntExtra("groupId", 0));
		open = tap(chat, bubbles, "今天天气好");
		assertEquals(1402, open.getIntExtra("intentFragmentId", 0));
		assertEquals(space, open.getIntExtra("spaceId", 0));
	}

	/** Posts to the mobile API as the logged-in user; returns the reply. */
	private static JSONObject call(String path, Object... keyValues) throws Exception {
		JSONObject p = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put((String) keyValues[i], keyValues[i + 1]);
		}
		JSONObject[] reply = new JSONObject[1];
		HttpHelper<Object> h = new HttpHelper<Object>(HttpUtil.HTTP_BASE_URL + path, p, RuntimeEnvironment.getApplication());
		h.setOnJsonDataReturnListener((json, s) -> reply[0] = json);
		h.loadJsonData();
		await(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void theGroupChatSettingsRemoveRenameMutePushClearAndQuit() throws Exception {
		server.addUser("13800000121", "secret1", "甲");
		int b = server.addUser("13800000122", "secret1", "乙");
		int c = server.addUser("13800000123", "secret1", "丙");
		MainActivity main = login("13800000121");
		// The group is made through the API as the logged-in user, with 乙 and 丙 as the other
		// members.
		int gid = call("createChatGroup_2.html", "receiveUserIds", b + "," + c).getInt("groupId");
		new ChatTest.Peer(b, "secret1").send("" + gid, Message.Type.groupchat, "{\"txt\":\"早\",\"gid\":\"" + gid + "\"}");
		// The key of the group's stored messages, used to check that clearing empties them.
		String key = AceUtil.createMsgKey(2, gid);
		await(() -> DBUtil.getInstance(main).getMsgListInfo(main).toString().contains("早"));
		ChatContentActivity chat = open(main, gid, 2, "甲、乙、丙");
		chat.findViewById(R.id.ll_titlebar_right_A).performClick();
		Intent i = awaitStarted(chat, ParentActivity.class);
		assertEquals(2002, i.getIntExtra("intentFragmentId", 0));
		// A different name left in the GROUPNAME preference must not be what the settings screen
		// shows.
		PreferenceSetting.setStringValues(main, PreferenceSetting.GROUPNAME, "别的群");
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		assertFalse(((TextView) p.findViewById(R.id.tv_group_name)).getText().toString().equals("别的群"));
		GridView grid = p.findViewById(R.id.chat_gridview);
		await(() -> texts(grid.getAdapter().getView(2, null, grid)).contains("丙"));

		grid.performItemClick(null, 4, 4); // the delete tile, then a member's delete button
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
		// Each pass asks the server again until 丙 is gone from the member list.
		await(() -> !call("chatMemberList.html", "groupId", gid).toString().contains("丙"));

		CheckBox push = p.findViewById(R.id.check_new_msg_notification);
		// The push switch is stored per group under the group id joined to the constant.
		String pushKey = gid + PreferenceSetting.CHATMESSAGEWPUSH;
		push.performClick();
		// Each tap is followed by a wait until the stored value flips.
		await(() -> !PreferenceSetting.getBooleanDefaultValues(p, pushKey));
		push.performClick();
		await(() -> PreferenceSetting.getBooleanDefaultValues(p, pushKey));

		p.findViewById(R.id.ll_group_name_onclick).performClick();
		ParentActivity rename = Robolectric.buildActivity(ParentActivity.class, awaitStarted(p, ParentActivity.class)).setup().get();
		((EditText) rename.findViewById(R.id.et_groupname)).setText("新群名");
		rename.findViewById(R.id.btn_submit).performClick();
		// Waits until the server reports the new name.
		await(() -> "新群名".equals(call("persistence_GroupInfo.html", "groupId", gid).optString("groupName")));
		// The settings fragment is restarted and the chat's savaDate called before checking that
		// the stored conversation list carries the new name.
		p.currentFragment.onStart();
		chat.savaDate();
		assertTrue(DBUtil.getInstance(main).getMsgListInfo(main).toString(), DBUtil.getInstance(main).getMsgListInfo(main).toString().contains("新群名"));

		p.findViewById(R.id.chat_clear_msg).performClick();
		// The dialog's left button confirms clearing; afterwards nothing is stored under the
		// group's key.
		clickDialogButton(R.id.btn_left);
		assertTrue(DBUtil.getInstance(main).getMsgSingleContentAll(key).isEmpty());

		p.findViewById(R.id.btn_delete_quit).performClick();
		// Quitting must take the user out of the group on the server and finish the open chat
		// screen.
		await(() -> "你不是该群成员".equals(call("chatMemberList.html", "groupId", gid).optString("errMessage")));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void twoPicturesFromTheGalleryAreUploadedAndSentAndAFriendIsDeletedBySwiping() throws Exception {
		int a = server.addUser("13800000131", "secret1", "甲");
		int b = server.addUser("13800000132", "secret1", "乙");
		int c = server.addUser("13800000133", "secret1", "丙");
		server.addFriends(a, b);
		server.addFriends(a, c);
		ChatTest.Peer peer = new ChatTest.Peer(b, "secret1");
		ChatContentActivity chat = chat("13800000131", b, 1, "乙");

		ShadowActivity.IntentForResult asked = more(chat, 1);
		assertEquals(MultiImageChooserActivity.class.getName(), asked.intent.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		for (int w : new int[] { 40, 60 }) { // two at once, sent with one upload handler
			// Widths 40 and 60 differ so the two uploads can be told apart after download.
			File f = new File(chat.getCacheDir(), "pic" + w + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(w, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			picked.add(f.getPath());
		}
		// The picker's result lists the chosen file paths under "selectList".
		shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectList", picked));
		// the uploads' replies are handled on the main looper
		await(() -> peer.got.stream().filter(m -> String.valueOf(m.getBody()).startsWith("{")).count() == 2);
		java.util.Set<Integer> widths = new java.util.HashSet<Integer>();
		for (int i = 0; i < 2; i++) {
			JSONObject pic = atc(peer.next());
			assertEquals(1, pic.getInt("type"));
			// A type 1 attachment's id is the picture's URL; fetching it must succeed and decode
			// to an image.
			HttpURLConnection got = (HttpURLConnection) new URL(pic.getString("id")).openConnection();
			assertEquals(200, got.getResponseCode());
			widths.add(BitmapFactory.decodeStream(got.getInputStream()).getWidth());
		}
		// Two distinct widths show both pictures were sent, not one picture twice.
		assertEquals(2, widths.size());

		ChatActivitySendCard cards = Robolectric.buildActivity(ChatActivitySendCard.class, more(chat, 2).intent).setup().get();
		ListView friends = ((SlideListview) cards.findViewById(R.id.country_lvcountry)).getRefreshableView();
		await(() -> ChatTest.shows(friends, "丙"));
		for (int i = 0; i < friends.getChildCount(); i++) {
			if (ChatTest.has(friends.getChildAt(i), "丙")) {
				// The holder view inside 丙's row is the swiped row's delete control.
				friends.getChildAt(i).findViewById(R.id.holder).performClick();
			}
		}
		await(() -> !ChatTest.shows(friends, "丙"));
		assertTrue(ChatTest.shows(friends, "乙"));
		// The server must no longer count 丙 as a friend.
		assertEquals("对方不是你的好友", call("removeFriend.html", "targetUserId", c).optString("errMessage"));
	}

	@Test
	public void aGroupIsSharedFromItsPageIntoAConversation() throws Exception {
		int a = server.addUser("13800000141", "secret1", "甲");
		int b = server.addUser("13800000142", "secret1", "乙");
		int group = server.addGroup(a, "读书群");
		ChatTest.Peer peer = new ChatTest.Peer(b, "secret1");
		MainActivity main = login("13800000141");
		// The peer's message puts a conversation in the list, which is the target the share screen
		// offers.
		peer.send("" + a, Message.Type.chat, "{\"txt\":\"你好\"}");
		await(() -> DBUtil.getInstance(main).getMsgListInfo(main).toString().contains("你好"));

		// Opens the group page with the same intentFragmentId and groupId extras that tapping a
		// group card produced.
		ParentActivity info = Robolectric.buildActivity(ParentActivity.class, new Intent(main, ParentActivity.class)
				.putExtra("intentFragmentId", 5502).putExtra("groupId", group)).setup().get();
		await(() -> tick() && shows(info, "读书群"));
		menu(info, "分享群组");
		// The share dialog's option that sends into a conversation in this app.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_ace).performClick();
		ParentActivity to = Robolectric.buildActivity(ParentActivity.class, awaitStarted(info, ParentActivity.class)).setup().get();
		clickRow(list(to, 1), 0); // the conversation with 乙

		JSONObject sent = atc(peer.next());
		assertEquals(10, sent.getInt("type"));
		assertEquals(group, sent.getInt("id"));
	}

	@Test
	public void askingFriendsToVouchPutsTheRequestInTheirChats() throws Exception {
		int a = server.addUser("13800000151", "secret1", "甲");
		int b = server.addUser("13800000152", "secret1", "乙");
		server.addFriends(a, b);
		ChatTest.Peer peer = new ChatTest.Peer(b, "secret1");
		MainActivity main = login("13800000151");
		// optString gives "" when no errMessage is present, so an empty string means the server
		// accepted the request.
		assertEquals("", call("userAttestation.html", "receiveUserIds", "" + b).optString("errMessage"));
		Message m = peer.next();
		// The sender's JID starts with a's user id.
		assertEquals(a, Integer.parseInt(m.getFrom().split("@")[0]));
		assertEquals(8, atc(m).getInt("type"));
		assertEquals(a, atc(m).getInt("id"));
		// such a request received opens the vouching screen for the asker
		peer.send("" + a, Message.Type.chat, "{\"txt\":\"申请认证\",\"atc\":[{\"type\":\"8\",\"id\":\"" + b + "\"}]}");
		await(() -> DBUtil.getInstance(main).getMsgListInfo(main).toString().contains("申请认证"));
		ChatContentActivity chat = open(main, b, 1, "乙");
		ListView rows = ((PullToRefreshListView) chat.findViewById(R.id.country_lvcountry)).getRefreshableView();
		list(rows, 1);
		// The bubble shows this fixed text rather than the message's own "txt".
		Intent open = tap(chat, rowView(rows, 0), "我在申请AceBridge身份认证获取全球魅力排名,亲速度帮我认证吧！");
		assertEquals(300, open.getIntExtra("intentFragmentId", 0));
		assertEquals(b, open.getIntExtra("targetUserId", 0));
	}

	@Test
	public void aChatGroupGetsAMemberAndIsUpgradedToAGroupWithItsMembers() throws Exception {
		int a = server.addUser("13800000161", "secret1", "甲");
		int b = server.addUser("13800000162", "secret1", "乙");
		int c = server.addUser("13800000163", "secret1", "丙");
		server.addFriends(a, b);
		server.addFriends(a, c);
		MainActivity main = login("13800000161");
		// The group starts with 乙 only, so the tiles are 甲, 乙 and then the add tile at position 2.
		int gid = call("createChatGroup_2.html", "receiveUserIds", "" + b).getInt("groupId");
		ChatContentActivity chat = open(main, gid, 2, "甲、乙");
		chat.findViewById(R.id.ll_titlebar_right_A).performClick();
		ActivityController<ParentActivity> pc = Robolectric.buildActivity(ParentActivity.class,
				awaitStarted(chat, ParentActivity.class)).setup();
		ParentActivity p = pc.get();
		GridView grid = p.findViewById(R.id.chat_gridview);
		// Waits until the adapter has the add tile and 乙's tile shows his name.
		await(() -> grid.getAdapter().getCount() > 2 && texts(grid.getAdapter().getView(1, null, grid)).contains("乙"));

		grid.performItemClick(null, 2, 2); // the add tile
		ChatInviteActivity invite = Robolectric.buildActivity(ChatInviteActivity.class,
				awaitStarted(p, ChatInviteActivity.class)).setup().get();
		ListView friends = ((SlideListview) invite.findViewById(R.id.country_lvcountry)).getRefreshableView();
		await(() -> ChatTest.shows(friends, "丙"));
		ChatTest.clickRow(friends, "丙");
		invite.findViewById(R.id.btn_invite_true).performClick();
		// Confirming the invite must finish the invite screen.
		await(() -> invite.isFinishing());
		// A full pause-to-resume cycle makes the settings screen load the members again.
		pc.pause().stop().restart().start().resume();
		await(() -> texts(grid.getAdapter().getView(2, null, grid)).contains("丙"));
		assertTrue(call("chatMemberList.html", "groupId", gid).getString("chatMemberListExt").contains("丙"));

		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_upgrade_ace).getVisibility()); // the master may upgrade
		p.findViewById(R.id.ll_upgrade_ace).performClick();
		// Lets the upgrade form appear before its fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) p.findViewById(R.id.et_group_name)).setText("升级群");
		((EditText) p.findViewById(R.id.et_group_number)).setText("50");
		p.findViewById(R.id.iv_add_pro).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		GroupTest.answerGallery(p);
		p.findViewById(R.id.btn_search).performClick();
		await(() -> p.currentFragment instanceof ChatContentDetailsFragment);
		// The upgraded group's id is not known, so server groups are scanned from 1 until one has
		// the new name.
		int g = 1;
		while (!"升级群".equals(server.group(g).optString("name"))) {
			g++;
		}
		// The members carry over in the order a, b, c.
		assertEquals("[" + a + "," + b + "," + c + "]", server.group(g).getJSONArray("members").toString());
		ParentActivity again = Robolectric.buildActivity(ParentActivity.class, p.getIntent()).setup().get();
		// A fresh settings screen for the same chat group must no longer offer the upgrade.
		await(() -> again.findViewById(R.id.ll_upgrade_ace).getVisibility() == View.GONE);
	}

	@Test
	public void aMessageIsCopiedAMemberMentionedAndAFailedMessageRetried() throws Exception {
		server.addUser("13800000171", "secret1", "甲");
		int b = server.addUser("13800000172", "secret1", "乙");
		MainActivity main = login("13800000171");
		int gid = call("createChatGroup_2.html", "receiveUserIds", "" + b).getInt("groupId");
		ChatTest.Peer peer = new ChatTest.Peer(b, "secret1");
		peer.send("" + gid, Message.Type.groupchat, "{\"txt\":\"早\",\"gid\":\"" + gid + "\"}");
		await(() -> DBUtil.getInstance(main).getMsgListInfo(main).toString().contains("早"));
		call("deleteChatGroupMember.html", "groupId", gid, "targetUserId", b); // 乙 is out: sending fails
		ChatContentActivity chat = open(main, gid, 2, "甲、乙");
		ListView rows = ((PullToRefreshListView) chat.findViewById(R.id.country_lvcountry)).getRefreshableView();
		list(rows, 1);
		EditText et = chat.findViewById(R.id.et_content);

		// Long-pressing the text and confirming copies it both to the clipboard and into the input
		// field.
		find(rowView(rows, 0), "早").performLongClick();
		clickDialogButton(R.id.btn_left);
		assertEquals("早", ((android.content.ClipboardManager) chat.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("早", et.getText().toString());

		// The mention uses 乙's name, so this waits until the user info is stored.
		await(() -> tick() && DBUtil.getInstance(main).getUserInfo(b) != null); // 乙's name, looked up
		// The long press sits inside the condition, so it is repeated each pass until the input
		// reads "@乙:".
		await(() -> tick() && rowView(rows, 0).findViewById(R.id.iv_left_protrait).performLongClick()
				&& "@乙:".equals(et.getText().toString()));
		chat.findViewById(R.id.btn_send).performClick();
		list(rows, 2);
		// With 乙 out of the group the send fails, and the row's state icon shows with a drawable.
		await(() -> tick() && rowView(rows, 1).findViewById(R.id.msg_state).getVisibility() == View.VISIBLE);
		assertTrue(((android.widget.ImageView) rowView(rows, 1).findViewById(R.id.msg_state)).getDrawable() != null);

		// 乙 is added back so the retry can reach the peer.
		call("addChatGroupMember.html", "groupId", gid, "receiveUserIds", "" + b);
		rowView(rows, 1).findViewById(R.id.msg_state).performClick();
		// Tapping the state icon asks for confirmation; the left button resends.
		clickDialogButton(R.id.btn_left);
		assertEquals("@乙:", new JSONObject(peer.next().getBody()).getString("txt"));
		// A delivered retry hides both the state icon and the progress bar.
		await(() -> tick() && rowView(rows, 1).findViewById(R.id.msg_state).getVisibility() == View.GONE
				&& rowView(rows, 1).findViewById(R.id.progressbar1).getVisibility() == View.GONE);
	}
}
