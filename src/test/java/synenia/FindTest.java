/*
 * Robolectric tests for the find tab: its entry rows, nearby people and their profiles, people
 * search, the space feed with its likes, replies, filters, publishing and deletion, QR code
 * saving, people you may know, and card sharing. Users and friendships are seeded on the
 * `FindTestBase` fake `server`. Posts are seeded through `space`, which appends JSON records that
 * the tests later read to see what the app changed. Screens are reached by clicking views or by
 * building `ParentActivity` from an intent carrying an `intentFragmentId`. Some tests skip the
 * screens and call server endpoints through `post` to check the messages the server answers with.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import synenia.android.AceApplication;
import synenia.android.AlbumActivity;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.find.FindSpaceShareTypeDialog;
import synenia.android.find.SearchTempMainFragment;
import synenia.android.find.SlideListview;
import synenia.android.find.UserInviteActivity;

public class FindTest extends FindTestBase {

	/** A post by this user in the space (of a group when groupId > 0); returns its JSON. */
	private JSONObject space(int userId, String text, int shareType, int groupId) throws Exception {
		// The id is the list size plus one before the append, so ids are 1-based positions in
		// `server.spaces`; the empty `likes` and `replies` arrays are where the app's likes and
		// replies land.
		JSONObject sp = new JSONObject().put("id", server.spaces.size() + 1).put("userId", userId).put("type", 1)
				.put("message", text).put("messageDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("shareType", shareType).put("groupId", groupId).put("likes", new JSONArray())
				.put("replies", new JSONArray());
		server.spaces.add(sp);
		return sp;
	}

	private ParentActivity row(MainActivity main, int id) throws Exception {
		// Clicks the view with this id on the main screen's current fragment and returns the
		// `ParentActivity` that click started.
		return open(main, main.currentFragment.getView().findViewById(id));
	}

	@Test
	public void theFindTabRowsOpenTheirScreens() throws Exception {
		MainActivity main = findTab("13500000001", "甲");
		// The right title bar button stays hidden on the find tab; the group tab in a later test
		// shows it.
		assertEquals(View.GONE, main.titleBarRightA.getVisibility());
		// Each pair is a row view and the `intentFragmentId` its click must start; for example
		// `rl_group` starts 10038, the event list.
		int[][] rows = { { R.id.rl_find_group, 9007 }, { R.id.rl_find_friend, 9003 }, { R.id.rl_space_friends, 1401 },
				{ R.id.rl_space_people, 1003 }, { R.id.rl_space_task, 200 }, { R.id.rl_near_group, 9005 },
				{ R.id.rl_weixin, 9008 }, { R.id.rl_group, 10038 } };
		for (int[] r : rows) {
			main.currentFragment.getView().findViewById(r[0]).performClick();
			assertEquals(r[1], awaitStarted(main, ParentActivity.class).getIntExtra("intentFragmentId", 0));
		}
	}

	@Test
	public void nearbyPeopleListsTheOnesCloseByAndOpensTheirProfileGroupsAndAlbum() throws Exception {
		int near = server.addUser("13500000011", "secret1", "近邻");
		server.setUserInfo(near, "longitude", 121.46);
		server.setUserInfo(near, "latitude", 31.21);
		server.setUserInfo(near, "photoList", new JSONArray().put(new JSONObject().put("photoId", 1)
				.put("photoSmallUrl", "p.jpg").put("photoBigUrl", "p.jpg")));
		int far = server.addUser("13500000012", "secret1", "远方");
		server.setUserInfo(far, "longitude", 116.4);
		server.setUserInfo(far, "latitude", 39.9);
		server.addGroup(near, "近邻的群");
		server.addFriends(near, far);
		space(near, "近邻的动态", 0, 0);
		space(far, "别人的动态", 0, 0);
		// The location is set both before and after `findTab`, so the nearby list is loaded for
		// these coordinates; the neighbour at 121.46, 31.21 is close, while 116.4, 39.9 is far.
		locate(121.45, 31.2);
		MainActivity main = findTab("13500000013", "我");
		locate(121.45, 31.2);
		ParentActivity p = row(main, R.id.rl_space_people);
		ListView lv = list(p, 1);
		await(() -> tick() && rows(lv).contains("近邻"));
		assertFalse(rows(lv).contains("远方"));
		// The row's text is used both as the failure message and as the text that must show a
		// distance in km.
		assertTrue(row(lv, rowOf(lv, "近邻")), row(lv, rowOf(lv, "近邻")).contains("km"));
		clickRow(lv, rowOf(lv, "近邻"));
		await(() -> p.currentFragment.getView() != null && p.currentFragment.getView().findViewById(R.id.tv_name) != null
				&& text(p.currentFragment.getView(), R.id.tv_name).equals("近邻"));
		View profile = p.currentFragment.getView();
		// The count 1 matches the one group added for this user.
		assertEquals("Ta的群组（1）", text(profile, R.id.tv_group));
		profile.findViewById(R.id.ll_group).performClick();
		ListView groups = list(p, 1);
		assertTrue(rows(groups).contains("近邻的群"));
		p.onBackPressed();
		profile.findViewById(R.id.ll_friend).performClick();
		ListView friends = list(p, 1);
		// The friends list shows the far user because the two were made friends above.
		assertTrue(rows(friends).contains("远方"));
		p.onBackPressed();
		profile.findViewById(R.id.ll_space).performClick();
		ListView hers = list(p, 1);
		await(() -> tick() && rows(hers).contains("近邻的动态"));
		// Only this user's own posts are listed, not another user's.
		assertFalse(rows(hers).contains("别人的动态"));
		p.onBackPressed();
		profile.findViewById(R.id.ll_poto).performClick();
		// A one-element array lets the lambda store the grid it finds, since a captured local must
		// be effectively final.
		GridView[] album = new GridView[1];
		await(() -> tick() && (album[0] = find(p.currentFragment.getView(), GridView.class)) != null
				&& album[0].getAdapter().getCount() == 1);
		album[0].getAdapter().getView(0, null, album[0]).performClick();
		awaitStarted(p, AlbumActivity.class);
	}

	@Test
	public void searchesPeopleByNameAndGenderFromTheGroupTabSearch() throws Exception {
		int he = server.addUser("13500000021", "secret1", "搜人甲");
		server.setUserInfo(he, "gender", 1);
		int she = server.addUser("13500000022", "secret1", "搜人乙");
		server.setUserInfo(she, "gender", 0);
		MainActivity main = findTab("13500000023", "我");
		main.findViewById(R.id.rb_tab_group).performClick();
		await(() -> main.titleBarRightA.getVisibility() == View.VISIBLE);
		ParentActivity p = open(main, main.titleBarRightA);
		p.findViewById(R.id.rb_option_second).performClick(); // the people tab, with no field focused
		SearchTempMainFragment people = null;
		// Keeps the last `SearchTempMainFragment` among the child fragments, the people search
		// page.
		for (android.support.v4.app.Fragment f : p.currentFragment.getChildFragmentManager().getFragments()) {
			people = f instanceof SearchTempMainFragment ? (SearchTempMainFragment) f : people;
		}
		View v = people.getView();
		((EditText) v.findViewById(R.id.actv_name)).setText("搜人");
		v.findViewById(R.id.rl_gender).performClick();
		// Choosing list item 1 leaves only the user whose gender was set to 1 in the results.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		v.findViewById(R.id.btn_search).performClick();
		ListView lv = list(p, 1);
		assertTrue(rows(lv).contains("搜人甲"));
		assertFalse(rows(lv).contains("搜人乙"));
	}

	@Test
	public void theSpaceFeedShowsFriendsPostsLetsThemBeLikedAndFiltersByShareType() throws Exception {
		int friend = server.addUser("13500000031", "secret1", "好友");
		int stranger = server.addUser("13500000032", "secret1", "路人");
		MainActivity main = findTab("13500000033", "我");
		// The friendship is added after `findTab` because the signed-in user's id is known only
		// then.
		server.addFriends(friend, AceApplication.userID);
		JSONObject need = space(friend, "找一位技术合伙人", 2, 0);
		space(friend, "招聘前端", 3, 0);
		// The stranger is not a friend, so this post must stay out of the friends' feed.
		space(stranger, "路人的动态", 0, 0);
		ParentActivity p = row(main, R.id.rl_space_friends);
		ListView lv = list(p, 2);
		await(() -> tick() && rows(lv).contains("找一位技术合伙人"));
		assertTrue(rows(lv).contains("招聘前端"));
		assertFalse(rows(lv).contains("路人的动态"));
		// The first shown row must be laid out with non-zero sizes.
		assertTrue(shownRow(lv, 0).findViewById(R.id.tv_user_name).getWidth() > 0
				&& shownRow(lv, 0).findViewById(R.id.tv_publish_time).getHeight() > 0);
		rowView(lv, rowOf(lv, "找一位技术合伙人")).findViewById(R.id.ll_like).performClick();
		await(() -> need.getJSONArray("likes").length() == 1);

		// back from the publish screen the share-type filter still works
		p.titleBarRightC.performClick();
		await(() -> p.currentFragment.getView() != null && p.currentFragment.getView().findViewById(R.id.et_shareContent) != null);
		p.onBackPressed();
		p.titleBarName.performClick();
		Intent request = awaitStarted(p, FindSpaceShareTypeDialog.class);
		Activity types = Robolectric.buildActivity(FindSpaceShareTypeDialog.class, request).setup().get();
		// Row 2 of the share types is picked, and the dialog's result is delivered with request
		// code 701; afterwards only the shareType 3 post is gone.
		clickRow((ListView) types.findViewById(R.id.lv_shareList), 2);
		shadowOf(p).receiveResult(request, 701, shadowOf(types).getResultIntent());
		await(() -> tick() && !rows(lv).contains("招聘前端"));
		assertTrue(rows(lv).contains("找一位技术合伙人"));
	}

	@Test
	public void publishesAPostWithAPhotoAndPeopleToNotify() throws Exception {
		int friend = server.addUser("13500000041", "secret1", "被提醒的人");
		MainActivity main = findTab("13500000042", "发布者");
		server.addFriends(friend, AceApplication.userID);
		ParentActivity p = row(main, R.id.rl_space_friends);
		list(p, 0);
		p.titleBarRightC.performClick();
		await(() -> p.currentFragment.getView() != null && p.currentFragment.getView().findViewById(R.id.et_shareContent) != null);
		View v = p.currentFragment.getView();
		int before = server.spaces.size();
		p.titleBarRightC.performClick();
		// Publishing with empty content is refused before anything reaches the server.
		awaitToast("内容不能为空！");
		((EditText) v.findViewById(R.id.et_shareContent)).setText("今天的路演很成功");
		((GridView) v.findViewById(R.id.gv_sharePhoto)).performItemClick(null, 0, 0);
		pickPhoto(p);
		v.findViewById(R.id.rl_remind).performClick();
		Intent request = awaitStarted(p, UserInviteActivity.class);
		// The controller is kept so the invite screen can be taken through the pause-to-resume
		// cycle below.
		org.robolectric.android.controller.ActivityController<UserInviteActivity> inviting = Robolectric
				.buildActivity(UserInviteActivity.class, request).setup();
		Activity invite = inviting.get();
		await(() -> tick() && texts(invite.getWindow().getDecorView()).contains("被提醒的人"));
		invite.findViewById(R.id.ll_titlebar_right_C).performClick();
		// Leaving the app for a moment keeps the pick shown as picked.
		inviting.pause().stop().restart().start().resume();
		ListView friends = ((SlideListview) invite.findViewById(R.id.country_lvcountry)).getRefreshableView();
		assertEquals(View.VISIBLE,
				rowView(friends, rowOf(friends, "被提醒的人")).findViewById(R.id.contact_select).getVisibility());
		invite.findViewById(R.id.btn_invite_true).performClick();
		// The invite screen's result is delivered to the publish screen with request code 501.
		shadowOf(p).receiveResult(request, 501, shadowOf(invite).getResultIntent());
		p.titleBarRightC.performClick();
		await(() -> server.spaces.size() == before + 1);
		JSONObject post = server.spaces.get(before);
		assertEquals("今天的路演很成功", post.getString("message"));
		assertTrue(post.getString("messagePhoto").startsWith("http"));
		// `phoneList` carries the notified friend's user id as a string.
		assertEquals(String.valueOf(friend), post.getString("phoneList"));
	}

	@Test
	public void aPostIsCommentedRepliedLikedCopiedAndItsShareCancelled() throws Exception {
		int friend = server.addUser("13500000051", "secret1", "作者");
		MainActivity main = findTab("13500000052", "读者");
		server.addFriends(friend, AceApplication.userID);
		JSONObject post = space(friend, "周末一起爬山", 0, 0);
		// A reply by the author is seeded so that clicking it makes the next comment a reply to
		// the author.
		post.getJSONArray("replies").put(new JSONObject().put("replyId", 900).put("userId", friend).put("text", "有人吗")
				.put("date", "2026-01-01 10:00"));
		ParentActivity p = row(main, R.id.rl_space_friends);
		ListView lv = list(p, 1);
		await(() -> tick() && rows(lv).contains("周末一起爬山"));
		rowView(lv, rowOf(lv, "周末一起爬山")).findViewById(R.id.ll_item).performClick();
		await(() -> p.currentFragment.getView() != null && p.currentFragment.getView().findViewById(R.id.et_content) != null
				&& p.currentFragment.getView().findViewById(R.id.ll_spaceinfo).getVisibility() == View.VISIBLE);
		View v = p.currentFragment.getView();
		ListView comments = v.findViewById(R.id.lv_msgList);
		clickRow(comments, rowOf(comments, "有人吗"));
		((EditText) v.findViewById(R.id.et_content)).setText("算我一个");
		v.findViewById(R.id.btn_send).performClick();
		await(() -> rows(comments).contains("算我一个"));
		// The new reply sits at index 1, after the seeded one, and is addressed to the author.
		assertEquals(friend, post.getJSONArray("replies").getJSONObject(1).getInt("toUserId"));
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, rowOf(comments, "算我一个"), 0);
		// Item 0 of the long-click menu deletes the reader's own reply, which takes the replies
		// back to one.
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
		await(() -> post.getJSONArray("replies").length() == 1);

		v.findViewById(R.id.ll_like).performClick();
		await(() -> post.getJSONArray("likes").length() == 1 && texts(v).contains("相关人脉(1)"));
		v.findViewById(R.id.ll_like).performClick();
		// A second like on the same post is refused.
		awaitToast("你已赞过 ！");
		menu(p, "取消分享");
		awaitToast("请求成功");
		// Cancelling the share also takes the reader's like off the post.
		assertEquals(0, post.getJSONArray("likes").length());
	}

	@Test
	public void myOwnPostIsCopiedAndDeleted() throws Exception {
		MainActivity main = findTab("13500000111", "我");
		JSONObject post = space(AceApplication.userID, "我的第一条动态", 0, 0);
		ParentActivity p = row(main, R.id.rl_space_friends);
		ListView lv = list(p, 1);
		await(() -> tick() && rows(lv).contains("我的第一条动态"));
		rowView(lv, rowOf(lv, "我的第一条动态")).findViewById(R.id.ll_item).performClick();
		await(() -> p.currentFragment.getView() != null && p.currentFragment.getView().findViewById(R.id.ll_spaceinfo) != null
				&& p.currentFragment.getView().findViewById(R.id.ll_spaceinfo).getVisibility() == View.VISIBLE);
		View v = p.currentFragment.getView();
		v.findViewById(R.id.tv_shareText).performLongClick();
		// Item 0 of the long-click menu copies the post text to the clipboard.
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("我的第一条动态", cm.getPrimaryClip().getItemAt(0).getText().toString());
		menu(p, "删除动态");
		clickDialogButton(R.id.btn_left);
		// Deleting marks the post `deleted` rather than removing it from `server.spaces`.
		await(() -> post.has("deleted"));
	}

	@Test
	public void spaceRulesRefuseNonMembersSecondLikesAndOthersDeletes() throws Exception {
		int owner = server.addUser("13500000061", "secret1", "群主");
		int group = server.addGroup(owner, "创业群");
		JSONObject inGroup = space(owner, "群里的动态", 0, group);
		JSONObject mine = space(owner, "群主的动态", 0, 0);
		findTab("13500000062", "外人");
		assertEquals("不是群成员不能评论", post("mobile/replySpace_3.html", "id", inGroup.getInt("id"), "messageContent", "hi"));
		assertEquals("不是群成员不能分享", post("mobile/shareLikeSpace_3.html", "id", inGroup.getInt("id")));
		// An empty answer means the like was accepted, so the same like repeated next is refused.
		assertEquals("", post("mobile/shareLikeSpace_3.html", "id", mine.getInt("id")));
		assertEquals("你已赞过 ！", post("mobile/shareLikeSpace_3.html", "id", mine.getInt("id")));
		assertEquals("只能删除自己的动态", post("mobile/deleteSpace_3.html", "id", mine.getInt("id")));
		// The refused comment left the group post without replies.
		assertEquals(0, inGroup.getJSONArray("replies").length());
	}

	@Test
	public void aReplyToMyPostShowsInTheReminderList() throws Exception {
		int author = server.addUser("13500000071", "secret1", "楼主");
		JSONObject post = space(author, "求推荐咖啡馆", 0, 0);
		findTab("13500000072", "回复者");
		assertEquals("", post("mobile/replySpace_3.html", "id", post.getInt("id"), "messageContent", "楼下那家不错"));
		// Signing in again as the author shows the reminder for the reply posted by the other
		// user.
		MainActivity main = loginAs("13500000071", "secret1");
		main.findViewById(R.id.rb_tab_find).performClick();
		await(() -> main.currentFragment.getView() != null);
		ParentActivity p = row(main, R.id.rl_space_friends);
		await(() -> tick() && p.findViewById(R.id.ll_space_msgRemind) != null
				&& p.findViewById(R.id.ll_space_msgRemind).getVisibility() == View.VISIBLE);
		assertEquals("1条消息提醒", text(p.getWindow().getDecorView(), R.id.tv_count));
		p.findViewById(R.id.ll_space_msgRemind).performClick();
		ListView lv = list(p, 1);
		assertTrue(rows(lv).contains("楼下那家不错"));
	}

	@Test
	public void theQrCodesAreSavedToTheGallery() throws Exception {
		MainActivity main = findTab("13500000081", "甲");
		ParentActivity p = row(main, R.id.rl_weixin);
		View v = p.currentFragment.getView();
		v.findViewById(R.id.btn_saveCode).performClick();
		v.findViewById(R.id.btn_saveCode2).performClick();
		awaitToast("二维码保存成功");
		for (String name : new String[] { "二维码.jpg", "Ace创业合伙人.jpg" }) {
			// Both images are written under DCIM/SyneNia in external storage, and each path must
			// also be handed to the media scanner.
			String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/SyneNia/" + name;
			assertTrue(new File(path).exists());
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		}
	}

	@Test
	public void peopleYouMayKnowCanBeAddedOrDropped() throws Exception {
		int common = server.addUser("13500000091", "secret1", "共同好友");
		int a = server.addUser("13500000092", "secret1", "可能认识甲");
		int b = server.addUser("13500000093", "secret1", "可能认识乙");
		MainActivity main = findTab("13500000094", "我");
		// The common friend links the signed-in user to both others, which makes them people the
		// user may know, while the common friend is already a friend and is not listed.
		for (int id : new int[] { AceApplication.userID, a, b }) {
			server.addFriends(common, id);
		}
		Intent i = new Intent(main, ParentActivity.class).putExtra("intentFragmentId", 9001).putExtra("intentFragmentTitle", "可能认识的人");
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		ListView lv = list(p, 2);
		assertFalse(rows(lv).contains("共同好友"));
		rowView(lv, rowOf(lv, "可能认识甲")).findViewById(R.id.btn_addfriend).performClick();
		await(() -> !rows(lv).contains("可能认识甲"));
		// The listener is called directly, so the header count is added to the row index by hand.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, rowOf(lv, "可能认识乙") + lv.getHeaderViewsCount(), 0);
		// Item 0 of the long-click menu drops the suggestion.
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
		await(() -> !rows(lv).contains("可能认识乙"));
		assertEquals("", post("mobile/peopleYouMayKnow_3.html", "pageNo", 1));
	}

	@Test
	public void theShareSheetSharesACardToTheSpaceAndToWeChat() throws Exception {
		int target = server.addUser("13500000101", "secret1", "名片主人");
		MainActivity main = findTab("13500000102", "分享者");
		// Fragment id 11001 with a `userid` extra opens that user's card.
		Intent i = new Intent(main, ParentActivity.class).putExtra("intentFragmentId", 11001).putExtra("userid", target);
		ParentActivity p = Robolectric.buildActivity(ParentActivity.class, i).setup().get();
		View v = p.currentFragment.getView();
		await(() -> text(v, R.id.tv_name).equals("名片主人"));
		int before = server.spaces.size();
		v.findViewById(R.id.other_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_space).performClick();
		await(() -> server.spaces.size() == before + 1);
		// A shared card is stored as a space entry of type 2 holding the card owner's id.
		assertEquals(2, server.spaces.get(before).getInt("type"));
		assertEquals(target, server.spaces.get(before).getInt("peopleCardUserId"));
		ListView feed = list(row(main, R.id.rl_space_friends), 1); // the card in my space: friends, not "null"
		await(() -> tick() && rows(feed).contains("0位好友|"));
		WeChat wx = WeChat.install();
		v.findViewById(R.id.other_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
		await(() -> wx.sent != null);
		assertTrue(wx.sent.message.description.contains("名片主人"));
		// The WeChat share links to the owner's profile page, by id.
		assertTrue(((WXWebpageObject) wx.sent.message.mediaObject).webpageUrl.endsWith("profile.html?id=" + target));
	}
}
