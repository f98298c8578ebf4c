/*
 * Drives the crowdfunding screens through Robolectric against `server`, whose projects and project
 * parts the tests both seed and read back. Most screens are fragments inside ParentActivity,
 * opened by an Intent whose "intentFragmentId" picks the screen and whose "projectId" names the
 * project. The tests cover the tab lists, the detail screen with follows, files and the group
 * chat, and investing through join, confirm and share. They also cover creating and editing a
 * project with its parts, events and roadshows, the filter dialog, a message to the assistant,
 * refused server answers, and the kept draft. until idles the main looper on every check so that
 * the app's delayed posts run. views, shown, on, type, click, addPart, pickPhoto and choose find
 * and fill visible views.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import synenia.android.AceAgreement;
import synenia.android.AceApplication;
import synenia.android.FileSelectActivity;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.chat.ChatContentActivity;
import synenia.android.crowdfunding.C_FinishCrowfundingFragment;
import synenia.android.crowdfunding.CrowFundingRelatedRecommentFragment;
import synenia.android.crowdfunding.CrowFunding_AceHelpFragment;
import synenia.android.crowdfunding.Crow_EventLaunchFragment;
import synenia.android.crowdfunding.Crow_ThemeEventFragment;
import synenia.android.crowdfunding.CreateCrowfundingFragment;
import synenia.android.crowdfunding.CrowdFundingInfoFragment;
import synenia.android.crowdfunding.CrowdFundingJoinFragment;
import synenia.android.crowdfunding.FilterDialog;
import synenia.android.crowdfunding.MoreFollowInvestFragment;
import synenia.android.crowdfunding.ShareCrowfundingFragment;
import synenia.android.crowdfunding.UpdateCrowfundingFragment;
import synenia.android.xmpp.ChatXmpp;
import synenia.entity.AceAddress;
import synenia.entity.RecommendInfo;
import synenia.util.DateUtil;

public class CrowdfundingTest extends AppTest {

	/** A project on the stand-in: field 1 移动互联网, district 2 上海, requirements 资金 and 市场资源. */
	private int project(int owner, String name, int state) throws Exception {
		// Passes on the publishState given. The tab test lists state 2 under the first option and
		// state 1 under the second, and never lists state 0. "1|3" is read back as 资金 and 市场资源 in
		// the edit test.
		return server.addProject(owner, new JSONObject().put("projectName", name).put("projectSummary", "摘要")
				.put("projectDesc", "介绍").put("projectSponsor", "张总").put("sponsorDesc", "创业者").put("fundPayment", 100).put("endTime", "2099-01-01").put("projectField", 1)
				.put("projectDistrict", 2).put("projectPhase", 2).put("projectRequires", "1|3").put("publishState", state));
	}

	/** Like await, also letting the app's delayed posts run (the list's first refresh, the detail's later loads). */
	static void until(Callable<Boolean> condition) throws Exception {
		await(() -> {
			// Each check first runs what the main looper has queued for the next 100 ms of
			// scheduler time, so posted and delayed runnables get their turn.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}

	static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// isShown needs the view and all its ancestors visible. Children under a hidden parent are
		// still visited, but they fail that test too.
		if (type.isInstance(v) && v.isShown()) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) v).getChildAt(i), type));
		}
		return found;
	}

	/** Every text shown on the screen. */
	static String shown(android.app.Activity a) {
		StringBuilder sb = new StringBuilder();
		// The texts are joined with '|', so a contains check can match across two neighbouring
		// views.
		for (TextView t : views(a.getWindow().getDecorView(), TextView.class)) {
			sb.append(t.getText()).append('|');
		}
		return sb.toString();
	}

	@Test
	public void tabShowsProjectsNowInCrowdfundingAndPreheatAndOpensTheDetail() throws Exception {
		int owner = server.addUser("15808000001", "secret1", "发起人");
		server.addUser("15808000002", "secret1", "我");
		int now = project(owner, "正式项目", 2);
		project(owner, "预热项目", 1);
		project(owner, "未提交项目", 0);
		MainActivity main = loginAs("15808000002", "secret1");
		main.findViewById(R.id.rb_tab_crowdfunding).performClick();
		until(() -> shown(main).contains("正式项目"));
		// The tab's title bar must offer filtering and creating once the list has loaded.
		assertTrue(shown(main).contains("筛选") && shown(main).contains("创建需求"));
		assertFalse(shown(main).contains("未提交项目"));
		main.findViewById(R.id.rb_option_second).performClick();
		until(() -> shown(main).contains("预热项目"));
		main.findViewById(R.id.rb_option_first).performClick();
		// The first visible ListView under fl_content holds the projects of the option now
		// checked.
		ListView list = views(main.findViewById(R.id.fl_content), ListView.class).get(0);
		// Position getHeaderViewsCount() is the first data row, which is the state-2 project once
		// the first option is checked again.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = awaitStarted(main, ParentActivity.class);
		// 10017 is the screen id the tests below also pass to open for the project detail.
		assertEquals(10017, detail.getIntExtra("intentFragmentId", 0));
		assertEquals(now, detail.getIntExtra("projectId", 0));
	}

	/** A view of the screen now shown (several project screens use the same ids). */
	static View on(ParentActivity a, int id) {
		// Looks only inside the current fragment's view, so that a same-id view of a screen lower
		// in the stack is not found first.
		return a.currentFragment.getView().findViewById(id);
	}

	/** Opens a project screen the way the lists and the chat do (Intent to ParentActivity). */
	static ParentActivity open(int screen, int projectId) {
		// setup() runs create, start and resume, so the fragment chosen by intentFragmentId is
		// showing when this returns.
		return Robolectric.buildActivity(ParentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class)
				.putExtra("intentFragmentId", screen).putExtra("intentFragmentTitle", "项目").putExtra("projectId", projectId))
				.setup().get();
	}

	@Test
	public void detailShowsTheProjectAndItsPartsFollowsAndJoinsTheGroupChat() throws Exception {
		int owner = server.addUser("15808000011", "secret1", "发起人");
		int me = server.addUser("15808000012", "secret1", "投资人");
		server.addInvestor(me);
		int pid = project(owner, "详情项目", 2);
		// The lists that projectPart returns are what the server sends as the project's parts, so
		// adding to one adds a row to the detail.
		server.projectPart(pid, "projectMemberList").add(new JSONObject().put("id", 90).put("memberName", "队员甲"));
		server.projectPart(pid, "projectLeadFundList").add(new JSONObject().put("id", 91).put("leadFundName", "领投基金"));
		server.projectPart(pid, "projectDynamicList").add(new JSONObject().put("id", 92).put("description", "完成内测"));
		server.projectPart(pid, "projectDynamicList").add(new JSONObject().put("id", 93).put("description", "开始公测"));
		server.projectPart(pid, "attachmentList").add(new JSONObject().put("attachId", 94).put("attachName", "甲.pdf"));
		server.projectPart(pid, "attachmentList").add(new JSONObject().put("attachId", 95).put("attachName", "乙.pdf"));
		loginAs("15808000012", "secret1");
		ParentActivity detail = open(10017, pid);
		// The parts load after the base info, so the wait covers one member from each kind of
		// part.
		until(() -> shown(detail).contains("完成内测") && shown(detail).contains("领投基金") && shown(detail).contains("甲.pdf"));
		String s = shown(detail);
		assertTrue(s, s.contains("详情项目") && s.contains("队员甲") && s.contains("领投基金") && s.contains("上海")
				&& s.contains("众筹中") && s.contains("资金") && s.contains("市场资源") && s.contains("开始公测") && s.contains("乙.pdf"));
		// ll_join is shown to this user, who is an investor.
		assertTrue(detail.findViewById(R.id.ll_join).isShown());
		detail.findViewById(R.id.iv_dianz).performClick();
		// The first tap follows the project (count 1 on screen and on the server), and the second
		// tap below takes it back to 0.
		until(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_number)).getText().toString()));
		assertEquals(1, server.project(pid).optInt("markCount"));
		detail.findViewById(R.id.iv_dianz).performClick();
		until(() -> server.project(pid).optInt("markCount") == 0);
		// The apply button opens the project's group chat, named after the project, with the
		// investor added as a member.
		detail.findViewById(R.id.btn_apply).performClick();
		awaitStarted(detail, ChatContentActivity.class);
		assertEquals("详情项目", AceApplication.msginfo.getMsg_name());
		assertTrue(server.group(AceApplication.msginfo.getMsg_id()).getJSONArray("members").toString().contains("" + me));
	}

	@Test
	public void investorInvestsThroughJoinAndConfirmAndSeesTheRecordAndAllRecords() throws Exception {
		int owner = server.addUser("15808000021", "secret1", "发起人");
		int me = server.addUser("15808000022", "secret1", "投资人");
		server.addInvestor(me);
		int pid = project(owner, "投资项目", 2);
		loginAs("15808000022", "secret1");
		ParentActivity detail = open(10017, pid);
		until(() -> detail.findViewById(R.id.btn_lead_join).isShown());
		detail.findViewById(R.id.btn_lead_join).performClick();
		until(() -> detail.currentFragment instanceof CrowdFundingJoinFragment);
		((TextView) on(detail, R.id.tv_crowfunding_money)).setText("20");
		((TextView) on(detail, R.id.tv_income)).setText("15");
		((TextView) on(detail, R.id.tv_leavemsg)).setText("看好");
		detail.findViewById(R.id.ll_titlebar_right_C).performClick();
		// The confirm screen restates the amount and the intent fee the app works out for 20.
		until(() -> shown(detail).contains("认筹金额：20万人民币") && shown(detail).contains("需付意向金：1.0万人民币"));
		assertEquals("领投项目", detail.titleBarName.getText().toString());
		detail.findViewById(R.id.btn_confirm).performClick();
		// The server adds the confirmed 20 to the project's currentFundPayment and logs one
		// record.
		until(() -> server.project(pid).optInt("currentFundPayment") == 20);
		JSONObject log = server.projectPart(pid, "projectLogList").get(0);
		// Entered through btn_lead_join, so the record is a lead investment (leadFlag 1).
		assertEquals(1, log.getInt("leadFlag"));
		assertEquals("看好", log.getString("comment"));
		// back from the share screen returns to the detail, which shows the new record
		until(() -> detail.currentFragment instanceof ShareCrowfundingFragment);
		// Back from the share screen skips the confirm and join screens and lands on a reloaded
		// detail.
		detail.onBackPressed();
		until(() -> shown(detail).contains("投资人") && detail.currentFragment instanceof CrowdFundingInfoFragment);
		assertEquals("项目详情", detail.titleBarName.getText().toString());
		// Once this user has invested, the lead button is no longer shown.
		assertFalse(detail.findViewById(R.id.btn_lead_join).isShown());
		detail.findViewById(R.id.btn_more).performClick();
		// "More" lists all investment records, this one with its comment.
		until(() -> detail.currentFragment instanceof MoreFollowInvestFragment && shown(detail).contains("看好"));
	}

	static void type(ParentActivity a, int id, String text) {
		((TextView) on(a, id)).setText(text);
	}

	/** The id of the project the stand-in keeps under that name, or 0. */
	private int find(String name) {
		// Checks ids 1 to 1999 one by one, so a project with a higher id reads as 0, the same as
		// no project.
		for (int id = 1; id < 2000; id++) {
			if (server.project(id) != null && name.equals(server.project(id).optString("projectName"))) {
				return id;
			}
		}
		return 0;
	}

	/** From the crowdfunding tab, "创建需求" opens the create screen; the base info is filled in. */
	private ParentActivity startCreating(String account, String name) throws Exception {
		MainActivity main = loginAs(account, "secret1");
		main.findViewById(R.id.rb_tab_crowdfunding).performClick();
		// The create entry is in the title bar's right slot, shown once the tab has loaded.
		until(() -> main.findViewById(R.id.ll_titlebar_right_C).isShown());
		main.findViewById(R.id.ll_titlebar_right_C).performClick();
		// The create screen is a ParentActivity that main starts; it is built from that Intent.
		ParentActivity c = Robolectric.buildActivity(ParentActivity.class, awaitStarted(main, ParentActivity.class)).setup().get();
		until(() -> c.currentFragment instanceof CreateCrowfundingFragment);
		type(c, R.id.tv_crowfunding_name, name);
		type(c, R.id.tv_crowfunding_descrip, "一句话");
		type(c, R.id.tv_crowfunding_project_descrip, "项目介绍");
		type(c, R.id.tv_crowfunding_startname, "张总");
		type(c, R.id.et_start, "连续创业者");
		return c;
	}

	/** Opens a section of the form, then its add row, and confirms the sub-form filled by fill. */
	private void addPart(ParentActivity c, int section, int add, String row, Runnable fill) throws Exception {
		// The form fragment is remembered so that the wait can tell when a sub-form has replaced
		// it and when it has come back.
		Object form = c.currentFragment;
		c.findViewById(section).performClick();
		until(() -> c.findViewById(add).isShown());
		c.findViewById(add).performClick();
		until(() -> c.currentFragment != form);
		fill.run();
		c.findViewById(R.id.ll_titlebar_right_C).performClick();
		// Confirming the sub-form must return to the same form object with the new row listed,
		// e.g. "队员乙" under the team section.
		until(() -> c.currentFragment == form && shown(c).contains(row));
	}

	@Test
	public void createsAProjectWithTeamLeadFundAndTrendsSubmitsItAndSeesRecommendations() throws Exception {
		server.addUser("15808000031", "secret1", "发起人");
		int investor = server.addUser("15808000032", "secret1", "投资人乙");
		server.addInvestor(investor);
		server.addGroup(investor, "投资交流群");
		ParentActivity c = startCreating("15808000031", "新项目");
		c.findViewById(R.id.rl_team_info).performClick();
		// Opening a section saves the base info first, so the project appears on the server under
		// its name. The wait also covers the loader being hidden, so that the next taps are not
		// lost behind it.
		until(() -> find("新项目") > 0 && c.loader.getVisibility() != View.VISIBLE);
		int pid = find("新项目");
		// No district was picked, so the saved project carries 北京.
		assertEquals("北京", server.project(pid).getJSONObject("projectDistrict").getString("districtName"));
		addPart(c, R.id.rl_team_info, R.id.rl_add_team, "队员乙", () -> {
			type(c, R.id.et_member_name, "队员乙");
			type(c, R.id.et_member_posiition, "CTO");
			type(c, R.id.et_member_moble, "13900000000");
			type(c, R.id.et_project_team_descrip, "技术负责人");
		});
		addPart(c, R.id.rl_lead_fund, R.id.rl_add_leadfund_info, "红杉", () -> {
			type(c, R.id.et_leadfund_name, "红杉");
			type(c, R.id.tv_leadfund_money, "50");
			type(c, R.id.et_leadfund_present, "基金");
			type(c, R.id.et_leadfund_case, "案例");
			type(c, R.id.et_leadfund_url, "www.example.com");
		});
		addPart(c, R.id.rl_project_trends, R.id.rl_add_project_notice, "上线", () -> {
			type(c, R.id.et_project_trends_descrip, "上线");
			type(c, R.id.et_leadfund_link, "www.example.com");
		});
		TextView protocol = (TextView) on(c, R.id.tv_protocol); // 《用户服务协议》
		((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
		until(() -> c.currentFragment instanceof AceAgreement);
		// AceAgreement's view is a WebView; the URL it loaded is fetched over the network to check
		// what it serves.
		String agreement = shadowOf((WebView) c.currentFragment.getView()).getLastLoadedUrl();
		assertTrue(fetch(agreement).contains("用户服务协议"));
		c.onBackPressed();
		until(() -> c.currentFragment instanceof CreateCrowfundingFragment);
		c.findViewById(R.id.rl_financing_info).performClick();
		until(() -> c.findViewById(R.id.tv_crowfunding_money).isShown());
		type(c, R.id.tv_crowfunding_money, "100");
		type(c, R.id.tv_crowfunding_expect_income, "20");
		type(c, R.id.et_expect_right, "10");
		// Finishing submits the whole project; the server then holds state 5 and every part added
		// above.
		c.findViewById(R.id.btn_finish).performClick();
		until(() -> c.currentFragment instanceof C_FinishCrowfundingFragment);
		JSONObject p = server.project(pid);
		// 5 is also the state the edit test expects after resubmitting a published project.
		assertEquals(5, p.getInt("publishState"));
		assertEquals(100, p.getInt("fundPayment"));
		assertEquals("队员乙", server.projectPart(pid, "projectMemberList").get(0).getString("memberName"));
		assertEquals("红杉", server.projectPart(pid, "projectLeadFundList").get(0).getString("leadFundName"));
		assertEquals("上线", server.projectPart(pid, "projectDynamicList").get(0).getString("description"));
		// The title bar's right slot on the finish screen moves on to the recommendations.
		c.findViewById(R.id.ll_titlebar_right_C).performClick();
		until(() -> c.currentFragment instanceof CrowFundingRelatedRecommentFragment && shown(c).contains("相关群推荐"));
		ListView recommended = views(c.currentFragment.getView(), ListView.class).get(0);
		// Waits for a RecommendInfo from 投资人乙, the investor added at the start, among the
		// adapter's items.
		until(() -> java.util.stream.IntStream.range(0, recommended.getAdapter().getCount())
				.anyMatch(i -> "投资人乙".equals(((RecommendInfo) recommended.getAdapter().getItem(i)).getUserName())));
		// A second of idling lets the rows be laid out before their children are inspected.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The first data row is a group row (the investor's group 投资交流群), which hides tv_username.
		assertFalse(recommended.getChildAt(recommended.getHeaderViewsCount()).findViewById(R.id.tv_username).isShown()); // a group row
		// The recommendations are added over the finish screen, so exactly one
		// C_FinishCrowfundingFragment is among the fragments.
		assertEquals(1, c.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof C_FinishCrowfundingFragment).count());
	}

	@Test
	public void filterPicksIndustryAndRegionListsTheMatchingProjectsAndRemembersTheConditions() throws Exception {
		int owner = server.addUser("15808000041", "secret1", "发起人");
		server.addUser("15808000042", "secret1", "我");
		project(owner, "互联网上海", 2); // field 1, district 2
		// 教育上海 differs from the filter in its field only, and 互联网北京 below in its district (and it
		// is in preheat, state 1).
		server.addProject(owner, new JSONObject().put("projectName", "教育上海").put("projectField", 3).put("projectDistrict", 2)
				.put("publishState", 2));
		server.addProject(owner, new JSONObject().put("projectName", "互联网北京").put("projectField", 1).put("projectDistrict", 1)
				.put("publishState", 1));
		MainActivity main = loginAs("15808000042", "secret1");
		main.findViewById(R.id.rb_tab_crowdfunding).performClick();
		until(() -> main.findViewById(R.id.tv_titlebar_filter).isShown());
		// Round 0 picks the conditions. Round 1 opens the dialog again and, without picking, must
		// find both still selected.
		for (int round = 0; round < 2; round++) {
			main.findViewById(R.id.tv_titlebar_filter).performClick();
			Intent dialog = awaitStarted(main, FilterDialog.class);
			FilterDialog f = Robolectric.buildActivity(FilterDialog.class, dialog).setup().get();
			GridView types = f.findViewById(R.id.gv_types), picked = f.findViewById(R.id.gv_selected);
			until(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
			if (round == 0) {
				// Position 0 of the industry grid, then position 1 once the region tab is checked.
				types.performItemClick(null, 0, 0); // 移动互联网
				f.findViewById(R.id.rb_tab_region).performClick();
				types.performItemClick(null, 1, 0); // 上海
			}
			// gv_selected lists the two chosen conditions.
			assertEquals(2, picked.getAdapter().getCount());
			f.findViewById(R.id.btn_right).performClick();
			Intent result = awaitStarted(f, ParentActivity.class);
			// Confirming opens the result list as screen 10124.
			assertEquals(10124, result.getIntExtra("intentFragmentId", 0));
			ParentActivity list = Robolectric.buildActivity(ParentActivity.class, result).setup().get();
			until(() -> shown(list).contains("互联网上海"));
			assertFalse(shown(list).contains("教育上海") || shown(list).contains("互联网北京"));
			// Hands the dialog's result back to main (code 0, no data), so that main can start the
			// dialog again in the next round.
			shadowOf(main).receiveResult(dialog, 0, null);
		}
	}

	static void click(android.app.Activity a, String text) {
		for (TextView t : views(a.getWindow().getDecorView(), TextView.class)) {
			if (text.equals(t.getText().toString())) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	@Test
	public void ownerEditsHisProjectFromMyProjectsRemovesAMemberAndResubmitsIt() throws Exception {
		int owner = server.addUser("15808000051", "secret1", "发起人");
		int pid = project(owner, "旧名字", 2);
		server.projectPart(pid, "projectMemberList").add(new JSONObject().put("id", 95).put("memberName", "离队成员"));
		MainActivity main = loginAs("15808000051", "secret1");
		// The own tab holds "my projects"; the rows in it are found by the text "编辑项目".
		main.findViewById(R.id.rb_tab_own).performClick();
		until(() -> main.findViewById(R.id.rl_own_project) != null);
		main.findViewById(R.id.rl_own_project).performClick();
		ParentActivity mine = Robolectric.buildActivity(ParentActivity.class, awaitStarted(main, ParentActivity.class)).setup().get();
		until(() -> shown(mine).contains("编辑项目"));
		click(mine, "编辑项目");
		until(() -> mine.currentFragment instanceof UpdateCrowfundingFragment && shown(mine).contains("旧名字"));
		mine.findViewById(R.id.rl_team_info).performClick();
		until(() -> shown(mine).contains("离队成员"));
		((ListView) on(mine, R.id.lv_teamList)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		until(() -> server.projectPart(pid, "projectMemberList").isEmpty() && !shown(mine).contains("离队成员"));
		type(mine, R.id.tv_crowfunding_name, "新名字");
		mine.findViewById(R.id.btn_finish).performClick();
		// The project is published (state 2), so finishing asks for a new review; the dialog's
		// right button accepts it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick(); // 已发布的项目：重新审核
		// After resubmitting, the state is 5 and the edit screen has been left.
		until(() -> server.project(pid).optInt("publishState") == 5 && !(mine.currentFragment instanceof UpdateCrowfundingFragment));
		assertEquals("新名字", server.project(pid).getString("projectName"));
		// Only the name was changed, so the district and both requirements must keep their values,
		// in order.
		assertEquals("上海", server.project(pid).getJSONObject("projectDistrict").getString("districtName"));
		assertEquals("资金|市场资源", server.project(pid).getJSONArray("projectRequireList").getJSONObject(0).getString("requireName")
				+ "|" + server.project(pid).getJSONArray("projectRequireList").getJSONObject(1).getString("requireName"));
	}

	@Test
	public void investorDownloadsAHighlightFileOnceAndOpensItWhenTheDownloadEnds() throws Exception {
		int owner = server.addUser("15808000061", "secret1", "发起人");
		int me = server.addUser("15808000062", "secret1", "投资人");
		server.addInvestor(me);
		int pid = project(owner, "有文件的项目", 2);
		server.projectPart(pid, "attachmentList").add(new JSONObject().put("attachId", 96).put("attachName", "计划书.pdf")
				.put("attachUrl", System.getProperty("synenia.media") + "files/plan.pdf"));
		loginAs("15808000062", "secret1");
		ParentActivity detail = open(10017, pid);
		until(() -> shown(detail).contains("计划书.pdf"));
		DownloadManager dm = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
		// Takes id 0, so the app's own request gets id 1, which is the id used below.
		dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other"))); // Robolectric's ids start at 0, the system's at 1
		detail.findViewById(R.id.tv_download).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		// Two requests in all: the one above and the app's first. The second tap adds none.
		detail.findViewById(R.id.tv_download).performClick(); // already downloading: no second request
		assertEquals(2, shadowOf(dm).getRequestCount());
		long id = 1;
		assertTrue(shadowOf(shadowOf(dm).getRequest(id)).getUri().toString().endsWith("files/plan.pdf"));
		File file = new File(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());
		// Robolectric doesn't download anything, so the test writes one byte where the request
		// said the file would go.
		Files.write(file.toPath(), new byte[] { 1 }); // the system downloader wrote the file
		// The broadcast with id 1 is what tells the app its download ended.
		detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		until(() -> "计划书.pdf下载结束了".equals(ShadowToast.getTextOfLatestToast()) && detail.findViewById(R.id.tv_open).isShown());
		detail.findViewById(R.id.tv_open).performClick();
		// tv_open starts ACTION_VIEW on the downloaded file's path.
		Intent view = nextStarted(detail);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file.getPath(), view.getData().getPath());
	}

	/** Taps the picture, picks "选取相册图片" and gives a small PNG back as the gallery's answer. */
	static void pickPhoto(ParentActivity a, int picture) throws Exception {
		on(a, picture).performClick();
		// Item 0 of the dialog's list is the gallery choice.
		views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, 0, 0);
		Intent pick = nextStarted(a);
		File png = new File(a.getFilesDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// An 8×8 PNG, small enough to write and upload fast.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result goes to the activity as the gallery's answer, with the PNG's file Uri as
		// data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	@Test
	public void creatorLaunchesAProjectEventWithAPosterAndSeesItUnderTheProject() throws Exception {
		int owner = server.addUser("15808000071", "secret1", "发起人");
		int pid = project(owner, "办活动的项目", 2);
		loginAs("15808000071", "secret1");
		ParentActivity detail = open(10017, pid);
		until(() -> detail.findViewById(R.id.rl_add_event).isShown());
		detail.findViewById(R.id.rl_add_event).performClick();
		until(() -> detail.currentFragment instanceof Crow_EventLaunchFragment);
		type(detail, R.id.et_event_theme, "项目对接会");
		type(detail, R.id.et_event_description, "欢迎投资人");
		type(detail, R.id.et_event_maxNum, "50");
		type(detail, R.id.et_event_phone, "15808000071");
		pickPhoto(detail, R.id.iv_event_avatar);
		((android.widget.CheckBox) on(detail, R.id.cb_type)).setChecked(true); // 公开活动
		((android.widget.CheckBox) on(detail, R.id.cb_signIn)).setChecked(true);
		// the address screen (event area, 4005) hands the chosen place back this way
		((AceApplication) detail.getApplication()).address = new AceAddress("上海市徐汇区", 31.19, 121.44);
		// onStart is run again so the fragment takes up the address just set.
		detail.currentFragment.onStart();
		on(detail, R.id.btn_launch).performClick();
		until(() -> detail.currentFragment instanceof CrowdFundingInfoFragment && shown(detail).contains("项目对接会"));
		// The launch clears address, so a later event doesn't take it up.
		assertTrue(((AceApplication) detail.getApplication()).address == null); // used up by the launch
		assertFalse(shown(detail).contains("提交审核中")); // the creator is an ordinary user (investor_state 0)
		JSONObject e = server.projectPart(pid, "events").get(0);
		// type 1 comes from the checked cb_type box and signIn 1 from cb_signIn.
		assertEquals(1, e.getInt("type"));
		assertEquals(1, e.getInt("signIn"));
		assertEquals(pid, e.getInt("projectId"));
		assertEquals(50, e.getInt("eventNumber"));
		// The picked poster is uploaded first, so eventAlbum holds its URL.
		assertTrue(e.getString("eventAlbum").startsWith("http"));
	}

	@Test
	public void bookingAnOnlineRoadshowPostsAnOnlineProjectEventShownInTheOnlineList() throws Exception {
		int owner = server.addUser("15808000081", "secret1", "发起人");
		int pid = project(owner, "路演项目", 2);
		loginAs("15808000081", "secret1");
		ParentActivity detail = open(10017, pid);
		until(() -> detail.findViewById(R.id.rl_online).isShown());
		detail.findViewById(R.id.rl_online).performClick();
		until(() -> detail.currentFragment instanceof Crow_ThemeEventFragment);
		type(detail, R.id.et_theme, "线上路演");
		type(detail, R.id.et_theme_description, "十分钟讲清楚");
		pickPhoto(detail, R.id.iv_theme_avatar);
		// The end time is read as shown, in "yyyy年MM月dd日 E HH:mm", and compared below after
		// conversion to "yyyy-MM-dd HH:mm", the format the server stores.
		String end = ((TextView) on(detail, R.id.tv_end_time)).getText().toString();
		on(detail, R.id.btn_start).performClick();
		until(() -> detail.currentFragment instanceof CrowdFundingInfoFragment
				&& views(detail.findViewById(R.id.lv_onlineList), TextView.class).stream().anyMatch(t -> "线上路演".equals(t.getText().toString())));
		JSONObject e = server.projectPart(pid, "events").get(0);
		// The roadshow is posted with catalog id 18 and type 2.
		assertEquals(18, e.getInt("eventCatalogId"));
		assertEquals(2, e.getInt("type"));
		assertEquals("十分钟讲清楚", e.getString("eventDescription"));
		assertEquals(DateUtil.changeDateStringFormat(end, "yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm"), e.getString("toDate"));
		assertTrue(e.getString("eventAlbum").startsWith("http"));
	}

	/** Taps the upload row and answers the file picker with the given file. */
	static void choose(ParentActivity a, int row, File file) throws Exception {
		a.findViewById(row).performClick();
		// The upload row starts FileSelectActivity; its answer carries the file's Uri.
		shadowOf(a).receiveResult(awaitStarted(a, FileSelectActivity.class), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	static String fetch(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			// The fetched body is decoded as UTF-8, matching the bytes written in the upload test.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void uploadsAHighlightFileAndAFinancingFileAndRemovesTheHighlight() throws Exception {
		server.addUser("15808000091", "secret1", "发起人");
		ParentActivity c = startCreating("15808000091", "带文件的项目");
		// The first tap saves the base info and makes the project; the second opens the highlight
		// section.
		c.findViewById(R.id.rl_invest_highlight).performClick();
		until(() -> find("带文件的项目") > 0 && c.loader.getVisibility() != View.VISIBLE);
		int pid = find("带文件的项目");
		c.findViewById(R.id.rl_invest_highlight).performClick();
		until(() -> c.findViewById(R.id.iv_upfile).isShown());
		File bp = new File(c.getFilesDir(), "商业计划.pdf"), deck = new File(c.getFilesDir(), "路演.pptx");
		Files.write(bp.toPath(), "BP".getBytes("UTF-8"));
		Files.write(deck.toPath(), "DECK".getBytes("UTF-8"));
		choose(c, R.id.iv_upfile, bp);
		until(() -> server.projectPart(pid, "attachmentList").size() == 1 && shown(c).contains("商业计划.pdf"));
		JSONObject a = server.projectPart(pid, "attachmentList").get(0);
		// attachType and financeType follow the file's extension; the uploaded bytes are served
		// back at the stored URL.
		assertEquals(2, a.getInt("attachType")); // pdf
		assertEquals("BP", fetch(a.getString("attachUrl")));
		c.findViewById(R.id.rl_project_fileload).performClick();
		until(() -> c.findViewById(R.id.rl_add_fileload).isShown());
		choose(c, R.id.rl_add_fileload, deck);
		until(() -> server.projectPart(pid, "financeList").size() == 1 && shown(c).contains("路演.pptx"));
		JSONObject f = server.projectPart(pid, "financeList").get(0);
		assertEquals(1, f.getInt("financeType")); // ppt
		assertEquals("DECK", fetch(f.getString("financeUrl")));
		c.findViewById(R.id.rl_invest_highlight).performClick();
		until(() -> shown(c).contains("商业计划.pdf"));
		ListView files = (ListView) on(c, R.id.lv_fileList);
		// Calls the long-click listener directly on position 0, with no row view, to get the
		// delete dialog.
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		until(() -> server.projectPart(pid, "attachmentList").isEmpty() && !shown(c).contains("商业计划.pdf"));
	}

	@Test
	public void askingTheAceAssistantSendsAChatMessageCarryingTheProject() throws Exception {
		int owner = server.addUser("15808000101", "secret1", "发起人");
		server.addUser("15808000102", "secret1", "我");
		int pid = project(owner, "想问的项目", 2);
		loginAs("15808000102", "secret1");
		await(() -> AceApplication.getAppManager().getChatXmpp() != null);
		// Reads ChatXmpp's private connection field by reflection so that an interceptor can see
		// the app's outgoing messages.
		java.lang.reflect.Field f = ChatXmpp.class.getDeclaredField("connection");
		f.setAccessible(true);
		List<Message> sent = new java.util.concurrent.CopyOnWriteArrayList<Message>();
		((XMPPConnection) f.get(AceApplication.getAppManager().getChatXmpp())).addPacketInterceptor(p -> sent.add((Message) p),
				p -> p instanceof Message && ((Message) p).getBody() != null);
		ParentActivity detail = open(10017, pid);
		until(() -> detail.findViewById(R.id.ll_call_ace).isShown());
		detail.findViewById(R.id.ll_call_ace).performClick();
		until(() -> detail.currentFragment instanceof CrowFunding_AceHelpFragment);
		// An empty text is rejected with a toast before anything is sent.
		detail.findViewById(R.id.ll_titlebar_right_C).performClick(); // nothing typed
		assertEquals("发送的消息内容不能为空!", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.et_content, "这个项目什么时候路演？");
		detail.findViewById(R.id.ll_titlebar_right_C).performClick();
		until(() -> !sent.isEmpty() && detail.currentFragment instanceof CrowdFundingInfoFragment);
		JSONObject body = new JSONObject(sent.get(0).getBody());
		assertEquals("这个项目什么时候路演？", body.getString("txt"));
		// The first attachment has type "13" and the project's id, so the message carries the
		// project.
		assertEquals("13", body.getJSONArray("atc").getJSONObject(0).getString("type"));
		assertEquals("" + pid, body.getJSONArray("atc").getJSONObject(0).getString("id"));
		// XmppServer.ASSISTANT collects the bodies the server receives for the assistant.
		await(() -> !synenia.server.XmppServer.ASSISTANT.isEmpty());
		assertEquals("这个项目什么时候路演？", synenia.server.XmppServer.ASSISTANT.get(0).getString("txt"));
	}

	@Test
	public void aRefusedInvestmentIsShownAsAnErrorAndNothingIsStored() throws Exception {
		int owner = server.addUser("15808000111", "secret1", "发起人");
		int me = server.addUser("15808000112", "secret1", "投资人");
		server.addInvestor(me);
		int pid = project(owner, "抢领投的项目", 2);
		loginAs("15808000112", "secret1");
		ParentActivity detail = open(10017, pid);
		until(() -> detail.findViewById(R.id.btn_lead_join).isShown());
		detail.findViewById(R.id.btn_lead_join).performClick();
		until(() -> detail.currentFragment instanceof CrowdFundingJoinFragment);
		// 7 is not a multiple of 5, so the join screen refuses it with a toast.
		type(detail, R.id.tv_crowfunding_money, "7");
		detail.findViewById(R.id.ll_titlebar_right_C).performClick();
		assertEquals("金额需是5的倍数", ShadowToast.getTextOfLatestToast());
		// A lone "." is no number; it gets the same notice and the screen stays usable.
		type(detail, R.id.tv_crowfunding_money, ".");
		detail.findViewById(R.id.ll_titlebar_right_C).performClick(); // no number: the same notice, no crash
		assertEquals("金额需是5的倍数", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.tv_crowfunding_money, "10");
		type(detail, R.id.tv_income, "15");
		type(detail, R.id.tv_leavemsg, "领投");
		detail.findViewById(R.id.ll_titlebar_right_C).performClick();
		until(() -> on(detail, R.id.btn_confirm) != null);
		// meanwhile someone else leads
		server.projectPart(pid, "projectLogList").add(new JSONObject().put("leadFlag", 1).put("payments", "50"));
		on(detail, R.id.btn_confirm).performClick();
		until(() -> "操作失败，错误码：0005".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal stores no record and no money, and the confirm button stays on screen for
		// another try.
		assertEquals(1, server.projectPart(pid, "projectLogList").size());
		assertEquals(0, server.project(pid).getInt("currentFundPayment"));
		assertTrue(on(detail, R.id.btn_confirm).isShown());
	}

	@Test
	public void aRefusedEventLaunchLetsTheCreatorSendItAgain() throws Exception {
		int owner = server.addUser("15808000121", "secret1", "发起人");
		int pid = project(owner, "再发一次的项目", 2);
		loginAs("15808000121", "secret1");
		ParentActivity detail = open(10017, pid);
		until(() -> detail.findViewById(R.id.rl_add_event).isShown());
		detail.findViewById(R.id.rl_add_event).performClick();
		until(() -> detail.currentFragment instanceof Crow_EventLaunchFragment);
		type(detail, R.id.et_event_theme, "对接会");
		type(detail, R.id.et_event_description, "说明");
		type(detail, R.id.et_event_maxNum, "20");
		pickPhoto(detail, R.id.iv_event_avatar);
		((AceApplication) detail.getApplication()).address = new AceAddress("上海市徐汇区", 31.19, 121.44);
		detail.currentFragment.onStart();
		// The project is taken from the owner and unpublished just before the launch, so the
		// server refuses with error 0006.
		server.project(pid).put("publishState", 0).put("userId", owner + 1000); // handed over meanwhile
		on(detail, R.id.btn_launch).performClick();
		until(() -> "操作失败，错误码：0006".equals(ShadowToast.getTextOfLatestToast()));
		// The launch button is clickable again after the refusal.
		assertTrue(on(detail, R.id.btn_launch).isClickable());
		// With the owner and state restored, the same screen's second launch stores exactly one
		// event.
		server.project(pid).put("publishState", 2).put("userId", owner);
		on(detail, R.id.btn_launch).performClick();
		until(() -> server.projectPart(pid, "events").size() == 1 && detail.currentFragment instanceof CrowdFundingInfoFragment);
	}

	@Test
	public void theDraftIsKeptOnLeavingAndRestoredOnTheNextVisit() throws Exception {
		server.addUser("15808000131", "secret1", "发起人");
		ParentActivity c = startCreating("15808000131", "草稿项目");
		// The left title-bar button leaves the create screen, and the activity finishes with the
		// draft kept.
		c.findViewById(R.id.ll_titlebar_left).performClick();
		assertTrue(c.isFinishing());
		// Built without a new login, since the earlier login is still in place.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_tab_crowdfunding).performClick();
		until(() -> main.findViewById(R.id.ll_titlebar_right_C).isShown());
		main.findViewById(R.id.ll_titlebar_right_C).performClick();
		ParentActivity again = Robolectric.buildActivity(ParentActivity.class, awaitStarted(main, ParentActivity.class)).setup().get();
		// The create screen fills the name and founder text back from the draft.
		until(() -> "草稿项目".equals(((TextView) on(again, R.id.tv_crowfunding_name)).getText().toString()));
		assertEquals("连续创业者", ((TextView) on(again, R.id.et_start)).getText().toString());
		// The draft stays on the device: no project of that name reaches the server.
		assertEquals(0, find("草稿项目"));
	}
}
