/*
 * Drives the app under Robolectric through swiping cards, mutual-like matches, the charm ranking,
 * vouching between friends and opening web links, and checks the screens and the server's stored
 * state after each step. Users are seeded through the inherited server object and through HTTP
 * posts to the mobile API, whose base URL is read from the synenia.mobile system property.
 * openCards logs in and reaches the card stack, swipe feeds touch events to the top card, and
 * topName reads the result. The tests rely on AppTest clearing the static user, token and database
 * state before each test. AceApplication's static position and token are shared, so login must
 * come before setting the position or posting with the token.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import synenia.android.AceApplication;
import synenia.android.AceListView;
import synenia.android.AuthenticateDialog;
import synenia.android.AuthenticateInviteActivity;
import synenia.android.AuthenticateSelfFragment;
import synenia.android.HTMLTransfer;
import synenia.android.LoginActivity;
import synenia.android.WelcomeActivity;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.active.AceDialog;
import synenia.android.active.CharmTempFragment;
import synenia.android.active.MutualLikeActivity;
import synenia.android.chat.ChatContentActivity;
import synenia.library.database_model.LikeUserInfo;
import synenia.util.AceConstant;
import synenia.util.DBUtil;
import synenia.util.MD5Util;

public class ActiveTest extends AppTest {

	/** Posts to the mobile API of the stand-in as another client does. */
	private static JSONObject post(String path, String token, Object... keyValues) throws Exception {
		// org.json drops a key put with a null value, so the login call, which passes a null
		// token, sends no token field at all.
		JSONObject p = new JSONObject().put("token", token);
		// keyValues must alternate name and value; an odd count throws at keyValues[i + 1], and a
		// non-String name fails the cast.
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put((String) keyValues[i], keyValues[i + 1]);
		}
		// The path is appended unchanged to the base taken from the system property.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("synenia.mobile") + path).openConnection();
		// Enabling output makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(p.toString().getBytes("UTF-8"));
		}
		// The "\\A" delimiter makes the whole reply a single Scanner token; an empty body makes
		// next() throw instead of returning "".
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Adds a registered user who set gender and place on the stand-in; returns the user's id. */
	private int user(String mobile, String name, int gender, double lon, double lat) throws Exception {
		int id = server.addUser(mobile, "secret1", name);
		// The password is sent MD5-encoded, as the login screen sends it, and must match the one
		// given to addUser just above.
		String token = post("login.html", null, "mobile", mobile, "password", MD5Util.encode("secret1")).getString("token");
		// Gender and coordinates set here decide which card stacks and filters show this user.
		post("finishRegister.html", token, "name", name, "gender", gender, "longitude", lon, "latitude", lat);
		return id;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Logs in and opens 划一划 from the Find tab, as a person does. */
	private ParentActivity openCards(String mobile, double lon) throws Exception {
		MainActivity main = loginAs(mobile, "secret1");
		// Set after login and before the Find tab is opened, so the card request made below uses
		// this position; latitude is fixed for every test.
		AceApplication.longitude = lon;
		AceApplication.latitude = 39.900;
		main.findViewById(R.id.rb_tab_find).performClick();
		// Runs pending main-looper work so the Find tab's views exist before rl_near_group is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_near_group).performClick();
		ParentActivity cards = Robolectric.buildActivity(ParentActivity.class, awaitStarted(main, ParentActivity.class)).setup().get();
		// Waits until at least one card is in the stack and the loader is hidden, so callers can
		// read the top card at once.
		await(() -> stack(cards).getChildCount() > 0 && cards.loader.getVisibility() != View.VISIBLE);
		return cards;
	}

	private static ViewGroup stack(ParentActivity cards) {
		return (ViewGroup) cards.findViewById(R.id.fl_cards);
	}

	/** Name on the card on top, or null when the reload/invite card shows. */
	private static String topName(ParentActivity cards) {
		ViewGroup stack = stack(cards);
		// The last child is drawn on top; the reload/invite card has no tv_name, so findViewById
		// returns null and so does this method.
		TextView name = (TextView) stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.tv_name);
		return name == null ? null : name.getText().toString();
	}

	/** Swipes the top card (dir 1 right = like, -1 left = ignore), confirming the first-time hint. */
	private static void swipe(ParentActivity cards, int dir) throws Exception {
		ViewGroup stack = stack(cards);
		View card = stack.getChildAt(stack.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		// Sends down, move, move, up, 10 ms apart, moving 60 px per step: for dir 1 x goes 200,
		// 260, 320, 380; for dir -1 it goes 200, 140, 80, 20.
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, 200 + dir * i * 60, 200, 0);
			card.dispatchTouchEvent(e);
			e.recycle();
		}
		// The hint dialog shows only on the first swipe of a stack; if it is left open the card is
		// not removed.
		if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_fling_ok).performClick();
		}
		// Advances 500 ms of looper time so the fling animation can finish and remove the card.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Compares against the captured card rather than the count, because a reload can add a new
		// card while this one is removed.
		await(() -> !stack.getChildAt(stack.getChildCount() - 1).equals(card) && stack.indexOfChild(card) < 0);
	}

	@Test
	public void swipeCardsLikeIgnoreFilterAndInviteBySms() throws Exception {
		user("13610000001", "近男", 1, 100.001, 39.901);
		user("13610000002", "近女", 0, 100.002, 39.902);
		// One degree of longitude at latitude 39.9 is about 85 km, far outside the nearby range,
		// while the other two users lie within about 0.2 km.
		user("13610000003", "远女", 0, 101.000, 39.900);
		int me = server.addUser("13610000004", "secret1", "我");
		// Gives the logged-in user 5 points; the filter below must bring this down to 4.
		server.addAp(me, 5);
		ParentActivity cards = openCards("13610000004", 100.0);
		// Nearby (3 km) by default, newest first: the far user is not among them.
		assertEquals("近女", topName(cards));
		assertTrue(stack(cards).getChildAt(stack(cards).getChildCount() - 1).getBackground() != null); // hides the card under it
		swipe(cards, 1);
		assertEquals("近男", topName(cards));
		swipe(cards, -1);
		assertEquals(null, topName(cards));
		// After both people are swiped, only the reload/invite card is left in the stack.
		assertEquals(1, stack(cards).getChildCount());
		// Reloading brings neither the liked nor the ignored user back.
		cards.findViewById(R.id.ll_load).performClick();
		await(() -> cards.loader.getVisibility() != View.VISIBLE && stack(cards).getChildCount() > 0);
		assertEquals(null, topName(cards));

		// Filter: women, anywhere (the first time asks to confirm spending ABP).
		cards.titleBarRightB.performClick();
		Intent asked = awaitStarted(cards, AceDialog.class);
		AceDialog filter = Robolectric.buildActivity(AceDialog.class, asked).setup().get();
		filter.findViewById(R.id.rb_gender_3).performClick();
		filter.findViewById(R.id.rb_purpose_3).performClick();
		filter.findViewById(R.id.btn_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms the cost prompt that the filter's done button raises the first time.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(filter.isFinishing());
		// Robolectric does not return results between activities by itself, so the filter's result
		// is passed to the card screen by hand.
		shadowOf(cards).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		await(() -> cards.loader.getVisibility() != View.VISIBLE && "远女".equals(topName(cards)));
		assertEquals(4, server.user(me).getInt("abp")); // the filter cost 1 AP

		// The server is shared across tests, so women added by other tests can also match the
		// filter; swiping until topName is null reaches the invite card.
		while (topName(cards) != null) { // other tests' women too
			swipe(cards, -1);
		}
		stack(cards).findViewById(R.id.iv_share_message).performClick();
		// The share icon sits on the invite card, which is the only card left at this point.
		Intent sms = nextStarted(cards);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("ID:" + AceApplication.userID));
	}

	@Test
	public void likingThoseWhoLikedMeShowsEachMatchInTurnToBefriend() throws Exception {
		int me = server.addUser("13620000001", "secret1", "我");
		int first = user("13620000002", "她", 0, 110.001, 39.901);
		int second = user("13620000003", "他", 1, 110.002, 39.901);
		// Both users already like me, so liking either one on the cards makes a match at once.
		server.addLike(first, me);
		server.addLike(second, me);
		ParentActivity cards = openCards("13620000001", 110.0);
		// The newer user, second, is on top, so the first match shown is second.
		swipe(cards, 1);
		Intent shown = awaitStarted(cards, MutualLikeActivity.class);
		assertEquals(second, ((LikeUserInfo) shown.getSerializableExtra("mutualUser")).getUserId().intValue());
		// The match is queued while the first match screen is up; it is shown only after that
		// screen returns.
		swipe(cards, 1); // a second match waits in the queue while the first is shown
		MutualLikeActivity match = Robolectric.buildActivity(MutualLikeActivity.class, shown).setup().get();
		match.findViewById(R.id.ll_ignore).performClick();
		// The ignore result carries no data intent, so null is passed.
		shadowOf(cards).receiveResult(shown, shadowOf(match).getResultCode(), null);
		shown = awaitStarted(cards, MutualLikeActivity.class);
		assertEquals(first, ((LikeUserInfo) shown.getSerializableExtra("mutualUser")).getUserId().intValue());
		match = Robolectric.buildActivity(MutualLikeActivity.class, shown).setup().get();
		View befriend = match.findViewById(R.id.ll_makeFriend);
		// Idles the looper so layout runs; widths stay 0 until then, and the check below relies on
		// that.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(befriend.getWidth() > 0 && match.findViewById(R.id.ll_sendMessage).getWidth() > 0
				&& match.findViewById(R.id.iv_own).getWidth() > 0);
		befriend.performClick();
		// The befriend view becomes unclickable once the request is done, which marks the
		// request's end.
		await(() -> !befriend.isClickable());
		// Befriending clears the stored likes from the local database, so the queue is empty.
		assertEquals(0, DBUtil.getInstance(match).getLikeUserInfo().size());
		match.findViewById(R.id.ll_sendMessage).performClick();
		ChatContentActivity chat = Robolectric.buildActivity(ChatContentActivity.class,
				awaitStarted(match, ChatContentActivity.class)).setup().get();
		// The chat's unique id is the other user's id as a string.
		assertEquals("" + first, AceApplication.msginfo.getUniId());
		assertTrue(shows(chat, "她"));
	}

	@Test
	public void charmRankingCountsStoredLikes() throws Exception {
		// At 0,0 this user is far from the card position, so she appears only through the ranking,
		// with two stored likes.
		int star = user("13630000001", "榜首", 0, 0, 0);
		int rising = user("13630000002", "新秀", 1, 120.001, 39.901);
		int fan1 = server.addUser("13630000003", "secret1", "粉丝1");
		int fan2 = server.addUser("13630000004", "secret1", "粉丝2");
		server.addUser("13630000005", "secret1", "我");
		server.addLike(fan1, star);
		server.addLike(fan2, star);
		ParentActivity cards = openCards("13630000005", 120.0);
		// The like given here is rising's only one, which the ranking must count next to the
		// stored ones.
		swipe(cards, 1); // 新秀 gets a first like
		cards.titleBarRightA.performClick();
		await(() -> cards.currentFragment instanceof CharmTempFragment && cards.currentFragment.getView() != null
				&& ((AceListView<?>) cards.currentFragment.getView()).getRefreshableView().getAdapter().getCount() > 1);
		ListView list = ((AceListView<?>) cards.currentFragment.getView()).getRefreshableView();
		int starRank = 0, risingRank = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("榜首".equals(text(row, R.id.tv_username))) {
				// Two likes give 20 and one gives 10, as the next check expects, so every like
				// counts 10.
				assertEquals("魅力值:20", text(row, R.id.tv_charmPoint));
				starRank = Integer.parseInt(text(row, R.id.tv_rank));
			} else if ("新秀".equals(text(row, R.id.tv_username))) {
				assertEquals("魅力值:10", text(row, R.id.tv_charmPoint));
				risingRank = Integer.parseInt(text(row, R.id.tv_rank));
				// Clicking rising's row must open her profile screen with her id in the userid
				// extra.
				list.performItemClick(row, i, i);
			}
		}
		// A smaller rank number is higher, so starRank must be below risingRank and both rows must
		// have been found.
		assertTrue(starRank > 0 && risingRank > starRank);
		assertEquals(rising, awaitStarted(cards, ParentActivity.class).getIntExtra("userid", 0));
	}

	@Test
	public void vouchingForAFriendOnceRaisesTheirRankThenAsksFriendsToVouchForMe() throws Exception {
		int friend = server.addUser("13640000001", "secret1", "求认证");
		int me = server.addUser("13640000002", "secret1", "我");
		int stranger = server.addUser("13640000003", "secret1", "陌生人");
		server.addFriends(me, friend);
		MainActivity main = loginAs("13640000002", "secret1");
		// The chat bubble "申请认证" opens 300 with the applicant.
		Intent bubble = new Intent(main, ParentActivity.class).putExtra("intentFragmentId", 300)
				.putExtra("intentFragmentTitle", "认证").putExtra("targetUserId", friend);
		ParentActivity auth = Robolectric.buildActivity(ParentActivity.class, bubble).setup().get();
		await(() -> auth.findViewById(R.id.ll_info).getVisibility() == View.VISIBLE);
		assertEquals("求认证", text(auth.getWindow().getDecorView(), R.id.tv_name));
		((Spinner) auth.findViewById(R.id.sp_relationShip)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		auth.findViewById(R.id.btn_confirm).performClick();
		await(() -> auth.currentFragment instanceof AuthenticateSelfFragment && auth.currentFragment.getView() != null);
		View self = auth.currentFragment.getView();
		// The friend started with no vouches, so this one vouch puts them first.
		assertTrue(text(self, R.id.tv_auth).endsWith("目前排名为：1"));
		assertEquals("我", text(self, R.id.tv_name));

		// Stored: the same user can't vouch again, neither on the screen nor at the server; nor for oneself.
		ParentActivity again = Robolectric.buildActivity(ParentActivity.class, bubble).setup().get();
		await(() -> again.findViewById(R.id.ll_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.ll_buttom).getVisibility());
		// opResult 0 marks a refused request: a repeat vouch is refused.
		assertEquals(0, post("attestation.html", AceApplication.token, "targetUserId", friend, "content", "朋友").getInt("opResult"));
		// Vouching for oneself is refused the same way.
		assertEquals(0, post("attestation.html", AceApplication.token, "targetUserId", me, "content", "朋友").getInt("opResult"));

		// Ask friends: through WeChat, or pick a friend in the app (only friends can be asked).
		self.findViewById(R.id.btn_confirm).performClick();
		Intent ask = awaitStarted(auth, AuthenticateDialog.class);
		final SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
		// Replaces the shared API object so the share request is captured in sent instead of
		// leaving the app.
		AceConstant.api = new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				sent[0] = req;
				return true;
			}
		};
		Robolectric.buildActivity(AuthenticateDialog.class, ask).setup().get().findViewById(R.id.ll_authWeixin).performClick();
		assertTrue(sent[0].message.description.startsWith("我正在申请身份认证"));
		// A separate dialog instance from the same intent is used for the in-app path.
		AuthenticateDialog dialog = Robolectric.buildActivity(AuthenticateDialog.class, ask).setup().get();
		dialog.findViewById(R.id.ll_authAce).performClick();
		AuthenticateInviteActivity invite = Robolectric.buildActivity(AuthenticateInviteActivity.class,
				awaitStarted(dialog, AuthenticateInviteActivity.class)).setup().get();
		await(() -> invite.mListView.getAdapter() != null && invite.mListView.getAdapter().getCount() > 0);
		// Clicks the first friend in the list; with only one friend this is the vouched friend.
		invite.mListView.performItemClick(null, 0, 0);
		await(invite::isFinishing);
		assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
		// The stranger is not a friend, so the request is refused.
		assertEquals(0, post("userAttestation.html", AceApplication.token, "receiveUserIds", "" + stranger).getInt("opResult"));
	}

	@Test
	public void aWebLinkOpensItsScreenAfterLoginOrAtOnceWhenLoggedIn() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("synenia://open?groupId=7"));
		AceApplication app = (AceApplication) RuntimeEnvironment.getApplication();
		// Checks that the manifest sends such links to HTMLTransfer.
		assertEquals(HTMLTransfer.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		HTMLTransfer transfer = Robolectric.buildActivity(HTMLTransfer.class, link).setup().get();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				awaitStarted(transfer, WelcomeActivity.class)).setup().get();
		// Advances the main looper 3 s so the welcome screen's delayed step runs and it moves on
		// to login.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		awaitStarted(welcome, LoginActivity.class);
		// The user is added only now, after the link was opened while logged out, so the pending
		// link must survive the login.
		int id = server.addUser("13650000001", "secret1", "网页");
		MainActivity main = loginAs("13650000001", "secret1");
		Intent group = awaitStarted(main, ParentActivity.class);
		// After login, the main screen opens the group screen with the id from the link.
		assertEquals(5502, group.getIntExtra("intentFragmentId", 0));
		assertEquals(7, group.getIntExtra("groupId", 0));

		// Now logged in, the transfer screen goes straight to the main screen, which opens the
		// user's page.
		transfer = Robolectric.buildActivity(HTMLTransfer.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("synenia://open?userId=" + id))).setup().get();
		main = Robolectric.buildActivity(MainActivity.class, awaitStarted(transfer, MainActivity.class)).setup().get();
		Intent user = awaitStarted(main, ParentActivity.class);
		assertEquals(11001, user.getIntExtra("intentFragmentId", 0));
		assertEquals(id, user.getIntExtra("userid", 0));
	}
}
