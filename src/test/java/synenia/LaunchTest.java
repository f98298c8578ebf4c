package synenia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import synenia.android.LoginActivity;
import synenia.android.WelcomeActivity;

public class LaunchTest extends AppTest {

	@Test
	public void withoutSavedLoginTheWelcomeScreenLeadsToLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = nextStarted(welcome);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
