/*
 * Robolectric tests that drive the app's event screens against the fake `server` kept by
 * `FindTestBase`, covering browsing, filtering, launching, joining, managing, sharing and picking
 * events and the online room. Each test seeds users and events as JSON records on `server` and
 * signs in through `findTab`. It then moves from screen to screen by clicking a view and building
 * the next activity from the intent that click started. Finally it asserts on both the views and
 * the same JSON records, which show what the app sent. `at` gives times relative to the clock so
 * the tests never depend on a fixed date, and `events` and `detail` chain the usual path from the
 * main screen to the event list and on to one event.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import synenia.android.AceApplication;
import synenia.android.MainActivity;
import synenia.android.MomentsFragmentActivity;
import synenia.android.NavigationActivity;
import synenia.android.ParentActivity;
import synenia.android.PhotoActivity;
import synenia.android.R;
import synenia.android.chat.ChatContentActivity;
import synenia.android.event.EventFilterDialog;
import synenia.android.event.EventMoreDialog;
import synenia.android.event.EventShareDialog;
import synenia.entity.AceAddress;
import synenia.entity.EventInfo;

public class EventTest extends FindTestBase {

	/** "yyyy-MM-dd HH:mm" of now plus the given minutes */
	private static String at(int minutes) {
		// The `60000L` makes the product a long; an int product would overflow past 35791 minutes,
		// about 24.8 days. Negative minutes give past times, and the format drops seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	private ParentActivity events(MainActivity main) throws Exception {
		// Clicks the `rl_group` row of the main screen's current fragment and returns the
		// `ParentActivity` that click started, which shows the event list.
		return open(main, main.currentFragment.getView().findViewById(R.id.rl_group));
	}

	/** Opens the event with this name from the event list. */
	private ParentActivity detail(ParentActivity list, String name) throws Exception {
		ListView lv = list(list, 1);
		// The list fills asynchronously, so the wait repeats until the named row is present before
		// it is clicked.
		await(() -> tick() && rows(lv).contains(name));
		clickRow(lv, rowOf(lv, name));
		// Robolectric only records started intents, so the detail activity is built here from the
		// recorded intent.
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, awaitStarted(list, ParentActivity.class)).setup().get();
		// `ll_eventinfo` turning visible is the sign that the event's details have loaded.
		await(() -> p.findViewById(R.id.ll_eventinfo).getVisibility() == View.VISIBLE);
		return p;
	}

	@Test
	public void browsesEventsFromTheFindTabAndFiltersThemByDistance() throws Exception {
		int a = server.addUser("13600000001", "secret1", "发起人");
		server.addEvent(a, "周末读书会", at(2 * 1440 + 60), at(2 * 1440 + 120));
		// Moving this event to far-off coordinates lets the distance filter below drop it, while
		// the other event stays near the location given to `locate`.
		JSONObject far = server.addEvent(a, "北京路演", at(2 * 1440), at(2 * 1440 + 60));
		far.put("longitude", 116.4).put("latitude", 39.9);
		server.addTopicGroup(a, "线上创业沙龙", System.currentTimeMillis(), System.currentTimeMillis() + 3600000);
		MainActivity main = findTab("13600000002", "我");
		locate(121.45, 31.2);
		ParentActivity p = events(main);
		ListView lv = list(p, 2);
		await(() -> tick() && rows(lv).contains("周末读书会"));
		// the topic exchange section above the events lists the current topic
		await(() -> p.findViewById(R.id.ll_shareGroup) != null && p.findViewById(R.id.ll_shareGroup).isShown());
		assertEquals("线上创业沙龙", text(p.findViewById(R.id.ll_shareGroup), R.id.tv_hd_group_title1));
		// The far event starts 60 minutes earlier (2880 against 2940 minutes ahead), and it sorts
		// above even though it is farther away.
		assertTrue(rows(lv).indexOf("北京路演") < rows(lv).indexOf("周末读书会"));
		lv.setSelection(lv.getHeaderViewsCount() + 1);
		// Idling the main looper runs the pending selection and layout, so the row read next has
		// real sizes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownRow(lv, 1).findViewById(R.id.tv_event_title).getHeight() > 0);

		// `titleBarRightB` opens the filter dialog.
		p.titleBarRightB.performClick();
		Intent request = awaitStarted(p, EventFilterDialog.class);
		Activity filter = Robolectric.buildActivity(EventFilterDialog.class, request).setup().get();
		filter.findViewById(R.id.rb_address_3).performClick();
		filter.findViewById(R.id.btn_done).performClick();
		// Built on its own, the dialog cannot hand its result to the list, so its result intent is
		// delivered to the list activity by hand.
		shadowOf(p).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		await(() -> !rows(lv).contains("北京路演"));
		assertTrue(rows(lv).contains("周末读书会"));
		// The title gains a filtered marker once a filter is applied.
		assertEquals("活动 已筛选", p.titleBarName.getText().toString());
	}

	@Test
	public void launchesAnEventWithPosterSavedAddressCountAndSignIn() throws Exception {
		MainActivity main = findTab("13600000011", "组织者");
		// The address is saved in the default preferences before the list opens, so the address
		// picker offers it as row 0.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putStringSet("SET_ADDRESS",
				Collections.singleton(new AceAddress("上海市漕溪北路1号", 31.19, 121.44).toJsonString())).commit();
		ParentActivity list = events(main);
		ParentActivity launch = open(list, list.titleBarRightA);
		View v = launch.currentFragment.getView();
		((EditText) v.findViewById(R.id.et_event_theme)).setText("创业沙龙");
		((EditText) v.findViewById(R.id.et_event_phone)).setText("13800001111");
		v.findViewById(R.id.iv_event_avatar).performClick();
		pickPhoto(launch);
		v.findViewById(R.id.rl_event_address_choose).performClick();
		clickRow(list(launch, 1), 0);
		// Picking an address returns to the same form view object, so the text typed earlier is
		// still there.
		await(() -> launch.currentFragment.getView() == v);
		// Taking the count first lets the check below prove that exactly one event was created,
		// and that the refused attempt added none.
		int before = server.events.size();
		((EditText) v.findViewById(R.id.et_event_maxNum)).setText("");
		v.findViewById(R.id.btn_launch).performClick();
		// An empty maximum count is refused with a toast and no request is sent.
		awaitToast("请填入有效的数字");
		((EditText) v.findViewById(R.id.et_event_maxNum)).setText("20");
		((CheckBox) v.findViewById(R.id.cb_signIn)).setChecked(true);
		((CheckBox) v.findViewById(R.id.cb_type)).setChecked(true);
		v.findViewById(R.id.btn_launch).performClick();
		Intent info = awaitStarted(launch, ParentActivity.class);
		assertTrue(((AceApplication) launch.getApplication()).address == null); // an edit after this must not take it
		assertEquals(before + 1, server.events.size());
		JSONObject e = server.events.get(before);
		assertEquals("创业沙龙", e.getString("eventName"));
		assertEquals("上海市漕溪北路1号", e.getString("eventAddress"));
		assertEquals(20, e.getInt("eventNumber"));
		assertEquals("13800001111", e.getString("phone"));
		assertEquals(1, e.getInt("signIn"));
		assertEquals(1, e.getInt("type"));
		// The poster picked above is stored as an uploaded URL.
		assertTrue(e.getString("eventAlbum").startsWith("http"));
		// The detail screen started after the launch is given the id of the new event.
		assertEquals(e.getInt("eventId"), info.getIntExtra("eventId", 0));
	}

	@Test
	public void aMemberJoinsCommentsEntersTheGroupChatAndQuits() throws Exception {
		int a = server.addUser("13600000021", "secret1", "老王");
		JSONObject e = server.addEvent(a, "产品分享会", at(1440), at(1500));
		e.put("eventDescription", "一起聊产品").put("phone", "13900000000");
		MainActivity main = findTab("13600000022", "小李");
		ParentActivity p = detail(events(main), "产品分享会");
		View v = p.currentFragment.getView();
		v.findViewById(R.id.btn_event_join).performClick();
		// Joining adds the viewer next to the organizer, making two members.
		await(() -> e.getJSONArray("members").length() == 2);
		// Once joined, the same button switches to entering the group chat.
		await(() -> "进入群聊".equals(text(v, R.id.btn_event_join)));
		v.findViewById(R.id.btn_event_join).performClick();
		awaitStarted(p, ChatContentActivity.class);
		// The chat opened is the event's group, keyed by its `groupId`.
		assertEquals(e.getString("groupId"), AceApplication.msginfo.getUniId());

		v.findViewById(R.id.btn_leave_message).performClick();
		((EditText) v.findViewById(R.id.et_content)).setText("我会准时到");
		v.findViewById(R.id.btn_send).performClick();
		await(() -> rows((ListView) v.findViewById(R.id.listsview)).contains("我会准时到"));
		assertEquals("我会准时到", e.getJSONArray("messages").getJSONObject(0).getString("messageContent"));

		v.findViewById(R.id.ll_eventAddress).performClick();
		// Only a description and a phone were set on this event, so the latitude comes from the
		// record `server.addEvent` built.
		assertEquals(31.19, awaitStarted(p, NavigationActivity.class).getDoubleExtra("latitude", 0), 0.001);
		v.findViewById(R.id.ll_eventPhone).performClick();
		// The phone row starts a dial intent with a `tel:` URI of the event's phone.
		assertEquals("tel:13900000000", nextStarted(p).getDataString());
		v.findViewById(R.id.rl_more).performClick();
		assertEquals("一起聊产品", awaitStarted(p, EventMoreDialog.class).getStringExtra("eventDescription"));
		v.findViewById(R.id.iv_event_avatar).performClick();
		awaitStarted(p, PhotoActivity.class);

		menu(p, "退出活动");
		awaitToast("提交成功");
		// Quitting takes the member list back to the organizer alone.
		assertEquals(1, e.getJSONArray("members").length());
		await(() -> "加入活动".equals(text(v, R.id.btn_event_join)));
		menu(p, "举报活动");
		android.app.Dialog report = ShadowDialog.getLatestDialog();
		((EditText) report.findViewById(R.id.et_report)).setText("虚假活动");
		report.findViewById(R.id.btn_report_ok).performClick();
		awaitToast("举报成功");
	}

	@Test
	public void theOrganizerSignsInAndKicksMembersAndDissolvesTheEvent() throws Exception {
		MainActivity main = findTab("13600000031", "组织者");
		int b = server.addUser("13600000032", "secret1", "成员乙");
		int c = server.addUser("13600000033", "secret1", "成员丙");
		// The signed-in user, whose id `findTab` left in `AceApplication.userID`, is the organizer
		// here.
		JSONObject e = server.addEvent(AceApplication.userID, "晨跑", at(5), at(120));
		e.put("fromDate", at(-30)).put("type", 0);
		// The two members are appended after the organizer, making three; kicking one later leaves
		// 2.
		e.getJSONArray("members").put(b).put(c);
		ParentActivity p = detail(events(main), "晨跑");
		p.currentFragment.getView().findViewById(R.id.rl_visitors).performClick();
		ListView lv = list(p, 3);
		// The first `titleBarRightC` click starts selecting members to sign in, and the second,
		// after ticking a row, submits.
		p.titleBarRightC.performClick();
		rowView(lv, rowOf(lv, "成员乙")).findViewById(R.id.cb_signIn).performClick();
		p.titleBarRightC.performClick();
		awaitToast("签到成功");
		// Only the ticked member is recorded as signed in.
		assertEquals("[" + b + "]", e.getJSONArray("signed").toString());
		// Clicking a member's `holder` removes that member from the event.
		rowView(lv, rowOf(lv, "成员丙")).findViewById(R.id.holder).performClick();
		await(() -> !rows(lv).contains("成员丙"));
		assertEquals(2, e.getJSONArray("members").length());
		p.onBackPressed();
		menu(p, "修改活动");
		await(() -> p.currentFragment.getView() != null && p.currentFragment.getView().findViewById(R.id.et_event_theme) != null);
		View form = p.currentFragment.getView();
		assertEquals("活动修改", p.titleBarName.getText().toString());
		((EditText) form.findViewById(R.id.et_event_theme)).setText("周末晨跑");
		form.findViewById(R.id.btn_launch).performClick();
		// The address and longitude checked next were left untouched by the edit.
		await(() -> "周末晨跑".equals(e.optString("eventName")));
		assertEquals("上海市徐汇区", e.getString("eventAddress"));
		assertEquals(121.44, e.getDouble("longitude"), 0.001);
		await(() -> p.currentFragment.getView().findViewById(R.id.ll_eventinfo) != null);
		menu(p, "解散活动");
		clickDialogButton(R.id.btn_left);
		// Event ids are 1-based positions in `server.events`; dissolving marks the record
		// `deleted` rather than removing it.
		await(() -> server.events.get(e.getInt("eventId") - 1).has("deleted"));
	}

	@Test
	public void anOverdueOrFullEventRefusesToJoinAndOnlyTheOrganizerMayEditIt() throws Exception {
		int a = server.addUser("13600000041", "secret1", "甲");
		JSONObject full = server.addEvent(a, "小型茶会", at(60), at(120));
		// A limit of 1 is already filled by the organizer, so no one else can join.
		full.put("eventNumber", 1);
		JSONObject old = server.addEvent(a, "已结束的会", at(60), at(120));
		// With both `fromDate` and `toDate` in the past, the server treats the event as expired.
		old.put("fromDate", at(-120)).put("toDate", at(-60));
		findTab("13600000042", "乙");
		assertEquals("活动人数已满！", post("mobile/attendEvent_3.html", "eventId", full.getInt("eventId")));
		// The refused join leaves the member list unchanged.
		assertEquals(1, full.getJSONArray("members").length());
		assertEquals("活动已过期，不能执行此操作！", post("mobile/attendEvent_3.html", "eventId", old.getInt("eventId")));
		assertEquals("你不是组织者！", post("mobile/modifyEvent_3.html", "eventId", full.getInt("eventId"), "eventName", "x",
				"startTime", at(60), "endTime", at(90)));
		assertEquals("活动开始时间不能大于结束时间！", post("mobile/postEvent_3.html", "eventName", "x", "startTime", at(90),
				"endTime", at(60)));
	}

	@Test
	public void sharesAnEventFromTheListToTheSpaceAndWeChat() throws Exception {
		int a = server.addUser("13600000051", "secret1", "甲");
		JSONObject e = server.addEvent(a, "周五桌游", at(1440 + 600), at(1440 + 700));
		MainActivity main = findTab("13600000052", "乙");
		ListView lv = list(events(main), 1);
		await(() -> tick() && rows(lv).contains("周五桌游"));
		ParentActivity p = (ParentActivity) lv.getContext();
		// The share control on the list row opens the share dialog directly, without opening the
		// event.
		rowView(lv, rowOf(lv, "周五桌游")).findViewById(R.id.ll_eventshare).performClick();
		Intent share = awaitStarted(p, EventShareDialog.class);
		EventShareDialog d = Robolectric.buildActivity(EventShareDialog.class, share).setup().get();
		ListView targets = d.findViewById(R.id.lv_sharelist);
		int spaces = server.spaces.size();
		clickRow(targets, 0);
		awaitToast("分享成功");
		JSONObject item = server.spaces.get(spaces);
		// Row 0 of the targets posts to the space as an entry of type 3 that points at the event.
		assertEquals(3, item.getInt("type"));
		assertEquals(e.getInt("eventId"), item.getInt("eventId"));
		WeChat wx = WeChat.install();
		// A fresh dialog is built from the same share intent for the second target, row 1, which
		// sends to WeChat.
		EventShareDialog d2 = Robolectric.buildActivity(EventShareDialog.class, share).setup().get();
		clickRow((ListView) d2.findViewById(R.id.lv_sharelist), 1);
		await(() -> wx.sent != null);
		assertEquals("周五桌游", wx.sent.message.title);
		assertEquals(e.getString("shareUrl"), ((com.tencent.mm.sdk.openapi.WXWebpageObject) wx.sent.message.mediaObject).webpageUrl);
	}

	@Test
	public void picksAnEventToSendInAChat() throws Exception {
		int a = server.addUser("13600000061", "secret1", "甲");
		server.addEvent(a, "茶话会", at(1440 + 300), at(1440 + 360));
		// Characters from index 11 of "yyyy-MM-dd HH:mm" are the "HH:mm" part of the end time.
		String to = at(1440 + 360).substring(11);
		MainActivity main = findTab("13600000062", "乙");
		// Fragment id 9009 opens the event list in picking mode, where a click returns the event
		// as the activity's result instead of opening it.
		Intent i = new Intent(main, ParentActivity.class).putExtra("intentFragmentId", 9009).putExtra("intentFragmentTitle", "推荐");
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		ListView lv = list(p, 1);
		await(() -> tick() && rows(lv).contains("茶话会"));
		clickRow(lv, rowOf(lv, "茶话会"));
		EventInfo picked = (EventInfo) shadowOf(p).getResultIntent().getSerializableExtra("event");
		assertEquals("茶话会", picked.getEventName());
		// The picked event's `startTime` string ends with "-" and the end time's "HH:mm".
		assertTrue(picked.getStartTime(), picked.getStartTime().endsWith("-" + to));
	}

	@Test
	public void theOnlineRoomCountsDownThenLetsAMemberIntoItsChat() throws Exception {
		int a = server.addUser("13600000071", "secret1", "主持人");
		JSONObject live = server.addEvent(a, "线上路演", at(1440 + 800), at(1440 + 900));
		live.put("type", 2).put("fromDate", at(-1)).put("toDate", at(110)); // the room ends 300 s after the start
		JSONObject later = server.addEvent(a, "线上答疑", at(1440 + 800), at(1440 + 900));
		// `fromDate` 1442 minutes ahead is 24 hours and 2 minutes, so the countdown reads 1 day 0
		// hours.
		later.put("type", 2).put("fromDate", at(1440 + 2)).put("toDate", at(1440 + 121)); // a day and a minute or more ahead
		MainActivity main = findTab("13600000072", "观众");
		ParentActivity list = events(main);
		ListView lv = list(list, 1);
		await(() -> tick() && rows(lv).contains("线上答疑"));
		clickRow(lv, rowOf(lv, "线上答疑"));
		MomentsFragmentActivity room = Robolectric.buildActivity(MomentsFragmentActivity.class,
				awaitStarted(list, MomentsFragmentActivity.class)).setup().get();
		// Opening the later online event shows its countdown rather than the room.
		await(() -> texts(room.getWindow().getDecorView()).contains("1天0小时"));
		clickRow(lv, rowOf(lv, "线上路演"));
		Intent in = awaitStarted(list, MomentsFragmentActivity.class);
		MomentsFragmentActivity room2 = Robolectric.buildActivity(MomentsFragmentActivity.class, in).setup().get();
		View join = room2.findViewById(R.id.btn_sava);
		await(() -> join.getVisibility() == View.VISIBLE);
		// The media player is given a 1000 ms clip with no preparation delay, so the sound played
		// on press can run.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Pressing `btn_presson` fills the grid with the people present, checked next for the
		// host.
		room2.findViewById(R.id.btn_presson).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		GridView radar = room2.findViewById(R.id.gridview);
		await(() -> radar.getAdapter() != null && radar.getAdapter().getCount() > 0);
		assertTrue(texts(radar.getAdapter().getView(0, null, radar)).contains("主持人"));
		join.performClick();
		// The join is read back through the `EventInfo` extra of the intent the room was built
		// from.
		await(() -> ((EventInfo) in.getSerializableExtra("EventInfo")).getIsJoinEvent() == 1);
		assertEquals(2, live.getJSONArray("members").length());
		// Once joined, the same button opens the event's group chat.
		join.performClick();
		awaitStarted(room2, ChatContentActivity.class);
		assertEquals(live.getString("groupId"), AceApplication.msginfo.getUniId());
	}
}
