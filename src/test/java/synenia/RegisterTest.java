/*
 * Robolectric tests of account registration. One run goes from the login screen through every step
 * to the main screen and then checks the stored account on the server. Another checks that the
 * first step rejects bad input before contacting the server and reports an account that already
 * exists. A third checks the industry picker's marking and its result. Each registration step is a
 * new RegisterParentActivity, so tests build it from the started intent and reach the shown step
 * through currentFragment.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import synenia.android.AceApplication;
import synenia.android.LoginActivity;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.register.RegisterParentActivity;
import synenia.util.AceConstant;

public class RegisterTest extends AppTest {

	/**
	 * Fails with a ClassCastException if the id is not an EditText, and with a
	 * NullPointerException if the view is not on screen.
	 */
	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The step the registration host shows now. */
	private static View step(RegisterParentActivity reg) throws Exception {
		// The step fragment's view can appear after setup() returns, so this waits for it before
		// returning it.
		await(() -> reg.currentFragment.getView() != null);
		return reg.currentFragment.getView();
	}

	/**
	 * Answers the oldest start-for-result that has not been consumed yet. Two calls in a row
	 * answer two pending starts in the order they were made.
	 */
	private static void answer(Activity a, int resultCode, Intent data) {
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode, data);
	}

	@Test
	public void registersInSixStepsAndOpensTheMainScreen() throws Exception {
		// Another user owns a group, so the newly registered user's main screen has that group to
		// show.
		server.addGroup(server.addUser("13700000011", "secret11", "吴十"), "新人群");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		RegisterParentActivity reg = Robolectric.buildActivity(RegisterParentActivity.class,
				awaitStarted(login, RegisterParentActivity.class)).setup().get();
		type(reg.getWindow().getDecorView(), R.id.et_phone, "13700000010");
		reg.findViewById(R.id.btn_get_code).performClick();
		// The verification code is read back from the server once it has been issued, then typed
		// in as a user would.
		await(() -> server.getCode("13700000010") != null);
		type(reg.getWindow().getDecorView(), R.id.et_input_code, server.getCode("13700000010"));
		type(reg.getWindow().getDecorView(), R.id.et_input_password, "secret10");
		reg.ll_titlebar_right_area.performClick();

		// step 2: photo from the camera, cropped, uploaded
		reg = Robolectric.buildActivity(RegisterParentActivity.class, awaitStarted(reg, RegisterParentActivity.class)).setup().get();
		// Files.copy throws if AceConstant.tmp already exists, because no REPLACE_EXISTING option
		// is given. A real PNG is used as the photo the camera produced.
		Files.copy(Paths.get("src/main/res/drawable/ace_user.png"), AceConstant.tmp.toPath());
		step(reg).findViewById(R.id.rl_protrait).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
		// The first answer completes the camera start and the second the crop that follows it,
		// with no data in either.
		answer(reg, Activity.RESULT_OK, null);
		answer(reg, Activity.RESULT_OK, null);
		await(() -> AceApplication.userInfo.getUserAvatar() != null);
		type(step(reg), R.id.et_name, "周九");
		reg.ll_titlebar_right_area.performClick();
		// step 3 (industry "其他"): company
		View company = step(reg);
		type(company, R.id.et_company, "某科技公司");
		type(company, R.id.et_floor, "创业大厦");
		type(company, R.id.et_position, "工程师");
		type(company, R.id.et_university, "复旦大学");
		reg.ll_titlebar_right_area.performClick();
		// step 5: one given tag and two of one's own
		View tags = step(reg);
		((GridView) tags.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		for (String tag : new String[] { "篮球", "摄影" }) {
			type(tags, R.id.add_character, tag);
			tags.findViewById(R.id.btn_append).performClick();
		}
		reg.ll_titlebar_right_area.performClick();
		// step 6: friend goals, finish
		step(reg).findViewById(R.id.cb_purpose_dat).performClick();
		reg.ll_titlebar_right_area.performClick();

		// The fields asserted below come back from the server, so the test checks what the steps
		// sent, not what the screens kept.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(reg, MainActivity.class)).setup().get();
		JSONObject me = server.user(AceApplication.userID);
		assertEquals("周九", me.getString("userName"));
		assertEquals("13700000010", me.getString("mobile"));
		assertEquals("某科技公司", me.getString("firstCompanyName"));
		assertEquals("创业大厦", me.getString("buildingName"));
		assertEquals(114, me.getInt("industryCatalogId"));
		assertEquals(3, me.getJSONArray("tabList").length());
		assertEquals(0, me.getInt("purposeIdsDat"));
		assertEquals(1, me.getInt("userType"));
		assertEquals(true, me.getString("userAvatar").startsWith("http"));
		await(() -> shows(main, "新人群")); // the main screen's requests are accepted
	}

	@Test
	public void theFirstStepRefusesBadInputAndAnAccountThatExists() throws Exception {
		server.addUser("13700000012", "secret12", "郑十一");
		// Step one is built directly from its fragment id and title, without the login screen.
		Intent first = new Intent().putExtra("intentFragmentId", 5101).putExtra("intentFragmentTitle", "注册")
				.putExtra("intenttext", 1);
		RegisterParentActivity reg = Robolectric.buildActivity(RegisterParentActivity.class, first).setup().get();
		View form = step(reg);
		// The server's request count is taken before any input. It must not change while the
		// phone, code and password checks reject the input.
		int before = server.requests();
		form.findViewById(R.id.btn_get_code).performClick();
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		// A number that does not pass the app's format check is rejected before any code is
		// requested.
		type(form, R.id.et_phone, "12700000012");
		form.findViewById(R.id.btn_get_code).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_phone, "13700000012");
		reg.ll_titlebar_right_area.performClick();
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_input_code, "123456");
		type(form, R.id.et_input_password, "abc");
		reg.ll_titlebar_right_area.performClick();
		assertEquals("密码长度要大于6位数！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.requests());
		type(form, R.id.et_input_password, "secret12");
		reg.ll_titlebar_right_area.performClick();
		// The duplicate-account error comes from the server, so the test waits for its toast.
		await(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theIndustryPickerMarksTheGivenIndustryAndReturnsThePickedOne() throws Exception {
		// Rows map to industry ids as 101 plus the position, except for the swap noted below. Row
		// 13 is 114, so it is marked, and tapping row 12 returns 113.
		Intent intent = new Intent().putExtra("intentFragmentId", 5003).putExtra("intentFragmentTitle", "行业选择")
				.putExtra("industryId", 114);
		ParentActivity picker = Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getAdapter().getView(13, null, list).findViewById(R.id.select).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(12, null, list).findViewById(R.id.select).getVisibility());
		list.performItemClick(null, 12, 12);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("学生", result.getStringExtra("name"));
		assertEquals(113, result.getIntExtra("industryid", 0));
		// Picking a row sets the result and finishes the picker right away.
		assertEquals(true, picker.isFinishing());

		intent.putExtra("industryId", 109); // 104 and 109 are swapped: 109 is the fourth row
		picker = Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
		list = (ListView) picker.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.select).getVisibility());
		list.performItemClick(null, 0, 0);
		// Row 0 returns id 101, the first value in the mapping.
		assertEquals(101, shadowOf(picker).getResultIntent().getIntExtra("industryid", 0));
	}
}
