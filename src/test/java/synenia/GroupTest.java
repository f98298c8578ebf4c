/*
 * Robolectric tests of the group screens: each test sets up users and groups on the `server`
 * object inherited from AppTest, drives the app through its views, and then checks both what is
 * shown and what the server stored. Screens are found by their visible text. `text` flattens every
 * visible TextView into a string where each text ends in "|", and `list`, `row`, `awaitList`,
 * `tapRow`, `find` and `tap` locate and tap rows or tiles by that text. `call` sends requests as
 * whoever `loginAs` signed in last, so the order of logins and calls decides who acts. `here`
 * moves every test to a fresh longitude, and `newGroup` places groups there.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import synenia.android.AceApplication;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.chat.ChatContentActivity;
import synenia.android.group.GroupMemberInviteActivity;
import synenia.android.group.GroupRelatedMemberFragment;
import synenia.entity.AceAddress;
import synenia.library.list.PullToRefreshBase;
import synenia.entity.EventInfo;
import synenia.util.PreferenceSetting;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

@SuppressWarnings("unchecked")
public class GroupTest extends AppTest {

	/** A tiny JPEG-ish payload as Base64: the stand-in stores any bytes as the picture. */
	static final String PIC = "/9j/4AAQSkZJRgABAQAAAQABAAD/2w==";

	/** Posts to the stand-in as the logged-in user, the way the app's HttpHelper does; returns the state. */
	static boolean call(String url, Object... kv) throws Exception {
		// Alternating pairs become the JSON body, for example ("groupId", 7, "reason", "hi") gives
		// {"groupId":7,"reason":"hi"}. An odd number of arguments fails on the missing value.
		JSONObject p = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			p.put((String) kv[i], kv[i + 1]);
		}
		// A one-slot array lets the listener lambda hand the state back. null means no reply has
		// come yet, so `await` polls until the listener has run.
		final Boolean[] done = new Boolean[1];
		HttpHelper<Object> h = new HttpHelper<Object>(url, p, RuntimeEnvironment.getApplication());
		h.setOnRequestCompleteListener(state -> done[0] = state);
		h.loadSimpleData(false, null);
		await(() -> done[0] != null);
		return done[0];
	}

	/**
	 * Starts at 100, so the first test runs at longitude 101. Being static, it keeps climbing for
	 * every later test in the same JVM.
	 */
	private static double spot = 100;

	/** Each test at its own place, so that nearby lists show its groups before those of other tests. */
	@Before
	public void here() {
		// Pre-increment, so no two tests share a longitude. newGroup reads this field, so groups
		// made in a test sit exactly at its spot.
		AceApplication.longitude = ++spot;
		AceApplication.latitude = 31.2;
	}

	/** Logs in and creates a group here with the given catalog id and size through createGroup_3; returns its id. */
	int newGroup(String mobile, String name, int type, int max) throws Exception {
		// The request is sent as this user, so the user becomes the group's creator.
		loginAs(mobile, "secret1");
		// The longitude is the one `here` set for this test. The latitude matches the 31.2 set
		// there.
		assertTrue(call(HttpUtil.CREATEGROUP, "groupName", name, "type", type, "pictureStr", PIC, "rmzcTargetNum", max,
				"address", "上海", "longitude", AceApplication.longitude, "latitude", 31.2, "isMemberInvite", 1));
		// The id is looked up by name on the server, since the reply state carries only success or
		// failure.
		return lastGroup(name);
	}

	/**
	 * Default capacity of 100, large enough that no test here fills the group by accident.
	 */
	int newGroup(String mobile, String name, int type) throws Exception {
		return newGroup(mobile, name, type, 100);
	}

	/**
	 * Ids are tried from 1 upward and the first whose stored name matches wins. The group must
	 * already exist, and if names repeat the lowest id is returned.
	 */
	int lastGroup(String name) throws Exception {
		for (int id = 1;; id++) {
			if (name.equals(server.group(id).optString("name"))) {
				return id;
			}
		}
	}

	/**
	 * Views that are not VISIBLE, including GONE ones, add nothing, and neither does anything
	 * below them. A row with the texts "A" and "B" gives "A|B|". Because each text ends in "|", a
	 * check for "X|" tells a text ending in X apart from one that merely contains X somewhere in
	 * the middle.
	 */
	static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Everything visible in the activity's window, starting from the decor view.
	 */
	static String shown(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** The shown list that has a row showing the text, or null. */
	static ListView list(View v, String s) {
		// isShown excludes lists that are hidden or sit in a hidden parent, such as a screen left
		// behind in a back stack. The search is depth-first and returns the first match.
		if (v instanceof ListView && v.isShown() && row((ListView) v, s) >= 0) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i), s);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** The position of the row that shows the text, or -1. */
	static int row(ListView l, String s) {
		// Positions whose adapter item is null are skipped, so header or footer positions without
		// data never match. The returned value is an adapter position, headers included, which is
		// what getView and performItemClick take.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) != null && text(l.getAdapter().getView(i, null, l)).contains(s)) {
				return i;
			}
		}
		return -1;
	}

	static String rowText(ListView l, String s) {
		// Each call builds a fresh row view from the adapter, so the text reflects the current
		// data even if the row is off screen. The text must be present: -1 would be passed to
		// getView.
		return text(l.getAdapter().getView(row(l, s), null, l));
	}

	static ListView awaitList(Activity a, String s) throws Exception {
		ListView l;
		// The outer loop re-checks after each successful wait. If the list vanished again between
		// the wait and this line, the wait starts over.
		while ((l = list(a.getWindow().getDecorView(), s)) == null) { // a list may be reloading
			await(() -> { // pull-to-refresh lists load 500 ms after they show
				// Each poll advances the main looper by 100 ms, so a list that loads 500 ms after
				// it shows appears after about five polls.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return list(a.getWindow().getDecorView(), s) != null;
			});
		}
		return l;
	}

	/** Waits for the row showing the text in the screen's list and taps it. */
	static View tapRow(Activity a, String s) throws Exception {
		ListView l = awaitList(a, s);
		// An adapter position, so headers are already counted in it.
		int i = row(l, s);
		View v = l.getAdapter().getView(i, null, l);
		// The row is built by the adapter rather than taken from the laid-out list, so the row
		// does not have to be on screen to be tapped.
		l.performItemClick(v, i, 0);
		return v;
	}

	/** Taps the view (once it shows) and lets the screen it opens come up. */
	static void click(Activity a, int id) throws Exception {
		// Polls until the view exists and is shown, so taps on views that appear after a load or
		// transition do not miss.
		await(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
		a.findViewById(id).performClick();
		// Runs the work the click posted, such as fragment transactions or starting an activity,
		// before the caller looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the tile (or other clickable view) that shows exactly the text. */
	static void tap(View v, String s) {
		// Only an exact, visible text matches. The walk then climbs to the nearest view, starting
		// with the match itself, that has a click listener, because tiles usually listen on a
		// container rather than on their TextView.
		View t = find(v, s);
		while (!t.hasOnClickListeners()) {
			t = (View) t.getParent();
		}
		t.performClick();
	}

	/**
	 * Depth-first search that returns the first shown TextView whose whole text equals s.
	 */
	static View find(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), s);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Every text must appear in the visible window text within the same poll. The whole window is
	 * flattened again for each text.
	 */
	static void awaitShown(Activity a, String... texts) throws Exception {
		await(() -> {
			for (String t : texts) {
				if (!shown(a).contains(t)) {
					return false;
				}
			}
			return true;
		});
	}

	/** The group's page, opened as the group lists open it. */
	static ParentActivity detail(int groupId) throws Exception {
		// The extras say which fragment ParentActivity shows, its title, and which group to load.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class);
		i.putExtra("intentFragmentId", 5502);
		i.putExtra("intentFragmentTitle", "群详情");
		i.putExtra("groupId", groupId);
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		// The page counts as loaded once the group's id is shown as a text ending in "|".
		awaitShown(p, groupId + "|");
		return p;
	}

	/** Picks the item of the title-bar menu. */
	static void menu(ParentActivity p, String item) throws Exception {
		p.titleBarRightA.performClick();
		// Robolectric records the latest popup the app showed. That popup is the title-bar menu
		// just opened.
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.title_list);
		// The item is found by its text. A null view is enough for the menu's item listener here,
		// and the looper is idled afterwards so the chosen action runs.
		l.performItemClick(null, row(l, item), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the gallery that the activity opened with a small picture. */
	static void answerGallery(Activity a) throws Exception {
		// The same cache file is written on every call, and each call overwrites the previous
		// picture.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Precondition: the activity has already started an activity for a result, such as the
		// gallery chosen in a dialog. Replying to that same intent routes the result to the
		// matching request.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/**
	 * Takes the intent that `from` started, then builds and sets up the ParentActivity it names,
	 * so the next screen goes through its normal start-up.
	 */
	static ParentActivity started(Activity from) throws Exception {
		return Robolectric.buildActivity(ParentActivity.class, awaitStarted(from, ParentActivity.class)).setup().get();
	}

	/**
	 * The visitor does not own either group, so both rows come from the nearby lists of the groups
	 * tab. The type-3 group must show the crowdfunding label and the type-0 group the other label.
	 */
	@Test
	public void groupsTabListsNearbyGroupsAndItsBannerOpensTheCrowdfundingGroups() throws Exception {
		server.addUser("13510000001", "secret1", "群主甲");
		int rmzc = newGroup("13510000001", "众筹甲群", 3);
		newGroup("13510000001", "兴趣甲群", 0);
		server.addUser("13510000002", "secret1", "游客");
		MainActivity main = loginAs("13510000002", "secret1");
		click(main, R.id.rb_tab_group);
		ListView l = awaitList(main, "兴趣交流群|"); // a row of the groups tab (home rows show no type)
		assertTrue(rowText(l, "众筹甲群").contains("人脉众筹群|"));
		assertTrue(rowText(l, "兴趣甲群").contains("兴趣交流群|"));
		// The view built for adapter position 0 carries the ll_crowdfunding banner, so the banner
		// is tapped there instead of on a data row.
		l.getAdapter().getView(0, null, l).findViewById(R.id.ll_crowdfunding).performClick();
		ParentActivity crowd = started(main);
		awaitList(crowd, "众筹甲群");
		// The screen opened from the banner lists the type-3 group but not the type-0 one.
		assertNull(list(crowd.getWindow().getDecorView(), "兴趣甲群"));
		tapRow(crowd, "众筹甲群");
		// Tapping the row swaps in GroupInfoFragment. The wait lasts until its number field shows
		// this group's id, so the type label is read from the loaded group.
		await(() -> crowd.currentFragment instanceof synenia.android.group.GroupInfoFragment && crowd.currentFragment.getView() != null && ("" + rmzc)
				.equals(((TextView) crowd.currentFragment.getView().findViewById(R.id.tv_group_number)).getText().toString()));
		assertEquals("人脉众筹群", ((TextView) crowd.currentFragment.getView().findViewById(R.id.tv_group_type)).getText().toString());
	}

	@Test
	public void discoverCirclesShowsTilesAndSearchFindsGroupsByNameAndType() throws Exception {
		server.addUser("13510000011", "secret1", "群主乙");
		newGroup("13510000011", "圈子乙一", 3);
		int other = newGroup("13510000011", "圈子乙二", 0);
		server.addUser("13510000012", "secret1", "访客乙");
		MainActivity main = loginAs("13510000012", "secret1");
		// The find tab is opened first, because rl_find_group lives in its fragment.
		click(main, R.id.rb_tab_find);
		click(main, R.id.rl_find_group);
		ParentActivity circles = started(main);
		awaitShown(circles, "圈子乙一", "圈子乙二");
		tap(circles.getWindow().getDecorView(), "圈子乙二");
		// The tile opens the group page, which shows the id and the type-0 label.
		awaitShown(started(circles), other + "|", "兴趣交流群|");

		circles.titleBarRightA.performClick(); // search
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) circles.findViewById(R.id.et_group_name)).setText("圈子乙");
		click(circles, R.id.rl_group_type);
		// Item 0 of the type dialog is the one labelled for type 3, which the next line checks and
		// the create test stores.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("人脉众筹群", ((TextView) circles.findViewById(R.id.tv_group_type)).getText());
		click(circles, R.id.btn_search);
		// The name filter matches both groups, but the type filter leaves only the type-3 group.
		awaitList(circles, "圈子乙一");
		assertNull(list(circles.getWindow().getDecorView(), "圈子乙二"));

		// Main still shows the find tab, so a second circles screen can be opened from it for a
		// separate search.
		click(main, R.id.rl_find_group); // a new search, for a name no group has
		ParentActivity none = started(main);
		none.titleBarRightA.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) none.findViewById(R.id.et_group_name)).setText("圈子丙");
		click(none, R.id.btn_search);
		// An empty result is shown as a message rather than a list, so the window text is polled
		// directly instead of using awaitList.
		await(() -> { // the list loads 500 ms after it shows
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shown(none).contains("无相关群组！");
		});
	}

	@Test
	public void guestSeesTheCardReportsAndAsksToJoinWithAReason() throws Exception {
		server.addUser("13510000021", "secret1", "群主丙");
		int g = newGroup("13510000021", "详情丙群", 0);
		server.addUser("13510000022", "secret1", "访客丙");
		loginAs("13510000022", "secret1");
		ParentActivity p = detail(g);
		// For a non-member the main button offers to join.
		assertEquals("加入群", ((TextView) p.findViewById(R.id.btn_add)).getText());
		click(p, R.id.lv_group_card);
		awaitShown(p, "群名片", "详情丙群|", "兴趣交流群|");
		// The card screen sets an image on iv_card_code.
		assertNotNull(((ImageView) p.findViewById(R.id.iv_card_code)).getDrawable());
		p.onBackPressed();

		menu(p, "举报");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_report)).setText("发广告");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_ok).performClick();
		// The report reaches the server as one entry that carries the typed reason.
		await(() -> server.group(g).getJSONArray("reports").length() == 1);
		assertEquals("发广告", server.group(g).getJSONArray("reports").getJSONObject(0).getString("reason"));

		// Join requests take a resource and a need. The page then shows a pending state, and the
		// server lists the current user as the first applicant.
		click(p, R.id.btn_add);
		((EditText) p.findViewById(R.id.et_resource)).setText("投资资源");
		((EditText) p.findViewById(R.id.et_need)).setText("找项目");
		click(p, R.id.btn_finish);
		awaitShown(p, "等待审核");
		assertEquals(AceApplication.userID, server.group(g).getJSONArray("applicants").getInt(0));

		// A group that isn't verified offers no join button.
		server.setGroupVerify(g, 0);
		// Verification is switched off on the server, and a freshly opened page then hides the
		// join button.
		assertEquals(View.GONE, detail(g).findViewById(R.id.btn_add).getVisibility());
	}

	@Test
	public void memberOpensTheChatAndQuitsAndTheMasterDissolves() throws Exception {
		server.addUser("13510000031", "secret1", "群主丁");
		int g = newGroup("13510000031", "聊天丁群", 0);
		int member = server.addUser("13510000032", "secret1", "成员丁");
		loginAs("13510000032", "secret1");
		// The member applies and the owner approves through direct calls, so this test covers only
		// the screens a member sees.
		assertTrue(call(HttpUtil.JOINGROUP, "groupId", g, "reason", "hi"));
		loginAs("13510000031", "secret1");
		assertTrue(call(HttpUtil.AGREEGROPUMEMBER, "groupId", g, "targetUserId", member));

		loginAs("13510000032", "secret1");
		ParentActivity p = detail(g);
		// For a member, the same button opens the group chat instead.
		assertEquals("进入群聊", ((TextView) p.findViewById(R.id.btn_add)).getText());
		click(p, R.id.btn_add);
		awaitStarted(p, ChatContentActivity.class);
		// The chat is keyed by the group's id and carries message type 2.
		assertEquals(g, (int) AceApplication.msginfo.getMsg_id());
		assertEquals(2, AceApplication.msginfo.getType());
		menu(p, "退出群组");
		// btn_left confirms the dialog. Afterwards only the owner remains in the member list, and
		// the page goes back to offering to join.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		await(() -> server.group(g).getJSONArray("members").length() == 1);
		awaitShown(p, "加入群");

		loginAs("13510000031", "secret1");
		ParentActivity m = detail(g);
		menu(m, "解散群组");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		// Dissolving empties the member list, and the group's info request then fails.
		await(() -> server.group(g).getJSONArray("members").length() == 0);
		assertFalse(call(HttpUtil.GROUPINFO, "groupId", g));
	}

	@Test
	public void createFormSendsTheChosenTypePurposeAddressAndPictureAndEditKeepsThePurpose() throws Exception {
		server.addUser("13510000041", "secret1", "群主戊");
		// Seeds a saved address, so the address picker opened later has a row to tap.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putStringSet(
				"SET_ADDRESS_GROUP", Collections.singleton(new AceAddress("上海市漕溪北路1号", 31.19, 121.44).toJsonString())).commit();
		MainActivity main = loginAs("13510000041", "secret1");
		click(main, R.id.rb_tab_own);
		click(main, R.id.rl_own_group);
		ParentActivity p = started(main);
		// The right-hand title-bar button of the own-groups screen opens the create form.
		p.titleBarRightC.performClick(); // 创建
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) p.findViewById(R.id.et_group_name)).setText("新建戊群");
		((EditText) p.findViewById(R.id.et_group_number)).setText("50");
		// Type item 1 is chosen first, so that the purpose row is reached and filled. Type item 0
		// is chosen afterwards.
		click(p, R.id.rl_group_type);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(p, R.id.rl_group_zczy);
		click(p, R.id.cb_purpose_pro);
		p.titleBarRightC.performClick(); // 完成
		awaitShown(p, "投资人|");
		// The type changes after the purpose is picked, and the stored ext still carries the
		// purpose, so changing the type keeps it.
		click(p, R.id.rl_group_type);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(p, R.id.rl_group_position);
		tapRow(p, "漕溪北路");
		awaitShown(p, "上海市漕溪北路1号|");
		click(p, R.id.iv_add_pro);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		answerGallery(p);
		// On this form btn_search submits the group.
		click(p, R.id.btn_search);
		ParentActivity created = started(p);
		int g = lastGroup("新建戊群");
		JSONObject stored = server.group(g);
		// Type item 0 is stored as type 3, and the number typed in becomes maxCount.
		assertEquals(3, stored.getInt("type"));
		assertEquals(50, stored.getInt("maxCount"));
		assertEquals("投资人", stored.getJSONObject("ext").getString("purpose"));
		assertEquals("上海市漕溪北路1号", stored.getJSONObject("ext").getString("groupAddress"));
		awaitShown(created, "人脉众筹群|", "投资人|");

		menu(created, "修改群组");
		View form = created.currentFragment.getView();
		// The edit form opens filled with the group's type label. Only the description and size
		// are changed, so the stored type and purpose must not change.
		assertEquals("人脉众筹群", ((TextView) form.findViewById(R.id.tv_group_type)).getText());
		((EditText) form.findViewById(R.id.et_explain)).setText("改过的说明");
		((EditText) form.findViewById(R.id.et_group_number)).setText("60");
		click(created, R.id.btn_search);
		await(() -> "改过的说明".equals(server.group(g).getString("description")));
		assertEquals("投资人", server.group(g).getJSONObject("ext").getString("purpose"));
		assertEquals(3, server.group(g).getInt("type"));
		assertEquals(60, server.group(g).getInt("maxCount"));
	}

	@Test
	public void editingACrowdfundingGroupKeepsItsInviteCount() throws Exception {
		server.addUser("13510000042", "secret1", "群主众");
		loginAs("13510000042", "secret1");
		// rmzcNeedInviteNum can only be set through the request, so the group is created with a
		// direct call and then edited through the form.
		assertTrue(call(HttpUtil.CREATEGROUP, "groupName", "众筹改群", "type", 3, "pictureStr", PIC, "rmzcTargetNum", 50,
				"rmzcNeedInviteNum", 3, "address", "上海", "longitude", 121.0, "latitude", 31.2, "isMemberInvite", 1));
		int g = lastGroup("众筹改群");
		ParentActivity p = detail(g);
		menu(p, "修改群组");
		View form = p.currentFragment.getView();
		((EditText) form.findViewById(R.id.et_explain)).setText("改过");
		((EditText) form.findViewById(R.id.et_group_number)).setText("50");
		click(p, R.id.btn_search);
		await(() -> "改过".equals(server.group(g).getString("description")));
		// Editing without touching the invite count still leaves 3 stored in ext.
		assertEquals(3, server.group(g).getJSONObject("ext").getInt("rmzcNeedInviteNum"));
	}

	@Test
	public void myGroupsListsMineAndOneCanBePickedForAChat() throws Exception {
		server.addUser("13510000051", "secret1", "群主己");
		int g = newGroup("13510000051", "我的己群", 0);
		MainActivity main = loginAs("13510000051", "secret1");
		click(main, R.id.rb_tab_own);
		click(main, R.id.rl_own_group);
		ParentActivity mine = started(main);
		// Rows of groups the user created carry that label.
		assertTrue(rowText(awaitList(mine, "我的己群"), "我的己群").contains("创建的群|"));

		// Fragment id 9010 opens the group list as a picker, which returns the tapped group as its
		// result.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("intentFragmentId", 9010);
		ParentActivity pick = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		tapRow(pick, "我的己群");
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The pick comes back as an EventInfo in the "event" extra, and its event id is the
		// group's id.
		assertEquals(g, (int) ((EventInfo) shadowOf(pick).getResultIntent().getSerializableExtra("event")).getEventId());
	}

	@Test
	public void masterApprovesOneRequestAndRejectsAnotherButOthersCannotAudit() throws Exception {
		server.addUser("13510000061", "secret1", "群主庚");
		int g = newGroup("13510000061", "审核庚群", 0);
		int a = server.addUser("13510000062", "secret1", "申请甲");
		int b = server.addUser("13510000063", "secret1", "申请乙");
		loginAs("13510000062", "secret1");
		assertTrue(call(HttpUtil.JOINGROUP, "groupId", g, "reason", "我是申请甲", "resource", "资金", "requirement", "项目"));
		loginAs("13510000063", "secret1");
		assertTrue(call(HttpUtil.JOINGROUP, "groupId", g, "reason", "我是申请乙", "resource", "人脉", "requirement", "客户"));
		// Before the owner acts, an applicant is refused both approving another applicant and
		// listing the pending requests with type 8.
		assertFalse(call(HttpUtil.AGREEGROPUMEMBER, "groupId", g, "targetUserId", a));
		assertFalse(call(HttpUtil.PERPLELIST, "type", 8, "groupId", g));

		loginAs("13510000061", "secret1");
		ParentActivity p = detail(g);
		// The audit count on the page reaches 2 once both requests have loaded.
		await(() -> "2".equals(((TextView) p.findViewById(R.id.tv_group_audit_number)).getText().toString()));
		click(p, R.id.rl_audit);
		ListView l = awaitList(p, "申请乙");
		// Each request row joins the reason, resource and requirement into one line and offers an
		// agree button.
		assertTrue(rowText(l, "申请甲").contains("我是申请甲 资源：资金 需求：项目") && rowText(l, "申请甲").contains("|同意|"));
		// In a request row btn_search is the agree button. The member count then reaches 2, and
		// the row leaves the list.
		l.getAdapter().getView(row(l, "申请甲"), null, l).findViewById(R.id.btn_search).performClick();
		await(() -> server.group(g).getJSONArray("members").length() == 2);
		await(() -> row(l, "申请甲") < 0);
		// A long press on the other request opens a dialog, and btn_left in it rejects that
		// request.
		l.getOnItemLongClickListener().onItemLongClick(l, null, row(l, "申请乙"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		await(() -> server.group(g).getJSONArray("applicants").length() == 0);
		// Members end up as the owner and the approved applicant. The rejected applicant is
		// neither a member nor still an applicant.
		assertEquals(a, server.group(g).getJSONArray("members").getInt(1));
		assertEquals(2, server.group(g).getJSONArray("members").length());
		assertFalse(server.group(g).getJSONArray("members").toString().contains("" + b));
	}

	@Test
	public void masterInvitesAFriendWhoJoinsAndThenTurnsNotificationsOff() throws Exception {
		int owner = server.addUser("13510000071", "secret1", "群主辛");
		int g = newGroup("13510000071", "邀请辛群", 0);
		int friend = server.addUser("13510000072", "secret1", "好友辛");
		server.addFriends(owner, friend);
		loginAs("13510000071", "secret1");
		ParentActivity p = detail(g);
		click(p, R.id.rv_member);
		// ll_acefriend in the dialog starts the friend picker as a separate activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_acefriend).performClick();
		Intent i = awaitStarted(p, GroupMemberInviteActivity.class);
		GroupMemberInviteActivity invite = Robolectric.buildActivity(GroupMemberInviteActivity.class, i).setup().get();
		tapRow(invite, "好友辛");
		click(invite, R.id.btn_invite_true);
		// Confirming the invite finishes the picker. The friend becomes the second member, and
		// inviters maps the friend's id to the owner.
		await(invite::isFinishing);
		assertEquals(friend, server.group(g).getJSONArray("members").getInt(1));
		assertEquals(owner, server.group(g).getJSONObject("inviters").getInt("" + friend));

		menu(p, "消息通知");
		CheckBox box = (CheckBox) p.findViewById(R.id.check_new_msg_notification);
		// Clicking the checkbox turns new-message notifications off for this group.
		box.performClick();
		click(p, R.id.btn_finish);
		// optInt defaults to 1, so the wait ends only when the server has stored 0 for this owner.
		await(() -> server.group(g).getJSONObject("ext").optInt("push" + owner, 1) == 0);
		await(() -> !PreferenceSetting.getBooleanDefaultValues(p, g + PreferenceSetting.CHATMESSAGEWPUSH)); // at the reply
	}

	/** A group of the owner with the friend invited into it; leaves the friend logged in. */
	int groupWithInvitedFriend(String owner, String friend, String name) throws Exception {
		int o = server.addUser(owner, "secret1", "群主" + name);
		int f = server.addUser(friend, "secret1", "好友" + name);
		server.addFriends(o, f);
		int g = newGroup(owner, name, 0);
		// newGroup left the owner logged in, so the invite is sent by the owner. The member list
		// is a comma-separated string of user ids.
		assertTrue(call(HttpUtil.INVITEUSERJOINGROUP, "groupId", g, "chatGroupMemberList", "" + f, "name", "好友"));
		loginAs(friend, "secret1");
		return g;
	}

	@Test
	public void memberPicksRelatedMembersAndPostsTheInvitePhoto() throws Exception {
		int g = groupWithInvitedFriend("13510000081", "13510000082", "壬群");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < 11; i++) { // one more than a page
			int u = server.addUser("1351000009" + (char) ('a' + i), "secret1", "新人壬" + (char) ('a' + i));
			// The new users are friends of the friend logged in by groupWithInvitedFriend, who is
			// then the one inviting them on the next call.
			server.addFriends(AceApplication.userID, u);
			ids.append(i > 0 ? "," : "").append(u);
		}
		assertTrue(call(HttpUtil.INVITEUSERJOINGROUP, "groupId", g, "chatGroupMemberList", ids.toString(), "name", "新人"));
		ParentActivity p = detail(g);
		click(p, R.id.ll_group_addpro);
		GroupRelatedMemberFragment pick = Robolectric.buildActivity(GroupRelatedMemberFragment.class,
				awaitStarted(p, GroupRelatedMemberFragment.class)).setup().get();
		ListView l = awaitList(pick, "新人壬a");
		// The private refresh listener is read by reflection, so paging can be triggered without a
		// touch gesture.
		Field pull = PullToRefreshBase.class.getDeclaredField("mRefreshListener");
		pull.setAccessible(true);
		PullToRefreshBase.OnRefreshListener<ListView> gesture = (PullToRefreshBase.OnRefreshListener<ListView>) pull
				.get(pick.findViewById(R.id.country_lvcountry));
		// Pulling up loads the next page, which holds the eleventh user. Pulling down reloads from
		// the start, so the list drops back to the first page's 10 data rows.
		gesture.onPullUpToRefresh(null);
		await(() -> row(l, "新人壬k") >= 0);
		gesture.onPullDownToRefresh(null);
		await(() -> row(l, "新人壬k") < 0 && row(l, "新人壬a") >= 0);
		assertEquals(10, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
		tapRow(pick, "新人壬b");
		// The right title-bar item of the picker asks for a photo. Once the gallery is answered,
		// the group space opens and the picker finishes.
		click(pick, R.id.ll_titlebar_right_C);
		answerGallery(pick);
		ParentActivity space = started(pick); // the group's space, with the photo posted in it
		ListView posts = awaitList(space, "新人壬b");
		View post = posts.getAdapter().getView(row(posts, "新人壬b"), null, posts);
		// The post by the picked member shows exactly one shared photo.
		assertEquals(1, ((GridView) post.findViewById(R.id.gv_sharePhoto)).getAdapter().getCount());
		assertTrue(pick.isFinishing());
	}

	@Test
	public void memberRatesTheGroupOnceAndTheCommentShows() throws Exception {
		int g = groupWithInvitedFriend("13510000091", "13510000092", "癸群");
		ParentActivity p = detail(g);
		click(p, R.id.rl_wom);
		View wom = p.currentFragment.getView();
		// The rating area appears once the page has checked that this member has not rated yet.
		await(() -> wom.findViewById(R.id.ll_mark).isShown());
		((RatingBar) wom.findViewById(R.id.rb_judge)).setRating(5);
		assertEquals("非常靠谱，群众楷模", ((EditText) wom.findViewById(R.id.et_judge)).getText().toString());
		click(p, R.id.btn_judge);
		ListView judges = awaitList(p, "非常靠谱，群众楷模");
		// After rating, the area is hidden, the comment list gains one footer, and the server
		// stores 5 points.
		await(() -> !wom.findViewById(R.id.ll_mark).isShown());
		assertEquals(1, judges.getFooterViewsCount());
		assertEquals(5, server.group(g).getJSONArray("judges").getJSONObject(0).getInt("point"));
		// A second rating by the same member is refused.
		assertFalse(call(HttpUtil.SAVEJUDGESCORE_GROUP, "groupId", g, "point", 1, "content", "再评一次"));
	}

	/** A group, a guest's project forwarded to it with a red packet of 2 x 5 AP, approved by the owner. */
	int[] approvedPacket(String owner, String guest, String name) throws Exception {
		int o = server.addUser(owner, "secret1", "群主" + name);
		int g = newGroup(owner, name, 0);
		int u = server.addUser(guest, "secret1", "项目方" + name);
		int project = server.addProject(u, new JSONObject().put("projectName", "项目" + name));
		// With 100 AP, the cost of 10 for the owner plus 2 × 5 for the red packet leaves the guest
		// 80.
		server.addAp(u, 100);
		loginAs(guest, "secret1");
		assertTrue(call(HttpUtil.FORWARDINGAWARDS, "groupId", g, "projectId", project, "masterAp", 10,
				"abutmentUserCount", 2, "abutmentAp", 5, "content", "请支持"));
		// The packet's id is read back from the first abutment stored on the group.
		int packet = server.group(g).getJSONArray("abutments").getJSONObject(0).getInt("abutmentId");
		loginAs(owner, "secret1");
		assertTrue(call(HttpUtil.APPLYABUTMENTPROJECT, "groupId", g, "abutmentId", packet));
		// The order is group, packet, owner, guest, and callers index the array by it.
		return new int[] { g, packet, o, u };
	}

	@Test
	public void guestForwardsAProjectWithARewardAndTheOwnerApprovesIt() throws Exception {
		int owner = server.addUser("13510000101", "secret1", "群主子");
		int g = newGroup("13510000101", "对接子群", 0);
		int guest = server.addUser("13510000102", "secret1", "项目方子");
		server.addProject(guest, new JSONObject().put("projectName", "子项目"));
		server.addAp(guest, 100);
		loginAs("13510000102", "secret1");
		ParentActivity p = detail(g);
		click(p, R.id.rl_dock);
		tapRow(p, "子项目");
		shadowOf(Looper.getMainLooper()).idle();
		View form = p.currentFragment.getView();
		((EditText) form.findViewById(R.id.et_leaveMsg)).setText("请群主支持");
		((EditText) form.findViewById(R.id.et_num)).setText("2");
		((EditText) form.findViewById(R.id.et_reward)).setText("5");
		((EditText) form.findViewById(R.id.et_rewardForCreator)).setText("10");
		// The reminder adds 2 × 5 = 10 to the 10 for the creator, which gives 20.
		assertEquals("总共需要消耗20AP", ((TextView) form.findViewById(R.id.tv_remind)).getText());
		click(p, R.id.btn_confirm);
		await(() -> server.group(g).getJSONArray("abutments").length() == 1);
		// The guest starts with 100 AP and pays 20, which leaves 80.
		assertEquals(80, server.user(guest).getInt("abp"));

		loginAs("13510000101", "secret1");
		ParentActivity m = detail(g);
		// The owner's page shows one request waiting for approval.
		assertEquals("1", ((TextView) m.findViewById(R.id.tv_dock_remind)).getText());
		click(m, R.id.rl_dock);
		ListView l = awaitList(m, "请群主支持");
		// Agreeing sets the abutment's state to 1 and credits the owner with the 10 AP offered.
		l.getAdapter().getView(row(l, "子项目"), null, l).findViewById(R.id.btn_agree).performClick();
		await(() -> server.group(g).getJSONArray("abutments").getJSONObject(0).getInt("state") == 1);
		assertEquals(10, server.user(owner).getInt("abp"));
	}

	@Test
	public void aMemberClaimsTheRedPacketOnceUntilItIsGone() throws Exception {
		int[] x = approvedPacket("13510000111", "13510000112", "丑群");
		int me = server.addUser("13510000113", "secret1", "领取丑");
		server.addFriends(x[2], me);
		// approvedPacket left the owner logged in, so the owner invites the new friend directly.
		assertTrue(call(HttpUtil.INVITEUSERJOINGROUP, "groupId", x[0], "chatGroupMemberList", "" + me, "name", "领取丑"));
		loginAs("13510000113", "secret1");
		ParentActivity p = detail(x[0]); // the approved packet is the one post of the group's space
		await(() -> "1".equals(((TextView) p.findViewById(R.id.tv_groupspace_number)).getText().toString()));
		click(p, R.id.ll_group_spaces);
		ListView posts = awaitList(p, "红包人数：2人");
		// Leaving before the packet loads is harmless.
		posts.getAdapter().getView(row(posts, "红包人数：2人"), null, posts).findViewById(R.id.ll_item).performClick();
		p.onBackPressed();
		// The screen is usable again only once its loader is hidden, so the packet is opened a
		// second time after that.
		await(() -> p.loader.getVisibility() == View.GONE);
		posts.getAdapter().getView(row(posts, "红包人数：2人"), null, posts).findViewById(R.id.ll_item).performClick();
		awaitShown(p, "项目丑群|", "我要对接|");
		// Docking pays this member one share of 5 AP.
		click(p, R.id.btn_projectDock);
		await(() -> server.user(me).getInt("abp") == 5);
		// The packet page is opened again straight from its id under fragment 10031. It must show
		// that this member has already claimed it.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("abutmentId", x[1]);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("intentFragmentId", 10031)
				.putExtra("params", params);
		ParentActivity again = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		awaitShown(again, "已对接|", "领取丑|");
		// A second claim by the same member is refused.
		assertFalse(call(HttpUtil.ABUTMENTUSER, "abutmentId", x[1]));
	}

	@Test
	public void topicExchangeListsCurrentAndPastTopicsAndJoiningOpensItsChat() throws Exception {
		int o = server.addUser("13510000121", "secret1", "主持人");
		long now = System.currentTimeMillis();
		// One topic runs from an hour ago to an hour from now. The other ended two days ago, so it
		// belongs only in the past list.
		int topic = server.addTopicGroup(o, "主题寅", now - 3600000, now + 3600000);
		server.addTopicGroup(o, "旧主题寅", now - 3 * 86400000L, now - 2 * 86400000L);
		server.addUser("13510000122", "secret1", "听众寅");
		loginAs("13510000122", "secret1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("intentFragmentId", 90130)
				.putExtra("intentFragmentTitle", "主题交流").putExtra("type", 1);
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		awaitList(p, "主题寅");
		assertNull(list(p.getWindow().getDecorView(), "旧主题寅"));
		// ll_interest switches to the past topics. Going back returns to the current list before a
		// row is tapped.
		click(p, R.id.ll_interest);
		awaitList(p, "旧主题寅");
		p.onBackPressed();
		tapRow(p, "主题寅");
		awaitShown(p, "进行中|", "主持人|");
		click(p, R.id.btn_launch);
		awaitStarted(p, ChatContentActivity.class);
		// Joining opens the chat with group type 3 and adds the listener as the second member.
		assertEquals(3, (int) AceApplication.msginfo.getGrouptype());
		assertEquals(2, server.group(topic).getJSONArray("members").length());
	}

	@Test
	public void aFullGroupTakesNoMoreMembers() throws Exception {
		server.addUser("13510000131", "secret1", "群主卯");
		// With room for only one, the owner already fills the group.
		int g = newGroup("13510000131", "满员卯群", 0, 1);
		server.addUser("13510000132", "secret1", "迟到卯");
		loginAs("13510000132", "secret1");
		ParentActivity p = detail(g);
		click(p, R.id.btn_add);
		// click idles the looper, so the toast is there without waiting. Neither the button nor a
		// direct request leaves an applicant behind.
		assertEquals("此群已满！", ShadowToast.getTextOfLatestToast());
		assertFalse(call(HttpUtil.JOINGROUP, "groupId", g, "reason", "让我进"));
		assertEquals(0, server.group(g).getJSONArray("applicants").length());
	}
}
