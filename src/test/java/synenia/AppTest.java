package synenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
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
import synenia.library.http.AsyncHttpClient;
import synenia.util.AceConstant;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;

/** Base of the app tests: the app under Robolectric against the server stand-in. */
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
		Field xmpp = synenia.android.xmpp.LoginXmpp.class.getDeclaredField("loginXmpp"); // holds the last test's app
		xmpp.setAccessible(true);
		xmpp.set(null, null);
		// nor the progress box HttpUtil made once on an earlier test's screen
		Field toast = synenia.util.HttpUtil.class.getDeclaredField("toast");
		toast.setAccessible(true);
		toast.set(null, null);
		AceConstant.tmp.delete();
	}

	/** What the finished test still has under way must not answer into the next one. */
	@After
	public void stopTraffic() throws Exception {
		Field http = AsyncHttpClient.class.getDeclaredField("client");
		http.setAccessible(true);
		com.loopj.android.http.AsyncHttpClient client = (com.loopj.android.http.AsyncHttpClient) http.get(HttpUtil.client);
		client.cancelAllRequests(false);
		// A request cancelled after its reply came keeps its pooled connection (loopj returns without
		// reading the reply); ten such and every later request waits for a connection: start with a new pool.
		client.getHttpClient().getConnectionManager().shutdown();
		HttpUtil.client = new AsyncHttpClient();
		HttpUtil.client.setTimeout(20000);
		HttpUtil.client.setMaxRetriesAndTimeout(0, 5000);
		// nor its chat connection, which would log in again when the next test's login of the same id ends it
		Field xmpp = synenia.android.xmpp.LoginXmpp.class.getDeclaredField("loginXmpp");
		xmpp.setAccessible(true);
		Object login = xmpp.get(null);
		if (login != null) {
			Field connection = login.getClass().getDeclaredField("connection");
			connection.setAccessible(true);
			((synenia.android.xmpp.LoginXmpp) login).colseXmppConnect((org.jivesoftware.smack.XMPPConnection) connection.get(login));
		}
	}

	/** Runs the main looper (and the time it waits on) until the condition holds or 30 s pass. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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
				if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
					next[0] = i;
				}
			}
			return next[0] != null;
		});
		return next[0];
	}

	/** Whether the screen shows (in a visible TextView) the given text. */
	protected static boolean shows(Activity a, String text) {
		java.util.Deque<android.view.View> views = new java.util.ArrayDeque<android.view.View>();
		views.add(a.getWindow().getDecorView());
		while (!views.isEmpty()) {
			android.view.View v = views.pop();
			if (v instanceof android.widget.TextView && v.isShown()
					&& ((android.widget.TextView) v).getText().toString().contains(text)) {
				return true;
			}
			for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				views.add(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
		return false;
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
