/*
 * Robolectric tests that drive the app's "me" tab end to end against the `server` inherited from
 * AppTest. Each test seeds users and data on that server, logs in through own(), taps rows that
 * start ParentActivity screens, builds those screens with open(), and polls with await() until the
 * shown text or the server's record reflects the action. The helpers list, grid and row search
 * view trees and adapters so tests can find a row by the name it displays rather than by a fixed
 * position. AceApplication.userID, AceApplication.userInfo and PreferenceSetting values are
 * process-wide, so several tests switch users partway through by calling own() again.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import synenia.android.AceApplication;
import synenia.android.LoginActivity;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.own.SettingHelpActivity;
import synenia.entity.AceUser;
import synenia.service.UpdateService;
import synenia.util.AceConstant;
import synenia.util.PreferenceSetting;

public class OwnTest extends AppTest {

	/** Logs in and opens the "me" tab. */
	private MainActivity own(String mobile) throws Exception {
		// Every user in this class is seeded with the password "secret1", which own() relies on; a
		// user added with another password could not be logged in through it.
		MainActivity main = loginAs(mobile, "secret1");
		main.findViewById(R.id.rb_tab_own).performClick();
		// The tab counts as ready only once the decor view shows "ID: " followed by the logged-in
		// user's id, so later lookups see the current user's profile rather than a stale one.
		await(() -> text(main.getWindow().getDecorView()).contains("ID: " + AceApplication.userID));
		return main;
	}

	/** Taps a view that opens a new ParentActivity and returns that screen. */
	private static ParentActivity open(Activity from, View row) throws Exception {
		// The click only records the started intent in Robolectric. awaitStarted fetches that
		// intent and buildActivity(...).setup() then runs the new screen's lifecycle, because
		// nothing else would create the activity.
		row.performClick();
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, awaitStarted(from, ParentActivity.class)).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // pull-to-refresh lists start loading after a delay
		return p;
	}

	private static String text(View v) {
		return GroupTest.text(v);
	}

	/**
	 * Reads the text of the activity's whole window, so assertions see dialogs' parents, headers
	 * and lists together.
	 */
	private static String shown(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first ListView that is currently shown, or null. A
	 * hidden ListView is not returned, but its children are still searched, so a shown list nested
	 * inside it could be found.
	 */
	private static ListView list(View v) {
		if (v instanceof ListView && v.isShown()) {
			return (ListView) v;
		}
		// The loop condition re-checks instanceof ViewGroup, so a leaf view ends the loop at once
		// without a cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Unlike list(), this ignores visibility and returns the first GridView in depth-first order,
	 * so a grid on an off-screen page inside a ViewPager can still be found.
	 */
	private static GridView grid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = grid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/** The position in the list of the row that shows the name, or -1. */
	private static int row(ListView l, String name) {
		// Scans every adapter position, builds each row with getView(i, null, l) and matches on
		// its text. The result is an adapter position, which is what performItemClick and
		// onItemLongClick take. On an empty adapter the loop never runs and -1 comes back.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Positions with a null item are skipped before a view is built for them.
			if (l.getAdapter().getItem(i) != null
					&& text(l.getAdapter().getView(i, null, l)).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void myEventsAndMyProjectsListWhatIJoinedAndOwn() throws Exception {
		// Two users each get one event and one published project. Only the logged-in organizer's
		// entries may appear on the "my events" and "my projects" screens.
		int me = server.addUser("13600000061", "secret1", "组织者");
		int other = server.addUser("13600000062", "secret1", "别人");
		server.addEvent(me, "周末读书会", "2099-01-01 10:00", "2099-01-01 12:00");
		server.addEvent(other, "别人的活动", "2099-01-01 10:00", "2099-01-01 12:00");
		for (int owner : new int[] { me, other }) {
			// Both projects share the same fields and differ only in name and owner, so the owner
			// is the only thing that can keep the other user's project off the list.
			server.addProject(owner, new JSONObject().put("projectName", owner == me ? "我的众筹" : "别人的项目")
					.put("projectSummary", "摘要").put("projectDesc", "介绍").put("fundPayment", 100).put("endTime", "2099-01-01")
					.put("projectField", 1).put("projectDistrict", 2).put("projectPhase", 2).put("projectRequires", "1").put("publishState", 2));
		}
		MainActivity main = own("13600000061");
		ParentActivity events = open(main, main.findViewById(R.id.rl_own_event));
		await(() -> shown(events).contains("周末读书会"));
		// This is checked only after the await above has seen the organizer's own event, so the
		// list has loaded and the absence means the event was filtered out.
		assertFalse(shown(events).contains("别人的活动"));
		ParentActivity projects = open(main, main.findViewById(R.id.rl_own_project));
		await(() -> shown(projects).contains("我的众筹"));
		assertFalse(shown(projects).contains("别人的项目"));
	}

	/** Picks a picture from the gallery ("选取相册图片") for the row. */
	private static void photo(Activity a, View row) throws Exception {
		// Writes a real 20x20 JPEG to AceConstant.tmp, so the file that the gallery result points
		// to exists and can be decoded.
		AceConstant.tmp.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(AceConstant.tmp);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		row.performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		// Robolectric does not run the picker. The pending start-for-result is answered with
		// RESULT_OK and a file URI for the temp picture, as a gallery would return.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(AceConstant.tmp)));
		// Runs whatever the result handler posted to the main looper, so the picture is in place
		// before the next step.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void investorApplicationIsStoredForReviewAndShownAgain() throws Exception {
		int me = server.addUser("13600000081", "secret1", "投资人");
		MainActivity main = own("13600000081");
		ParentActivity p = open(main, main.findViewById(R.id.rl_own_project));
		// The "my projects" screen's list inside fl_content has as row 0 the entry for applying to
		// become a certified investor.
		View header = p.findViewById(R.id.fl_content);
		await(() -> shown(p).contains("申请成为认证投资人"));
		list(header).getAdapter().getView(0, null, list(header)).performClick();
		// The form is ready when the right title button reads "确定" (confirm) and the field row is
		// shown.
		await(() -> "确定".equals(p.titleBarRightCText.getText().toString()) && p.findViewById(R.id.rl_field).isShown());
		p.findViewById(R.id.rl_field).performClick();
		// The field grid is inside a ViewPager that fills in later, so the test waits for it
		// before clicking its first cell.
		await(() -> grid(p.findViewById(R.id.vp_viewPager)) != null);
		grid(p.findViewById(R.id.vp_viewPager)).performItemClick(null, 0, 0);
		// Confirms the chosen field and returns to the form, where the ID-card row must show
		// before any photos can be attached.
		p.titleBarRightC.performClick();
		await(() -> p.findViewById(R.id.rl_IDCard).isShown());
		photo(p, p.findViewById(R.id.rl_IDCard));
		photo(p, p.findViewById(R.id.rl_card));
		assertEquals("修改", p.titleBarRightCText.getText().toString()); // the page's onStart puts a plain user (state 0) in edit mode
		// Submitting opens a confirmation dialog. Its right button sends the application, after
		// which the server's record for the user changes investor_state to 1.
		p.titleBarRightC.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		await(() -> server.user(me).optInt("investor_state") == 1);
		// A fresh "my projects" screen reopens the application. The field picked at the first grid
		// cell has to be shown again, which proves it was stored rather than only held on the
		// earlier screen.
		ParentActivity again = open(main, main.findViewById(R.id.rl_own_project));
		await(() -> shown(again).contains("申请成为认证投资人"));
		list(again.findViewById(R.id.fl_content)).getAdapter().getView(0, null, null).performClick();
		await(() -> shown(again).contains("移动互联网"));
	}

	@Test
	public void investedProjectFilesDownloadOnceAtATime() throws Exception {
		int owner = server.addUser("13600000101", "secret1", "发起人");
		int me = server.addUser("13600000102", "secret1", "投资者");
		// The second user is made an investor. The log entry below, which carries that user's id,
		// puts the project on that user's "my projects" list as one they invested in.
		server.addInvestor(me);
		int project = server.addProject(owner, new JSONObject().put("projectName", "投过的项目").put("projectSummary", "摘要")
				.put("projectDesc", "介绍").put("fundPayment", 100).put("endTime", "2099-01-01").put("projectField", 1)
				.put("projectDistrict", 2).put("projectPhase", 2).put("projectRequires", "1").put("publishState", 2));
		server.projectPart(project, "projectLogList").add(new JSONObject().put("userInfo", new JSONObject().put("id", me)));
		// A single finance file is attached, so the download list must end up with exactly one
		// row. Its URL lives under the media base given by the synenia.media system property.
		server.projectPart(project, "financeList").add(new JSONObject().put("financeName", "商业计划书.pdf")
				.put("financeUrl", System.getProperty("synenia.media") + "files/plan.pdf"));
		MainActivity main = own("13600000102");
		ParentActivity p = open(main, main.findViewById(R.id.rl_own_project));
		// A one-element array lets the await lambda hand the found list out, since a lambda cannot
		// assign a local variable.
		ListView[] list = new ListView[1];
		await(() -> (list[0] = list(p.findViewById(R.id.fl_content))) != null && row(list[0], "投过的项目") >= 0);
		ListView projects = list[0];
		// The row's btn_projectEdit button opens that project's download list in the same
		// ParentActivity.
		projects.getAdapter().getView(row(projects, "投过的项目"), null, projects).findViewById(R.id.btn_projectEdit).performClick();
		await(() -> p.findViewById(R.id.lv_downloadList) != null && ((ListView) p.findViewById(R.id.lv_downloadList)).getCount() == 1);
		ListView files = (ListView) p.findViewById(R.id.lv_downloadList);
		// Robolectric numbers downloads from 0, which the app takes for an error; a device starts at 1
		((DownloadManager) p.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(System.getProperty("synenia.media"))));
		// The first tap shows the "开始下载" (download started) toast.
		files.performItemClick(null, 0, 0);
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		files.performItemClick(null, 0, 0); // already downloading: no second download
		// The second tap must add no toast at all, so exactly one toast has been shown over both
		// taps.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void albumUploadsACameraPhotoAndDeletesIt() throws Exception {
		server.addUser("13600000051", "secret1", "相册");
		MainActivity main = own("13600000051");
		ParentActivity album = open(main, main.findViewById(R.id.rl_own_album));
		// The grid is looked up once, before any upload. The later checks read its adapter, so
		// they depend on the screen keeping the same grid.
		GridView grid = grid(album.getWindow().getDecorView());
		// The camera answer below carries no data. The picture the test supplies is this JPEG
		// written to AceConstant.tmp beforehand.
		AceConstant.tmp.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(AceConstant.tmp);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The right title button opens a popup menu. Item 0 leads to the picture-source dialog,
		// where position 1 is the camera.
		album.titleBarRightA.performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
		menu.performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 1, 0); // 拍摄图片
		shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// The upload is asynchronous, so the test waits until the grid adapter holds exactly one
		// picture.
		await(() -> grid.getAdapter().getCount() == 1);

		// The popup's list found earlier is reused here. Menu item 1 followed by a tap on the
		// single cell removes that picture, taking the adapter back to zero.
		album.titleBarRightA.performClick();
		menu.performItemClick(null, 1, 0);
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.performClick();
		await(() -> grid.getAdapter().getCount() == 0);
	}

	@Test
	public void friendRequestSentFromPhoneContactsAndAcceptedShowsInBothFriendLists() throws Exception {
		int xiaowang = server.addUser("13600000001", "secret1", "小王");
		server.addUser("13600000002", "secret1", "小李");
		int me = server.addUser("13600000003", "secret1", "老张");
		// Only the first user gets a company name. The final check on the company tab looks for
		// it.
		server.setUserInfo(xiaowang, "firstCompanyName", "王氏公司");
		// MYPHONELISTS holds the first user's number, so that user shows on the new-friends screen
		// as a phone contact who can be added.
		PreferenceSetting.setStringValues(RuntimeEnvironment.getApplication(), PreferenceSetting.MYPHONELISTS, "13600000001");
		MainActivity main = own("13600000003");
		ParentActivity requests = open(main, main.findViewById(R.id.rl_own_newFriendsList));
		await(() -> shown(requests).contains("小王"));
		assertFalse(shown(requests).contains("目前没有好友申请"));
		// The list is taken before any wait. It must be the same ListView whose adapter later
		// holds the requests.
		ListView l = list(requests.getWindow().getDecorView());
		assertTrue(l.getChildAt(l.getHeaderViewsCount()).findViewById(R.id.btn_pass).getWidth() > l.getWidth() / 2); // the row's width, not its pictures'
		View wang = l.getAdapter().getView(row(l, "小王"), null, l);
		// A phone contact without a pending request shows "添加好友" (add friend). After the tap the
		// same row view changes to "等待验证" (awaiting verification).
		assertEquals("添加好友", ((TextView) wang.findViewById(R.id.btn_pass)).getText());
		wang.findViewById(R.id.btn_pass).performClick();
		await(() -> "等待验证".equals(((TextView) wang.findViewById(R.id.btn_pass)).getText().toString()));

		// 小王 sees my request, declines 小李 (a phone contact) by long-press and accepts mine
		PreferenceSetting.setStringValues(RuntimeEnvironment.getApplication(), PreferenceSetting.MYPHONELISTS, "13600000002");
		MainActivity wangMain = own("13600000001");
		ParentActivity wangRequests = open(wangMain, wangMain.findViewById(R.id.rl_own_newFriendsList));
		ListView wl = list(wangRequests.getWindow().getDecorView());
		await(() -> row(wl, "老张") >= 0 && row(wl, "小李") >= 0);
		// The long-click listener is called directly with a null view and the row's adapter
		// position, which opens the dialog with btn_delete.
		wl.getOnItemLongClickListener().onItemLongClick(wl, null, row(wl, "小李"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		await(() -> row(wl, "小李") < 0);
		View mine = wl.getAdapter().getView(row(wl, "老张"), null, wl);
		// An incoming request shows "通过验证" (accept). Accepting removes the row from the request
		// list and puts the requester on the friends screen.
		assertEquals("通过验证", ((TextView) mine.findViewById(R.id.btn_pass)).getText());
		mine.findViewById(R.id.btn_pass).performClick();
		await(() -> row(wl, "老张") < 0);
		ParentActivity wangFriends = open(wangMain, wangMain.findViewById(R.id.rl_own_contacts));
		await(() -> shown(wangFriends).contains("老张"));
		assertFalse(shown(wangFriends).contains("小李"));
		assertFalse(shown(wangFriends).contains("null")); // 老张 has no company

		// Logging back in as the requester must restore that user's id, checked on the next line,
		// before the requester's own friends screen opens.
		MainActivity again = own("13600000003");
		assertEquals(me, AceApplication.userID);
		again.findViewById(R.id.rl_own_contacts).performClick();
		// The screen is built here without open(). open() idles the main looper for a second,
		// which would let the friends load before the company tab is picked.
		ParentActivity myFriends = Robolectric.buildActivity(ParentActivity.class, awaitStarted(again, ParentActivity.class)).setup().get();
		// The company tab, picked before the friends arrive, fills in when they do.
		myFriends.findViewById(R.id.rb_tab_company).performClick();
		await(() -> shown(myFriends).contains("王氏公司"));
	}

	@Test
	public void findFriendsSuggestsAColleagueWhoThenSeesMyRequest() throws Exception {
		int me = server.addUser("13600000071", "secret1", "找朋友");
		int mate = server.addUser("13600000072", "secret1", "同事");
		// Both users get the same company name, which is what puts the colleague on the
		// find-friends suggestions.
		server.setUserInfo(me, "firstCompanyName", "同一公司");
		server.setUserInfo(mate, "firstCompanyName", "同一公司");
		MainActivity main = own("13600000071");
		ParentActivity find = open(main, main.findViewById(R.id.rl_own_addfriend));
		ListView l = list(find.getWindow().getDecorView());
		await(() -> row(l, "同事") >= 0);
		l.getAdapter().getView(row(l, "同事"), null, l).findViewById(R.id.btn_addfriend).performClick();
		// After the add button is tapped, the colleague's row leaves the suggestion list. The
		// request then has to reach the colleague's new-friends screen.
		await(() -> row(l, "同事") < 0);
		MainActivity mateMain = own("13600000072");
		ParentActivity requests = open(mateMain, mateMain.findViewById(R.id.rl_own_newFriendsList));
		ListView rl = list(requests.getWindow().getDecorView());
		await(() -> row(rl, "找朋友") >= 0);
	}

	/** The device's address book: one contact, 小周 13600000092. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean phones = uri.getPath().contains("phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] { "data1" } : new String[] { "_id", "display_name", "has_phone_number" });
			c.addRow(phones ? new Object[] { "13600000092" } : new Object[] { "1", "小周", 1 });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void syncedPhoneContactsEarnTheTaskApAndBringTheirUsersToMyRequests() throws Exception {
		int me = server.addUser("13600000091", "secret1", "同步者");
		server.addUser("13600000092", "secret1", "周先生");
		// Registers the provider under the contacts authority, so the app's contact queries reach
		// the Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		MainActivity main = own("13600000091");
		ParentActivity find = open(main, main.findViewById(R.id.rl_own_addfriend));
		find.findViewById(R.id.ll_interest).performClick();
		// "通讯录中共有1位联系人" (one contact in the address book) matches the provider's single row.
		await(() -> find.findViewById(R.id.btn_saveContacts) != null && shown(find).contains("通讯录中共有1位联系人"));
		find.findViewById(R.id.btn_saveContacts).performClick();
		await(() -> server.user(me).optInt("isConnectBook") == 1);
		// After the sync is saved, the server marks isConnectBook as 1 and credits 10 AP, starting
		// from the 0 a new user has.
		assertEquals(10, server.user(me).optInt("abp"));
		// With the locally stored phone list emptied, the contact's user can only reach the
		// request list through the contacts synced to the server.
		PreferenceSetting.setStringValues(main, PreferenceSetting.MYPHONELISTS, "");
		ParentActivity requests = open(main, main.findViewById(R.id.rl_own_newFriendsList));
		ListView l = list(requests.getWindow().getDecorView());
		await(() -> row(l, "周先生") >= 0);
	}

	@Test
	public void profilePageShowsBadgeVisitorsLikesAndMyCard() throws Exception {
		int me = server.addUser("13600000011", "secret1", "主人");
		int visitor = server.addUser("13600000012", "secret1", "来访者");
		int liker = server.addUser("13600000013", "secret1", "点赞人");
		server.addVisit(visitor, me);
		server.addLike(liker, me);
		// The unread new-friend count is stored under a key built from the user id plus
		// MYNOTREADFRIENDR. Setting it to 3 must make the badge read "3".
		PreferenceSetting.setIntValues(RuntimeEnvironment.getApplication(), me + PreferenceSetting.MYNOTREADFRIENDR, 3);
		MainActivity main = own("13600000011");
		await(() -> shown(main).contains("AP: 0"));
		assertEquals("3", main.tv_message_newFriend.getText().toString());
		ParentActivity visitors = open(main, main.findViewById(R.id.ll_visitors));
		await(() -> shown(visitors).contains("来访者"));
		// Visitors and likes are separate lists. The liker must not appear among the visitors.
		assertFalse(shown(visitors).contains("点赞人"));
		ParentActivity likes = open(main, main.findViewById(R.id.rl_own_likeList));
		await(() -> shown(likes).contains("点赞人"));
		ParentActivity card = open(main, main.findViewById(R.id.rl_own_card));
		await(() -> card.findViewById(R.id.ll_card_view).isShown());
		assertEquals("主人", ((TextView) card.findViewById(R.id.tv_username)).getText().toString());
		((synenia.android.ShareCardUser) card.currentFragment).savePictureToStorage();
		String saved = ShadowToast.getTextOfLatestToast().replace("名片成功保存至：", "");
		assertTrue(saved, new java.io.File(android.os.Environment.getExternalStorageDirectory(), saved).isFile());
		// Opening the new-friends screen must hide the badge on the main screen that was set to 3
		// above.
		open(main, main.findViewById(R.id.rl_own_newFriendsList));
		assertEquals(View.GONE, main.tv_message_newFriend.getVisibility());
	}

	@Test
	public void editedCompanyFriendGoalAndLabelsAreStoredAndShownOnMyCard() throws Exception {
		int me = server.addUser("13600000021", "secret1", "改资料");
		MainActivity main = own("13600000021");
		ParentActivity details = open(main, main.findViewById(R.id.ll_own_info));
		// A fresh user has no specialty, so the field starts out as an empty string.
		assertEquals("", ((TextView) details.findViewById(R.id.tv_mydetails_specialty)).getText().toString());
		details.findViewById(R.id.rl_mydetails_company).performClick();
		await(() -> details.findViewById(R.id.et_intput) != null && details.findViewById(R.id.et_intput).isShown());
		((EditText) details.findViewById(R.id.et_intput)).setText("新公司");
		details.titleBarRightC.performClick();
		await(() -> ((TextView) details.findViewById(R.id.tv_mydetails_company)).getText().toString().equals("新公司"));
		details.findViewById(R.id.rl_mydetails_location).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		await(() -> Integer.valueOf(3).equals(AceApplication.userInfo.getLocationId())); // the third place's server id
		details.findViewById(R.id.rl_mydetails_purpose).performClick();
		await(() -> details.findViewById(R.id.cb_purpose_tz) != null && details.findViewById(R.id.cb_purpose_tz).isShown());
		// Checking cb_purpose_tz and confirming stores the goal that is shown as "找投资" (seeking
		// investment).
		details.findViewById(R.id.cb_purpose_tz).performClick();
		details.titleBarRightC.performClick();
		await(() -> ((TextView) details.findViewById(R.id.tv_mydetails_purpose)).getText().toString().equals("找投资"));
		details.findViewById(R.id.rl_mydetails_tag).performClick();
		await(() -> grid(details.findViewById(R.id.viewpager)) != null);
		GridView tags = grid(details.findViewById(R.id.viewpager));
		// Two tags are picked first. Confirming with fewer than three shows the toast and saves
		// nothing. A third tag then lets the save go through, and the server stores exactly 3
		// tags.
		tags.performItemClick(null, 0, 0);
		tags.performItemClick(null, 1, 0);
		details.titleBarRightC.performClick();
		assertEquals("标签选择栏中的标签数少于3个，请重新选择", ShadowToast.getTextOfLatestToast());
		tags.performItemClick(null, 2, 0);
		details.titleBarRightC.performClick();
		await(() -> server.user(me).getJSONArray("tabList").length() == 3);
		await(() -> ((TextView) details.findViewById(R.id.tv_mydetails_tag)).getText().length() > 0);
		ParentActivity card = open(main, main.findViewById(R.id.rl_own_card));
		await(() -> card.findViewById(R.id.ll_card_view).isShown());
		assertTrue(shown(card).contains("新公司"));
	}

	@Test
	public void privacyAndPushAreSavedAndReadBackAndLogoutClearsTheSavedLogin() throws Exception {
		int me = server.addUser("13600000031", "secret1", "设置者");
		MainActivity main = own("13600000031");
		ParentActivity settings = open(main, main.findViewById(R.id.rl_own_setting));
		CheckBox push = (CheckBox) settings.findViewById(R.id.cb_message_remind);
		// Push messages start switched on. One tap must turn off the per-user preference (user id
		// plus SETTINGNOTIFACAIONT) and set isPushMessage to 0 in userInfo.
		assertTrue(push.isChecked());
		push.performClick();
		await(() -> !PreferenceSetting.getBooleanDefaultValues(settings, me + PreferenceSetting.SETTINGNOTIFACAIONT));
		assertEquals(0, (int) AceApplication.userInfo.getIsPushMessage());
		settings.findViewById(R.id.rl_privacy_setting).performClick();
		await(() -> settings.findViewById(R.id.cb_setting_spaceRemind) != null);
		// Toggling cb_setting_spaceRemind and confirming makes userInfo report privacy 1.
		settings.findViewById(R.id.cb_setting_spaceRemind).performClick();
		settings.titleBarRightC.performClick();
		await(() -> AceApplication.userInfo.getPrivacy() != null && AceApplication.userInfo.getPrivacy() == 1);

		// Logging out must open the login screen, clear the saved token and the auto-login flag,
		// and reset userID to 0.
		settings.findViewById(R.id.btn_quit).performClick();
		awaitStarted(settings, LoginActivity.class);
		assertEquals("", PreferenceSetting.getStringValues(settings, "token"));
		assertFalse(PreferenceSetting.getBooleanValues(settings, "isAutoLogin"));
		assertEquals(0, AceApplication.userID);

		// After logging in again, the push and privacy choices must come back from storage. The
		// space-remind box is checked and the event-visible box stays unchecked.
		MainActivity back = own("13600000031");
		assertEquals(0, (int) AceApplication.userInfo.getIsPushMessage());
		ParentActivity again = open(back, back.findViewById(R.id.rl_own_setting));
		again.findViewById(R.id.rl_privacy_setting).performClick();
		await(() -> again.findViewById(R.id.cb_setting_spaceRemind) != null);
		assertTrue(((CheckBox) again.findViewById(R.id.cb_setting_spaceRemind)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_setting_eventvisible)).isChecked());
	}

	@Test
	public void weiboBindingTaskEarnsApThatPaysForRatingAnotherUsersWordOfMouth() throws Exception {
		server.addUser("13600000041", "secret1", "做任务");
		int target = server.addUser("13600000042", "secret1", "被评人");
		MainActivity main = own("13600000041");
		// Tapping the AP figure opens a dialog whose right button opens the task screen.
		main.findViewById(R.id.tv_abp).performClick();
		Dialog abp = ShadowDialog.getLatestDialog();
		ParentActivity tasks = open(main, abp.findViewById(R.id.btn_right));
		await(() -> tasks.findViewById(R.id.rl_own_bound_weibo).isShown());
		tasks.titleBarRightC.performClick(); // 规则: the rules picture from the media server
		await(() -> tasks.findViewById(R.id.iv_regulation) != null
				&& ((ImageView) tasks.findViewById(R.id.iv_regulation)).getDrawable() instanceof BitmapDrawable);
		// The rules picture is checked by its decoded height of 480, which shows the image itself
		// was loaded and not just a placeholder.
		assertEquals(480, ((ImageView) tasks.findViewById(R.id.iv_regulation)).getDrawable().getIntrinsicHeight());
		tasks.onBackPressed();
		tasks.findViewById(R.id.rl_own_bound_weibo).performClick();
		await(() -> tasks.findViewById(R.id.btn_finish) != null && tasks.findViewById(R.id.btn_finish).isShown());
		tasks.findViewById(R.id.btn_finish).performClick();
		// Finishing the binding sets isWeiboKey to 1 in userInfo. The day-task list then marks
		// that task as done and leaves the address-book sync task without the done suffix.
		await(() -> AceApplication.userInfo.getIsWeiboKey() != null && AceApplication.userInfo.getIsWeiboKey() == 1);
		tasks.onBackPressed();
		tasks.findViewById(R.id.rl_own_day_task).performClick();
		await(() -> shown(tasks).contains("绑定新浪微博（已完成）"));
		assertTrue(shown(tasks).contains("同步通讯录|"));

		// the 10 AP earned pay for rating another user, as a word-of-mouth request in chat opens it
		own("13600000041");
		assertEquals(10, (int) AceApplication.userInfo.getAbp());
		// The rating screen is opened directly with the fragment id, title and target user it
		// expects in its extras.
		Intent rate = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class)
				.putExtra("intentFragmentId", 10002).putExtra("intentFragmentTitle", "口碑评价").putExtra("user", new AceUser(target));
		ParentActivity wom = Robolectric.buildActivity(ParentActivity.class, rate).setup().get();
		await(() -> wom.findViewById(R.id.btn_judge).isShown());
		((EditText) wom.findViewById(R.id.et_judge)).setText("靠谱");
		wom.findViewById(R.id.btn_judge).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// Submitting one rating costs 1 AP: 10 becomes 9.
		await(() -> AceApplication.userInfo.getAbp() == 9);
		MainActivity judged = own("13600000042");
		ParentActivity mine = open(judged, judged.findViewById(R.id.ll_wom));
		await(() -> shown(mine).contains("靠谱"));
		// The rated user's own page shows the comment and a count of one rater.
		assertTrue(shown(mine).contains("已有1人评价"));
	}

	@Test
	public void couponRowOpensTheCouponDialog() throws Exception {
		server.addUser("13600000111", "secret1", "券主");
		MainActivity main = own("13600000111");
		ParentActivity coupons = open(main, main.findViewById(R.id.rl_own_coupon));
		ListView l = list(coupons.findViewById(R.id.fl_content));
		// The coupon list is not seeded in this test but must already have rows when the screen
		// opens.
		assertTrue(l.getAdapter().getCount() > 0);
		// Clicking with the row's own view opens the coupon dialog. Its fl_close button has to
		// dismiss it.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing() && d.findViewById(R.id.rl_couponMine) != null);
		d.findViewById(R.id.fl_close).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void myAccountShowsItsFigures() throws Exception {
		server.addUser("13600000121", "secret1", "账户");
		MainActivity main = own("13600000121");
		ParentActivity account = open(main, main.findViewById(R.id.rl_own_account));
		// The account figures appear as one run of text, with the values separated by "|" in the
		// joined screen text.
		await(() -> shown(account).contains("30,000.00|35,000.00|35%"));
	}

	@Test
	public void helpAboutAndVersionCheckFromSettings() throws Exception {
		server.addUser("13600000131", "secret1", "看帮助");
		// The server reports 5.2.0 while the about page shows version 5.1.4, so the version check
		// finds a newer version and offers an update. Its left button starts UpdateService.
		server.versionNum = "5.2.0";
		MainActivity main = own("13600000131");
		ParentActivity settings = open(main, main.findViewById(R.id.rl_own_setting));
		settings.findViewById(R.id.rl_latest_version).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(text(update.getWindow().getDecorView()).contains("发现新的版本，是否需要更新？"));
		update.findViewById(R.id.btn_left).performClick();
		assertEquals(UpdateService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());

		settings.findViewById(R.id.rl_usehelp).performClick();
		// Runs the posted work so the help page's rows exist before rl_help_2 is tapped.
		ShadowLooper.idleMainLooper();
		settings.findViewById(R.id.rl_help_2).performClick();
		Intent page = awaitStarted(settings, SettingHelpActivity.class);
		ImageView guide = (ImageView) Robolectric.buildActivity(SettingHelpActivity.class, page).setup().get().findViewById(R.id.iv_help);
		// The second help row must open SettingHelpActivity showing the user_guide_2 drawable.
		assertEquals(R.drawable.user_guide_2, shadowOf(guide.getDrawable()).getCreatedFromResId());
		settings.onBackPressed();
		settings.findViewById(R.id.rl_aboutace).performClick();
		await(() -> shown(settings).contains("关于AceBridge|") && shown(settings).contains("版本 5.1.4"));
	}
}
