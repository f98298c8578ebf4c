/*
 * Drives the app from the welcome screen through the user guide and login into the main screen
 * under Robolectric, against a freshly started AceServer that holds two users and one group. Each
 * screen is opened by building its activity from the intent that the previous screen started, so
 * each step depends on the one before it having called startActivity. show draws every screen it
 * reaches to a numbered PNG under target and prints the texts that are visible on it.
 */
package synenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import synenia.android.LoginActivity;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.android.UserGuideActivity;
import synenia.android.WelcomeActivity;
import synenia.server.AceServer;

/**
 * The start command: runs the app from its launcher under Robolectric against the server stand-in,
 * saves each screen it reaches as target/screen-N-Name.png and prints the texts it shows.
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * Counts saved screenshots; show increments it before use, so the first file is screen-1.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		// AceServer.start() sets the system properties that HttpUtil reads for its server
		// addresses, so it has to run before any app code loads HttpUtil.
		AceServer server = AceServer.start();
		int other = server.addUser("13800000001", "123456", "李四");
		// The group's creator and only member is the other user, so the user who logs in below is
		// not in it.
		server.addGroup(other, "创业交流群");
		server.addUser("13800000000", "123456", "张三");
		System.out.println("[StartApp] 账号 13800000000  密码 123456");

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(welcome);
		// Runs main-looper tasks posted up to three seconds ahead, so a delayed start of the next
		// screen has happened before open() takes its intent.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// false: the login screen is captured only after its fields are filled in.
		LoginActivity login = open(welcome, LoginActivity.class, false);
		// 首次打开时登录页之上是用户引导页，最后一页的"立即体验"关闭它
		Activity guide = open(login, UserGuideActivity.class, true);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		show(guide);
		guide.findViewById(R.id.btn_start).performClick();
		((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		show(login);
		login.findViewById(R.id.btn_login).performClick();
		// Polls for up to 15 s: each round idles the main looper, then sleeps 20 ms so work off
		// the main thread can post back, until login has started another activity.
		long end = System.currentTimeMillis() + 15000;
		Intent next;
		while ((next = shadowOf(login).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// next is still null here if 15 s passed with no start, and it is passed on as it is.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Thirty rounds advance the looper 30 × 100 ms = 3 s, and they take at least 30 × 20 ms =
		// 0.6 s of real time.
		for (int i = 0; i < 30; i++) { // 首页的两个列表请求
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		show(main);
	}

	private <T extends Activity> T open(Activity from, Class<T> screen, boolean show) throws Exception {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// started intent is used once.
		T a = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
		if (show) {
			show(a);
		}
		return a;
	}

	/** 保存截图并打印界面上看得到的文字 */
	private void show(Activity a) throws Exception {
		// Runs pending main-looper work so the capture below shows the screen's latest state.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = a.getWindow().getDecorView();
		// The bitmap takes the decor view's current size; at xhdpi one dp is two pixels, so the
		// configured 360dp width gives 720 px.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		// Trace: welcome is shot 1, guide 2, login 3, so the login capture is
		// target/screen-3-LoginActivity.png.
		String file = "target/screen-" + (++shots) + "-" + a.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("[StartApp] " + a.getClass().getSimpleName() + " (" + file + "):" + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// Returning here also skips the whole subtree, because children are only visited further
		// down.
		if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text wins; an empty EditText with a hint gives "[hint]", and any other empty
			// TextView gives "".
			String s = t.getText().length() > 0 ? t.getText().toString() : t instanceof EditText && t.getHint() != null ? "[" + t.getHint() + "]" : "";
			// A password field with text prints six stars instead of its content; an empty one
			// keeps its bracketed hint.
			if (t.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod && t.getText().length() > 0) {
				s = "******";
			}
			if (!s.isEmpty()) {
				// Newlines become spaces so each screen's texts stay on one printed line.
				texts.append(" | ").append(s.replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
