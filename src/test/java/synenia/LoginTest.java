/*
 * Checks the login screen and its related flows: password login with a phone number or email,
 * local validation of the form, Weibo login that binds a new token through the complete form, and
 * a password reset. Each test seeds users on the shared test server, types into fields through the
 * type helper, clicks buttons, and then checks the latest toast, the started intents, or the
 * stored user id. The server's request counter shows which input is refused locally, without any
 * request being sent.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import synenia.android.AceApplication;
import synenia.android.ForgotPWDActivity;
import synenia.android.LoginActivity;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.android.UserGuideActivity;
import synenia.android.register.RegisterParentActivity;
import synenia.util.PreferenceSetting;

public class LoginTest extends AppTest {

	/**
	 * Sets the text directly. The cast means the id must name an EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logsInWithPhoneOrEmailAndShowsTheGuideOnlyOnTheFirstRun() throws Exception {
		int id = server.addUser("13700000001", "secret1", "张三");
		int mailId = server.addUser("zhang@example.com", "secret1", "张三丰");
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only the first login screen starts the guide. The one built later starts nothing.
		assertEquals(UserGuideActivity.class.getName(), nextStarted(first).getComponent().getClassName());
		loginAs("13700000001", "secret1");
		assertEquals(id, AceApplication.userID);
		assertEquals("张三", AceApplication.userInfo.getUserName());
		// The user id is stored in preferences, read here with the first activity as the context.
		assertEquals(id, PreferenceSetting.getIntValues(first, "userId"));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(nextStarted(again));
		loginAs("zhang@example.com", "secret1");
		// A second login overwrites the stored user id with the new account's id.
		assertEquals(mailId, PreferenceSetting.getIntValues(first, "userId"));
		assertEquals("张三丰", AceApplication.userInfo.getUserName());
	}

	@Test
	public void theLoginFormRefusesBadInputWithoutAskingTheServer() throws Exception {
		server.addUser("13700000003", "secret3", "王五");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The request count is taken before the bad inputs, so an unchanged count afterwards
		// proves none of them reached the server.
		int before = server.requests();
		// Each case is account, password and expected toast: an empty password, a 7-digit number,
		// a password with a special character, and a 4-character password against the 6-character
		// minimum.
		String[][] cases = { { "13700000003", "", "您的账号或者密码不能为空！" }, { "1370000", "secret3", "请输入正确的号码" },
				{ "13700000003", "secret!3", "密码中不能包含特殊字符！" }, { "13700000003", "sec3", "密码长度不能小于6位数" } };
		for (String[] c : cases) {
			type(login, R.id.et_username, c[0]);
			type(login, R.id.et_password, c[1]);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(before, server.requests());
		// a wrong password goes to the server, which refuses it
		type(login, R.id.et_password, "secret4");
		login.findViewById(R.id.btn_login).performClick();
		await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The guide intent queued when the screen was created is consumed first, which leaves the
		// null check to show that no main screen followed.
		assertEquals(UserGuideActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertNull(nextStarted(login)); // no main screen
	}

	@Test
	public void weiboLoginOfANewTokenBindsItThroughTheCompleteFormThenLogsInDirectly() throws Exception {
		int id = server.addUser("13700000004", "secret4", "赵六");
		server.addGroup(id, "微博群");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_weibo).performClick();
		Intent complete = awaitStarted(login, RegisterParentActivity.class);
		RegisterParentActivity reg = Robolectric.buildActivity(RegisterParentActivity.class, complete).setup().get();
		assertEquals("完成", reg.tv_title_right.getText().toString());
		type(reg, R.id.et_phone, "13700000004");
		reg.findViewById(R.id.btn_get_code).performClick();
		// The test waits until the server holds a code for the number, then types that code back
		// into the form.
		await(() -> server.getCode("13700000004") != null);
		type(reg, R.id.et_input_code, server.getCode("13700000004"));
		type(reg, R.id.et_input_password, "secret4");
		// The right title area, whose label was checked above, submits the complete form.
		reg.ll_titlebar_right_area.performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(reg, MainActivity.class)).setup().get();
		assertEquals(id, AceApplication.userID);
		assertEquals(1, server.user(id).getInt("isWeiboKey"));
		// later requests carry the new login's token: the home page lists the group
		await(() -> shows(main, "微博群"));

		// A second Weibo login with the now-bound token goes straight to the main screen.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		next.findViewById(R.id.btn_weibo).performClick();
		awaitStarted(next, MainActivity.class);
	}

	@Test
	public void aResetPasswordReplacesTheOldOne() throws Exception {
		server.addUser("13700000005", "secret5", "孙七");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forgotPwd).performClick();
		Activity forgot = Robolectric.buildActivity(ForgotPWDActivity.class, awaitStarted(login, ForgotPWDActivity.class)).setup().get();
		type(forgot, R.id.et_phone, "13700000005");
		forgot.findViewById(R.id.btn_get_code).performClick();
		await(() -> server.getCode("13700000005") != null);
		type(forgot, R.id.et_input_code, server.getCode("13700000005"));
		type(forgot, R.id.et_input_password, "newpass5");
		forgot.findViewById(R.id.rl_done).performClick();
		// The toast is checked only after the reset screen finishes, so it reflects the server's
		// answer.
		await(() -> forgot.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password shows that the reset took effect on the server.
		loginAs("13700000005", "newpass5");
		assertEquals("孙七", AceApplication.userInfo.getUserName());
	}

	@Test
	public void theResetFormChecksThePasswordOfEmailUsersToo() throws Exception {
		server.addUser("sun@example.com", "secret6", "孙八");
		Activity forgot = Robolectric.buildActivity(ForgotPWDActivity.class).setup().get();
		// Tapping the title opens a chooser, and item 1 switches the form to the mode whose label
		// is checked next.
		forgot.findViewById(R.id.ll_title).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(1);
		assertEquals("海外用户", ((TextView) forgot.findViewById(R.id.tv_position)).getText().toString());
		int before = server.requests();
		type(forgot, R.id.et_phone, "sun@example.com");
		// A code is entered but the password is left empty, so the first refusal is for the
		// missing password.
		type(forgot, R.id.et_input_code, "123456");
		forgot.findViewById(R.id.rl_done).performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(forgot, R.id.et_phone, "sun@example");
		forgot.findViewById(R.id.rl_done).performClick();
		assertEquals("请输入正确的邮箱！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.requests());
		// a wrong code is refused by the server
		type(forgot, R.id.et_phone, "sun@example.com");
		type(forgot, R.id.et_input_password, "newpass6");
		forgot.findViewById(R.id.rl_done).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused code the reset screen stays open.
		assertTrue(!forgot.isFinishing());
	}
}
