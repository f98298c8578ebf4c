/*
 * Checks the main screen after login: switching between its tabs, the feature guide that opens on
 * the first visit to a tab, and the home page's recommended groups and members. Each test seeds
 * the shared test server with users, friends and groups, logs in through loginAs, then clicks
 * views and inspects the intents the screens start. Robolectric only records started activities
 * and does not launch them, so the tests build each next screen themselves from the captured
 * intent. The find helper locates the home page's list inside the content frame.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.android.active.ActiveMainFragment;
import synenia.android.chat.ChatMainFragment;
import synenia.android.crowdfunding.CrowdfundingMainFragment;
import synenia.android.find.FindMainFragment;
import synenia.android.group.NearGroupFragment;
import synenia.android.homepage.HomePageFragment;
import synenia.android.own.OwnMainFragment;
import synenia.entity.HomePageInfo;

public class HomeTest extends AppTest {

	@Test
	public void theMainScreenOpensOnTheHomeTabAndSwitchesBetweenItsSixTabs() throws Exception {
		server.addUser("13600000001", "secret1", "甲一");
		MainActivity main = loginAs("13600000001", "secret1");
		assertEquals("首页", main.titleBarName.getText().toString());
		assertTrue(main.currentFragment instanceof HomePageFragment);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_maintab);
		// The array is indexed in the same order as the radio group's children, so screens[i] is
		// the fragment expected after clicking tab i.
		Class<?>[] screens = { HomePageFragment.class, NearGroupFragment.class, CrowdfundingMainFragment.class,
				ChatMainFragment.class, FindMainFragment.class, OwnMainFragment.class };
		assertEquals(6, tabs.getChildCount());
		// The tabs are clicked from last to first, 5 down to 0. The screen starts on tab 0, so
		// every click in this order changes the tab, and the final click returns to the home tab
		// after it has been left.
		for (int i = 5; i >= 0; i--) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			tab.performClick();
			await(() -> true);
			assertEquals(screens[i], main.currentFragment.getClass());
			assertTrue(main.currentFragment.isVisible());
		}
	}

	@Test
	public void aFeatureGuideOpensOnTheFirstVisitOnlyAndATapClosesIt() throws Exception {
		server.addUser("13600000002", "secret2", "乙二");
		MainActivity main = loginAs("13600000002", "secret2");
		main.findViewById(R.id.rb_tab_own).performClick();
		// The guide intent carries a page number read with a default of 0, so a missing extra
		// fails the check.
		Intent guide = awaitStarted(main, UserHelpActivity.class);
		assertEquals(5, guide.getIntExtra("userHelpPage", 0));
		// The guide screen is built by hand from the captured intent, because Robolectric does not
		// start it.
		Activity help = Robolectric.buildActivity(UserHelpActivity.class, guide).setup().get();
		ImageView image = (ImageView) help.findViewById(R.id.iv_userhelp);
		assertEquals(R.drawable.img_guide_own, shadowOf(image.getDrawable()).getCreatedFromResId());
		image.performClick();
		assertTrue(help.isFinishing());

		// This is a new main screen with no second login, so the absence of the guide below
		// depends on the first visit being remembered outside the activity instance.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_tab_own).performClick();
		await(() -> true);
		// Every queued started intent is drained and checked, and an empty queue passes, so the
		// check fails only if some intent targets the guide screen.
		for (Intent i; (i = nextStarted(main)) != null;) {
			assertTrue(!UserHelpActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void theHomePageRecommendsGroupsAndMembersAndOpensTheirMoreLists() throws Exception {
		int me = server.addUser("13600000003", "secret3", "丙三");
		int friend = server.addUser("13600000004", "secret4", "丁四");
		server.addFriends(me, friend);
		server.addGroup(friend, "读书会");
		MainActivity main = loginAs("13600000003", "secret3");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // members are asked 200 ms after groups
		await(() -> shows(main, "读书会") && shows(main, "丁四"));
		assertTrue(shows(main, "推荐群组") && shows(main, "推荐会员") && shows(main, "参与人数：1"));
		// The list is searched for inside the content frame rather than looked up by id.
		ListView rows = find(main.findViewById(R.id.fl_content));
		// Rows that are not HomePageInfo are skipped. The matching row is clicked with a null view
		// and position i passed as both position and id.
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItemAtPosition(i);
			if (row instanceof HomePageInfo && "丁四".equals(((HomePageInfo) row).getUserName())) {
				rows.performItemClick(null, i, i);
			}
		}
		Intent user = nextStarted(main);
		// Both extras are read with a default of 0, so an intent without them fails the check
		// instead of throwing.
		assertEquals(11001, user.getIntExtra("intentFragmentId", 0));
		assertEquals(friend, user.getIntExtra("userid", 0));

		// The "more" links are looked up inside the list's own views, which is where the test
		// finds them.
		rows.findViewById(R.id.tv_more_group).performClick();
		Intent moreGroups = nextStarted(main);
		assertEquals(10036, moreGroups.getIntExtra("intentFragmentId", 0));
		// The more-groups screen is built from the captured intent, then the clock is advanced
		// past its delayed load.
		ParentActivity groups = Robolectric.buildActivity(ParentActivity.class, moreGroups).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list loads half a second after it opens
		await(() -> shows(groups, "读书会"));
		assertTrue(shows(groups, "资源圈子"));

		rows.findViewById(R.id.tv_more_person).performClick();
		// The people screen is built the same way, from the next started intent.
		ParentActivity people = Robolectric.buildActivity(ParentActivity.class, nextStarted(main)).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		await(() -> shows(people, "丁四"));
		assertTrue(shows(people, "会员推荐"));
		assertEquals(View.VISIBLE, people.titleBarRightC.getVisibility());
		// Clicking the visible right title button must switch the people screen's current fragment
		// to ActiveMainFragment.
		people.titleBarRightC.performClick();
		await(() -> people.currentFragment instanceof ActiveMainFragment);
	}

	/**
	 * Depth-first search that returns v itself if it is a ListView, otherwise the first ListView
	 * found among its children from left to right, or null if none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// Putting the instanceof test in the loop condition stops the loop at once for a view that
		// is not a group, so the cast never fails.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}
}
