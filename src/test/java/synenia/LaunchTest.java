/*
 * Checks how the welcome screen starts the app: with no saved login it moves on to login, saved
 * credentials log in without input, and a newer ad is shown once before moving on. Preferences are
 * written before the welcome screen is built, because it reads them when it starts. Delayed work
 * on the welcome screen is run by advancing the main looper's clock. Results from the ad screen
 * are passed back by hand.
 */
package synenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import synenia.android.ADActivity;
import synenia.android.AceApplication;
import synenia.android.LoginActivity;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.android.WelcomeActivity;
import synenia.entity.AceUser;
import synenia.util.AceUtil;
import synenia.util.PreferenceSetting;

public class LaunchTest extends AppTest {

	@Test
	public void withoutSavedLoginTheWelcomeScreenLeadsToLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advancing the clock by three seconds runs the welcome screen's delayed tasks before the
		// started intent is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = nextStarted(welcome);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void savedCredentialsLogInByThemselvesAndKeepTheUserForLaterRequests() throws Exception {
		int id = server.addUser("13700000002", "secret2", "李四");
		Context ctx = RuntimeEnvironment.getApplication();
		// These values must be stored before the welcome screen is built, since it reads them as
		// it starts.
		PreferenceSetting.setBooleanValues(ctx, "isAutoLogin", true);
		PreferenceSetting.setStringValues(ctx, PreferenceSetting.LOGINNAME, "13700000002");
		PreferenceSetting.setStringValues(ctx, PreferenceSetting.LOGINPWD, "secret2");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent main = awaitStarted(welcome, MainActivity.class);
		// The main screen is built from the captured intent, so the checks below see its state
		// after setup.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals(id, AceApplication.userID);
		// what every later request carries, and what a restarted process restores the user from
		assertEquals(id, PreferenceSetting.getIntValues(ctx, "userId"));
		// The object stored under "data.s" is read back and cast to AceUser. The cast fails if
		// something else was stored there.
		assertEquals("李四", ((AceUser) AceUtil.getObjectInfo(ctx, "data.s")).getUserName());
	}

	@Test
	public void aNewerAdIsShownOnceThenTheAppGoesOn() throws Exception {
		// The ad image bytes come from a path relative to the working directory, so the test must
		// run from the module root.
		int advertId = server.addAdvert(Files.readAllBytes(Paths.get("src/main/res/drawable/ace_user.png")));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent ad = awaitStarted(welcome, ADActivity.class);
		Activity adScreen = Robolectric.buildActivity(ADActivity.class, ad).setup().get();
		adScreen.findViewById(R.id.fl_closeAd).performClick();
		// Closing the ad stores its id, which is what keeps the same ad from being shown on the
		// next launch.
		assertEquals(advertId, PreferenceSetting.getIntValues(adScreen, "advertId"));
		// Robolectric does not deliver activity results by itself, so the ad screen's result code
		// is handed to the welcome screen, which then goes on to login.
		shadowOf(welcome).receiveResult(ad, shadowOf(adScreen).getResultCode(), null);
		awaitStarted(welcome, LoginActivity.class);

		// the same ad is not shown again
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		// After the login intent the queue is empty, so no second ad screen was started.
		assertNull(nextStarted(welcome));
	}
}
