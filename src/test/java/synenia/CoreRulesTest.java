/*
 * Checks shared helpers without going through the screens. HttpHelper is checked on logging in,
 * paging a list, and asking the same page again after a failed load. AceUtil is checked on mapping
 * industry ids to names and building group chat keys, and DBUtil on storing contacts. listen
 * installs a callback that records the last result in loaded and counts callbacks in calls; load
 * starts a request and waits until the count grows.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.library.database_model.FriendInfo;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.MD5Util;
import synenia.util.PreferenceSetting;

public class CoreRulesTest extends AppTest {

	/**
	 * A one-slot array so that the callback in listen can store the last result it was given.
	 */
	private final Object[] loaded = new Object[1];
	private int calls;

	private <T> HttpHelper<T> listen(HttpHelper<T> helper) {
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <D> void OnLoadDataCompleted(D data) {
				loaded[0] = data;
				calls++;
			}
		});
		return helper;
	}

	private Object load(HttpHelper<?> helper, boolean list) throws Exception {
		// calls is read before the request, so the wait ends on this request's callback and not on
		// an earlier one.
		final int before = calls;
		if (list) {
			helper.loadListData(false, null);
		} else {
			helper.loadSingleData(false, null);
		}
		await(() -> calls > before);
		return loaded[0];
	}

	@Test
	public void httpHelperLogsInPagesAListAndAsksTheFailedPageAgain() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		server.addUser("13900000001", "secret1", "甲");
		server.addUser("13900000002", "secret1", "乙");
		server.addUser("13900000003", "secret1", "我");
		// The login body carries the MD5Util.encode of the password, not the plain text.
		JSONObject login = new JSONObject().put("mobile", "13900000003").put("password", MD5Util.encode("secret1"));
		AceUser me = (AceUser) load(listen(new HttpHelper<AceUser>(HttpUtil.LOGIN, login, AceUser.class.getName(), null, ctx)), false);
		assertEquals("我", me.getUserName());
		// Later requests take the token and user id from these preferences.
		PreferenceSetting.setStringValues(ctx, "token", me.getToken());
		PreferenceSetting.setIntValues(ctx, "userId", me.getUserId());

		List<AceUser> people = new ArrayList<AceUser>();
		// pageSize 1 makes each load add at most one user, read from "userList" and appended to
		// people.
		HttpHelper<AceUser> pages = listen(new HttpHelper<AceUser>(HttpUtil.MAINUSERLIST,
				new JSONObject().put("pageSize", 1), AceUser.class.getName(), "userList", people, ctx));
		load(pages, true);
		assertEquals("乙", people.get(0).getUserName());
		PreferenceSetting.setStringValues(ctx, "token", "expired");
		// With a bad token the load reports null, and people stays at one entry.
		assertNull(load(pages, true));
		PreferenceSetting.setStringValues(ctx, "token", me.getToken());
		// After the failure the helper asks the same page again rather than skipping it, so the
		// second entry is 甲.
		load(pages, true);
		assertEquals(2, people.size());
		assertEquals("甲", people.get(1).getUserName());
	}

	@Test
	public void industryIdsMapToTheirNamesAndGroupChatsToTheirKeys() {
		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_industry_name);
		// getIndustry returns an index into array_industry_name, not a name.
		assertEquals("学生", names[AceUtil.getIndustry(113)]);
		assertEquals("其他", names[AceUtil.getIndustry(114)]);
		AceApplication.userID = 7;
		// With userID 7, type 2 and id 0 give "G_7_0".
		assertEquals("G_7_0", AceUtil.createMsgKey(2, 0));
	}

	@Test
	public void daoMasterMakesTheTablesThatDbUtilQueries() {
		AceApplication.userID = 7;
		DBUtil db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
		db.savaContactsList(new FriendInfo(12, "乙", "某公司", "Y"));
		List<FriendInfo> friends = db.getPageContacts();
		assertEquals(1, friends.size());
		assertEquals("乙", friends.get(0).getUserName());
	}
}
