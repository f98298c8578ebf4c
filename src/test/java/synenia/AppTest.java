package synenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import synenia.android.AceApplication;
import synenia.android.LoginActivity;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.server.AceServer;
import synenia.util.DBUtil;

/** Base of the job tests: the app under Robolectric against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected AceServer server;

	@Before
	public void startServer() throws Exception {
		server = AceServer.start();
		// A new test is a new install: no user in memory, and the database singleton is made anew.
		AceApplication.userID = 0;
		AceApplication.userInfo = null;
		AceApplication.token = null;
		Field db = DBUtil.class.getDeclaredField("mDbUtilInstance");
		db.setAccessible(true);
		db.set(null, null);
	}

	/** Runs the main looper (and the time it waits on) until the condition holds or 15 s pass. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next Activity the given one started, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the activity starts the given screen (passing over others it starts first). */
	protected static Intent awaitStarted(Activity from, Class<?> screen) throws Exception {
		final Intent[] next = new Intent[1];
		await(() -> {
			Intent i;
			while ((i = nextStarted(from)) != null) {
				if (screen.getName().equals(i.getComponent().getClassName())) {
					next[0] = i;
				}
			}
			return next[0] != null;
		});
		return next[0];
	}

	/** Logs in on the login screen as a person does and returns the main screen it opens. */
	protected MainActivity loginAs(String account, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return Robolectric.buildActivity(MainActivity.class, awaitStarted(login, MainActivity.class)).setup().get();
	}
}
